/*
 * Carries the EMULATOR status from package binding, reusing ConfigBase and ConfigKeys from
 * app.binding, and isEnabled returns it.
 */
package binding;

import app.binding.ConfigBase;
import app.binding.ConfigKeys;

public class EmulatorEvent extends ConfigBase {
    public EmulatorEvent(boolean status) {
        super(ConfigKeys.EMULATOR, status);
    }

    public boolean isEnabled() {
        return status;
    }
}
