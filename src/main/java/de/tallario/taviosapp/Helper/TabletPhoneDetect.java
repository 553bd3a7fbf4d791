package de.tallario.taviosapp.Helper;

import android.content.Context;

/**
 * Tells phones from tablets so callers can pick the phone or the tablet_ layout: a smallest screen
 * width below 600dp counts as a phone.
 */
public class TabletPhoneDetect {

    public boolean isPhone(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }
}
