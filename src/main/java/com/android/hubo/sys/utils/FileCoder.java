/*
 * Reversibly transforms file bytes with a text key. Encoding adds a marker of SELF_SYMBOL_LEN
 * bytes in front, then adds to each byte the key character at the same position modulo the key
 * length, cut to a byte. Decoding checks the marker, removes it and subtracts the same values.
 * Because byte arithmetic wraps modulo 256, decoding restores the exact input. A null or empty key
 * leaves content unchanged, and the marker stops content from being encoded twice.
 */
package com.android.hubo.sys.utils;

import com.android.hubo.sys.tools.FileTools;

import java.io.File;

public class FileCoder {
	public static byte[] GetEncodeContent(String file, String Key) {
		return GetEncodeContent(FileTools.BinaryRead(file), Key);
	}

	public static byte[] GetEncodeContent(byte[] content, String Key) {
		if (Key == null || Key.length() == 0) {
			return content;
		}

		// Plain content that already begins with the marker bytes is returned unchanged as well.
		if (IsEncoded(content)) {
			return content;
		}

		byte[] newC = new byte[content.length + SELF_SYMBOL_LEN];
		SetAsEncoded(newC);

		int Keylen = Key.length();
		char[] KeyC = Key.toCharArray();

		for (int n = 0; n < content.length; ++n) {
			// With key "ab" and bytes {1,2,3}, the added values are 97, 98 and 97, so the body
			// becomes {98,100,100}.
			byte c = (byte) KeyC[n % Keylen];
			newC[SELF_SYMBOL_LEN + n] = (byte) (content[n] + c);
		}

		return newC;
	}

	public static byte[] GetDecodeContent(String file, String Key) {
		return GetDecodeContent(FileTools.BinaryRead(file), Key);
	}

	public static byte[] GetDecodeContent(byte[] content, String Key) {
		// Content no longer than the marker cannot hold an encoded body and is returned as is.
		if (content == null || content.length <= SELF_SYMBOL_LEN) {
			return content;
		}

		if (Key == null || Key.length() == 0) {
			return content;
		}

		if (!IsEncoded(content)) {
			return content;
		}

		byte[] newC = new byte[content.length - SELF_SYMBOL_LEN];

		int Keylen = Key.length();
		char[] KeyC = Key.toCharArray();

		// Uses n minus the marker length as the key index, so each byte gets the same key
		// character it got during encoding.
		for (int n = SELF_SYMBOL_LEN; n < content.length; ++n) {
			byte c = (byte) KeyC[(n - SELF_SYMBOL_LEN) % Keylen];
			newC[n - SELF_SYMBOL_LEN] = (byte) (content[n] - c);
		}

		return newC;
	}

	/**
	 * Works in place: the whole file is read into memory before the same path is deleted and
	 * rewritten.
	 */
	public static boolean Encode(String file, String Key) {
		return Encode(file, file, Key);
	}

	public static boolean Encode(String src, String des, String Key) {
		byte[] b = GetEncodeContent(src, Key);

		// A null result means the source could not be read, and the destination is left untouched.
		if (b == null) {
			return false;
		}

		new File(des).delete();
		return FileTools.Write(des, b);
	}

	public static boolean Decode(String file, String Key) {
		return Decode(file, file, Key);
	}

	public static boolean Decode(String src, String des, String Key) {
		byte[] b = GetDecodeContent(src, Key);

		if (b == null) {
			return false;
		}

		new File(des).delete();
		return FileTools.Write(des, b);
	}

	// Marker written in front of encoded content
	static final String SELF_SYMBOL = "fcdr";
	static final int SELF_SYMBOL_LEN = SELF_SYMBOL.length();

	static boolean IsEncoded(byte[] content) {
		if (content.length < SELF_SYMBOL.length()) {
			return false;
		}
		// Decodes the prefix with the platform default charset before comparing it with the
		// marker.
		String start = new String(content, 0, SELF_SYMBOL.length());
		return start.startsWith(SELF_SYMBOL);
	}

	static void SetAsEncoded(byte[] content) {
		for (int n = 0; n < SELF_SYMBOL_LEN; ++n) {
			content[n] = (byte) SELF_SYMBOL.charAt(n);
		}
	}
}
