/*
 * Runs the camera screen: the constructor builds the commands, opens the capture player, and
 * places its viewfinder above a comment field. Start launches a worker thread running
 * captureImage_Upload, which loops snapshot, optional darkness and blur filter, upload through
 * serverHandler and an inbox check, then a countdown, until Stop clears the volatile flags it
 * polls. Orbit start runs captureImageToStack, which feeds snapshots into the shared videoOrbit.
 * Orbit stop asks videoOrbit for one combined image and appends it to the form. Each command
 * removes and adds commands so the menu offers only the actions valid in the new state.
 */
package VelnoNix;

import DalveRel.FriendsForm;

import Preference.PreferenceNoForm;

import alertUI.MessageAlert;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import ports.ServerHandler;
import ports.VideoOrbit;

public class CameraForm extends Form implements CommandListener {

    /**
     * Static, so every constructor call replaces it for all instances; the capture loop reads
     * isFilter from it and orbit stop reads the credentials.
     */
    private static PreferenceNoForm pref;
    /**
     * A sampled pixel counts as dark when its R+G+B sum, at most 765, is below this.
     */
    private static final int BLACK_LEVEL = 60;
    private int blackCount;
    /**
     * Green-edge total for the current Image_filter call; reset at the start of every call.
     */
    private static int diffSumG = 0;
    private Command start;
    private Command stop;
    private Command friends;
    private Command settings;
    private Command exit;
    private Command checkMessage;
    private Command closeCam;
    private Command openCam;
    private Command orbitStart;
    private Command orbitStop;
    private TextField infoField;
    private FriendsForm friendsForm;
    private Player myPlayer;
    private VideoControl vc;
    /**
     * Latest JPEG snapshot, written by the capture loops and read by Image_filter and toUpload on
     * the same worker thread.
     */
    private byte[] byteImage;
    private static ServerHandler serverHandler;
    /**
     * Written by commandAction on the UI thread and polled by the worker loops; volatile makes
     * those writes visible to the worker without locking.
     */
    private volatile boolean turnON = false;
    private volatile boolean autoCapture = false;
    private Display display;
    private Displayable parent;
    /**
     * Lets the anonymous Runnable in the orbit-stop branch reach this form.
     */
    private Form thisForm;
    static VideoOrbit videoOrbit;

    /**
     * Sets up commands, the player, the comment field and the server helpers; the form shows
     * Start, Friends, Main Menu, Get Msg, orbit start and Close Cam.
     */
    public CameraForm(Display disp, Displayable parentDisp) {
        super("Camera");
        display = disp;
        parent = parentDisp;
        pref = new PreferenceNoForm();
        // On Nokia the commands get the opposite command types from other brands, which changes
        // where MIDP places them among the soft keys.
        if (pref.getPhoneBrand().equals("Nokia")) {
            start = new Command("Start", Command.CANCEL, 1);
            stop = new Command("Stop", Command.CANCEL, 1);
            friends = new Command("Friends", Command.SCREEN, 1);
            exit = new Command("Main Menu", Command.SCREEN, 4);
            checkMessage = new Command("Get Msg", Command.SCREEN, 2);
            openCam = new Command("Open Cam", Command.SCREEN, 5);
            closeCam = new Command("Close Cam", Command.SCREEN, 5);
            orbitStart = new Command("Start Panoramas", Command.SCREEN, 6);
            orbitStop = new Command("Stop Panoramas", Command.CANCEL, 1);
        } else {
            start = new Command("Start", Command.SCREEN, 1);
            stop = new Command("Stop", Command.SCREEN, 1);
            friends = new Command("Friends", Command.CANCEL, 1);
            exit = new Command("Main Menu", Command.CANCEL, 4);
            checkMessage = new Command("Get Msg", Command.CANCEL, 2);
            openCam = new Command("Open Cam", Command.CANCEL, 5);
            closeCam = new Command("Close Cam", Command.CANCEL, 5);
            orbitStart = new Command("Start Orbit", Command.CANCEL, 6);
            orbitStop = new Command("Stop Orbit", Command.SCREEN, 1);
        }
        friendsForm = new FriendsForm("Friends List", disp, this, null);
        infoField = new TextField("Comment", "", 128, TextField.ANY);
        this.addCommand(start);
        this.addCommand(friends);
        this.addCommand(exit);
        this.addCommand(checkMessage);
        this.addCommand(orbitStart);
        this.addCommand(closeCam);
        setCommandListener(this);
        // Must come before append(infoField) so the viewfinder item sits above the comment field.
        initPlayer();
        videoOrbit = new VideoOrbit();
        append(infoField);
        thisForm = this;
        serverHandler = new ServerHandler();

    }

    public String UploadURL(String serverIPAddr, String username) {
        StringBuffer sb = new StringBuffer("http://");
        sb.append(serverIPAddr).append("/cgi-bin/").append("allGlog.cgi");
        return sb.toString();
    }

    /**
     * Creates the player on first use; after deInitPlayer the object still exists, so the else
     * branch only prefetches and restarts it.
     */
    private void initPlayer() {

        try {
            if (myPlayer == null) {
                myPlayer = Manager.createPlayer("capture://video");
                myPlayer.realize();

                vc = (VideoControl) myPlayer.getControl("VideoControl");

                if (vc != null) {
                    // The GUI-primitive display mode returns an Item, the live viewfinder, which
                    // is added to this form.
                    this.append((Item) (vc.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null)));
                }
                myPlayer.start();
            } else {
                myPlayer.prefetch();
                myPlayer.start();
            }

        } catch (Exception ex) {
            System.out.println("Exception: " + ex.toString());
        }
    }

    /**
     * Stops and frees the camera resources but keeps myPlayer, so a later initPlayer can restart
     * it.
     */
    private void deInitPlayer() {
        try {
            myPlayer.stop();

            myPlayer.deallocate();
        } catch (Exception ex) {
            MessageAlert.showMessage(display, "Error", ex.toString());
        }
    }

    /**
     * Synchronized on the form, so a second loop started while one runs waits until the first
     * returns.
     */
    private synchronized void captureImage_Upload() {
        try {
            boolean[] flag;
            while (turnON) {
                setTitle("Taking Image");
                byteImage = vc.getSnapshot("encoding=jpeg");

                Thread.sleep(100);
                if (pref.isFilter()) {
                    // Step 2 samples every second column and row.
                    flag = Image_filter(2);
                    if (flag[0] && flag[1]) {
                        setTitle("Uploading Image");
                        // The inbox check runs on its own thread while this thread blocks in the
                        // upload.
                        new Thread(new Runnable() {

                            public void run() {
                                getMessage();
                            }
                        }).start();
                        toUpload();

                    } else if (!flag[0]) {
                        setTitle("Image too dark");
                        // A rejected frame is not uploaded; the loop pauses two seconds, then goes
                        // through the countdown to the next shot.
                        Thread.sleep(2000);
                    } else {
                        setTitle("Image too blurry");
                        Thread.sleep(2000);
                    }

                } else {
                    setTitle("Uploading Image");
                    new Thread(new Runnable() {

                        public void run() {
                            getMessage();
                        }
                    }).start();
                    toUpload();

                }

                // Stop pressed during the shot or upload ends the loop here, before the countdown
                // starts.
                if (!autoCapture) {
                    turnON = false;
                    break;
                }
                // Four one-second steps showing 3, 2, 1, 0, so shots come about four seconds
                // apart; the break only leaves this for, and the while then ends because turnON is
                // false.
                for (int countDown = 3; countDown >= 0; countDown--) {
                    Thread.sleep(1000);
                    setTitle("Countdown: " + countDown);
                    if (!autoCapture) {
                        turnON = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
            // The loop has ended: the commands go back as Stop leaves them, and the user is told.
            commandAction(stop, this);
            MessageAlert.showMessage(display, "Error", e.toString());
        }
    }

    /**
     * Runs on the UI thread; long work is handed to new threads so the screen keeps responding.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == stop) {
            autoCapture = false;
            turnON = false;
            removeCommand(stop);
            addCommand(start);
            addCommand(closeCam);
        } else if (command == start) {
            autoCapture = true;
            turnON = true;
            removeCommand(start);
            addCommand(stop);
            removeCommand(closeCam);
            new Thread(new Runnable() {

                public void run() {
                    captureImage_Upload();
                }
            }).start();
        } else if (command == friends) {
            friendsForm.startForm();
        } else if (command == exit) {
            display.setCurrent(parent);
        } else if (command == checkMessage) {
            new Thread(
                        new Runnable() {

                            public void run() {
                                getMessage();
                            }
                        }).start();
        } else if (command == closeCam) {
            this.removeCommand(this.start);
            this.removeCommand(closeCam);
            this.addCommand(openCam);
            deInitPlayer();
        } else if (command == openCam) {
            this.removeCommand(openCam);
            this.addCommand(start);
            this.addCommand(closeCam);
            initPlayer();
        } else if (command == orbitStart) {
                autoCapture = true;
                turnON = true;
                removeCommand(start);
                removeCommand(orbitStart);
                addCommand(orbitStop);
                new Thread(new Runnable() {

                    public void run() {
                        captureImageToStack();
                    }
                }).start();
        } else if (command == orbitStop) {
                autoCapture = false;
                turnON = false;
                removeCommand(orbitStop);
                addCommand(start);
                addCommand(orbitStart);
                new Thread(new Runnable(){
                    public void run(){
                        thisForm.setTitle("Creating Orbit...");
                        byte pano[]=videoOrbit.getOrbit(pref.getUsername(), pref.getPassword());
                        thisForm.setTitle("Panoramas Completed");
                        thisForm.append(Image.createImage(pano,0,pano.length));
                    }
                }).start();

        }
    }

    /**
     * Runs on worker threads; setTitle is called from there as well.
     */
    public void getMessage() {
        this.setTitle("Checking Msg...");
        String result = serverHandler.getInbox();
        // Replies of two characters or fewer are taken as an empty inbox and raise no alert.
        if (result.length() > 2) {
            MessageAlert.showMessage(display, "New Message", result);
        }
        this.setTitle("Message Checked");

    }

    /**
     * Sends the latest snapshot together with the current text of the comment field.
     */
    public void toUpload() {
        serverHandler.uploadImage(byteImage, infoField.getString());
    }

    // flag[0]: image is not too dark, flag[1]: image is sharp enough
    private boolean[] Image_filter(int step) {
        boolean[] flag = new boolean[2];
        flag[0] = false;
        flag[1] = false;
        diffSumG = 0;
            setTitle("Filtering...");

        int x = 0;
        int y = 0;
        // Starts at 1, so the count is one more than the number of dark samples.
        blackCount = 1;
        Image image = Image.createImage(byteImage, 0, byteImage.length);
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        // Each int holds one pixel as 0xAARRGGBB; the shifts and masks below pull out the red,
        // green and blue bytes.
        image.getRGB(pixels, 0, width, x, y, width, height);
        int prevIndex, currIndex;
        int prevR, prevG, prevB;
        int currR, currG, currB;
        // Each sample is compared with its right-hand neighbour at x + 1.
        for (x = 0; x < width - 4; x = x + step) {
            for (y = 0; y < height - 1; y = y + step) {
                prevIndex = x + (y * width);
                currIndex = (x + 1) + (y * width);
                prevR = (pixels[prevIndex] & 0x00ff0000) >> 16;
                prevG = (pixels[prevIndex] & 0x0000ff00) >> 8;
                prevB = pixels[prevIndex] & 0x000000ff;
                currR = (pixels[currIndex] & 0x00ff0000) >> 16;
                currG = (pixels[currIndex] & 0x0000ff00) >> 8;
                currB = pixels[currIndex] & 0x000000ff;
                if ((prevR + prevG + prevB) < BLACK_LEVEL) {
                    blackCount++;
                }
                // Only green jumps above 50 between horizontal neighbours add to the sharpness
                // total.
                int currDiff = Math.abs(currG - prevG);
                if (currDiff > 50) {
                    diffSumG += currDiff;
                }
            }
        }
        setTitle("Completed Filter...");
        // For a 640x480 image with step 2 the limit is 307200 * 80 / 100 / 4 = 61440 samples,
        // against 318 * 240 = 76320 taken; at or below it the image counts as bright enough.
        if (blackCount <= (((width * height) * 80 / 100) / (step * step))) {
            flag[0] = true;
        }
        // Needs more than 1000 in total, for example twenty jumps of 51 (1020).
        if (diffSumG > 1000) {
            flag[1] = true;
        }
        return flag;
    }

    /**
     * Unlike deInitPlayer this closes the player and nulls it, so the next initPlayer builds a new
     * one.
     */
    public void quitPlayer() {
        if (myPlayer != null) {
            try {
                // Uses the same monitor as the capture loops, so it waits until a running loop
                // returns.
                synchronized (this) {
                    myPlayer.stop();
                    myPlayer.close();
                    myPlayer = null;
                }
            } catch (MediaException ex) {
                System.err.println("Error Stopping Player");
            }
        }
    }

    /**
     * Adds each frame to videoOrbit. Counting from 1 to 0 gives about 2 s between shots.
     */
    private synchronized void captureImageToStack() {
        try {
            while (turnON) {
                // The count shown is the number of frames stored before this shot.
                setTitle("Taking Image "+videoOrbit.size());
                byteImage = vc.getSnapshot("encoding=jpeg");
                Thread.sleep(100);
                videoOrbit.addImage(byteImage);
                if (!autoCapture) {
                    turnON = false;
                    break;
                }
                for (int countDown = 1; countDown >= 0; countDown--) {
                    Thread.sleep(1000);
                    setTitle("Countdown: " + countDown);
                    if (!autoCapture) {
                        turnON = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }
}
