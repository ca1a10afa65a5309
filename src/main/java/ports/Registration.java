/*
 * Sends five signup fields as a multipart form POST to a fixed script path on the given host and
 * returns the server's reply text or a fixed error message.
 */
package ports;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Uploads Registration attempt
 */
public class Registration {

    public String UploadURL(String host) {
        return "http://" + host + "/cgi-bin/signup_cellphone.pl";
    }

    /**
     * Each field is trimmed and written as its own part followed by the delimiter line, whose
     * boundary must match the Content-Type header. A reply over five chars is returned as is; a
     * shorter reply, a null argument or any I/O failure ends at the fixed message at the bottom,
     * because inner failures are rethrown and caught by the outer handler.
     */
    public String register(String name, String pass1, String pass2, String email, String phoneinfo, String host) {
        HttpConnection c = null;
        InputStream is = null;
        OutputStream os = null;
        StringBuffer sb = new StringBuffer();
        int ndata;
        try {
            try {
                //open connection with server
                c = (HttpConnection) Connector.open(UploadURL(host));
                c.setRequestMethod(HttpConnection.POST);

                // Headers for multipart upload
                c.setRequestProperty("Connection", "Keep-Alive");
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=****4353");

                os = new DataOutputStream(c.openOutputStream());

                // build the parts of account info
                os.write("--****4353\r\n".getBytes());
                String usernamestr = "Content-Disposition: form-data; name=\"username\" \r\n\r\n" + name.trim() + "\r\n" + "--****4353\r\n";
                String password1str = "Content-Disposition: form-data; name=\"password\" \r\n\r\n" + pass1.trim() + "\r\n" + "--****4353\r\n";
                String password2str = "Content-Disposition: form-data; name=\"password2\" \r\n\r\n" + pass2.trim() + "\r\n" + "--****4353\r\n";
                String emailstr = "Content-Disposition: form-data; name=\"email\" \r\n\r\n" + email.trim() + "\r\n" + "--****4353\r\n";
                String phoneinfostr = "Content-Disposition: form-data; name=\"phoneinfo\" \r\n\r\n" + phoneinfo.trim() + "\r\n" + "--****4353\r\n";

                os.write(usernamestr.getBytes());
                os.write(password1str.getBytes());
                os.write(password2str.getBytes());
                os.write(emailstr.getBytes());
                os.write(phoneinfostr.getBytes());
                os.flush();

                os.close();

                is = c.openDataInputStream();

                //get data from server
                while ((ndata = is.read()) != -1) {
                    // Each byte is appended as one char, so non-ASCII replies are not decoded as
                    // UTF-8.
                    sb.append((char) ndata);
                }

                if (sb.length() > 5) {
                    return sb.toString();
                }

            } catch (Exception ex) {
                throw new IllegalArgumentException("Not an HTTP URL");
            } finally {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
                if (c != null) {
                    c.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "Transaction Error: No Connection? Please configure your network settings";
    }
}
