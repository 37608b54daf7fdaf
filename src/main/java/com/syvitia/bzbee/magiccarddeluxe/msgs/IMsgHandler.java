/*
 * Subclasses implement setup against the game activity and cleanup; MsgMgr calls their registered
 * public methods by name.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.MagicCardDeluxe;

/**
 * A handler of engine messages, set going by the game's activity and ended with it.
 */
public abstract class IMsgHandler {
	public abstract boolean initialize(MagicCardDeluxe activity);

	public abstract void terminate();
}
