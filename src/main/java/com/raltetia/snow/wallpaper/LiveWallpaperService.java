/*
 * Runs an AndEngine live wallpaper that shows a background wider than the screen, an optional
 * touch effect, an optional particle layer and a spinning settings button fixed on the HUD. The
 * engine calls the methods in this order: onCreateEngineOptions measures the display and builds
 * the camera, onCreateResources reads the preferences and loads textures through
 * AtlasesLoad(false), and onCreateScene builds the sprites through LoadResources(false) and
 * registers a per-frame handler. Preference changes reach onSharedPreferenceChanged, which reloads
 * the background and particle textures in place. For the touch effect and particle layer it only
 * raises the flags mtouchChanged and m_pref_petals, and the per-frame handler clears them and
 * rebuilds those layers. Horizontal drags pan the camera across the wide background. A change of
 * surface size tears the sprites down and builds them again at the new size.
 */
package com.raltetia.snow.wallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.ui.livewallpaper.BaseLiveWallpaperService;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;

public class LiveWallpaperService extends BaseLiveWallpaperService implements OnSharedPreferenceChangeListener {

	// ===========================================================
	// Fields
	// ===========================================================
	private static int CAMERA_WIDTH = 480;
	private static int CAMERA_HEIGHT = 720;
	/**
	 * Mirrors the "weedpref" preference. LoadResources and the per-frame handler build the
	 * particle layer only while this is true.
	 */
	public static boolean petalsOnOff = true;
	/**
	 * Set by onSharedPreferenceChanged when the leaf type, the petals switch or the quantity
	 * changes. The per-frame handler clears it and rebuilds particlepetals from the current
	 * values.
	 */
	public static boolean m_pref_petals = false;
	/**
	 * Mirrors the "touchonoff" preference. When false, touchEffect stays null and touches only pan
	 * the camera.
	 */
	public static boolean touchOnOff = true;
	/**
	 * Name of the private preferences file that is opened in onCreateResources and watched for
	 * changes.
	 */
	public final String SHARED_PREFS_NAME = "com.raltetia.snow.wallpaper";

	/**
	 * Pans horizontally in response to drags. Its bounds, set in LoadResources, limit how far it
	 * can move.
	 */
	private SmoothCamera mCamera;

	/**
	 * Opened in onCreateResources and unregistered in onDestroy. It stays null if resources were
	 * never created, which is why onDestroy checks it.
	 */
	private static SharedPreferences mPrefs = null;

	/**
	 * Created in onCreateScene. LoadResources and the per-frame handler attach the background, the
	 * touch effect and the particles to it.
	 */
	private Scene mScene;

	private BitmapTextureAtlas atlas17;
	/**
	 * Particle layer drawn above the background. It is null while petals are off or before
	 * LoadResources has run, and _onTouch checks for that.
	 */
	ParticlePetals  particlepetals;
	ITextureRegion region_leaf, regionfire;
    /**
     * Holds the settings button. Being the camera's HUD, it stays fixed on screen while the camera
     * pans.
     */
    HUD mhud = new HUD();

	
	/**
	 * atlas_bkg holds one background image and atlas_touch one touch texture. atlas_sett holds the
	 * settings icon and atlas_leaf one particle image. Each is refilled in place when its
	 * preference changes.
	 */
	private BitmapTextureAtlas atlas_bkg, atlas_touch, atlas_sett, atlas_leaf;
	ITextureRegion regionBkg_back, regionTouchShine, regionSunRay, regionWater, regionMoon, regionStar, regionTree, region_sett, regionSplash, regionTouchFlow;
	Sprite spriteBkg_back, spriteSky, spriteMoon, sprite_sett;
	/**
	 * Current touch effect, always built as a TouchShine. It is null while the touch effect is
	 * disabled.
	 */
	Touch	 touchEffect;
	
	
		
	
	/**
	 * Filled from the display metrics before the camera exists. onSurfaceChanged later replaces
	 * them with the surface size.
	 */
	int screenWidth, screenHeight;
	
	
	/**
	 * Pointer position from the last down or move event, in screen pixels. _onTouch measures each
	 * move's horizontal delta from it.
	 */
	float mTouchX = 0, mTouchY = 0;

	
	int i = 1;

	private BitmapTextureAtlas atlas10, atlas11, atlas15;
	private BitmapTextureAtlas atlas6, atlas7, atlas2, atlas16, atlas14;

	ITextureRegion[] regionClouds = new ITextureRegion[3];



	/**
	 * Indices parsed from string preferences. mfore picks the background: 0 to 9 each name a file,
	 * and any other value falls to the last one. mtouch picks the touch texture: 0, 1, or else the
	 * third. touchcolor picks the TouchShine variant: 0 to 6, or else 7. leaftype picks the
	 * particle image: 0 to 3, or else the fifth.
	 */
	int mback = 0, mfore = 0, mtouch = 0,  petals_quantity = 1, leaftype = 0, touchcolor = 0;


	/**
	 * Raised by onSharedPreferenceChanged when the touch type, colour or switch changes. It is
	 * consumed by the per-frame handler.
	 */
	boolean mtouchChanged = false, res= false;

	@Override
	public EngineOptions onCreateEngineOptions()
	{
		// Must run first, because the camera below is sized from screenWidth and screenHeight.
		getScreenWidthHeight();
		
		// The camera covers the screen at one scene unit per pixel. For a SmoothCamera, the 70, 70
		// and 5 are the maximum x and y velocities and the maximum zoom change, so setCenter calls
		// glide rather than jump.
		mCamera = new SmoothCamera(0, 0, this.screenWidth, this.screenHeight, 70, 70, 5);
		// Jumps straight to the middle of the screen, with no smooth move on the first frame.
		mCamera.setCenterDirect(this.screenWidth/2, this.screenHeight/2);
		mCamera.setResizeOnSurfaceSizeChanged(true);
		mCamera.setHUD(this.mhud);
		this.mhud.setPosition(0, 0);
		
		
	
		// Full screen with fixed portrait orientation. RatioResolutionPolicy keeps the rendered
		// surface at the 480:720 (2:3) aspect ratio of the two constants, so only their ratio
		// matters.
		return new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
	}

	@Override
	public void onCreateResources(
			OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {

		// Registering here means every later change made from the settings screen reaches
		// onSharedPreferenceChanged.
		mPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		mPrefs.registerOnSharedPreferenceChangeListener(this);
//Обработка preferences		
		mback = Integer.parseInt(mPrefs.getString("backPref", "0"));
		// List preferences are stored as strings and parsed here. A value that is not an integer
		// makes parseInt throw, and resource creation fails.
		mfore = Integer.parseInt(mPrefs.getString("forePref", "0"));
		mtouch = Integer.parseInt(mPrefs.getString("touchPref", "0"));
		touchcolor = Integer.parseInt(mPrefs.getString("touchcolor", "0"));
		leaftype = Integer.parseInt(mPrefs.getString("leaftype", "0"));
		touchOnOff = mPrefs.getBoolean("touchonoff", true);
		petalsOnOff = mPrefs.getBoolean("weedpref", true);
		petals_quantity = Integer.parseInt(mPrefs.getString("weedquantity", "1"));
		
		// All fields were just read from the same preferences, so no change branch fires here;
		// this matters because atlas_bkg and atlas_leaf are not created until AtlasesLoad below.
		onSharedPreferenceChanged(mPrefs, "");

		
		// Runs after every index has been read, because it picks each texture file from mfore,
		// mtouch and leaftype.
		this.AtlasesLoad(false);
		
		
		// Tells the engine the textures are ready so it can go on to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();

	}

	@Override
	public void _onTouch(MotionEvent pMotionEvent) {

		// Without the null guard, the coordinate reads below would throw on a missing event.
		if(pMotionEvent != null) {
			
			
			// Scene x of the screen's left edge. For example, with screenWidth 720 and the camera
			// centred at 900, the offset is 540, and a touch at screen x 100 becomes scene x 640.
			// y needs no offset because the camera's centre y stays at screenHeight / 2.
			float offset = this.mCamera.getCenterX() - this.screenWidth / 2;
		
			if(this.touchEffect != null)
				this.touchEffect.touch(pMotionEvent.getX() + offset, pMotionEvent.getY());
			
			if(this.particlepetals != null)
				this.particlepetals.touch(pMotionEvent.getX() + offset, pMotionEvent.getY());
			
			// A new gesture starts measuring from the down point. Otherwise the first move would
			// be compared with the end of the previous gesture.
			if (pMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				mTouchX = pMotionEvent.getX();
				mTouchY = pMotionEvent.getY();
			}

			if (pMotionEvent.getAction() == MotionEvent.ACTION_MOVE) {
				float x = pMotionEvent.getX();
				float y = pMotionEvent.getY();

				float deltaX = x - mTouchX;
				
				
				// Moves the reference point to this event, so each delta counts only the motion
				// since the previous move.
				mTouchX = x;
				mTouchY = y;
				

				// The delta is turned into a positive fraction of the screen width times 5, and
				// its sign picks the direction. A 30 px drag to the left on a 720 px screen gives
				// 30 / 720 × 5 ≈ 0.21, which moves the camera right.
				if (deltaX < 0){
					deltaX = -1*(deltaX / this.screenWidth)*5f;
					this.smoothMoveSprites(true, deltaX);
				}
				else {
					deltaX = (deltaX / this.screenWidth)*5f;
					this.smoothMoveSprites(false, deltaX);
				}

			}

			// Passes the event on to the base service as well as handling it here.
			super._onTouch(pMotionEvent);
		}
	}


	/**
	 * Moves the camera a quarter screen width per qualifying step; right true moves it right (finger
	 * dragged left). Camera bounds set in LoadResources keep it within the background.
	 */
	void smoothMoveSprites(boolean right, float deltaX) {
		
		// Ignores moves shorter than a fiftieth of the screen width: on a 720 px screen, anything
		// under 14.4 px in one event. This keeps small jitter from panning.
		if (deltaX < 0.1f)
			return;
				
				float x = this.mCamera.getCenterX();
				float y = this.mCamera.getCenterY();
				
				
				if (right == true) {
					// screenWidth / 4 is integer division, so 720 gives a 180 px step. The camera
					// glides toward the new centre, and its bounds clamp the target at the
					// background edges.
					this.mCamera.setCenter(x + this.screenWidth / 4, y);
					}
				else {
					this.mCamera.setCenter(x - this.screenWidth / 4 , y);
				}				

				
				
				return;
	}
	
	void getScreenWidthHeight() {
		DisplayMetrics metrics = new DisplayMetrics();

		((WindowManager) getSystemService(WINDOW_SERVICE))
			.getDefaultDisplay().getMetrics(metrics);
		
		// These are pixels of the default display, measured before the surface exists.
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}
	
	
	/**
	 * With unload true, detaches the scene sprites and unloads and drops the atlases; with unload false,
	 * creates and loads the background, touch, settings and particle textures from the current
	 * preference values.
	 */
	void AtlasesLoad(boolean unload) {
		// All asset names below resolve under the gfx/ folder.
		BitmapTextureAtlasTextureRegionFactory
		.setAssetBasePath("gfx/");
		
			// Sprites are detached before the atlases they draw from are unloaded.
			if(unload){
				if(this.spriteBkg_back != null) {
					this.spriteBkg_back.detachSelf();			
					this.spriteBkg_back = null; 
				}
				if(this.spriteSky != null) {
					this.spriteSky.detachSelf();
					this.spriteSky = null; 
				}
				if(this.spriteMoon != null) {
					this.spriteMoon.detachSelf();
					this.spriteMoon = null; 
				}

				if(this.touchEffect != null) {
					this.touchEffect.detachSelf();
					this.touchEffect = null; 
				}
				

				// Each atlas is unloaded from the GPU, its sources are dropped, and it is set to
				// null so later null checks skip it.
				if(this.atlas_bkg != null) {
					this.atlas_bkg.unload();
					this.atlas_bkg.clearTextureAtlasSources();
					this.atlas_bkg = null;
				}
				
				if(this.atlas10 != null) {
					this.atlas10.unload();
					this.atlas10.clearTextureAtlasSources();
					this.atlas10 = null;
				}


				if(this.atlas6 != null) {
					this.atlas6.unload();
					this.atlas6.clearTextureAtlasSources();
					this.atlas6 = null;
				}
				if(this.atlas7 != null) {
					this.atlas7.unload();
					this.atlas7.clearTextureAtlasSources();
					this.atlas7 = null;
				}
				
				if(this.atlas11 != null) {
					this.atlas11.unload();
					this.atlas11.clearTextureAtlasSources();
					this.atlas11 = null;
				}

				if(this.atlas2 != null) {
					this.atlas2.unload();
					this.atlas2.clearTextureAtlasSources();
					this.atlas2 = null;
				}
				
				if(this.atlas_touch != null) {
					this.atlas_touch.unload();
					this.atlas_touch.clearTextureAtlasSources();
					this.atlas_touch = null;
				}

				if(this.atlas15 != null) {
					this.atlas15.unload();
					this.atlas15.clearTextureAtlasSources();
					this.atlas15 = null;
				}
				if(this.atlas16 != null) {
					this.atlas16.unload();
					this.atlas16.clearTextureAtlasSources();
					this.atlas16 = null;
				}
				if(this.atlas17 != null) {
					this.atlas17.unload();
					this.atlas17.clearTextureAtlasSources();
					this.atlas17 = null;
				}
				if(this.atlas14 != null) {
					this.atlas14.unload();
					this.atlas14.clearTextureAtlasSources();
					this.atlas14 = null;
				}

				
		} 
		else {
				// The atlas is 900 × 720, so each background file must fit at 0, 0. The region is
				// later stretched to the sprite's size.
				this.atlas_bkg = new BitmapTextureAtlas(this.getTextureManager(), 900,
				720, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		 	if(mfore == 0)
		 		this.regionBkg_back=BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.atlas_bkg, this, "winter_snowfall_12.jpg", 0,0);
		 	else if ( mfore == 1) {
		 		this.regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_bkg, this, "winter_snowfall_13.jpg", 0, 0);
		 		}
		 	else if ( mfore == 2) {
		 		this.regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_bkg, this, "winter_snowfall_14.jpg", 0, 0);
		 		}
		 	else if ( mfore == 3) {
		 		this.regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_bkg, this, "winter_snowfall_15.jpg", 0, 0);
		 		}
		 	else if ( mfore == 4) {
		 		this.regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_bkg, this, "winter_snowfall_16.jpg", 0, 0);
		 		}
		 	else if ( mfore == 5) {
		 		this.regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_bkg, this, "winter_snowfall_17.jpg", 0, 0);
		 		}
		 	else if ( mfore == 6) {
		 		this.regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_bkg, this, "winter_snowfall_18.jpg", 0, 0);
		 		}
		 	else if ( mfore == 7) {
		 		this.regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_bkg, this, "winter_snowfall_19.jpg", 0, 0);
		 		}
		 	else if ( mfore == 8) {
		 		this.regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_bkg, this, "winter_snowfall_20.jpg", 0, 0);
		 		}
		 	else if ( mfore == 9) {
		 		this.regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_bkg, this, "winter_snowfall_21.jpg", 0, 0);
		 		}
		 	else {
		 		this.regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_bkg, this, "winter_snowfall_22.jpg", 0, 0);
		 		}
				// Uploads the texture once its single region has been added.
				this.atlas_bkg.load();

					// A 32 × 32 atlas, so each touch texture must fit within it.
					this.atlas_touch = new BitmapTextureAtlas(this.getTextureManager(), 32,
							32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
					
					if (mtouch == 0)
					this.regionTouchShine=BitmapTextureAtlasTextureRegionFactory.createFromAsset(
					this.atlas_touch, this, "touch1.png", 0,0);
					else if (mtouch == 1) 
						this.regionTouchShine = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_touch, this, "touch2.png", 0, 0);
					else 
						this.regionTouchShine = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_touch, this, "touch3.png", 0, 0);

					this.atlas_touch.load();
					
					
					
					// Holds the settings icon. Its region size sets the on-screen size of the
					// button built in LoadResources.
					this.atlas_sett  = new BitmapTextureAtlas(this.getTextureManager(), 64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
					this.region_sett = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_sett, this, "wiodget_icon_settings.png", 0, 0);
					this.atlas_sett.load();
					
					// A 51 × 51 atlas for the particle image. onSharedPreferenceChanged clears and
					// refills it when leaftype changes.
					this.atlas_leaf  = new BitmapTextureAtlas(this.getTextureManager(), 51, 51, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
					if (leaftype == 0)
						this.region_leaf = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_leaf, this, "snow.png", 0, 0);
					else if (leaftype == 1) 
						this.region_leaf = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_leaf, this, "snow_1.png", 0, 0);
					else if (leaftype == 2) 
						this.region_leaf = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_leaf, this, "snow_2.png", 0, 0);
					else if (leaftype == 3) 
						this.region_leaf = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_leaf, this, "snow_3.png", 0, 0);
					else
						this.region_leaf = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_leaf, this, "snow_4.png", 0, 0);
					
					this.atlas_leaf.load();
					
					
					
					
		}
	}
	
	
	/**
	 * With remove true, detaches the sprites built here; with remove false, rebuilds them from the regions
	 * already loaded. Requires mScene and the texture regions to exist.
	 */
	void LoadResources(boolean remove){

		if(remove){
			if(this.spriteBkg_back != null) {
				this.spriteBkg_back.detachSelf();			
				this.spriteBkg_back = null; 
			}

			if(this.touchEffect != null) {
				this.touchEffect.detachSelf();
				this.touchEffect = null; 
			}

			// The touch area is unregistered before the sprite is detached, so the HUD no longer
			// routes taps to a removed button.
			if(this.sprite_sett != null) {
				this.mhud.unregisterTouchArea(this.sprite_sett);
				this.sprite_sett.detachSelf();			
				this.sprite_sett = null; 
			}
			if(this.particlepetals != null) {
				this.particlepetals.detachSelf();			
				this.particlepetals = null; 
			}
		}
		else {
			float widthBkg;
		// In portrait the background is 1.25 times the screen height wide. For 1080 × 1920 that
		// gives 2400 px, about 2.2 screens to pan across. In landscape it is exactly the screen
		// width, which leaves no panning room.
		if(this.screenWidth < this.screenHeight) 
			widthBkg = (this.screenHeight)*1.25f;
		else 
			widthBkg = this.screenWidth;
			this.spriteBkg_back = new Sprite(0, 0, widthBkg, this.screenHeight, this.regionBkg_back,
					this.getVertexBufferObjectManager());
			// z-index 50 for the background, 55 for the touch effect and 70 for the particles.
			// They are attached here in the same order, so they draw in that order.
			spriteBkg_back.setZIndex(50);
			this.mCamera.setBoundsEnabled(true);
			// The x bounds run from 0 to the background width, so the camera centre stays between
			// half a screen and the width minus half a screen: 540 to 1860 for a 1080 px screen
			// over 2400. The y minimum and maximum are equal, so the centre y is held at
			// screenHeight / 2.
			this.mCamera.setBounds(0, this.screenHeight/2, spriteBkg_back.getWidth(), this.screenHeight/2);
			this.mScene.attachChild(spriteBkg_back);
			
			
		 	// touchcolor is passed as the last TouchShine argument. Any value other than 0 to 6
		 	// falls to variant 7.
		 	if(touchOnOff)	{
		 		
				if (touchcolor == 0)
		 		{
		 		touchEffect = new TouchShine(this.screenWidth, regionTouchShine, 
		 				this.getVertexBufferObjectManager(), 0);
		 		touchEffect.setZIndex(55);
		 		this.mScene.attachChild(touchEffect);
		 		}
		 		else if (touchcolor == 1) {
		 			touchEffect = new TouchShine(this.screenWidth, regionTouchShine, 
		 	 				this.getVertexBufferObjectManager(), 1);
		 	 		touchEffect.setZIndex(55);
		 	 		this.mScene.attachChild(touchEffect);
		 		}
		 		else if (touchcolor == 2) {
		 			touchEffect = new TouchShine(this.screenWidth, regionTouchShine, 
		 	 				this.getVertexBufferObjectManager(), 2);
		 	 		touchEffect.setZIndex(55);
		 	 		this.mScene.attachChild(touchEffect);
		 		}
		 		else 	if (touchcolor == 3)
		 		{
		 		touchEffect = new TouchShine(this.screenWidth, regionTouchShine, 
		 				this.getVertexBufferObjectManager(), 3);
		 		touchEffect.setZIndex(55);
		 		this.mScene.attachChild(touchEffect);
		 		}
		 		else if (touchcolor == 4) {
		 			touchEffect = new TouchShine(this.screenWidth, regionTouchShine, 
		 	 				this.getVertexBufferObjectManager(), 4);
		 	 		touchEffect.setZIndex(55);
		 	 		this.mScene.attachChild(touchEffect);
		 		}
		 		else if (touchcolor == 5) {
		 			touchEffect = new TouchShine(this.screenWidth, regionTouchShine, 
		 	 				this.getVertexBufferObjectManager(), 5);
		 	 		touchEffect.setZIndex(55);
		 	 		this.mScene.attachChild(touchEffect);
		 		}
		 		else 	if (touchcolor == 6)
		 		{
		 		touchEffect = new TouchShine(this.screenWidth, regionTouchShine, 
		 				this.getVertexBufferObjectManager(), 6);
		 		touchEffect.setZIndex(55);
		 		this.mScene.attachChild(touchEffect);
		 		}
		 		else {
		 			touchEffect = new TouchShine(this.screenWidth, regionTouchShine, 
		 	 				this.getVertexBufferObjectManager(), 7);
		 	 		touchEffect.setZIndex(55);
		 	 		this.mScene.attachChild(touchEffect);
		 		}
		 	}
		 	
		 	
			// Placed relative to the screen height using integer division. For a height of 1920 it
			// sits at (24, 76), drawn at the icon's own size.
			this.sprite_sett = new Sprite(this.screenHeight / 80, this.screenHeight / 25, this.region_sett.getWidth(),
					this.region_sett.getHeight(), this.region_sett,
					this.getVertexBufferObjectManager()) {

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {

					// Reacts only to the down action, so one tap opens the settings once.
					// Returning true consumes every event inside the button.
					if (pSceneTouchEvent.isActionDown()) {

						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.setClass(getApplicationContext(),
								WallpaperPreference.class);
						// The context here is a service, not an activity, and Android requires
						// FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getApplicationContext().startActivity(intent);
					}
					return true;

				}

				@Override
				protected void onManagedUpdate(final float pSecondsElapsed) {
					super.onManagedUpdate(pSecondsElapsed);
						// Turns one degree per update. The modulo keeps the angle between 0 and
						// 359. The spin speed follows the frame rate.
						this.setRotation((this.getRotation() + 1) % 360);
				}
			};
			
			
			// Without registerTouchArea, the HUD would draw the button but never call
			// onAreaTouched.
			this.mhud.attachChild(sprite_sett);
			this.mhud.registerTouchArea(sprite_sett);
			
			this.mCamera.setHUD(this.mhud);
			
			
			if(petalsOnOff){
				// Needs spriteBkg_back to exist, because the particle layer is sized to the
				// background width as well as the screen.
				this.particlepetals = new ParticlePetals(this.screenWidth, this.screenHeight, this.spriteBkg_back.getWidth(), -10f, 
				   this.region_leaf, this.getVertexBufferObjectManager(), petals_quantity);
				particlepetals.setZIndex(70);
	        	this.mScene.attachChild(particlepetals);
	        	
			}			
		}
	}
	
	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {

		// The per-frame hook is an FPSLogger whose onUpdate is overridden without calling super,
		// so it logs nothing. It only applies the scene changes that onSharedPreferenceChanged has
		// flagged.
		mEngine.registerUpdateHandler(new FPSLogger() {

			@Override 
			public void onUpdate(float pSecondsElapsed) {
				if (mtouchChanged == true ) {
					// Cleared before the values are read, so a change made during the rebuild sets it
					// again and is applied on the next frame.
					mtouchChanged = false;
					// The old effect is removed first. If the touch effect has just been turned
					// off, nothing replaces it and touchEffect stays null.
					if(touchEffect != null) {
						touchEffect.detachSelf();
						touchEffect = null; 
					}
					if (touchOnOff) {
					// Refills the existing 32 × 32 atlas with the texture that mtouch now selects,
					// instead of creating a new atlas.
					if (atlas_touch != null)
						atlas_touch.clearTextureAtlasSources();
		 			if (mtouch == 0)
		 				regionTouchShine=BitmapTextureAtlasTextureRegionFactory.createFromAsset(
		 				atlas_touch, LiveWallpaperService.this, "touch1.png", 0,0);
		 			else if (mtouch == 1) 
						regionTouchShine = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_touch, LiveWallpaperService.this, "touch2.png", 0, 0);
		 				else 
		 				regionTouchShine = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_touch, LiveWallpaperService.this, "touch3.png", 0, 0);

		 				// Uploads the refilled atlas before the new TouchShine uses the region.
		 				atlas_touch.load();

		 				if (touchcolor == 0)
			 		{
			 		touchEffect = new TouchShine(screenWidth, regionTouchShine, 
			 				getVertexBufferObjectManager(), 0);
			 		touchEffect.setZIndex(55);
			 		mScene.attachChild(touchEffect);
			 		}
			 		else if (touchcolor == 1) {
			 			touchEffect = new TouchShine(screenWidth, regionTouchShine, 
			 	 				getVertexBufferObjectManager(), 1);
			 	 		touchEffect.setZIndex(55);
			 	 		mScene.attachChild(touchEffect);
			 		}
			 		else if (touchcolor == 2) {
			 			touchEffect = new TouchShine(screenWidth, regionTouchShine, 
			 	 				getVertexBufferObjectManager(), 2);
			 	 		touchEffect.setZIndex(55);
			 	 		mScene.attachChild(touchEffect);
			 		}
			 		else 	if (touchcolor == 3)
			 		{
			 		touchEffect = new TouchShine(screenWidth, regionTouchShine, 
			 				getVertexBufferObjectManager(), 3);
			 		touchEffect.setZIndex(55);
			 		mScene.attachChild(touchEffect);
			 		}
			 		else if (touchcolor == 4) {
			 			touchEffect = new TouchShine(screenWidth, regionTouchShine, 
			 	 				getVertexBufferObjectManager(), 4);
			 	 		touchEffect.setZIndex(55);
			 	 		mScene.attachChild(touchEffect);
			 		}
			 		else if (touchcolor == 5) {
			 			touchEffect = new TouchShine(screenWidth, regionTouchShine, 
			 	 				getVertexBufferObjectManager(), 5);
			 	 		touchEffect.setZIndex(55);
			 	 		mScene.attachChild(touchEffect);
			 		}
			 		else if (touchcolor == 6) {
			 			touchEffect = new TouchShine(screenWidth, regionTouchShine, 
			 	 				getVertexBufferObjectManager(), 6);
			 	 		touchEffect.setZIndex(55);
			 	 		mScene.attachChild(touchEffect);
			 		}
			 		else {
			 			touchEffect = new TouchShine(screenWidth, regionTouchShine, 
			 	 				getVertexBufferObjectManager(), 7);
			 	 		touchEffect.setZIndex(55);
			 	 		mScene.attachChild(touchEffect);
			 		}
			 			// Attached last, so the scene is sorted to draw it below the particles again.
			 			mScene.sortChildren();


					}



				 
				}
				// Rebuilds the particle layer with the current region_leaf and petals_quantity.
				// This runs after onSharedPreferenceChanged has already reloaded atlas_leaf for a
				// new leaf type.
				if (m_pref_petals == true) {
					m_pref_petals = false;
					if(particlepetals != null) {
						particlepetals.detachSelf();			
						particlepetals = null; 
					}
					if(petalsOnOff){
						
						// Reads spriteBkg_back, so it relies on LoadResources having built the
						// background.
						particlepetals = new ParticlePetals(screenWidth, screenHeight, spriteBkg_back.getWidth(), -10f, 
						    region_leaf, getVertexBufferObjectManager(), petals_quantity);
						particlepetals.setZIndex(70);
			        	mScene.attachChild(particlepetals);
			        	
					}
				}
				return;
			}

			// Left empty, so nothing is cleared when the engine resets its update handlers.
			@Override
			public void reset() {

			}
		});

		// The scene must exist before LoadResources, which attaches every layer to it.
		mScene = new Scene();

		this.LoadResources(false);
		
		
		// Hands the finished scene to the engine. onPopulateScene then adds nothing further.
		pOnCreateSceneCallback.onCreateSceneFinished(mScene);

	}

	@Override
	public void onSurfaceChanged(GLState pGLState,
			final int pWidth, final int pHeight) {
		// Rebuilds only when the size really changes. A rotation from 1080 × 1920 to 1920 × 1080,
		// for example, recomputes the background width, the camera bounds and the button position
		// from the new values.
		if(screenWidth != pWidth || screenHeight != pHeight) {			
			screenWidth = pWidth;
			screenHeight = pHeight;
			LoadResources(true); // Убираем спрайты
			LoadResources(false); // Создаём заново
		}
		// The camera's viewport is resized to the new surface, and the view is recentred toward
		// the middle of the screen, where the bounds clamp it.
		this.mCamera.setSurfaceSize(0, 0, pWidth, pHeight);
		this.mCamera.setCenter(this.screenWidth/2, this.screenHeight/2);
		// Keeps the HUD, and so the settings button, anchored at the screen origin.
		this.mhud.setPosition(0, 0);
		
		super.onSurfaceChanged(pGLState,  pWidth,  pHeight);
	}
	
	@Override
	public void onDestroy() {
		// Stops change callbacks after the service is gone.
		if (mPrefs != null)
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {

		// The scene is already filled in onCreateScene, so this only signals completion.
		pOnPopulateSceneCallback.onPopulateSceneFinished();
		
	}

	/**
	 * The key is ignored. Every value is re-read and compared with its field, so onCreateResources
	 * can call this with an empty key and nothing changes.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp,
			String key) {
				int m_fore = Integer.parseInt(sp.getString("forePref", "0"));
				int m_touchcolor = Integer.parseInt(sp.getString("touchcolor", "0"));
				int m_touchtype = Integer.parseInt(sp.getString("touchPref", "0"));
			    boolean m_petals = sp.getBoolean("weedpref", true);
			    boolean m_touch_OnOff = sp.getBoolean("touchonoff", true);
			    int m_petals_quantity = Integer.parseInt(sp.getString("weedquantity", "1"));
			    int m_leaftype = Integer.parseInt(sp.getString("leaftype", "0"));
			    
			    // A new leaf type refills atlas_leaf in place and flags a particle rebuild. The
			    // existing particle layer was built with the old region.
			    if (leaftype != m_leaftype) {
			    	leaftype = m_leaftype;

					if(this.atlas_leaf != null) 
						this.atlas_leaf.clearTextureAtlasSources();

					if (leaftype == 0)
						this.region_leaf = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_leaf, this, "snow.png", 0, 0);
					else if (leaftype == 1) 
						this.region_leaf = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_leaf, this, "snow_1.png", 0, 0);
					else if (leaftype == 2) 
						this.region_leaf = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_leaf, this, "snow_2.png", 0, 0);
					else if (leaftype == 3) 
						this.region_leaf = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_leaf, this, "snow_3.png", 0, 0);
					else
						this.region_leaf = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas_leaf, this, "snow_4.png", 0, 0);
					
					this.atlas_leaf.load();
			    	m_pref_petals = true;
			    }
			    
			    // Only flags the change. The per-frame handler removes the effect or builds it
			    // again.
			    if(touchOnOff != m_touch_OnOff) {
			    	touchOnOff = m_touch_OnOff;
					mtouchChanged = true;
			    }
			    
			// Reloading atlas_bkg in place changes what the existing background sprite shows without
			// rebuilding it.
			if(mfore != m_fore) {       
				mfore = m_fore;				
				
				if(atlas_bkg != null)
				atlas_bkg.clearTextureAtlasSources();
			 	if(mfore == 0) 
			 		regionBkg_back=BitmapTextureAtlasTextureRegionFactory.createFromAsset(
					atlas_bkg, this, "winter_snowfall_12.jpg", 0,0);
			 	else if ( mfore == 1) {
			 		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_bkg, this, "winter_snowfall_13.jpg", 0, 0);
			 		}
			 	else if ( mfore == 2) {
			 		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_bkg, this, "winter_snowfall_14.jpg", 0, 0);
			 		}
			 	else if ( mfore == 3) {
			 		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_bkg, this, "winter_snowfall_15.jpg", 0, 0);
			 		}
			 	else if ( mfore == 4) {
			 		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_bkg, this, "winter_snowfall_16.jpg", 0, 0);
			 		}
			 	else if ( mfore == 5) {
			 		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_bkg, this, "winter_snowfall_17.jpg", 0, 0);
			 		}
			 	else if ( mfore == 6) {
			 		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_bkg, this, "winter_snowfall_18.jpg", 0, 0);
			 		}
			 	else if ( mfore == 7) {
			 		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_bkg, this, "winter_snowfall_19.jpg", 0, 0);
			 		}
			 	else if ( mfore == 8) {
			 		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_bkg, this, "winter_snowfall_20.jpg", 0, 0);
			 		}
			 	else if ( mfore == 9) {
			 		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_bkg, this, "winter_snowfall_21.jpg", 0, 0);
			 		}
			 	else {
			 		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_bkg, this, "winter_snowfall_22.jpg", 0, 0);
			 		}
				atlas_bkg.load();
			}
			
			// Only the index changes here. The per-frame handler reloads atlas_touch with the
			// matching texture.
			if(mtouch != m_touchtype) {
				mtouch = m_touchtype;
				mtouchChanged = true;
			}
			// The colour is applied when the per-frame handler builds a new TouchShine with this
			// variant.
			if(touchcolor != m_touchcolor) {
				touchcolor = m_touchcolor;
				mtouchChanged = true;
			}
			// Turning petals on or off is applied on the next frame by the per-frame handler.
			if(petalsOnOff != m_petals) {
				petalsOnOff = m_petals;
				m_pref_petals = true;
			}
			// A new quantity only takes effect once the particle layer is rebuilt, so the rebuild
			// is flagged.
			if(petals_quantity != m_petals_quantity){
				petals_quantity = m_petals_quantity;
				m_pref_petals = true;
			}
	}
	


}
