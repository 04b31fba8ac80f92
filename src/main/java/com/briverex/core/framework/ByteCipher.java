package com.briverex.core.framework;

/**
 * Returned by FrameworkBackend.getImageTools. shrink scales an image down to at most maxPixels
 * pixels, and overlay draws overlayImage over image.
 */
public interface ByteCipher {
	byte[] shrink(byte[] image, int maxPixels);

	byte[] overlay(byte[] image, byte[] overlayImage);
}
