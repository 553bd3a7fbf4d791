package de.tallario.taviosapp.Helper;

import android.app.Activity;
import android.content.Intent;

import de.tallario.taviosapp.ActivationActivity;
import de.tallario.taviosapp.WelcomeActivity;
import de.tallario.taviosapp.recovery.PasswordRecoveryActivity;

public class HelperFunctions {

    public HelperFunctions(){}

    /**
     * The recovery extra is added only when called from PasswordRecoveryActivity and the activation
     * extra only when called from ActivationActivity; other callers start WelcomeActivity with no
     * extras.
     */
    public static void decideWelcomeOrReplace(Activity activity, Boolean disableRecovery) {

        Intent intent = new Intent(activity, WelcomeActivity.class);

        if(activity instanceof PasswordRecoveryActivity) {
            intent.putExtra("recovery", disableRecovery);
        }
        if(activity instanceof ActivationActivity) {
            intent.putExtra("activation", true);
        }
        activity.startActivity(intent);
    }
}
