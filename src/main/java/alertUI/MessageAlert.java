/*
 * Static helpers that show a titled message as an alert on the given display, either plain, as an
 * error, or as a confirmation. Each alert stays up until the user dismisses it.
 */
package alertUI;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

public class MessageAlert {

    private MessageAlert() {
    }

    public static void showMessage(Display display, String title, String message) {
        Alert alert;

        alert = new Alert(title);

        // Alert.FOREVER keeps the alert modal until the user dismisses it. Because setCurrent is
        // passed only the alert, MIDP then returns to whatever screen was current before it.
        alert.setTimeout(Alert.FOREVER);
        alert.setString(message);
        display.setCurrent(alert);
    }

    public static void showErrorMessage(Display display, String title, String message) {
        Alert alert;

        alert = new Alert(title);

        alert.setTimeout(Alert.FOREVER);
        alert.setType(AlertType.ERROR);
        alert.setString(message);
        display.setCurrent(alert);
    }

    public static void showConfirmMessage(Display display, String title, String message) {
        Alert alert;

        alert = new Alert(title);

        alert.setTimeout(Alert.FOREVER);
        alert.setType(AlertType.CONFIRMATION);
        alert.setString(message);
        display.setCurrent(alert);
    }

}
