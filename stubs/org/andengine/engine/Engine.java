/* Stand-in for AndEngine (not its code): runs a frame (update handlers, then the scene, then the camera and its
 * HUD) and hands a touch to the HUD in screen coordinates, then to the scene in scene coordinates. */
package org.andengine.engine;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Update handlers run in registration order before the scene, and a touch the HUD takes never
 * reaches the scene.
 */
public class Engine {

	private final Camera mCamera;
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
	private final TextureManager mTextureManager = new TextureManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private Scene mScene;

	public Engine(final EngineOptions pEngineOptions) {
		this.mCamera = pEngineOptions.getCamera();
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void onUpdate(final float pSecondsElapsed) {
		for (final IUpdateHandler handler : this.mUpdateHandlers)
			handler.onUpdate(pSecondsElapsed);
		if (this.mScene != null)
			this.mScene.onUpdate(pSecondsElapsed);
		this.mCamera.onUpdate(pSecondsElapsed);
	}

	public boolean onTouch(final MotionEvent pMotionEvent) {
		final int action = pMotionEvent.getAction();
		final HUD hud = this.mCamera.getHUD();
		if (hud != null && hud.onSceneTouchEvent(new TouchEvent(action, pMotionEvent.getX(), pMotionEvent.getY())))
			return true;
		// Scene coordinates are the raw touch point shifted by the camera's corner, with no
		// scaling, unlike AndEngine, which also scales by the camera-to-surface size ratio.
		return this.mScene != null && this.mScene.onSceneTouchEvent(new TouchEvent(action,
				pMotionEvent.getX() + this.mCamera.getXMin(), pMotionEvent.getY() + this.mCamera.getYMin()));
	}
}
