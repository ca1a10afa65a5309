package VelnoNix;

import alertUI.MessageAlert;

import java.util.Vector;

/**
 * Thread for uploading all images to server
 */
class UploadAllThread extends Thread
{
	/** The canvas of which Images to upload to the server */
	private final CameraCanvas canvas;
	
	/**
	 * Creates a <code>UploadAllThread</code>.
	 *
	 * @param canvas	the canvas
	 */
	UploadAllThread(CameraCanvas canvas)
	{
		this.canvas = canvas;
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	public void run()
	{
		// Set first, so keys 2 and 3 are refused for the whole upload.
		this.canvas.uploading = true;
		// set progres bar
		this.canvas.pb.setBar("Started Uploading 1 of" + this.canvas.story.size() + " images");
		
		String response = "";
		boolean uploaded = false;
		Vector ids = new Vector();
		// loop to upload each and every image to server
		for (int i = 0 ; i < this.canvas.story.size(); i++)
		{
			// Uploads the images in story order; each reply should carry the image's id.
			response = this.canvas.sh.uploadImageGetName(this.canvas.story.getImage(i), "");
			// if response is less than four characters show error message
			if (response.length() < 4)
			{
				// A reply shorter than 4 characters is treated as a login failure and stops the
				// loop.
				MessageAlert.showErrorMessage(this.canvas.display, "Authorization Error", "Please Check your username and password!\n" + 
						" To register, please visit \n" +
						"photolog.example\n");
				
				// On a failure nothing is sent as a story and the story is kept; with an empty
				// story uploaded also stays false.
				uploaded = false;
				break;
			}
			else
			{
				ids.addElement(response.trim());
				this.canvas.pb.setBar("Uploaded Image #" + (i + 1));
				uploaded = true;
				// repaint canvas
				this.canvas.repaint();
			}
		}
		
		String list = "";
		if (uploaded)
		{
			// title of the story
			list = this.canvas.title.getString() + "\n";
			
			for (int i = 0; i < ids.size(); i++)
			{
				// list of all uploaded images
				list += ids.elementAt(i) + "\n";
			}
			
			// thoughts related to the story as a caption
			list += this.canvas.thoughts.getString() + "\n";
			
			// response from the server after creating the story
			String response2 = "";
			// if title is of greater than 2 characters, then creation of story is possible
			if (this.canvas.title.getString().length() > 2)
			{
				// create story
				response2 = this.canvas.sh.createStory(ids, this.canvas.title.getString(), this.canvas.thoughts.getString());
			}
			// The message always lists the title, the uploaded ids and the thoughts before the
			// server's reply.
			response2 = list + "Error Code: " + response2;
			// show success or error message
			MessageAlert.showConfirmMessage(this.canvas.display, "Uploaded Images.", response2);
			// clean story
			this.canvas.story.clean();
			// update screen
			this.canvas.restartCameraPosition();
			// The story is cleared and the view scrolled back to the top only after a successful
			// upload.
			this.canvas.scrollY = 0;
			
		}
		// reset variable
		this.canvas.uploading = false;

		// update canvas
		this.canvas.repaint();
	}
}
