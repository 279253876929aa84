/* Stand-in for AndEngine (not its code): the visible rectangle of the scene. With bounds enabled the centre is held
 * within them, and centred between them where they are narrower than the camera. */
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

public class Camera {

	private float mXMin, mYMin, mWidth, mHeight;
	private float mBoundsXMin, mBoundsYMin, mBoundsXMax, mBoundsYMax;
	private boolean mBoundsEnabled, mResizeOnSurfaceSizeChanged;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mXMin = pX;
		this.mYMin = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getXMin() {
		return this.mXMin;
	}

	public float getYMin() {
		return this.mYMin;
	}

	public float getCenterX() {
		return this.mXMin + this.mWidth / 2;
	}

	public float getCenterY() {
		return this.mYMin + this.mHeight / 2;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mXMin = this.mBoundsEnabled ? bound(pCenterX, this.mBoundsXMin, this.mBoundsXMax, this.mWidth) : pCenterX - this.mWidth / 2;
		this.mYMin = this.mBoundsEnabled ? bound(pCenterY, this.mBoundsYMin, this.mBoundsYMax, this.mHeight) : pCenterY - this.mHeight / 2;
	}

	/** Returns the lower edge of a camera side of the given size centred at pCenter within the bounds. */
	private static float bound(final float pCenter, final float pMin, final float pMax, final float pSize) {
		if (pMax - pMin < pSize)
			return (pMin + pMax - pSize) / 2;
		return Math.max(pMin, Math.min(pMax - pSize, pCenter - pSize / 2));
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		this.mBoundsEnabled = pBoundsEnabled;
	}

	public void setBounds(final float pXMin, final float pYMin, final float pXMax, final float pYMax) {
		this.mBoundsXMin = pXMin;
		this.mBoundsYMin = pYMin;
		this.mBoundsXMax = pXMax;
		this.mBoundsYMax = pYMax;
	}

	public void setResizeOnSurfaceSizeChanged(final boolean pResizeOnSurfaceSizeChanged) {
		this.mResizeOnSurfaceSizeChanged = pResizeOnSurfaceSizeChanged;
	}

	/** With resize on, the camera takes the surface's size, keeping its centre. */
	public void setSurfaceSize(final int pSurfaceX, final int pSurfaceY, final int pSurfaceWidth, final int pSurfaceHeight) {
		if (this.mResizeOnSurfaceSizeChanged) {
			final float centerX = this.getCenterX();
			final float centerY = this.getCenterY();
			this.mWidth = pSurfaceWidth;
			this.mHeight = pSurfaceHeight;
			this.setCenterDirect(centerX, centerY);
		}
	}

	public void setCenterDirect(final float pCenterX, final float pCenterY) {
		this.setCenter(pCenterX, pCenterY);
	}

	public HUD getHUD() {
		return this.mHUD;
	}

	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
	}

	public void onUpdate(final float pSecondsElapsed) {
		if (this.mHUD != null)
			this.mHUD.onUpdate(pSecondsElapsed);
	}
}
