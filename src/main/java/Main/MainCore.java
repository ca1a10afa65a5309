/*
 * Holds the screen IDs and builds each screen the first time loadApplication asks for it, then
 * keeps it for later visits and switches the Display to it. currentID records the last ID loaded,
 * and the no-argument pauseApp and destoryApp act on that screen. Glog must call bootstrap before
 * loadApplication, because the MAINMENU case does not create the main menu. menuList and
 * imageFileList share one index, and MainUI loads grid index i as ID i+1.
 */
package Main;

import DalveRel.ChatUI;
import DalveRel.FriendsCanvas;
import DalveRel.FriendsForm;

import VelnoNix.CameraCanvas;

import Preference.PreferenceNoForm;
import Preference.PreferenceUI;

import alertUI.MessageAlert;

import community.CommunityFrontUI;

import java.util.Vector;

import javax.microedition.lcdui.Display;

import signup.SignUp;

public class MainCore {
	
	/**
	 * IDs 1 to 9 must follow the order of menuList and imageFileList; for example grid index 4
	 * (camera.png) loads ID 5, CAMERA.
	 */
	public final int MAINMENU = 0;
	public final int COMMUNITYPAGE = 1;
	public final int FRIENDSLIST = 2;
	public final int MESSAGING = 3;
	public final int UPLOADSTATUS = 4;
	public final int CAMERA = 5;
	public final int SETTINGS = 6;
	public final int FILEMGT = 7;
	public final int REMOTECONTROL = 8;
	public final int EXIT = 9;
	public final int SIGNUP = 10;
	/**
	 * Equals the length of both menu arrays and is returned by numItem.
	 */
	private final int NUM_MENU = 9;

	// the screens
	private ChatUI chatUI = null;
	private CameraCanvas cameraUI = null;
	private FriendsCanvas friendUI = null;
	private FriendsForm messageUI = null;
	private PreferenceUI prefUI = null;
	private MainUI mainUI = null;
	private CommunityFrontUI communityUI = null;
	private SignUp signupForm = null;

	private Display display = null; // the display controller
	private Glog parent_midlet = null; // pointer to the main midlet
	/**
	 * pauseApp() and destoryApp() without arguments switch on this value.
	 */
	private int currentID; // stroing current state
	private Vector cache;


	/**
	 * There are 9 menu items in total. The list has defined all menus at
	 * compile time.
	 */
	private final String[] menuList = { "(1)- Community Page ---",
			"(2)- Friends List ---", "(3)- Messaging ---",
			"(4)- Upload Status ---", "(5)- Camera ---",
			"(6)- General Settings ---", "(7)- File Management ---",
			"(8)- Remote Control ---", "(9)- Exit ---", };

	/**
	 * MainUI adds the "/chat/" resource prefix to each name.
	 */
	private final String[] imageFileList = { "community.png", "friends.png",
			"message.png", "upload.png", "camera.png", "customize.png",
			"file_management.png", "remote.png", "exit.png" };

	public MainCore(Display display, Glog parent_midlet) {
		this.parent_midlet = parent_midlet;
		this.display = display;
		// Glog's startApp overwrites this through loadApplication.
		currentID = MAINMENU; // startup with main menu
	}

	public void bootstrap() {
		// Only loadMenu also creates mainUI; loadApplication(MAINMENU) prints an error while it is
		// still null.
		mainUI = new MainUI(display, parent_midlet, this);
	}

	public String getImageFile(int i) {
		return imageFileList[i];
	}

	/**
	 * @param i index of the menu item
	 * @return the title of the menu item
	 */
	public String getMenuItem(int i) {
		return menuList[i];
	}

	/**
	 * @return the number of menu items
	 */
	public int numItem() {
		return NUM_MENU;
	}

	public void loadApplication(int id) {

		// Set before the switch, so unimplemented IDs and EXIT also become currentID.
		currentID = id;

		switch (id) {
		case MAINMENU:
			if (mainUI != null) {
				mainUI.resetFlags();
				display.setCurrent(mainUI);
			} else {
				System.err.println("FATAL ERROR: MAIN MENU DEAD!! ...");
			}
			break;
		case CAMERA:
			// Screens are created once and reused until destoryApp(int) sets the field back to
			// null.
			if (cameraUI == null) {
				cameraUI = new CameraCanvas(parent_midlet,display, mainUI, this);
			}
			if (cameraUI != null) {
				cameraUI.setVisible(false);
				display.setCurrent(cameraUI);

				// A camera that is already initialized is shown again without calling open a
				// second time.
				if(!cameraUI.isInit())
					cameraUI.open();
			}
			break;

		case COMMUNITYPAGE:
			if (communityUI == null) {
				communityUI = new CommunityFrontUI(display, mainUI,
						this);
			}
			if (communityUI != null) {
				// initialize runs on every visit, not only when the screen is created.
				communityUI.initialize();
				display.setCurrent(communityUI);

			}
			break;
			
		case SIGNUP:
			if (signupForm == null) {
				signupForm = new SignUp(display, this);
			}
			if (signupForm != null) {
				display.setCurrent(signupForm);
			}
			break;
		case SETTINGS: // preference UI
			if (prefUI == null) {
				prefUI = new PreferenceUI(display, this);
			}
			if (prefUI != null) {
				display.setCurrent(prefUI);
			}
			break;
		case MESSAGING:
			if (messageUI == null) {
				messageUI = new FriendsForm("Message Your Friend", display, mainUI, this);
			}
			if (messageUI != null) {
				display.setCurrent(messageUI);
			}
			break;
			
		case FRIENDSLIST: // friends list
			// These IDs only show an error alert and leave the current screen in place.
			NotImplemented();
			break;
		case FILEMGT: // file management
			NotImplemented();
			break;
		case UPLOADSTATUS: // upload status
			NotImplemented();
			break;
		case REMOTECONTROL: // remote control
			NotImplemented();
			break;
		case EXIT: // exit the mainmenu and the application
			// currentID is already EXIT here, so the destoryApp() reached through exitMIDlet
			// releases no screen.
			parent_midlet.exitMIDlet();
			break;
		default:
			break;

		}
	} // end of loadapplication()

	public boolean checkFirstTime() {
		PreferenceNoForm prefForm = new PreferenceNoForm();
		// A stored username of "guest" or a password shorter than 4 characters counts as first
		// use; for example the password "abc" returns true and Glog loads SIGNUP.
		if(prefForm.getUsername().equals("guest") || prefForm.getPassword().length()<4){
			prefForm = null;
			return true;
		}
		prefForm = null;
		return false;
	}
	
	public void pauseApp() {
		switch (currentID) {
		case MAINMENU:
			break;
		case CAMERA:
			// The camera is the only screen closed on pause.
			if(cameraUI!=null)
				cameraUI.close();
		default:
			break;
		}
	}

	/**
	 * Pause any running application
	 * 
	 * @param screenId
	 *            the current displayable screen
	 */
	public void pauseApp( int screenId) {

		switch (screenId) {
		case MAINMENU:
			break;
		case CAMERA:
			if(cameraUI!=null)
				cameraUI.close();
		default:
			break;
		}
	} 

	public void destoryApp() {
		switch (currentID) {
		case MAINMENU:
			break;
		case CAMERA:
			if(cameraUI!=null){
				cameraUI.close();
				cameraUI = null;
			}
		default:
			break;
		}
	}

	/**
	 * Releases the given screen and clears its field, so the next visit builds a new one; other
	 * IDs only trigger garbage collection.
	 */
	public void destoryApp(int screenId) {
		switch (screenId) {
		case COMMUNITYPAGE:
			if(communityUI!=null){
				communityUI.clean();
				communityUI = null;
			}
			break;
		case CAMERA:
			if(cameraUI!=null){
				cameraUI.close();
				cameraUI = null;
			}
			break;
		case SIGNUP:
			if(signupForm!=null){
				signupForm = null;
			}
			break;
		default:
			break;
		}
		
		System.gc();
	}

	/**
	 * Closes the screen first, then drops it.
	 */
	public void exitApp(int screenId) {
		pauseApp(screenId);
		destoryApp(screenId);
	}

	/**
	 * Unlike loadApplication(MAINMENU), this creates mainUI when it is missing, and it leaves
	 * currentID unchanged.
	 */
	public void loadMenu() {
		if (mainUI == null) {
			mainUI = new MainUI(display, parent_midlet, this);
		}
		if (mainUI != null) {
			mainUI.resetFlags();
			display.setCurrent(mainUI);
		}
	}

	/**
	 * Shows an error message for functions that are not available.
	 */
	public void NotImplemented() {
		// Shows an error alert on the display held here.
		MessageAlert.showErrorMessage(display, "Function not Implemeneted",
		"This function is not implemented in this version. Please visit updates.example for the latest update");
	}

}
