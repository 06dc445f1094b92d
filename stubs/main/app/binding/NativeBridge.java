package app.binding;

/**
 * Stand-in for the protector's runtime, which holds the app's hidden strings and fills the hidden
 * fields and resource ids at runtime. It decodes nothing: getString answers an opaque token for each
 * index (the same one each time), and register and initFields leave the declared values as they are.
 */
public final class NativeBridge {
    public static String getString(int index) {
        return "nb" + index;
    }

    public static void register(Class<?> owner, int index) {
    }

    public static void initFields(Class<?> owner, int index) {
    }
}
