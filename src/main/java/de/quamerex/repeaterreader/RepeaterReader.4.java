package de.quamerex.repeaterreader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class RepeaterReader extends JFrame {

	private StreamConverter streamConverter = new StreamConverter();
	public ArrayList<Friends> myFriendsArrayList = new ArrayList<Friends>();
	public ArrayList<GpsData> gpsDataArrayList = new ArrayList<GpsData>();
	public ArrayList<Log> logArrayList = new ArrayList<Log>();
	
	private int messagecounterLocation = 0;
	private JComboBox<Repeater> comboBoxSelectRepeater = new JComboBox<Repeater>();
	
	public Config config = new Config(this);
	public TelegramBot telegramBot = new TelegramBot(this);
	private JLabel lblMsgCounterGps;
	public DistanceCalculation distanceCalculation = new DistanceCalculation();
	public String repeaterLAT = "";
	public String repeaterLONG = "";
	private String activeDmrID = "";
	private DefaultTableModel model;
	private JRadioButton rdbtnReferenzPointNone;
	private JRadioButton rdbtnReferenzPointRepeater;
	private JRadioButton rdbtnReferenzPointOwnPosition;
	
	private boolean firstRedData = false;
	private int maxRange = 0;
	private JToggleButton tglbtnShowOnlyFriends;
	private JToggleButton toggleButtonFriendsPlaySound;

	private int gpsNumber = 0;
	private int systemMessageNumber = 0;
	private int telegramInVoiceTime;
	
	/**
	 * Parses one location message, resolves the sender's callsign, works out distance and
	 * direction from the selected reference point, optionally notifies Telegram, and adds a table
	 * row and a log entry; a malformed message throws JSONException.
	 */
	public void writeServerLocationMessage(String message) throws JSONException {

		// A null result means the message is skipped entirely, and the counter is not advanced.
		message = streamConverter.RemoveBullShit(message);
		if(message == null) {
			return;
		}
		// The counter also counts messages that are later dropped for missing coordinates, range
		// or the friends filter.
		messagecounterLocation++;
		lblMsgCounterGps.setText(String.valueOf(messagecounterLocation + "  "));
		
		JSONObject obj = new JSONObject(message);

		String latitude = streamConverter.Latitude(obj);
		if(latitude.equals("false")) {
			return;
		}
		String longitude = streamConverter.Longitude(obj);
		if(longitude.equals("false")) {
			return;
		}
		
		String sourceID = streamConverter.SourceID(obj);

		// getGpsCallSign never returns null (cache hit, parsed result or placeholder), so
		// callsSign is usable below; only an IOException, such as a read timeout, drops the report
		// here.
		GpsData callsSign = null;
		try {
			callsSign = getGpsCallSign(sourceID);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		String speed = streamConverter.Speed(obj);
		String course = streamConverter.Course(obj);
		String altitude = streamConverter.Altitude(obj);

		// If the repeater or own-position reference is selected but has no coordinates, these
		// defaults are what appear in the distance and direction columns.
		String distance = activeDmrID;
		String direction = "";
		if(rdbtnReferenzPointNone.isSelected()) {
			distance = latitude;
			direction = longitude;
		}

		if(rdbtnReferenzPointRepeater.isSelected()) {
			
			if((this.repeaterLAT.length() == 0 && this.repeaterLONG.length() == 0) | this.firstRedData == false){
				try {
					this.readData();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(this.repeaterLAT.length() > 0  &&  this.repeaterLONG.length() > 0) {
				distance = this.distanceCalculation.getDistance(latitude, longitude, this.repeaterLAT, this.repeaterLONG);
				direction = this.distanceCalculation.getDirection(latitude, longitude, this.repeaterLAT, this.repeaterLONG);
				// The distance text has " km" stripped and is parsed as a double, so getDistance
				// must return a bare number, optionally followed by " km", or parseDouble throws
				// NumberFormatException; for example "12.5 km" becomes 12.5, and with maxRange 10
				// the report is dropped before any Telegram message, table row or log entry.
				if(maxRange > 0 && Double.parseDouble(distance.replace(" km", "")) > maxRange) {
					return;
				}
			}
		}
		
		if(rdbtnReferenzPointOwnPosition.isSelected()) {
			
			String latUser = config.getOwnLAT();
			String longUser = config.getOwnLONG();
			
			if(latUser.length() > 0 && longUser.length() > 0) {
				distance = this.distanceCalculation.getDistance(latitude, longitude, latUser, longUser);
				direction = this.distanceCalculation.getDirection(latitude, longitude, latUser, longUser);
				if(maxRange > 0 && Double.parseDouble(distance.replace(" km", "")) > maxRange) {
					return;
				}
			}else {
				distance = "Own Position";
				direction = "not configured";
			}
		}

		String localDateTime = getLongDateFromUnixTime(getUnixTime());
		
		
// sende GPS-Daten via Telegram:
		if(config.isTelegramNotifyMyGPS() == true && config.getTelegramMyCall().equals(callsSign.getCallSign()) && config.isTelegramNotifyMyGPSinVoiceOnly() == false
		 		|| config.isTelegramNotifyMyGPS() == true && config.getTelegramMyCall().equals(callsSign.getCallSign()) && config.isTelegramNotifyMyGPSinVoiceOnly() == true && (getUnixTime() - this.telegramInVoiceTime) < 4
		 		|| config.isTelegramNotifyGPSFriends() == true && checkIfInFriendList(callsSign.getCallSign())
		) {
			
			String telegramMessage = "Repeater Reader [GPS-Report] for "+callsSign.getCallSign() +"\n"+
									 "Time: " + getLongDateFromUnixTime(getUnixTime()) + "\n" +
									 "Position: "+latitude +" * "+ longitude + "\n" +
									 (speed.length() > 0 ? "Speed: "+speed+"\n":"") +
									 (course.length() > 0 ? "Course: "+course+"\n":"") +
									 (altitude.length() > 0 ? "Altitude: "+altitude+"\n":"") + "\n" +
									 "Reference from Repeater: "+ ((Repeater)this.comboBoxSelectRepeater.getSelectedItem()).getCallsign() +"\n" +
									 "Distance: "+ this.distanceCalculation.getDistance(latitude, longitude, this.repeaterLAT, this.repeaterLONG) +"\n" +
									 "Aszimuth: "+ this.distanceCalculation.getDirection(latitude, longitude, this.repeaterLAT, this.repeaterLONG) +"\n\n" +
									 "Reference from Own (defined) Position: "+ config.getOwnLAT() +" * "+ config.getOwnLONG() + "\n" +
									 "Distance: "+ this.distanceCalculation.getDistance(latitude, longitude, config.getOwnLAT(), config.getOwnLONG()) +"\n" +
									 "Aszimuth: "+ this.distanceCalculation.getDirection(latitude, longitude, config.getOwnLAT(), config.getOwnLONG()) +"\n";
			
			
					
			try {
				
				 // A friend report goes to the group or the private chat, and anything else that
				 // passed the check (your own call) goes to the private chat, so each report is
				 // sent only once even when your call is also in the friend list.
				 boolean messageAlreadySend = false;
				 if(config.isTelegramNotifyGPSFriends() == true && checkIfInFriendList(callsSign.getCallSign())) {
					 if(config.isTelegramNotifyGPSFriendsOnlyInGroup() == true) {
						 telegramBot.sendTelegramMessageGroup(telegramMessage);
					 }else {
						 telegramBot.sendTelegramMessage(telegramMessage);
					 }
					 messageAlreadySend = true;
				 }
				 if(messageAlreadySend == false) {
					 telegramBot.sendTelegramMessage(telegramMessage); // own
				 }
				 
				 // The map position follows the same routing as the text message above.
				 if((config.isTelegramNotifyMyGPSMap() == true && config.getTelegramMyCall().equals(callsSign.getCallSign())) || (config.isTelegramNotifyGPSFriendsMap() == true && checkIfInFriendList(callsSign.getCallSign()))) {
					 
					boolean messageAlreadySendGPS = false;
					if(config.isTelegramNotifyGPSFriends() == true && checkIfInFriendList(callsSign.getCallSign())) {
						 if(config.isTelegramNotifyGPSFriendsOnlyInGroup() == true) {
							 telegramBot.sendTelegramMessageGroup(latitude, longitude);
						 }else {
							 telegramBot.sendTelegramMessage(latitude, longitude);
						 }
						 messageAlreadySendGPS = true;
					 }
					 if(messageAlreadySendGPS == false) {
						 telegramBot.sendTelegramMessage(latitude, longitude); // own
					 }
				 }
				 
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
// Wenn nur die Friends angezeigt werden sollen:
		if(this.tglbtnShowOnlyFriends.isSelected() == true && checkIfInFriendList(callsSign.getCallSign()) == false) {
			return;
		}

// Friends - play sound:
		if(this.toggleButtonFriendsPlaySound.isSelected() == true && checkIfInFriendList(callsSign.getCallSign()) == true) {
			new SoundWorker("soundFriends").execute(); // Klang ertönen lassen, wenn ein Friend erkannt wird!
		}
		
		Vector<String> vector = createDataVector(localDateTime, callsSign, distance, direction, speed, course, altitude);
		// Row 0 keeps the newest position at the top of the table.
		model.insertRow(0, vector);
		
// Zu Log hinzufügen
		this.gpsNumber = this.gpsNumber + 1;
		logArrayList.add(new Log(this.gpsNumber, getUnixTime(), localDateTime, sourceID , callsSign.getCallSign(), String.valueOf(callsSign.getSsid()), latitude, longitude, course, altitude, speed));
	}
	
	
	/**
	 * Matching uses exact, case-sensitive equality on the callsign.
	 */
	private boolean checkIfInFriendList(String callSign) {
		
		for(Friends entry: myFriendsArrayList) {
			
			if(entry.getCallsign().equals(callSign)) {
				
				return true;
			}
		}
		return false;
	}
	
	public void writeSystemLog(String localDateTime , String systemEvent , String systemMessage) {
		
		this.systemMessageNumber = this.systemMessageNumber + 1;
		logArrayList.add(new Log(this.systemMessageNumber, getUnixTime() ,localDateTime, systemEvent, systemMessage));
	}
	
	// Prüfe ob CallSign bereits im Cache ist:
	private GpsData checkIfCallSignIsCached(String dmrid) {

		// The filter already guarantees a matching ID, so the loop returns the first entry by
		// callsign order, or null when nothing is cached.
		List<GpsData> result = gpsDataArrayList.stream().filter(line -> line.getDmrId().equals(dmrid)).distinct().sorted(Comparator.comparing(GpsData::getCallSign)).collect(Collectors.toList());
		
		for(GpsData entry: result) {

			if(entry.getDmrId().equals(dmrid)) {
				
				return entry;
				
			}
		}
		
		return null;
	}

	/**
	 * Results are served from the cache first; only successfully parsed replies are cached.
	 */
	private GpsData getGpsCallSign(String dmrid) throws IOException, JSONException {
		
		GpsData cachedCallSign = checkIfCallSignIsCached(dmrid);
		if(cachedCallSign != null) {
			
			return cachedCallSign;
		}
		
		URL requestUrl = new URL("http://api.brandmeister.network/user_query.php?id=" + dmrid);
		HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestMethod("GET");
		connection.setUseCaches(false);
		// The read timeout is 4000 ms; a timeout surfaces as an IOException to the caller.
		connection.setReadTimeout(4000);
		StringBuilder sb = new StringBuilder();
		
		int HttpResult = connection.getResponseCode();
		if(HttpResult == HttpURLConnection.HTTP_OK) {
			
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
			String line = null;
			while((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();

			JSONObject obj = null;
			try {
				// Every '[' and ']' is removed, so a response wrapped as a one-element array such
				// as [{...}] parses as its single object.
				obj = new JSONObject(sb.toString().replace("[", "").replace("]", ""));
			}catch(Exception e) {

				writeSystemLog(getLocalDateTime(), "System", "<html><body><font color=\"red\">ERROR: unable to get User Data for the DMRid: " + dmrid + ". Please check if the DMRid is valid/connected in the BM Network.</font></body></html>");
				// Failure placeholders are returned but never added to gpsDataArrayList, so the
				// same DMR ID is queried again on its next report.
				return new GpsData(dmrid, "FAIL" , getUnixTime(), "FAIL", 0 , "FAIL", "FAIL", "FAIL");
	        }
			
			String call = streamConverter.Call(obj);
			String language = streamConverter.Language(obj);
			int ssid = streamConverter.Ssid(obj);
			String text = streamConverter.Text(obj);
			String symbol = streamConverter.Symbol(obj);
			String name = streamConverter.Name(obj);
			
			GpsData gpsData = new GpsData(dmrid, call , getUnixTime(), language, ssid , text, symbol, name);
			gpsDataArrayList.add(gpsData);
			connection.disconnect();
			return gpsData;

		}else {

			System.out.println("\nFail: 2");
			System.out.println(connection.getResponseMessage());
			connection.disconnect();
			// For a non-200 reply the name field carries the DMR ID so the row still identifies
			// the sender.
			return new GpsData(dmrid, "n/a for "+dmrid, getUnixTime(), "FAIL", 0 , "FAIL", "FAIL", dmrid);
		}
	}

	/**
	 * Sends a last-heard report when the call is your own, a friend's (optionally limited to one
	 * talk group), or any call on the active repeater when the all-repeater option is on.
	 */
	public void sendTelegrammMessagePTT(String sourceCall, String contextID, String event, String destinationID,
										String reflectorID, String rssi , String rssiAsDigit , String linkCall, String slot,
										boolean telegramOnlySelectedRepeaterMeCheck, boolean telegramOnlySelectedRepeaterFriendsCheck) throws JSONException {

		if((config.isTelegramNotifyMyCalls() == true && config.getTelegramMyCall().equals(sourceCall) && config.isTelegramNotifyMyCallsOnlyTG() == false && telegramOnlySelectedRepeaterMeCheck == true) ||
		   (config.isTelegramNotifyMyCalls() == true && config.getTelegramMyCall().equals(sourceCall) && config.isTelegramNotifyMyCallsOnlyTG() == true && telegramOnlySelectedRepeaterMeCheck == true &&
		      config.getTelegramNotifyMyCallsOnly_TG().length() > 0 && config.getTelegramNotifyMyCallsOnly_TG().equals(destinationID)) ||
		   (config.isTelegramNotifyCallsFriends() == true && checkIfInFriendList(sourceCall) == true && config.isTelegramNotifyCallsFriendsOnlyTG() == false && telegramOnlySelectedRepeaterFriendsCheck == true) ||
		   (config.isTelegramNotifyCallsFriends() == true && checkIfInFriendList(sourceCall)  == true && config.isTelegramNotifyCallsFriendsOnlyTG() == true && telegramOnlySelectedRepeaterFriendsCheck == true &&
		      config.getTelegramNotifyCallsFriendsOnly_TG().length() > 0 && config.getTelegramNotifyCallsFriendsOnly_TG().equals(destinationID)) ||
		   (config.isTelegramSendLastHeardAllRepeater() == true && this.activeDmrID.equals(contextID) && (config.isTelegramSendLastHeardAllRepeaterExcludeMyCall() == true && !config.getTelegramMyCall().equals(sourceCall) ||
		    config.isTelegramSendLastHeardAllRepeaterExcludeMyCall() == false))
		 ) {

			// Only the end of a transmission produces a report; other events that pass the filter
			// send nothing.
			if(event.equals("Session-Stop")) {

				String tgName = getTalkGroupName(destinationID);
				
				String telegramMessage = "Repeater Reader [LH-Report] for " + sourceCall + "\n" +
										 "Time: " + getLocalDateTime() +"\n"+
										 "TG "+destinationID+""+(tgName.length() >  0 ? " - " + tgName : "")+""+(reflectorID.equals("0") ? "" : reflectorID)+"\n"+
										 "Signal-Strength: "+ rssi +" (RSSI: "+ rssiAsDigit +")\n"+
										 "Repeater: "+ linkCall +" (TS"+ slot +")\n";
				

				try {

					boolean messageAlreadySend = false;
					// This repeats the friend clauses of the outer condition, so friend reports
					// follow the group setting and every other match goes to the private chat
					// exactly once.
					if((config.isTelegramNotifyCallsFriends() == true && checkIfInFriendList(sourceCall)  == true && config.isTelegramNotifyCallsFriendsOnlyTG() == false  && telegramOnlySelectedRepeaterFriendsCheck == true) ||
					   (config.isTelegramNotifyCallsFriends() == true && checkIfInFriendList(sourceCall)  == true && config.isTelegramNotifyCallsFriendsOnlyTG() == true && telegramOnlySelectedRepeaterFriendsCheck == true &&
					      config.getTelegramNotifyCallsFriendsOnly_TG().length() > 0 && config.getTelegramNotifyCallsFriendsOnly_TG().equals(destinationID))) {

						if(config.isTelegramNotifyCallsFriendsOnlyInGroup() == true) {
							 telegramBot.sendTelegramMessageGroup(telegramMessage);
						 }else {
							 telegramBot.sendTelegramMessage(telegramMessage);
						 }
						 messageAlreadySend = true;
					}
					
					if(messageAlreadySend == false) {
						telegramBot.sendTelegramMessage(telegramMessage);
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Plays the sound off the Swing event thread; every playback exception is printed and the
	 * result is always null.
	 */
	public class SoundWorker extends SwingWorker<String, String> {  // Worker für die Sound-Ausgabe
        
		private String soundFor = "";
		
        public SoundWorker(String soundFor) {
        
        	this.soundFor = soundFor;
        	
        }
        
        @Override
        protected String doInBackground() throws Exception {
               
        	try {
    			
    			sound.play(this.soundFor);
    			
    		} catch (IOException e) {
    			
    			e.printStackTrace();
    			
    		} catch (UnsupportedAudioFileException e) {
    			
    			e.printStackTrace();
    			
    		} catch (LineUnavailableException e) {
    			
    			e.printStackTrace();
    			
    		} catch (InterruptedException e) {
    			
    			e.printStackTrace();
    			
    		} catch (URISyntaxException e) {
    			
    			e.printStackTrace();
    			
    		}
            
            return null;
         }
     }
}
