package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

import signup.SignUp;

/** J1: the first screen. */
public class GlogTest {

	@Test
	public void firstRunShowsSignUpThenSavedAccountShowsMenu() throws Exception {
		Glog midlet = (Glog) Phone.start();
		assertTrue(Phone.waitFor(Displayable.class) instanceof SignUp);

		Phone.save("alice", "abc");
		MIDletBridge.getMIDletAccess(midlet).startApp();
		Thread.sleep(300);
		assertTrue("a password under 4 characters is a first run", Phone.current() instanceof SignUp);

		Phone.save("alice", "abcd");
		MIDletBridge.getMIDletAccess(midlet).startApp();
		assertEquals(MainUI.class, Phone.waitFor(MainUI.class).getClass());
	}
}
