/* Stand-in for AndEngine (not its code): places an image from the app's assets in an atlas, at the image's real
 * size, and refuses one that does not fit. */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.ITextureRegion;

public final class BitmapTextureAtlasTextureRegionFactory {

	private static String sAssetBasePath = "";

	private BitmapTextureAtlasTextureRegionFactory() {
	}

	public static void setAssetBasePath(final String pAssetBasePath) {
		// Unlike AndEngine, which throws IllegalStateException unless the path is empty or ends in
		// a slash, this stub stores any path.
		sAssetBasePath = pAssetBasePath;
	}

	public static ITextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
			final String pAssetPath, final int pTextureX, final int pTextureY) {
		final String path = sAssetBasePath + pAssetPath;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(path)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Cannot read " + path, e);
		}
		final float width = options.outWidth;
		final float height = options.outHeight;
		if (pTextureX + width > pBitmapTextureAtlas.getWidth() || pTextureY + height > pBitmapTextureAtlas.getHeight())
			throw new IllegalArgumentException(path + " does not fit its atlas at " + pTextureX + ", " + pTextureY);
		pBitmapTextureAtlas.getSources().add(path);
		// The region gives only size and atlas, with no position or texture coordinates.
		return new ITextureRegion() {
			@Override
			public float getWidth() {
				return width;
			}

			@Override
			public float getHeight() {
				return height;
			}

			@Override
			public BitmapTextureAtlas getTexture() {
				return pBitmapTextureAtlas;
			}
		};
	}
}
