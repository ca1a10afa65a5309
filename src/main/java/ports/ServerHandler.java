/*
 * Gives callers one object for the server operations: each method builds an endpoint URL from
 * stored preferences and delegates to the downloader, uploader, story creator or registration
 * helper. Each method that needs the server address or credentials calls pf.reload() first, so
 * changes saved in preferences take effect on the next call without a new handler.
 */
package ports;

import Preference.PreferenceNoForm;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Gathers the server-client functionality.
 */
public class ServerHandler {

    public static final int UPLOADIMAGE = 1;
    public static final int DOWNLOADIMAGE = 2;
    public static final int DOWNLOADTEXT = 3;
    public static final int OKCODE = 0;
    public static final int ERRORCODE = -1;
    private FileDownloader fd;
    private FileUploader fu;
    private ProgressBar p;
    private StoryCreator sc;
    private PreferenceNoForm pf = new PreferenceNoForm();

    public ServerHandler() {

        fu = new FileUploader();
        fd = new FileDownloader();
        sc = new StoryCreator();

    }

    public String getInbox() {
        pf.reload();
        return fd.downloadMessage("http://" + pf.getServerURL() + "/cgi-bin/getMessage.cgi", pf.getUsername(), pf.getPassword());
    }

    public String[][] getCommunity() {
        pf.reload();
        return fd.downloadCommunity("http://" + pf.getServerURL() + "/glogger/listComments.php");
    }

    public int uploadImage(byte[] image, String comment) {
        pf.reload();
        return fu.uploadImage(image, pf.getServerURL(), pf.getUsername(), pf.getPassword(), comment);
    }

    public String uploadImageGetName(byte[] image, String comment) {
        pf.reload();
        return fu.uploadImageGetName(image, pf.getServerURL(), pf.getUsername(), pf.getPassword(), comment);
    }

    /**
     * UserName and ImageKey go into the query string as given, with no encoding.
     */
    public Description getDescription(String UserName, String ImageKey) {
        pf.reload();
        String URL = "http://" + pf.getServerURL() + "/comment/phonecomment.php?filePrefix=" + ImageKey + "&username=" + UserName;

        System.out.println(URL);
        return fd.downloadDescription(URL);
    }

    public String createStory(Vector nodes, String title, String caption) {
        // Only exactly four nodes are sent; any other size returns "1" without contacting the
        // server.
        if (!(nodes.size() == 4)) {
            return "1";
        } else {
            pf.reload();
            return sc.createStory(nodes, title, caption, pf.getUsername(), pf.getPassword(), pf.getServerURL());
        }
    }

    /**
     * A failed download or a non-200 reply both yield null here.
     */
    public Image getThumb(String user, String key) {
        Image thumb = null;
        pf.reload();
        try {
            thumb = fd.downloadImage("http://" + pf.getServerURL() + "/glogger/users/" + user + "/image_thumb_phone/" + key + ".jpg");
        } catch (Exception ex) {
            thumb = null;
        }
        return thumb;
    }

    /**
     * res stays null only if Registration.register throws; otherwise it holds the reply text or
     * that class's fixed error message.
     */
    public String register(String name, String pass1, String pass2, String email, String phoneinfo) {
        String res = null;
        Registration r = new Registration();
        pf.reload();
        try {
            res=r.register(name, pass1, pass2, email, phoneinfo, pf.getServerURL());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }
}
