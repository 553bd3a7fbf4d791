/*
 * Shows a modal info dialog with a title, a text and an icon: a green check or a red alert, chosen
 * by a success flag. createAlertDialog builds and shows the dialog and registers this object as
 * the OK button's listener, so onClick dismisses whichever dialog was built last.
 */
package de.tallario.taviosapp.Helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import de.tallario.taviosapp.R;

public class TallarioInfoDialogCreator implements View.OnClickListener {

    private Dialog infoDialog;
    private Context mContext;
    private String infoText;
    private String title;

    public TallarioInfoDialogCreator(Context mContext, String infoText, String title) {
        this.mContext = mContext;
        this.infoText = infoText;
        this.title = title;
    }

    public void createAlertDialog(Boolean success) {
        // A new Dialog is created on each call and replaces the field, so after two calls only the
        // second is reachable from onClick.
        infoDialog = new Dialog(mContext);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(R.layout.info_dialog);
        // Not cancelable: back presses and outside taps are ignored, so the OK button is the only
        // way to close it.
        infoDialog.setCancelable(false);
        infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        ImageView iv = (ImageView) infoDialog.findViewById(R.id.info_dialog_icon);
        TextView tvTitle = (TextView) infoDialog.findViewById(R.id.info_dialog_title);
        TextView tvText = (TextView) infoDialog.findViewById(R.id.info_dialog_text);
        tvTitle.setText(title);
        tvText.setText(infoText);
        // The Boolean is unboxed here, so a null success throws NullPointerException.
        if (success) {
            tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreen));
            Drawable check = ContextCompat.getDrawable(mContext, R.drawable.ic_check);
            // mutate gives this drawable its own state, so the color filter does not tint other
            // uses of the same icon.
            check.mutate().setColorFilter(ContextCompat.getColor(mContext, R.color.colorGreen), PorterDuff.Mode.SRC_IN);
            iv.setImageDrawable(check);
        } else {
            tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed));
            Drawable alert = ContextCompat.getDrawable(mContext, R.drawable.ic_alert);
            alert.mutate().setColorFilter(ContextCompat.getColor(mContext, R.color.colorRed), PorterDuff.Mode.SRC_IN);
            iv.setImageDrawable(alert);
        }
        infoDialog.findViewById(R.id.info_dialog_ok_button).setOnClickListener(this);
        infoDialog.show();
    }

    @Override
    public void onClick(View view) {
        infoDialog.dismiss();
    }
}
