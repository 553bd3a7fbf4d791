/*
 * Puts the app icon, scaled to a fixed size, into a support action bar as its logo.
 */
package de.tallario.taviosapp.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;

import de.tallario.taviosapp.R;

public class TallarioLogoAdder {

    private Context context;

    private ActionBar actionBar;

    public TallarioLogoAdder(Context context, ActionBar actionBar) {
        this.context = context;
        this.actionBar = actionBar;
    }

    public void setLogo() {
        // The cast requires tallario_icon to be a bitmap resource. A vector or XML drawable would
        // throw ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.tallario_icon);
        Bitmap bitmap = drawable.getBitmap();
        // Scales to 110 by 110 raw pixels with filtering, whatever the screen density. Wrapping
        // the result with the resources lets the drawable take the display density.
        Bitmap toAdd = Bitmap.createScaledBitmap(bitmap, 110, 110, true);
        actionBar.setLogo(new BitmapDrawable(context.getResources(), toAdd));
    }

}
