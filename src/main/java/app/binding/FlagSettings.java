/*
 * Carries the hooking-frameworks detection status, read back through getBooleanValue.
 */
package app.binding;

public class FlagSettings extends ConfigBase {
    public FlagSettings(boolean status) {
        super(ConfigKeys.HOOKING_FRAMEWORKS, status);
    }

    public boolean getBooleanValue() {
        return status;
    }
}
