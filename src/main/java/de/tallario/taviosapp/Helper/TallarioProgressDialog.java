/*
 * Adds two helpers to ProgressDialog: one shows an indeterminate, non-cancelable dialog with a
 * message, and the other dismisses it only while it is showing.
 */
package de.tallario.taviosapp.Helper;

import android.app.ProgressDialog;
import android.content.Context;

public class TallarioProgressDialog extends ProgressDialog {

    public TallarioProgressDialog(Context context) {
        super(context);
    }

    public void hideProgressDialog() {
        if (this.isShowing())
            this.dismiss();
    }

    public void showProgressDialog(String message) {
        this.setIndeterminate(true);
        this.setCancelable(false);
        this.setMessage(message);
        this.show();
    }

}
