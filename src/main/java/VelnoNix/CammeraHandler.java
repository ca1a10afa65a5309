/*
 * Declares a private VideoControl field, initially null, and an empty constructor.
 */
package VelnoNix;

import javax.microedition.media.control.VideoControl;

public class CammeraHandler {

    private VideoControl vidc = null;


    public CammeraHandler() {
    }
}
