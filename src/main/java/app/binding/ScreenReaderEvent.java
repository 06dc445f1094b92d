/*
 * Carries the SCREEN_READER detection status from the engine, which isActive returns unchanged.
 */
package app.binding;

public class ScreenReaderEvent extends ConfigBase {
    public ScreenReaderEvent(boolean status) {
        super(ConfigKeys.SCREEN_READER, status);
    }

    public boolean isActive() {
        return status;
    }
}
