package de.norrivia.smart;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part: starts an activity under Robolectric the way the launcher does and prints what
 * the app did. Run it with: mvn -q test -Dtest=Launch -Dactivity=release (or beta).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /** Starts the activity named release or beta with a launcher intent, as the launcher does. */
    public static CordovaActivity start(String which, Intent intent) {
        String name = "de.norrivia.smart." + which + ".NorriviaSmart";
        intent.setClassName("de.norrivia.smart.release", name)
            .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            return Robolectric.buildActivity(Class.forName(name).asSubclass(CordovaActivity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(which, e);
        }
    }

    /** The WebView that Cordova made the activity's content. */
    public static WebView webView(CordovaActivity activity) {
        return (WebView) activity.findViewById(100);
    }

    @Test
    public void start() {
        CordovaActivity activity = start(System.getProperty("activity", "release"), new Intent());
        System.out.println("started: " + activity.getClass().getName());
        System.out.println("loaded: " + shadowOf(webView(activity)).getLastLoadedUrl());
        for (PluginEntry entry : new org.apache.cordova.ConfigXmlParser() {{ parse(activity); }}.getPluginEntries()) {
            CordovaPlugin plugin = Bridge.of(activity).getPlugin(entry.service);
            System.out.println("plugin " + entry.service + ": " + (plugin == null ? "none" : plugin.getClass().getName()));
        }
    }
}
