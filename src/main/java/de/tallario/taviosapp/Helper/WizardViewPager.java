/*
 * Both touch entry points check one flag before delegating to ViewPager, so clearing it through
 * setPagingEnabled stops swipes while setCurrentItem still changes pages. The flag starts out
 * true.
 */
package de.tallario.taviosapp.Helper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off, so the wizard pages change only through code.
 */
public class WizardViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public WizardViewPager(Context context) {
        super(context);
    }

    public WizardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When paging is disabled, the short-circuit skips super and returns false, so the pager
        // neither consumes the touch nor scrolls.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here also leaves the drag to the child views instead of the pager.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
