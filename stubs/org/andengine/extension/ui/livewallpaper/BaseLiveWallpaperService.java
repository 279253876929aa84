/* Stand-in for AndEngine (not its code): its live wallpaper extension. A WallpaperService whose onCreate makes the
 * Engine from onCreateEngineOptions; its wallpaper engine builds the game when its surface is
 * created, passes surface changes and touches to the service, and runs a frame about every 16 ms
 * on the main Handler while visible. */
package org.andengine.extension.ui.livewallpaper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseLiveWallpaperService extends WallpaperService {

	public interface OnCreateResourcesCallback {
		void onCreateResourcesFinished();
	}

	public interface OnCreateSceneCallback {
		void onCreateSceneFinished(Scene pScene);
	}

	public interface OnPopulateSceneCallback {
		void onPopulateSceneFinished();
	}

	private static final long FRAME_MILLIS = 16;

	protected org.andengine.engine.Engine mEngine;

	public abstract EngineOptions onCreateEngineOptions();

	public abstract void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception;

	public abstract void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception;

	public abstract void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception;

	@Override
	public void onCreate() {
		super.onCreate();
		this.mEngine = new org.andengine.engine.Engine(this.onCreateEngineOptions());
	}

	@Override
	public Engine onCreateEngine() {
		return new GameWallpaperEngine();
	}

	public org.andengine.engine.Engine getEngine() {
		return this.mEngine;
	}

	public TextureManager getTextureManager() {
		return this.mEngine.getTextureManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mEngine.getVertexBufferObjectManager();
	}

	public void onSurfaceChanged(final GLState pGLState, final int pWidth, final int pHeight) {
	}

	public void _onTouch(final MotionEvent pMotionEvent) {
		this.mEngine.onTouch(pMotionEvent);
	}

	private class GameWallpaperEngine extends Engine {

		private final Handler mHandler = new Handler(Looper.getMainLooper());
		private long mLastFrame;

		private final Runnable mFrame = new Runnable() {
			@Override
			public void run() {
				final long now = SystemClock.uptimeMillis();
				BaseLiveWallpaperService.this.mEngine.onUpdate((now - GameWallpaperEngine.this.mLastFrame) / 1000f);
				GameWallpaperEngine.this.mLastFrame = now;
				GameWallpaperEngine.this.mHandler.postDelayed(this, FRAME_MILLIS);
			}
		};

		@Override
		public void onCreate(final SurfaceHolder pSurfaceHolder) {
			super.onCreate(pSurfaceHolder);
			this.setTouchEventsEnabled(true);
		}

		@Override
		public void onSurfaceCreated(final SurfaceHolder pSurfaceHolder) {
			try {
				// Each step here runs straight after the previous one, whatever its callback does,
				// whereas AndEngine starts the next step from the previous step's callback.
				BaseLiveWallpaperService.this.onCreateResources(() -> { });
				BaseLiveWallpaperService.this.onCreateScene(pScene -> BaseLiveWallpaperService.this.mEngine.setScene(pScene));
				BaseLiveWallpaperService.this.onPopulateScene(BaseLiveWallpaperService.this.mEngine.getScene(), () -> { });
			} catch (final Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void onSurfaceChanged(final SurfaceHolder pSurfaceHolder, final int pFormat, final int pWidth, final int pHeight) {
			// The GLState is null here, where AndEngine passes its renderer's GL state.
			BaseLiveWallpaperService.this.onSurfaceChanged(null, pWidth, pHeight);
		}

		@Override
		public void onTouchEvent(final MotionEvent pMotionEvent) {
			BaseLiveWallpaperService.this._onTouch(pMotionEvent);
		}

		@Override
		public void onVisibilityChanged(final boolean pVisible) {
			this.mHandler.removeCallbacks(this.mFrame);
			if (pVisible) {
				this.mLastFrame = SystemClock.uptimeMillis();
				this.mHandler.postDelayed(this.mFrame, FRAME_MILLIS);
			}
		}
	}
}
