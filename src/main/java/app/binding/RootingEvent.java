/*
 * A ROOTING event whose status isRooted returns exactly as reported.
 */
package app.binding;

public class RootingEvent extends ConfigBase {
    public RootingEvent(boolean status) {
        super(ConfigKeys.ROOTING, status);
    }

    public boolean isRooted() {
        return status;
    }
}
