/*
 * Gives the scene a single touch(x, y) hook, so an effect such as TouchShine can be swapped by
 * subclass.
 */
package com.raltetia.snow.wallpaper;

import org.andengine.entity.Entity;

/**
 * A touch effect: an entity that the scene holds and that answers touches at scene points.
 */
public abstract class Touch extends Entity {

	public abstract void touch(float x, float y);
}
