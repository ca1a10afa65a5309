package VelnoNix;

import alertUI.MessageAlert;

import javax.microedition.media.MediaException;

/**
 * This class manages snap shot.
 */
class SnapshotThread extends Thread
{
	/** The canvas on which to take the snap shot  */
	private final CameraCanvas canvas;

	/**
	 * Creates a <code>SnapshotThread</code>.
	 *
	 * @param canvas	the canvas
	 */
	SnapshotThread(CameraCanvas canvas)
	{
		// Snapshots run on their own thread, so the event thread keeps handling keys while
		// getSnapshot() works.
		this.canvas = canvas;
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	public void run()
	{
		// to check if buffer is full
		if (this.canvas.story.isFull())
		{
			// display error message and exit
			MessageAlert.showConfirmMessage(this.canvas.display, "Buffer Full", "Please Press 2 to upload the collection or Press 3 to delete an image.");
			// When the story is full, nothing is captured and only the message is shown.
			return;
		}
		try
		{
			// setting up progress  bar
			this.canvas.pb.setBar("Taking Picture");
			// taking camera snap shot in jpeg format
			byte[] image = this.canvas.vidc.getSnapshot("encoding=jpeg");
			if (image != null)
			{
				// add image to story where images will be saved
				this.canvas.story.addMainImage(image);
				// The same JPEG bytes serve as both the main image and the thumbnail.
				this.canvas.story.addThumbImage(image);
				// Selects the image just added.
				this.canvas.selectIndex = this.canvas.story.size() - 1;
				// restart camera
				this.canvas.restartCameraPosition();
				// repaint to update the screen
				this.canvas.repaint();
			}
		}
		catch (MediaException me)
		{
			System.err.println(me);
		}
	}
}
