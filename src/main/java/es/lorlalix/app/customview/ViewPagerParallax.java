/*
 * Draws a bitmap behind the pages, cut to the view's proportions and shifted in step with the
 * pager's scroll. set_max_pages sets over how many pages the shift is spread, and
 * setBackgroundAsset loads the bitmap and asks for a redraw.
 */
package es.lorlalix.app.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.io.InputStream;

/**
 * A ViewPager with an image behind its pages that moves more slowly than they do: across all
 * max_pages pages the image scrolls once from its left edge to its right edge.
 */
public class ViewPagerParallax extends ViewPager {

	private int max_pages = 1;
	private Bitmap fondo;
	private final Rect origen = new Rect();
	private final Rect destino = new Rect();

	public ViewPagerParallax(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default; this turns it back on so the background gets drawn.
		setWillNotDraw(false);
	}

	public void set_max_pages(int max_pages) {
		this.max_pages = max_pages;
	}

	/**
	 * Decodes the raw resource as the background image.
	 */
	public void setBackgroundAsset(int resId) {
		InputStream is = getResources().openRawResource(resId);
		fondo = BitmapFactory.decodeStream(is);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (fondo != null && getWidth() > 0 && getHeight() > 0) {
			// The part of the image as tall as the image and as wide as the view's proportion.
			int ancho = Math.min(fondo.getWidth(), fondo.getHeight() * getWidth() / getHeight());
			// How far the pager scrolls from the first page to the last. max(1, ...) keeps it
			// above zero when max_pages is 1 or less, so the division below is safe.
			int recorrido = getWidth() * Math.max(1, max_pages - 1);
			// The long product keeps large bitmaps from overflowing int. For a 480 by 800 view, a
			// 1200 by 800 image and max_pages 3: ancho is 480 and recorrido is 960. At scrollX 480
			// the source starts at 720 * 480 / 960 = 360, and from scrollX 960 on it stays at 720,
			// the image's right edge.
			int x = (int) ((long) (fondo.getWidth() - ancho) * Math.min(getScrollX(), recorrido) / recorrido);
			origen.set(x, 0, x + ancho, fondo.getHeight());
			// The destination follows getScrollX, so the background stays on screen while the
			// pages move over it.
			destino.set(getScrollX(), 0, getScrollX() + getWidth(), getHeight());
			canvas.drawBitmap(fondo, origen, destino, null);
		}
		super.onDraw(canvas);
	}
}
