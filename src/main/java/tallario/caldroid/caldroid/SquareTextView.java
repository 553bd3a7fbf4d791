/*
 * A calendar cell view that is always square, its height forced to equal its width. Both measuring
 * and size-change handling pass the width in place of the height.
 */
package tallario.caldroid.caldroid;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A TextView with equal width and height
 * 
 * 
 */
public class SquareTextView extends CellView {

	public SquareTextView(Context context) {
		super(context);
	}

	public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec twice ignores the parent's height: a cell measured 80 px wide
		// becomes 80 px tall.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The superclass receives the new width as its height too.
		super.onSizeChanged(w, w, oldw, oldh);
	}

}
