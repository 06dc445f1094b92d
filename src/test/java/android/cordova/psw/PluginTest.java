/*
 * Drives the detection plugin through the same exec and message-polling path that cordova.js uses,
 * with ShadowBindingManager acting as the engine. Setup registers one observer per detection type,
 * each with its action name as its callback id, and then starts observing, which binds the
 * listener so that the engine reports every type's current status. The tests change statuses with
 * setStatus and read the encoded messages back from Bridge.results. They check that each observer
 * hears only its own type, and only when that status changes.
 */
package android.cordova.psw;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.binding.ConfigKeys;
import de.norrivia.smart.Bridge;
import de.norrivia.smart.Launch;
import host.ShadowBindingManager;

import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    /**
     * These action names double as callback ids, so a message such as "S11 addScreenreaderObserver
     * t" shows which observer it reached; addScreenreaderObserver is the SCREEN_READER observer.
     */
    private static final String[] OBSERVERS = {"addRootingObserver", "addHookingFrameworksObserver",
        "addRepackagingObserver", "addDebuggerObserver", "addEmulatorObserver", "addKeyboardObserver",
        "addScreenreaderObserver", "addNativeCodeHooksObserver"};

    private CordovaActivity activity;
    private Bridge bridge;

    @Before
    public void addObserversAndStart() throws Exception {
        activity = Launch.start("release", new Intent());
        bridge = new Bridge(activity);
        for (String action : OBSERVERS) {
            bridge.exec("Plugin", action, action, "[]");
        }
        // NO_RESULT with the callback kept: nothing reaches JavaScript yet
        assertEquals(List.of(), bridge.results(0));
        // Observing starts only after every add, so the initial report of each type meets an
        // observer already in place, giving the nine messages that each test drains first.
        bridge.exec("Plugin", "startObserving", "start", "[]");
    }

    @Test
    public void eachObserverGetsItsTypesFirstStatusThenChanges() throws Exception {
        // Nine results: eight first statuses, all false because no setStatus has run yet, plus the
        // start answer. S11 means success, callback kept, status 1 (OK), with f or t as the
        // boolean payload; S01 is a one-time OK whose payload is the string OK after its s prefix.
        List<String> first = bridge.results(9);
        // Sorted because the order of delivery is not fixed.
        first.sort(null);
        List<String> expected = new java.util.ArrayList<>();
        for (String action : OBSERVERS) {
            expected.add("S11 " + action + " f");
        }
        expected.add("S01 start sOK");
        expected.sort(null);
        assertEquals(expected, first);

        // A change on one type reaches only that type's observer, as a kept-callback true.
        ShadowBindingManager.setStatus(ConfigKeys.DEBUGGER, true);
        assertEquals(List.of("S11 addDebuggerObserver t"), bridge.results(1));
    }

    @Test
    public void onlyChangesReachObserversAndUnknownActionsAreRefused() throws Exception {
        // Drains the initial nine, so only the changes below are counted.
        bridge.results(9);
        // False equals the status already delivered, so nothing is sent.
        ShadowBindingManager.setStatus(ConfigKeys.HOOKING_FRAMEWORKS, false);
        assertEquals(List.of(), bridge.results(0));
        ShadowBindingManager.setStatus(ConfigKeys.ROOTING, true);
        // The repeated true is no change and is dropped, so true then false gives exactly two
        // messages.
        ShadowBindingManager.setStatus(ConfigKeys.ROOTING, true);
        ShadowBindingManager.setStatus(ConfigKeys.ROOTING, false);
        // results waits for two messages and then briefly for extras, so a third message from the
        // duplicate would fail the assert.
        List<String> changes = bridge.results(2);
        changes.sort(null);
        // each change is delivered on the thread pool, so their order is not fixed
        assertEquals(Arrays.asList("S11 addRootingObserver f", "S11 addRootingObserver t"), changes);

        // a second start leaves one listener bound: each change still arrives once
        bridge.exec("Plugin", "startObserving", "again", "[]");
        // No status message follows the restart, because no status differs from what the observers
        // have already received.
        assertEquals(List.of("S01 again sOK"), bridge.results(1));
        ShadowBindingManager.setStatus(ConfigKeys.SCREEN_READER, true);
        assertEquals(List.of("S11 addScreenreaderObserver t"), bridge.results(1));

        // An unknown action fails with F07: a failure, the callback not kept, status 7
        // (INVALID_ACTION), and the message Invalid action.
        bridge.exec("Plugin", "removeObserver", "unknown", "[]");
        assertEquals(List.of("F07 unknown sInvalid action"), bridge.results(1));
    }

    @Test
    public void anObserverAddedDuringDeliveryLeavesTheOthersTheirStatus() throws Exception {
        // Drains the initial nine before the nested-add scenario.
        bridge.results(9);
        // Takes the plugin instance itself, so that a Java CallbackContext can watch its results
        // directly instead of through the message queue.
        Plugin plugin = (Plugin) Bridge.of(activity).getPlugin("Plugin");
        // The late observer needs the real CordovaWebView, so that anything it received would show
        // up in bridge.results.
        CordovaWebView web = ((SystemWebView) Launch.webView(activity)).getCordovaWebView();
        // a JavaScript observer that adds another while its status is being delivered
        plugin.execute("addRootingObserver", new JSONArray(), new CallbackContext("adding", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                // Registration answers NO_RESULT; only an OK, which is a delivered status,
                // triggers the nested add.
                if (result.getStatus() != PluginResult.Status.OK.ordinal()) {
                    return;
                }
                try {
                    // Adds an observer while the plugin is still delivering the rooting change to
                    // the adding context.
                    plugin.execute("addRootingObserver", new JSONArray(), new CallbackContext("late", web));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // Registered after the adding context, so it shows whether the nested add disturbs
        // delivery to a later observer.
        bridge.exec("Plugin", "addRootingObserver", "second", "[]");
        ShadowBindingManager.setStatus(ConfigKeys.ROOTING, true);
        // Compared unsorted, so the setup's observer must be answered before second; late
        // contributes nothing for this change, and the adding context never reaches the bridge.
        assertEquals(List.of("S11 addRootingObserver t", "S11 second t"), bridge.results(2));
    }
}
