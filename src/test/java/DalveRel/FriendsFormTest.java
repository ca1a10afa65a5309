/*
 * Drives the messaging screens in the emulator against the server replacement. The menu's 3 key
 * opens the messaging form, its Friends command opens the friends list, FIRE opens a friend's
 * chat, and LEFT steps back one screen. Two uploads, made once before the tests, give the list its
 * two entries. The tests also cover keys pressed before the list has loaded and a server that
 * cannot be reached.
 */
package DalveRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import Main.MainUI;
import Main.Phone;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import ports.Description;
import ports.ServerHandler;

import VelnoNix.CameraForm;

/** Messaging a friend. */
public class FriendsFormTest {

	@BeforeClass
	public static void uploads() throws Exception {
		Phone.startServer();
		Phone.addUser("alice", "pass1");
		Phone.startSignedIn("alice", "pass1");
		// The pictures are uploaded in this order, and the first list entry is expected to open
		// the later one, "at the lake".
		new ServerHandler().uploadImageGetName(Phone.jpeg(80, 60, 0xff0000, false), "older");
		new ServerHandler().uploadImageGetName(Phone.jpeg(80, 60, 0x00ff00, false), "at the lake");
	}

	@Test
	public void fromTheMenuToAChatAndBack() throws Exception {
		Phone.key(Canvas.KEY_NUM3);
		FriendsForm form = Phone.waitFor(FriendsForm.class);
		assertEquals("Message Your Friend", form.getTitle());
		Phone.command(form, "Friends");
		final FriendsCanvas list = Phone.waitFor(FriendsCanvas.class);
		// The list fills in the background, so the test polls until both entries are there instead
		// of asserting at once.
		Phone.until("the friends list", () -> list.friends.size() == 2);

		Phone.gameKey(Canvas.FIRE);
		ChatUI chat = Phone.waitFor(ChatUI.class);
		Field field = ChatUI.class.getDeclaredField("description");
		field.setAccessible(true);
		assertEquals("at the lake", ((Description) field.get(chat)).getImagedescription());

		// FIRE in the chat opens a text box, and its Save command must return to the very same
		// chat screen, not to a new one.
		Phone.gameKey(Canvas.FIRE);
		TextBox box = Phone.waitFor(TextBox.class);
		box.setString("See you there");
		Phone.command(box, "Save");
		assertSame(chat, Phone.waitFor(ChatUI.class));

		Phone.gameKey(Canvas.LEFT);
		assertSame(list, Phone.current());
		Phone.gameKey(Canvas.LEFT);
		assertSame(form, Phone.current());
		Phone.command(form, "Back");
		Phone.waitFor(MainUI.class);

		// the list is loaded once
		Phone.key(Canvas.KEY_NUM3);
		Phone.command(Phone.waitFor(FriendsForm.class), "Friends");
		// FriendsForm keeps its FriendsCanvas once it is built, so the second Friends command
		// shows the same list. The pause then gives a second load time to add entries, which would
		// push the count past 2.
		assertSame(list, Phone.waitFor(FriendsCanvas.class));
		Thread.sleep(500);
		assertEquals(2, list.friends.size());
	}

	@Test
	public void keysBeforeTheListArrivesThenAFriendTheServerCannotGive() throws Exception {
		final FriendsCanvas list = new FriendsCanvas(Phone.display(), Phone.current());
		Phone.display().setCurrent(list);
		// These keys reach the list before initialize runs, while it is still empty. The later
		// check that FIRE opens the first friend shows that this DOWN left no selection behind.
		Phone.gameKey(Canvas.DOWN);
		Phone.gameKey(Canvas.FIRE);
		list.initialize();
		Phone.until("the friends list", () -> list.friends.size() == 2);
		// setServer returns the old setting, and the finally block writes it back so that later
		// tests reach the stub again.
		String server = Phone.setServer(Phone.unreachable());
		try {
			Phone.gameKey(Canvas.FIRE);
			assertEquals("Cannot connect to server", Phone.dismiss().getString());
			assertSame(list, Phone.current());
		} finally {
			Phone.setServer(server);
		}
		Phone.gameKey(Canvas.FIRE);
		Field field = ChatUI.class.getDeclaredField("description");
		field.setAccessible(true);
		assertEquals("the first friend", "at the lake", ((Description) field.get(Phone.waitFor(ChatUI.class))).getImagedescription());
		Phone.gameKey(Canvas.LEFT);
		Phone.gameKey(Canvas.LEFT);
	}

	@Test
	public void cameraFormFriendsListBackToTheCamera() throws Exception {
		CameraForm camera = new CameraForm(Phone.display(), Phone.current());
		Phone.display().setCurrent(camera);
		Phone.command(camera, "Friends");
		FriendsForm form = Phone.waitFor(FriendsForm.class);
		assertEquals("Friends List", form.getTitle());
		Phone.command(form, "Back");
		assertSame(camera, Phone.waitFor(CameraForm.class));
	}
}
