/*
 * Keeps a single static DetectionListener; binding a new one first releases whichever listener was
 * held before.
 */
package app.binding;

import android.content.Context;

public final class BindingManager {
    private static DetectionListener current;

    public static void bind(Context context, DetectionListener listener) {
        // Releasing the old listener first stops a second bind from leaving the earlier one held.
        unbind();
        current = listener;
        b(context, listener);
    }

    public static void unbind() {
        if (current != null) {
            a(current);
            // Clearing the field makes any further unbind call do nothing.
            current = null;
        }
    }

    // Unbinds only when the given listener is still the one held.
    public static void unbind(DetectionListener listener) {
        // Compares references, so an equal but different listener object does not unbind.
        if (current == listener) {
            unbind();
        }
    }

    public static native void b(Context context, DetectionListener listener);

    public static native void a(DetectionListener listener);
}
