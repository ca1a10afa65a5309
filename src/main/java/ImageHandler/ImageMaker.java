package ImageHandler;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class provide some utility methods to manipulate images
 */
public class ImageMaker {
	/**
	 * private constructor. To disable the creation of this class.
	 */
	private ImageMaker () {
		// do nothing
	}

	 
	/**
	 * Creates a scaled thumbnail from encoded image data.
	 * 
	 * @param imageData the encoded image
	 * @param thumbWidth the width of the thumbnail
	 * @return the immutable thumbnail image
	 */
	public static Image makeThumb(byte[] imageData, int thumbWidth) {

		// Decodes the encoded data first, because scaling needs a drawable source image.
		Image image = Image.createImage(imageData, 0, imageData.length);
		int width, height;

		width = image.getWidth();
		height = image.getHeight();

		int thumbHeight = -1;

		// The height keeps the source aspect ratio; for example, a 320x240 source at width 80
		// gives 80*240/320 = 60.
		if (thumbHeight == -1)
			thumbHeight = thumbWidth * height / width;

		Image thumb = Image.createImage(thumbWidth, thumbHeight);

		Graphics g = thumb.getGraphics();

		for (int y = 0; y < thumbHeight; y++) {
			for (int x = 0; x < thumbWidth; x++) {
				// The 1x1 clip plus the offset draw copies source pixel (x*width/thumbWidth,
				// y*height/thumbHeight) into (x, y). For example, x=10, width 320, thumbWidth 80
				// gives dx = 10-40 = -30.
				g.setClip(x, y, 1, 1);
				int dx = x - (x * width / thumbWidth);
				int dy = y - (y * height / thumbHeight);
				g.drawImage(image, dx, dy, Graphics.LEFT | Graphics.TOP);
			}
		}
		// Returns an immutable copy of the mutable drawing buffer.
		return Image.createImage(thumb);
	}
	
	
	/**
	 * Creates a scaled thumbnail from an image.
	 * 
	 * @param image the source image
	 * @param thumbWidth the width of the thumbnail
	 * @return the immutable thumbnail image
	 */
	public static Image makeThumb(Image image, int thumbWidth) {

		// Uses the same per-pixel sampling as the byte-array version, without decoding.
		int width, height;

		width = image.getWidth();
		height = image.getHeight();

		int thumbHeight = -1;

		if (thumbHeight == -1)
			thumbHeight = thumbWidth * height / width;

		Image thumb = Image.createImage(thumbWidth, thumbHeight);

		Graphics g = thumb.getGraphics();

		for (int y = 0; y < thumbHeight; y++) {
			for (int x = 0; x < thumbWidth; x++) {
				g.setClip(x, y, 1, 1);
				int dx = x - (x * width / thumbWidth);
				int dy = y - (y * height / thumbHeight);
				g.drawImage(image, dx, dy, Graphics.LEFT | Graphics.TOP);
			}
		}
		return Image.createImage(thumb);
	}

}
