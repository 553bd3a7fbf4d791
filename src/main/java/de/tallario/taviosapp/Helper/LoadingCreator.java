/*
 * Shows a modal loading dialog with a message and a spinning icon, and hideLoadingDialog dismisses
 * it. initLoadingDialog must run before hideLoadingDialog, because the dialog field stays null
 * until then. A second init replaces the field, so only the newest dialog can be hidden through
 * this object.
 */
package de.tallario.taviosapp.Helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import de.tallario.taviosapp.R;

public class LoadingCreator {

    /**
     * Each constructor sets either context or activity. initLoadingDialog uses context when it is
     * set and otherwise uses activity.
     */
    private Context context;
    private Activity activity;
    private Dialog dialog;

    public LoadingCreator(Activity activity) {
        this.activity = activity;
    }

    public LoadingCreator(Context context) {
        this.context = context;
    }

    public void initLoadingDialog(String dialogtext) {

        if(context != null)
            dialog = new Dialog(context);
        else
            dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close the dialog; only hideLoadingDialog does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.loading_dialog);

        TextView dialogText = (TextView) dialog.findViewById(R.id.loading_text);
        dialogText.setText(dialogtext);
        ImageView dialogImg = (ImageView) dialog.findViewById(R.id.loading_image);
        rotateIcon(dialogImg);

        dialog.show();
    }

    private void rotateIcon(ImageView dialogImg) {
        //This animation keeps rotating the Refreshicon
        RotateAnimation rotate = new RotateAnimation(0, 3600, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 3600 degrees over 9000 ms is ten turns, one every 900 ms. Because 3600 is a whole number
        // of turns, restarting at 0 shows no visible jump.
        rotate.setDuration(9000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        dialogImg.startAnimation(rotate);
    }

    public void hideLoadingDialog() {
        dialog.dismiss();
    }
}
