package tallario.caldroid.caldroid;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Calendar cell; a thin subclass of the served Caldroid CellView (custom drawable states).
 */
public class CellView extends com.roomorama.caldroid.CellView {

    public CellView(Context context) {
        super(context);
    }

    public CellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
