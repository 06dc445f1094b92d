package app.binding;

/** Receives the detection engine's events once bound through BindingManager. */
public interface DetectionListener {
    void handleEvent(ConfigBase event);
}
