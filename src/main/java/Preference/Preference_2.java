/*
 * Edits server address, username, password and a bad-image filter flag on a form backed by the
 * same record store that PreferenceNoForm uses. Records 1 to 4 hold the server, user, filter byte
 * and password. This class reads only those, and when saving it carries records 5 and 6 over from
 * a freshly loaded PreferenceNoForm. The constructor fills the fields from the store or from
 * defaults and builds the form. startPrefScreen reloads before showing it, and Save or Cancel
 * writes or reloads and then returns to the parent screen.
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
 * Preference screen with server, user, password
 * and filter options.
 *
 */
public class Preference_2 implements CommandListener{
    /**
     * Same name as PreferenceNoForm's store, so a save from either class replaces the other's
     * data.
     */
    private final String PRE_DATABASE            = "Preferences";
    private final String DEFAULTSERVER   = "203.0.113.10";
    private final String DEFAULTUSER     = "guest";
    private final String DEFAULTPASSWORD = "";
    
    private static final Command RESET = new Command("Cancel", Command.EXIT, 1);
    private static final Command SAVE = new Command("Save", Command.BACK, 1);

    private TextField serverOption;
    private TextField userOption;
    private TextField passwordOption;
    private ChoiceGroup filterOption;
    private List filterList;
    
    private Form myForm;
    private Displayable parent;
    private Display display;
    
    
    /**
     * The items are created first because loadDefault and loadPref call setString and
     * setSelectedIndex on them.
     */
    public Preference_2(Display display, Displayable parent){
        //Create the options and related screens:
        serverOption=new TextField("Server URL",DEFAULTSERVER,128,TextField.URL);
        userOption=new TextField("Username",DEFAULTUSER,128,TextField.URL);
        passwordOption=new TextField("Password",DEFAULTPASSWORD,128,TextField.PASSWORD);
        String[] filterItems = {"Ignore bad images"};
        filterOption = new ChoiceGroup("Filter", ChoiceGroup.MULTIPLE, filterItems, null);
        
        try {
			RecordStore rs = RecordStore.openRecordStore(PRE_DATABASE, true);
			// Only an empty store selects the defaults. Any records at all lead to loadPref, which
			// expects IDs 1 to 4.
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
        this.display=display;
    }
    
    /**
     * Reloading first picks up changes written to the shared store since construction, for example
     * by PreferenceUI, and discards unsaved edits made here.
     */
    public void startPrefScreen(){
        reload();
        display.setCurrent(myForm);
    }
    
    public void loadDefault(){
    	serverOption.setString(DEFAULTSERVER);
    	userOption.setString(DEFAULTUSER);
    	passwordOption.setString(DEFAULTPASSWORD);
    	// The filter defaults to checked, matching PreferenceNoForm's default.
    	filterOption.setSelectedIndex(0, true);
    }
    
    public void initForm(){
        //Load the preference page:
        myForm = new Form("Settings");
        myForm.append(serverOption);
        myForm.append(userOption);
        myForm.append(passwordOption);
        myForm.append(filterOption);
        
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
		// Records 5 and 6 (phone brand, capture format) are PreferenceNoForm's: read them before
		// the store is deleted, so they are written back after record 4.
		PreferenceNoForm kept = new PreferenceNoForm();
		try {
			// Deleting first makes record IDs start again at 1, so the addRecord calls land on
			// IDs 1 to 6 in the order loadPref and PreferenceNoForm read them.
			RecordStore.deleteRecordStore(PRE_DATABASE);
		} catch (Exception ex) {}
		   
		//openRecordStore, in eventual use
		try {
			rs = RecordStore.openRecordStore(PRE_DATABASE, true);
		   
			//Set bytes:
			byte[] bServer= serverOption.getString().getBytes();
			byte[] bUser = userOption.getString().getBytes();
			// One byte for the checkbox, 1 when checked and 0 otherwise. loadPref and
			// PreferenceNoForm both read it back as true only for 1.
			byte[] bFilter = new byte[1];
			byte[] bPassword = passwordOption.getString().getBytes();
		   
			//Set filter byte
			if(filterOption.isSelected(0)){
				bFilter[0]=1;
			} else {
				bFilter[0]=0;
			}
		   
			//Add Records:
			rs.addRecord(bServer, 0, bServer.length);
			rs.addRecord(bUser, 0, bUser.length);
			rs.addRecord(bFilter, 0, 1);
			rs.addRecord(bPassword, 0, bPassword.length);
			// kept was loaded before the delete. If the store then held fewer than six records, it
			// carries PreferenceNoForm's defaults here instead.
			byte[] bPhoneBrand = kept.getPhoneBrand().getBytes();
			byte[] bCaptureFormat = kept.getCaptureFormat().getBytes();
			rs.addRecord(bPhoneBrand, 0, bPhoneBrand.length);
			rs.addRecord(bCaptureFormat, 0, bCaptureFormat.length);
			rs.closeRecordStore();	
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
	} 
	
	
	/** this method loads in the RMS and uses it*/
	public void loadPref(RecordStore rs) {
		try {
			// Record 3 is written as a single byte, so its buffer has a fixed size of one.
			byte[] bServer = new byte[rs.getRecordSize(1)];
			byte[] bUser = new byte[rs.getRecordSize(2)];
			byte[] bFilter = new byte[1];
			byte[] bPassword = new byte[rs.getRecordSize(4)];
	   
			rs.getRecord(1, bServer, 0);
			rs.getRecord(2, bUser, 0);
			rs.getRecord(3, bFilter, 0);	
			rs.getRecord(4, bPassword, 0);
	   
			String server = new String(bServer);
			String user = new String(bUser);
			String password = new String(bPassword);
			// The fields are set only after all four records are read, so a missing record leaves
			// every field unchanged.
			serverOption.setString(server);
			userOption.setString(user);
			passwordOption.setString(password);
	   
			if(bFilter[0]==1){
				filterOption.setSelectedIndex(0, true);
			} else {
				filterOption.setSelectedIndex(0, false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	public String getServerOption() {
		return serverOption.getString();
	}

	public String getUserOption() {
		return userOption.getString();
	}
	
	public boolean getFilterOption() {
		// getSelectedFlags fills one flag per element. The group has one element, so index 0 holds
		// the checkbox state.
		boolean[] filter = new boolean [1];
		filterOption.getSelectedFlags(filter);
		return filter[0];
	}
	
	public String getPasswordOption(){
		return passwordOption.getString();
	}

	public void commandAction(Command cmd, Displayable d) {
		// Cancel discards edits by reloading the stored values and Save writes them. Either way,
		// control returns to parent.
		if(cmd == RESET){
            reload();
            display.setCurrent(parent);
                       
        } else if(cmd == SAVE){
            setPref();
            display.setCurrent(parent);
            
        }
	}
}
