/* Stand-in for AndEngine (not its code): the texture manager that atlases are made with; nothing is uploaded, so it is empty. */
package org.andengine.opengl.texture;

public class TextureManager {
}
