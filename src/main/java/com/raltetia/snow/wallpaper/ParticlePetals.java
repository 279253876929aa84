/*
 * Keeps a fixed set of flake sprites whose fall speed, sway phase and push velocity sit in
 * parallel arrays under the same index. Each frame, onManagedUpdate moves every flake by a sine
 * sway plus its push and lets the push decay. A flake that has fallen past the screen goes back to
 * startY at a random x. touch adds a push away from the touched point to nearby flakes, and later
 * frames carry that push out and fade it.
 */
package com.raltetia.snow.wallpaper;

import java.util.Random;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Falling snow: flakes spread over the given width fall and drift; one that leaves the bottom of
 * the screen comes back at the start height at a new x. A touch pushes nearby flakes away.
 */
public class ParticlePetals extends Entity {

	/**
	 * Flakes per unit of quantity, so a quantity of 3 gives 60 flakes.
	 */
	static final int FLAKES_PER_LEVEL = 20;

	private final Random random = new Random();
	private final int screenHeight;
	private final float width, startY, size;
	private final Sprite[] flakes;
	private final float[] fall, phase, pushX, pushY;
	private float time;

	public ParticlePetals(int screenWidth, int screenHeight, float width, float startY, ITextureRegion region,
			VertexBufferObjectManager vbom, int quantity) {
		this.screenHeight = screenHeight;
		this.width = width;
		this.startY = startY;
		// The flake side is a twentieth of the screen width, 54 for a width of 1080. It also
		// scales the sway speed and the touch reach.
		size = screenWidth / 20f;
		int count = quantity * FLAKES_PER_LEVEL;
		flakes = new Sprite[count];
		fall = new float[count];
		phase = new float[count];
		pushX = new float[count];
		pushY = new float[count];
		for (int i = 0; i < count; i++) {
			flakes[i] = new Sprite(random.nextFloat() * (width - size), startY + random.nextFloat() * (screenHeight - startY),
					size, size, region, vbom);
			// Fall speed in units per second is between 8 and 20 percent of the screen height,
			// which is 154 to 384 for a height of 1920.
			fall[i] = screenHeight * (0.08f + 0.12f * random.nextFloat());
			// A random phase over about one sine period keeps the flakes from swaying in step.
			phase[i] = random.nextFloat() * 6.28f;
			attachChild(flakes[i]);
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		time += pSecondsElapsed;
		// The push loses twice its value per second, so a 16 ms frame keeps 96.8 percent of it. A
		// frame of half a second or more clears it, and the clamp at 0 stops it from flipping
		// sign.
		float damping = Math.max(0, 1 - 2 * pSecondsElapsed);
		for (int i = 0; i < flakes.length; i++) {
			float x = flakes[i].getX() + (size * (float) Math.sin(time + phase[i]) + pushX[i]) * pSecondsElapsed;
			float y = flakes[i].getY() + (fall[i] + pushY[i]) * pSecondsElapsed;
			pushX[i] *= damping;
			pushY[i] *= damping;
			if (y > screenHeight) {
				x = random.nextFloat() * (width - size);
				y = startY;
			}
			flakes[i].setPosition(Math.max(0, Math.min(width - size, x)), y);
		}
	}

	/** Pushes the flakes within four flake sizes of the point away from it. */
	public void touch(float x, float y) {
		float reach = size * 4;
		for (int i = 0; i < flakes.length; i++) {
			float dx = flakes[i].getX() + size / 2 - x;
			float dy = flakes[i].getY() + size / 2 - y;
			float d = (float) Math.hypot(dx, dy);
			// d > 0 skips a flake centred exactly on the point, where the direction would divide
			// by zero.
			if (d > 0 && d < reach) {
				// Adds a speed of 16 flake sizes per second along the unit vector away from the
				// point, and repeated touches add up.
				pushX[i] += dx / d * reach * 4;
				pushY[i] += dy / d * reach * 4;
			}
		}
	}
}
