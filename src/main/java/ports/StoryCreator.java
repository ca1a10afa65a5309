/*
 * Builds a URL-encoded form asking the server's comic hook to append a story from node prefixes,
 * title, caption and credentials, posts it, and returns the reply text. Node values go in through
 * their string form as given, while the four text fields pass through encode.
 */
package ports;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 *  Request Server for operations done with the main service.
 *  -Send a story
 */
public class StoryCreator {

    /**
     * Hex digits indexed by a 4-bit value, one per half of a byte in encode.
     */
    private static final String HEX = "0123456789ABCDEF";

    public String UploadURL(String host) {
        return "http://" + host + "/glogger/comic/comicFunctionsHook.php";
    }

    public String createStory(Vector nodes, String title, String caption, String name, String pwd, String host) {
        HttpConnection c = null;
        OutputStream os = null;
        InputStream is = null;
        StringBuffer sb = new StringBuffer();
        String data = "";
        // With four nodes the form begins prefix0=...&prefix1=...&prefix2=...&prefix3=...&.
        for (int i = 0; i < nodes.size(); i++) {
            data += "prefix" + i + "=" + nodes.elementAt(i) + "&";

        }
        data += "username=" + encode(name.trim()) + "&";
        data += "comicname=" + encode(title.trim()) + "&";
        data += "caption=" + encode(caption.trim()) + "&";
        data += "password=" + encode(pwd.trim()) + "&";
        data += "operation=append";
        try {

            c = (HttpConnection) Connector.open(UploadURL(host));
            c.setRequestMethod(HttpConnection.POST);

            c.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Confirguration/CLDC-1.1");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Content-Length is the char count of data, which matches the byte count when data is
            // all ASCII.
            c.setRequestProperty("Content-Length", "" + data.length());
            os = c.openOutputStream();
            os.write(data.getBytes());
            os.flush();


            is = c.openDataInputStream();
            int ndata;
            while ((ndata = is.read()) != -1) {
                sb.append((char) ndata);
            }

            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure returns "Dead" instead of throwing; the finally block still closes the
            // streams and connection.
            return "Dead";
        } finally {
            try {
                if (os != null) {
                    os.close();
                }

                if (is != null) {
                    is.close();
                }

                if (c != null) {
                    c.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    // Percent-encodes a form value as UTF-8 so that '&', '=' and the like stay inside the value
    private static String encode(String value) {
        StringBuffer out = new StringBuffer();
        byte[] bytes;
        try {
            bytes = value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            bytes = value.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff maps Java's signed bytes to 0..255 so the shift and mask give two
            // hex digits; "a b&" becomes "a%20b%26" and é, UTF-8 bytes C3 A9, becomes "%C3%A9".
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '*') {
                out.append((char) b);
            } else {
                out.append('%');
                out.append(HEX.charAt(b >> 4));
                out.append(HEX.charAt(b & 0xf));
            }
        }
        return out.toString();
    }

}
