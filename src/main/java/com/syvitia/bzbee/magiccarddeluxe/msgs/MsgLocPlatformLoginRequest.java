/*
 * Parses the account name from a message's bytes as one writeUTF string.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;

import java.io.IOException;

/**
 * Message 10036: the engine asks for a login with the account name it carries.
 */
public class MsgLocPlatformLoginRequest {
	public String m_account;

	public MsgLocPlatformLoginRequest(RawDataInputStream rawData) {
		try {
			m_account = rawData.readUTF();
		} catch (IOException e) {
			// Too few bytes or a bad encoding surface as an unchecked exception, so no half-built
			// request is left behind.
			throw new IllegalArgumentException("malformed login request", e);
		}
	}
}
