/*
 * Lists community members fetched from a ServerHandler as a vertical stack of Friend rows, with a
 * selection moved by UP and DOWN. initialize loads the list on a background thread, adding and
 * repainting one friend at a time, while key handling reads the same Vector. Opening a row fetches
 * its Description, also off the UI thread, and shows it in a ChatUI whose back action returns
 * here.
 */
package DalveRel;

import alertUI.MessageAlert;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import ports.Description;
import ports.ServerHandler;

public class FriendsCanvas extends GameCanvas {

	private int canvasW;
	private int canvasH;
	Vector friends;
	/**
	 * Index of the selected row; the row at this index is the one kept selected through select and
	 * deselect.
	 */
	int selectIndex;
	ServerHandler sh;
	private Displayable parent;
	Display display;

	public FriendsCanvas(Display display, Displayable parent) {
		// false keeps key events coming to keyPressed.
		super(false);
		this.display = display;
		this.parent = parent;
		canvasW = this.getWidth();
		canvasH = this.getHeight();

		this.setFullScreenMode(true);

		friends = new Vector();
		sh = new ServerHandler();

		selectIndex = 0;
	}

	public void initialize() {
		new Thread() {
			public void run() {
				String[][] info = sh.getCommunity();

				// Only accept new friends when there are any friends
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						// Columns of each community row: 0 owner, 1 prefix, 2 sender, 4
						// description.
						String sender = info[i][2], description = info[i][4], prefix = info[i][1], owner = info[i][0];
						Image thumb = sh.getThumb(owner, prefix);
						// viewComments hands owner and prefix back to getDescription.
						Friend friend = new Friend(sender, description,
								owner, prefix, thumb);
						// The first friend starts selected to match selectIndex 0.
						if (i == 0)
							friend.setSelected(true);
						if (friend != null)
							friends.addElement(friend);
						repaint();
					}
				}
			}
		}.start();
	}

	public void paint(Graphics g) {

		g.setColor(0x00ffffff);
		g.fillRect(0, 0, this.canvasW, this.canvasH);
		g.setColor(0x00000000);

		try {
			Thread.sleep(75);
		} catch (Exception e) {
			e.printStackTrace();
		}

		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM));
		g.drawString("Glogger Community", this.canvasW / 2, 0, Graphics.HCENTER
				| Graphics.TOP);

		// restore the default font
		g.setFont(Font.getDefaultFont());

		// draw the friends
		int startY = 20;
		// Rows stack from y = 20 below the title, each taking its own height, 30 or 60; the area
		// below the last row is then cleared.
		int incrY = 0;
		for (int i = 0; i < friends.size(); i++) {
			Friend friend = (Friend) friends.elementAt(i);
			friend.paint(g, 0, startY + incrY, this.canvasW, this.canvasH);
			incrY += friend.getMaxHeight();
		}
		g.setColor(0x00ffffff);
		g.fillRect(0, startY + incrY, this.canvasW, this.canvasH);
		g.setColor(0x00000000);
	}

	public void keyPressed(int keyCode) {
		switch (keyCode) {
		case KEY_NUM0:
		case KEY_NUM1:
		case KEY_NUM2:
		case KEY_NUM3:
		case KEY_NUM4:
		case KEY_NUM5:
		case KEY_NUM6:
		case KEY_NUM7:
		case KEY_NUM8:
		case KEY_NUM9:
		case KEY_POUND:
		case KEY_STAR:
			break;
		default:

			int gameAction = getGameAction(keyCode);
			// Until the first friend arrives there is no row to move over or open; LEFT still
			// goes back.
			if (friends.isEmpty() && gameAction != LEFT) {
				break;
			}

			if (gameAction == UP) {
				deselect();
				// deselect runs first so the old row shrinks back to 30; the index is clamped, so
				// with three friends DOWN at index 2 stays at 2.
				selectIndex = Math.max(0, --selectIndex);
				select();
			} else if (gameAction == DOWN) {
				deselect();
				selectIndex = Math.min(friends.size() - 1, ++selectIndex);
				select();
			} else if (gameAction == LEFT) {
				display.setCurrent(parent);
			} else if (gameAction == RIGHT || gameAction == FIRE) {
				// break skips the repaint, since viewComments switches screens.
				viewComments();
				break;
			}

			repaint();
		}
	}

	public void viewComments() {

		new Thread() {
			public void run() {
				// selectIndex is read when this thread runs, not when the key was pressed.
				Friend friend = (Friend) friends.elementAt(selectIndex);
				Description description = sh.getDescription(friend
						.getOwnerName(), friend.getPrefix());
				// With no description from the server there is nothing to show: the list stays.
				if (description == null) {
					MessageAlert.showErrorMessage(display, "Error", "Cannot connect to server");
					return;
				}

				// Initialize the chat screen
				ChatUI chat = new ChatUI(display, FriendsCanvas.this,
						friend.getThumbLarge(), description);
				display.setCurrent(chat);
			}

		}.start();

	}

	public void select() {
		Friend friend = (Friend) friends.elementAt(selectIndex);
		if (friend != null) {
			friend.setSelected(true);
		}
	}

	public void deselect() {
		Friend friend = (Friend) friends.elementAt(selectIndex);
		if (friend != null) {
			friend.setSelected(false);
		}
	}

}
