/*
 * Custom Toast that inflates toast_layout, styles it by a numeric result state and shows it for
 * the short duration. The instance keeps the Context from its constructor for inflating and
 * loading resources. initToast takes an Activity only to look up a parent view for inflation. Each
 * initToast call sets a newly inflated view and shows it right away.
 */
package de.tallario.taviosapp.Helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.tallario.taviosapp.R;

/**
 * Class for custom Toast
 *
 */

public class TallarioToaster extends Toast {

    private Context context;

    /**
     * Constructor for the TallarioToaster
     *
     * @param context context used for inflating and resources
     */

    public TallarioToaster(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Creates toast
     *
     * Default display time is LENGTH_SHORT
     *
     * @param activity Activity from which the toast is called
     * @param text Action feedback text
     * @param resultState Action result as integer
     */
    public void initToast(Activity activity, String text, Integer resultState){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) activity.findViewById(R.id.toast_layout));

        ImageView toastImage = layout.findViewById(R.id.toast_image);
        // The icon is tinted white for every state.
        toastImage.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite));

        // States map to styles: 0 is negative with an alert icon, 1 positive with a check, 2 info.
        // Any other value keeps the layout's own background and image. resultState must not be
        // null, since equals is called on it.
        if (resultState.equals(0)){
            // View.setBackground exists only from API 16 (JELLY_BEAN). On older devices the
            // background is left alone, while the icon still changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                layout.setBackground(ContextCompat.getDrawable(context, R.drawable.toast_negative_shape));
            }
            toastImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_alert));
        }

        if (resultState.equals(1)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                layout.setBackground(ContextCompat.getDrawable(context, R.drawable.toast_positive_shape));
            }
            toastImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check));
        }

        if (resultState.equals(2)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                layout.setBackground(ContextCompat.getDrawable(context, R.drawable.toast_info_shape));
            }
            toastImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_info));
        }

        ((TextView) layout.findViewById(R.id.toast_text)).setText(text);
        setDuration(Toast.LENGTH_SHORT);

        setView(layout);
        this.show();

    }

}
