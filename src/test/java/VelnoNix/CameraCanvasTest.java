/*
 * Drives the camera canvas that 5 opens from the main menu. Key 1 takes a picture into a story
 * buffer that holds at most four, 3 removes the selected picture, 2 uploads them all to the server
 * replacement, and * or Exit closes the camera. Each test starts from the menu with a newly opened
 * camera and an empty buffer.
 */
package VelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import Main.MainUI;
import Main.Phone;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The camera and upload all. */
public class CameraCanvasTest {

	private CameraCanvas camera;

	@BeforeClass
	public static void server() throws Exception {
		Phone.startServer();
		Phone.addUser("alice", "pass1");
		Phone.startSignedIn("alice", "pass1");
	}

	@Before
	public void openCamera() throws Exception {
		// A test may end on an alert or still on the camera, so both are cleared before the menu
		// is expected.
		if (Phone.current() instanceof Alert) {
			Phone.dismiss();
		}
		if (Phone.current() instanceof CameraCanvas) {
			Phone.key(Canvas.KEY_POUND);
		}
		Phone.waitFor(MainUI.class);
		Phone.key(Canvas.KEY_NUM5);
		camera = Phone.waitFor(CameraCanvas.class);
		camera.story.clean();
	}

	private void snapshots(final int count) throws Exception {
		for (int i = 0; i < count; i++) {
			// The target size is read before the key is pressed, so the wait ends only once this
			// picture has been added.
			final int size = camera.story.size() + 1;
			Phone.key(Canvas.KEY_NUM1);
			Phone.until("picture " + size, () -> camera.story.size() == size);
		}
	}

	@Test
	public void snapshotsUpToFourThenBufferFullAndRemove() throws Exception {
		snapshots(4);
		Phone.key(Canvas.KEY_NUM1);
		assertEquals("Buffer Full", Phone.dismiss().getTitle());
		assertEquals(4, camera.story.size());
		Phone.waitFor(CameraCanvas.class);

		// After LEFT, key 3 removes one picture, which leaves 3 pictures and the selection at
		// index 1.
		Phone.gameKey(Canvas.LEFT);
		Phone.key(Canvas.KEY_NUM3);
		assertEquals(3, camera.story.size());
		assertEquals(1, camera.selectIndex);
	}

	@Test
	public void starAndExitCloseTheCamera() throws Exception {
		Phone.key(Canvas.KEY_STAR);
		Phone.waitFor(MainUI.class);
		assertFalse(camera.isInit());
		Phone.key(Canvas.KEY_NUM5);
		CameraCanvas opened = Phone.waitFor(CameraCanvas.class);
		assertNotSame(camera, opened);
		Phone.command(opened, "Exit");
		Phone.waitFor(MainUI.class);
		assertFalse(opened.isInit());
	}

	@Test
	public void keysBeforeTheCameraIsOpen() throws Exception {
		// A canvas whose camera was never opened must still take arrow keys, and 4 brings up a
		// text box.
		CameraCanvas unopened = new CameraCanvas(null, Phone.display(), camera, null);
		Phone.display().setCurrent(unopened);
		Phone.gameKey(Canvas.DOWN);
		Phone.key(Canvas.KEY_NUM4);
		Phone.waitFor(TextBox.class);
		// Putting the open camera back lets the next setup leave it through #.
		Phone.display().setCurrent(camera);
		Phone.settle();
	}

	@Test
	public void uploadAllCreatesTheStory() throws Exception {
		snapshots(4);
		camera.title.setString("Lake day");
		camera.thoughts.setString("Sunny");
		Phone.key(Canvas.KEY_NUM2);
		Alert alert = Phone.waitFor(Alert.class);
		assertTrue(alert.getString(), alert.getString().endsWith("Error Code: 0"));
		// A successful upload empties the buffer. The stub's records then hold one story line
		// naming the four pictures in order, and four files in the user's folder.
		assertEquals(0, camera.story.size());
		String story = new String(Files.readAllBytes(new File(Phone.data, "stories.txt").toPath()));
		assertTrue(story, story.startsWith("alice\tLake day\tSunny\timg0001,img0002,img0003,img0004"));
		assertEquals(4, new File(Phone.data, "users/alice").list().length);
	}

	@Test
	public void wrongPasswordKeepsThePictures() throws Exception {
		Phone.save("alice", "wrong");
		try {
			snapshots(2);
			Phone.key(Canvas.KEY_NUM2);
			assertEquals("Authorization Error", Phone.waitFor(Alert.class).getTitle());
			// The alert can come up before the upload finishes, so the buffer is checked only once
			// uploading is false. The finally block puts the right password back for the other
			// tests.
			Phone.until("the upload's end", () -> !camera.uploading);
			assertEquals(2, camera.story.size());
		} finally {
			Phone.save("alice", "pass1");
		}
	}
}
