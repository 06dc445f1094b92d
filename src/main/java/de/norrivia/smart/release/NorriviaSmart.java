package de.norrivia.smart.release;

import android.os.Bundle;

import app.binding.NativeBridge;

import org.apache.cordova.CordovaActivity;

public class NorriviaSmart extends CordovaActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // init follows super.onCreate and precedes loadUrl, which needs the Cordova container it
    // prepares. Keep this order.
    super.init();

    // enable Cordova apps to be started in the background
    Bundle extras = getIntent().getExtras();
    if (extras != null && extras.getBoolean(NativeBridge.getString(2), false)) {
      moveTaskToBack(true);
    }
    // Start cordova web container
    loadUrl(launchUrl);
  }
}
