/*
 * Drives LiveWallpaperService under Robolectric through the calls Android makes: create the
 * wallpaper engine, create a 1080 by 1920 surface and make it visible. Frames then run by idling
 * the main looper, because the wallpaper engine posts a frame there every 16 ms. Touches go in as
 * MotionEvents and settings changes as writes to the shared preferences. The assertions read the
 * service's scene fields and its camera.
 */
package com.raltetia.snow.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

	private LiveWallpaperService service;
	private WallpaperService.Engine wallpaper;
	private Camera camera;

	@Before
	public void start() {
		service = Robolectric.setupService(LiveWallpaperService.class);
		wallpaper = service.onCreateEngine();
		wallpaper.onSurfaceCreated(null);
		wallpaper.onSurfaceChanged(null, 0, 1080, 1920);
		wallpaper.onVisibilityChanged(true);
		// One 16 ms idle runs one frame, so the scene and camera have had their first update
		// before each test.
		idle(16);
		camera = service.getEngine().getCamera();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void touch(int action, float x, float y) {
		// Touches arrive in screen coordinates. The engine hands them to the HUD unchanged and
		// adds the camera's left and top edges before giving them to the scene.
		wallpaper.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private SharedPreferences prefs() {
		return service.getSharedPreferences("com.raltetia.snow.wallpaper", 0);
	}

	private void dragLeft(float from, float to) {
		touch(MotionEvent.ACTION_DOWN, from, 900);
		touch(MotionEvent.ACTION_MOVE, to, 900);
		// Four seconds lets the smooth camera finish gliding to its target before a test reads the
		// centre.
		idle(4000);
	}

	@Test
	public void startBuildsTheScene() {
		assertSame(service.getEngine().getScene(), service.spriteBkg_back.getParent());
		assertEquals(2400, service.spriteBkg_back.getWidth(), 0);
		assertEquals(1920, service.spriteBkg_back.getHeight(), 0);
		assertSame(service.getEngine().getScene(), service.touchEffect.getParent());
		assertSame(service.getEngine().getScene(), service.particlepetals.getParent());
		assertSame(camera.getHUD(), service.sprite_sett.getParent());
		assertEquals(24, service.sprite_sett.getX(), 0);
		assertEquals(76, service.sprite_sett.getY(), 0);
		assertEquals(64, service.sprite_sett.getWidth(), 0);
		assertEquals(540, camera.getCenterX(), 0);
	}

	@Test
	public void dragScrollsAQuarterScreenWithinTheBackground() {
		dragLeft(800, 700);
		// A leftward drag of 100 units moves the centre from 540 to 810, which is a quarter of the
		// 1080 screen width.
		assertEquals(810, camera.getCenterX(), 0);
		assertEquals(960, camera.getCenterY(), 0);
		dragLeft(700, 690);
		// A drag of 10 units leaves the camera where it was.
		assertEquals(810, camera.getCenterX(), 0);
		for (int i = 0; i < 5; i++)
			dragLeft(800, 700);
		// Five more quarter steps would reach 2160, but the bounds hold the centre half a screen
		// from the background's right edge, at 1860.
		assertEquals(2400 - 540, camera.getCenterX(), 0);
	}

	@Test
	public void surfaceChangeRebuildsAndRecentres() {
		dragLeft(800, 700);
		wallpaper.onSurfaceChanged(null, 0, 1920, 1080);
		idle(16);
		assertSame(service.getEngine().getScene(), service.spriteBkg_back.getParent());
		assertEquals(1920, service.spriteBkg_back.getWidth(), 0);
		assertEquals(1080, service.spriteBkg_back.getHeight(), 0);
		// The new background is exactly the camera's size, so the earlier scroll is lost and the
		// centre is the background's middle.
		assertEquals(960, camera.getCenterX(), 0);
		assertEquals(540, camera.getCenterY(), 0);
	}

	@Test
	public void touchShowsTheShineInTheChosenColour() {
		dragLeft(800, 700);
		touch(MotionEvent.ACTION_DOWN, 100, 500);
		Sprite shine = ((TouchShine) service.touchEffect).shine;
		// After the drag the camera's left edge is 810 - 540 = 270, so screen x 100 becomes scene
		// x 370. The top edge is 0, so y stays 500.
		assertEquals(370, shine.getX() + shine.getWidth() / 2, 0.01);
		assertEquals(500, shine.getY() + shine.getHeight() / 2, 0.01);
		assertEquals(1, shine.getAlpha(), 0);
		assertEquals(TouchShine.COLORS[0][2], shine.getBlue(), 0);
		// At one alpha unit per second, 1.1 s of frames is enough to reach the clamp at 0.
		idle(1100);
		assertEquals(0, shine.getAlpha(), 0);

		Touch old = service.touchEffect;
		prefs().edit().putString("touchcolor", "1").commit();
		// The new effect appears only after a frame, and the old one is detached from the scene.
		idle(16);
		assertNull(old.getParent());
		shine = ((TouchShine) service.touchEffect).shine;
		assertSame(service.getEngine().getScene(), service.touchEffect.getParent());
		assertEquals(TouchShine.COLORS[1][1], shine.getGreen(), 0);
		assertEquals(TouchShine.COLORS[1][2], shine.getBlue(), 0);
		Scene scene = service.getEngine().getScene();
		// The snow remains the scene's last child after the new effect is added.
		assertSame(service.particlepetals, scene.getChildByIndex(scene.getChildCount() - 1));

		old = service.touchEffect;
		prefs().edit().putBoolean("touchonoff", false).commit();
		idle(16);
		assertNull(service.touchEffect);
		assertNull(old.getParent());
	}

	@Test
	public void snowFallsIsPushedAndFollowsItsSettings() {
		ParticlePetals snow = service.particlepetals;
		int count = snow.getChildCount();
		float[] y = new float[count];
		for (int i = 0; i < count; i++)
			y[i] = snow.getChildByIndex(i).getY();
		idle(16);
		for (int i = 0; i < count; i++) {
			float now = snow.getChildByIndex(i).getY();
			// In one frame a flake either fell or was sent back to the start height, which is -10
			// here.
			assertTrue(now > y[i] || now == -10f);
			float x = snow.getChildByIndex(i).getX();
			assertTrue(x >= 0 && x <= 2400);
		}

		Sprite flake = (Sprite) snow.getChildByIndex(0);
		flake.setPosition(500, 500);
		// The touch is 30 units right of the flake's centre at the same height. The camera's left
		// edge is 0 here, so screen x and scene x agree, and the flake gets a leftward push that
		// one frame carries past 495.
		touch(MotionEvent.ACTION_DOWN, 500 + flake.getWidth() / 2 + 30, 500 + flake.getHeight() / 2);
		idle(16);
		assertTrue(flake.getX() < 495);

		// A new quantity builds a new snow entity with more flakes and detaches the old one.
		prefs().edit().putString("weedquantity", "3").commit();
		idle(16);
		assertNull(snow.getParent());
		assertTrue(service.particlepetals.getChildCount() > count);

		snow = service.particlepetals;
		prefs().edit().putBoolean("weedpref", false).commit();
		idle(16);
		assertNull(service.particlepetals);
		assertNull(snow.getParent());
	}

	@Test
	public void settingsIconSpinsAndOpensTheSettings() {
		float angle = service.sprite_sett.getRotation();
		idle(16);
		// The icon turns one degree per frame and wraps at 360.
		assertEquals((angle + 1) % 360, service.sprite_sett.getRotation(), 0);

		wallpaper.onSurfaceChanged(null, 0, 1920, 1080);
		touch(MotionEvent.ACTION_DOWN, 85, 130);
		// (85, 130) lies inside the icon's portrait rectangle of 24 to 88 by 76 to 140, so this
		// miss shows that the icon's touch area changed with the landscape surface.
		assertNull(shadowOf(service.getApplication()).getNextStartedActivity());
		touch(MotionEvent.ACTION_DOWN, 40, 100);
		Intent started = shadowOf(service.getApplication()).getNextStartedActivity();
		assertEquals(WallpaperPreference.class.getName(), started.getComponent().getClassName());
		// Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void settingsScreenWritesItsKeys() {
		WallpaperPreference screen = Robolectric.setupActivity(WallpaperPreference.class);
		for (String key : new String[] {"forePref", "touchPref", "touchcolor", "weedquantity", "leaftype"})
			assertTrue(key, screen.findPreference(key) instanceof ListPreference);
		for (String key : new String[] {"touchonoff", "weedpref"})
			assertTrue(key, ((CheckBoxPreference) screen.findPreference(key)).isChecked());
		((ListPreference) screen.findPreference("touchcolor")).setValue("6");
		assertEquals("6", prefs().getString("touchcolor", null));
	}

	@Test
	public void choicesReloadImagesInPlace() {
		WallpaperPreference screen = Robolectric.setupActivity(WallpaperPreference.class);
		Sprite background = service.spriteBkg_back;
		((ListPreference) screen.findPreference("forePref")).setValue("3");
		// The background sprite is kept and only its texture source changes. This happens without
		// idling, so the swap takes place inside the preference listener.
		assertSame(background, service.spriteBkg_back);
		assertEquals(List.of("gfx/winter_snowfall_15.jpg"), background.getTextureRegion().getTexture().getSources());

		ParticlePetals snow = service.particlepetals;
		((ListPreference) screen.findPreference("leaftype")).setValue("2");
		// Unlike the background, the snow is rebuilt as a new entity, and only after a frame.
		idle(16);
		assertNotSame(snow, service.particlepetals);
		Sprite flake = (Sprite) service.particlepetals.getChildByIndex(0);
		assertEquals(List.of("gfx/snow_2.png"), flake.getTextureRegion().getTexture().getSources());

		service.onDestroy();
		((ListPreference) screen.findPreference("forePref")).setValue("5");
		// After onDestroy a change no longer reaches the sprite, which keeps the previous image.
		assertEquals(List.of("gfx/winter_snowfall_15.jpg"), background.getTextureRegion().getTexture().getSources());
	}
}
