/*
 * Wraps a byte array as a DataInputStream; reading past its end throws EOFException.
 */
package com.syvitia.bzbee.magiccarddeluxe.utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Reads a message's bytes: ints big-endian, strings as DataOutputStream.writeUTF writes them.
 */
public class RawDataInputStream extends DataInputStream {
	public RawDataInputStream(byte[] data) {
		super(new ByteArrayInputStream(data));
	}
}
