/*
 * Reports whether native code hooks were detected, keyed NATIVE_CODE_HOOKS, read through
 * isDetected.
 */
package app.binding;

public class NativeCodeHooksEvent extends ConfigBase {
    public NativeCodeHooksEvent(boolean status) {
        super(ConfigKeys.NATIVE_CODE_HOOKS, status);
    }

    public boolean isDetected() {
        return status;
    }
}
