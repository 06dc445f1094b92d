/*
 * Carries the REPACKAGING status from package binding, reusing ConfigBase and ConfigKeys from
 * app.binding, and isEnabled returns it.
 */
package binding;

import app.binding.ConfigBase;
import app.binding.ConfigKeys;

public class RepackagingEvent extends ConfigBase {
    public RepackagingEvent(boolean status) {
        super(ConfigKeys.REPACKAGING, status);
    }

    public boolean isEnabled() {
        return status;
    }
}
