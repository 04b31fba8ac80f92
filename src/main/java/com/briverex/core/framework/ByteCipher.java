package com.briverex.core.framework;

/**
 * Returned by FrameworkBackend.getCrypto. The meaning of direction is left to implementations.
 */
public interface ByteCipher {
	byte[] encode(byte[] message, int direction);

	byte[] sign(byte[] keyBytes, byte[] bytes);
}
