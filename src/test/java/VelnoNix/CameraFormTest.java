/*
 * Exercises CameraForm as a caller would, against the server replacement, with glog.camera
 * pointing at a temporary folder. The tests set what the camera sees by writing picture.jpg into
 * that folder, then watch the form's title, its items and the stub's record files.
 */
package VelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Main.Phone;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ImageItem;

import org.junit.BeforeClass;
import org.junit.Test;

/** CameraForm, built and used as a caller would. */
public class CameraFormTest {

	private static File camera;

	@BeforeClass
	public static void server() throws Exception {
		Phone.startServer();
		Phone.addUser("alice", "pass1");
		Phone.startSignedIn("alice", "pass1");
		camera = Files.createTempDirectory("camera").toFile();
		System.setProperty("glog.camera", camera.getPath());
	}

	private static void picture(byte[] jpeg) throws Exception {
		Files.write(new File(camera, "picture.jpg").toPath(), jpeg);
	}

	private static CameraForm show() {
		CameraForm form = new CameraForm(Phone.display(), Phone.current());
		Phone.display().setCurrent(form);
		return form;
	}

	@Test
	public void startSkipsADarkPictureAndUploadsASharpOne() throws Exception {
		final File uploads = new File(Phone.data, "uploads.txt");
		// A uniform near-black picture must be skipped: the title turns to "Image too dark" and
		// the stub records no upload.
		picture(Phone.jpeg(160, 120, 0x101010, false));
		final CameraForm form = show();
		((javax.microedition.lcdui.TextField) form.get(form.size() - 1)).setString("from the window");
		Phone.command(form, "Start");
		Phone.until("a dark picture", () -> "Image too dark".equals(form.getTitle()));
		assertFalse(uploads.exists());

		// Swapping in a white picture with black stripes while the form keeps running is what lets
		// an upload through.
		picture(Phone.jpeg(160, 120, 0xffffff, true));
		Phone.until("an upload", () -> uploads.exists());
		Phone.command(form, "Stop");
		String upload = new String(Files.readAllBytes(uploads.toPath()));
		// The stub's upload line starts with the user, the first picture name and the comment,
		// separated by tabs.
		assertTrue(upload, upload.startsWith("alice\timg0001\tfrom the window\t"));
	}

	@Test
	public void closeCamThenOpenCam() throws Exception {
		// There are no assertions here: the test only requires that this order of commands runs
		// without failing.
		CameraForm form = show();
		Phone.command(form, "Close Cam");
		Phone.command(form, "Open Cam");
		Phone.command(form, "Close Cam");
	}

	@Test
	public void getMsgShowsTheInbox() throws Exception {
		new File(Phone.data, "messages").mkdirs();
		Files.write(new File(Phone.data, "messages/alice.txt").toPath(), "bob: lunch at noon?".getBytes());
		CameraForm form = show();
		Phone.command(form, "Get Msg");
		Alert alert = Phone.waitFor(Alert.class);
		assertEquals("New Message", alert.getTitle());
		assertEquals("bob: lunch at noon?", alert.getString());
		Phone.dismiss();
	}

	@Test
	public void orbitGivesOnePictureOfTheFramesSideBySide() throws Exception {
		picture(Phone.jpeg(160, 120, 0xffffff, true));
		final CameraForm form = show();
		Phone.command(form, "Start Panoramas");
		// videoOrbit is static, so the frame count is read from the class. The test waits for at
		// least two frames before stopping.
		Phone.until("two frames", () -> CameraForm.videoOrbit.size() >= 2);
		Phone.command(form, "Stop Panoramas");
		Phone.until("the panorama", () -> "Panoramas Completed".equals(form.getTitle()));
		Phone.until("the picture", () -> form.get(form.size() - 1) instanceof ImageItem);
		int width = ((ImageItem) form.get(form.size() - 1)).getImage().getWidth();
		// Each frame is 160 pixels wide and the panorama puts the frames side by side. Two frames
		// give 320 and three give 480, so any count gives a multiple of 160.
		assertTrue("width " + width, width >= 320 && width % 160 == 0);
	}
}
