/* Stand-in for AndEngine (not its code): something the Engine runs once a frame. */
package org.andengine.engine.handler;

public interface IUpdateHandler {

	void onUpdate(float pSecondsElapsed);

	void reset();
}
