/*
 * A full-screen view of one item's Description: the owner title with the user icon on the right,
 * the description and date, then each message's sender and text, and at the bottom an entry line
 * with a send image. Each paint resets currentY to 0, and the draw helpers advance it as they go,
 * so the order of calls in paint sets the layout. scrollY shifts the text vertically and the
 * UP/DOWN keys change it. FIRE opens a TextBox whose two commands return to this canvas or clear
 * the text. Keys 1, #, * and LEFT return to the parent screen.
 */
package community;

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

public class CommunityUI extends Canvas implements CommandListener {

    private Display display;
    private Displayable parent;

    private int canvasW; // canvas width
    private int canvasH; // canvas height
    private int fontsize; // font size

    private TextBox textbox;

    private Command backButton = new Command("Save", Command.OK, 0);
    private Command resetButton = new Command("Clean", Command.SCREEN, 0);

    /**
     * Inner margin of the frame in pixels, set to 3 in the constructor.
     */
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
     * Running vertical cursor shared by the draw helpers during one paint.
     */
    private int currentY;
    
    /**
     * Vertical offset added only to the user icon; only jump changes it.
     */
    private int jump_height;
    private final int SONY_ERICSSON_SCREEN_OFFSET = 3;
	private boolean jumping = false;
	
	/**
	 * Added to the y of the drawn text; UP keeps it at 0 or below, and DOWN lowers it with no
	 * limit.
	 */
	private int scrollY = 0;
	private Description description;

    public CommunityUI(Display disp, Displayable parent, Image userIcon, Description description) {

        super();

        this.setFullScreenMode(true);

        this.description = description;
        this.display = disp;
        this.parent = parent;
        canvasW = getWidth();
        canvasH = getHeight();

        off_x = SONY_ERICSSON_SCREEN_OFFSET; 
        off_y = SONY_ERICSSON_SCREEN_OFFSET;
        jump_height = 0;

        this.userIcon = userIcon;

        currentY = 0;
        
        fontsize = Font.getDefaultFont().getBaselinePosition();

        // Holds at most 500 characters; drawTextBox shows its current text on the canvas.
        textbox = new TextBox("Type Your Message Here",
                "Message Here", 500,
                TextField.ANY);

        fontTitle = Font.getFont(Font.FACE_MONOSPACE,
                Font.STYLE_BOLD, Font.SIZE_MEDIUM);

        fontInMsg = Font.getFont(Font.FACE_MONOSPACE,
                Font.STYLE_PLAIN, Font.SIZE_SMALL);

        fontOutMsg = Font.getFont(Font.FACE_MONOSPACE,
                Font.STYLE_ITALIC, Font.SIZE_SMALL);

        fontTextBox = Font.getFont(Font.FACE_MONOSPACE,
                Font.STYLE_UNDERLINED, Font.SIZE_SMALL);

        init();

        textbox.addCommand(backButton);
        textbox.addCommand(resetButton);
        textbox.setCommandListener(this);
    }

    public void init() {
        try {
            send = Image.createImage("/chat/send.png");
            send_select = Image.createImage("/chat/send_select.png");
        } catch (Exception e) {
			MessageAlert.showErrorMessage(display, "Error Playing Music", e.toString());
        }
    }

    public void paint(Graphics g) {

    	currentY = 0;
        int width = getWidth();

        // Leaves currentY at off_y, which is 3.
        drawBorder(g, 0, 0, getWidth(), this.getHeight(), off_x, off_y);
        
        // Advances currentY by the title baseline plus 4.
        drawTopBar(g, "To:" + description.getOwerName());
        
        currentY += 2;
        
        // The wrap width leaves a 60-pixel strip on the right, where the title underline also
        // stops and the user icon is drawn. The second call passes the currentY left by the first,
        // so the date continues under the description.
        drawText(g, description.getImagedescription(), off_x, width - 60 - off_x, currentY, 0);
        drawText(g, description.getImageDate(), off_x, width - 60 - off_x, currentY, 0x3C4D81);
        
        // Messages start no higher than 63 (60 plus off_y) even when the description is short. For
        // example, a currentY of 40 becomes 63, then 66 after the next step.
        if(currentY < 60 + off_y){
        	currentY = 60 + off_y;
        }
        
        currentY += off_y;
        
        // For each message, the sender is drawn in blue and the text in black, with a 3-pixel gap
        // before the next message.
        for(int i=0;i<description.numMessage();i++){
        	drawText(g, description.getMessage(i).getSender(), off_x, width, currentY, 0x3C4D81);
        	drawText(g, description.getMessage(i).getMessage(), off_x, width, currentY, 0);
        	currentY += 3;
        }

        drawTextBox(g);
    }

    /**
     * The blue fill covers the full rectangle. The light fill is inset by off_x/off_y at the left
     * and top and by 3 pixels at the right and bottom, which leaves a blue frame.
     */
    public void drawBorder(Graphics g, int x, int y, int width, int height, int off_x, int off_y) {
    	g.setColor(0xffffff);
    	g.fillRect(x, y, width, height);
    	
    	
        g.setColor(0x001B9B);
        g.fillRect(x, y, width, height);
        
        
        g.setColor(0xEBF1F8);
        g.fillRect(x + off_x, y + off_y, this.getWidth() - off_x - SONY_ERICSSON_SCREEN_OFFSET, this.getHeight() - off_y - SONY_ERICSSON_SCREEN_OFFSET);
        

        currentY += this.off_y;
    }

    public void drawTopBar(Graphics g, String title) {
        //draw user icon
        g.setColor(0x3C4D81);
        if (userIcon != null) {
            // The icon's y includes jump_height and scrollY, so it bounces during jump and scrolls
            // with the text.
            g.drawImage(userIcon, this.getWidth() - off_x, off_y + jump_height + scrollY, Graphics.RIGHT | Graphics.TOP);
        }

        g.setFont(fontTitle);

        //draw user name
        g.drawString(title, off_x, off_y + scrollY, Graphics.TOP | Graphics.LEFT);

        g.drawLine(off_x, currentY + fontTitle.getBaselinePosition() + 4 + scrollY, this.getWidth() - off_x - 60, currentY + fontTitle.getBaselinePosition() + 4 + scrollY);

        currentY += fontTitle.getBaselinePosition() + 4;
    }

    /**
     * Blocks the calling thread for five bounces, with starting speeds 20, 16, 12, 8, 4 and
     * gravity 2. Each bounce repaints every 30 ms until the height goes negative. For speed 20,
     * the height is 0, 18, 32, ... back to 0 at t=10, then -22 at t=11, which ends the bounce; the
     * height is then reset to 0.
     */
    public void jump() {

    	jumping = true;
    	 
        jump_height = 0;
        int t, jump_v;
        for (jump_v = 5; jump_v > 0; jump_v--) {
            int V = jump_v * 4;
            int g = 2;
            for (t = 0; jump_height >= 0; t++) {
                try {
                    Thread.sleep(30);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                repaint();
                jump_height = V * t - g * t * t;
            }
            jump_height = 0;
        }
        
        jumping = false;
    }

    public void drawMessage(Graphics g, String msg, boolean isTheSender) {

        if (isTheSender) {
            //text font in od message
            g.setFont(fontInMsg);
        } else {
            //text font in out message
            g.setFont(fontOutMsg);
        }

        // Each call moves down 20 pixels and draws on that baseline.
        currentY += 20;

        g.drawString(msg, off_x + 1, currentY, Graphics.BASELINE | Graphics.LEFT);
    }

    public void drawTextBox(Graphics g) {
        // The entry line sits 30 pixels above the inner bottom margin and stops 43 pixels short of
        // the right side, where the send image is drawn in the corner.
        int y0 = this.getHeight() - off_y - 30;

        g.drawLine(off_x, y0, this.getWidth() - 43 - off_x, y0);

        // Not offset by scrollY, so the typed text stays at the bottom while the messages scroll.
        g.drawString(textbox.getString(), off_x + 1, y0, Graphics.TOP | Graphics.LEFT);

        if (send != null) {
            g.drawImage(send, this.getWidth() - off_x, this.getHeight() - off_y, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    public void keyPressed(int keycode) {
    	
    	switch(keycode){
        case KEY_NUM1:
            display.setCurrent(parent);
        break;
        case KEY_NUM0:
        break;
        case KEY_POUND:
        	display.setCurrent(parent);
        break;
        case KEY_STAR:
        	display.setCurrent(parent);
        break;
        case KEY_NUM2:
        break;
        case KEY_NUM3:
        break;
        case KEY_NUM4:
        break;
        case KEY_NUM5:
        break;
        case KEY_NUM6:
        break;
        case KEY_NUM7:
        break;
        case KEY_NUM8:
        break;
        case KEY_NUM9:
        break;
        default:
            int gm = getGameAction(keycode);
            if(gm == Canvas.UP){
                
                scrollY += 10;
                // At 0, UP gives 10, which becomes 0; at -20, it gives -10.
                scrollY = Math.min(0, scrollY);
                
            }else if(gm == Canvas.DOWN){
               
            	scrollY -= 10;
            	
            }else if(gm == Canvas.LEFT){
            	display.setCurrent(parent);
            	
            }else if(gm == Canvas.RIGHT){
            	// Runs on its own thread so that player creation does not hold up key handling.
            	new Thread(){
    				public void run(){
    					playClick("type");
    				}
    			}.start();
            	
            }else if(gm == Canvas.FIRE){
            	display.setCurrent(textbox);
            }
            // Runs after every game action, including ones that have just switched to another
            // screen.
            repaint();
        break;
    }
    	
    }

    public void commandAction(Command c, Displayable d) {

        // Returns to this canvas and keeps the typed text, which paint then shows. The other
        // command empties the text and stays on the TextBox.
        if (c.equals(backButton)) {
            display.setCurrent(this);
        } else if (c.equals(resetButton)) {
            textbox.setString("");

        }
    }

    public void playClick(String click){
		try {
			// The name becomes a resource path, for example "type" becomes "/type.wav". Any
			// exception, including a missing resource, is printed and dropped.
			InputStream in = getClass().getResourceAsStream("/" + click +".wav");
			Player player = Manager.createPlayer(in, "audio/x-wav");
			// The player, and its stream with it, is closed once the click has played.
			player.addPlayerListener(new PlayerListener() {
				public void playerUpdate(Player p, String event, Object eventData) {
					if (PlayerListener.END_OF_MEDIA.equals(event)) {
						p.close();
					}
				}
			});
			player.start();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Wraps the text to width and draws each line at y plus scrollY, moving down one baseline per
     * line. It always uses fontInMsg and leaves currentY at the line after the last one, so
     * callers chain calls by passing currentY. Empty text draws nothing and sets currentY to y.
     */
    private void drawText(Graphics g, String text, int x, int width, int y, int color){
    	
    	int absolute_y = y;
 
		g.setFont(fontInMsg);
		g.setColor(color);
		
		Vector textArray = stringToArray(text, width);


		
		for(int i=0;i<textArray.size();i++){
			g.drawString((String) textArray.elementAt(i), x, absolute_y + scrollY, Graphics.TOP | Graphics.LEFT);
			absolute_y += g.getFont().getBaselinePosition();
		}
		
		currentY = absolute_y;
		
	}
    
    private Vector stringToArray(String input, int maxWidth){

		int start = 0;
		int end = 0;
		Vector vector = new Vector();
		
		// Reserves the width of "---" so that an added hyphen still fits.
		maxWidth -= fontInMsg.stringWidth("---");
		
		//String mapping
		while (end < input.length() ) {
			//while the substring is not too big, just grow it
			while(fontInMsg.substringWidth(input, start, end - start) < maxWidth) {
				end++;
				//but don't loop forever if it all
				if (end >= input.length()) break;
			}

			if(end ==  input.length()){
				vector.addElement(input.substring(start,end));
			}else{
				//add a dash after the input string wrap.
				if(input.charAt(end) == ' '){
					vector.addElement(input.substring(start,end));
				}else{
					vector.addElement(input.substring(start,end) + "-");
				}
			}

			//start on the next line
			start = end;

		}

		return vector;
	}
}
