package ImageHandler;

/**
 * Rewrites every element of rgb in place with a new top (alpha) byte.
 */
public class ImageEffect {

	/**
	 * Sets alpha value of image.
	 */
	public static void blend(int rgb[], int alpha, int transparentColor,
			int opaqueColor) {
		int l = rgb.length;
		for (int i = 0; i < l; i++) {
			int cc = 0;
			// Masking drops the old alpha byte, so the colour tests and the result use only the
			// RGB bits.
			int c = rgb[i] & 0xffffff;
			if (transparentColor == c) { // set alpha according to our
											// specification.
				cc = 0;
			} else if (opaqueColor == c) {
				cc = 0xff000000;
			} else if (alpha > 0) {
				cc = (alpha << 24);
			}
			// c has no top byte set, so the sum places cc as the alpha byte.
			rgb[i] = c + cc;
		}
	}

	/**
	 * Sets alpha value of image without any transparent or opaque colour.
	 */
	public static void blend(int rgb[], int alpha) {
		// 0xffffffff never equals a masked 24-bit pixel, so no pixel is forced transparent or
		// opaque.
		blend(rgb, alpha, 0xffffffff, 0xffffffff);
	}

}
