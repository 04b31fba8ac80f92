/*
 * Wraps UTF-8 conversions for byte arrays, print streams and readers, turning the checked
 * UnsupportedEncodingException into a RuntimeException.
 */
package com.briverex.core.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class Utf8Converter {

	public static byte[] toUtf8Bytes(String string) {
		try {
			return string.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static PrintStream utf8PrintStream(OutputStream outputStream) {
		try {
			// Auto-flush is off, so callers must flush or close the stream for buffered output to
			// reach outputStream.
			return new PrintStream(outputStream, false, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static Reader utf8Reader(InputStream inputStream) {
		try {
			return new InputStreamReader(inputStream, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

}
