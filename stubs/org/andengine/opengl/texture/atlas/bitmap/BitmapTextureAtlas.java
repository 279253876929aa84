/* Stand-in for AndEngine (not its code): a texture of a fixed size holding the images placed in it, listed by
 * their asset paths. Nothing is uploaded, so load and unload have nothing to do. */
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas {

	private final int mWidth, mHeight;
	private final List<String> mSources = new ArrayList<>();

	/**
	 * The manager and options are ignored here, while AndEngine's atlas keeps both for loading.
	 */
	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight,
			final TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	public List<String> getSources() {
		return this.mSources;
	}

	public void clearTextureAtlasSources() {
		this.mSources.clear();
	}

	public void load() {
	}

	public void unload() {
	}
}
