/*
 * Runs the same start-up that Android would under Robolectric and lets one second of frames run on
 * the main looper. It then prints the background size, the camera centre, the icon angle, whether
 * the touch effect is on and how many flakes exist. It asserts nothing and serves to look at the
 * wallpaper's state by hand.
 */
package com.raltetia.snow.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;

import org.andengine.engine.camera.Camera;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the wallpaper as Android would, under Robolectric, and prints what its scene holds.
 * Run with: mvn -q test -Dtest=StartWallpaper
 */
@RunWith(RobolectricTestRunner.class)
public class StartWallpaper {

	@Test
	public void start() {
		LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
		WallpaperService.Engine wallpaper = service.onCreateEngine();
		wallpaper.onSurfaceCreated(null);
		wallpaper.onSurfaceChanged(null, 0, 1080, 1920);
		wallpaper.onVisibilityChanged(true);
		// A second of idling runs about 62 frames of 16 ms, so the icon has turned by about that
		// many degrees and the snow has moved.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Camera camera = service.getEngine().getCamera();
		System.out.println("background: " + service.spriteBkg_back.getWidth() + " x " + service.spriteBkg_back.getHeight());
		System.out.println("camera centre: " + camera.getCenterX() + ", " + camera.getCenterY());
		System.out.println("settings icon angle: " + service.sprite_sett.getRotation());
		System.out.println("touch effect: " + (service.touchEffect != null ? "on" : "off"));
		// particlepetals is null when snow is turned off, so the count falls back to 0.
		System.out.println("snowflakes: " + (service.particlepetals != null ? service.particlepetals.getChildCount() : 0));
	}
}
