/*
 * Checks the MIDlet's life cycle in the emulator: which first screen startApp shows for the saved
 * account, that pausing or destroying the MIDlet closes an open camera, and that 9 on the menu
 * ends it.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import VelnoNix.CameraCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import signup.SignUp;

/** Start, pause and exit. */
public class GlogTest {

	@Test
	public void firstRunShowsSignUpThenSavedAccountShowsMenuAndTheCameraIsClosed() throws Exception {
		Glog midlet = (Glog) Phone.start();
		assertTrue(Phone.waitFor(Displayable.class) instanceof SignUp);

		Phone.save("alice", "abc");
		MIDletBridge.getMIDletAccess(midlet).startApp();
		// Nothing new is expected to come up, so a short wait stands in for waitFor. "abc" has 3
		// characters, one short of the 4 that the next save reaches.
		Thread.sleep(300);
		assertTrue("a password under 4 characters is a first run", Phone.current() instanceof SignUp);

		Phone.save("alice", "abcd");
		MIDletBridge.getMIDletAccess(midlet).startApp();
		assertEquals(MainUI.class, Phone.waitFor(MainUI.class).getClass());

		// the platform pauses the MIDlet while the camera is open
		Phone.key(Canvas.KEY_NUM5);
		CameraCanvas camera = Phone.waitFor(CameraCanvas.class);
		assertTrue(camera.isInit());
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		assertFalse(camera.isInit());

		// destroyApp frees the open camera
		Phone.key(Canvas.KEY_POUND);
		Phone.waitFor(MainUI.class);
		// The camera is opened again after # has returned to the menu, so destroyApp is tested on
		// a freshly opened camera.
		Phone.key(Canvas.KEY_NUM5);
		camera = Phone.waitFor(CameraCanvas.class);
		assertTrue(camera.isInit());
		MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
		assertFalse(camera.isInit());
	}

	@Test
	public void nineOnTheMenuEndsTheMIDlet() throws Exception {
		MIDlet midlet = Phone.startSignedIn("alice", "pass1");
		Phone.key(Canvas.KEY_NUM9);
		// Once the MIDlet has ended, the emulator's current MIDlet is no longer the one that was
		// started.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
