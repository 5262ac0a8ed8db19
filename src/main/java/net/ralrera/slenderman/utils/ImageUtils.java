/*
 * Makes greyscale copies of bitmaps.
 */
package net.ralrera.slenderman.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ImageUtils {

	/**
	 * Returns a grey copy of the image: each pixel takes its luminance, alpha kept.
	 */
	public Bitmap convertColorIntoBlackAndWhiteImage(Bitmap image) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[width * height];
		image.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			// The weights sum to 1000, so grey stays within 0..255. For example, pure red 255
			// gives 255*299/1000 = 76.
			int grey = (Color.red(pixels[i]) * 299 + Color.green(pixels[i]) * 587 + Color.blue(pixels[i]) * 114) / 1000;
			pixels[i] = Color.argb(Color.alpha(pixels[i]), grey, grey, grey);
		}
		// The result is a new ARGB_8888 bitmap, so the input is left unchanged.
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}
}
