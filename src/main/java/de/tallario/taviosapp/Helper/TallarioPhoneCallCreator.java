/*
 * Places a phone call to a stored number, first asking for the CALL_PHONE runtime permission if it
 * is missing.
 */
package de.tallario.taviosapp.Helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class TallarioPhoneCallCreator {

    private Activity activity;

    private String phoneNumber;

    public TallarioPhoneCallCreator(Activity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    public void call() {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // When the permission is missing, only the request (code 123) is made and no call
            // follows. call must be invoked again after the user grants it.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CALL_PHONE}, 123);
        } else {
            activity.startActivity(
                    new Intent(Intent.ACTION_CALL)
                            .setData(Uri.parse("tel:" + phoneNumber)));
        }
    }

}
