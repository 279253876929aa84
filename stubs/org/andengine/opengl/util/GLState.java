/* Stand-in for AndEngine (not its code): the GL state handed to surface changes; nothing is rendered, so it is empty. */
package org.andengine.opengl.util;

public class GLState {
}
