package VelnoNix;

import Main.Glog;
import Main.MainCore;

import alertUI.MessageAlert;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

import ports.ProgressBar;
import ports.ServerHandler;

/**
 * Full-screen canvas that shows the live camera over a 2x2 grid of photo frames and maps keypad
 * keys to snapshot, upload, remove, title and caption actions.
 */
public class CameraCanvas extends Canvas implements CommandListener, PlayerListener, Runnable
{
	private MainCore mainCore;
	private Command cmExit;

	/** Save - return from the title box to the canvas */
	private Command backButton = new Command("Save", Command.SCREEN, 0);
	/** Clean - clear the title */
	private Command resetButton = new Command("Clean", Command.ITEM, 0);

	/**
	 * The thoughts box has its own Save command, although both Save commands just return to this
	 * canvas.
	 */
	private Command backButtonT = new Command("Save", Command.SCREEN, 0);
	/** Clean - clear the thoughts */
	private Command resetButtonT = new Command("Clean", Command.ITEM, 0);

	/** The main Glog object */
	private Glog midlet;
	/** The Player for playing video */
	private static Player player = null;
	/** VideoControl for display media on a GUI object */
	VideoControl vidc;
	/** To set screen display */
	Display display;
	/** the parent Displayable */
	private Displayable parent;

	/** To show full screen */
	private boolean fsmode = false;
	/** Is Camera visible */
	private boolean isVisible = false;
	/** Index of selected photo */
	int selectIndex = 0;

	/**
	 * Set by startP() once the player has started, left true by pause(), and cleared only by
	 * close().
	 */
	private boolean isInit = false;

	/** Progress Bar setup */
	ProgressBar pb;
	/** Server Handler to connect to the server */
	ServerHandler sh;
	/** Story panel of the current GLog */
	StoryBoard story;

	/**
	 * The last position given to the video overlay; restartCameraPosition() recomputes it.
	 */
	private int cameraX;
	private int cameraY;

	/** scroll y */
	int scrollY;

	TextBox title;
	TextBox thoughts;

	/**
	 * Height reserved above the frames for the title line; paint() sets it to the default font
	 * height on every repaint.
	 */
	private int titleOffset;
	/**
	 * Written by UploadAllThread and read on the event thread by paint() and keyPressed(), hence
	 * volatile.
	 */
	volatile boolean uploading = false;

	/**
	 * Stays 0 until open() finds a VideoControl, so the frames are drawn with zero size until
	 * then.
	 */
	private int frameWidth;
	private int frameHeight;
	
	private final String helpMsg = "0 - Help Box \n"+
	"1 - Snapshot \n"+
	"2 - Upload all \n"+
	"3 - Remove selection \n"+
	"4 - Set Title \n"+
	"5 - Snapshot (High Quality) \n"+
	"6 - Set Thoughts\n"+
	"# - Main Menu \n"+
	"* - Exit (Disconnect)\n"+
	"You must register to upload images. \n"+
	"You can register at photolog.example or m.photolog.example (on mobile phone)\n"+
	"Individual images are uploaded to your album OR make a story by adding a title and taking 4 images.";
	/**
	 * Creates the canvas.
	 *
	 * @param m	the midlet
	 * @param display to set screen.
	 * @param parent the parent Displayable instance
	 * @param c the main menu: which is the root of all menu's in the UI.
	 */
	public CameraCanvas(Glog m, Display display, Displayable parent, MainCore c)
	{
		this.midlet = m;
		this.display = display;
		this.parent = parent;

		this.mainCore = c;
		// show full screen
		setFullScreenMode(true);
		// The exit command.
		cmExit = new Command("Exit", Command.EXIT, 1);
		// new server handler to assist uploading images and stories
		sh = new ServerHandler();
		// new progress bar to show progress during media capture or uploading
		pb = new ProgressBar(getWidth(), getHeight());
		// new story board to display the created glog
		story = new StoryBoard();

		// The title is capped at 50 characters and the thoughts at 500.
		title = new TextBox("Title", "", 50, TextField.ANY); 
		thoughts = new TextBox("Thoughts", "", 500, TextField.ANY); 


		title.addCommand(backButton);

		title.addCommand(resetButton);

		thoughts.addCommand(backButtonT);

		thoughts.addCommand(resetButtonT);

		// Both boxes report to this canvas, so their Save and Clean commands reach
		// commandAction().
		title.setCommandListener(this); 
		thoughts.setCommandListener(this); 

		// command exit - for closing camera canvas
		addCommand(cmExit);
		// command listener - listener of actions - thrown by user while interacting
		setCommandListener(this);


		cameraX = 5;
		cameraY = 5;
		scrollY = 0;

		frameWidth = 0;
		frameHeight = 0;

		titleOffset=0;

		// start a thread that waits while the player is open
		new Thread(this).start();

	}

	/*
	 * (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
	 */
	protected void paint(Graphics g)
	{

		// width of the screen of your device
		int w = getWidth(); 
		// height of the screen of your device
		int h = getHeight();

		// fill the screen 
		if(uploading){
			// A light green background marks an upload in progress.
			g.setColor(0xb2e57f);
		}else{
			g.setColor(0xffffff); 
		}
		g.fillRect(0, 0, w, h);  

		// draw Title of Story
		g.setColor(0x000000);  
		// Both branches reserve the title height and move the camera, so the video follows the
		// title and the scroll whichever text is shown.
		if(title.getString().length()>=1){
			titleOffset=Font.getDefaultFont().getHeight();
			restartCameraPosition();
			g.drawString(title.getString(), getWidth()/2, scrollY, Graphics.TOP|Graphics.HCENTER);
		}else{
			titleOffset=Font.getDefaultFont().getHeight();
			restartCameraPosition();
			g.drawString("Press 4 to add title", getWidth()/2, scrollY, Graphics.TOP|Graphics.HCENTER);
		}
		// draw container where photos will be snapped
		drawBox(g);
		// draw all images on the screen
		this.story.paint(g, getWidth(), getHeight(), this.selectIndex, scrollY+titleOffset);
		// draw progress bar
		pb.drawBar(g, w, h);

		// The caption shows at most 20 characters; for example, a 25-character text is shown as
		// its first 20 characters plus "...".
		String caption = thoughts.getString().substring(0,Math.min(20, thoughts.getString().length()));
		if(thoughts.getString().length()>20){
			caption = caption+"...";
		}
		// draw discription of Story
		if(thoughts.getString().length()<2){
			// Placed below both rows of frames; with frameHeight 60, scrollY 0 and titleOffset
			// 15, y = 120 + 20 + 0 + 15 = 155.
			g.drawString("Press 6 to add caption", 2, 2 * frameHeight+20+scrollY+titleOffset, Graphics.TOP|Graphics.LEFT);
		}else{
			g.drawString(caption, 2, 2 * frameHeight+20+scrollY+titleOffset, Graphics.TOP|Graphics.LEFT);
		}
		
		// draw help info
		g.setColor(255, 0, 0);
		// Anchored to the bottom edge, so scrolling never moves this line.
		g.drawString("Press 0 for help", getWidth()/2, getHeight(), Graphics.BOTTOM|Graphics.HCENTER);

		g.setColor(0);
		
		// if camera frame exists and photos are not full and camera is not visible
		if( vidc!=null && !story.isFull() && !this.isVisible)
		{ 
			// set camera visible
			vidc.setVisible(true);
			isVisible = true;
		}
		// hide the camera when the story is full
		if(vidc!=null && story.isFull() && this.isVisible){
			vidc.setVisible(false);
			isVisible = false;
		}
	}
	
	/**
	 * This method draws camera video frames as rectangles.
	 *
	 * @param g Graphics object
	 */
	public void drawBox(Graphics g)
	{
		g.setColor(0, 27, 155);  
		// The 2x2 grid has a 5 px margin and 5 px gaps; with frameWidth 80 the columns start at x
		// = 5 and x = 90.
		g.drawRect(5, 5 + scrollY + titleOffset,
				frameWidth, frameHeight);  
		g.drawRect(10 + frameWidth, 5 + scrollY + titleOffset,
				frameWidth, frameHeight);  
		g.drawRect(5, 10 + frameHeight + scrollY + titleOffset,
				frameWidth, frameHeight);  
		g.drawRect(10 + frameWidth, 10 + frameHeight + scrollY + titleOffset,
				frameWidth, frameHeight);  
		// Only frames 2 to 4 get a number label.
		g.drawString("2", 11 + frameWidth, 6 + scrollY + titleOffset, 
				Graphics.TOP|Graphics.LEFT);
		g.drawString("3", 6 , 11 + frameHeight + scrollY + titleOffset, 
				Graphics.TOP|Graphics.LEFT);
		g.drawString("4", 11 + frameWidth, 11 + frameHeight + 
				scrollY + titleOffset, Graphics.TOP|Graphics.LEFT);

	}

	/*
	 * (non-Javadoc)
	 * @see javax.microedition.lcdui.CommandListener#commandAction(
	 * javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public void commandAction(Command c, Displayable d)
	{
		// exit command then exit app
		if (c == cmExit)
		{
			// The same exitApp-then-loadMenu sequence as the '*' key.
			this.mainCore.exitApp(this.mainCore.CAMERA);
			this.mainCore.loadMenu();
		}
		else if (c.equals(backButton)) { 
			// Save does not copy the text; the TextBox keeps it and paint() reads it from there.
			this.display.setCurrent(this); 
		} 
		else if (c.equals(resetButton)) { 
			title.setString("");
		} 
		else if (c.equals(backButtonT)) { 
			this.display.setCurrent(this); 
		} 
		else if (c.equals(resetButtonT)) { 
			thoughts.setString("");
		} 

	}

	/**
	 * This method opens camera with several parameters
	 * to set like, camera type, width, height,
	 * and adds camera frame on your device screen
	 *
	 */
	public void open() 
	{

		// The Player must be realized before getControl() and prefetched before start(), so these
		// steps must stay in this order.
		try
		{
			// Create a player.
			player = Manager.createPlayer("capture://video");   
			
		} catch(IllegalArgumentException iae)
		{
			MessageAlert.showMessage(this.display, "Error", "Argument passed to createPlayer()");
		}
		catch(MediaException me) {
			MessageAlert.showMessage(this.display, "Error", "Could not make player for media type");
		}
		catch(IOException ioe) {
			MessageAlert.showMessage(this.display, "Error", "There was a problem connecting with the source.");
		}catch(SecurityException se) {
			MessageAlert.showMessage(this.display, "Error", "The caller does not have security permission to create the Player.");
		}catch(Exception e){
			MessageAlert.showMessage(this.display, "Error", "Unkown Exception");
		}
		// Without a player there is no camera to open; the alert above says why.
		if (player == null)
		{
			return;
		}

		player.addPlayerListener(this);
		try
		{
			// realize player
			player.realize();
		}
		catch(MediaException me) {
			MessageAlert.showMessage(this.display, "Error", "Could not realize player");
			// An unrealized player has no controls; closing it lets the next visit open again.
			this.close();
			return;
		}

		// Get the VideoControl object for this player.
		vidc = (VideoControl)player.getControl("VideoControl");
		// Without a VideoControl the frame size stays 0 and the story board gets no thumbnail
		// size.
		if(vidc!=null){
			// show the video directly on this canvas
			vidc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
			// video width
			int width = vidc.getSourceWidth(); 	    

			// Scales to 80 px wide while keeping the aspect ratio. Height must be computed before
			// width is overwritten; for 176x144, 144*80/176 = 65 with integer division.
			int height = vidc.getSourceHeight() * 80 / vidc.getSourceWidth();	
			width = 80;	

			// setting media capture frame size
			frameWidth = width;  
			frameHeight = height; 

			// Called here, so the overlay is placed as soon as the video control exists.
			restartCameraPosition();

			if(this.story!=null){
				this.story.setThumbH(height);
				this.story.setThumbW(width);
			}

			try
			{
				vidc.setDisplaySize(width, height);

			}catch(MediaException me) {
				MessageAlert.showMessage(this.display, "Error", "Could not set size");
			}
		}


		try
		{
			// prefetch 
			player.prefetch();
		}
		catch(MediaException me) {
			MessageAlert.showMessage(this.display, "Error", "Could not prefetch");
		}
		// start the player
		startP();

	}

	public boolean isInit()
	{
		return isInit;
	}

	/**
	 * Close camera
	 *
	 */
	public void close()
	{
		// Synchronized on the canvas so two callers cannot both close the player.
		synchronized(this)
		{
			// The player is stopped before it is closed; nulling it also ends the run() loop.
			pause();
			if (player != null)
			{
				player.close();
				player = null;
				isInit = false;
			}
		}
	}

	/**
	 * start player 
	 *
	 */
	public void startP()
	{
		try
		{
			// isInit is set only if start() succeeds; on any failure close() releases the player.
			player.start();
			isInit = true;
		}
		catch (Exception ex)
		{
			MessageAlert.showMessage(this.display, "Error", "Could not start");
			this.close();
		}
	}

	/**
	 * Pause player.
	 *
	 */
	public void pause()
	{
		// stop() is called only on a started player; any other state is left alone.
		if(player != null 
				&& player.getState() == Player.STARTED)
		{ 
			try
			{
				player.stop();
				isInit = true;
			}
			catch (MediaException me)
			{
				System.err.println(me);
			} 
		}
	}

	/**
	 * Set visibility. 
	 *
	 * @param isVisible boolean flag
	 */
	public void setVisible(boolean isVisible)
	{
		this.isVisible = isVisible;
	}

	/**
	 * Restarts the player after its media has ended
	 *
	 * @param p Player
	 * @param evt type of event
	 * @param data Object
	 */
	public void playerUpdate(Player p, String evt, Object data)
	{
		// Rewinds and restarts the shared player when its media ends, so the preview keeps
		// running.
		if (evt == PlayerListener.END_OF_MEDIA)
		{ 
			try
			{
				player.setMediaTime(0);
				player.start();
			}
			catch (MediaException me)
			{
				System.err.println(me);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		// Polls every 250 ms; ends when the player is nulled or the sleep throws.
		while(player != null)
		{
			try
			{
				Thread.sleep(250);
			}
			catch (Exception e)
			{
				System.err.println("In run(): " + e);
				break;
			}
		}

	}

	public void commandAction2(int command) 
	{

		switch(command) 
		{
		}   
	}

	/*
	 * (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#keyPressed(int)
	 */
	public void keyPressed(int keyCode) 
	{
		// Digit keys are matched by their character codes.
		switch(keyCode) 
		{
		case '1':
			if (vidc != null)
			{
				doSnapshot();
			}
			break;
		case '2':
			// Keys 2 and 3 are refused while uploading, so the story is not changed during an
			// upload.
			if (uploading)
			{
				MessageAlert.showErrorMessage(display, "Uploading in progress", "Please wait until all images are uploaded");
			}
			else
			{
				uploadAll();
			}
			repaint();
			break;
		case '3':
			if (uploading)
			{
				MessageAlert.showErrorMessage(display, "Uploading in progress", "Please wait until all images are uploaded. If you want to cancel the upload please press *");
			}
			else
			{
				removeSelection();
			}
			repaint();
			break;
		case '4':
			this.display.setCurrent(title);
			break;
			
		case '7':
			break;
		case '9':
			break;

		case '5':
			if (vidc != null)
			{
				doSnapshotHighQuality();
			}
			break;
		case '6':
			this.display.setCurrent(thoughts);
			break;
		case '0':
			MessageAlert.showMessage(display, "Help - Shortcut Keys", helpMsg);
			break;
		case KEY_POUND:
			this.mainCore.loadMenu();
			break;
		case KEY_STAR:
			this.mainCore.exitApp(this.mainCore.CAMERA);
			this.mainCore.loadMenu();
			break;
		case '8':
			try
			{
				// go full screen
				if (vidc != null)
					vidc.setDisplayFullScreen(fsmode = !fsmode);
				pb.setBar("Set Fullscreen");
				repaint();
			}
			catch (MediaException me)
			{
				System.err.println(me);
			}
			break;
		default:  
			// Any other key is mapped to a game action.
			int gameAction = getGameAction(keyCode);

			if (gameAction == Canvas.UP)
			{
				// scrollY is never above 0: UP stops at the top, while DOWN has no lower limit.
				this.scrollY += 10;
				this.scrollY = Math.min(0, scrollY);
			}
			else if (gameAction == Canvas.DOWN) 
			{
				this.scrollY -= 10;
			}
			else if (gameAction == Canvas.LEFT) 
			{
				this.selectIndex = Math.max(0, --this.selectIndex);
			}
			else if (gameAction == Canvas.RIGHT) 
			{
				// Capped at the last image; on an empty story this gives -1.
				this.selectIndex = Math.min(this.story.size() - 1, ++this.selectIndex);
			}
			else if (gameAction == Canvas.FIRE
					&& vidc != null)
			{
				doSnapshot();
			}
			// Repositions the overlay after any navigation, so it stays inside the scrolled frame.
			restartCameraPosition();
			repaint();
			break;
		}
	}

	/**
	 * takes snap shots.
	 */
	private void doSnapshot()
	{
		new SnapshotThread(this).start();
	}

	/**
	 * takes a high quality snap shot.
	 */
	private void doSnapshotHighQuality()
	{
		new HighQualitySnapshotThread(this).start();
	}

	/**
	 * removes selection.
	 */
	private void removeSelection()
	{
		// The selection steps back one after a removal but never below 0.
		story.removeImage(selectIndex);
		this.selectIndex = Math.max(0, --this.selectIndex);
		restartCameraPosition();
	}

	/**
	 *  moves the camera view to the position given by the story board
	 *
	 */
	final void restartCameraPosition()
	{
		// Story-board position plus scroll and title height, so the overlay moves with the drawn
		// frames; before open() has found a video control there is no overlay to move.
		cameraX = story.getCameraX();
		cameraY = story.getCameraY() + scrollY + titleOffset;
		if (vidc != null)
			vidc.setDisplayLocation(cameraX, cameraY);
	}

	/**
	 *  used to test story.
	 *
	 */
	@SuppressWarnings("unused")
	private void testStory()
	{
		new StoryUploadThread(this).start();
	}

	/**
	 * Uploads all Story.
	 *
	 */
	private void uploadAll()
	{
		new UploadAllThread(this).start();
	}


}
