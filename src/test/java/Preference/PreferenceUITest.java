/*
 * Checks the settings forms. PreferenceUI's Submit refuses a reserved, empty or too short entry
 * with an alert and saves nothing, but saves a valid one. Preference_2's Save changes the username
 * and keeps the saved password.
 */
package Preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import Main.Glog;
import Main.MainUI;
import Main.Phone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The general settings. */
public class PreferenceUITest {

	private static void submit(PreferenceUI form, String user, String password) throws Exception {
		((TextField) form.get(0)).setString(user);
		((TextField) form.get(1)).setString(password);
		Phone.command(form, "Submit");
	}

	@Test
	public void submitRefusesBadEntriesAndSavesAGoodOne() throws Exception {
		Phone.startSignedIn("alice", "pass1");
		Phone.key(Canvas.KEY_NUM6);
		PreferenceUI form = Phone.waitFor(PreferenceUI.class);

		// Each row holds a username, a password and the alert text expected. The last row fails on
		// a 3-character password, while the 4-character one below is accepted.
		String[][] refused = { { "guest", "pass1", "Invalid Username: 'guest' account is not allowed" },
				{ "", "pass1", "Please Enter a username" }, { "carol", "abc", "Invalid password: password is too short" } };
		for (int i = 0; i < refused.length; i++) {
			submit(form, refused[i][0], refused[i][1]);
			assertEquals(refused[i][2], Phone.dismiss().getString());
			// After each refusal the saved username is still the signed-in one, so nothing was
			// written.
			assertEquals("alice", new PreferenceNoForm().getUsername());
		}

		submit(form, "carol", "abcd");
		MainUI menu = Phone.waitFor(MainUI.class);
		// A new start with the saved account must open a fresh main menu rather than the sign-up
		// screen.
		MIDletBridge.getMIDletAccess(new Glog()).startApp();
		assertNotSame("a new start goes to the main menu", menu, Phone.waitFor(MainUI.class));
		PreferenceNoForm saved = new PreferenceNoForm();
		assertEquals("carol", saved.getUsername());
		assertEquals("abcd", saved.getPassword());
	}

	@Test
	public void settingsSavedByPreference_2KeepTheAccount() throws Exception {
		Phone.startSignedIn("alice", "pass1");
		new Preference_2(Phone.display(), Phone.current()).startPrefScreen();
		Form form = Phone.waitFor(Form.class);
		((TextField) form.get(1)).setString("carol");
		Phone.command(form, "Save");
		PreferenceNoForm saved = new PreferenceNoForm();
		assertEquals("carol", saved.getUsername());
		assertEquals("pass1", saved.getPassword());
	}
}
