/*
 * Builds each frame's matrix with a Camera. The angle moves linearly from mFromDegrees to
 * mToDegrees, the depth grows with the angle, and the result is shifted so the turn happens about
 * (mCenterX, mCenterY).
 */
package es.lorlalix.app.equipos;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the Y axis through its centre, from one angle to another, pushing it away from
 * the eye as it turns so the card seems to have depth.
 */
public class FlipAnimation3D extends Animation {
	private static final float PROFUNDIDAD = 310.0f;
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private Camera mCamera;

	public FlipAnimation3D(float fromDegrees, float toDegrees, float centerX, float centerY) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is made here, so applyTransformation relies on the animation having been
		// initialized, as the framework does before running it.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
		// Deepest when edge-on (90 degrees), flat at 0.
		float depth = PROFUNDIDAD * Math.abs(degrees) / 90.0f;
		Matrix matrix = t.getMatrix();
		// save and restore leave the Camera untransformed for the next frame.
		mCamera.save();
		mCamera.translate(0.0f, 0.0f, depth);
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Shifting the centre to the origin before the turn and back after it makes the card pivot
		// on its centre rather than its top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
