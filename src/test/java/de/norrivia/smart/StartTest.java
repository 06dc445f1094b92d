/*
 * Starts each launcher activity under Robolectric and checks that it loads the local start page,
 * registers both plugins, and stays in front unless the launch intent carries its own background
 * flag set to true.
 */
package de.norrivia.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.cordova.psw.Plugin;
import app.binding.NativeBridge;
import com.selridor.filechooser.FileChooser;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Shared by both variants; the intent carries no extras, so the task must not be moved back.
     */
    private static void assertStartsWithBothPlugins(String which) {
        CordovaActivity activity = Launch.start(which, new Intent());
        assertEquals("https://localhost/index.html", shadowOf(Launch.webView(activity)).getLastLoadedUrl());
        PluginManager plugins = Bridge.of(activity);
        assertTrue(plugins.getPlugin("Plugin") instanceof Plugin);
        assertTrue(plugins.getPlugin("FileChooser") instanceof FileChooser);
        assertFalse(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void releaseStartLoadsTheStartPageWithBothPlugins() {
        assertStartsWithBothPlugins("release");
    }

    @Test
    public void betaStartLoadsTheStartPageWithBothPlugins() {
        assertStartsWithBothPlugins("beta");
    }

    @Test
    public void backgroundFlagMovesTheTaskBackOnlyWhenTrue() {
        // release reads the extra named by NativeBridge.getString(2) and beta the one named by
        // getString(921); true on the matching key moves the task back.
        assertTrue(shadowOf(Launch.start("release", new Intent().putExtra(NativeBridge.getString(2), true))).isTaskMovedToBack());
        assertTrue(shadowOf(Launch.start("beta", new Intent().putExtra(NativeBridge.getString(921), true))).isTaskMovedToBack());
        // A false value leaves the task in front.
        assertFalse(shadowOf(Launch.start("release", new Intent().putExtra(NativeBridge.getString(2), false))).isTaskMovedToBack());
        // each activity asks for its own key
        assertFalse(shadowOf(Launch.start("beta", new Intent().putExtra(NativeBridge.getString(2), true))).isTaskMovedToBack());
    }
}
