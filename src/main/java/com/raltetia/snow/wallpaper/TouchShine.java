/*
 * Holds one tinted sprite. touch moves it onto the touched point at full opacity, and each frame
 * then fades it by one alpha unit per second.
 */
package com.raltetia.snow.wallpaper;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Shows the touch image, tinted with one of eight colours, centred on the touched point; it fades
 * out within a second of the last touch.
 */
public class TouchShine extends Touch {

	/** Red, green, blue of colours 0 to 7, in the order of the touch colour setting. */
	static final float[][] COLORS = {
		{1f, 1f, 1f},		// white
		{1f, 0.1f, 0.1f},	// red
		{1f, 0.55f, 0f},	// orange
		{1f, 1f, 0.1f},		// yellow
		{0.1f, 0.9f, 0.1f},	// green
		{0f, 1f, 1f},		// cyan
		{0.15f, 0.3f, 1f},	// blue
		{0.7f, 0.2f, 1f}	// violet
	};

	final Sprite shine;

	public TouchShine(int screenWidth, ITextureRegion region, VertexBufferObjectManager vbom, int color) {
		// The side is a quarter of the screen width, 270 for a width of 1080.
		float size = screenWidth / 4f;
		shine = new Sprite(0, 0, size, size, region, vbom);
		// color indexes COLORS, so it must be 0 to 7; any other value throws
		// ArrayIndexOutOfBoundsException.
		shine.setColor(COLORS[color][0], COLORS[color][1], COLORS[color][2]);
		// Starts invisible until the first touch.
		shine.setAlpha(0);
		attachChild(shine);
	}

	@Override
	public void touch(float x, float y) {
		shine.setPosition(x - shine.getWidth() / 2, y - shine.getHeight() / 2);
		shine.setAlpha(1);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Alpha 1 drops to 0.5 after half a second and to 0 after one second; the clamp keeps it
		// from going negative.
		shine.setAlpha(Math.max(0, shine.getAlpha() - pSecondsElapsed));
	}
}
