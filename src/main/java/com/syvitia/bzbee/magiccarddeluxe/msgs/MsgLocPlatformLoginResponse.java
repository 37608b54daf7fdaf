/*
 * Builds the engine's login-response payload and serializes it with DataOutputStream.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 10037: the login's result (1 success, 3 failure), account, token and message, an int
 * and three strings as RawDataInputStream reads them; a null string goes as an empty one.
 */
public class MsgLocPlatformLoginResponse {
	public static final int MSG_ID = 10037;

	private final int m_result;
	private final String m_account;
	private final String m_token;
	private final String m_msg;

	public MsgLocPlatformLoginResponse(int result, String account, String token, String msg) {
		m_result = result;
		m_account = account;
		m_token = token;
		m_msg = msg;
	}

	public byte[] toBytes() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			// Layout is a 4-byte big-endian int, then each string as a 2-byte length followed by
			// its modified UTF-8 bytes; result 1 with account "ab" and an empty token and msg
			// gives 4+4+2+2 = 12 bytes.
			out.writeInt(m_result);
			out.writeUTF(m_account == null ? "" : m_account);
			out.writeUTF(m_token == null ? "" : m_token);
			out.writeUTF(m_msg == null ? "" : m_msg);
		} catch (IOException e) {
			// A string longer than 65535 encoded bytes makes writeUTF throw; the byte array stream
			// itself never does.
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}
}
