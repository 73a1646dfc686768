package de.quamerex.repeaterreader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main window; once connected, it shows last-heard activity and server status received over MQTT.
 */
public class RepeaterReader extends JFrame {

	private String selectThisRepeater = "";
	private StreamConverter streamConverter = new StreamConverter();
	private ArrayList<User> arrayListCalls = new ArrayList<>();
	private int messagecounter = 0;
	public ArrayList<Repeater> ownRepeaterArrayList = new ArrayList<>();
	private ArrayList<Session> sessionArrayList = new ArrayList<>();
	private ArrayList<Session> globalLastHeardArrayList = new ArrayList<>();
	private JComboBox<Repeater> comboBoxSelectRepeater = new JComboBox<>();
	private DefaultComboBoxModel<Repeater> listModelOwnRepeaters = new DefaultComboBoxModel<>();
	public Config config = new Config(this);
	private double receivedBytes = 0;
	private JLabel labelReceivedBytes;
	private DecimalFormat df2 = new DecimalFormat("#0.00");
	private DecimalFormat df3 = new DecimalFormat("#0.000");
	final Timer timerTS12 = new Timer();
	final TalkTimer talkTimerTS1 = new TalkTimer(this,1);
	final TalkTimer talkTimerTS2 = new TalkTimer(this,2);
	private TimerTask timerTask;
	private MqttClient mqttClient = null;
	private JTextArea textAreaGlobalLastHeard;
	private int watchDogCounter = 20;
	private boolean useWatchDog = false;
	private int watchDogMsgCounter = 0;
	private ArrayList<TalkGroup> arrayListTalkGroups = new ArrayList<>();
	
	/**
	 * Runs websocketLastHeardStart off the Swing event thread. Both the watchdog and a START
	 * service event launch a fresh instance.
	 */
	public class Worker extends SwingWorker<String, String> {

		@Override
		protected String doInBackground() throws Exception {
			websocketLastHeardStart();
			return null;
		}
		
	}
	
	public void updateRepeaterSelectList() {
		if(listModelOwnRepeaters.getSize()>0)
			listModelOwnRepeaters.removeAllElements();
		// distinct() relies on Repeater equality, and sorting by callsign fixes the index
		// positions used for selection below.
		List<Repeater> allCountries = ownRepeaterArrayList.stream()
				.distinct()
				.sorted(Comparator.comparing(Repeater::getCallsign))
				.collect(Collectors.toList());
		
		final Iterator<Repeater> i = allCountries.iterator();
		int indexcount = 0;
		int selectIndex = 0;
		while (i.hasNext()) {
			final Repeater entry = i.next();
			// Entries are copied with only the id and callsign; the other two fields are left
			// empty.
			listModelOwnRepeaters.addElement(new Repeater(entry.getRepeaterid(), entry.getCallsign(), "", ""));
			if(entry.getCallsign().equals(getSelectThisRepeater(false))) {
				selectIndex = indexcount;
				System.out.println("StartRepeater: " + getSelectThisRepeater(false) + " - Index: " + selectIndex );
			}
			indexcount++;
		}
		// A placeholder keeps the combo box from being empty when no own repeaters are known.
		if(listModelOwnRepeaters.getSize() == 0)
			comboBoxSelectRepeater.addItem(new Repeater("999999", "N0CALL","",""));
		// selectIndex stays 0 if no callsign matched, so it is applied only when a repeater name
		// is actually configured.
		if((comboBoxSelectRepeater.getModel().getSize() > selectIndex) && (getSelectThisRepeater(false).length()>0))
			comboBoxSelectRepeater.setSelectedIndex(selectIndex);
		
	}
	
	/**
	 * Fires immediately and then every 1000 ms on the Timer thread, not the Swing event thread.
	 * The talk timers and the watchdog therefore count in seconds.
	 */
	private void startTimerTask() {
		timerTask = new TimerTask() {
		      @Override
		      public void run() {
		    	  	if(talkTimerTS1.isRunning)
		    	  		talkTimerTS1.countTalkTime();
		    	  	if(talkTimerTS2.isRunning)
		    	  		talkTimerTS2.countTalkTime();
		    	  	watchDog();
		     }
		};
		timerTS12.scheduleAtFixedRate(timerTask, 0, 1000);
	}

	/**
	 * Runs once per second. Every 20 ticks it compares the message count with the snapshot from
	 * the previous check. If nothing arrived in that window, it restarts the last-heard worker.
	 */
	private void watchDog() {
		if(useWatchDog) {
			watchDogCounter--;
			lblStart.setToolTipText("Start Monitoring - WatchDog Counter: " + String.valueOf(watchDogCounter));
			if(watchDogCounter == 0) {
				if(watchDogMsgCounter == messagecounter) {
					writeSystemLog(getLocalDateTime(),"System","WatchDog triggered, try to restart");
					sendInfoMessage("WatchDog triggered, try to restart");
					System.out.println("1. watchDog - watchDogMsgCounter: " + watchDogMsgCounter + " / messagecounter: " + messagecounter);
					new Worker().execute();
					System.out.println("2. watchDog - watchDogMsgCounter: " + watchDogMsgCounter + " / messagecounter: " + messagecounter);
				}
				// The countdown and snapshot are reset whether or not a restart happened, so each
				// window is judged on its own messages.
				watchDogCounter = 20;
				watchDogMsgCounter = messagecounter;
			}
		}
	}

	public double getReceivedBytes() {
		return receivedBytes;
	}

	/**
	 * Adds to the running total rather than replacing it. Above 1048576 bytes (1 MiB) it shows MB,
	 * otherwise KB. For example, 2560 bytes shows "2.50 KB" and 1572864 bytes shows "1.500 MB".
	 * The value is rounded to two decimals first, so the third MB digit is always 0.
	 */
	public void setReceivedBytes(int receivedBytes) {
		this.receivedBytes += receivedBytes;
		String traffic = "";
		if(this.receivedBytes>1048576)
			traffic = df3.format(Math.round((this.receivedBytes / 1024.0 / 1024.0)*100.0)/100.0)+" MB";
		else
			traffic = df2.format(Math.round((this.receivedBytes / 1024.0)*100.0)/100.0)+" KB";
		labelReceivedBytes.setText(traffic);
	}
	
	public void setSelectThisRepeater(String selectThisRepeater) {
		this.selectThisRepeater = selectThisRepeater;
		// Config is rebuilt here, then color mode and the list are refreshed from it.
		config = new Config(this);
		config.changeColorMode();
		updateRepeaterSelectList();
	}

	/**
	 * With forFileCheck the stored field is returned. Otherwise a non-empty autostart repeater
	 * from config takes precedence over the field.
	 */
	public String getSelectThisRepeater(boolean forFileCheck) {
		if(config!=null && config.getAutoStartSelectRepeater().length()>0 && forFileCheck)
			return selectThisRepeater;
		if(config!=null && config.getAutoStartSelectRepeater().length()>0 && !forFileCheck)
			return config.getAutoStartSelectRepeater();
		else
			return selectThisRepeater;
	}
	
	public void changeLAF() {
		try {
			if(!config.isAutoStartUseSystemLAF())
				UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			if(config.isAutoStartUseSystemLAF())
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (UnsupportedLookAndFeelException e1) {
			e1.printStackTrace();
		}

        // Existing components keep their old look until the tree is updated.
        SwingUtilities.updateComponentTreeUI(this);  
	}
	
	private JLabel labelRRConnectedUser;
	private void mqttConnect() {
		String broker       = "tcp://203.0.113.10:1883";
        // The millisecond suffix gives each start its own client id.
        String clientId     = "RR-Client-V" + config.getRr_version() + "-" + String.valueOf(System.currentTimeMillis());
        MemoryPersistence persistence = new MemoryPersistence();
        
        try {
            mqttClient = new MqttClient(broker, clientId, persistence);            
            MqttConnectOptions connOpts = new MqttConnectOptions();
            
            // A clean session with automatic reconnect keeps no state across reconnects and lets
            // the client re-establish the link itself.
            connOpts.setCleanSession(true);
            connOpts.setAutomaticReconnect(true);
            connOpts.setKeepAliveInterval(60);
            connOpts.setConnectionTimeout(180);
            
            System.out.println("Connecting to broker: "+broker);
            mqttClient.setCallback(new MqttCallback() {
                @Override public void connectionLost(Throwable throwable) {  //Called when the client lost the connection to the broker
                	System.out.println("# Connection Lost Start #####################################");
                    System.out.println("# Connection lost to broker: "+broker);
                    System.out.println(throwable.getCause());
                    throwable.printStackTrace();
                    System.out.println("# Connection Lost End ####################################");
                    writeSystemLog(getLocalDateTime(),"System","<html><body><font color=\"red\">Connection Lost</font> to the RepeaterReader Server</body></html>");
                    sendInfoMessage("<font color=\"red\">Connection Lost</font> to the RepeaterReader Server");
                }
                
                @Override public void messageArrived(String t, MqttMessage m) { //Called when a message arrives on a subscribed topic
                	// Counts topic plus payload bytes in the platform default charset.
                	int iiii = m.toString().getBytes().length + t.toString().getBytes().length;
                	setReceivedBytes(iiii);
                    String message = new String(m.getPayload());
                    try {
						if(t.equals("repeaterreader/lh"))
							writeServerMessage(message);
						if(t.equals("repeaterreader/gps"))
							writeServerLocationMessage(message);
						if(t.equals("repeaterreader/service"))
							handleServiceMessages(message);
						if(t.equals("$SYS/broker/clients/active"))
							handleServiceMessages2(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
                @Override public void deliveryComplete(IMqttDeliveryToken arg0) {} //Unused
            });
            mqttClient.connect(connOpts);
            // The wildcard covers the lh, gps and service topics. The $SYS client count lies
            // outside this prefix and needs its own subscription.
            mqttClient.subscribe("repeaterreader/#", 2); //maximum QoS of 2
            mqttClient.subscribe("$SYS/broker/clients/active", 2); //maximum QoS of 2
            
            // The watchdog is enabled only after connect and both subscriptions succeed, with a
            // full 20-second window.
            watchDogCounter = 20;
            useWatchDog = true;
            System.out.println("Connected to the RepeaterReader Server");
            writeSystemLog(getLocalDateTime(),"System","<html><body><font color=\"green\">Connected</font> to the RepeaterReader Server</body></html>");
            sendInfoMessage("<font color=\"green\">Connected</font> to the RepeaterReader Server");
        } catch(MqttException me) {
        	System.out.println("# MqttException Start #####################################");
            System.out.println("reason "+me.getReasonCode());
            System.out.println("msg "+me.getMessage());
            System.out.println("loc "+me.getLocalizedMessage());
            System.out.println("cause "+me.getCause());
            System.out.println("excep "+me);
            me.printStackTrace();
            System.out.println("# MqttException End #####################################");
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void handleServiceMessages2(String message) throws JSONException {
		if(message == null) return;
		// Broker-supplied text is shown literally in the label and escaped for the HTML info
		// message.
		labelRRConnectedUser.putClientProperty("html.disable", Boolean.TRUE);
		labelRRConnectedUser.setText(message);
		sendInfoMessage("User connected to the RepeaterReader Server: " + escapeHtml(message));
	}

	private static String escapeHtml(String text) {
		// Null yields an empty string, so callers can concatenate the result directly.
		if(text == null) return "";
		StringBuilder sb = new StringBuilder(text.length());
		for(char c : text.toCharArray()) {
			switch(c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private void handleServiceMessages(String message) throws JSONException {
		// A null result from the converter ends handling before any JSON parsing.
		message = streamConverter.RemoveBullShit(message);
		if(message == null) return;
		JSONObject obj = new JSONObject(message);
		String event = streamConverter.Events(obj);
		String sMessage = streamConverter.Message(obj);
		String eventText = escapeHtml(event);
		String messageText = escapeHtml(sMessage);
		writeSystemLog(getLocalDateTime(),"System","<html><body>" + eventText + " " + messageText + "</body></html>");
		String html = "<html><body><b>" + eventText + "</b> - " + messageText + "</body></html>";
		if(event.equals("STOP")) html = "<html><body><font color=\"red\"><b>" + eventText + "</b> - " + messageText + "</font></body></html>";
		if(event.equals("LOST")) html = "<html><body><font color=\"red\"><b>" + eventText + "</b> - " + messageText + "</font></body></html>";
		// A START event re-launches the last-heard worker as well as showing the green message.
		if(event.equals("START")) {
			html = "<html><body><font color=\"green\"><b>" + eventText + "</b> - " + messageText + "</font></body></html>";
			new Worker().execute();
		}
		sendInfoMessage(html);
	}
	
	private String downloadCallList() {
		System.out.println("downloadCallList start: " + getUnixTime());
		writeSystemLog(getLocalDateTime(),"System","Start downloading the Call List");
		sendInfoMessage("Start downloading the Call List");
		// Lines are collected into a local list and swapped in at the end, so lookups during the
		// download still see the previous list.
		ArrayList<User> arrayListCalls = new ArrayList<>();
		URL url = null;
		boolean useHAMdmr = config.isUseHamdmrDatabase();
		try {
			if(useHAMdmr)
				url = new URL("https://ham-digital.org/user_by_id.php?id=");
			else {
				useHAMdmr = true;
				url = new URL("https://ham-digital.org/user_by_id.php?id=");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(url.openStream()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				if(useHAMdmr) {
					// The -1 limit keeps trailing empty fields, so a line with three semicolons
					// still yields four entries. Field 2 is passed before field 1 to the User
					// constructor.
					String[] userData = inputLine.split(";",-1);
					User call = new User(userData[0], userData[2], userData[1], userData[3]);
					arrayListCalls.add(call);
				} else {
					String[] userData = inputLine.split(",",-1);
					User call = new User("0", userData[1], userData[0], userData[2]);
					arrayListCalls.add(call);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.arrayListCalls.clear();
		this.arrayListCalls = arrayListCalls;
		System.out.println("downloadCallList end: " + getUnixTime());
		writeSystemLog(getLocalDateTime(),"System","Call List download finished");
		sendInfoMessage("Call List download finished");
		return null;
	}

	/**
	 * If there is no cached match, this returns a placeholder that uses the DMR id as callsign.
	 * Only forceUpdate adds anything to the cache.
	 */
	public User getCallData(String dmrid, boolean forceUpdate) {
		User call = new User("0",dmrid,dmrid,"New User");

		List<User> result = arrayListCalls.stream()
				.filter(line -> line.getDmrid()
				.equals(dmrid))
				.distinct()
				.sorted(Comparator.comparing(User::getCallsign))
				.collect(Collectors.toList());

		final Iterator<User> i = result.iterator();
		while (i.hasNext()) {
			final User entry = i.next();
			if(entry.getDmrid().equals(dmrid)) {
				if(forceUpdate) {
					// Removing from arrayListCalls is allowed here because iteration runs over the
					// separate filtered copy.
					arrayListCalls.remove(entry);
					continue;
				} else {
					return entry;
				}
			}
		}
		if(forceUpdate) {
			try {
				GpsData newUserData = getGpsCallSign(dmrid);
				call = new User("0", newUserData.getCallSign(), dmrid, newUserData.getName());
				// A "FAIL" symbol means the lookup found nobody. The entry is still cached, with
				// name "Not Found" and the id as callsign.
				if(!newUserData.getSymbol().equals("FAIL"))
					arrayListCalls.add(call);
				else {
					call.setName("Not Found");
					call.setCallsign(dmrid);
					arrayListCalls.add(call);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return call;
	}

	private JLabel lblStart;
	private void globalLastHeardList(Session userSession) {
		// Only transmissions longer than 4 seconds go into the global last-heard list.
		if(userSession.getsStop()-userSession.getsStart() > 4) {
			globalLastHeardArrayList.add(userSession);
			updateGlobalLastHeardInfo();
		}
	}

	private void updateGlobalLastHeardInfo() {
		// Newest stop time comes first, so the ten shown are the most recent ones that pass the
		// filter.
		List<Session> result = globalLastHeardArrayList.stream()
				.sorted(Comparator.comparing(Session::getsStop).reversed())
				.distinct()
				.collect(Collectors.toList());

		final Iterator<Session> i = result.iterator();
		int i2=0;
		String output = "";
		while (i.hasNext()) {
			final Session entry = i.next();
			if(i2 < 10) {
				// skipped entries do not count towards the ten shown
				if(!(entry.getReflector().equals("0") && entry.getTalkGroup().equals("9")) && !entry.getTalkGroup().equals("8") && !entry.getTalkGroup().equals("2") && !entry.getTalkGroup().equals("9990") && !entry.getTalkGroup().equals("4000") && !entry.getTalkGroup().equals("5000") && entry.getTalkGroup().length() <= 5) {
					output = output + (entry.getTalkGroup().equals("9") ? "REF "+entry.getReflector() : "TG "+entry.getTalkGroup()) + " ("+(entry.getsStop()-entry.getsStart())+"s)\n";
				} else {
					continue;
				}
			} else {
				// Entries beyond the tenth shown are dropped from the backing list. Iteration is
				// over a copy, so this does not disturb the loop.
				globalLastHeardArrayList.remove(entry);
			}
			i2++;
		}
		textAreaGlobalLastHeard.setText(output);
	}
	
	/**
	 * A positive sStop marks the end of a transmission: the matching open session is closed,
	 * recorded and removed. Otherwise a new open session is stored.
	 */
	private Session sessionUpdate(String session, int sStart, int sStop, String repeater, String destinationID, String reflectorIDonly) {
		Session userSession = new Session(session,getUnixTime(),getUnixTime(),repeater);
		if(sStop>0) {
			List<Session> result = sessionArrayList.stream().filter(line -> line.getSession().equals(session)).distinct().collect(Collectors.toList());
			final Iterator<Session> i = result.iterator();
			while (i.hasNext()) {
				final Session entry = i.next();
				if(entry.getSession().equals(session)) {
					entry.setsStop(sStop);
					userSession = entry;
					globalLastHeardList(userSession);
					sessionArrayList.remove(entry);
				}
			}
			// If no open session matched, the returned session has the current time as both start
			// and stop.
			return userSession;
		} else {
			userSession = new Session(session,sStart,sStop,repeater);
			userSession.setReflector(reflectorIDonly);
			userSession.setTalkGroup(destinationID);
			sessionArrayList.add(userSession);
			return userSession;
		}
	}

	/**
	 * Returns the first matching name, or an empty string for an unknown group.
	 */
	public String getTalkGroupName(String talkGroup) {
		Iterator<TalkGroup> i = arrayListTalkGroups.iterator();
		while (i.hasNext()) {
			final TalkGroup tg = i.next();
			if(tg.getTalkGroupNumber().equals(talkGroup))
				return tg.getTalkGroupName();
		}
		return "";
	}
	
	private void downloadTalkGroups() throws IOException, JSONException {
		// The list is cleared first, so a failed download leaves no talk group names.
		arrayListTalkGroups.clear();
		URL requestUrl = new URL("http://api.brandmeister.network/v1.0/groups/");
		HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Content-Type","application/json");
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestMethod("GET");
		connection.setUseCaches(false);
		// Reads give up after 4 seconds.
		connection.setReadTimeout(4000);
		StringBuilder sbContent = new StringBuilder();
		int HttpResult = connection.getResponseCode();
		String line = null;
		JSONObject obj = null;
		if (HttpResult == 200) {
			InputStream is = connection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			while ((line = br.readLine()) != null) {
				sbContent.append(line);
			}
			try {
				br.close();
				is.close();
				connection.disconnect();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			// All square brackets are stripped before parsing, so the response must reduce to a
			// single object mapping numbers to names.
			obj = isJSONValid(sbContent.toString().replace("[","").replace("]",""));
			if(obj == null) return;
			for(int i = 0; i <obj.names().length();i++) {
				String talkGroupNumber = obj.names().getString(i);
				String talkGroupName = obj.getString(obj.names().getString(i));
				TalkGroup tg = new TalkGroup(talkGroupNumber, talkGroupName);
				arrayListTalkGroups.add(tg);
			}
		} else {
			System.out.println("\nError: HttpURLConnection - downloadTalkGroups " + HttpResult);
			try {
				connection.disconnect();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null instead of throwing when the text is not a JSON object.
	 */
	public JSONObject isJSONValid(String data) {
		try {
			JSONObject json = new JSONObject(data);
			return json;
		} catch (JSONException ex) {
			System.out.println("JSON not valid: " + data);
			return null;
		}
	}
}
