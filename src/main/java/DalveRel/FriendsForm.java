package DalveRel;

import Main.MainCore;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The messaging form. Its list command opens the friends list, from which a friend's chat screen
 * is opened; its back command leaves to the main menu, or to the parent screen when there is no
 * MainCore.
 */
public class FriendsForm extends Form implements CommandListener {

	private Command listCommand = new Command("Friends", Command.SCREEN, 1);
	private Command backCommand = new Command("Back", Command.BACK, 1);

	private Display display;
	private Displayable parent;
	private MainCore m;

	// built and loaded on first use, then kept so the list is not filled twice
	private FriendsCanvas friendsCanvas = null;

	public FriendsForm(String title, Display display, Displayable parent, MainCore m) {
		super(title);
		this.display = display;
		this.parent = parent;
		this.m = m;

		append("Open the friends list to choose a friend.");
		addCommand(listCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public void startForm() {
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == listCommand) {
			if (friendsCanvas == null) {
				friendsCanvas = new FriendsCanvas(display, this);
				friendsCanvas.initialize();
			}
			display.setCurrent(friendsCanvas);
		} else if (c == backCommand) {
			if (m != null) {
				m.loadApplication(m.MAINMENU);
			} else {
				display.setCurrent(parent);
			}
		}
	}
}
