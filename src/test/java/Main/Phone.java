package Main;

import static org.junit.Assert.fail;

import Preference.PreferenceNoForm;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import serverstub.ServerStub;

/**
 * The phone as the tests use it: the MIDlet in the headless emulator, keys and commands sent the
 * way the emulator sends them, and the server replacement on a free loopback port.
 */
public class Phone {

	public static File data;
	public static HttpServer server;

	/** Starts the server replacement on an empty data folder and points the server setting at it. */
	public static void startServer() throws Exception {
		data = Files.createTempDirectory("glog-data").toFile();
		server = ServerStub.start(0, data);
		System.setProperty("glog.server", "127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the MIDlet, and the server replacement first if it is not running. */
	public static MIDlet start() throws Exception {
		if (server == null) {
			startServer();
		}
		Headless.main(new String[] { "--appclassloader", "system", "Main.Glog" });
		return MIDletBridge.getCurrentMIDlet();
	}

	/** Starts the MIDlet with a saved account, so that it opens on the main menu. */
	public static MIDlet startSignedIn(String user, String password) throws Exception {
		MIDlet midlet = start();
		waitFor(Displayable.class);
		save(user, password);
		MIDletBridge.getMIDletAccess(midlet).startApp();
		waitFor(MainUI.class);
		return midlet;
	}

	public static void save(String user, String password) {
		PreferenceNoForm pref = new PreferenceNoForm();
		pref.setUsername(user);
		pref.setPassword(password);
		pref.setPref();
	}

	/** Saves the server setting and returns the one it replaces. */
	public static String setServer(String hostPort) {
		PreferenceNoForm pref = new PreferenceNoForm();
		String before = pref.getServerURL();
		pref.setServerURL(hostPort);
		pref.setPref();
		return before;
	}

	/** A loopback address where nothing answers. */
	public static String unreachable() throws Exception {
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			return "127.0.0.1:" + socket.getLocalPort();
		}
	}

	/** Adds an account on the server replacement, as its sign-up does. */
	public static void addUser(String user, String password) throws Exception {
		Files.write(new File(data, "users.txt").toPath(), (user + "\t" + password + "\tmail\tphone\n").getBytes(),
				java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
	}

	/** A JPEG picture of one colour, with a black stripe down the middle when striped. */
	public static byte[] jpeg(int width, int height, int rgb, boolean striped) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, striped && (x / 3) % 2 == 0 ? 0 : rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpeg", out);
		return out.toByteArray();
	}

	public static Display display() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	/** Waits up to ten seconds for a screen of the given type. */
	public static <T> T waitFor(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Displayable d = current();
			if (type.isInstance(d)) {
				return type.cast(d);
			}
			Thread.sleep(50);
		}
		fail("no " + type.getSimpleName() + " came up; the screen is " + current());
		return null;
	}

	public static void until(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("waited in vain for " + what);
	}

	public static void key(int keyCode) throws InterruptedException {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		settle();
	}

	/** Waits until the emulator's event thread has handled what was sent before, and what that sent in turn. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 2; i++) {
			CountDownLatch done = new CountDownLatch(1);
			display().callSerially(done::countDown);
			done.await(10, TimeUnit.SECONDS);
		}
	}

	/** A game key (Canvas.UP, FIRE ...) as the current canvas maps it. */
	public static void gameKey(int gameAction) throws InterruptedException {
		key(((Canvas) current()).getKeyCode(gameAction));
	}

	/** Dismisses the alert on the screen, as its Done command does, and returns it. */
	public static Alert dismiss() throws Exception {
		final Alert alert = waitFor(Alert.class);
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert);
		until("the alert to go", () -> current() != alert);
		return alert;
	}

	/** Picks the command with this label on the given screen. */
	public static void command(Displayable screen, String label) throws Exception {
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector all = (Vector) commands.invoke(screen);
		for (int i = 0; i < all.size(); i++) {
			Command c = (Command) all.elementAt(i);
			if (c.getLabel().equals(label)) {
				MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, screen);
				settle();
				return;
			}
		}
		fail("no command " + label + " on " + screen);
	}
}
