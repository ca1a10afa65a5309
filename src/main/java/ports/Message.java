package ports;

/**
 * One comment on an image: who wrote it and what was written.
 */
public class Message {

	private String sender;
	private String message;

	public Message(String sender, String message) {
		this.sender = sender;
		this.message = message;
	}

	public String getSender() {
		return sender;
	}

	public String getMessage() {
		return message;
	}
}
