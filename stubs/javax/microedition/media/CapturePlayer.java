/*
 * Stand-in for a phone camera (the capture player of the Mobile Media API), which MicroEmulator
 * lacks. A snapshot is the next picture of the folder named by the system property glog.camera,
 * in name order and round again, as JPEG bytes; with no folder it is a generated frame of stripes.
 * Nothing is drawn on the screen: the viewfinder is a plain text item.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.control.VideoControl;

class CapturePlayer implements Player, VideoControl {

	private static final int SOURCE_WIDTH = 160;
	private static final int SOURCE_HEIGHT = 120;

	private int state = UNREALIZED;
	private int next = 0;

	public void realize() {
		if (state == UNREALIZED) {
			state = REALIZED;
		}
	}

	public void prefetch() {
		realize();
		if (state == REALIZED) {
			state = PREFETCHED;
		}
	}

	public void start() {
		prefetch();
		state = STARTED;
	}

	public void stop() {
		if (state == STARTED) {
			state = PREFETCHED;
		}
	}

	public void deallocate() {
		if (state == PREFETCHED || state == STARTED) {
			state = REALIZED;
		}
	}

	public void close() {
		state = CLOSED;
	}

	public int getState() {
		return state;
	}

	public long setMediaTime(long now) {
		return 0;
	}

	public long getMediaTime() {
		return TIME_UNKNOWN;
	}

	public long getDuration() {
		return TIME_UNKNOWN;
	}

	public String getContentType() {
		return "video/x-capture";
	}

	public void setLoopCount(int count) {
	}

	// a camera has no end of media, so there is nothing to tell a listener
	public void addPlayerListener(PlayerListener listener) {
	}

	public void removePlayerListener(PlayerListener listener) {
	}

	public Control getControl(String type) {
		if ("VideoControl".equals(type) || VideoControl.class.getName().equals(type)) {
			return this;
		}
		return null;
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	public Object initDisplayMode(int mode, Object arg) {
		return mode == USE_GUI_PRIMITIVE ? new StringItem(null, "[camera]") : null;
	}

	public int getSourceWidth() {
		return SOURCE_WIDTH;
	}

	public int getSourceHeight() {
		return SOURCE_HEIGHT;
	}

	public void setDisplayLocation(int x, int y) {
	}

	public void setDisplaySize(int width, int height) {
	}

	public void setDisplayFullScreen(boolean fullScreen) {
	}

	public void setVisible(boolean visible) {
	}

	/**
	 * @param imageType for example "encoding=jpeg&width=480&height=640"; without a size the picture
	 *        keeps its own
	 */
	public byte[] getSnapshot(String imageType) throws MediaException {
		try {
			BufferedImage picture = nextPicture();
			int width = parameter(imageType, "width", picture.getWidth());
			int height = parameter(imageType, "height", picture.getHeight());
			BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = out.createGraphics();
			g.drawImage(picture, 0, 0, width, height, null);
			g.dispose();
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			ImageIO.write(out, "jpeg", jpeg);
			return jpeg.toByteArray();
		} catch (Exception ex) {
			throw new MediaException("Snapshot failed: " + ex);
		}
	}

	private BufferedImage nextPicture() throws Exception {
		String folder = System.getProperty("glog.camera");
		File[] files = folder == null ? null : new File(folder).listFiles();
		if (files != null && files.length > 0) {
			Arrays.sort(files);
			return ImageIO.read(files[next++ % files.length]);
		}
		BufferedImage frame = new BufferedImage(SOURCE_WIDTH, SOURCE_HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = frame.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, SOURCE_WIDTH, SOURCE_HEIGHT);
		g.setColor(Color.BLACK);
		for (int x = next++ % 16; x < SOURCE_WIDTH; x += 16) {
			g.fillRect(x, 0, 8, SOURCE_HEIGHT);
		}
		g.dispose();
		return frame;
	}

	private static int parameter(String imageType, String name, int otherwise) {
		if (imageType != null) {
			String[] pairs = imageType.split("&");
			for (int i = 0; i < pairs.length; i++) {
				if (pairs[i].startsWith(name + "=")) {
					return Integer.parseInt(pairs[i].substring(name.length() + 1));
				}
			}
		}
		return otherwise;
	}
}
