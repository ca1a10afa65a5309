/*
 * Checks the community page that 1 opens from the menu, and the item screen opened from it,
 * against three uploads and a comments file made once before the tests. The tests cover
 * newest-first order, an item's comments, keys and refreshes while the list loads, a server that
 * cannot be reached, and that text saved in an item's text box changes what is painted.
 */
package community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import Main.MainUI;
import Main.Phone;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import ports.Description;
import ports.ServerHandler;

/** The community page and an item opened from it. */
public class CommunityTest {

	private static MainUI menu;

	@BeforeClass
	public static void uploads() throws Exception {
		Phone.startServer();
		Phone.addUser("alice", "pass1");
		Phone.startSignedIn("alice", "pass1");
		menu = Phone.waitFor(MainUI.class);
		ServerHandler sh = new ServerHandler();
		sh.uploadImageGetName(Phone.jpeg(80, 120, 0xff0000, false), "first");
		sh.uploadImageGetName(Phone.jpeg(80, 120, 0x00ff00, false), "second");
		sh.uploadImageGetName(Phone.jpeg(80, 120, 0x0000ff, false), "third");
		new File(Phone.data, "comments").mkdirs();
		// These are two comment lines for the second upload, each a sender and a text separated by
		// a tab. The item test expects them back in this order.
		Files.write(new File(Phone.data, "comments/img0002.txt").toPath(), "carol\tNice one\ndave\tGreat light\n".getBytes());
	}

	@Test
	public void listsUploadsNewestFirstAndOpensTheSelectedOne() throws Exception {
		Phone.key(Canvas.KEY_NUM1);
		final CommunityFrontUI page = Phone.waitFor(CommunityFrontUI.class);
		Phone.until("three entries", () -> page.friends.size() == 3);
		// The pause gives a late load time to add entries, so the count check afterwards catches a
		// list filled twice.
		Thread.sleep(300);
		assertEquals(3, page.friends.size());
		for (int i = 0; i < 3; i++) {
			ImagePackage ip = (ImagePackage) page.friends.elementAt(i);
			// Entries run newest first: entry 0 is img0003 and entry 2 is img0001.
			assertEquals("img000" + (3 - i), ip.getPrefix());
			assertEquals("alice", ip.getSenderName());
			assertEquals("the thumbnail from the server", 60, ip.getThumbLarge().getHeight());
		}

		// One DOWN selects entry 1, which is img0002: the upload described as "second" and the one
		// with the comments file.
		Phone.gameKey(Canvas.DOWN);
		Phone.gameKey(Canvas.FIRE);
		CommunityUI item = Phone.waitFor(CommunityUI.class);
		Field field = CommunityUI.class.getDeclaredField("description");
		field.setAccessible(true);
		Description d = (Description) field.get(item);
		assertEquals("alice", d.getOwerName());
		assertEquals("second", d.getImagedescription());
		assertEquals(2, d.numMessage());
		assertEquals("carol", d.getMessage(0).getSender());
		assertEquals("Great light", d.getMessage(1).getMessage());

		Phone.gameKey(Canvas.LEFT);
		assertEquals(page, Phone.current());

		Phone.key(Canvas.KEY_STAR);
		Phone.waitFor(MainUI.class);
		Phone.key(Canvas.KEY_NUM1);
		// The * key leaves to the menu and drops the page, so pressing 1 again builds a new one.
		assertNotSame("* drops the list", page, Phone.waitFor(CommunityFrontUI.class));
		Phone.key(Canvas.KEY_POUND);
	}

	@Test
	public void keysBeforeTheListArrivesThenRefreshTwiceGivesTheListOnce() throws Exception {
		final CommunityFrontUI page = new CommunityFrontUI(Phone.display(), Phone.current(), null);
		Phone.display().setCurrent(page);
		// Keys pressed on the empty page before initialize has run must not fail the test.
		Phone.gameKey(Canvas.DOWN);
		Phone.gameKey(Canvas.FIRE);
		page.initialize();
		Phone.until("three entries", () -> page.friends.size() == 3);
		Phone.gameKey(Canvas.DOWN);
		Phone.gameKey(Canvas.DOWN);

		// Two refreshes in a row must still end with a single copy of the three entries.
		Phone.key(Canvas.KEY_NUM1);
		Phone.key(Canvas.KEY_NUM1);
		Phone.until("three entries", () -> page.friends.size() == 3);
		Thread.sleep(500);
		assertEquals("one load of the list", 3, page.friends.size());
		Phone.gameKey(Canvas.DOWN);
		for (int i = 0; i < 3; i++) {
			// After the refreshes and one DOWN, entry 1 must be the selected row, drawn 60 high
			// while the other rows are 30.
			assertEquals("row " + i, i == 1 ? 60 : 30, ((ImagePackage) page.friends.elementAt(i)).getMaxHeight());
		}
		Phone.display().setCurrent(menu);
	}

	@Test
	public void anItemTheServerCannotGiveLeavesTheList() throws Exception {
		final CommunityFrontUI page = new CommunityFrontUI(Phone.display(), Phone.current(), null);
		page.initialize();
		Phone.until("three entries", () -> page.friends.size() == 3);
		Phone.display().setCurrent(page);
		String server = Phone.setServer(Phone.unreachable());
		try {
			Phone.gameKey(Canvas.FIRE);
			assertEquals("Cannot connect to server", Phone.dismiss().getString());
			assertEquals(page, Phone.current());
		} finally {
			Phone.setServer(server);
			Phone.display().setCurrent(menu);
		}
	}

	@Test
	public void textSavedInTheBoxIsDrawn() throws Exception {
		// The item screen is built directly with no parent or menu, since only its text box and
		// its painting are used.
		CommunityUI item = new CommunityUI(Phone.display(), null, null, new Description("alice", "a picture", "today"));
		Phone.display().setCurrent(item);
		int[] empty = typeAndPaint(item, "");
		int[] typed = typeAndPaint(item, "Hello there");
		assertFalse(Arrays.equals(empty, typed));
	}

	/** FIRE, the text typed in the box, Save; then the line of the text box as painted. */
	private static int[] typeAndPaint(CommunityUI item, String text) throws Exception {
		Phone.gameKey(Canvas.FIRE);
		TextBox box = Phone.waitFor(TextBox.class);
		box.setString(text);
		Phone.command(box, "Save");
		Phone.waitFor(CommunityUI.class);
		Image screen = Image.createImage(item.getWidth(), item.getHeight());
		Graphics g = screen.getGraphics();
		item.paint(g);
		// The band read is 12 rows starting one row below the height minus 33, from x 3 across the
		// width minus 50 pixels. On a 200-pixel-high screen y0 is 167, so rows 168 to 179 are
		// compared.
		int y0 = item.getHeight() - 3 - 30;
		int[] line = new int[(item.getWidth() - 50) * 12];
		screen.getRGB(line, 0, item.getWidth() - 50, 3, y0 + 1, item.getWidth() - 50, 12);
		return line;
	}
}
