/*
 * Exercises the FileChooser plugin's handling of activity results under Robolectric. Setup makes
 * one call that hands the Answers recorder to the chooser. pick then starts a chooser activity on
 * the chooser's behalf and feeds back a result as the user would. The tests read the recorded
 * status and JSON message of each answer: a picked file: URI yields an object holding its URL,
 * while a cancel or an unresolvable URI yields an error string.
 */
package com.selridor.filechooser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.binding.NativeBridge;
import com.ipaulpro.afilechooser.utils.FileUtils;
import de.norrivia.smart.Bridge;
import de.norrivia.smart.Launch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
    /** Records every result, also those sent after the first. */
    private static class Answers extends CallbackContext {
        /**
         * Each entry is the status ordinal, a space, and the message's JSON text, so strings
         * appear quoted and slashes appear escaped.
         */
        final List<String> results = new ArrayList<>();

        Answers() {
            super("answers", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result.getStatus() + " " + result.getMessage());
        }
    }

    private CordovaActivity activity;
    private FileChooser chooser;
    /**
     * One recorder per test instance; every answer the chooser sends after setup lands here.
     */
    private final Answers answers = new Answers();

    @Before
    public void start() throws Exception {
        activity = Launch.start("release", new Intent());
        chooser = (FileChooser) Bridge.of(activity).getPlugin("FileChooser");
        // Later picks report into answers, so this call is what gives the chooser its callback,
        // even though the call itself ends in an error.
        chooser.execute(NativeBridge.getString(737), new JSONArray("[{}]"), answers);
        // The chooser title's hidden resource name resolves to no resource here: getString(0)
        // throws, and execute answers that error instead of opening the chooser.
        assertEquals(List.of(PluginResult.Status.ERROR.ordinal() + " \"String resource ID #0x0\""), answers.results);
        // Cleared so that each test sees only the answers from its own picks.
        answers.results.clear();
    }

    /** Opens the chooser as showFileChooser does on a device, and answers it as the user does. */
    private void pick(int resultCode, Intent data) {
        // Passing chooser as the result receiver makes receiveResult below reach its
        // onActivityResult.
        chooser.cordova.startActivityForResult(chooser,
            Intent.createChooser(FileUtils.createGetContentIntent("*/*"), null), 6666);
        // Hands the started chooser intent back with the given code and data, as if the user had
        // picked or cancelled.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), resultCode, data);
    }

    @Test
    public void aChosenFileIsAnsweredWithItsUrl() throws Exception {
        // The space in the second name tests encoding: the expected URL ends in my%20photo.jpg,
        // and JSON then writes each slash as a backslash-slash pair.
        for (String name : new String[] {"report.pdf", "my photo.jpg"}) {
            // The file is never created, so the answer depends only on the URI's path.
            File file = new File(activity.getFilesDir(), name);
            pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            assertEquals(List.of(PluginResult.Status.OK.ordinal() + " {\"" + NativeBridge.getString(745)
                + "\":\"" + file.toURI().toURL().toString().replace("/", "\\/") + "\"}"), answers.results);
            answers.results.clear();
        }
    }

    @Test
    public void cancelUnresolvableUriAndBadArgumentsAnswerErrors() throws Exception {
        pick(Activity.RESULT_CANCELED, null);
        // No provider serves this authority, so FileUtils.getFile finds no path and the pick
        // fails.
        pick(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/file")));
        String error = PluginResult.Status.ERROR.ordinal() + " ";
        // One error per pick, in pick order: first the cancel's message, then the message for the
        // unresolved URI.
        assertEquals(List.of(error + "\"" + NativeBridge.getString(748) + "\"",
            error + "\"" + NativeBridge.getString(742) + "\""), answers.results);

        Bridge bridge = new Bridge(activity);
        // A number stands where an object is expected. Reading argument 0 as a JSONObject throws,
        // and the error returns through the bridge as F09: a failure, callback not kept, status 9
        // (ERROR), carrying the exception text.
        bridge.exec("FileChooser", NativeBridge.getString(737), "bad", "[1]");
        assertEquals(List.of("F09 bad sValue 1 at 0 of type java.lang.Integer cannot be converted to JSONObject"),
            bridge.results(1));
    }
}
