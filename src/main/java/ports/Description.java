package ports;

import java.util.Vector;

/**
 * The description of one uploaded image as the server sends it: owner, description text and date,
 * followed by the comments on the image in the order they were written.
 */
public class Description {

	private String owerName;
	private String imageDescription;
	private String imageDate;
	private Vector messages;

	public Description(String owerName, String imageDescription, String imageDate) {
		this.owerName = owerName;
		this.imageDescription = imageDescription;
		this.imageDate = imageDate;
		messages = new Vector();
	}

	public void addMessage(Message message) {
		messages.addElement(message);
	}

	public String getOwerName() {
		return owerName;
	}

	public String getImagedescription() {
		return imageDescription;
	}

	public String getImageDate() {
		return imageDate;
	}

	public int numMessage() {
		return messages.size();
	}

	public Message getMessage(int i) {
		return (Message) messages.elementAt(i);
	}
}
