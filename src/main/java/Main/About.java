package Main;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * This class provide a simple about dialog that supply some basic 
 * information about the project.
 */
public class About {
	
	
	// the constant string for description
	private static final String aboutme = "Developers: Alex Doe, Sam Roe.";

	// a reference to the current displayable
	private Displayable previous;

	/**
	 * Private constructor. To disable the creation of this class.
	 */
	private About() {
		//do nothing
	}

	/**
	 * Display the about dialog
	 * @param display a reference to display object for screen system
	 */
	public static void showAbout(Display display) {
		
		// create a new simple alert
		Alert aboutDialog = new Alert("About MIDP");
		// FOREVER keeps the dialog up until the user dismisses it instead of timing out.
		aboutDialog.setTimeout(Alert.FOREVER);
		// The text is the fixed aboutme constant; no per-user data is shown.
		aboutDialog.setString(aboutme);
		// show the alert dialog
		display.setCurrent(aboutDialog);
	}
}
