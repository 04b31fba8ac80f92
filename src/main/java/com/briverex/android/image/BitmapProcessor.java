package com.briverex.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.briverex.core.framework.ByteCipher;

import java.io.ByteArrayOutputStream;

/**
 * ByteCipher over image bytes. overlay draws one image over another, and shrink shrinks an image to
 * a pixel budget; both return PNG.
 */
public class BitmapProcessor implements ByteCipher {

  public byte[] toPng(Bitmap bitmap) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // PNG is lossless, so the quality value 100 is ignored.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
    return baos.toByteArray();
  }

  @Override
  public byte[] overlay(byte[] image, byte[] overlayImage) {
    // An empty overlay image returns the input bytes unchanged, not re-encoded as PNG.
    if (overlayImage.length == 0) return image;
    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    // Mutable, so the Canvas below can draw onto the decoded bitmap.
    bitmapOptions.inMutable = true;
    Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, bitmapOptions);
    Bitmap overlayBitmap = BitmapFactory.decodeByteArray(overlayImage, 0, overlayImage.length);
    Canvas canvas = new Canvas(bitmap);
    // The overlay image is drawn at the top-left corner, unscaled.
    canvas.drawBitmap(overlayBitmap, 0, 0, null);
    return toPng(bitmap);
  }

  @Override
  public byte[] shrink(byte[] source, int maxPixel) {
    // The first decode only subsamples toward about sqrt(maxPixel) per side, e.g. 1,000,000 gives
    // 1000. The exact fit is computed below.
    int initialSample = (int) Math.sqrt(maxPixel);
    Bitmap bitmap = decodeScaled(source, initialSample, initialSample);

    int numberOfPixels = bitmap.getWidth() * bitmap.getHeight();
    int newWidth;
    int newHeight;
    if (numberOfPixels > maxPixel) {
      // Both sides use one factor, so the aspect ratio is kept. E.g. 3000x2000 is 6,000,000 px;
      // with maxPixel 1,500,000 the factor is 2, giving 1500x1000.
      double factor = Math.sqrt((double) numberOfPixels / maxPixel);
      // now we know how much we must scale
      newWidth = (int) (bitmap.getWidth() / factor);
      newHeight = (int) (bitmap.getHeight() / factor);
    } else {
      newWidth = bitmap.getWidth();
      newHeight = bitmap.getHeight();
    }
    return scaleBitmap(bitmap, newWidth, newHeight);
  }

  /**
   * Calculate an inSampleSize for use in a {@link (BitmapFactory.Options)} object when decoding
   * bitmaps using the decode* methods from {@link (BitmapFactory)}. This implementation calculates
   * the closest inSampleSize that is a power of 2 and will result in the final decoded bitmap
   * having a width and height equal to or larger than the requested width and height.
   */
  private int calculateSampleSize(BitmapFactory.Options bitmapOptions,
                                  int requestedWidth, int requestedHeight) {
    // Raw height and width of image
    final int actualHeight = bitmapOptions.outHeight;
    final int actualWidth = bitmapOptions.outWidth;

    int sampleSize = 1;

    // E.g. 4000x3000 with 1000x1000 requested: the halves are 2000 and 1500; the loop stops at 2,
    // because 1500/2 = 750 < 1000.
    if (actualHeight > requestedHeight || actualWidth > requestedWidth) {

      final int halfHeight = actualHeight / 2;
      final int halfWidth = actualWidth / 2;

      // Calculate the largest inSampleSize value that is a power of 2 and keeps both
      // actual height and width larger than the requested height and width.
      while ((halfHeight / sampleSize) >= requestedHeight
          && (halfWidth / sampleSize) >= requestedWidth) {
        sampleSize *= 2;
      }
    }

    return sampleSize;
  }

  private Bitmap decodeScaled(byte[] data, int reqWidth, int reqHeight) {
    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    // The bounds-only pass reads size and mime type without allocating pixels.
    bitmapOptions.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(data, 0, data.length, bitmapOptions);

    // A null mime type means BitmapFactory cannot decode these bytes.
    if (bitmapOptions.outMimeType == null) {
      throw new RuntimeException("Could not recognize picture");
    }
    bitmapOptions.inSampleSize = calculateSampleSize(bitmapOptions, reqWidth, reqHeight);

    bitmapOptions.inJustDecodeBounds = false;
    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bitmapOptions);
    if (bitmap == null)
      throw new RuntimeException("Could not make bitmap, probably out of memory");
    return bitmap;
  }

  private byte[] scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
    // filter false gives nearest-neighbour scaling.
    return toPng(Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false));
  }

}
