package de.quamerex.repeaterreader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingWorker;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main window showing the current caller on each DMR time slot (TS1, TS2), fed one stream message
 * at a time.
 */
public class RepeaterReader extends JFrame {

	// Sound-Worker - damit der Ton nicht den Programmfluss anhält
	public class SoundWorker extends SwingWorker<String, String> {		
		private String soundFor = "";
		
		public SoundWorker(String soundFor) {
			this.soundFor = soundFor;
		}
		
		/**
		 * Every playback error is only printed, and the result is always null.
		 */
		@Override
		protected String doInBackground() throws Exception {
			try {
				sound.play(soundFor);
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (UnsupportedAudioFileException e1) {
				e1.printStackTrace();
			} catch (LineUnavailableException e1) {
				e1.printStackTrace();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
			return null;
		}		
    }
	
	private	StreamConverter streamConverter = new StreamConverter(); 				// Konverterklasse um die Daten aus dem Stream zu konvertieren
	private JPanel panelTS2;
	private JLabel lblTG2;
	private JLabel lblCall2;
	private JLabel lblName2;
	private JPanel panelTS1;
	private	JLabel lblTG1;
	private JLabel lblCall1;
	private JLabel lblName1;
	private JLabel lblRSSI1;														// RSSI-value
	private JLabel lblRSSI2;														// RSSI-value
									
	private ArrayList<String> talkGroupsTS1static = new ArrayList<String>(); 		// Interessante Talk-Groups Static - TS1
	private ArrayList<String> talkGroupsTS1dynamic = new ArrayList<String>(); 		// Interessante Talk-Groups Dynamic - TS1
	private ArrayList<String> talkGroupsTS1timed = new ArrayList<String>(); 		// Interessante Talk-Groups Timed - TS1
	private ArrayList<String> talkGroupsTS2static = new ArrayList<String>(); 		// Interessante Talk-Groups Static - TS2
	private ArrayList<String> talkGroupsTS2dynamic = new ArrayList<String>(); 		// Interessante Talk-Groups Dynamic - TS2
	private ArrayList<String> talkGroupsTS2timed = new ArrayList<String>(); 		// Interessante Talk-Groups Timed - TS2

	public ArrayList<Log> logArrayList = new ArrayList<Log>(); 						// Array für alle logs		

	private String activeReflector = "";											// aktive Reflector
	private JLabel lblRepeater1;
	private JLabel lblRepeater2;

	private JLabel lblMessagecounter;												// Label auf der GUI für die Anzahl der eingegangenen Paketen	
	private int messagecounter = 0;													// Anzahl der eingegangenen Paketen

	private DV4Mini dv4Mini = null;													// DV4Mini
	private JLabel labelDMRid1;
	private JLabel labelDMRid2;
	
	public Config config = new Config(this);    // Konfigfile
	
	public Kodi kodi = new Kodi(this);
	
	public LaMetric lametric = new LaMetric(this);
	
	public TelegramBot telegramBot = new TelegramBot(this);
	
	private JLabel lblTs1;
	private JLabel lblTs2;
	
	private boolean hideTS1static = false;									// Hide Static TalkGroups for TS1
	private boolean hideTS1dynamic = false;									// Hide Dynamic TalkGroups for TS1
	private boolean hideTS1timed = false;										// Hide Timed TalkGroups for TS1
	private boolean hideTS2static = false;									// Hide Static TalkGroups for TS2
	private boolean hideTS2dynamic = false;									// Hide Dynamic TalkGroups for TS2
	private boolean hideTS2timed = false;										// Hide Timed TalkGroups for TS2
	
	private String lastSourceIdTS1 = "";
	private String lastSourceIdTS2 = "";
	/**
	 * 0 means the slot is free; otherwise it is the time of the last accepted event.
	 */
	private int lastSourceTimeTS1 = 0;
	private int lastSourceTimeTS2 = 0;
	private int timeoutCheck = 0;
	private String activeDmrID = "";
	
	final TalkTimer talkTimerTS1 = new TalkTimer(this, 1);
	final TalkTimer talkTimerTS2 = new TalkTimer(this, 2);
	private JToggleButton toggleButtonFriendsTS1;
	private JToggleButton toggleButtonFriendsTS2;
	private JToggleButton toggleButtonAllTS2;
	private JToggleButton toggleButtonAllTS1;

	private int qsoNumber = 0; // QSO Number
	
	private int hangTimeTS1 = 0; 				// Hang time will pause the color change to red (QSO activ) when the are too many changes by the TG
	private String hangTimeTS1TG = "";			// TG on which hang time runs
	private int hangTimeTS2 = 0;				// Hang time will pause the color change to red (QSO activ) when the are too many changes by the TG
	private String hangTimeTS2TG = "";			// TG on which hang time runs
	
	private int telegramInVoiceTime;
	
	private boolean dynamicResetTS1 = false;	// try to reset the dynamic tg after a while
	private boolean dynamicResetTS2 = false;	// try to reset the dynamic tg after a while
	
	private ChartView chartWindow = null; // Instanz für ein neues ChartView Fenster
	private String currentActiveTimeSlot = ""; // holds the current active TimeSlot

	/**
	 * Processes one stream message: filters it, resolves the caller and TG, expires timers, sends
	 * notifications and updates the TS1 and TS2 panels.
	 */
	public void writeServerMessage(String message) throws JSONException {
				
		// Do some cleanup with the stream
		message = streamConverter.RemoveBullShit(message);
		// A message that the cleanup rejects is dropped before it is counted.
		if(message == null){
			return;
		}
		
		// Count the incoming messages
		this.messagecounter++;
		// The counter is shown followed by two spaces.
		lblMessagecounter.setText(String.valueOf(new StringBuilder(String.valueOf(messagecounter)).append("  ").toString()));
		
		// Convert the Stream to JSON		
		JSONObject obj = null;
		// Malformed JSON throws JSONException to the caller after the counter has already been
		// incremented.
		obj = new JSONObject(message);
		
		// Diese Events interessieren uns nicht - dann kommen wir hier raus
		String event = streamConverter.Events(obj);
		if(event.equals("Reflector-Call")){
			return;
		}	
		
		if(event.equals("Location-Report")){
			return;
		}	
		
		if(event.equals("User-Event")){
			return;
		}
		
		String sourceID = streamConverter.SourceID(obj); 			// id from the source
		
		// Only 7-character source IDs are processed; anything else is dropped without being
		// logged.
		if(sourceID.length() != 7){
			return;
		}
		
		if(sourceID.equals("2628231")){
		}
		
		String sourceCall = streamConverter.SourceCall(obj);		// Callzeichen
		if(sourceCall.length() == 0){
			sourceCall = sourceID;			
		}
		
		String sourceName = streamConverter.SourceName(obj);		// Name from the source
		
		// The user lookup overrides the callsign and name taken from the stream.
		User userData = this.getCallData(sourceID, false);
		sourceName = userData.getName();
		sourceCall = userData.getCallsign();
		
		if(userData.getCallsign().equals("FAIL")){
		}
		
		String destinationID = streamConverter.DestinationID(obj);	// Talk-Group
		
		if(event.equals("Location-Report")){			
			return;
		}
		
		
		String reflectorID = streamConverter.ReflectorID(obj, false);
		String reflectorIDonly = streamConverter.ReflectorID(obj, true);
		
		String slot = streamConverter.Slot(obj);					// Slot
		
		// This is updated for every event that passes the filters, whether or not a panel shows
		// it.
		this.currentActiveTimeSlot = slot;
		
		String rssi = streamConverter.RSSI(obj);					// RSSI
		String rssiAsDigit = streamConverter.RSSIasDigit(obj);		// RSSI - Digit
		
		String linkCall = streamConverter.LinkCall(obj);	
		String linkName = streamConverter.LinkName(obj);
		String sendingRepeaterID = streamConverter.ContextID(obj);
		
		// on a reflector, determine the real talk group
		if(linkName.equals("DV4mini") || (slot.equals("0") && streamConverter.ReflectorID(obj, true).length() > 0)){
			String tempTG = dv4Mini.checkForTG(streamConverter.ReflectorID(obj, true));
			if(tempTG.length() > 0 && !tempTG.equals("0")){
				destinationID = tempTG;
			}
		}
				
		int start = streamConverter.Start(obj);
		int stop = streamConverter.Stop(obj);
		String sessionID = streamConverter.SessionID(obj);		
		
		// For start and stop events the times come from the stored session, not the stream. Stop
		// also takes the repeater from the session, so stop - start is the talk duration in
		// seconds.
		if(event.equals("Session-Start")){
			start = sessionUpdate(sessionID, getUnixTime(), 0, linkCall, destinationID, reflectorIDonly).getsStart();
		}
		if(event.equals("Session-Stop")){
			Session data = sessionUpdate(sessionID, 0, getUnixTime(), "", destinationID, reflectorIDonly);
			start = data.getsStart();
			stop = data.getsStop();
			linkCall = data.getRepeater();
		}
		
		// do we have some timeout check issues?
		if(start > 0 && (start + 2) > timeoutCheck && timeoutCheck > 0){
			System.out.println(new StringBuilder("start: ").append(start).toString());
			System.out.println(new StringBuilder("timeoutCheck: ").append(timeoutCheck).toString());
			// do a force reset on the panels...
			try {
				this.readData2();
				// Only a slot whose last start was on a dynamic TG is reset here; the flag is set
				// when the panel turns dynamic and cleared on Loss-Rate or Session-Stop.
				if(dynamicResetTS1){
					// lets do a reset here!
					this.lastSourceIdTS1 = "";
					this.lastSourceTimeTS1 = 0; // wann wurde zuletzt etwas gesendet...
					this.hangTimeTS1 = 0;
					this.hangTimeTS1TG = "";
					this.panelTS1.setBackground(this.config.getCurrentColorStandby());
					this.changeColor(this.lblTs1, 243, 157, 18);
					lblRSSI1.setText(new StringBuilder("expired @").append(this.getOwnTime()).toString());
					talkTimerTS1.setRunning(false);
					// getRGB returns ARGB, so for an opaque colour toHexString gives eight digits
					// and substring(2, 8) drops the alpha byte, e.g. 0xFFDD4B39 becomes "ffdd4b39"
					// and then "dd4b39".
					this.sendToWebAPI(this.lblTG1.getText(), this.lblCall1.getText(), this.lblName1.getText(), this.lblRSSI1.getText(), this.lblRepeater1.getText(), this.labelDMRid1.getText(), String.valueOf(Integer.toHexString(this.panelTS1.getBackground().getRGB())).substring(2, 8), "", "1");
				}
				if(dynamicResetTS2){
					// lets do a reset here!
					this.lastSourceIdTS2 = "";
					this.lastSourceTimeTS2 = 0; // wann wurde zuletzt etwas gesendet...
					this.hangTimeTS2 = 0;
					this.hangTimeTS2TG = "";
					this.panelTS2.setBackground(this.config.getCurrentColorStandby());
					this.changeColor(this.lblTs2, 243, 157, 18);
					lblRSSI2.setText(new StringBuilder("expired @").append(this.getOwnTime()).toString());
					talkTimerTS2.setRunning(false);
					this.sendToWebAPI(this.lblTG2.getText(), this.lblCall2.getText(), this.lblName2.getText(), this.lblRSSI2.getText(), this.lblRepeater2.getText(), this.labelDMRid2.getText(), String.valueOf(Integer.toHexString(this.panelTS2.getBackground().getRGB())).substring(2, 8), "", "2");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// check if hangtime is expired
		if(getUnixTime() > hangTimeTS1 && hangTimeTS1 > 0){
			// hang time expired
			this.hangTimeTS1TG = "";
			this.hangTimeTS1 = 0;
			// also change the color again
			this.changeColor(lblTs1, 192, 192, 192);
		}
		if(getUnixTime() > hangTimeTS2 && hangTimeTS2 > 0){
			// hang time expired
			this.hangTimeTS2TG = "";
			this.hangTimeTS2 = 0;
			// also change the color again
			this.changeColor(lblTs2, 192, 192, 192);
		}
		
		// option for telegram only for the connected repeater
		boolean telegramOnlySelectedRepeaterMeCheck = false;
		// && binds tighter than ||, so this is true when the option is off, or when the repeater,
		// the notify flag and the own callsign all match.
		if(config.isTelegramSendLastHeardOnlyRepeater() && activeDmrID.equals(sendingRepeaterID) && config.isTelegramNotifyMyCalls() && config.getTelegramMyCall().equals(sourceCall) || ! config.isTelegramSendLastHeardOnlyRepeater()){
			telegramOnlySelectedRepeaterMeCheck = true;
		}		
		// option for telegram only for the connected repeater for friends
		boolean telegramOnlySelectedRepeaterFriendsCheck = false;
		// Same precedence as above: true when the option is off, or when the repeater matches,
		// friend notification is on and the caller is in the friend list.
		if(config.isTelegramSendLastHeardFriendsOnlyRepeater() && activeDmrID.equals(sendingRepeaterID) && config.isTelegramNotifyCallsFriends() && checkIfInFriendList(sourceCall) || ! config.isTelegramSendLastHeardFriendsOnlyRepeater()){
			telegramOnlySelectedRepeaterFriendsCheck = true;
		}				
		// PTT notification via Telegram
		sendTelegrammMessagePTT(sourceCall, sendingRepeaterID, event, destinationID, reflectorID, rssi, rssiAsDigit, linkCall, slot, telegramOnlySelectedRepeaterMeCheck, telegramOnlySelectedRepeaterFriendsCheck);
		
		// Private-Calls
		if(destinationID.length() == 7 && config.isTelegramNotifyMyPrivateCalls() && event.equals("Session-Stop")){
			User userDataForPrivateCall = this.getCallData(destinationID, false);
			String sourceCallForPrivateCall = userDataForPrivateCall.getCallsign();			
			if(sourceCallForPrivateCall.equalsIgnoreCase(config.getTelegramMyCall())){
				// is it for my call...
				String telegramMessage = new StringBuilder("Repeater Reader [Private-Call] for ").append(config.getTelegramMyCall()).append("\n").append("Time: ").append(this.getLocalDateTime()).append("\n").append("From: ").append(sourceCall).append(" - ").append(sourceName).append("\n").append("DMRid: ").append(sourceID).append("\n").append("Signal-Strength: ").append(rssi).append(" (RSSI: ").append(rssiAsDigit).append(")\n").append("Repeater: ").append(linkCall).append(" (TS").append(slot).append(")\n").toString();					
				try {
					this.telegramBot.sendTelegramMessage(telegramMessage);
				} catch (UnsupportedEncodingException e) {					
					e.printStackTrace();
				}
			}
		}
		
		// remember when MyCall started talking
		if(config.getTelegramMyCall().equals(sourceCall) && event.equals("Session-Start") && (config.getTelegramNotifyMyGPSinVoiceOnlyTG().length() == 0 || (config.getTelegramNotifyMyGPSinVoiceOnlyTG().length() > 0 && config.getTelegramNotifyMyGPSinVoiceOnlyTG().equals(destinationID)))){
			telegramInVoiceTime = getUnixTime();
		}
		
		// Expire time run out???
		if(lastSourceTimeTS1 > 0 && (lastSourceTimeTS1 + 120) < getUnixTime()){
			this.lastSourceTimeTS1 = 0;
			this.hangTimeTS1TG = "";	// reset on hang time TG's... just for sure...
			rssi = new StringBuilder("reset by GC @").append(this.getOwnTime()).toString();
			lblRSSI1.setText(rssi);			
			this.panelTS1.setBackground(this.config.getCurrentColorStandby());
			talkTimerTS1.setRunning(false);
			this.sendToWebAPI(this.lblTG1.getText(), this.lblCall1.getText(), this.lblName1.getText(), rssi, this.lblRepeater1.getText(), this.labelDMRid1.getText(), String.valueOf(Integer.toHexString(this.panelTS1.getBackground().getRGB())).substring(2, 8), "", "1");
		}
		if(lastSourceTimeTS2 > 0 && (lastSourceTimeTS2 + 120) < getUnixTime()){
			this.lastSourceTimeTS2 = 0;
			this.hangTimeTS2TG = "";	// reset on hang time TG's... just for sure...
			rssi = new StringBuilder("reset by GC @").append(this.getOwnTime()).toString();
			lblRSSI2.setText(rssi);			
			this.panelTS2.setBackground(this.config.getCurrentColorStandby());
			talkTimerTS2.setRunning(false);
			this.sendToWebAPI(this.lblTG2.getText(), this.lblCall2.getText(), this.lblName2.getText(), rssi, this.lblRepeater2.getText(), this.labelDMRid2.getText(), String.valueOf(Integer.toHexString(this.panelTS2.getBackground().getRGB())).substring(2, 8), "", "2");
		}
				
		// TS1 Fenster wird angepasst...
		if((this.talkGroupsTS1static.contains(destinationID) && this.hideTS1static == false) || (this.talkGroupsTS1dynamic.contains(destinationID) && this.hideTS1dynamic == false) ||
			sendingRepeaterID.equals(this.activeDmrID.trim()) && (slot.equals("1")) || this.checkIfClusterIsActive(destinationID, "1", sendingRepeaterID) || (this.checkIfTimedTalkGroupIsActive(destinationID, "1") && this.hideTS1timed == false)){
			
			// is it a cluster slot?
			if(this.checkIfClusterIsActive(destinationID, "1", sendingRepeaterID)){
				reflectorID= new StringBuilder(" (TG").append(destinationID).append(")").toString();
				destinationID = "8";
			}
			
			// "New User" triggers a second lookup with the flag set to true, which may return
			// newer data.
			if(sourceName.equals("New User")){
				userData = this.getCallData(sourceID, true);
				sourceName = userData.getName();
				sourceCall = userData.getCallsign();					
			}

			// unknown talk group: reload the data
			if(!destinationID.equals("8") && !destinationID.equals("2") && this.talkGroupsTS1static.contains(destinationID) == false && this.talkGroupsTS1dynamic.contains(destinationID) == false && this.checkIfTimedTalkGroupIsActive(destinationID, "1") == false) {
					try {
						this.readData2();
						System.out.println("readData2: TS1");
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			
			// sperrzeit läüft noch und/oder SourceID passt nicht... dann raus hier
			if((this.lastSourceTimeTS1 == 0 || this.lastSourceIdTS1.equals(sourceID) || (this.lastSourceTimeTS1 + 120) < getUnixTime()) && (this.hangTimeTS1TG.length() == 0 || this.hangTimeTS1TG.equals(destinationID))){
				// kommt von der selben sourceID oder sperrzeit ist aus...
				this.lastSourceIdTS1 = sourceID;
				this.lastSourceTimeTS1 = getUnixTime();
																
				String rssi_info = "";
				if(rssiAsDigit.length() > 0){
					rssi_info = new StringBuilder(" - RSSI: ").append(rssiAsDigit).append(" --> ").append(rssi).toString();					
				}
				
				if(event.equals("Session-Stop")){
					sendInfoMessage(new StringBuilder("TS1 ").append(event).append(" - ").append(sourceCall).append(" (").append(this.lastSourceIdTS1).append(") --> ").append(String.valueOf(stop - start)).append(" Sec").append(rssi_info).toString());
				} else {
					sendInfoMessage(new StringBuilder("TS1 ").append(event).append(" - ").append(sourceCall).append(" (").append(this.lastSourceIdTS1).append(")").append(rssi_info).toString());
				}
				
				// Verkehr einloggen
				this.qsoNumber++;
				Log logTS1 = new Log(this.qsoNumber, this.getUnixTime(), this.getLocalDateTime(), event, "1", destinationID, "", sourceCall, sourceName, sourceID, linkCall, rssiAsDigit, rssi, stop - start);
				this.logArrayList.add(logTS1);
				
				// The chart gets the entry only while its window exists and is enabled.
				if(this.chartWindow != null){
					if(this.chartWindow.isEnabled()) {
						this.chartWindow.receiveLogMessage(logTS1);
					}
				}
												
				// is calling repeater highlighted for the timeslot aktiv (dmrid) or not?
				if(sendingRepeaterID.equals(this.activeDmrID.trim()) && (slot.equals("1"))){
					// red
					this.changeColor(lblTs1, 221, 75, 57);
				} else {
					this.changeColor(lblTs1, 192, 192, 192);
				}
								
				if(event.equals("Session-Start")){	
					
					// Timer bie Sprachbegin auf 0 setzen
					talkTimerTS1.resetTimer();
					talkTimerTS1.setRunning(true);
				
					// The friend sound takes precedence, so at most one sound plays per session
					// start.
					boolean friendSoundPlayedTS1 = false;
					
					if(toggleButtonFriendsTS1.isSelected() && checkIfInFriendList(sourceCall)){
						friendSoundPlayedTS1 = true;
						new SoundWorker("soundFriends").execute();
					}
					
					if(toggleButtonAllTS1.isSelected() && friendSoundPlayedTS1 == false){
						new SoundWorker("soundAll").execute();
					}
					
					
					// Panel-Farbe für Typ ändern
					if(this.talkGroupsTS1static.contains(destinationID)){
						this.panelTS1.setBackground(this.config.getCurrentColorStatic());
					} else if(this.talkGroupsTS1dynamic.contains(destinationID)){
						this.panelTS1.setBackground(this.config.getCurrentColorDynamic());
						this.dynamicResetTS1 = true;
					} else if(this.talkGroupsTS1timed.contains(destinationID)){
						this.panelTS1.setBackground(this.config.getCurrentColorTimed());
					} else if(this.checkIfClusterIsActive(destinationID, "1", sendingRepeaterID)){
						this.panelTS1.setBackground(this.config.getCurrentColorCluster());
					} else {
						this.panelTS1.setBackground(this.config.getCurrentColorStatic());
					}
					
					// Kodi Nachricht versenden
					this.kodi.sendKodiMessage(sourceCall, sourceName, "1");
					
					// LaMetric Nachricht versenden
					this.lametric.sendLaMetricMessage(sourceCall, destinationID, sourceName, "1");
					
				}
				
				if(!this.lblCall1.getText().equals(sourceCall)){
					this.lblRSSI1.setText("");
				}
				
				this.lblCall1.setText(sourceCall);
				this.lblName1.setText(sourceName);
				// A reflector ID of "0" means no suffix is added to the TG label.
				this.lblTG1.setText(new StringBuilder("TG ").append(destinationID).append(reflectorID.equals("0") ? "" : reflectorID).toString());
				this.lblRSSI1.setText(rssi);
				// An empty link call keeps the previous repeater label.
				if(linkCall.length() > 0){
					this.lblRepeater1.setText(new StringBuilder(String.valueOf(linkCall)).append(" (").append(linkName).append(")").toString());
				}
				
				this.labelDMRid1.setText(sourceID);
				
				// Loss-Rate or Session-Stop release the slot and start a 5 s hang time on this TG.
				// During it, other TGs are kept off the panel.
				if(event.equals("Loss-Rate") || event.equals("Session-Stop")){
					this.panelTS1.setBackground(this.config.getCurrentColorStandby());
					rssi = new StringBuilder("last heard @").append(getOwnTime()).toString();
					this.lblRSSI1.setText(rssi);					
					
					// save last heard who was talking
					this.lastSourceIdTS1 = "";
					this.lastSourceTimeTS1 = 0; // wann wurde zuletzt etwas gesendet...
					this.talkTimerTS1.setRunning(false);
					// and for the hangtime
					this.hangTimeTS1 = getUnixTime() + 5; // 5 Sekunden Sperre...
					this.hangTimeTS1TG = destinationID;
					// change color
					this.changeColor(lblTs1, 243, 157, 18);
					
					dynamicResetTS1 = false; // marker to reset the color...
				}
				
				// send information to the web-api
				this.sendToWebAPI(new StringBuilder("TG ").append(destinationID).append(reflectorID.equals("0") ? "" : reflectorID).toString(), sourceCall, sourceName, rssi, linkCall, sourceID, String.valueOf(Integer.toHexString(this.panelTS1.getBackground().getRGB())).substring(2, 8), "", "1");
				
			}
		}
				
		// TS2 Fenster wird angepasst...
		if((this.talkGroupsTS2static.contains(destinationID)  && this.hideTS2static == false) || (this.talkGroupsTS2dynamic.contains(destinationID) && this.hideTS2dynamic == false) || 
			(this.checkIfTimedTalkGroupIsActive(destinationID, "2") && !this.hideTS2timed) || this.checkIfClusterIsActive(destinationID, "2", sendingRepeaterID) ||
			sendingRepeaterID.equals(this.activeDmrID.trim()) && (slot.equals("2") || slot.equals("0")) ||
			(activeReflector.length() == 4) && (this.dv4Mini.checkForREF(destinationID).equals(activeReflector)) ||
			(activeReflector.equals(streamConverter.ReflectorID(obj, true)) && activeReflector.length() == 4)){
					
			// is it a cluster slot?
			if(this.checkIfClusterIsActive(destinationID, "2", sendingRepeaterID)){
				reflectorID= new StringBuilder(" (TG").append(destinationID).append(")").toString();
				destinationID = "8";
			}
			
			if(sourceName.equals("New User")){
				userData = this.getCallData(sourceID, true);
				sourceName = userData.getName();
				sourceCall = userData.getCallsign();					
			}
			
			// unknown talk group: reload the data
			if(!destinationID.equals("9") && !destinationID.equals("8") && !destinationID.equals("2") && this.talkGroupsTS2static.contains(destinationID) == false && this.talkGroupsTS2dynamic.contains(destinationID) == false && this.checkIfTimedTalkGroupIsActive(destinationID, "2") == false) {
					try {
						this.readData2();
						System.out.println("readData2: TS2");
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			
			// sperrzeit läüft noch und/oder SourceID passt nicht... dann raus hier
			if((this.lastSourceTimeTS2 == 0 || this.lastSourceIdTS2.equals(sourceID) || (this.lastSourceTimeTS2 + 120) < getUnixTime()) && (this.hangTimeTS2TG.length() == 0 || this.hangTimeTS2TG.equals(destinationID) || this.dv4Mini.tgRefXcheck(reflectorIDonly, destinationID, this.hangTimeTS2TG, this.activeReflector))){
				// kommt von der selben sourceID oder sperrzeit ist aus...
				this.lastSourceIdTS2 = sourceID;
				this.lastSourceTimeTS2 = getUnixTime();
															
				String rssi_info = "";
				if(rssiAsDigit.length() > 0){
					rssi_info = new StringBuilder(" - RSSI: ").append(rssiAsDigit).append(" --> ").append(rssi).toString();					
				}
				
				if(event.equals("Session-Stop")){
					sendInfoMessage(new StringBuilder("TS2 ").append(event).append(" - ").append(sourceCall).append(" (").append(this.lastSourceIdTS2).append(") --> ").append(String.valueOf(stop - start)).append(" Sec").append(rssi_info).toString());
				} else {
					sendInfoMessage(new StringBuilder("TS2 ").append(event).append(" - ").append(sourceCall).append(" (").append(this.lastSourceIdTS2).append(")").append(rssi_info).toString());
				}
				
				// Verkehr einloggen
				this.qsoNumber++;
				// Unlike TS1, the TS2 log entry carries the reflector ID.
				Log logTS2 = new Log(this.qsoNumber, this.getUnixTime(), this.getLocalDateTime(), event, "2", destinationID, streamConverter.ReflectorID(obj, true), sourceCall, sourceName, sourceID, linkCall, rssiAsDigit, rssi, stop - start);
				this.logArrayList.add(logTS2);
				
				if(this.chartWindow != null){
					if(this.chartWindow.isEnabled()) {
						this.chartWindow.receiveLogMessage(logTS2);
					}
				}
												
				// is calling repeater highlighted for the timeslot aktiv (dmrid) or not?
				if(sendingRepeaterID.equals(this.activeDmrID.trim()) && (slot.equals("2"))){
					// red
					this.changeColor(lblTs2, 221, 75, 57);
				} else {
					this.changeColor(lblTs2, 192, 192, 192);
				}
								
				if(event.equals("Session-Start")){	
					
					// Timer bie Sprachbegin auf 0 setzen
					talkTimerTS2.resetTimer();
					talkTimerTS2.setRunning(true);
										
					boolean friendSoundPlayedTS2 = false;
					
					if(toggleButtonFriendsTS2.isSelected() && checkIfInFriendList(sourceCall)){
						friendSoundPlayedTS2 = true;
						new SoundWorker("soundFriends").execute();
					}
					
					if(toggleButtonAllTS2.isSelected() && friendSoundPlayedTS2 == false){
						new SoundWorker("soundAll").execute();
					}
					
					
					// Panel-Farbe für Typ ändern
					if(this.talkGroupsTS2static.contains(destinationID)){
						this.panelTS2.setBackground(this.config.getCurrentColorStatic());
					} else if(this.talkGroupsTS2dynamic.contains(destinationID)){
						this.panelTS2.setBackground(this.config.getCurrentColorDynamic());
						this.dynamicResetTS2 = true;
					} else if(this.talkGroupsTS2timed.contains(destinationID)){
						this.panelTS2.setBackground(this.config.getCurrentColorTimed());
					} else if(this.checkIfClusterIsActive(destinationID, "2", sendingRepeaterID)){
						this.panelTS2.setBackground(this.config.getCurrentColorCluster());
					} else {
						this.panelTS2.setBackground(this.config.getCurrentColorStatic());
					}
					
					// Kodi Nachricht versenden
					this.kodi.sendKodiMessage(sourceCall, sourceName, "2");
					
					// LaMetric Nachricht versenden
					this.lametric.sendLaMetricMessage(sourceCall, destinationID, sourceName, "2");
					
				}
				
				if(!this.lblCall2.getText().equals(sourceCall)){
					this.lblRSSI2.setText("");
				}
				
				this.lblCall2.setText(sourceCall);
				this.lblName2.setText(sourceName);
				this.lblTG2.setText(new StringBuilder("TG ").append(destinationID).append(reflectorID.equals("0") ? "" : reflectorID).toString());
				this.lblRSSI2.setText(rssi);
				if(linkCall.length() > 0){
					this.lblRepeater2.setText(new StringBuilder(String.valueOf(linkCall)).append(" (").append(linkName).append(")").toString());
				}
				
				this.labelDMRid2.setText(sourceID);
				
				if(event.equals("Loss-Rate") || event.equals("Session-Stop")){
					this.panelTS2.setBackground(this.config.getCurrentColorStandby());
					rssi = new StringBuilder("last heard @").append(getOwnTime()).toString();
					this.lblRSSI2.setText(rssi);
					
					// save last heard who was talking
					this.lastSourceIdTS2 = "";
					this.lastSourceTimeTS2 = 0; // wann wurde zuletzt etwas gesendet...
					this.talkTimerTS2.setRunning(false);
					// and for the hangtime
					this.hangTimeTS2 = getUnixTime() + 5; // 5 Sekunden Sperre...
					this.hangTimeTS2TG = destinationID;
					// change color
					this.changeColor(lblTs2, 243, 157, 18);
					
					this.dynamicResetTS2 = false; // marker to reset the color...
				}
				
				// send information to the web-api
				this.sendToWebAPI(new StringBuilder("TG ").append(destinationID).append(reflectorID.equals("0") ? "" : reflectorID).toString(), sourceCall, sourceName, rssi, linkCall, sourceID, String.valueOf(Integer.toHexString(this.panelTS2.getBackground().getRGB())).substring(2, 8), "", "2");
				
			}
		}
									
	}
}
