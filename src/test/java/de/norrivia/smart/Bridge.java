package de.norrivia.smart;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;

/** Calls the started activity's plugins as cordova.js does: through the WebView's exposed JS API. */
public class Bridge {
    private final ExposedJsApi api;
    private final int secret;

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

    /** Runs an action; answers the encoded results that came back at once. */
    public String exec(String service, String action, String callbackId, String args) throws Exception {
        return api.exec(secret, service, action, callbackId, args);
    }

    /** The results queued since, after waiting up to a second for the first. */
    public String poll() throws Exception {
        String messages = "";
        for (int i = 0; i < 100 && messages.isEmpty(); i++) {
            Thread.sleep(10);
            String next = api.retrieveJsMessages(secret, false);
            messages = next == null ? "" : next;
        }
        return messages;
    }
}
