/*
 * Carries the DEBUGGER status from package binding, reusing ConfigBase and ConfigKeys from
 * app.binding, and isEnabled returns it.
 */
package binding;

import app.binding.ConfigBase;
import app.binding.ConfigKeys;

public class DebuggerEvent extends ConfigBase {
    public DebuggerEvent(boolean status) {
        super(ConfigKeys.DEBUGGER, status);
    }

    public boolean isEnabled() {
        return status;
    }
}
