/*
 * Shows a setup form for username, password, a bad-image filter flag and phone brand, seeded from
 * the values PreferenceNoForm loads. Submit validates the entries, copies them into that
 * PreferenceNoForm and has it rewrite its record store, leaving the server address and capture
 * format as they were loaded. Back leaves without saving. Where control goes after either command
 * depends on the constructor used: with a MainCore it calls loadApplication, otherwise it shows
 * the parent screen.
 */
package Preference;

import Main.MainCore;

import alertUI.MessageAlert;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * This class creates a wizard for user setup
 *
 */
public class PreferenceUI extends Form implements CommandListener{
    final static Command submitCommand = new Command("Submit", Command.ITEM, 3);
    final static Command exitCommand = new Command("Back", Command.EXIT, 1);
    /**
     * These fields are static, so every instance shares them, and each initForm call replaces them
     * with new items for the form being built.
     */
    private static TextField userOption;
    private static TextField passwordOption;
    private static String[] BrandArray = {"Sony Ericsson", "Nokia", "Other"};
    private static ChoiceGroup phoneBrand;
    private static ChoiceGroup filterOption;
    private static ChoiceGroup resolution;
    
    private Displayable parent;
    private Displayable next;
    private Display display;
    private MainCore m;
    private PreferenceNoForm prefF;
	
    public PreferenceUI(Display d, Displayable parent, Displayable next){
        super("Setup Wizard");
        display = d;
        this.parent = parent;
        this.next = next;
        prefF = new PreferenceNoForm();

        initForm();
    }
    
    /**
     * Leaves parent null. commandAction and submitCheck show parent only when the MainCore is
     * null, which happens only with the other constructor.
     */
    public PreferenceUI(Display d, MainCore m){
        super("Setup Wizard");
        display = d;
        this.m = m;
        prefF = new PreferenceNoForm();

        initForm();
    }
    
    public void show(){
        display.setCurrent(this);
    }
    
    public void initForm(){
		userOption=new TextField("Username",prefF.getUsername(),128,TextField.ANY);
		passwordOption=new TextField("Password",prefF.getPassword(),128,TextField.ANY);
    	
    	phoneBrand = new ChoiceGroup("Phone Brand", ChoiceGroup.EXCLUSIVE, BrandArray, null);
        // A stored brand matching none of the three names leaves the exclusive group on its
        // default selection.
        if (prefF.getPhoneBrand().equals("Sony Ericsson")) {
			phoneBrand.setSelectedIndex(0, true);
		} else if (prefF.getPhoneBrand().equals("Nokia")) {
			phoneBrand.setSelectedIndex(1, true);
		} else if (prefF.getPhoneBrand().equals("Other")) {
			phoneBrand.setSelectedIndex(2, true);
		}

        // Create Filter:
		String[] filterItems = { "Ignore bad images" };
		filterOption = new ChoiceGroup("Filter", ChoiceGroup.MULTIPLE, filterItems,
				null);

		if (prefF.isFilter()) {
			filterOption.setSelectedIndex(0, true);
		} else {
			filterOption.setSelectedIndex(0, false);
		}

        append(userOption);
        append(passwordOption);
        append(filterOption);
        append(phoneBrand);
        
        //Add Commands and Events
        addCommand(submitCommand);
        addCommand(exitCommand);
        setCommandListener(this);
    }
    
    public void commandAction(Command c, Displayable s){
        if (c.equals(submitCommand)){
            submitCheck();
        } else if (c.equals(exitCommand)){
            if(m != null){
                //Return to the main application screen
                m.loadApplication(m.MAINMENU);
            } else {
            	display.setCurrent(parent);
            }
        }    	
    }

    private void submitCheck(){
        // Checks run in order and the first failure stops submission. The default username 'guest'
        // is refused, then an empty username, then a password shorter than four characters, so
        // 'abc' fails and 'abcd' passes.
        if (userOption.getString().equals("guest")){
            MessageAlert.showErrorMessage(display, "Error", "Invalid Username: 'guest' account is not allowed");
        } else if (userOption.getString().length() == 0){
            MessageAlert.showErrorMessage(display, "Error", "Please Enter a username");
        }  else if (passwordOption.getString().length() < 4){
        	MessageAlert.showErrorMessage(display, "Error", "Invalid password: password is too short");  
        }  else {
            savePref();
            if(m != null){
                m.loadApplication(m.MAINMENU);
            } else {
            	display.setCurrent(parent);
            }
        }
    }
    
    private void savePref(){
        //Get the user options and save them all to the record store
    	prefF.setUsername(userOption.getString());
    	prefF.setPassword(passwordOption.getString());
    	// Stores the selected label itself, so index 1 gives "Nokia", which initForm matches by
    	// string on the next load.
    	prefF.setPhoneBrand(phoneBrand.getString(phoneBrand.getSelectedIndex()));
        if (filterOption.isSelected(0)) {
			prefF.setFilter(true);
		} else {
			prefF.setFilter(false);
		}
        // setPref writes all six fields, so serverURL and captureFormat are saved with the values
        // loaded at construction.
        prefF.setPref();
        
        
    }
}
