package app.binding;

/** A detection event: its type and the status that the engine reports for it. */
public abstract class ConfigBase {
    private final ConfigKeys key;
    protected final boolean status;

    protected ConfigBase(ConfigKeys key, boolean status) {
        this.key = key;
        this.status = status;
    }

    public ConfigKeys getKey() {
        return key;
    }
}
