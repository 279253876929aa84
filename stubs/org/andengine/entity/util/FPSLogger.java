/* Stand-in for AndEngine (not its code): an update handler; this one logs nothing, subclasses give its work. */
package org.andengine.entity.util;

import org.andengine.engine.handler.IUpdateHandler;

public abstract class FPSLogger implements IUpdateHandler {
}
