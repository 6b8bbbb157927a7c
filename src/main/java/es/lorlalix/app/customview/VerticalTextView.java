/*
 * Lays its text out as if the view were lying on its side, then draws that layout rotated.
 */
package es.lorlalix.app.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * A TextViewCF whose text runs upright, bottom to top: it measures with width and height swapped
 * and draws its text turned by -90 degrees.
 */
public class VerticalTextView extends TextViewCF {

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Swaps the specs in and the result back out. With 200 pixels of height available, the
		// text is laid out in lines up to 200 wide, and a 150 by 30 line becomes a view 30 wide
		// and 150 tall.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing the Layout directly skips TextView's own paint setup, so the colour and drawable
		// state are copied onto the paint first.
		getPaint().setColor(getCurrentTextColor());
		getPaint().drawableState = getDrawableState();
		canvas.save();
		// Moving the origin to the bottom-left corner and turning by -90 makes the layout's x axis
		// run up the view.
		canvas.translate(0, getHeight());
		canvas.rotate(-90);
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		getLayout().draw(canvas);
		canvas.restore();
	}
}
