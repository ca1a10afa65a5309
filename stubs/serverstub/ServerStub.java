/*
 * Stand-in for the photo-sharing server the program talks to, which can't be had here: a small HTTP
 * server on a loopback port answering each request of ServerHandler, FileUploader and VideoOrbit.
 * Its state lives in a data folder:
 *   users.txt              one line a user: name TAB password TAB e-mail TAB phone info
 *   uploads.txt            one line an upload, oldest first: user TAB picture name TAB comment TAB date
 *   users/USER/NAME.jpg    the uploaded pictures
 *   stories.txt            one line a story: user TAB title TAB caption TAB the four picture names
 *   comments/NAME.txt      the comments on picture NAME, written by hand: sender TAB text, one a line
 *   messages/USER.txt      the messages for USER, written by hand, sent as they stand
 * The panorama renderer is not rebuilt: the orbit's frames are laid side by side.
 *
 * java serverstub.ServerStub PORT DATA_FOLDER
 */
package serverstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ServerStub implements HttpHandler {

	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
	private static final Pattern THUMB = Pattern.compile("/glogger/users/([^/]+)/image_thumb_phone/([^/]+)\\.jpg");

	private final File data;

	public ServerStub(File data) {
		this.data = data;
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free one (see getAddress().getPort()). */
	public static HttpServer start(int port, File data) throws IOException {
		data.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new ServerStub(data));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("server replacement on 127.0.0.1:" + server.getAddress().getPort() + ", data in " + args[1]);
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = read(ex.getRequestBody());
			Matcher thumb = THUMB.matcher(path);
			if (path.equals("/cgi-bin/signup_cellphone.pl")) {
				reply(ex, 200, text(signUp(multipart(ex, body))));
			} else if (path.equals("/cgi-bin/allGlog.cgi")) {
				reply(ex, 200, text(upload(multipart(ex, body))));
			} else if (path.equals("/glogger/listComments.php")) {
				reply(ex, 200, text(list()));
			} else if (thumb.matches()) {
				File picture = new File(data, "users/" + thumb.group(1) + "/" + thumb.group(2) + ".jpg");
				if (picture.isFile()) {
					reply(ex, 200, jpeg(scaledToHeight(ImageIO.read(picture), 60)));
				} else {
					reply(ex, 404, text("no such picture"));
				}
			} else if (path.equals("/comment/phonecomment.php")) {
				Map<String, String> query = form(ex.getRequestURI().getRawQuery());
				String description = description(query.get("filePrefix"), query.get("username"));
				reply(ex, description == null ? 404 : 200, text(description == null ? "no such picture" : description));
			} else if (path.equals("/glogger/comic/comicFunctionsHook.php")) {
				reply(ex, 200, text(story(form(new String(body, StandardCharsets.ISO_8859_1)))));
			} else if (path.equals("/cgi-bin/getMessage.cgi")) {
				Map<String, Object> parts = multipart(ex, body);
				String user = field(parts, "username");
				boolean known = authorized(user, field(parts, "password"));
				reply(ex, 200, text(known ? readText(new File(data, "messages/" + user + ".txt")) : ""));
			} else if (path.equals("/cgi-bin/videoOrbit.cgi")) {
				Map<String, Object> parts = multipart(ex, body);
				if (authorized(field(parts, "username"), field(parts, "password"))) {
					reply(ex, 200, jpeg(sideBySide(files(parts, "frame"))));
				} else {
					reply(ex, 403, text("wrong username or password"));
				}
			} else {
				reply(ex, 404, text("not found"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, text(e.toString()));
		}
	}

	private String signUp(Map<String, Object> parts) throws IOException {
		String user = field(parts, "username");
		if (user.length() == 0) {
			return "ERROR Please enter a username.";
		}
		if (password(user) != null) {
			return "ERROR The username " + user + " is taken.";
		}
		if (!field(parts, "password").equals(field(parts, "password2"))) {
			return "ERROR The two passwords differ.";
		}
		append("users.txt", user, field(parts, "password"), field(parts, "email"), field(parts, "phoneinfo"));
		return "OK Welcome " + user + ", your account is created.";
	}

	/** @return the picture's new name, or "-1" for a wrong user or password */
	private String upload(Map<String, Object> parts) throws IOException {
		String user = field(parts, "username");
		if (!authorized(user, field(parts, "password"))) {
			return "-1";
		}
		String name = String.format("img%04d", lines("uploads.txt").size() + 1);
		File folder = new File(data, "users/" + user);
		folder.mkdirs();
		Files.write(new File(folder, name + ".jpg").toPath(), files(parts, "picture").get(0));
		append("uploads.txt", user, name, field(parts, "comment"), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		return name;
	}

	/** The newest five uploads, newest first. */
	private String list() throws IOException {
		List<String> uploads = lines("uploads.txt");
		Collections.reverse(uploads);
		StringBuilder sb = new StringBuilder();
		for (String line : uploads.subList(0, Math.min(5, uploads.size()))) {
			String[] u = line.split("\t", -1);
			sb.append(u[0]).append("<ENDATTR>").append(u[1]).append("<ENDATTR>").append(u[0]).append("<ENDATTR>")
					.append(u[3]).append("<ENDATTR>").append(u[2]).append("<ENDATTR><END>");
		}
		return sb.toString();
	}

	private String description(String name, String user) throws IOException {
		for (String line : lines("uploads.txt")) {
			String[] u = line.split("\t", -1);
			if (u[1].equals(name) && u[0].equals(user)) {
				StringBuilder sb = new StringBuilder();
				sb.append(u[0]).append("<END>").append(u[2]).append("<END>").append(u[3]).append("<END><ENDDESCRIPTION>");
				for (String comment : readText(new File(data, "comments/" + name + ".txt")).split("\r?\n")) {
					String[] c = comment.split("\t", 2);
					if (c.length == 2) {
						sb.append(c[0]).append("<END>").append(c[1]).append("<ENDCOMMENT>");
					}
				}
				return sb.toString();
			}
		}
		return null;
	}

	/** @return "0" when stored; "2" wrong user or password, "1" not four pictures, "3" a picture not the user's */
	private String story(Map<String, String> form) throws IOException {
		String user = form.get("username");
		if (!authorized(user, form.get("password"))) {
			return "2";
		}
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			String name = form.get("prefix" + i);
			if (name == null) {
				return "1";
			}
			if (!new File(data, "users/" + user + "/" + name + ".jpg").isFile()) {
				return "3";
			}
			names.append(i == 0 ? "" : ",").append(name);
		}
		append("stories.txt", user, form.get("comicname"), form.get("caption"), names.toString());
		return "0";
	}

	private boolean authorized(String user, String password) throws IOException {
		return user != null && password != null && password.equals(password(user));
	}

	private String password(String user) throws IOException {
		for (String line : lines("users.txt")) {
			String[] u = line.split("\t", -1);
			if (u[0].equals(user)) {
				return u[1];
			}
		}
		return null;
	}

	private static BufferedImage scaledToHeight(BufferedImage picture, int height) {
		if (picture.getHeight() <= height) {
			return picture;
		}
		int width = Math.max(1, picture.getWidth() * height / picture.getHeight());
		BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.drawImage(picture, 0, 0, width, height, null);
		g.dispose();
		return out;
	}

	private static BufferedImage sideBySide(List<byte[]> frames) throws IOException {
		List<BufferedImage> images = new ArrayList<BufferedImage>();
		int width = 0, height = 1;
		for (byte[] frame : frames) {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(frame));
			images.add(image);
			width += image.getWidth();
			height = Math.max(height, image.getHeight());
		}
		BufferedImage out = new BufferedImage(Math.max(1, width), height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		int x = 0;
		for (BufferedImage image : images) {
			g.drawImage(image, x, 0, null);
			x += image.getWidth();
		}
		g.dispose();
		return out;
	}

	/**
	 * Parts as the phone writes them: "--****4353", headers, a blank line and the value, the
	 * closing boundary optional. Text parts map to a String, file parts to a list of byte arrays.
	 */
	private static Map<String, Object> multipart(HttpExchange ex, byte[] body) {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		String all = new String(body, StandardCharsets.ISO_8859_1);
		Map<String, Object> parts = new HashMap<String, Object>();
		for (String part : all.split(Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			Matcher name = NAME.matcher(end < 0 ? "" : part.substring(0, end));
			if (!name.find()) {
				continue;
			}
			String value = part.substring(end + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			if (part.substring(0, end).contains("filename=")) {
				@SuppressWarnings("unchecked")
				List<byte[]> files = (List<byte[]>) parts.get(name.group(1));
				if (files == null) {
					parts.put(name.group(1), files = new ArrayList<byte[]>());
				}
				files.add(value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				parts.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim());
			}
		}
		return parts;
	}

	private static String field(Map<String, Object> parts, String name) {
		Object value = parts.get(name);
		return value instanceof String ? (String) value : "";
	}

	@SuppressWarnings("unchecked")
	private static List<byte[]> files(Map<String, Object> parts, String name) {
		Object value = parts.get(name);
		return value instanceof List ? (List<byte[]>) value : new ArrayList<byte[]>();
	}

	private static Map<String, String> form(String encoded) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : String.valueOf(encoded).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private List<String> lines(String file) throws IOException {
		File f = new File(data, file);
		return f.isFile() ? new ArrayList<String>(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) : new ArrayList<String>();
	}

	private static String readText(File file) throws IOException {
		return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** Appends one line of tab-separated values; tabs and line breaks inside a value become spaces. */
	private void append(String file, String... values) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			line.append(i == 0 ? "" : "\t").append(String.valueOf(values[i]).replaceAll("[\t\r\n]", " "));
		}
		line.append('\n');
		Files.write(new File(data, file).toPath(), line.toString().getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static byte[] text(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	private static byte[] jpeg(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpeg", out);
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
