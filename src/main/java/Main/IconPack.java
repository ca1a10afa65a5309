package Main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class represent single icon object on the desktop.
 * Icon objects are use for representing each individual functions that is 
 * provided by this program.
 */
public class IconPack {

	// the image of the icon
	private Image icon;

	// positions
	private int x, y, h;

	// the priority of the icon
	private int priority;

	// the dimension of the icon
	private int image_x, image_y;

	// the title and description of the icon
	private String title, description;
	
	
	/**
	 * Constructor. Create a new icon at appropriate position. 
	 * @param icon: a reference to an image object as a content of the icon
	 * @param x: x coordinate of the icon
	 * @param y: y coordinate of the icon
	 * @param text: the title of this icon
	 */
	public IconPack(Image icon, int x, int y, String text) {
		// A null icon is allowed; both paint methods then draw nothing.
		this.icon = icon;
		this.x = x;
		this.y = y;
		// h is a vertical offset added to y when painting; negative values raise the icon, which
		// the jump animation relies on.
		h = 0;
		priority = 0;	//default priority level
		image_x = 48;
		image_y = 48;
		title = text;
	}
	
	/**
	 * Getting the title
	 * 
	 * @return title
	 */
	public String getTitle() {
		return title;
	}
	
	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}	
	
	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}
	
	/**
	 * Sets the 'height' offset at which the icon will be shown.
	 * It is used for advanced effect like animation.
	 *  
	 * @param h new height of the icon
	 */
	public void setH(int h) {
		this.h = h;
	}
	
	/**
	 * Getting the priority level
	 * @return priority of the icon
	 */
	public int getPriority() {
		return priority;
	}

	
	/**
	 * Changing the priority level
	 * @param h new priority value
	 */
	public void setPriority(int h) {
		// 0 is the resting level; the main menu sets 1 while this icon is jumping.
		this.priority = h;
	}
	
	/**
	 * Really draw the icon on canvas
	 * 
	 * @param g the graphics content of the canvas 
	 */
	public void paint(Graphics g) {
		// The top-centre anchor makes x the icon's horizontal centre, not its left edge.
		if (icon != null) {
			// draw the icon onto the given position
			g.drawImage(icon, x, y+h, Graphics.HCENTER | Graphics.TOP);
		}
	}

	/**
	 * Really draw the icon on canvas
	 * 
	 * @param g the graphics content of the canvas 
	 */
	public void paint(Graphics g, int x, int y) {
		// The caller's x and y replace the stored position, but the stored h offset still applies,
		// so a jump shows at any drawn position.
		if (icon != null) {
			// draw the icon onto the given position
			g.drawImage(icon, x, y+h, Graphics.HCENTER | Graphics.TOP);
		}
	}
	
}
