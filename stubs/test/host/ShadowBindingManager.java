package host;

import android.content.Context;

import app.binding.BindingManager;
import app.binding.ConfigBase;
import app.binding.ConfigKeys;
import app.binding.DetectionListener;
import app.binding.FlagSettings;
import app.binding.KeyboardEvent;
import app.binding.NativeCodeHooksEvent;
import app.binding.RootingEvent;
import app.binding.ScreenReaderEvent;
import binding.DebuggerEvent;
import binding.EmulatorEvent;
import binding.RepackagingEvent;

import java.util.EnumMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the device-side detection engine behind BindingManager's native b (start) and a
 * (stop). A Robolectric shadow: b holds the listener and reports each type's current status (a
 * clean device at first); setStatus changes one status and reports it to the bound listener; after
 * a, nothing reaches that listener.
 */
@Implements(BindingManager.class)
public class ShadowBindingManager {
    private static final Map<ConfigKeys, Boolean> statuses = new EnumMap<>(ConfigKeys.class);
    private static DetectionListener bound;

    @Implementation
    protected static void b(Context context, DetectionListener listener) {
        bound = listener;
        for (ConfigKeys key : ConfigKeys.values()) {
            report(key);
        }
    }

    @Implementation
    protected static void a(DetectionListener listener) {
        if (bound == listener) {
            bound = null;
        }
    }

    /** The engine sees a type's status change on the device. */
    public static void setStatus(ConfigKeys key, boolean detected) {
        statuses.put(key, detected);
        report(key);
    }

    private static void report(ConfigKeys key) {
        if (bound != null) {
            bound.handleEvent(event(key, statuses.getOrDefault(key, false)));
        }
    }

    private static ConfigBase event(ConfigKeys key, boolean status) {
        switch (key) {
            case ROOTING: return new RootingEvent(status);
            case HOOKING_FRAMEWORKS: return new FlagSettings(status);
            case REPACKAGING: return new RepackagingEvent(status);
            case DEBUGGER: return new DebuggerEvent(status);
            case EMULATOR: return new EmulatorEvent(status);
            case KEYBOARD: return new KeyboardEvent(status);
            case SCREEN_READER: return new ScreenReaderEvent(status);
            default: return new NativeCodeHooksEvent(status);
        }
    }

    @Resetter
    public static void reset() {
        statuses.clear();
        bound = null;
    }
}
