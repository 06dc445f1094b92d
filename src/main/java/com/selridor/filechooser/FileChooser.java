/*
 * Opens a system chooser for content of a requested MIME type and returns the picked file's URL to
 * JavaScript. execute stores the callback, reads the type from the first argument and calls
 * showFileChooser, which starts a chooser activity under request code 6666. The answer comes back
 * in onActivityResult. That method resolves the returned Uri to a File through FileUtils, then
 * replies with a JSON object holding the file URL, or with an error. The callbackContext field
 * links the two steps, so a second execute call before a result arrives replaces the callback that
 * will get the answer.
 */
package com.selridor.filechooser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.ipaulpro.afilechooser.utils.FileUtils;

import app.binding.NativeBridge;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

public class FileChooser extends CordovaPlugin {

  static {
    NativeBridge.register(FileChooser.class, 46);
  }

  private static final int REQUEST_CODE = 0;

  private static final String TAG = null;

  private CallbackContext callbackContext = null;

  private void showFileChooser(String acceptType) {

    Intent target = FileUtils.createGetContentIntent(acceptType);
    Context context = cordova.getActivity().getApplicationContext();
    String packageName = context.getPackageName();
    // getIdentifier returns 0 when nothing matches. getString(0) then throws
    // Resources.NotFoundException, which reaches the catch in execute and is sent as an error.
    int chooserTitleIdentifier = context.getResources().getIdentifier(
      NativeBridge.getString(735), NativeBridge.getString(736), packageName);

    Intent intent = Intent.createChooser(target,
        context.getResources().getString(chooserTitleIdentifier));
    try {
        // This code must match the check in onActivityResult, or the result is ignored.
        cordova.startActivityForResult(this, intent, 6666);
    } catch (ActivityNotFoundException ex) {

    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Results for any other request code are left alone and send nothing.
      if (requestCode == 6666) {

        if (resultCode == Activity.RESULT_OK) {

            if (data != null) {

                Uri uri = data.getData();
                Log.i(NativeBridge.getString(740), NativeBridge.getString(741) + uri.toString());
                JSONObject result =new JSONObject();

                try {
                    // A null File means FileUtils could not map the Uri to a local file, and that
                    // case takes the error branch.
                    final File file = FileUtils.getFile(this.cordova.getActivity(), uri);
                    if (file == null) {
                      callbackContext.error(NativeBridge.getString(742));
                    } else {
                      // toURI then toURL turns the path into a file: URL string, which is the
                      // value sent back under the result key.
                      String uriString = file.toURI().toURL().toString();
                      Log.i(NativeBridge.getString(743), NativeBridge.getString(744) + uriString);
                      result.put(NativeBridge.getString(745), uriString);
                      callbackContext.success(result);
                    }
                } catch (Exception e) {
                  Log.e(NativeBridge.getString(746), NativeBridge.getString(747), e);
                  callbackContext.error(e.getMessage());
                }
              } else {
                // An OK result without data names no file.
                callbackContext.error(NativeBridge.getString(742));
              }
      } else {
        // Any result code other than RESULT_OK, such as a cancel, is reported as an error.
        callbackContext.error(NativeBridge.getString(748));
      }
    }
  }

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
    // Stored before the action is checked, so even an unknown action replaces the pending
    // callback.
    this.callbackContext = callbackContext;
    if(action.equals(NativeBridge.getString(737))) {
      try {
        // getJSONObject(0) throws if args is empty or its first element is not an object. The
        // catch below turns that into an error reply.
        JSONObject options = args.getJSONObject(0);
        String mimeType = options.optString(NativeBridge.getString(738), NativeBridge.getString(739));
        this.showFileChooser(mimeType);
      } catch (Exception e) {
        callbackContext.error(e.getMessage());
      }
      // Returns true even after an error, because the error has already been sent on the callback.
      return true;
    }
    return false;
    }
}
