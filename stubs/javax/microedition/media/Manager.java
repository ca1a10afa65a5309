/*
 * Stand-in for MicroEmulator's Manager, which comes before it on the classpath. MicroEmulator has no
 * camera: "capture://video" gives the stand-in CapturePlayer. Sound clips are handed on to the
 * emulator's own audio player, as its Manager does.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {

	public static Player createPlayer(String locator) throws IOException, MediaException {
		if ("capture://video".equals(locator)) {
			return new CapturePlayer();
		}
		throw new MediaException("No player for " + locator);
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		if ("audio/x-wav".equals(type)) {
			SampledAudioPlayer player = new SampledAudioPlayer();
			player.open(stream, type);
			MIDletBridge.addMediaPlayer(player);
			return player;
		}
		throw new MediaException("No player for " + type);
	}
}
