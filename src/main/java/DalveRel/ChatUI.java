/*
 * Shows one conversation about a shared image on a full-screen canvas: the recipient's name with
 * the user icon, the image's description and date, each message with its sender, and the draft
 * from a separate TextBox. Each paint rebuilds the layout from the top, passing a running vertical
 * position, currentY, through the drawing helpers, which each advance it. Keys switch between this
 * canvas, the TextBox and the parent screen, and some play short sounds on background threads.
 */
package DalveRel;

import alertUI.MessageAlert;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import ports.Description;

public class ChatUI extends Canvas implements CommandListener {

	private Display display;
	private Displayable parent;

	private int canvasW;
	private int canvasH;
	private int fontsize;

	private TextBox textbox;

	private Command backButton = new Command("Save", Command.OK, 0);
	private Command resetButton = new Command("Clean", Command.SCREEN, 0);
	private int off_x;
	private int off_y;

	private Image userIcon;
	private Image send;
	private Image send_select;

	private Font fontTitle;
	private Font fontInMsg;
	private Font fontOutMsg;
	private Font fontTextBox;

	/**
	 * Running y position for one paint: reset to 0 at its start and advanced by drawBorder,
	 * drawTopBar, drawText and drawMessage, so these must run in paint's order.
	 */
	private int currentY;

	private int jump_height;
	private final int SONY_ERICSSON_SCREEN_OFFSET = 3;
	private boolean jumping = false;

	private Description description;

	public ChatUI(Display display, Displayable parent, Image userIcon,
			Description description) {

		this.setFullScreenMode(true);
		this.description = description;
		this.display = display;
		this.parent = parent;
		canvasW = this.getWidth();
		canvasH = this.getHeight();
		off_x = SONY_ERICSSON_SCREEN_OFFSET;
		off_y = SONY_ERICSSON_SCREEN_OFFSET;
		jump_height = 0;
		this.userIcon = userIcon;
		currentY = 0;

		fontsize = Font.getDefaultFont().getBaselinePosition();
		// Initialize the text box
		textbox = new TextBox("Type Your Message Here", "Message Here", 500,
				TextField.ANY);

		fontTitle = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM);
		fontInMsg = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		fontOutMsg = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC,
				Font.SIZE_SMALL);
		fontTextBox = Font.getFont(Font.FACE_MONOSPACE,
				Font.STYLE_UNDERLINED, Font.SIZE_SMALL);

		this.init();
		// Add the buttons
		textbox.addCommand(backButton);
		textbox.addCommand(resetButton);

		textbox.setCommandListener(this);
	}

	public void init() {
		try {
			send = Image.createImage("/chat/send.png");
			send_select = Image.createImage("/chat/send_select.png");
		} catch (Exception e) {
			MessageAlert.showErrorMessage(display, "Error Playing Music", e
					.toString());
		}

	}

	public void paint(Graphics g) {
		currentY = 0;

		int chatWidth = this.getWidth();

		// draw the border of the canvas
		drawBorder(g, 0, 0, getWidth(), getHeight(), off_x, off_y);
		// Draw the topbar
		drawTopBar(g, "To:" + description.getOwerName());

		currentY += 2;
		// Description and date wrap to 60 pixels less than the full width, which keeps them clear
		// of the icon at the top right. Each drawText call leaves currentY below its last line, so
		// the date lands under the description.
		drawText(g, description.getImagedescription(), off_x, chatWidth - 60
				- off_x, currentY, 0);
		drawText(g, description.getImageDate(), off_x, chatWidth - 60 - off_x,
				currentY, 0x003c4d81);
		// Messages start no higher than 60 + off_y (63), below the icon area, even when the
		// description and date are short.
		if (currentY < (60 + off_y)) {
			currentY = 60 + off_y;
		}
		currentY += off_y;

		for (int i = 0; i < description.numMessage(); i++) {
			drawText(g, description.getMessage(i).getSender(), off_x,
					chatWidth, currentY, 0x003c4d81);
			drawText(g, description.getMessage(i).getMessage(), off_x,
					chatWidth, currentY, 0);
			currentY += 3;
		}

		drawTextBox(g);
	}

	/**
	 * Covers the whole area in the border colour, then a light rectangle inset by offX/offY at the
	 * left and top and by 3 pixels at the right and bottom, leaving a thin frame. It also advances
	 * currentY by off_y, which paint relies on.
	 */
	public void drawBorder(Graphics g, int x, int y, int w, int h, int offX,
			int offY) {
		// Fill the border
		g.setColor(0x00ffffff);

		g.fillRect(x, y, w, h);
		// Draw the border
		g.setColor(0x00001b9b);
		g.fillRect(x, y, w, h);
		// Draw the light background
		g.setColor(0x00ebf1f8);
		g.fillRect(x + offX, y + offY, getWidth() - offX - SONY_ERICSSON_SCREEN_OFFSET, getHeight() - offY
				- SONY_ERICSSON_SCREEN_OFFSET);

		currentY += off_y;
	}

	public void drawTopBar(Graphics g, String title) {

		g.setColor(0x003c4d81);
		// draw the jumping icon
		if (userIcon != null) {
			g.drawImage(userIcon, getWidth() - off_x, off_y + jump_height,
					Graphics.TOP | Graphics.RIGHT);
		}

		g.setFont(fontTitle);
		g.drawString(title, off_x, off_y, Graphics.LEFT | Graphics.TOP);
		// After drawBorder currentY equals off_y, so this line sits 4 pixels below the title's
		// baseline; it stops 60 pixels short of the right edge, leaving room for the icon.
		g.drawLine(off_x, currentY + fontTitle.getBaselinePosition() + 4, this
				.getWidth()
				- off_x - 60, currentY + fontTitle.getBaselinePosition() + 4);

		currentY += fontTitle.getBaselinePosition() + 4;
	}

	/**
	 * Bounces the user icon five times, sleeping the calling thread 30 ms and repainting per step.
	 * Each bounce follows height = velocity·t − 2·t² and ends once it goes negative: with velocity
	 * 20 it goes 0, 18, 32 … 50 at t = 5, back to 0 at t = 10, and −22 at t = 11. Velocity then
	 * drops by 4 per bounce, down to 4.
	 */
	public void jump() {
		jumping = true;
		jump_height = 0;
		int counter = 5;
		while (counter > 0) {
			int velocity = counter * 4;
			int gravity = 2;
			int time = 0;

			// Activate the jump
			while (jump_height >= 0) {
				try {
					Thread.sleep(30);
				} catch (Exception e) {
					e.printStackTrace();
				}

				repaint();
				jump_height = (velocity) * (time) - (gravity) * (time) * (time);
				time++;
			}
			jump_height = 0;
			counter--;
		}
		jumping = false;
	}

	public void drawMessage(Graphics g, String msg, boolean in) {
		if (in)
			g.setFont(fontInMsg);
		else
			g.setFont(fontOutMsg);
		currentY += 20;
		g.drawString(msg, off_x + 1, currentY, Graphics.LEFT | Graphics.BASELINE);
	}

	public void drawTextBox(Graphics g) {
		// The separator runs from off_x to 43 pixels plus off_x short of the right edge, leaving
		// room for the send image, 30 pixels above the bottom inset; the draft is drawn on one
		// line without wrapping.
		int lineWidth = this.getWidth() - 43 - off_x;

		int position = this.getHeight() - off_y - 30;
		// Draw a line above the "talk here" to separate the text box
		g.drawLine(off_x, position, lineWidth, position);

		g.drawString(textbox.getString(), off_x + 1, position, Graphics.LEFT
				| Graphics.TOP); // hardcoded +1

		if (send != null)
			g.drawImage(send, this.getWidth() - off_x, this.getHeight() - off_y,
					Graphics.BOTTOM | Graphics.RIGHT);
	}

	public void keyPressed(int keyCode) {
		// Digits 0 and 2–9, # and * are consumed before getGameAction, so on devices that map
		// digits such as 2 or 8 to UP or DOWN those keys do nothing here; key 1 returns to the
		// parent.
		switch (keyCode) {
		case KEY_NUM1:

			display.setCurrent(parent);
			break;
		case KEY_NUM0:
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

			if (gameAction == UP) {
				new Thread() {
					public void run() {
						playClick("newalert");
					}
				}.start();
			} else if (gameAction == DOWN) {
				new Thread() {
					public void run() {
						playClick("newemail");
					}
				}.start();
			} else if (gameAction == LEFT) {
				display.setCurrent(parent);
			} else if (gameAction == RIGHT) {
				new Thread() {
					public void run() {
						playClick("type");
					}
				}.start();
			} else if (gameAction == FIRE) {
				display.setCurrent(textbox);
			}

			repaint();
		}

	}

	public void commandAction(Command c, Displayable d) {
		// Save only returns to this canvas; the text stays in the TextBox and drawTextBox shows it
		// on the next paint. Clean empties it while the TextBox stays on screen.
		if (c.equals(backButton))
			display.setCurrent(this);
		else if (c.equals(resetButton)) {
			textbox.setString("");
		}
	}

	public void playClick(String name) {
		InputStream is;
		is = (this.getClass().getResourceAsStream("/" + name + ".wav"));
		try {
			Player p = Manager.createPlayer(is, "audio/x-wav");
			// The player, and its stream with it, is closed once the click has played.
			p.addPlayerListener(new PlayerListener() {
				public void playerUpdate(Player player, String event, Object eventData) {
					if (PlayerListener.END_OF_MEDIA.equals(event)) {
						player.close();
					}
				}
			});
			p.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the wrapped lines top-aligned in the small plain font, stepping down by the baseline
	 * position per line, then leaves currentY below the last line. An empty s draws nothing and
	 * leaves currentY at indentationY.
	 */
	private void drawText(Graphics g, String s, int x, int width,
			int indentationY, int color) {
		g.setFont(fontInMsg);
		g.setColor(color);

		Vector arrayString = stringToArray(s, width);
		int y = indentationY;
		for (int i = 0; i < arrayString.size(); i++) {
			g.drawString((String) arrayString.elementAt(i), x, y, Graphics.LEFT
					| Graphics.TOP);
			y = y + g.getFont().getBaselinePosition();
		}
		currentY = y;
	}

	/**
	 * Greedy breaking: end grows one character at a time until the slice from start reaches the
	 * limit (width minus the width of "---", room for a hyphen) or the string ends. A line ending
	 * mid-word gets a hyphen; one ending before a space does not, and the next line starts with
	 * that space.
	 */
	private Vector stringToArray(String s, int width) {

		int splitHeight = width - fontInMsg.stringWidth("---");
		// split the string into multiple lines
		int start = 0;
		int end = start;
		Vector splited = new Vector();

		while (end < s.length()) {
			while ((fontInMsg.substringWidth(s, start, end - start) < splitHeight)) {
				end++;
				if (end >= s.length()) {
					break;
				}

			}

			if (end == s.length()) {
				splited.addElement(s.substring(start, end));
			} else if ((s.substring(end, end + 1).equals(" "))) {
				// the line breaks at a space, so no hyphen is needed
				splited.addElement(s.substring(start, end));
			} else {
				splited.addElement((s.substring(start, end)) + "-");

			}

			start = end;

		}
		return splited;
	}
}
