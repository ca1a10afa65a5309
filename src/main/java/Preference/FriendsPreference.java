/*
 * Keeps two settings, a server address and a default friend name, in their own record store and
 * edits them on a form with Save and Cancel commands. The constructor builds both text fields and
 * fills them from the store, or from the defaults when the store is empty, then builds the form,
 * which startPrefScreen shows. Save rewrites the store from the fields and Cancel reloads the
 * stored values; both then return to the screen passed in as parent. Callers read the current
 * field text through the two getters.
 */
package Preference;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Preference screen for the friends grid;
 * only the server url and the default friend
 * are saved.
 *
 */
public class FriendsPreference implements CommandListener{
    /**
     * Record store name. Record 1 holds the server text as bytes and record 2 holds the friend
     * text.
     */
    private final String PRE_DATABASE            = "FriendsPref";
    private final String DEFAULTSERVER   = "203.0.113.10";
    private final String[] DEFAULTFRIEND = {"demo_friend"};
    
    private static final Command RESET = new Command("Cancel", Command.EXIT, 1);
    private static final Command SAVE = new Command("Save", Command.BACK, 1);

    private TextField serverOption;
    private TextField friendOption;
    private ChoiceGroup filterOption;
    private List filterList;
    
    private Form myForm;
    private Displayable parent;
    private Display display;
    
    
    public FriendsPreference(Display display, Displayable parent){
        //Create the options and related screens:
        serverOption=new TextField("Server URL",DEFAULTSERVER,128,TextField.URL);
        friendOption=new TextField("Default Friend",DEFAULTFRIEND[0],128,TextField.URL);

        // The fields are created above before this block because loadDefault and loadPref write
        // into them. Any failure here is printed, and the fields keep the defaults they were built
        // with.
        try {
			RecordStore rs = RecordStore.openRecordStore(PRE_DATABASE, true);
			if(rs.getNumRecords()==0){
				loadDefault();
			} else {
				loadPref(rs);
			}
			rs.closeRecordStore();			
        } catch (Exception e){
        	e.printStackTrace();
        }
        
        //Load the preference screen:
        initForm();
        
        //State the parent and display
        this.parent=parent;
        // display and parent are first read in startPrefScreen and commandAction, so they only
        // need to be set before the form is shown.
        this.display=display;
    }
    
    public void startPrefScreen(){
        display.setCurrent(myForm);
    }
    
    public void loadDefault(){
    	serverOption.setString(DEFAULTSERVER);
    	friendOption.setString(DEFAULTFRIEND[0]);
    }
    
    public void initForm(){
        //Load the preference page:
        myForm = new Form("Settings");
        myForm.append(serverOption);
        myForm.append(friendOption);
        
        //add buttons:
        myForm.addCommand(RESET);
        myForm.addCommand(SAVE);
       
        myForm.setCommandListener(this);

    }
    
    public void reload(){
        try {
        	RecordStore rs = RecordStore.openRecordStore(PRE_DATABASE, true);
        	if(rs.getNumRecords()==0){
            	loadDefault();
            } else {
            	loadPref(rs);
            }
            rs.closeRecordStore();	
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
	/** this method saves the preference setting to the record store*/	 
	public void setPref() {
		   //Delete old record store if one exists:
		RecordStore rs = null;
		try {
			// Deleting the store makes the next record IDs start at 1, so the two addRecord calls
			// land on IDs 1 and 2, which loadPref reads. A missing store throws here and is
			// ignored.
			RecordStore.deleteRecordStore(PRE_DATABASE);
		} catch (Exception ex) {}
		   
		//openRecordStore, in eventual use
		try {
			rs = RecordStore.openRecordStore(PRE_DATABASE, true);
		   
			//Set bytes:
			byte[] bServer= serverOption.getString().getBytes();
			byte[] bFriend = friendOption.getString().getBytes();
		   
			//Add Records:
			rs.addRecord(bServer, 0, bServer.length);
			rs.addRecord(bFriend, 0, bFriend.length);
			rs.closeRecordStore();	
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
	} 

	
	/** this method loads in the RMS and uses it*/
	public void loadPref(RecordStore rs) {
		try {
			// Both record sizes are read before either field is set, so if record 2 is absent the
			// exception leaves both fields unchanged.
			byte[] bServer = new byte[rs.getRecordSize(1)];
			byte[] bFriend = new byte[rs.getRecordSize(2)];
	   
			rs.getRecord(1, bServer, 0);
			rs.getRecord(2, bFriend, 0);
	   
			String server = new String(bServer);
			String friend = new String(bFriend);
			serverOption.setString(server);
			friendOption.setString(friend);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getFriendOption() {
		return friendOption.getString();
	}

	public String getServerOption() {
		return serverOption.getString();
	}

	public void commandAction(Command cmd, Displayable d) {
		// Cancel drops unsaved edits by reloading the stored values before leaving.
		if(cmd == RESET){
            reload();
            display.setCurrent(parent);
                       
        } else if(cmd == SAVE){
            setPref();
            display.setCurrent(parent);
            
        }
	}
}
