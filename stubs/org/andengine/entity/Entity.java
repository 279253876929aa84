/* Stand-in for AndEngine (not its code): a node of the scene tree, with position, rotation, colour, z index and
 * children; a frame's update reaches every child's onManagedUpdate. */
package org.andengine.entity;

import java.util.ArrayList;
import java.util.List;

public class Entity {

	private final List<Entity> mChildren = new ArrayList<>();
	private Entity mParent;
	private float mX, mY, mRotation;
	private float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	private int mZIndex;

	public Entity() {
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public void attachChild(final Entity pEntity) {
		// Here an entity that already has a parent is moved to this one, whereas AndEngine's
		// attachChild throws IllegalStateException for such an entity.
		pEntity.detachSelf();
		pEntity.mParent = this;
		this.mChildren.add(pEntity);
	}

	public boolean detachSelf() {
		if (this.mParent == null)
			return false;
		this.mParent.mChildren.remove(this);
		this.mParent = null;
		return true;
	}

	public Entity getParent() {
		return this.mParent;
	}

	public int getChildCount() {
		return this.mChildren.size();
	}

	public Entity getChildByIndex(final int pIndex) {
		return this.mChildren.get(pIndex);
	}

	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	public void sortChildren() {
		this.mChildren.sort((a, b) -> Integer.compare(a.mZIndex, b.mZIndex));
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getRotation() {
		return this.mRotation;
	}

	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	public float getGreen() {
		return this.mGreen;
	}

	public float getBlue() {
		return this.mBlue;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public float getAlpha() {
		return this.mAlpha;
	}

	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	public void onUpdate(final float pSecondsElapsed) {
		this.onManagedUpdate(pSecondsElapsed);
	}

	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (int i = 0; i < this.mChildren.size(); i++)
			this.mChildren.get(i).onUpdate(pSecondsElapsed);
	}
}
