/* Stand-in for AndEngine (not its code): texture filtering options; nothing is rendered, so they are names only. */
package org.andengine.opengl.texture;

public enum TextureOptions {
	/**
	 * AndEngine's TextureOptions constants carry GL filter and wrap settings; this one carries
	 * none.
	 */
	BILINEAR_PREMULTIPLYALPHA
}
