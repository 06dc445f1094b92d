package app.binding;

/** The detection types that an event reports. */
public enum ConfigKeys {
    ROOTING, HOOKING_FRAMEWORKS, REPACKAGING, DEBUGGER, EMULATOR, KEYBOARD, SCREEN_READER, NATIVE_CODE_HOOKS
}
