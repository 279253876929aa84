/* Stand-in for AndEngine (not its code): the screen orientation an EngineOptions names. */
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_FIXED
}
