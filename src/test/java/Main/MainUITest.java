/*
 * Checks the main menu grid: how the arrow keys move and wrap the selection, that FIRE and the
 * matching digit open the same screen, and that four of the digits only show the not-implemented
 * alert.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Preference.PreferenceUI;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu and the items not in this version. */
public class MainUITest {

	private static MainUI menu;

	@BeforeClass
	public static void start() throws Exception {
		Phone.startSignedIn("alice", "pass1");
		menu = Phone.waitFor(MainUI.class);
	}

	private static void move(int gameAction, int expected) throws Exception {
		Phone.gameKey(gameAction);
		assertEquals(expected, menu.selectIndex);
	}

	@Test
	public void arrowsWrapAndFireOrDigitOpensTheScreen() throws Exception {
		assertEquals(4, menu.selectIndex);
		// The expected indexes fit nine items where UP and DOWN step by 3 and LEFT and RIGHT step
		// by 1, all wrapping modulo 9: 4-3=1, then 1-3=-2, which wraps to 7, then 7+3=10, which
		// wraps to 1, and 0-1 wraps to 8.
		move(Canvas.UP, 1);
		move(Canvas.UP, 7);
		move(Canvas.DOWN, 1);
		move(Canvas.LEFT, 0);
		move(Canvas.LEFT, 8);
		move(Canvas.RIGHT, 0);
		for (int i = 1; i <= 5; i++) {
			move(Canvas.RIGHT, i);
		}
		// Index 5 is the sixth item, so FIRE here and the 6 key below must both open the
		// preferences.
		Phone.gameKey(Canvas.FIRE);
		Phone.command(Phone.waitFor(PreferenceUI.class), "Back");
		Phone.waitFor(MainUI.class);
		Phone.key(Canvas.KEY_NUM6);
		Phone.command(Phone.waitFor(PreferenceUI.class), "Back");
		Phone.waitFor(MainUI.class);
	}

	@Test
	public void itemsNotInThisVersionShowTheAlert() throws Exception {
		int[] keys = { Canvas.KEY_NUM2, Canvas.KEY_NUM4, Canvas.KEY_NUM7, Canvas.KEY_NUM8 };
		for (int i = 0; i < keys.length; i++) {
			Phone.key(keys[i]);
			Alert alert = Phone.dismiss();
			assertTrue(alert.getString(), alert.getString().startsWith("This function is not implemented in this version."));
			Phone.waitFor(MainUI.class);
		}
	}
}
