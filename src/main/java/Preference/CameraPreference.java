package Preference;

import javax.microedition.rms.RecordStore;

/**
 * Holds the camera settings in fields and saves them as six records in its own store. Record IDs 1
 * to 6 hold server, username, filter, password, phone brand and capture format.
 */
public class CameraPreference {
	
	private final String PRE_DATABASE = "CameraPreference";
	
	private String serverURL;
	private String username;
	private String password;
	private String phoneBrand;
	private boolean filter;
	private String captureFormat;
	
	//Debug Flag:
	//Set this flag to print a bunch of statements
	private boolean debugFlag = false;
	
	public CameraPreference(){
		//load recordstore:
		initall();
	}
	
	public void initall(){
		//openRecordStore, in eventual use
				try {
					RecordStore rs = RecordStore.openRecordStore(PRE_DATABASE, true);
					//Fewer than six records means no preference set, load default
					if(rs.getNumRecords()<6){
						loadDefault();
					} else {
						loadPref(rs);
					}

					if(debugFlag){
						System.out.println("There are "+rs.getNumRecords()+"records");
					}
					rs.closeRecordStore();	
				} catch (Exception ex) {
					//Failed
					ex.printStackTrace();
					System.err.println("Initialize Error-Cannot open Record Store");
				}
		
	}
	
	public void reload(){
		try {
			RecordStore rs = RecordStore.openRecordStore(PRE_DATABASE, true);
			
			if(rs.getNumRecords()<6){
				loadDefault();
			} else {
				loadPref(rs);
			}
			
			rs.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void loadDefault(){
		serverURL="203.0.113.10";
		username="guest";
		password="";
		phoneBrand="Nokia";
		filter=true;
		captureFormat="null";
	}
	
	public void loadPref(RecordStore rs){
		try {
			//Extract the saved preference:
			byte[] bServerName= new byte[rs.getRecordSize(1)];
			byte[] bUsername = new byte[rs.getRecordSize(2)];
			// The filter is one byte in record 3, which setPref writes as 1 or 0.
			byte[] bFilter = new byte[1];
			byte[] bPassword = new byte[rs.getRecordSize(4)];
			byte[] bPhoneBrand  = new byte[rs.getRecordSize(5)];
			byte[] bCaptureFormat = new byte[rs.getRecordSize(6)];
			
			//Get their values:
			rs.getRecord(1, bServerName, 0);
			rs.getRecord(2, bUsername, 0);
			rs.getRecord(3, bFilter, 0);	
			rs.getRecord(4, bPassword, 0);
			rs.getRecord(5, bPhoneBrand, 0);
			rs.getRecord(6, bCaptureFormat, 0);
			
			//Set Objects:
			serverURL = new String(bServerName);
			username = new String(bUsername);
			password = new String(bPassword);
			phoneBrand = new String(bPhoneBrand);
			captureFormat = new String(bCaptureFormat);
			
			//convert the value of the filter to boolean:
			if(bFilter[0]==1){
				filter=true;
			} else {
				filter=false;
			}
						
			//DEBUG INFO:
			if(debugFlag){
				System.out.println("Loading Pref:");
				System.out.println("Server URL"+serverURL);
				System.out.println("Username"+username);
				System.out.println("Password****");
				System.out.println("phoneBrand"+phoneBrand);
				System.out.println("captureFormat"+captureFormat);

			}

		} catch (Exception ex) {
			//something went wrong... like the record store is empty
			ex.printStackTrace();
		}	
	}
	
	public void setPref(){
		//Delete old record store if one exists:
		RecordStore rs = null;
		try {
			// Deleting first makes record IDs start again at 1, so the addRecord order below puts
			// each value on the ID loadPref reads. A failure here means there was no store to
			// delete.
			RecordStore.deleteRecordStore(PRE_DATABASE);
			
		} catch (Exception ex) {
			//Do nothing
		}
		
		//openRecordStore, in eventual use
		try {
			rs = RecordStore.openRecordStore(PRE_DATABASE, true);
	
			//Set bytes:
			byte[] bServerName= serverURL.getBytes();
			byte[] bUsername = username.getBytes();
			byte[] bFilter;
			byte[] bPassword = password.getBytes();
			byte[] bCaptureFormat = captureFormat.getBytes();
			byte[] bPhoneBrand = phoneBrand.getBytes();


			//convert the value of the filter to a byte array:
			bFilter= new byte[1];//array of size 1.

			//check the conditions:
			if(filter){
				bFilter[0]=1;
			} else{
				bFilter[0]=0;
			}

			
			//Add Record:
			rs.addRecord(bServerName, 0, bServerName.length);
			rs.addRecord(bUsername, 0, bUsername.length);
			rs.addRecord(bFilter, 0, 1);
			rs.addRecord(bPassword, 0, bPassword.length);
			rs.addRecord(bPhoneBrand, 0, bPhoneBrand.length);
			rs.addRecord(bCaptureFormat, 0, bCaptureFormat.length);

			
			
			//For testing different user input:
			if(debugFlag){
				System.out.println("Saving Pref:");
				System.out.println("Server URL"+serverURL);
				System.out.println("Username"+username);
				System.out.println("Password****");
				System.out.println("phoneBrand"+phoneBrand);
				System.out.println("captureFormat"+captureFormat);

			}
			

			rs.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	
		
	}
    
    
		//------------------> Getters and Setters:
	
	public String getCaptureFormat() {
		return captureFormat;
	}

	public void setCaptureFormat(String captureFormat) {
		this.captureFormat = captureFormat;
	}

	public boolean isFilter() {
		return filter;
	}

	public void setFilter(boolean filter) {
		this.filter = filter;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhoneBrand() {
		return phoneBrand;
	}

	public void setPhoneBrand(String phoneBrand) {
		this.phoneBrand = phoneBrand;
	}

	public String getServerURL() {
		return serverURL;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}


}
