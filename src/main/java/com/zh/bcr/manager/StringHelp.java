/*
 * Gives the engine NUL-terminated bytes and reads its buffers as GBK, Big5, ISO-8859-1 or
 * Shift_JIS, all through one shared NUL scan.
 */
package com.zh.bcr.manager;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Strings to and from the engine's bytes. The engine takes NUL-terminated strings; the bytes it
 * gives back end at the first NUL.
 */
public class StringHelp {

	public static byte[] convertUnicodeToAscii(String str)
	{
		byte[] bytes = str.getBytes();
		// Uses the platform's default charset; the extra zero byte from copyOf is the terminator,
		// so "ab" becomes 97, 98, 0.
		return Arrays.copyOf(bytes, bytes.length + 1);
	}

	// UTF-16LE with a two-byte NUL
	public static byte[] convertToUnicode(String str)
	{
		byte[] bytes = str.getBytes(StandardCharsets.UTF_16LE);
		return Arrays.copyOf(bytes, bytes.length + 2);
	}

	public static String convertGbkToUnicode(byte[] str)
	{
		return decode(str, Charset.forName("GBK"));
	}

	public static String convertBig5ToUnicode(byte[] str)
	{
		return decode(str, Charset.forName("Big5"));
	}

	public static String convertAscIIToUnicode(byte[] str)
	{
		return decode(str, StandardCharsets.ISO_8859_1);
	}

	public static String convertAscIIToUnicodeJP(byte[] str)
	{
		return decode(str, Charset.forName("Shift_JIS"));
	}

	// the bytes up to the first NUL
	private static String decode(byte[] str, Charset charset)
	{
		int len = 0;
		while (len < str.length && str[len] != 0) len++;
		return new String(str, 0, len, charset);
	}
}
