/* Stand-in for AndEngine (not its code): a resolution policy; nothing is rendered, so it only holds its place. */
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {

	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
