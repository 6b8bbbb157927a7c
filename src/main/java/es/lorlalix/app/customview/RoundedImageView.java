/*
 * Rebuilds a rounded-rectangle clip the size of the view on every draw, then lets ImageView draw
 * the image inside it.
 */
package es.lorlalix.app.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image with round corners.
 */
public class RoundedImageView extends ImageView {

	private static final float RADIO = 12f;
	private final Path clip = new Path();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is 12 in density-independent units: at density 2.0 it becomes 24 pixels.
		float radio = RADIO * getResources().getDisplayMetrics().density;
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radio, radio, Path.Direction.CW);
		// save and restore keep the clip from reaching anything drawn on the canvas after this
		// view.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
