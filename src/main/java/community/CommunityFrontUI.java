/*
 * A full-screen list of community items loaded from the server, one ImagePackage row per item,
 * with the selected row drawn taller. initialize starts a loader thread that fetches the item
 * table, then fetches a thumbnail for each row, appends the row to friends and repaints after each
 * one. paint stacks the rows by their heights. keyPressed moves selectIndex with deselect/select,
 * reloads with clean then initialize, or opens the selected item in a CommunityUI on another
 * thread. friends, selectIndex, initialized and loader are read and written by both the UI thread
 * and the loader threads.
 */
package community;

import Main.MainCore;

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


public class CommunityFrontUI extends GameCanvas{
	
	/**
	 * ImagePackage rows in server order; selectIndex indexes this vector.
	 */
	Vector friends;
	int selectIndex;
	
	ServerHandler sh;

	private Image background;
	private Displayable parent;
	Display display;
	
	private MainCore mainCore;

	/**
	 * Set true when the first row is added; until then paint shows the waiting text, and while it
	 * is true initialize does nothing.
	 */
	boolean initialized;

	// the newest load; an older one still running stops adding, so the list is never filled twice
	private Thread loader;
	
	private final String helpMsg= "0 - Help Box \n" +
    "1 - Refresh \n" +
    "# - Main Menu \n" +
    "* - Exit (Disconnect and no cache)\n" +
    "Joystick right - Open the item";

	public CommunityFrontUI(Display display, Displayable parent, MainCore mainCore) {
		super(false);
		
		this.display = display;
		this.parent = parent;
		this.mainCore = mainCore;
		
		this.setFullScreenMode(true);
		
		this.initBackground();
		
		friends = new Vector();
		sh = new ServerHandler();
		

		initialized = false;
		selectIndex = 0;

	}
	
	private void initBackground(){
		try{
			background = Image.createImage("/chat/TopBar.png");
		} catch (Exception e) {
			MessageAlert.showErrorMessage(display, "Error Init Images", e.toString());
		}
	}

	public void clean(){
		friends.removeAllElements();
		
		// Resetting this is required: otherwise the following initialize call would return without
		// loading anything.
		initialized = false;
		// the next load starts with its first item selected
		selectIndex = 0;
		
		System.gc();
	}
	
	public void initialize(){
		
		if(initialized){
			return;
		}
		
		loader = new Thread(){
			public void run(){

				// Paints the waiting text while the server call is pending. If getCommunity
				// returns null, no row is added and initialized stays false, so the waiting text
				// remains until key 1 reloads.
				repaint();
				
				String[][] community;
				
				community = sh.getCommunity();
				
				if(community == null) return;

				for(int i=0;i<community.length;i++){
					
					// Row layout used here: 0 owner name, 1 prefix, 2 sender name, 4 description.
					String senderName 	= community[i][2];
					String description	= community[i][4];
					String prefix 		= community[i][1];
					String ownerName	= community[i][0];
					
					// Makes one server call per row; a null thumbnail is replaced by ImagePackage
					// with a bundled image.
					Image thumbLarge 		= sh.getThumb(ownerName, prefix);
					
					ImagePackage ip;
					ip = new ImagePackage(senderName, description, ownerName, prefix, thumbLarge);
					
					// Only row 0 starts selected, which matches the selectIndex of 0 set by the
					// constructor and by clean.
					if(i == 0){
						//This is the friend which should be selected at first
						ip.setSelected(true);
					}
					
					// a refresh started a newer load
					if(loader != this) return;
					
					if(ip!=null){
						friends.addElement(ip);
						initialized = true;
					}
					
					repaint();
					

				}
				
			}
			
		};
		loader.start();
			
	}
	
	public void paint(Graphics g){
	
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setColor(0x000000);
		
		try{
			Thread.sleep(75);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(background != null){
			g.drawImage(background, 0, 0, Graphics.TOP|Graphics.LEFT);
		}

		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		g.setColor(0x000000);
		g.drawString("Glogger Community", this.getWidth()/2, 0, Graphics.TOP|Graphics.HCENTER);
		
    		
		if(!initialized){

			g.setColor(0x000000);

			g.drawString("Please wait while the", this.getWidth()/2, this.getHeight()/2, Graphics.TOP|Graphics.HCENTER);
			g.drawString("page is loading ...", this.getWidth()/2, this.getHeight()/2 + Font.getDefaultFont().getHeight(), Graphics.TOP|Graphics.HCENTER);
			
			drawCommand(g);
			return;
		}
		
		g.setFont(Font.getDefaultFont());
		ImagePackage ip;
		
		// Rows start 20 pixels down, below the top bar, and each row advances y by its own height.
		// For example, with three rows and the second one selected, the rows are drawn at y 20, 50
		// and 110, and the white fill starts at 140.
		int y = 20;
		
		for(int i=0; i<friends.size(); i++){
			ip = (ImagePackage) friends.elementAt(i);
			ip.paint(g, 0, y, this.getWidth(), this.getHeight());
			y += ip.getMaxHeight();
		}
		
		g.setColor(0xffffff);
		// Clears whatever lies below the last row down to the bottom of the screen.
		g.fillRect(0, y, this.getWidth(), this.getHeight());
		g.setColor(0x000000);
		
		drawCommand(g);
	}
	
	public void drawCommand(Graphics g){
		g.setColor(0xFF0000);
		g.drawString("Press 0 for Help", this.getWidth()/2, this.getHeight(), Graphics.BOTTOM|Graphics.HCENTER);
		g.setColor(0x000000);
	}
	
	/**
	 * Number keys 2 to 9 have empty cases so they never reach getGameAction. This matters on
	 * devices that map 2/4/6/8 to directions: only the real directional keys move the selection.
	 */
	public void keyPressed(int keycode){
		switch(keycode){
        case KEY_NUM1:
            clean();
            initialize();
        break;
        case KEY_NUM0:
        	MessageAlert.showMessage(display, "Help - Shortcut Keys", helpMsg);
        break;
        case KEY_POUND:
            mainCore.loadMenu();
        break;
        case KEY_STAR:
            // disconnect without caching
            mainCore.exitApp(mainCore.COMMUNITYPAGE);
            mainCore.loadMenu();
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
            // until the first item has arrived there is nothing to move over or open
            if(friends.isEmpty()) break;
            int gm = getGameAction(keycode);
            if(gm == GameCanvas.UP){
                deselect();
                // Clamps at the top row: at index 0, UP gives -1, which becomes 0, so the first
                // row is selected again.
                selectIndex = Math.max(0, --selectIndex);
                select();
            }else if(gm == GameCanvas.DOWN){
                deselect();
                // Clamps at the last row: with 3 rows at index 2, DOWN gives 3, which becomes 2.
                selectIndex = Math.min(friends.size()-1, ++selectIndex);
                select();
            
            }else if(gm == GameCanvas.LEFT){
            	
            	
            }else if(gm == GameCanvas.RIGHT || gm == GameCanvas.FIRE){
                viewComments();
                // Skips the repaint, because the other thread replaces this screen.
                break;
            }
            repaint();
        break;
    }
	}
	
	/**
	 * Fetches the description off the key-event thread. It reads selectIndex when the thread runs.
	 * The new CommunityUI gets this canvas as its parent, so its back keys return to the list with
	 * its rows and selection intact.
	 */
	public void viewComments(){
		new Thread(){
			public void run(){
				ImagePackage ip = (ImagePackage) friends.elementAt(selectIndex);
				Description description = sh.getDescription(ip.getOwnerName(), ip.getPrefix());
				// with no description from the server there is nothing to show: the list stays
				if(description == null){
					MessageAlert.showErrorMessage(display, "Error", "Cannot connect to server");
					return;
				}
				CommunityUI cUI = new CommunityUI(display, CommunityFrontUI.this, ip.getThumbLarge(), description);
				display.setCurrent(cUI);
			
			}
		}.start();
		
		
	}
	
	public void select(){
		ImagePackage ip;
		 
		ip = (ImagePackage) friends.elementAt(selectIndex);
		
		if(ip != null) ip.setSelected(true);
	}
	/**
	 * Must be called before selectIndex changes, so that the previous row loses its highlight and
	 * drops back to 30 pixels.
	 */
	public void deselect(){
		
		ImagePackage ip;
		 
		ip = (ImagePackage) friends.elementAt(selectIndex);
		
		if(ip != null) ip.setSelected(false);

	}
	
}
