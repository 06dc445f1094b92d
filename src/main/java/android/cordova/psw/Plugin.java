/*
 * Relays the results of device checks from the BindingManager engine to JavaScript callbacks.
 * JavaScript first registers a callback for each check with an add...Observer action, then calls
 * startObserving, which binds this plugin as the engine's DetectionListener. The engine then calls
 * handleEvent. handleEvent compares each status with lastStatuses, and only a changed value goes
 * to reportStatusToObservers, which sends it to that check's list on the Cordova thread pool. The
 * observer lists and lastStatuses are shared by the JavaScript bridge, the engine callback and the
 * pool task. onDestroy ends the binding.
 */
package android.cordova.psw;

import binding.RepackagingEvent;
import binding.DebuggerEvent;
import binding.EmulatorEvent;
import app.binding.KeyboardEvent;
import app.binding.ConfigKeys;
import app.binding.ScreenReaderEvent;
import app.binding.DetectionListener;
import app.binding.RootingEvent;
import app.binding.ConfigBase;
import app.binding.NativeCodeHooksEvent;
import app.binding.FlagSettings;
import app.binding.BindingManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class Plugin extends CordovaPlugin implements DetectionListener {

  /**
   * A callback added twice is stored twice and gets each status twice. An observer added after a
   * status was sent gets nothing until that status changes. Each delivery walks a copy of its list,
   * so an observer may be added while a status is being delivered.
   */
  private List<CallbackContext> rootingObservers = new CopyOnWriteArrayList<CallbackContext>();
  /**
   * These lists keep the same rules as the rooting list. handleEvent maps each ConfigKeys case to
   * exactly one of them; for example, HOOKING_FRAMEWORKS goes to this list and SCREEN_READER goes
   * to screenreaderObservers.
   */
  private List<CallbackContext>hookingFrameworksObservers = new CopyOnWriteArrayList<CallbackContext>();
  private List<CallbackContext>repackagingObservers = new CopyOnWriteArrayList<CallbackContext>();
  private List<CallbackContext>debuggerObservers = new CopyOnWriteArrayList<CallbackContext>();
  private List<CallbackContext>emulatorObservers = new CopyOnWriteArrayList<CallbackContext>();
  private List<CallbackContext>keyboardObservers = new CopyOnWriteArrayList<CallbackContext>();
  private List<CallbackContext>screenreaderObservers = new CopyOnWriteArrayList<CallbackContext>();
  private List<CallbackContext>nativeCodeHooksObservers = new CopyOnWriteArrayList<CallbackContext>();

  /**
   * Holds the last status queued for each key. A missing key means nothing has been reported yet,
   * so the first event for a key always passes. Entries are never removed, so an unchanged repeat
   * is dropped for the life of the plugin.
   */
  private Map<ConfigKeys, Boolean> lastStatuses = new HashMap<>();

  // Observers are notified only when a status differs from the last one reported for its key.
  @Override
  public void handleEvent(final ConfigBase event) {

    // Each case casts the event to the type its key implies, so an event whose class does not
    // match its key throws ClassCastException. A key not listed in the switch has no default
    // branch and is ignored.
    ConfigKeys key=event.getKey();
    switch(key){

      case DEBUGGER:
        Boolean lastDebuggerStatus = lastStatuses.get(key);
        // For example, a first event with false finds null, so false is sent and stored. A second
        // false matches and is dropped. A later true differs, so it is sent.
        if(lastDebuggerStatus == null || lastDebuggerStatus != ((DebuggerEvent)event).isEnabled()){
          reportStatusToObservers(((DebuggerEvent)event).isEnabled(), debuggerObservers);
          // The value is stored as soon as delivery is queued. The delivery runs later on the
          // pool, so this map tracks what was queued, not what observers have already received.
          lastStatuses.put(key, ((DebuggerEvent)event).isEnabled());
        }
        break;
      case EMULATOR:
        Boolean lastEmulatorStatus = lastStatuses.get(key);
        if(lastEmulatorStatus == null || lastEmulatorStatus != ((EmulatorEvent)event).isEnabled()){
          reportStatusToObservers(((EmulatorEvent)event).isEnabled(), emulatorObservers);
          lastStatuses.put(key, ((EmulatorEvent)event).isEnabled());
        }
        break;
      case KEYBOARD:
        Boolean lastKeyboardStatus = lastStatuses.get(key);
        if(lastKeyboardStatus == null || lastKeyboardStatus != ((KeyboardEvent)event).isActive()){
          reportStatusToObservers(((KeyboardEvent)event).isActive(), keyboardObservers);
          lastStatuses.put(key, ((KeyboardEvent)event).isActive());
        }
        break;
      case NATIVE_CODE_HOOKS:
        Boolean lastNativeCodeHooksStatus = lastStatuses.get(key);
        if(lastNativeCodeHooksStatus == null || lastNativeCodeHooksStatus != ((NativeCodeHooksEvent)event).isDetected()){
          reportStatusToObservers(((NativeCodeHooksEvent)event).isDetected(), nativeCodeHooksObservers);
          lastStatuses.put(key, ((NativeCodeHooksEvent)event).isDetected());
        }
        break;
      case REPACKAGING:
        Boolean lastRepackagingStatus = lastStatuses.get(key);
        if(lastRepackagingStatus == null || lastRepackagingStatus != ((RepackagingEvent)event).isEnabled()){
          reportStatusToObservers(((RepackagingEvent)event).isEnabled(), repackagingObservers);
          lastStatuses.put(key, ((RepackagingEvent)event).isEnabled());
        }
        break;
      case ROOTING:
        Boolean lastRootingStatus = lastStatuses.get(key);
        if(lastRootingStatus == null || lastRootingStatus != ((RootingEvent)event).isRooted()){
          reportStatusToObservers(((RootingEvent)event).isRooted(), rootingObservers);
          lastStatuses.put(key, ((RootingEvent)event).isRooted());
        }
        break;

      case SCREEN_READER:
        Boolean lastScreenReaderStatus = lastStatuses.get(key);
        if(lastScreenReaderStatus == null || lastScreenReaderStatus != ((ScreenReaderEvent)event).isActive()){
          reportStatusToObservers(((ScreenReaderEvent)event).isActive(), screenreaderObservers);
          lastStatuses.put(key, ((ScreenReaderEvent)event).isActive());
        }
        break;
      case HOOKING_FRAMEWORKS:
        Boolean lastHookingFrameworksStatus = lastStatuses.get(key);
        // This check reads its value from FlagSettings.getBooleanValue, not from an event type of
        // its own.
        if(lastHookingFrameworksStatus == null || lastHookingFrameworksStatus != ((FlagSettings)event).getBooleanValue()){
          reportStatusToObservers(((FlagSettings)event).getBooleanValue(), hookingFrameworksObservers);
          lastStatuses.put(key, ((FlagSettings)event).getBooleanValue());
        }
        break;
    }
  }

  /**
   * Returns at once; the sends happen on a Cordova pool thread. Each observer gets its own OK
   * result carrying the boolean, and an empty list sends nothing.
   */
  public void reportStatusToObservers(final boolean status, final List<CallbackContext> observers) {
    cordova.getThreadPool().execute(new Runnable() {
      public void run() {
        for (CallbackContext observer : observers) {
          PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, status);
          // Without keepCallback, Cordova would drop the JavaScript callback after this result,
          // and later changes would never reach it.
          pluginResult.setKeepCallback(true);
          observer.sendPluginResult(pluginResult);
        }
      }
    });
  }

  /**
   * Each add action stores the callback and returns true. An action not matched here returns
   * false, which Cordova reports to JavaScript as an invalid action.
   */
  @Override
  public boolean execute(String action, JSONArray inputs, CallbackContext callbackContext) throws JSONException {

    if (action.equals("addRootingObserver")) {
      rootingObservers.add(callbackContext);
      // NO_RESULT with keepCallback leaves the JavaScript call pending, calling neither success
      // nor error, until reportStatusToObservers sends a status on this callback.
      PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
      result.setKeepCallback(true);
      callbackContext.sendPluginResult(result);
      return true;
    }else   if (action.equals("addHookingFrameworksObserver")) {
      hookingFrameworksObservers.add(callbackContext);
      PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
      result.setKeepCallback(true);
      callbackContext.sendPluginResult(result);
      return true;
    }else   if (action.equals("addRepackagingObserver")) {
      repackagingObservers.add(callbackContext);
      PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
      result.setKeepCallback(true);
      callbackContext.sendPluginResult(result);
      return true;
    }else   if (action.equals("addDebuggerObserver")) {
      debuggerObservers.add(callbackContext);
      PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
      result.setKeepCallback(true);
      callbackContext.sendPluginResult(result);
      return true;
    }else   if (action.equals("addEmulatorObserver")) {
      emulatorObservers.add(callbackContext);
      PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
      result.setKeepCallback(true);
      callbackContext.sendPluginResult(result);
      return true;
    }else   if (action.equals("addKeyboardObserver")) {
      keyboardObservers.add(callbackContext);
      PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
      result.setKeepCallback(true);
      callbackContext.sendPluginResult(result);
      return true;
    }else   if (action.equals("addScreenreaderObserver")) {
      screenreaderObservers.add(callbackContext);
      PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
      result.setKeepCallback(true);
      callbackContext.sendPluginResult(result);
      return true;
    }else   if (action.equals("addNativeCodeHooksObserver")) {
      nativeCodeHooksObservers.add(callbackContext);
      PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
      result.setKeepCallback(true);
      callbackContext.sendPluginResult(result);
      return true;
    }
    else if (action.equals("startObserving")) {
      // Binding with the application context, not the activity, so the engine holds no reference
      // to the activity. The plain OK that follows has no keepCallback, so this callback finishes
      // at once; statuses arrive only through the observer callbacks.
      BindingManager.bind(cordova.getActivity().getApplicationContext(), this);
      callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
      return true;
    }
    return false;
  }

  // The binding is static: once this plugin's activity is gone, the engine must no longer call it.
  @Override
  public void onDestroy() {
    BindingManager.unbind(this);
  }
}
