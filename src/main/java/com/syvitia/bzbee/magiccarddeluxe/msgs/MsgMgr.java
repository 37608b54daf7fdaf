/*
 * Keeps one handler and one method name per message id. Each incoming message is dispatched by
 * reflection with a fresh RawDataInputStream over its bytes. Outgoing login responses go straight
 * to GameEngine.onMessage.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import android.util.Log;

import com.syvitia.bzbee.magiccarddeluxe.engine.GameEngine;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries messages between the engine and the Java handlers. A handler registers a method by
 * name, with the parameters (int msgId, RawDataInputStream rawData), for a message id.
 */
public class MsgMgr {
	public final static String TAG = "MsgMgr";

	private static MsgMgr s_Instance = new MsgMgr();
	private final Map<Integer, IMsgHandler> m_handlers = new HashMap<Integer, IMsgHandler>();
	private final Map<Integer, String> m_methods = new HashMap<Integer, String>();

	public static MsgMgr getInstance() {
		return s_Instance;
	}

	/**
	 * A second registration for the same id replaces both the handler and the method name.
	 */
	public synchronized void registerMessage(int msgId, IMsgHandler handler, String methodName) {
		m_handlers.put(msgId, handler);
		m_methods.put(msgId, methodName);
	}

	/**
	 * The engine posts its messages here. Returns false when no handler took the message.
	 */
	public boolean onMessage(int msgId, byte[] data) {
		IMsgHandler handler;
		String methodName;
		// Only the lookup holds the lock; the handler method runs outside it.
		synchronized (this) {
			handler = m_handlers.get(msgId);
			methodName = m_methods.get(msgId);
		}
		if (handler == null) {
			Log.w(TAG, "no handler for message " + msgId);
			return false;
		}
		try {
			// getMethod finds only public methods, inherited ones included, whose parameters are
			// exactly (int, RawDataInputStream); a missing method, or one that throws, lands in
			// the catch and returns false.
			handler.getClass().getMethod(methodName, int.class, RawDataInputStream.class)
					.invoke(handler, msgId, new RawDataInputStream(data));
			return true;
		} catch (Exception e) {
			Log.e(TAG, "message " + msgId + " failed in " + methodName, e);
			return false;
		}
	}

	public void sendMessage(MsgLocPlatformLoginResponse msg) {
		// The payload is the response's toBytes, always sent under MSG_ID 10037.
		GameEngine.onMessage(MsgLocPlatformLoginResponse.MSG_ID, msg.toBytes());
	}
}
