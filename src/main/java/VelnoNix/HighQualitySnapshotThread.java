/*
 * Takes a high-quality capture off the UI thread: unless the story is full, it grabs a large JPEG
 * and a default-size thumbnail from the canvas's video control, adds both to the story, selects
 * the new image and redraws.
 */
package VelnoNix;

import alertUI.MessageAlert;

import javax.microedition.media.MediaException;

class HighQualitySnapshotThread extends Thread
{
	private final CameraCanvas canvas;

	HighQualitySnapshotThread(CameraCanvas canvas)
	{
		this.canvas = canvas;
	}

	public void run()
	{
		if (this.canvas.story.isFull())
		{
			MessageAlert.showConfirmMessage(this.canvas.display, "Buffer Full", "Please Press 2 to upload the collection or Press 3 to delete an image.");
			return;
		}
		try
		{
			// Two separate captures are taken; only when both return data are they added, so a
			// main image is never stored without its thumbnail.
			byte[] image = this.canvas.vidc.getSnapshot("encoding=JPEG&width=480&height=640");
			byte[] iconImage = this.canvas.vidc.getSnapshot("encoding=jpeg");
			if (image != null && iconImage != null)
			{
				this.canvas.story.addMainImage(image);
				this.canvas.story.addThumbImage(iconImage);
				// The last index is the image just added, so it becomes the selection.
				this.canvas.selectIndex = this.canvas.story.size() - 1;
				this.canvas.restartCameraPosition();
				this.canvas.repaint();
			}
		}
		catch (MediaException me)
		{
			System.err.println(me);
		}
	}
}
