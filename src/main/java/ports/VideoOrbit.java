package ports;

import Preference.PreferenceNoForm;

import java.util.Vector;

/**
 * Collects the frames of one orbit and has the server turn them into one panorama picture.
 */
public class VideoOrbit {

	private Vector frames = new Vector();
	private PreferenceNoForm pf = new PreferenceNoForm();

	public void addImage(byte[] frame) {
		frames.addElement(frame);
	}

	public int size() {
		return frames.size();
	}

	/**
	 * Sends the frames with the user's credentials and starts a new set.
	 *
	 * @return the JPEG bytes of the panorama, or null when the server could not be reached
	 */
	public byte[] getOrbit(String username, String password) {
		pf.reload();
		byte[] pano = FileUploader.post("http://" + pf.getServerURL() + "/cgi-bin/videoOrbit.cgi", new String[] { "username", "password" },
				new String[] { username, password }, "frame", frames);
		frames = new Vector();
		return pano;
	}
}
