/*
 * Carries the engine's keyboard detection status, which isActive returns unchanged.
 */
package app.binding;

public class KeyboardEvent extends ConfigBase {
    public KeyboardEvent(boolean status) {
        super(ConfigKeys.KEYBOARD, status);
    }

    public boolean isActive() {
        return status;
    }
}
