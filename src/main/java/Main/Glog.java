package Main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * This is the main midlet class for the system. It serve as the entry point for the application. 
 * The control flow will be direct to the main menu from here.
 *
 */
public class Glog extends MIDlet {
	
	// display controller
	private Display display;
	
	// a reference to mainmenu
	private MainCore m;
	
	
	/**
	 * constructor
	 */
	public Glog() {
		display = Display.getDisplay(this);
		// Built here once; startApp only rebuilds it if it is null.
		m = new MainCore(display, this);
		
	}

	/** 
	 * start application to load classes
	 */
	public void startApp() {
		if(m==null)
			//create new instance
			m = new MainCore(display, this);
		if(m != null) {
			// The menu must exist before loadApplication(MAINMENU) runs. startApp runs again on
			// every resume, so each resume builds a new menu.
			m.bootstrap();
			if(m.checkFirstTime()) {
				m.loadApplication(m.SIGNUP);
			}
			else
				m.loadApplication(m.MAINMENU);
		} else {
			System.err.println("Cannot load the application!");
		}
		
		
	}

	/**
	 * pause application to let user change the display
	 */
	public void pauseApp() {
		m.pauseApp();
	}
	
	/**
	 * free all objects and destroy the application.
	 */
	public void destroyApp(boolean unconditional) {
		m.destoryApp();
	}

	/**
	 * close the module and notify it to allow destroyApp()
	 */
	public void exitMIDlet() {
		destroyApp(true);
		// destroyApp is called by hand first, because the platform does not call it after
		// notifyDestroyed.
		notifyDestroyed();
	}
	
}
