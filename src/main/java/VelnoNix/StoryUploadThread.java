package VelnoNix;

import alertUI.MessageAlert;

import java.util.Vector;

/**
 * Thread controller for uploading the story to the server. 
 *
 */
class StoryUploadThread extends Thread
{
	/** The canvas whose title and thoughts are sent */
	private final CameraCanvas canvas;

	/**
	 * Creates a <code>StoryUploadThread</code>.
	 *
	 * @param canvas	the canvas
	 */
	StoryUploadThread(CameraCanvas canvas)
	{
		this.canvas = canvas;
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	public void run()
	{
		// Sends the fixed ids "1" to "4" with the current title and thoughts, then shows the
		// server reply.
		Vector ids = new Vector();
		ids.addElement("1");
		ids.addElement("2");
		ids.addElement("3");
		ids.addElement("4");

		String response = canvas.sh.createStory(ids, this.canvas.title.getString(), this.canvas.thoughts.getString());

		MessageAlert.showConfirmMessage(this.canvas.display, "Uploaded Images.", response);
	}
}
