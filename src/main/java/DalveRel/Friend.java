/*
 * Holds one community entry (sender, owner, prefix, description) and draws it as a list row 30
 * pixels high, or 60 when selected. Construction loads a default image when none is given, then
 * derives a 30-pixel-high thumbnail and a blended copy of it; rows are drawn with images only when
 * all three exist.
 */
package DalveRel;

import ImageHandler.ImageEffect;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Friend {
	private Image thumbSmall;
	private Image thumbLarge;
	private Image thumbSmall_half_trans;
	private String description;
	private String SenderName;
	private String prefix;
	private String OwnerName;

	/**
	 * Set by init only when all three images exist; otherwise paint shows a text notice instead.
	 */
	private boolean initialized = false;
	/**
	 * Row height that FriendsCanvas uses to stack rows; setSelected keeps it in step with
	 * selected.
	 */
	private int maxheight;
	private boolean selected = false;
	/**
	 * Offset of the description line below the sender line in paint.
	 */
	private int fontsize;

	private int[] rawInt;

	public Friend(String sender, String description, String owner,
			String prefix, Image thumb_large) {
		super();

		this.SenderName = sender;
		this.OwnerName = owner;
		this.description = description;
		this.thumbLarge = thumb_large;
		this.prefix = prefix;
		maxheight = 30;
		fontsize = Font.getDefaultFont().getBaselinePosition();
		init();
	}

	public void init() {
		if (thumbLarge == null) {
			try {
				// When the friend does not have image initialize it with the
				// default
				thumbLarge = Image.createImage("/friend.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (thumbLarge != null) {
			thumbSmall = createThumbnail(thumbLarge);
		}
		if (thumbSmall != null) {
			thumbSmall_half_trans = makeTransparent(thumbSmall);
		}
		if (thumbSmall != null & thumbLarge != null
				& thumbSmall_half_trans != null) {
			initialized = true;
		}

	}

	public String getPrefix() {
		return prefix;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		maxheight = selected ? 60 : 30;
	}

	public void paint(Graphics g, int x, int y, int w, int h) {

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		if (initialized) {
			// The images are available
			if (selected) {
				// The selected row shows the full-size image on a blue fill with white text.
				g.setColor(0x003957d5);
				g.fillRect(0, y, w, maxheight);
				g.setColor(0x00ffffff);
				g.drawImage(thumbLarge, 0, y, Graphics.LEFT | Graphics.TOP);
				g.drawString(SenderName, thumbLarge.getWidth() + 2, y,
						Graphics.LEFT | Graphics.TOP); // hardcoded
				g.drawString(description, thumbLarge.getWidth(), y + fontsize,
						Graphics.LEFT | Graphics.TOP);

			} else {
				// Unselected rows show the blended thumbnail on white with black text.
				g.setColor(0x00ffffff);
				g.fillRect(0, y, w, maxheight);
				g.setColor(0x00000000);
				g.drawImage(thumbSmall_half_trans, 0, y, Graphics.LEFT
						| Graphics.TOP);
				g.drawString(SenderName, thumbSmall_half_trans.getWidth() + 2,
						y, Graphics.LEFT | Graphics.TOP); // hardcoded
				g.drawString(description, thumbSmall_half_trans.getWidth(), y
						+ fontsize, Graphics.LEFT | Graphics.TOP);
			}
		} else {
			// The images could not be loaded
			g.drawString("Cannot connnect to server or initialize the images",
					w / 2, y, Graphics.HCENTER | Graphics.BASELINE);
		}
	}

	public int getMaxHeight() {
		return maxheight;
	}

	/**
	 * Scales to 30 pixels high, keeping the aspect ratio, by nearest-pixel sampling: for each
	 * target pixel the clip is narrowed to that pixel and the whole source is drawn shifted so the
	 * wanted source pixel lands there. A 60×60 source gives 30×30, and target x = 10 takes source
	 * x = 20, drawn at dx = −10.
	 */
	private Image createThumbnail(Image image) {

		int sourceWidth = image.getWidth();
		int sourceHeight = image.getHeight();

		int thumbWidth = -1; // -1 means, this is to be filled up in relation
		// to thumbHeight
		// this is how the thumbnail should look like
		int thumbHeight = 30;

		if (thumbWidth == -1) {
			thumbWidth = (thumbHeight * sourceWidth) / sourceHeight;
		}

		Image thumb = Image.createImage(thumbWidth, thumbHeight);
		Graphics g = thumb.getGraphics();

		for (int y = 0; y < thumbHeight; y++) {
			for (int x = 0; x < thumbWidth; x++) {
				g.setClip(x, y, 1, 1);
				int dx = x - (x * sourceWidth / thumbWidth);
				int dy = y - (y * sourceHeight / thumbHeight);
				g.drawImage(image, dx, dy, Graphics.LEFT | Graphics.TOP);
			}
		}

		// Returns an immutable copy of the mutable image drawn into.
		return Image.createImage(thumb);

	}

	/**
	 * Reads the pixels as ARGB ints (kept in rawInt), passes them to ImageEffect.blend with 210,
	 * and builds a new image that keeps the array's alpha values.
	 */
	public Image makeTransparent(Image image) {

		// Create an int array to store the pixel data from the Image
		rawInt = new int[image.getWidth() * image.getHeight()];
		// Retrieve the pixel data
		image.getRGB(rawInt, 0, image.getWidth(), 0, 0, image.getWidth(), image
				.getHeight());

		// Apply the transparency effect to the pixels
		ImageEffect.blend(rawInt, 210);

		// Create the image with transparency
		Image effectImage = Image.createRGBImage(rawInt, image.getWidth(),
				image.getHeight(), true);
		System.gc();
		return effectImage;
	}

	public Image getThumbLarge() {
		return thumbLarge;
	}

	public String getOwnerName() {
		return OwnerName;
	}

	public String getSenderName() {
		return SenderName;
	}

}
