package ports;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Uploads pictures to the server as multipart requests, written the way Registration writes them.
 */
public class FileUploader {

	/**
	 * @return the picture's new name, or a reply under 4 characters when the server refused the
	 *         picture or could not be reached
	 */
	public String uploadImageGetName(byte[] image, String host, String username, String password, String comment) {
		Vector files = new Vector();
		files.addElement(image);
		byte[] reply = post("http://" + host + "/cgi-bin/allGlog.cgi", new String[] { "username", "password", "comment" },
				new String[] { username, password, comment }, "picture", files);
		if (reply == null) {
			return "";
		}
		return new String(reply);
	}

	public int uploadImage(byte[] image, String host, String username, String password, String comment) {
		if (uploadImageGetName(image, host, username, password, comment).trim().length() < 4) {
			return ServerHandler.ERRORCODE;
		}
		return ServerHandler.OKCODE;
	}

	/**
	 * Posts the text parts, then each of the files as a JPEG part named fileField, and returns the
	 * reply; null when the server could not be reached.
	 */
	static byte[] post(String url, String[] fields, String[] values, String fileField, Vector files) {
		HttpConnection c = null;
		InputStream is = null;
		OutputStream os = null;
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		int ndata;
		try {
			c = (HttpConnection) Connector.open(url);
			c.setRequestMethod(HttpConnection.POST);

			// Headers for multipart upload
			c.setRequestProperty("Connection", "Keep-Alive");
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=****4353");

			os = new DataOutputStream(c.openOutputStream());
			os.write("--****4353\r\n".getBytes());
			for (int i = 0; i < fields.length; i++) {
				String part = "Content-Disposition: form-data; name=\"" + fields[i] + "\" \r\n\r\n" + values[i].trim() + "\r\n" + "--****4353\r\n";
				os.write(part.getBytes());
			}
			for (int i = 0; i < files.size(); i++) {
				String head = "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileField + i + ".jpg\"\r\n"
						+ "Content-Type: image/jpeg\r\n\r\n";
				os.write(head.getBytes());
				os.write((byte[]) files.elementAt(i));
				os.write("\r\n--****4353\r\n".getBytes());
			}
			os.flush();
			os.close();
			os = null;

			is = c.openDataInputStream();
			while ((ndata = is.read()) != -1) {
				reply.write(ndata);
			}
			return reply.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
				if (c != null) {
					c.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
