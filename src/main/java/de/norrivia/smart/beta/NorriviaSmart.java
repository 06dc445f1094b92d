package de.norrivia.smart.beta;

import android.os.Bundle;

import app.binding.NativeBridge;

import org.apache.cordova.CordovaActivity;

public class NorriviaSmart extends CordovaActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.init();

        // enable Cordova apps to be started in the background
        Bundle extras = getIntent().getExtras();
        // Extras is null without intent extras; an absent flag reads false, so the activity stays
        // in front.
        if (extras != null && extras.getBoolean(NativeBridge.getString(921), false)) {
            moveTaskToBack(true);
        }
        //Start cordova web container
        loadUrl(launchUrl);
    }
}
