/*
 * Drives a first run of the MIDlet against the local server. A sign-up whose passwords differ is
 * refused and the form stays filled. A matching sign-up writes the user to the server's users.txt
 * and opens the main menu. A restart in the same store then reaches a main menu again without
 * signing up.
 */
package signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Main.Glog;
import Main.MainUI;
import Main.Phone;

import java.nio.file.Files;
import java.io.File;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Sign-up on a first run. */
public class SignUpTest {

	/**
	 * Runs once for the class, so every test here shares one server and its data folder.
	 */
	@BeforeClass
	public static void server() throws Exception {
		Phone.startServer();
	}

	/**
	 * Fields are filled by position: user, password, repeated password, then an e-mail made from
	 * the user name.
	 */
	private static void fill(Form form, String user, String password, String password2) {
		((TextField) form.get(0)).setString(user);
		((TextField) form.get(1)).setString(password);
		((TextField) form.get(2)).setString(password2);
		((TextField) form.get(3)).setString(user + "@mail.example");
	}

	@Test
	public void refusedThenAcceptedSignUp() throws Exception {
		Phone.start();
		SignUp form = Phone.waitFor(SignUp.class);

		// The two passwords differ only in the case of the last letter.
		fill(form, "bob", "secret", "secreT");
		Phone.command(form, "Register");
		assertEquals("ERROR The two passwords differ.", Phone.dismiss().getString());
		// After the error is dismissed, the same form object must be on screen again with its
		// input kept.
		assertSame(form, Phone.current());
		assertEquals("bob", ((TextField) form.get(0)).getString());

		fill(form, "bob", "secret", "secret");
		Phone.command(form, "Register");
		MainUI menu = Phone.waitFor(MainUI.class);
		String users = new String(Files.readAllBytes(new File(Phone.data, "users.txt").toPath()));
		// The file's text is the failure message. Only the start is checked because a phone info
		// field follows the e-mail.
		assertTrue(users, users.startsWith("bob\tsecret\tbob@mail.example\t"));

		// a new start of the MIDlet in the same store
		Glog again = new Glog();
		MIDletBridge.getMIDletAccess(again).startApp();
		// Must be a new menu object, which shows that the restart did not pass through sign-up
		// again.
		assertNotSame(menu, Phone.waitFor(MainUI.class));
	}
}
