package Main;

import alertUI.MessageAlert;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class is the main menu Canvas showing a grid of function icons.
 */
public class MainUI extends Canvas {
	
	/**
	 * new way to call other midlet
	 */
	private MainCore mainCore;
	
	// display controller
	private Display display;

	// hold a pointer to the parent midlet
	private Glog parent_midlet;

	// holds IconObjects which represent mainmenu items
	private Vector images;

	// the background of the main menu
	private Image background;

	// the indicator image that shows which icon is selected
	private Image selection;

	/* If it is of SONY_ERICSSON, internal screen is small and therefore move
	 * all screen items upward from top.
	 */
	private final int SONY_ERICSSON_SCREEN_OFFSET = 3;

	// index of the currently selected icon
	int selectIndex;

	/*
	 * These three flags manage the 'animation' effect of the entire main menu
	 * UI. By setting and resetting these flags, the animation thread can be 
	 * controlled to start, stop or pause without terminating the UI.
	 */
	private volatile boolean move = false;
	/**
	 * Left non-private and volatile because the animation thread reads it while the UI thread
	 * changes it.
	 */
	volatile boolean loop = false;
	private volatile boolean jumping = false;
	
	private final int ICON_TOP = 50;

	// the font used for rendering some texts on UI
	private final Font fontTitle;

	public MainUI(Display display, Glog parent_midlet, MainCore mainCore) {
		// ask canvas to render the whole object and handle the canvas
		this.setFullScreenMode(true);

		this.display = display;

		this.parent_midlet = parent_midlet;

		// 4 is the centre of the 3x3 grid, which is menu ID 5.
		selectIndex = 4;

		images = new Vector();

		// Must be set before initIcons, which reads file names and titles through it.
		this.mainCore = mainCore;
		
		// preallocate the font
		fontTitle = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM);
		// start initialization

		initIcons();
		initBackground();
		initSelection();
	}

	/**
	 * Start animation
	 */
	public void startLoop() {
		if (!loop) {
			// set first, so the new thread finds it true
			loop = true;
			// start animation thread
			gameLoop();
		}
	}

	/**
	 * stop animation
	 */
	public void stopLoop() {
		// move ends any jump in progress, and clearing loop stops the repeat thread. The 500 ms
		// wait covers its 30 ms steps and 200 ms pauses.
		move = true;
		loop = false;
		
		try {
			Thread.sleep(500);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	/**
	 * Load background image from file
	 */
	public void initBackground() {
		try {
			background = Image.createImage("/chat/TopBar.png");
		} catch (Exception ex) {
			MessageAlert.showErrorMessage(display, "Error Init Images",
					ex.toString());
		}
	}

	/**
	 * load selection arrow from file
	 */
	public void initSelection() {
		try {
			selection = Image.createImage("/chat/select.png");
		} catch (Exception ex) {
			MessageAlert.showErrorMessage(display, "Error Init Images",
					ex.toString());
		}
	}

	/**
	 * Setup the grid of icons on the main menu. 
	 */
	public void initIcons() {
		try {
			int i = 0, j = 0, menuID = 0;

			for ( i = 0; i < 3; i++) {
				for( j = 0; j < 3 ; j++) {
					// prepare to allocate file from local storage
					int x = j * (getWidth() / 3) + getWidth() / 6; 
					int y = i * (getHeight() / 4) + ICON_TOP;
					// Icons are added in menu order, so the Vector index equals the menu index.
					Image icon = Image.createImage("/chat/" + mainCore.getImageFile(menuID));
					IconPack iconPack = new IconPack(icon, x, y, mainCore.getMenuItem(menuID));  
					images.addElement(iconPack);
					menuID++;
				}
			}
		} catch (Exception ex) {
			MessageAlert.showErrorMessage(display, "Error Init Images",
					ex.toString());
		}
	}

	/** 
	 * The MAIN function which really draws the items
	 * onto display
	 * 
	 * @param g is the graphics object that holds the canvas content and 
	 * associates with it.
	 */
	public void paint(Graphics g) {
		// Clears the whole screen each time, because drawMenu only draws icons and the bar.
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		drawMenu(g);
	}

	/**
	 * Handle the mainmenu grid drawing.
	 * 
	 * @param g the graphics object content of the canvas
	 */
	public void drawMenu(Graphics g) {
		IconPack io;
		int x = 0, y = 0, index = 0;

		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				io = (IconPack) images.elementAt(index);
				// Must match the positions used in initIcons; the positions stored in IconPack are
				// not read here.
				x = j * (getWidth() / 3) + getWidth() / 6; 
				y = i * (getHeight() / 4) + ICON_TOP;
				// it handle icon selection by determine the current selection index.
				// Draw topbar for every grid that the icon selector move onto.
				if (selectIndex == index) {
					// The top bar and title are drawn only for the selected icon. The marker sits
					// 24 px below the icon top, which is the middle of a 48 px icon.
					drawTopBar(g, io.getTitle());
					g.drawImage(selection, x, y + 24,
							Graphics.HCENTER | Graphics.VCENTER);
				}

				// surrounding boxes
				g.setColor(0x1B9B);
				io.paint(g, x, y);

				index++;
			}
		}
	}

	/**
	 * It draw the top bar containing text information.
	 * 
	 * @param g the graphics content
	 * @param msg the message text to be rendered above icon grid
	 */
	public void drawTopBar(Graphics g, String msg) {

		g.setFont(fontTitle);

		if (background != null) {
			g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
		}

		g.setColor(0x0);
		g.drawString(msg, getWidth() / 2, 5, Graphics.HCENTER | Graphics.TOP);

	}

	/**
	 * Drawing border for canvas. Now useless
	 * 
	 * @param g graphics context for drawing
	 * @param x_start
	 * @param y_start
	 * @param width
	 * @param height
	 * @param s
	 * @param th
	 */
	public void drawBorder(Graphics g, int x_start, int y_start, int width,
			int height, int s, int th) {
		g.setColor(0xFFFFFF);
		g.fillRect(x_start, y_start, width, height);
		g.setColor(0x1B9B);
		g.fillRect(x_start, y_start, width, height);
		g.setColor(0xEBF1F8);
		g.fillRect(x_start + s, y_start + th, getWidth() - s - 3, getHeight()
				- th - 3);
	}

	/**
	 * Drawing a box with h-gradient color
	 * 
	 * @param g	the graphics context for drawing
	 * @param x_start left starting x
	 * @param y_start top starting y
	 * @param x_end right ending x
	 * @param y_end bottom ending y
	 * @param color the starting colour for gradient range
	 * @param h gradient level
	 * @param total number of step for calculating colour level
	 */
	public void drawHGradientBox(Graphics g, int x_start, int y_start,
			int x_end, int y_end, int color, int h, int total) {
		// parameter check
		if (x_start > x_end) {
			return;
		}
		if (y_start > y_end) {
			return;
		}

		// the colour parameter is in 0xaarrggbb format
		// alpha channel
		int ca;
		// green channel
		int cg;
		// red channel
		int cr;

		// backup colour for recovering original value
		int co = color;

		// the following loop will draw each horizontal lines by assigning a new
		// colour. This will create a nice gradient range on the box
		for (int i = 0; i < y_end - y_start; i++) {

			// retrieve the component color
			ca = (color & 0xFF000000) >> 24;
			// Bits 16-23 go to cr and bits 8-15 to cg; color is then reused to hold the low byte.
			cr = (color & 0x00FF0000) >> 16;
			cg = (color & 0x0000FF00) >> 8;
			// Each row adds i*h/total to the three colour channels, starting from the saved
			// colour. For example, h=2 and total=4 adds 5 on row 10. Alpha is only scaled by
			// h/total.
			color = (color & 0x000000FF);

			// alpha channel, scaled
			ca = ca * h / total;
			// calculate red
			cr = cr + i * h / total;
			// blue
			color = color + i * h / total;
			// green
			cg = cg + i * h / total;

			// correction to prohibit value larger than 8 bits
			ca = clamp(ca);
			// Each channel must fit in 8 bits before being shifted back, or it would spill into
			// the next channel.
			cr = clamp(cr);
			color = clamp(color);
			cg = clamp(cg);

			// adjust colour back to correct representation
			color = ((ca << 24) | (cr << 16) | (cg << 8) | (color));

			// set the graphics context
			g.setColor(color);
			// draw the line
			g.drawLine(x_start, y_start + i, x_end, y_start + i);

			// recover the original value
			color = co;
		}
	}

	/**
	 * Clamp the given value down!!
	 * 
	 * @param value input value to be 'marshalled'
	 * @return the new marshalled value 
	 */
	private int clamp(int value) {
		// Limits the result to the range 0 to 255.
		if (value > 255) {
			return 255;
		}
		if (value < 0) {
			return 0;
		}
		return value;
	}

	/**
	 * This function will try to move the icon up and down with a nice 
	 * animation effect. This function changes the icon ready to be painted
	 * which in turn affect the paint method.
	 */
	private void jumpicon() {
		new Thread() {
			public void run() {
				jump(selectIndex);
			}
		}.start();

	}

	/**
	 * The ACTUAL thread implementation that really move the icon object on the
	 * screen.
	 * 
	 * @param index the index value for the -current- icon object
	 */
	final void jump(int index) {
		// Lets keyPressed know a jump is running, so it can signal it to stop.
		jumping = true;

		// set the priority of the icon to reach top priority
		IconPack ip = (IconPack) images.elementAt(index);
		ip.setPriority(1);

		//The speed for jumping
		int velocity = 4;
		// The height for each jump
		int jumpheight = 0;
		
		// The height is v0*t - 2*t*t; with v0 = 16 it peaks at 32 px when t = 4 and returns to 0
		// when t = 8.
		int g = 2;

		// Makes four bounces, with v0 = 16, 12, 8 and 4, each lower than the last.
		for (int i = velocity; i > 0; i--) {

			// adjust the final velocity
			int v0 = i * 4;
			// counter for movement time
			int t = 0;

			// The loop starts at height 0 and ends on the first negative height. The icon is drawn
			// at -jumpheight, which lifts it.
			while (jumpheight >= 0) {

				// sleep for 30 mSecond
				try {
					// One step every 30 ms; move is checked after each step.
					Thread.sleep(30);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// this flag is set when user press another key on the keypad,
				// it will stop this jumping
				// and go directly to the nect round
				if (move) {
					// reset the priority
					ip.setPriority(0);
					ip.setH(0);
					// update screen
					repaint();
					// finished
					move = false;
					return;
				}

				// update screen
				repaint();

				// compute new vertical movement for the icon
				jumpheight = v0 * t - g * t * t;

				// set the icon object new movement
				ip.setH(-1 * jumpheight);

				// increment the time step
				t++;
			}

			// Reset to 0 so the next bounce enters the while loop again.
			jumpheight = 0;
			ip.setH(0);
			ip.setPriority(0);
		}
		jumping = false;
	}

	/**
	 * Start an animation loop
	 */
	public void gameLoop() {
		// Repeats jumps on whatever icon is selected, with 200 ms between them, until loop is
		// cleared.
		new Thread() {
			public void run() {
				while (loop) {
					// jump the icon
					jump(selectIndex);
					//sleep for 200mSecond
					try {
						Thread.sleep(200);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}
		}.start();
	}

	/**
	 * Pause the application!
	 */
	public void pauseApp() {
		mainCore.pauseApp();
	}

	/**
	 * Reset the animation flags!
	 */
	public void resetFlags() {
		// Called each time the menu is shown, so a stale stop request does not cut the next jump
		// short.
		jumping = false;
		move = false;
	}
	
	/**
	 * Capture the key that is pressed on the keypad
	 * 
	 * @param keyCode the value of the key that is just pressed, in integer 
	 */
	public void keyPressed(int keyCode) {
		switch (keyCode) {
		case KEY_NUM0:
			break;
		case KEY_NUM1:
		case KEY_NUM2:
		case KEY_NUM3:
		case KEY_NUM4:
		case KEY_NUM5:
		case KEY_NUM6:
		case KEY_NUM7:
		case KEY_NUM8:
		case KEY_NUM9:
			// Key n loads ID n; '9' is EXIT. Grid index i is ID i+1, so FIRE loads the same
			// screen as its digit.
			mainCore.loadApplication(keyCode-KEY_NUM1+1);
			break;
		case KEY_STAR:
			break;
		case KEY_POUND:
			parent_midlet.exitMIDlet();
			break;
		default:
			int code = getGameAction(keyCode);
			if (code == UP) {
				// Row and column of the selection, matching drawMenu's index = i*3 + j.
				int row = selectIndex / 3;
				int col = selectIndex % 3;

				selectIndex = ((row - 1) * 3) + col;

				if (selectIndex < 0) {
					// Wraps to the same column in the bottom row; for example, index 1 goes to -2
					// and then to 9-3+1 = 7.
					selectIndex = images.size() - 3 + col;
				}

			} else if (code == LEFT) {
				// LEFT and RIGHT step through all nine icons in order and wrap at both ends.
				selectIndex--;
				if (selectIndex < 0) {
					selectIndex = images.size() - 1;
				}
			} else if (code == RIGHT) {
				selectIndex++;
				if (selectIndex > images.size() - 1) {
					selectIndex = 0;
				}
			} else if (code == DOWN) {
				int row = selectIndex / 3;
				int col = selectIndex % 3;

				selectIndex = ((row + 1) * 3) + col;

				// Wraps to the same column in the top row; for example, index 7 goes to 10 and
				// then to 1.
				if (selectIndex > images.size() - 1) {
					selectIndex = col;
				}
			} else if (code == FIRE) {
				
				// load the program
				mainCore.loadApplication(selectIndex + 1);
			}

			// stop the previous animation if needed
			if (jumping) {
				// The running jump checks move every 30 ms. The 50 ms wait lets it stop before a
				// new jump starts.
				move = true;
				try {
					Thread.sleep(50);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				move = false;
			}

			// finally, jump the icon
			jumpicon();

			// update screen
			repaint();
			break;
		}
	}
 }
