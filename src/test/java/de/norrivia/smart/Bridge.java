package de.norrivia.smart;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;

/** Calls the started activity's plugins as cordova.js does: through the WebView's exposed JS API. */
public class Bridge {
    private final ExposedJsApi api;
    private final int secret;
    private final List<String> messages = new ArrayList<>();

    public Bridge(CordovaActivity activity) throws Exception {
        SystemWebView view = (SystemWebView) Launch.webView(activity);
        api = (ExposedJsApi) shadowOf(view).getJavascriptInterface("_cordovaNative");
        JsPromptResult answer = new JsPromptResult(result -> { });
        // cordova.js's first prompt: asks for the bridge secret, messages to be polled
        shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(), "", "gap_init:0", answer);
        secret = Integer.parseInt(answer.getStringResult());
    }

    public static PluginManager of(CordovaActivity activity) {
        return ((SystemWebView) Launch.webView(activity)).getCordovaWebView().getPluginManager();
    }

    /** Runs an action as cordova.js's exec does. */
    public void exec(String service, String action, String callbackId, String args) throws Exception {
        take(api.exec(secret, service, action, callbackId, args));
    }

    /**
     * Waits up to two seconds for count results, then a moment for any more, and answers all that
     * came since the last call, each as "status callbackId payload" (cordova.js's encoding).
     */
    public List<String> results(int count) throws Exception {
        for (int i = 0; i < 200 && messages.size() < count; i++) {
            Thread.sleep(10);
            take(api.retrieveJsMessages(secret, false));
        }
        Thread.sleep(100);
        take(api.retrieveJsMessages(secret, false));
        List<String> taken = new ArrayList<>(messages);
        messages.clear();
        return taken;
    }

    private void take(String encoded) {
        for (int at = 0; encoded != null && at < encoded.length(); ) {
            int space = encoded.indexOf(' ', at);
            int end = space + 1 + Integer.parseInt(encoded.substring(at, space));
            messages.add(encoded.substring(space + 1, end));
            at = end;
        }
    }
}
