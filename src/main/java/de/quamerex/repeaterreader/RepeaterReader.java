/*
 * Runs a BrandMeister DMR monitor window that shows the current caller on each of the two time
 * slots, GPS position reports, a short log and repeater details. Repeater details and talk-group
 * subscriptions come over HTTP from the BrandMeister API (readData, then readTalkGroupSettings).
 * Live traffic comes over MQTT: mqttConnect subscribes, and messageArrived routes each topic to
 * writeServerMessage, writeServerLocationMessage, handleServiceMessages or
 * handleConnectedUsersMessage. writeServerMessage checks each call against the talk-group, timed
 * and cluster lists that readTalkGroupSettings fills, and the per-slot lock fields decide whether
 * the call may replace what a panel shows. A one-second Timer task advances the talk timers and
 * runs a watchdog that starts a new connection when no last-heard message has arrived for twenty
 * ticks. Startup order matters: windowOpened loads talk-group names, repeater data and the timer,
 * and only then does startUpDone let repeater-selection changes reload data.
 */
package de.quamerex.repeaterreader;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.TextAttribute;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableModel;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main window. It shows two time-slot panels for TS1 and TS2, repeater details, a GPS location
 * table and a short log table, all on a null layout. Settings are restored from config in
 * windowOpened and written back in windowClosing.
 *
 * Main window showing the current caller on each DMR time slot (TS1, TS2), fed one stream message
 * at a time.
 *
 * Swing window that loads a repeater's details and cluster members from the BrandMeister API into
 * its labels, and can forward call data to a configured web API.
 *
 * Main window; once connected, it shows last-heard activity and server status received over MQTT.
 */
public class RepeaterReader extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JPanel panelTopRight;
	private JPanel panelTopLeft;
	private JPanel panelLeft;
	private JLabel lblBrandMeister;
	private JLabel lblTx;
	private JLabel lblRx;
	private JLabel repeaterInfoLabel;
	private JLabel lastUpdatedLabel;
	private JLabel lblSelectRepeater;
	private JLabel lblShiftDesc;
	private JLabel lblColorCodeDesc;
	private JLabel lblTimeout;
	private JLabel lblViewRepeaterPage;
	private JLabel lblLastHeardList;
	private JLabel lblTX;
	private JLabel lblRX;
	private JLabel lblShift;
	private JLabel lblColorCode;
	private JLabel lblLocationDesc;
	private JLabel lblLocation;
	private JLabel lblLATLONG;
	private JLabel lblReflectorTimeOut;
	
	/**
	 * Plays one named sound on a SwingWorker background thread, so audio playback does not hold up
	 * the event thread or the MQTT callback that starts it. A failure is printed and never reaches
	 * the caller, and the String result is always null.
	 */
	public class SoundWorker extends SwingWorker<String, String> {
		
		    /**
		     * Key handed to sound.play; the callers in this class pass "soundFriends" or
		     * "soundAll".
		     */
		    private String soundFor="";
		    
		    public SoundWorker(String soundFor) {
		    	this.soundFor = soundFor;
		    }
		
		    @Override
			protected String doInBackground() throws Exception {			
		    	try {
					// Each checked exception is caught and printed, so the worker completes
					// normally even when the sound file or audio line is unavailable.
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
	
	/**
	 * Polls the Telegram bot for updates every two seconds until cancelled. A SwingWorker can
	 * execute only once, so startTelegram creates a new instance after a cancel.
	 */
	public class TelegramWorker extends SwingWorker<Void, String> {
		
	
		    @Override
			protected Void doInBackground() throws Exception {			
		    	// stopTelegram calls cancel(true), which interrupts the sleep; the
		    	// InterruptedException then ends doInBackground. The isCancelled check covers a
		    	// cancel that arrives between two polls.
		    	while(!this.isCancelled()) {
		    		telegramBot.telegramGetUpdates();
		    		Thread.sleep(2000);
		    	}
				return null;
			}
		    
		    
	}
	
	
	
	/**
	 * Runs websocketLastHeardStart off the event thread, because that method performs blocking
	 * HTTP reads and a blocking MQTT connect. Start clicks, autostart, the watchdog and START
	 * service messages each create a new Worker, since a SwingWorker runs only once.
	 */
	public class Worker extends SwingWorker<String, String> {
		
	    

	    @Override
		protected String doInBackground() throws Exception {			

			websocketLastHeardStart();
			
			return null;
		}
	
}
	
	
	
	/**
	 * Runs websocketLocationStart off the event thread. GPS autostart and the GPS start label each
	 * create a fresh instance.
	 */
	public class WorkerLocation extends SwingWorker<String, String> {

		@Override
		protected String doInBackground() throws Exception {
			websocketLocationStart();
			return null;
		}
		
	}

	/**
	 * Repeater callsign taken from the single command-line argument, or empty.
	 * getSelectThisRepeater(false) returns the configured autostart repeater instead whenever one
	 * is set.
	 */
	private String selectThisRepeater = "";
	/**
	 * GPS stream client. websocketLocationStart creates it and websocketLocationEnd closes it and
	 * sets it back to null, so null means no GPS client is running.
	 */
	private SocketIoLocation clientLocation = null;
	/**
	 * Created by hoseLine; the button that calls hoseLine is hidden.
	 */
	private HoseLineSocketIO hoseLineSocketIO = null;

	private	StreamConverter streamConverter = new StreamConverter(); 				// Konverterklasse um die Daten aus dem Stream zu konvertieren

	private JPanel panelTS2;
	private JLabel lblTG2;
	private JLabel lblCall2;
	private JLabel lblName2;
	private JPanel panelTS1;
	private JLabel lblTG1;
	private JLabel lblCall1;
	private JLabel lblName1;
	private JLabel lblRSSI1;														// RSSI-value
	private JLabel lblRSSI2;														// RSSI-value

	/**
	 * Today's activation windows for timed talk groups, in unix seconds.
	 * getTimedTGsActivationTimes appends to it while readTalkGroupSettings runs, and
	 * readTalkGroupSettings clears it first. checkIfTimedTalkGroupIsActive reads it.
	 */
	private ArrayList<TimedTalkGroups> talkGroupsTimedActivationTimes = new ArrayList<TimedTalkGroups>();
	private ArrayList<String> talkGroupsTS1static = new ArrayList<String>(); 		// Interessante Talk-Groups Static - TS1
	private ArrayList<String> talkGroupsTS1dynamic = new ArrayList<String>(); 		// Interessante Talk-Groups Dynamic - TS1
	private ArrayList<String> talkGroupsTS1timed = new ArrayList<String>(); 		// Interessante Talk-Groups Timed - TS1
	private ArrayList<String> talkGroupsTS2static = new ArrayList<String>(); 		// Interessante Talk-Groups Static - TS2
	private ArrayList<String> talkGroupsTS2dynamic = new ArrayList<String>(); 		// Interessante Talk-Groups Dynamic - TS2
	private ArrayList<String> talkGroupsTS2timed = new ArrayList<String>(); 		// Interessante Talk-Groups Timed - TS2

	/**
	 * Friend entries; checkIfInFriendList matches their callsigns with case-sensitive equals.
	 */
	public ArrayList<Friends> myFriendsArrayList = new ArrayList<Friends>();
	/**
	 * Cache of user lookups keyed by DMR id. getGpsCallSign adds an entry only after a successful
	 * API parse, so failed lookups are retried on the next report from that id.
	 */
	public ArrayList<GpsData> gpsDataArrayList = new ArrayList<GpsData>();
	/**
	 * QSO, GPS and system entries share this list, but each kind is numbered by its own counter
	 * (qsoNumber, gpsNumber, systemMessageNumber), so numbers repeat across kinds.
	 */
	public ArrayList<Log> logArrayList = new ArrayList<Log>(); 						// Array für alle logs		
	/**
	 * Call list used to turn DMR ids into callsigns and names. downloadCallList swaps in a whole
	 * new list; getCallData reads it and, on a forced update, removes and adds entries.
	 */
	private ArrayList<User> arrayListCalls = new ArrayList<User>();

	/**
	 * Holds the profile's "active" reflector value, or " is disconnected" when that value is "0".
	 * The TS2 match in writeServerMessage uses it only when it is exactly four characters long.
	 */
	private String activeReflector = "";											// aktive Reflector
	/**
	 * Empty when the profile reports reflector "0"; otherwise shown in brackets after the active
	 * reflector on the TS2 label.
	 */
	private String defaultReflector = "";
	private JLabel lblRepeater1;
	private JLabel lblRepeater2;

	private JLabel lblMessagecounter;												// Label auf der GUI für die Anzahl der eingegangenen Paketen	
	/**
	 * Compared with watchDogMsgCounter by watchDog to detect a stalled stream.
	 */
	private int messagecounter = 0;													// Anzahl der eingegangenen Paketen
	/**
	 * Reset to 0 whenever GPS monitoring starts.
	 */
	private int messagecounterLocation = 0;

	private JLabel lblTalkGroupsTS1;
	private JLabel lblTalkGroupsTS2;
	private JSeparator separator;

	private DV4Mini dv4Mini = null;													// DV4Mini
	private AvailableRepeater availableRepeater = null;

	public ArrayList<Repeater> repeaterArrayList = new ArrayList<Repeater>();
	public ArrayList<Repeater> ownRepeaterArrayList = new ArrayList<Repeater>();
	public ArrayList<Cluster> clusterArrayList = new ArrayList<Cluster>();

	/**
	 * Sessions that have started but not yet stopped. sessionUpdate adds one at Session-Start and
	 * removes it at the matching Session-Stop.
	 */
	private ArrayList<Session> sessionArrayList  = new ArrayList<Session>();
	/**
	 * Finished sessions longer than four seconds, newest shown first. updateGlobalLastHeardInfo
	 * drops counted entries beyond the tenth shown.
	 */
	private ArrayList<Session> globalLastHeardArrayList  = new ArrayList<Session>();

	/**
	 * True while the ESC layout shows only the two slot panels. KeyDispatcher flips it, and its
	 * static scope makes it one flag for the whole JVM.
	 */
	public static  boolean isMinimized = false;
	private JLabel labelDMRid1;
	private JLabel labelDMRid2;
	private JLabel lblMenue;
	private JComboBox<Repeater> comboBoxSelectRepeater =  new JComboBox<Repeater>();

	/**
	 * Model behind comboBoxSelectRepeater, rebuilt by updateRepeaterSelectList.
	 */
	private DefaultComboBoxModel<Repeater> listModelOwnRepeaters = new DefaultComboBoxModel<Repeater>();

	/**
	 * Field initializers run in source order before the constructor body. Config, Kodi, LaMetric,
	 * TelegramBot and Sound therefore receive this frame before any of its components are created.
	 *
	 * Built in a field initializer, so Config receives this frame before the constructor body has
	 * created any component. Every label, panel and button of the frame is still null at that
	 * point.
	 */
	public Config config = new Config(this);    // Konfigfile

	/**
	 * Like Config, built in a field initializer, so it receives this frame before any component
	 * exists.
	 */
	public Kodi kodi = new Kodi(this);

	public LaMetric lametric = new LaMetric(this);

	/**
	 * Offset of the last left-button press inside the frame. The drag listener subtracts it so the
	 * grabbed spot stays under the cursor.
	 */
	private Point point = new Point();

	public TelegramBot telegramBot = new TelegramBot(this);

	private JLabel lblRefresh;
	private JLabel lblStart;
	private JLabel lblStop;
	public JTextField textFieldHoseLineTG;
	private JButton btnHoseLine;
	private JLabel lblTS1static;
	private JLabel lblTS1dynamic;
	private JLabel lblTS1timed;
	private JLabel lblTS1cluster;
	private JLabel lblTs1;
	private JLabel lblTS2cluster;
	private JLabel lblTS2timed;
	private JLabel lblTS2dynamic;
	private JLabel lblTS2static;
	private JLabel lblTs2;

	private boolean hideTS1static = false;									// Hide Static TalkGroups for TS1
	private boolean hideTS1dynamic = false;									// Hide Dynamic TalkGroups for TS1
	private boolean hideTS1timed = false;										// Hide Timed TalkGroups for TS1
	private boolean hideTS1cluster = false;

	private boolean hideTS2static = false;									// Hide Static TalkGroups for TS2
	private boolean hideTS2dynamic = false;									// Hide Dynamic TalkGroups for TS2
	private boolean hideTS2timed = false;										// Hide Timed TalkGroups for TS2
	private boolean hideTS2cluster = false;

	/**
	 * Source id that currently holds each slot panel. An empty value lets any caller take the
	 * panel.
	 */
	private String lastSourceIdTS1 = "";
	private String lastSourceIdTS2 = "";

	/**
	 * Unix second at which each slot last accepted a message; 0 means the slot is free.
	 * writeServerMessage treats a value older than 120 s as stale.
	 */
	private int lastSourceTimeTS1 = 0;
	private int lastSourceTimeTS2 = 0;
	/**
	 * Smallest dynamic-subscription timeout from the last profile read, or 0 when no dynamic
	 * subscriptions exist. writeServerMessage compares session start times against it.
	 */
	private int timeoutCheck = 0;

	private JLabel lblGpsStart;
	private JLabel lblGpsStop;
	private JLabel lblMsgCounterGps;
	private JLabel lblGpsMonitoring;

	public DistanceCalculation distanceCalculation = new DistanceCalculation();
	/**
	 * Repeater coordinates as text from readData. They stay empty until a read succeeds, and
	 * distance from the repeater is computed only when both are non-empty.
	 */
	public String repeaterLAT = "";
	public String repeaterLONG = "";

	/**
	 * Repeater id of the current combo box selection, set by setActiveDmrId. It is used in the API
	 * requests and to recognise traffic from the selected repeater itself.
	 */
	private String activeDmrID = "";
	private JLabel lblLastUpdated;
	private JTable tableLocations;
	private DefaultTableModel tableLocationsModel;
	private DefaultTableModel tableStatusMessagesModel;
	private JScrollPane scrollPaneLocations;
	private JSeparator separatorGps;
	private JLabel lblReferenzPoint;
	private JRadioButton rdbtnReferenzPointNone;
	private JRadioButton rdbtnReferenzPointRepeater;
	private JRadioButton rdbtnReferenzPointOwnPosition;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JButton btnClearList;

	/**
	 * Set by readData after a successful parse. While it is false, a GPS report in repeater
	 * reference mode triggers a read first.
	 */
	private boolean firstReadData = false;
	/**
	 * Running total of MQTT topic and payload bytes. setReceivedBytes adds to it rather than
	 * replacing it.
	 */
	private double receivedBytes = 0;

	private JLabel labelReceivedBytes;

	/**
	 * df2 formats the KB figure and df3 the MB figure in setReceivedBytes.
	 */
	private DecimalFormat df2 = new DecimalFormat("#0.00");

	private DecimalFormat df3 = new DecimalFormat("#0.000");
	private JTextField textFieldMaxRange;
	private JButton btnSetMaxRange;
	/**
	 * GPS filter distance in km; 0 turns the filter off. It applies only in the two distance-based
	 * reference modes.
	 */
	private int maxRange = 0;
	private JLabel lblKm;
	private JLabel lblRepeaterBar;
	private JLabel lblGpsBar;
	private JLabel lblToggleInfos;
	/**
	 * True when the frame is in the short 235-pixel layout that hides the info and GPS area; false
	 * for the full 573-pixel height.
	 */
	private boolean hideInfos = false;
	private JLabel lblApiSettings;
	public JLabel labelTalkTimerTS1;

	/**
	 * new Timer() starts a non-daemon thread, which keeps the JVM alive until the timer is
	 * cancelled.
	 *
	 * Its tasks run on a thread of the timer's own. The timer is cancelled in windowClosing, and a
	 * cancelled timer cannot be used again.
	 */
	final Timer timerTS12 = new Timer();
	/**
	 * One talk timer per slot. The timer task calls countTalkTime once a second while isRunning is
	 * set; session start resets and starts a timer, and session stop or expiry stops it.
	 */
	final TalkTimer talkTimerTS1 = new TalkTimer(this, 1);
	final TalkTimer talkTimerTS2 = new TalkTimer(this, 2);
	private TimerTask timerTask;
	public JLabel labelTalkTimerTS2;

	private JTable tableStatusMessages;
	private JScrollPane scrollPaneStatusMessages;
	/**
	 * Count shown in the status table tooltip. clearLogList restarts it at 1 because the "Log
	 * cleared" row stays in the table.
	 */
	private int logEntries = 0;
	private Sound sound = new Sound(this);

	private JToggleButton tglbtnShowOnlyFriends;
	private JLabel lblShowOnlyFriends;
	private JToggleButton toggleButtonFriendsPlaySound;
	private JLabel lblPlaySound;
	private JToggleButton toggleButtonFriendsTS1;
	private JLabel lblHideAlertSound;
	private JLabel lblFriends;
	private JLabel lblAll;
	private JToggleButton toggleButtonFriendsTS2;
	private JToggleButton toggleButtonAllTS2;
	private JToggleButton toggleButtonAllTS1;
	private JLabel lblTs1Sound;
	private JLabel lblTs2Sound;
	private JPanel panelSound;
	private JLabel lblAlertSound;
	private JLabel lblAlertSoundFiller;
	/**
	 * Allows one log window at a time; the window's windowClosed listener clears it.
	 */
	protected boolean logWindowIsOpen = false;
	/**
	 * Sequence number for last-heard log entries; gpsNumber and systemMessageNumber below number
	 * the other two kinds.
	 */
	private int qsoNumber = 0; // QSO Number
	private int gpsNumber = 0;
	private int systemMessageNumber = 0;

	/**
	 * The hangTime fields hold the unix second until which only hangTimeTS1TG (or hangTimeTS2TG)
	 * may take over the panel. Session-Stop sets the end to now plus 5 s.
	 */
	private int hangTimeTS1 = 0; 				// Hang time will pause the color change to red (QSO activ) when the are too many changes by the TG
	private String hangTimeTS1TG = "";			// TG on which hang time runs
	private int hangTimeTS2 = 0;				// Hang time will pause the color change to red (QSO activ) when the are too many changes by the TG
	private String hangTimeTS2TG = "";			// TG on which hang time runs

	private JLabel lblTelegram;

	/**
	 * Unix second of the own callsign's last Session-Start (optionally only on one talk group).
	 * The voice-only GPS report is sent only within four seconds after it.
	 */
	private int telegramInVoiceTime;

	/**
	 * Current Telegram polling worker; startTelegram replaces it once it has been cancelled.
	 */
	public TelegramWorker myWorker = new TelegramWorker();
	private JLabel labelTelegramMessageCounter;
	private JLabel lblTelegramBar;
	private JLabel labelTelegramStop;
	private JLabel labelTelegramStart;
	/**
	 * Set in windowOpened after startup work. Filling the combo model fires actionPerformed
	 * earlier, and this flag keeps those events from triggering setActiveDmrId and readData.
	 */
	private boolean startUpDone = false;

	private boolean dynamicResetTS1 = false;	// try to reset the dynamic tg after a while
	private boolean dynamicResetTS2 = false;	// try to reset the dynamic tg after a while

	/**
	 * Client from the most recent mqttConnect; null until the first connect attempt.
	 */
	private MqttClient mqttClient = null;

	/**
	 * At most three submitted tasks run at once, and further ones queue. Its threads are
	 * non-daemon and keep the JVM alive until the executor is shut down.
	 *
	 * Three threads for background jobs such as the call list download. shutdown in windowClosing
	 * rejects new tasks but does not interrupt running ones.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);

	private JTextArea textAreaGlobalLastHeard;
	private JLabel lblGlobalLastheard;
	/**
	 * Counts down once per timer tick while useWatchDog is set and is reset to 20 at each check,
	 * so a check happens every 20 seconds.
	 */
	private int watchDogCounter = 20;
	/**
	 * Turned on by a successful mqttConnect and off by websocketLastHeardEnd, so a deliberate stop
	 * is never followed by a watchdog restart.
	 */
	private boolean useWatchDog = false;
	/**
	 * messagecounter as it stood at the previous watchdog check.
	 */
	private int watchDogMsgCounter = 0;
	private JButton btnClearLogList;
	private JButton btnOpenExtendedLog;
	private JButton btnViewChart;
	/**
	 * chartWindowIsOpen and sysopWindowIsOpen allow one window of each kind; their windowClosed
	 * listeners clear them.
	 */
	private boolean chartWindowIsOpen = false;
	private boolean sysopWindowIsOpen = false;
	private ChartView chartWindow = null; // Instanz für ein neues ChartView Fenster
	private SysOpFrame sysopWindow = null;
	private JButton btnSysop;
	/**
	 * Slot of the most recent last-heard message. checkIfClusterIsActive uses it for entries
	 * belonging to the selected repeater.
	 */
	private String currentActiveTimeSlot = ""; // holds the current active TimeSlot

	/**
	 * Talk-group number and name pairs from downloadTalkGroups; getTalkGroupName searches it
	 * linearly.
	 */
	private ArrayList<TalkGroup> arrayListTalkGroups = new ArrayList<TalkGroup>();

	private JButton btnDonation;
	private JLabel lblConnected;
	private JLabel labelRRConnectedUser;
	
	/**
	 * Launch the application.
	 */
	public static void main(final String[] args) {
		
		// Builds and wires the frame on the event thread, as Swing requires.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					final RepeaterReader frame = new RepeaterReader();
					// The first show queues the WINDOW_OPENED event, which is handled after this
					// runnable returns; by then setSelectThisRepeater has filled the repeater
					// list, and windowOpened makes the frame visible again itself.
					frame.setVisible(true);
					frame.setVisible(false);
					// Exactly one argument selects a repeater by callsign; zero or several
					// arguments select none.
					if(args.length == 1)
					{
						frame.setSelectThisRepeater(args[0].trim());						
					}
					else
					{
						frame.setSelectThisRepeater("");
					}
					
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	@SuppressWarnings("serial") 
	public RepeaterReader() {
	    
		
		// windowClosing first ends the MQTT and GPS connections, the timer and the executor, then
		// writes window position and GPS settings to the config file. EXIT_ON_CLOSE exits the JVM
		// only after this handler has returned, so the save completes first.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
			    websocketLastHeardEnd();  //end Websocket Connetion
			    websocketLocationEnd();
				timerTS12.cancel();
				executor.shutdown();
				
				// Write Settings to Config File
				Point p = getLocation();
				config.setAutoStartWindowX(String.valueOf((int)p.getX()));
				config.setAutoStartWindowY(String.valueOf((int)p.getY()));
				config.setGpsMainPageMaxRange(maxRange);
				
				config.setGpsMainPageSoundFriends(toggleButtonFriendsPlaySound.isSelected());
				config.setGpsMainPageShowFriends(tglbtnShowOnlyFriends.isSelected());
				// The reference point is saved as 0 for none, 1 for repeater and 2 for own
				// position; windowOpened maps the same codes back to the radio buttons.
				if(rdbtnReferenzPointNone.isSelected()) {config.setGpsMainPageReference(0);}
				if(rdbtnReferenzPointRepeater.isSelected()) {config.setGpsMainPageReference(1);}
				if(rdbtnReferenzPointOwnPosition.isSelected()) {config.setGpsMainPageReference(2);}
				
				try {
					config.saveToFile();
				} catch (IOException ee) {
					ee.printStackTrace();
				}
				
			}
			@Override
			public void windowOpened(WindowEvent event) {
				
				// Restores the GPS settings saved at the last close before any data arrives, so
				// the max-range filter and friend options are in force from the first report.
				maxRange = config.getGpsMainPageMaxRange();
				textFieldMaxRange.setText(String.valueOf(maxRange));
				if(config.isGpsMainPageSoundFriends()) 	{toggleButtonFriendsPlaySound.setSelected(true);}
				if(config.isGpsMainPageShowFriends()) 	{tglbtnShowOnlyFriends.setSelected(true);}
				if(config.getGpsMainPageReference()==0) {rdbtnReferenzPointNone.setSelected(true);}
				if(config.getGpsMainPageReference()==1) {rdbtnReferenzPointRepeater.setSelected(true);}
				if(config.getGpsMainPageReference()==2) {rdbtnReferenzPointOwnPosition.setSelected(true);}
	
				String newVersionAvailable="";
				try {
					// A network failure is reported as the version text instead of aborting
					// startup.
					newVersionAvailable = config.checkForNewVersion();
				} catch (IOException e) {
					newVersionAvailable="Error: Failed to get the new version";
				}
				
				writeSystemLog (getLocalDateTime(), "System", "Check for a new version - current version: " + config.getRr_version() + " - New version: " + newVersionAvailable );
				sendInfoMessage("<html><body>Check for a new version --> <b>" + newVersionAvailable + "</b> (current version: <b>"+ config.getRr_version() +"</b>)</body></html>");
						
				// The look and feel is applied before the frame is shown again, so the user never
				// sees the frame with the wrong look.
				changeLAF();
				setVisible(true);
				setWindowMode();
				
				// Repeater-selection events made from here on read fresh data for the new
				// repeater.
				startUpDone = true;
				
				// Adding to an empty DefaultComboBoxModel selects its first element, and
				// updateRepeaterSelectList adds a placeholder when there are no repeaters, so a
				// selection exists here.
				setActiveDmrId();
					
				//load the call list in a separate thread
				executor.submit(() -> {
					downloadCallList(); 
				});
								
				//Get all available TalkGroups
				try {
					// Talk-group names must be loaded before readData, because
					// readTalkGroupSettings looks them up for the tooltip text.
					downloadTalkGroups();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			
				try {
					// Loads repeater details and subscriptions before the timer starts and before
					// any autostart connects.
					readData();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startTimerTask();
				
				
				//Check for AutoStart
				if(config.isAutoStartRepeater()) {
					sendInfoMessage("AutoStart (Repeater)");
					writeSystemLog (getLocalDateTime(), "Repeater", "AutoStart");
					System.out.println("AutoStart (Repeater)");
					new Worker().execute();
				}
				if(config.isAutoStartGps()) {
					sendInfoMessage("AutoStart (GPS)");
					writeSystemLog (getLocalDateTime(), "GPS", "AutoStart");
					System.out.println("AutoStart (GPS)");
					new WorkerLocation().execute();
				}
				if(config.isAutoStartTelegram()) {
					sendInfoMessage("AutoStart (TelegramServer)");
					writeSystemLog (getLocalDateTime(), "Telegram", "AutoStart TelegramServer");
					System.out.println("AutoStart (TelegramServer)");
					startTelegram();
				}
				// Tooltips stay until the mouse leaves, so the long talk-group tooltips can be
				// read.
				ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);

				
			}
		});
		
	  
	    
		// The press and drag listeners let the frame be moved by dragging its body, which is the
		// only way to move it once the title bar is removed. isMetaDown is true for the right
		// button, which is ignored.
		addMouseListener(new MouseAdapter() {
	    	@Override
	        public void mousePressed(MouseEvent e) {
	    		if( e.isMetaDown() == false ) {
	    			point.x = e.getX();
	    			point.y = e.getY();
	    		}
	        }
	    });
	    addMouseMotionListener(new MouseMotionAdapter() {
	    	@Override
	        public void mouseDragged(MouseEvent e) {
	    		if( e.isMetaDown() == false ) {
		    		Point p = getLocation();
		            // New position equals old position plus how far the mouse moved from the press
		            // point; for example, pressing at x 40 and dragging to x 55 moves the frame 15
		            // pixels right.
		            setLocation(p.x + e.getX() - point.x, p.y + e.getY() - point.y);
	    		}
	        }
	    });
	    
	   
	    //Read AutoLink Reflectors

	    dv4Mini = new DV4Mini(this);
	    // The reflector database is read before the window is built. A read failure is only
	    // printed, and the later FallBackMode check reports when the config switched to its
	    // fallback.
	    try {
			dv4Mini.readReflectorDB();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	    

	    
		
		setAvailableRepeater(new AvailableRepeater(this));
		GraphicsEnvironment ge =
            GraphicsEnvironment.getLocalGraphicsEnvironment();
        ge.getDefaultScreenDevice();
	
		setIconImage(Toolkit.getDefaultToolkit().getImage(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/clock_32.png")));
		setResizable(false);
		setTitle("Repeater Reader by N0CALL");
		// windowClosing runs before the JVM exits, which is why settings are saved there.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// 826 by 573 is the full layout; the compact info-hidden layout keeps the width and uses a
		// height of 235.
		setBounds(100, 100, 826, 573);
		
		//Set Intercept keyboard Envents
		KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
	    // The dispatcher sees every key event before the focused component does; it only reacts to
	    // ESC and never consumes events.
	    manager.addKeyEventDispatcher(new KeyDispatcher());
	    
	    //Set ToggleButton Color
	    UIManager.put("ToggleButton.select",new Color(34,45,50));

		
		
		
		contentPane = new JPanel();
		contentPane.setBackground(new Color(236, 240, 245));
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With a null layout every component below is placed by its own setBounds call, and the
		// fixed frame sizes elsewhere depend on these coordinates.
		contentPane.setLayout(null);
		
		
		
		
		
		lblTx = new JLabel("TX:");
		lblTx.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblTx.setBounds(135, 227, 46, 14);
		contentPane.add(lblTx);
		
		lblRx = new JLabel("RX:");
		lblRx.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblRx.setBounds(135, 241, 32, 14);
		contentPane.add(lblRx);
		
		lastUpdatedLabel = new JLabel("last Updated");
		lastUpdatedLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lastUpdatedLabel.setHorizontalAlignment(SwingConstants.LEFT);
		lastUpdatedLabel.setBounds(447, 255, 180, 14);
		contentPane.add(lastUpdatedLabel);
		
		lblShiftDesc = new JLabel("Shift:");
		lblShiftDesc.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblShiftDesc.setBounds(352, 227, 67, 14);
		contentPane.add(lblShiftDesc);
		
		lblColorCodeDesc = new JLabel("Color Code:");
		lblColorCodeDesc.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblColorCodeDesc.setBounds(352, 241, 67, 14);
		contentPane.add(lblColorCodeDesc);
		
		lblTimeout = new JLabel("Re-Link:");
		lblTimeout.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblTimeout.setBounds(135, 255, 60, 14);
		contentPane.add(lblTimeout);
		
		lblViewRepeaterPage = new JLabel("View Repeater Page");
		lblViewRepeaterPage.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblViewRepeaterPage.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblViewRepeaterPage.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				// Opens the browser on the BrandMeister page for whichever repeater id is active
				// at click time.
				openWebpage("https://brandmeister.network/?page=repeater&id=" + activeDmrID);
			}
		});
		lblViewRepeaterPage.setForeground(Color.BLUE);
		lblViewRepeaterPage.setBounds(640, 269, 161, 14);
		contentPane.add(lblViewRepeaterPage);
		
		lblLastHeardList = new JLabel("Last Heard List for Repeater");
		lblLastHeardList.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblLastHeardList.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblLastHeardList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				openWebpage("https://brandmeister.network/?page=lh&ContextID="+activeDmrID+"$");
			}
		});
		lblLastHeardList.setForeground(Color.BLUE);
		lblLastHeardList.setBounds(640, 255, 172, 14);
		contentPane.add(lblLastHeardList);
		
		lblTX = new JLabel("000.0000 MHz");
		lblTX.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblTX.setOpaque(true);
		lblTX.setBackground(Color.WHITE);
		lblTX.setBounds(205, 227, 125, 14);
		contentPane.add(lblTX);
		
		lblRX = new JLabel("000.0000 MHz");
		lblRX.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblRX.setBackground(Color.WHITE);
		lblRX.setOpaque(true);
		lblRX.setBounds(205, 241, 125, 14);
		contentPane.add(lblRX);
		
		lblShift = new JLabel("0 MHz");
		lblShift.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblShift.setBackground(Color.WHITE);
		lblShift.setOpaque(true);
		lblShift.setBounds(447, 227, 108, 14);
		contentPane.add(lblShift);
		
		lblColorCode = new JLabel("0");
		lblColorCode.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblColorCode.setBackground(Color.WHITE);
		lblColorCode.setOpaque(true);
		lblColorCode.setBounds(447, 241, 108, 14);
		contentPane.add(lblColorCode);
		
		lblLocationDesc = new JLabel("Location:");
		lblLocationDesc.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblLocationDesc.setBounds(580, 227, 67, 14);
		contentPane.add(lblLocationDesc);
		
		lblLocation = new JLabel("In the middle of nowhere");
		lblLocation.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblLocation.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblLocation.setOpaque(true);
		lblLocation.setBackground(Color.WHITE);
		lblLocation.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				try {
					// The location text is URL-encoded so spaces and commas survive in the map
					// query.
					String address = URLEncoder.encode(lblLocation.getText(), "UTF-8");
					openWebpage("https://maps.google.de/maps?q=" + address);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		lblLocation.setForeground(Color.BLUE);
		lblLocation.setBounds(640, 227, 170, 14);
		contentPane.add(lblLocation);
		
		lblLATLONG = new JLabel("0.000 0.000");
		lblLATLONG.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblLATLONG.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblLATLONG.setOpaque(true);
		lblLATLONG.setBackground(Color.WHITE);
		lblLATLONG.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				try {
					String address = URLEncoder.encode(lblLATLONG.getText(), "UTF-8");
					openWebpage("https://maps.google.de/maps?q=" + address);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		});
		lblLATLONG.setForeground(Color.BLUE);
		lblLATLONG.setBounds(640, 241, 170, 14);
		contentPane.add(lblLATLONG);
		
		lblReflectorTimeOut = new JLabel("0");
		lblReflectorTimeOut.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblReflectorTimeOut.setBackground(Color.WHITE);
		lblReflectorTimeOut.setHorizontalAlignment(SwingConstants.LEFT);
		lblReflectorTimeOut.setOpaque(true);
		lblReflectorTimeOut.setBounds(205, 255, 125, 14);
		contentPane.add(lblReflectorTimeOut);
		

		
		panelTS1 = new JPanel();
		panelTS1.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK));
		
		panelTS1.setLayout(null);
		// Config was created in a field initializer, so its colours are already available while
		// the panels are built.
		panelTS1.setBackground(config.getCurrentColorStandby());
		panelTS1.setBounds(125, 46, 348, 104);
		contentPane.add(panelTS1);
		
		lblTG1 = new JLabel("TG");
		lblTG1.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblTG1.setBounds(10, 5, 180, 26);
		panelTS1.add(lblTG1);
		
		lblCall1 = new JLabel("Call");
		lblCall1.setVerticalAlignment(SwingConstants.TOP);
		lblCall1.setFont(new Font("Tahoma", Font.BOLD, 32));
		lblCall1.setBounds(10, 30, 156, 44);
		panelTS1.add(lblCall1);
		
		lblName1 = new JLabel("Name");
		lblName1.setVerticalAlignment(SwingConstants.TOP);
		lblName1.setFont(new Font("Tahoma", Font.BOLD, 32));
		lblName1.setBounds(166, 30, 172, 44);
		panelTS1.add(lblName1);
		
		lblRSSI1 = new JLabel("RSSI");
		lblRSSI1.setHorizontalAlignment(SwingConstants.RIGHT);
		lblRSSI1.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblRSSI1.setBounds(166, 5, 172, 22);
		panelTS1.add(lblRSSI1);

		
		lblRepeater1 = new JLabel("Repeater");
		lblRepeater1.setBounds(10, 83, 255, 14);
		panelTS1.add(lblRepeater1);

		
		labelDMRid1 = new JLabel("DMRid");
		labelDMRid1.setForeground(Color.GRAY);
		labelDMRid1.setBounds(10, 65, 114, 14);
		panelTS1.add(labelDMRid1);
				
		labelTalkTimerTS1 = new JLabel("0");
		labelTalkTimerTS1.setHorizontalAlignment(SwingConstants.RIGHT);
		labelTalkTimerTS1.setBounds(292, 83, 46, 14);
		panelTS1.add(labelTalkTimerTS1);
		
		// readTalkGroupSettings fills both talk-group labels with HTML coloured chips and a longer
		// tooltip.
		lblTalkGroupsTS1 = new JLabel("");
		lblTalkGroupsTS1.setVerticalAlignment(SwingConstants.TOP);
		lblTalkGroupsTS1.setBounds(126, 150, 347, 56);
		contentPane.add(lblTalkGroupsTS1);
		
		lblTalkGroupsTS2 = new JLabel("");
		lblTalkGroupsTS2.setVerticalAlignment(SwingConstants.TOP);
		lblTalkGroupsTS2.setBounds(473, 150, 348, 56);
		contentPane.add(lblTalkGroupsTS2);
		
		
		panelTS2 = new JPanel();
		// The left edge is left out so the shared edge between the TS1 and TS2 panels is drawn
		// once.
		panelTS2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.BLACK));
		panelTS2.setBounds(473, 46, 348, 104);
		contentPane.add(panelTS2);
		panelTS2.setBackground(config.getCurrentColorStandby());
		panelTS2.setLayout(null);
		
		lblTG2 = new JLabel("TG");
		lblTG2.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblTG2.setBounds(10, 5, 195, 26);
		panelTS2.add(lblTG2);
		
		lblCall2 = new JLabel("Call");
		lblCall2.setVerticalAlignment(SwingConstants.TOP);
		lblCall2.setFont(new Font("Tahoma", Font.BOLD, 32));
		lblCall2.setBounds(10, 30, 156, 44);
		panelTS2.add(lblCall2);
		
		lblName2 = new JLabel("Name");
		lblName2.setVerticalAlignment(SwingConstants.TOP);
		lblName2.setFont(new Font("Tahoma", Font.BOLD, 32));
		lblName2.setBounds(166, 30, 172, 44);
		panelTS2.add(lblName2);
		
		lblRSSI2 = new JLabel("RSSI");
		lblRSSI2.setHorizontalAlignment(SwingConstants.RIGHT);
		lblRSSI2.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblRSSI2.setBounds(166, 5, 172, 22);
		panelTS2.add(lblRSSI2);
		
		lblRepeater2 = new JLabel("Repeater");
		lblRepeater2.setBounds(10, 83, 255, 14);
		panelTS2.add(lblRepeater2);
				
		labelDMRid2 = new JLabel("DMRid");
		labelDMRid2.setForeground(Color.GRAY);
		labelDMRid2.setBounds(10, 65, 114, 14);
		panelTS2.add(labelDMRid2);
		
		labelTalkTimerTS2 = new JLabel("0");
		labelTalkTimerTS2.setHorizontalAlignment(SwingConstants.RIGHT);
		labelTalkTimerTS2.setBounds(292, 83, 46, 14);
		panelTS2.add(labelTalkTimerTS2);
		
		
		separator = new JSeparator();
		separator.setBounds(135, 214, 675, 2);
		contentPane.add(separator);
		
		panelTopRight = new JPanel();
		panelTopRight.setBackground(new Color(221, 75, 57));
		panelTopRight.setBounds(125, 0, 695, 32);
		contentPane.add(panelTopRight);
		panelTopRight.setLayout(null);
		
		
		lblMenue = new JLabel("");
		lblMenue.setToolTipText("Click here to edit the settings");
		lblMenue.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent event) {
										openSettings();
			}
			
		});
		
		lblToggleInfos = new JLabel("");
		lblToggleInfos.setBounds(640, 11, 24, 16);
		panelTopRight.add(lblToggleInfos);
		lblToggleInfos.setToolTipText("Hide / Show Info and GPS Part");
		lblToggleInfos.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				Point p = getLocation();
				// Toggles between the 235-pixel compact height and the 573-pixel full height at
				// the current position, and swaps the plus and minus icons to match.
				if(hideInfos == false) {
					hideInfos = true;
					setBounds((int)p.getX(),(int)p.getY(),826, 235);
					lblToggleInfos.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477138_bullet_toggle_plus.png")));
				}else {
					hideInfos = false;
					setBounds((int)p.getX(),(int)p.getY(),826, 573);
					lblToggleInfos.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477186_bullet_toggle_minus.png")));
				}
			}
		});
		lblToggleInfos.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblToggleInfos.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477186_bullet_toggle_minus.png")));
		lblMenue.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblMenue.setHorizontalAlignment(SwingConstants.RIGHT);
		lblMenue.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/menue.jpg")));
		lblMenue.setBounds(666, 9, 28, 23);
		panelTopRight.add(lblMenue);
		
		repeaterInfoLabel = new JLabel("Repeater");
		repeaterInfoLabel.setBounds(10, 0, 659, 32);
		panelTopRight.add(repeaterInfoLabel);
		repeaterInfoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		repeaterInfoLabel.setFont(new Font("Tahoma", Font.BOLD, 26));
		
		panelLeft = new JPanel();
		panelLeft.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		panelLeft.setBackground(new Color(34, 45, 50));
		panelLeft.setBounds(0, 32, 126, 514);
		contentPane.add(panelLeft);
		panelLeft.setLayout(null);
		
		labelTelegramStart = new JLabel("");
		labelTelegramStart.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				startTelegram();
			}
		});
		
		// The combo box widens to 300 pixels while its list is open, so long repeater names can be
		// read, and returns to 90 pixels when the list closes.
		comboBoxSelectRepeater.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuCanceled(PopupMenuEvent event) {
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				comboBoxSelectRepeater.setSize(90, comboBoxSelectRepeater.getPreferredSize().height);
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			    comboBoxSelectRepeater.setSize(300, comboBoxSelectRepeater.getPreferredSize().height);
			}
		});
		comboBoxSelectRepeater.setFont(new Font("Tahoma", Font.BOLD, 11));
		comboBoxSelectRepeater.setForeground(Color.BLACK);
		comboBoxSelectRepeater.setBackground(new Color(0, 75, 124));
		comboBoxSelectRepeater.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Filling the model also fires this listener, so reloads happen only for a
				// non-empty list after startup has finished.
				if(comboBoxSelectRepeater.getItemCount() > 0 && startUpDone) {
					
					setActiveDmrId();
					
					
					try {
						readData();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
					
				
			}
		});
		comboBoxSelectRepeater.setBounds(10, 30, 90, 20);
		comboBoxSelectRepeater.setModel(listModelOwnRepeaters);
		
		
		panelLeft.add(comboBoxSelectRepeater);
		labelTelegramStart.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		labelTelegramStart.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/2Play-icon.png")));
		labelTelegramStart.setToolTipText("Start Telegram Command Server (if this server is started you can send commands from Telegram to Repeater Reader)");
		labelTelegramStart.setForeground(Color.WHITE);
		labelTelegramStart.setBounds(11, 438, 16, 16);
		panelLeft.add(labelTelegramStart);
		
		labelTelegramStop = new JLabel("");
		labelTelegramStop.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		labelTelegramStop.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				stopTelegram();
			}
		});
		labelTelegramStop.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-iconGrey.png")));
		labelTelegramStop.setToolTipText("Stop Telegram Command Server");
		labelTelegramStop.setForeground(Color.WHITE);
		labelTelegramStop.setBounds(30, 438, 16, 16);
		panelLeft.add(labelTelegramStop);
		
		
		lblSelectRepeater = new JLabel("Select Repeater");
		lblSelectRepeater.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblSelectRepeater.setForeground(Color.WHITE);
		lblSelectRepeater.setBounds(10, 11, 105, 14);
		panelLeft.add(lblSelectRepeater);
		
		lblRefresh = new JLabel("");
		lblRefresh.setToolTipText("Read / Refresh Repeater data");
		lblRefresh.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Manual refresh runs readData on the event thread, so the window waits on the HTTP
		// requests.
		lblRefresh.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent event) {

				try {
					readData();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		lblMessagecounter = new JLabel("0  ");
		lblMessagecounter.setToolTipText("TX Messages received");
		lblMessagecounter.setOpaque(true);
		lblMessagecounter.setBackground(new Color(0, 75, 124));
		lblMessagecounter.setHorizontalAlignment(SwingConstants.RIGHT);
		lblMessagecounter.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblMessagecounter.setForeground(Color.WHITE);
		lblMessagecounter.setBounds(59, 61, 66, 16);
		panelLeft.add(lblMessagecounter);
		lblRefresh.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/arrow-refresh-3-icon.png")));
		lblRefresh.setBounds(105, 30, 16, 20);
		panelLeft.add(lblRefresh);
		
		lblStart = new JLabel("");
		lblStart.setToolTipText("Start Monitoring");
		lblStart.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Each click starts a new Worker; websocketLastHeardStart closes any existing MQTT
		// connection before connecting again.
		lblStart.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				sendInfoMessage("Start clicked (Repeater)");
				writeSystemLog (getLocalDateTime(), "Repeater", "Start Button clicked");
				System.out.println("Start clicked");
				new Worker().execute();
			}
		});
		lblStart.setForeground(Color.WHITE);
		lblStart.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/2Play-icon.png")));
		lblStart.setBounds(10, 61, 16, 16);
		panelLeft.add(lblStart);
		
		lblStop = new JLabel("");
		lblStop.setToolTipText("Stop Repeater Monitoring");
		lblStop.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblStop.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				sendInfoMessage("Stop clicked (Repeater)");
				writeSystemLog (getLocalDateTime(), "Repeater", "Stop Button clicked");
				websocketLastHeardEnd();
			}
		});
		lblStop.setForeground(Color.WHITE);
		lblStop.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-iconGrey.png")));
		lblStop.setBounds(30, 61, 16, 16);
		panelLeft.add(lblStop);
		
		lblMsgCounterGps = new JLabel("0  ");
		lblMsgCounterGps.setOpaque(true);
		lblMsgCounterGps.setBackground(new Color(0, 75, 124));
		lblMsgCounterGps.setToolTipText("GPS Messages received");
		lblMsgCounterGps.setHorizontalAlignment(SwingConstants.RIGHT);
		lblMsgCounterGps.setForeground(Color.WHITE);
		lblMsgCounterGps.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblMsgCounterGps.setBounds(59, 299, 67, 16);
		panelLeft.add(lblMsgCounterGps);
		
		lblGpsMonitoring = new JLabel("  GPS");
		lblGpsMonitoring.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblGpsMonitoring.setForeground(Color.WHITE);
		lblGpsMonitoring.setBounds(3, 300, 43, 14);
		panelLeft.add(lblGpsMonitoring);
		
	
		
		labelReceivedBytes = new JLabel("0");
		labelReceivedBytes.setForeground(Color.WHITE);
		labelReceivedBytes.setHorizontalAlignment(SwingConstants.RIGHT);
		labelReceivedBytes.setBackground(Color.WHITE);
		labelReceivedBytes.setBounds(30, 489, 85, 14);
		panelLeft.add(labelReceivedBytes);
		
		lblReferenzPoint = new JLabel("Reference Point");
		lblReferenzPoint.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblReferenzPoint.setForeground(Color.WHITE);
		lblReferenzPoint.setBounds(10, 322, 98, 14);
		panelLeft.add(lblReferenzPoint);
		
		rdbtnReferenzPointNone = new JRadioButton("none");
		rdbtnReferenzPointNone.setFont(new Font("Tahoma", Font.PLAIN, 11));
		rdbtnReferenzPointNone.setForeground(Color.WHITE);
		rdbtnReferenzPointNone.setOpaque(false);
		rdbtnReferenzPointNone.setBounds(10, 339, 109, 23);
		panelLeft.add(rdbtnReferenzPointNone);
		buttonGroup.add(rdbtnReferenzPointNone);
		// None is the default reference point until windowOpened restores the saved choice.
		rdbtnReferenzPointNone.setSelected(true);
		
		rdbtnReferenzPointRepeater = new JRadioButton("Repeater");
		rdbtnReferenzPointRepeater.setFont(new Font("Tahoma", Font.PLAIN, 11));
		rdbtnReferenzPointRepeater.setForeground(Color.WHITE);
		rdbtnReferenzPointRepeater.setOpaque(false);
		rdbtnReferenzPointRepeater.setBounds(10, 361, 109, 23);
		panelLeft.add(rdbtnReferenzPointRepeater);
		buttonGroup.add(rdbtnReferenzPointRepeater);
		
		rdbtnReferenzPointOwnPosition = new JRadioButton("Own Position");
		rdbtnReferenzPointOwnPosition.setFont(new Font("Tahoma", Font.PLAIN, 11));
		rdbtnReferenzPointOwnPosition.setForeground(Color.WHITE);
		rdbtnReferenzPointOwnPosition.setOpaque(false);
		rdbtnReferenzPointOwnPosition.setBounds(10, 383, 109, 23);
		panelLeft.add(rdbtnReferenzPointOwnPosition);
		buttonGroup.add(rdbtnReferenzPointOwnPosition);
		
		lblRepeaterBar = new JLabel("");
		lblRepeaterBar.setToolTipText("");
		lblRepeaterBar.setOpaque(true);

		lblRepeaterBar.setHorizontalAlignment(SwingConstants.RIGHT);
		lblRepeaterBar.setForeground(Color.WHITE);
		lblRepeaterBar.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblRepeaterBar.setBackground(new Color(0, 75, 124));
		lblRepeaterBar.setBounds(0, 61, 59, 16);
		panelLeft.add(lblRepeaterBar);
		
		lblGpsBar = new JLabel("");
		lblGpsBar.setToolTipText("");
		lblGpsBar.setOpaque(true);
		lblGpsBar.setHorizontalAlignment(SwingConstants.RIGHT);
		lblGpsBar.setForeground(Color.WHITE);
		lblGpsBar.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblGpsBar.setBackground(new Color(0, 75, 124));
		lblGpsBar.setBounds(0, 299, 59, 16);
		panelLeft.add(lblGpsBar);
		
		lblApiSettings = new JLabel("");
		lblApiSettings.setToolTipText("Click here to open the API settings");
		lblApiSettings.addMouseListener(new MouseAdapter() {
		
			@Override
			public void mouseClicked(MouseEvent e) {

				openApiFrame();
			}
		});
		lblApiSettings.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblApiSettings.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489478772_network_ip.png")));
		lblApiSettings.setBounds(10, 489, 16, 16);
		panelLeft.add(lblApiSettings);
		
		panelSound = new JPanel();
		// The alert panel and the filler strip lblAlertSoundFiller are shown and hidden
		// together: lblAlertSound shows both, and lblHideAlertSound hides both. The strip fills
		// y 77 to 88, between the counter row (61 + 16) and this panel.
		panelSound.setVisible(false);
		panelSound.setBackground(new Color(0, 75, 124));
		panelSound.setBounds(0, 88, 125, 53);
		panelLeft.add(panelSound);
		panelSound.setLayout(null);
		
		toggleButtonFriendsTS1 = new JToggleButton("");
		toggleButtonFriendsTS1.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		toggleButtonFriendsTS1.setBounds(66, 17, 16, 16);
		panelSound.add(toggleButtonFriendsTS1);
		toggleButtonFriendsTS1.setBorder(null);
		toggleButtonFriendsTS1.setBackground(new Color(34, 45, 50));
		toggleButtonFriendsTS1.setOpaque(true);
		toggleButtonFriendsTS1.setSelectedIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477262_bullet_green.png")));
		toggleButtonFriendsTS1.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477280_bullet_red.png")));
		
		lblHideAlertSound = new JLabel("Alert");
		lblHideAlertSound.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblHideAlertSound.setIconTextGap(2);
		lblHideAlertSound.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477193_bullet_toggle_minus.png")));
		lblHideAlertSound.addMouseListener(new MouseAdapter() {
	
			@Override
			public void mouseClicked(MouseEvent e) {
				panelSound.setVisible(false);
				lblAlertSoundFiller.setVisible(false);
			}
		});
		lblHideAlertSound.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblHideAlertSound.setBounds(0, 0, 60, 14);
		panelSound.add(lblHideAlertSound);
		lblHideAlertSound.setForeground(Color.WHITE);
		
		lblFriends = new JLabel("Friends");
		lblFriends.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblFriends.setBounds(16, 17, 46, 16);
		panelSound.add(lblFriends);
		lblFriends.setForeground(Color.ORANGE);
		
		lblAll = new JLabel("All");
		lblAll.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblAll.setBounds(16, 34, 46, 16);
		panelSound.add(lblAll);
		lblAll.setForeground(Color.ORANGE);
		
		toggleButtonFriendsTS2 = new JToggleButton("");
		toggleButtonFriendsTS2.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		toggleButtonFriendsTS2.setBounds(97, 17, 16, 16);
		panelSound.add(toggleButtonFriendsTS2);
		toggleButtonFriendsTS2.setSelectedIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477262_bullet_green.png")));
		toggleButtonFriendsTS2.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477280_bullet_red.png")));
		toggleButtonFriendsTS2.setOpaque(true);
		toggleButtonFriendsTS2.setBorder(null);
		toggleButtonFriendsTS2.setBackground(new Color(34, 45, 50));
		
		toggleButtonAllTS2 = new JToggleButton("");
		toggleButtonAllTS2.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		toggleButtonAllTS2.setBounds(97, 34, 16, 16);
		panelSound.add(toggleButtonAllTS2);
		toggleButtonAllTS2.setSelectedIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477262_bullet_green.png")));
		toggleButtonAllTS2.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477280_bullet_red.png")));
		toggleButtonAllTS2.setOpaque(true);
		toggleButtonAllTS2.setBorder(null);
		toggleButtonAllTS2.setBackground(new Color(34, 45, 50));
		
		toggleButtonAllTS1 = new JToggleButton("");
		toggleButtonAllTS1.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		toggleButtonAllTS1.setBounds(66, 34, 16, 16);
		panelSound.add(toggleButtonAllTS1);
		toggleButtonAllTS1.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477280_bullet_red.png")));
		toggleButtonAllTS1.setSelectedIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477262_bullet_green.png")));
		toggleButtonAllTS1.setOpaque(true);
		toggleButtonAllTS1.setBorder(null);
		toggleButtonAllTS1.setBackground(new Color(34, 45, 50));
		
		lblTs1Sound = new JLabel("TS1");
		lblTs1Sound.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblTs1Sound.setBounds(64, 0, 25, 14);
		panelSound.add(lblTs1Sound);
		lblTs1Sound.setForeground(Color.WHITE);
		
		lblTs2Sound = new JLabel("TS2");
		lblTs2Sound.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblTs2Sound.setBounds(95, 0, 25, 14);
		panelSound.add(lblTs2Sound);
		lblTs2Sound.setForeground(Color.WHITE);
		
		lblAlertSound = new JLabel("Alert Sound");
		lblAlertSound.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblAlertSound.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblAlertSound.setIconTextGap(2);
		lblAlertSound.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477161_bullet_toggle_plus.png")));
		lblAlertSound.setBounds(0, 88, 88, 14);
		panelLeft.add(lblAlertSound);
		// Shows the alert panel together with its filler strip; lblHideAlertSound hides both
		// again.
		lblAlertSound.addMouseListener(new MouseAdapter() {
	
			@Override
			public void mouseClicked(MouseEvent e) {
				panelSound.setVisible(true);
				lblAlertSoundFiller.setVisible(true);
				
			}
		});
		lblAlertSound.setForeground(Color.WHITE);
		
		lblAlertSoundFiller = new JLabel("");
		lblAlertSoundFiller.setVisible(false);
		lblAlertSoundFiller.setOpaque(true);
		lblAlertSoundFiller.setBackground(new Color(0, 75, 124));
		lblAlertSoundFiller.setBounds(0, 77, 125, 11);
		panelLeft.add(lblAlertSoundFiller);
		
		lblTelegram = new JLabel("Telegram");
		lblTelegram.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblTelegram.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent event) {
							openTelegramSettings();
			}
		});
		
		lblTelegram.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblTelegram.setForeground(Color.WHITE);
		lblTelegram.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489478444_user_add.png")));
		lblTelegram.setBounds(11, 413, 98, 14);
		panelLeft.add(lblTelegram);
		
		labelTelegramMessageCounter = new JLabel("0  ");
		labelTelegramMessageCounter.setToolTipText("GPS Messages received");
		labelTelegramMessageCounter.setOpaque(true);

		labelTelegramMessageCounter.setHorizontalAlignment(SwingConstants.RIGHT);
		labelTelegramMessageCounter.setForeground(Color.WHITE);
		labelTelegramMessageCounter.setFont(new Font("Tahoma", Font.BOLD, 11));
		labelTelegramMessageCounter.setBackground(new Color(0, 75, 124));
		labelTelegramMessageCounter.setBounds(59, 438, 67, 16);
		panelLeft.add(labelTelegramMessageCounter);
		
		lblTelegramBar = new JLabel("");
		lblTelegramBar.setToolTipText("");
		lblTelegramBar.setOpaque(true);
		lblTelegramBar.setHorizontalAlignment(SwingConstants.RIGHT);
		lblTelegramBar.setForeground(Color.WHITE);
		lblTelegramBar.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblTelegramBar.setBackground(new Color(0, 75, 124));
		lblTelegramBar.setBounds(0, 438, 59, 16);
		panelLeft.add(lblTelegramBar);
		
		// The text area is disabled so it cannot be edited; updateGlobalLastHeardInfo replaces its
		// whole text each time.
		textAreaGlobalLastHeard = new JTextArea();
		textAreaGlobalLastHeard.setEnabled(false);
		textAreaGlobalLastHeard.setForeground(Color.WHITE);
		textAreaGlobalLastHeard.setBackground(new Color(34, 45, 50));
		
		textAreaGlobalLastHeard.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textAreaGlobalLastHeard.setBounds(10, 160, 106, 132);
		panelLeft.add(textAreaGlobalLastHeard);
		
		lblGlobalLastheard = new JLabel("  Global LastHeard");
		lblGlobalLastheard.setToolTipText("GPS Messages received");
		lblGlobalLastheard.setOpaque(true);
		lblGlobalLastheard.setHorizontalAlignment(SwingConstants.LEFT);
		lblGlobalLastheard.setForeground(Color.WHITE);
		lblGlobalLastheard.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblGlobalLastheard.setBackground(new Color(0, 75, 124));
		lblGlobalLastheard.setBounds(0, 141, 125, 16);
		panelLeft.add(lblGlobalLastheard);
		
		lblConnected = new JLabel("Connected");
		lblConnected.setToolTipText("The number of connected User to the Repeater Reader Server");
		lblConnected.setForeground(Color.WHITE);
		lblConnected.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblConnected.setBounds(10, 465, 72, 14);
		panelLeft.add(lblConnected);
		
		labelRRConnectedUser = new JLabel("0");
		labelRRConnectedUser.setHorizontalAlignment(SwingConstants.RIGHT);
		labelRRConnectedUser.setForeground(Color.WHITE);
		labelRRConnectedUser.setFont(new Font("Tahoma", Font.PLAIN, 11));
		labelRRConnectedUser.setBounds(82, 465, 34, 14);
		panelLeft.add(labelRRConnectedUser);
		
		panelTopLeft = new JPanel();
		panelTopLeft.setBackground(new Color(215, 57, 37));
		panelTopLeft.setBounds(0, 0, 125, 32);
		contentPane.add(panelTopLeft);
		panelTopLeft.setLayout(null);
		
		lblBrandMeister = new JLabel("BrandMeister");
		lblBrandMeister.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblBrandMeister.setForeground(Color.WHITE);
		lblBrandMeister.setBounds(10, 11, 105, 14);
		panelTopLeft.add(lblBrandMeister);
		
		
		lblTS1static = new JLabel("Static");
		lblTS1static.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// The eight static, dynamic, timed and cluster labels all call toggleKindOfTG with their
		// kind and slot, which flips the matching hide flag and strikes the label through.
		lblTS1static.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				
				toggleKindOfTG(lblTS1static, "static", 1);
				
			}
		});
		lblTS1static.setForeground(Color.WHITE);
		lblTS1static.setHorizontalAlignment(SwingConstants.CENTER);
		lblTS1static.setOpaque(true);
		lblTS1static.setBackground(new Color(60, 141, 188));
		lblTS1static.setBounds(153, 32, 80, 14);
		contentPane.add(lblTS1static);
		
		lblTS1dynamic = new JLabel("Dynamic");
		lblTS1dynamic.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblTS1dynamic.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				toggleKindOfTG(lblTS1dynamic, "dynamic", 1);
			}
		});
		lblTS1dynamic.setForeground(Color.WHITE);
		lblTS1dynamic.setHorizontalAlignment(SwingConstants.CENTER);
		lblTS1dynamic.setOpaque(true);
		lblTS1dynamic.setBackground(new Color(243, 157, 18));
		lblTS1dynamic.setBounds(233, 32, 80, 14);
		contentPane.add(lblTS1dynamic);
		
		lblTS1timed = new JLabel("Timed");
		lblTS1timed.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblTS1timed.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				toggleKindOfTG(lblTS1timed, "timed", 1);
			}
		});
		lblTS1timed.setForeground(Color.WHITE);
		lblTS1timed.setHorizontalAlignment(SwingConstants.CENTER);
		lblTS1timed.setOpaque(true);
		lblTS1timed.setBackground(new Color(0, 191, 239));
		lblTS1timed.setBounds(313, 32, 80, 14);
		contentPane.add(lblTS1timed);
		
		lblTS1cluster = new JLabel("Cluster");
		lblTS1cluster.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblTS1cluster.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				toggleKindOfTG(lblTS1cluster, "cluster", 1);
			}
		});
		lblTS1cluster.setForeground(Color.WHITE);
		lblTS1cluster.setHorizontalAlignment(SwingConstants.CENTER);
		lblTS1cluster.setOpaque(true);
		lblTS1cluster.setBackground(new Color(0, 128, 0));
		lblTS1cluster.setBounds(393, 32, 80, 14);
		contentPane.add(lblTS1cluster);
		
		lblTs1 = new JLabel("TS1");
		lblTs1.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.BLACK));
		lblTs1.setHorizontalAlignment(SwingConstants.CENTER);
		lblTs1.setOpaque(true);
		lblTs1.setBackground(Color.LIGHT_GRAY);
		lblTs1.setBounds(125, 32, 28, 14);
		contentPane.add(lblTs1);
		
		lblTS2cluster = new JLabel("Cluster");
		lblTS2cluster.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblTS2cluster.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				toggleKindOfTG(lblTS2cluster, "cluster", 2);
			}
		});
		lblTS2cluster.setOpaque(true);
		lblTS2cluster.setHorizontalAlignment(SwingConstants.CENTER);
		lblTS2cluster.setForeground(Color.WHITE);
		lblTS2cluster.setBackground(new Color(0, 128, 0));
		lblTS2cluster.setBounds(741, 32, 80, 14);
		contentPane.add(lblTS2cluster);
		
		lblTS2timed = new JLabel("Timed");
		lblTS2timed.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblTS2timed.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				toggleKindOfTG(lblTS2timed, "timed", 2);
			}
		});
		lblTS2timed.setOpaque(true);
		lblTS2timed.setHorizontalAlignment(SwingConstants.CENTER);
		lblTS2timed.setForeground(Color.WHITE);
		lblTS2timed.setBackground(new Color(0, 191, 239));
		lblTS2timed.setBounds(661, 32, 80, 14);
		contentPane.add(lblTS2timed);
		
		lblTS2dynamic = new JLabel("Dynamic");
		lblTS2dynamic.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblTS2dynamic.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				toggleKindOfTG(lblTS2dynamic, "dynamic", 2);
			}
		});
		lblTS2dynamic.setOpaque(true);
		lblTS2dynamic.setHorizontalAlignment(SwingConstants.CENTER);
		lblTS2dynamic.setForeground(Color.WHITE);
		lblTS2dynamic.setBackground(new Color(243, 157, 18));
		lblTS2dynamic.setBounds(581, 32, 80, 14);
		contentPane.add(lblTS2dynamic);
		
		lblTS2static = new JLabel("Static");
		lblTS2static.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblTS2static.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				toggleKindOfTG(lblTS2static, "static", 2);
			}
		});
		lblTS2static.setOpaque(true);
		lblTS2static.setHorizontalAlignment(SwingConstants.CENTER);
		lblTS2static.setForeground(Color.WHITE);
		lblTS2static.setBackground(new Color(60, 141, 188));
		lblTS2static.setBounds(501, 32, 80, 14);
		contentPane.add(lblTS2static);
		
		lblTs2 = new JLabel("TS2");
		lblTs2.setOpaque(true);
		lblTs2.setHorizontalAlignment(SwingConstants.CENTER);
		lblTs2.setBackground(Color.LIGHT_GRAY);
		lblTs2.setBounds(473, 32, 28, 14);
		contentPane.add(lblTs2);
		
		lblLastUpdated = new JLabel("last Updated:");
		lblLastUpdated.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblLastUpdated.setBounds(352, 255, 86, 14);
		contentPane.add(lblLastUpdated);
	       
	    // createDataVector builds rows in this column order. With reference point none, the
	    // Distance and Azimuth columns hold latitude and longitude instead.
	    String[] titles = {"Time", "Call","SSID", "Distance", "Azimuth", "Speed", "Course", "Altitude"};
	    // Every cell is read-only; rows are only added at the top or cleared.
	    tableLocationsModel = new DefaultTableModel(titles, 0)
		{
	        private static final long serialVersionUID = 1L;
			@Override
	         public boolean isCellEditable(int row, int col) { 
	                 return false;  
	            }
		};
		   
        // create the location table and add it to the scroll pane
		
    
		scrollPaneLocations = new JScrollPane();
	
		scrollPaneLocations.setBounds(135, 333, 675, 129);
		contentPane.add(scrollPaneLocations);
		
		tableLocations = new JTable(tableLocationsModel);
		tableLocations.setShowGrid(false);
		scrollPaneLocations.setViewportView(tableLocations);
		tableLocations.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Fixed widths for the time and SSID columns; the other columns share the remaining space.
		tableLocations.getColumnModel().getColumn(0).setMaxWidth(120);
		tableLocations.getColumnModel().getColumn(0).setMinWidth(120);
		tableLocations.getColumnModel().getColumn(2).setMaxWidth(40);
		tableLocations.getColumnModel().getColumn(2).setMinWidth(40);
		
		separatorGps = new JSeparator();
		separatorGps.setBounds(135, 290, 675, 3);
		contentPane.add(separatorGps);
		
		btnClearList = new JButton("Clear GPS List");
		btnClearList.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// Clears only the table rows; GPS entries already written to logArrayList stay.
		btnClearList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				tableLocationsModel.setRowCount(0);
			}
		});
		btnClearList.setHorizontalAlignment(SwingConstants.LEFT);
		btnClearList.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));
		btnClearList.setBounds(685, 304, 125, 20);
		contentPane.add(btnClearList);
		
		textFieldMaxRange = new JTextField();
		textFieldMaxRange.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textFieldMaxRange.setBounds(277, 304, 46, 20);
		contentPane.add(textFieldMaxRange);
		textFieldMaxRange.setColumns(10);
		
		btnSetMaxRange = new JButton("Set Max Range");
		btnSetMaxRange.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnSetMaxRange.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setMaxRange();
			}
		});
		btnSetMaxRange.setBounds(135, 304, 132, 20);
		contentPane.add(btnSetMaxRange);
		
		lblKm = new JLabel("km");
		lblKm.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblKm.setBounds(329, 308, 32, 14);
		contentPane.add(lblKm);
		
		textFieldHoseLineTG = new JTextField();
		textFieldHoseLineTG.setBounds(483, 184, 29, 20);
		contentPane.add(textFieldHoseLineTG);
		textFieldHoseLineTG.setVisible(false);
		
		textFieldHoseLineTG.setText("3100");
		textFieldHoseLineTG.setColumns(10);
		
		btnHoseLine = new JButton("Hoseline");

		btnHoseLine.setBounds(522, 183, 29, 23);
		contentPane.add(btnHoseLine);
		
		scrollPaneStatusMessages = new JScrollPane();
		scrollPaneStatusMessages.setToolTipText("Log Entries: ");
		scrollPaneStatusMessages.setBounds(135, 490, 675, 50);
		contentPane.add(scrollPaneStatusMessages);
		
		String[] titles2 = {"Time", "Message"};
		tableStatusMessagesModel = new DefaultTableModel(titles2, 0);  
		tableStatusMessages = new JTable(tableStatusMessagesModel);
		tableStatusMessages.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				
						openLogFrame();
			}
		});
		
		tableStatusMessages.setEnabled(false);
		tableStatusMessages.setShowGrid(false);
		tableStatusMessages.setShowVerticalLines(false);
		scrollPaneStatusMessages.setViewportView(tableStatusMessages);
		tableStatusMessages.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The status table has no header, leaving room for more rows in its 50-pixel pane.
		tableStatusMessages.setTableHeader(null);
		
		
		tglbtnShowOnlyFriends = new JToggleButton("");
		tglbtnShowOnlyFriends.setSelectedIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477262_bullet_green.png")));
		tglbtnShowOnlyFriends.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477280_bullet_red.png")));
		tglbtnShowOnlyFriends.setBounds(371, 304, 16, 16);
		contentPane.add(tglbtnShowOnlyFriends);
		
		lblShowOnlyFriends = new JLabel("Show only Friends");
		lblShowOnlyFriends.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblShowOnlyFriends.addMouseListener(new MouseAdapter() {
		
			@Override
			public void mouseClicked(MouseEvent event) {
			
				// doClick flips the toggle as a real click would, so the label acts as part of the
				// button.
				tglbtnShowOnlyFriends.doClick();			}
		});
		lblShowOnlyFriends.setLabelFor(tglbtnShowOnlyFriends);
		lblShowOnlyFriends.setBounds(393, 304, 119, 16);
		contentPane.add(lblShowOnlyFriends);
		
		toggleButtonFriendsPlaySound = new JToggleButton("");
		toggleButtonFriendsPlaySound.setSelectedIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477262_bullet_green.png")));
		toggleButtonFriendsPlaySound.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477280_bullet_red.png")));
		toggleButtonFriendsPlaySound.setBounds(524, 304, 16, 16);
		contentPane.add(toggleButtonFriendsPlaySound);
		
		lblPlaySound = new JLabel("Play Sound (Friends)");
		lblPlaySound.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblPlaySound.addMouseListener(new MouseAdapter() {
	
			@Override
			public void mouseClicked(MouseEvent e) {
				toggleButtonFriendsPlaySound.doClick();
			}
		});
		lblPlaySound.setLabelFor(toggleButtonFriendsPlaySound);
		lblPlaySound.setBounds(546, 304, 119, 16);
		contentPane.add(lblPlaySound);
		
		lblGpsStop = new JLabel("");
		lblGpsStop.setBounds(565, 190, 16, 16);
		contentPane.add(lblGpsStop);
		lblGpsStop.setVisible(false);
		lblGpsStop.setToolTipText("Stop GPS Monitoring");
		lblGpsStop.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblGpsStop.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				sendInfoMessage("Stop clicked (GPS)");
				writeSystemLog (getLocalDateTime(), "GPS", "Stop Button clicked");
				websocketLocationEnd();
			}
		});
		lblGpsStop.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-iconGrey.png")));
		lblGpsStop.setForeground(Color.WHITE);
		
		lblGpsStart = new JLabel("");
		lblGpsStart.setBounds(595, 184, 16, 16);
		contentPane.add(lblGpsStart);
		lblGpsStart.setVisible(false);
		lblGpsStart.setToolTipText("Start GPS Monitoring");
		lblGpsStart.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblGpsStart.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				sendInfoMessage("Start clicked (GPS)");
				writeSystemLog (getLocalDateTime(), "GPS", "Start Button clicked");
				new WorkerLocation().execute();

			}
		});
		lblGpsStart.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/2Play-icon.png")));
		lblGpsStart.setForeground(Color.WHITE);
		
		// Column widths are set here, after the status table model exists.
		tableStatusMessages.getColumnModel().getColumn(0).setMaxWidth(120);
		tableStatusMessages.getColumnModel().getColumn(0).setMinWidth(120);
		
		btnClearLogList = new JButton("Clear Log List");
		btnClearLogList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearLogList();
			}
		});
		btnClearLogList.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));
		btnClearLogList.setHorizontalAlignment(SwingConstants.LEFT);
		btnClearLogList.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnClearLogList.setBounds(685, 466, 125, 20);
		contentPane.add(btnClearLogList);
		
		btnOpenExtendedLog = new JButton("Extended Log");
		btnOpenExtendedLog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openLogFrame();
			}
		});
		btnOpenExtendedLog.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/World-Connect-icon.png")));
		btnOpenExtendedLog.setHorizontalAlignment(SwingConstants.LEFT);
		btnOpenExtendedLog.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnOpenExtendedLog.setBounds(546, 466, 125, 20);
		contentPane.add(btnOpenExtendedLog);
		
		btnViewChart = new JButton("View Chart");
		btnViewChart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openChartView();

			}
		});
		btnViewChart.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/clock_16.png")));
		btnViewChart.setHorizontalAlignment(SwingConstants.LEFT);
		btnViewChart.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnViewChart.setBounds(404, 466, 125, 20);
		contentPane.add(btnViewChart);
		
		btnSysop = new JButton("SysOp");
		btnSysop.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489479938_page_white_gear.png")));
		btnSysop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				openSysOpView();
			}
		});
		btnSysop.setHorizontalAlignment(SwingConstants.LEFT);
		btnSysop.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnSysop.setBounds(135, 466, 125, 20);
		contentPane.add(btnSysop);
		
		btnDonation = new JButton("Donation");
		btnDonation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openWebpage("https://donation.example/n0call");
			}
		});
		btnDonation.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477262_bullet_green.png")));
		btnDonation.setForeground(Color.BLUE);
		btnDonation.setHorizontalAlignment(SwingConstants.LEFT);
		btnDonation.setFont(new Font("Tahoma", Font.BOLD, 11));
		btnDonation.setBounds(270, 466, 125, 20);
		contentPane.add(btnDonation);
		
		
		btnHoseLine.setVisible(false);
		btnHoseLine.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				hoseLine();
			}
		});
		
		//Set config dependent colors
		config.changeColorMode();
		

		//Stay on Top 
		stayOnTop();
		
		  //informations before start work
		    //FallBackMode Reflector Database activated
		    if(config.isFallBackModeIsActivated_reflectorDB() == true){
		    	// The FallBackMode warning goes both to the log list and the visible status table.
		    	writeSystemLog (getLocalDateTime(), "Repeater", "<html><body><font color=\"red\">FallBackMode activated for Reflector Database (original DB not reachable)</font></body></html>");
				sendInfoMessage("<html><body><font color=\"red\">FallBackMode activated for Reflector Database (original DB not reachable)</font></body></html>");
		    }
		
	}

	protected void openSysOpView() {
		
		// Opens at most one SysOp window. Its windowClosed listener clears the flag and disables
		// the window instance.
		if(!sysopWindowIsOpen) {
			
			sysopWindowIsOpen = true;
			
			sysopWindow = new SysOpFrame(this);
			sysopWindow.setVisible(true);
			sysopWindow.addWindowListener(new WindowAdapter() {
				
				@Override
				public void windowClosed(WindowEvent e) {
					
					requestFocus();
					
					sysopWindowIsOpen = false;					
					sysopWindow.setEnabled(false);
				}            
			});		
		}		
	}	

	private void clearLogList() {

		// Restarts the count at 1 because the "Log cleared" row becomes the only row; logArrayList
		// is not cleared.
		logEntries = 1;			
		tableStatusMessages.setToolTipText("Log Entries: " + String.valueOf(logEntries));		

		Vector<String> vector = createStatusDataVector(getLocalDateTime(),"Log cleared");

		tableStatusMessagesModel.setRowCount(0);
		tableStatusMessagesModel.insertRow(0, vector);

		writeSystemLog(getLocalDateTime(), "System", "Log List (Main Window) cleared");

	}

	protected void stopTelegram() {

		// cancel(true) interrupts the worker's sleep, so polling stops within one cycle.
		myWorker.cancel(true);
		telegramBot.setTelegramWorkerIsRunning(false);
		labelTelegramStart.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/2Play-icon.png")));
		labelTelegramStop.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-iconGrey.png")));
		
	}

	protected void startTelegram() {

		// With no chat configured, a dialog asks for bot setup and nothing starts.
		if(config.getTelegramChat().length()==0) {
			JOptionPane.showMessageDialog(this, "You have to setup your Telegram bot before you can use this function.\nClick on the Telegram Label to configure your bot.");
			return;
		}
		
		// A cancelled SwingWorker cannot run again, so a new one is made; a worker that has never
		// been cancelled is reused.
		if(myWorker.isCancelled()) {
			myWorker = new TelegramWorker();
		}		
		
		telegramBot.setTelegramWorkerIsRunning(true);
		myWorker.execute();				
		labelTelegramStart.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/2Play-iconGrey.png")));
		labelTelegramStop.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));

	}	

	public void telegramMessageCounter(int c) {
		labelTelegramMessageCounter.setText(String.valueOf(c));
	}

	protected void openTelegramSettings() {

		// The main frame stays disabled while the Telegram settings window is open; its
		// windowClosed listener enables it again.
		setEnabled(false);
		TelegramBotFrame settingWindow = new TelegramBotFrame(this);
		settingWindow.setAlwaysOnTop(true);			
		settingWindow.setVisible(true);
		settingWindow.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosed(WindowEvent e) {
				setEnabled(true);
				requestFocus();
			}            
		});		
	}	

	private void setMaxRange() {

		// Blank input sets maxRange to 0. A non-integer shows a dialog and keeps the old value. A
		// positive value is stored and warns when reference point none is selected, because the
		// filter only runs in the distance modes. A negative value is stored, but the filter tests
		// maxRange > 0, so it acts like 0.
		int mr=0;

		if(textFieldMaxRange.getText().trim().length() >0){

			try {

				mr = Integer.valueOf(textFieldMaxRange.getText().trim());				
				maxRange = mr;

				if(mr==0) {

					writeSystemLog(getLocalDateTime(), "GPS", "Max Range disabled");
					sendInfoMessage("Max Range disabled");

				}else {

					writeSystemLog(getLocalDateTime(), "GPS", "<html><body>Max Range set to: <font color=\"green\">" + mr + " km</font></body></html>");
					sendInfoMessage("Max Range set to: <font color=\"green\">" + mr + " km</font>");
					
					if(rdbtnReferenzPointNone.isSelected()) {
						
						JOptionPane.showMessageDialog(this, "Max Range set to: " + mr + " km but you have to select an other Reference Point than \"none\"!");
						
					}
				}

			}catch(NumberFormatException e) {

				JOptionPane.showMessageDialog(this, "Please insert a valid Integer or leave it blank to disable the function");					
			}

		}else {

			maxRange = 0;			
			writeSystemLog(getLocalDateTime(), "GPS", "Max Range disabled");
			sendInfoMessage("Max Range disabled");

		}		
	}

	private void setActiveDmrId() {

		// Reads the current selection of the combo box, which updateRepeaterSelectList fills.
		Repeater selected_item = (Repeater) comboBoxSelectRepeater.getSelectedItem();				
		activeDmrID = selected_item.getRepeaterid();				
		
	}

	/**
	 * Builds one location-table row in the order of the column titles; the SSID number is turned
	 * into text.
	 */
	public static Vector<String> createDataVector(String timestamp, GpsData call, String distance, String direction, String speed, String course, String altitude) {

		Vector<String> vector = new Vector<String>();

		vector.add(timestamp);
		vector.add(call.getCallSign());
		vector.add(String.valueOf(call.getSsid()));
		vector.add(distance);
		vector.add(direction);
		vector.add(speed);
		vector.add(course);
		vector.add(altitude);			

		return vector;
	}

	protected void hoseLine() {

		try {

			hoseLineSocketIO = new HoseLineSocketIO(this);			
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * The main frame stays disabled while Settings is open. On close it is enabled again and the
	 * look and feel is applied again in case the setting changed.
	 */
	protected void openSettings() {

		setEnabled(false);
		Settings settingWindow = new Settings(this);
		settingWindow.setAlwaysOnTop(true);			
		settingWindow.setVisible(true);
		settingWindow.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosed(WindowEvent e) {
				setEnabled(true);
				requestFocus();
				changeLAF();
			}            
		});		
	}	
	
	protected void setWindowMode() {

		// Mode 1 starts in the compact layout, the same state the toggle label produces.
		if(config.getAutoStartWindowMode()==1) {
			Point p = getLocation();						
			hideInfos = true;
			setBounds((int) p.getX(),(int) p.getY() ,826 ,235 );
			lblToggleInfos.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477138_bullet_toggle_plus.png")));							 
		}

		// Mode 2 posts a synthetic ESC key press and release, which KeyDispatcher turns into the
		// slot-only layout once the event arrives.
		if(config.getAutoStartWindowMode()==2) {

			Robot robot = null;

			try {
				robot = new Robot();
			} catch (AWTException e) {						
				e.printStackTrace();
			}

			robot.keyPress(KeyEvent.VK_ESCAPE); //ESC
			robot.keyRelease(KeyEvent.VK_ESCAPE); //ESC			
		}

		// Moves the frame to the saved position and keeps whatever size the mode chose.
		setBounds(config.getAutoStartWindowX(),config.getAutoStartWindowY(),getWidth(),getHeight());		
	}

	protected void openApiFrame() {

		setEnabled(false);
		ApiFrame settingWindow = new ApiFrame(this);
		settingWindow.setAlwaysOnTop(true);			
		settingWindow.setVisible(true);
		settingWindow.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosed(WindowEvent e) {
				setEnabled(true);
				requestFocus();
			}            
		});		
	}	


	protected void openLogFrame() {


		// Opens at most one log window; its windowClosed listener clears the flag.
		if(!logWindowIsOpen) {

			logWindowIsOpen = true;

			LogFrame logWindow = new LogFrame(this);
			logWindow.setVisible(true);
			logWindow.addWindowListener(new WindowAdapter() {

				@Override
				public void windowClosed(WindowEvent e) {

					requestFocus();

					logWindowIsOpen = false;

				}            
			});	

		}		
	}	

	protected void openChartView() {

		// Opens at most one chart window. On close the instance is disabled, and
		// writeServerMessage checks isEnabled before pushing log entries to it.
		if(!chartWindowIsOpen) {

			chartWindowIsOpen = true;

			chartWindow = new ChartView(this);
			chartWindow.setVisible(true);

			chartWindow.addWindowListener(new WindowAdapter() {

				@Override
				public void windowClosed(WindowEvent e) {

					requestFocus();

					chartWindowIsOpen = false;			
					chartWindow.setEnabled(false);
				}            
			});		
		}		
	}

	/**
	 * Runs on a Worker thread: refreshes the repeater data, closes any previous MQTT connection,
	 * clears both slots' lock, hang and timer state and colours, then connects. Resetting the
	 * state first means the new connection starts with both panels free.
	 */
	private void websocketLastHeardStart() {
								
		try {
						
			readData();
			
		} catch (IOException e1) {
			
			e1.printStackTrace();

		} catch (JSONException e1) {
			
			e1.printStackTrace();
		}		
		
		// Closing first also stops the watchdog until mqttConnect succeeds again. It logs
		// "Disconnected" even when no connection existed.
		websocketLastHeardEnd();
		lblStart.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/2Play-iconGrey.png")));
		lblStop.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));
		lastSourceIdTS1 = "";
		lastSourceIdTS2 = "";	
		lastSourceTimeTS1 = 0;
		lastSourceTimeTS2 = 0;
		lblMessagecounter.setText(messagecounter + "  ");	
		
		hangTimeTS1 = 0;
		hangTimeTS1TG = "";
		hangTimeTS2 = 0;
		hangTimeTS2TG = "";
		talkTimerTS1.setRunning(false);
		talkTimerTS2.setRunning(false);
		
		panelTS1.setBackground(config.getCurrentColorStandby());
		panelTS2.setBackground(config.getCurrentColorStandby());
		changeColor(lblTs1, 192, 192, 192); //Silver
		changeColor(lblTs2, 192, 192, 192); //Silver
		mqttConnect();
	}

	public void websocketLastHeardEnd() {				
		
		// Disconnects and force-closes only a connected client; lastHeardDisconnected runs in
		// every case so the icons and log show the stopped state.
		if(mqttClient!=null && mqttClient.isConnected()) {
			
			try {
				mqttClient.disconnect();
				mqttClient.close(true);
			} catch (MqttException e) {
				e.printStackTrace();
			}			
		}		
		lastHeardDisconnected();		
		// Stops the watchdog so a deliberate stop is not followed by an automatic restart.
		useWatchDog = false;
	}
	
	public void lastHeardDisconnected() {
				
		lblStart.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/2Play-icon.png")));
		lblStop.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-iconGrey.png")));
		System.out.println("Disconnected from the RepeaterReader Server");
		
		writeSystemLog(getLocalDateTime(), "System", "<html><body><font color=\"red\">Disconnected</font> from the RepeaterReader Server</body></html>");
		sendInfoMessage("<font color=\"red\">Disconnected</font> from the RepeaterReader Server");
	}
	
	private void websocketLocationStart() {
		
		// Closes any running GPS client first, so at most one GPS connection exists.
		websocketLocationEnd();

		lblGpsStart.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/2Play-iconGrey.png")));
		lblGpsStop.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));				
		messagecounterLocation = 0;
		lblMsgCounterGps.setText(messagecounterLocation + "  ");

		try {
			// start the GPS client
			clientLocation = new SocketIoLocation(this);
		} catch (URISyntaxException e) {

			writeSystemLog(getLocalDateTime(), "GPS", "<html><body><font color=\"red\">ERROR: websocketStart --> URISyntaxException</font></body></html>");
			sendInfoMessage("<font color=\"red\">ERROR: websocketLocationStart --> URISyntaxException</font>");
			e.printStackTrace();

		}
	}

	public void websocketLocationEnd() {

		if(clientLocation!=null) {

			clientLocation.closeIt();
			clientLocation=null;
		}		
		locationDisconnected();
		
	}
	
	public void locationDisconnected() {
		
		lblGpsStart.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/2Play-icon.png")));
		lblGpsStop.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-iconGrey.png")));				

	}
	
	/**
	 * Handles one GPS message: parse, look up the sender, compute distance and bearing for the
	 * selected reference point, apply the max-range and friends filters, send Telegram reports,
	 * then add a table row and a log entry. A message cleaned to null is dropped before it is
	 * counted; an unparseable one is counted and then throws.
	 */
	public void writeServerLocationMessage(String message) throws JSONException {

		message = streamConverter.RemoveBullShit(message);
		if(message == null) {
			return;
		}
		messagecounterLocation++;
		lblMsgCounterGps.setText(messagecounterLocation + "  ");
		
		JSONObject obj = new JSONObject(message);

		String latitude = streamConverter.Latitude(obj);
		// The converter returns the text "false" when a coordinate is missing; such reports are
		// dropped.
		if(latitude.equals("false")) {
			return;
		}
		String longitude = streamConverter.Longitude(obj);
		if(longitude.equals("false")) {
			return;
		}
		
		String sourceID = streamConverter.SourceID(obj);

		GpsData callsSign = null;
		// The lookup uses the cache first and then the user API; an IOException drops the report.
		try {
			callsSign = getGpsCallSign(sourceID);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		String speed = streamConverter.Speed(obj);
		String course = streamConverter.Course(obj);
		String altitude = streamConverter.Altitude(obj);

		// With reference point none selected, the distance and direction columns are filled with
		// latitude and longitude.
		String distance = activeDmrID;
		String direction = "";
		if(rdbtnReferenzPointNone.isSelected()) {
			distance = latitude;
			direction = longitude;
		}

		if(rdbtnReferenzPointRepeater.isSelected()) {
			
			// Repeater data is read first when its coordinates are empty or no read has happened
			// yet. The single | evaluates both sides.
			if((this.repeaterLAT.length() == 0 && this.repeaterLONG.length() == 0) | this.firstReadData == false){
				try {
					this.readData();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(this.repeaterLAT.length() > 0  &&  this.repeaterLONG.length() > 0) {
				distance = this.distanceCalculation.getDistance(latitude, longitude, this.repeaterLAT, this.repeaterLONG);
				direction = this.distanceCalculation.getDirection(latitude, longitude, this.repeaterLAT, this.repeaterLONG);
				// The distance text has its " km" suffix removed before it is parsed. With
				// maxRange 50, a distance of "73.2 km" drops the report entirely: no row, log
				// entry, sound or Telegram message.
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
				// Own-position mode without configured coordinates still shows the row, with these
				// placeholders in place of distance and bearing.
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
			
			// The message always carries both reference points, whichever reference point is
			// selected for the table.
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
				
				 // A friend's report goes to the group or to the direct chat, as configured; any
				 // other report goes only to the direct chat. The map location follows the same
				 // routing when its own option is enabled.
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
		// Inserting at row 0 keeps the newest report at the top.
		tableLocationsModel.insertRow(0, vector);
		
// Zu Log hinzufügen
		this.gpsNumber = this.gpsNumber + 1;
		logArrayList.add(new Log(this.gpsNumber, getUnixTime(), localDateTime, sourceID , callsSign.getCallSign(), String.valueOf(callsSign.getSsid()), latitude, longitude, course, altitude, speed));
	}
	
	
	/**
	 * Case-sensitive exact callsign match against the friend list; an empty list gives false.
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
		
		// System entries use their own counter, so their numbers are independent of QSO and GPS
		// numbers.
		this.systemMessageNumber = this.systemMessageNumber + 1;
		logArrayList.add(new Log(this.systemMessageNumber, getUnixTime() ,localDateTime, systemEvent, systemMessage));
	}
	
	// Prüfe ob CallSign bereits im Cache ist:
	private GpsData checkIfCallSignIsCached(String dmrid) {

		// The filter already guarantees an id match; sorting by callsign makes the returned entry
		// the first by callsign when duplicates exist. Null means not cached.
		List<GpsData> result = gpsDataArrayList.stream().filter(line -> line.getDmrId().equals(dmrid)).distinct().sorted(Comparator.comparing(GpsData::getCallSign)).collect(Collectors.toList());
		
		for(GpsData entry: result) {

			if(entry.getDmrId().equals(dmrid)) {
				
				return entry;
				
			}
		}
		
		return null;
	}

	private GpsData getGpsCallSign(String dmrid) throws IOException, JSONException {
		
		GpsData cachedCallSign = checkIfCallSignIsCached(dmrid);
		if(cachedCallSign != null) {
			
			return cachedCallSign;
		}
		
		// The query gives up reading after 4 s (setReadTimeout 4000); a SocketTimeoutException
		// propagates to the caller as an IOException.
		URL requestUrl = new URL("http://api.brandmeister.network/user_query.php?id=" + dmrid);
		HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestMethod("GET");
		connection.setUseCaches(false);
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
				// Removing every square bracket lets a one-element JSON array parse as an object.
				// A parse failure returns a "FAIL" entry that is not cached, so the next report
				// retries.
				obj = new JSONObject(sb.toString().replace("[", "").replace("]", ""));
			}catch(Exception e) {

				writeSystemLog(getLocalDateTime(), "System", "<html><body><font color=\"red\">ERROR: unable to get User Data for the DMRid: " + dmrid + ". Please check if the DMRid is valid/connected in the BM Network.</font></body></html>");
				return new GpsData(dmrid, "FAIL" , getUnixTime(), "FAIL", 0 , "FAIL", "FAIL", "FAIL");
	        }
			
			String call = streamConverter.Call(obj);
			String language = streamConverter.Language(obj);
			int ssid = streamConverter.Ssid(obj);
			String text = streamConverter.Text(obj);
			String symbol = streamConverter.Symbol(obj);
			String name = streamConverter.Name(obj);
			
			// Only a successful parse is cached in gpsDataArrayList.
			GpsData gpsData = new GpsData(dmrid, call , getUnixTime(), language, ssid , text, symbol, name);
			gpsDataArrayList.add(gpsData);
			connection.disconnect();
			return gpsData;

		}else {

			// A non-200 reply returns an uncached placeholder whose callsign is "n/a for " plus
			// the id and whose name is the id.
			System.out.println("\nFail: 2");
			System.out.println(connection.getResponseMessage());
			connection.disconnect();
			return new GpsData(dmrid, "n/a for "+dmrid, getUnixTime(), "FAIL", 0 , "FAIL", "FAIL", dmrid);
		}
	}

	public void sendTelegrammMessagePTT(String sourceCall, String contextID, String event, String destinationID,
										String reflectorID, String rssi , String rssiAsDigit , String linkCall, String slot,
										boolean telegramOnlySelectedRepeaterMeCheck, boolean telegramOnlySelectedRepeaterFriendsCheck) throws JSONException {

		// A Telegram last-heard report goes out when any of five cases holds: own call, with or
		// without a required talk group; a friend, with or without a required talk group; or all
		// last-heard traffic of the selected repeater, optionally leaving out the own call. The
		// two Check flags come from writeServerMessage and apply the only-selected-repeater
		// options.
		if((config.isTelegramNotifyMyCalls() == true && config.getTelegramMyCall().equals(sourceCall) && config.isTelegramNotifyMyCallsOnlyTG() == false && telegramOnlySelectedRepeaterMeCheck == true) ||
		   (config.isTelegramNotifyMyCalls() == true && config.getTelegramMyCall().equals(sourceCall) && config.isTelegramNotifyMyCallsOnlyTG() == true && telegramOnlySelectedRepeaterMeCheck == true &&
		      config.getTelegramNotifyMyCallsOnly_TG().length() > 0 && config.getTelegramNotifyMyCallsOnly_TG().equals(destinationID)) ||
		   (config.isTelegramNotifyCallsFriends() == true && checkIfInFriendList(sourceCall) == true && config.isTelegramNotifyCallsFriendsOnlyTG() == false && telegramOnlySelectedRepeaterFriendsCheck == true) ||
		   (config.isTelegramNotifyCallsFriends() == true && checkIfInFriendList(sourceCall)  == true && config.isTelegramNotifyCallsFriendsOnlyTG() == true && telegramOnlySelectedRepeaterFriendsCheck == true &&
		      config.getTelegramNotifyCallsFriendsOnly_TG().length() > 0 && config.getTelegramNotifyCallsFriendsOnly_TG().equals(destinationID)) ||
		   (config.isTelegramSendLastHeardAllRepeater() == true && this.activeDmrID.equals(contextID) && (config.isTelegramSendLastHeardAllRepeaterExcludeMyCall() == true && !config.getTelegramMyCall().equals(sourceCall) ||
		    config.isTelegramSendLastHeardAllRepeaterExcludeMyCall() == false))
		 ) {

			// Only Session-Stop produces a message, so each call is reported once, when it ends.
			if(event.equals("Session-Stop")) {

				String tgName = getTalkGroupName(destinationID);
				
				String telegramMessage = "Repeater Reader [LH-Report] for " + sourceCall + "\n" +
										 "Time: " + getLocalDateTime() +"\n"+
										 "TG "+destinationID+""+(tgName.length() >  0 ? " - " + tgName : "")+""+(reflectorID.equals("0") ? "" : reflectorID)+"\n"+
										 "Signal-Strength: "+ rssi +" (RSSI: "+ rssiAsDigit +")\n"+
										 "Repeater: "+ linkCall +" (TS"+ slot +")\n";
				

				try {

					boolean messageAlreadySend = false;
					// Friend matches go to the group or the direct chat as configured; everything
					// else goes to the direct chat.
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
	 * Handles one last-heard message: drop uninteresting events, resolve the caller, track session
	 * timing, run the timeout, hang-time and staleness checks, send Telegram notices, then update
	 * whichever slot panel the talk group belongs to. The two slot blocks read and write the
	 * per-slot lock and hang-time fields, so their order within one message matters.
	 */
	public void writeServerMessage(String message) throws JSONException {
				
		// Do some cleanup with the stream
		message = streamConverter.RemoveBullShit(message);
		// A message cleaned to null is dropped before it is counted, so such messages do not keep
		// the watchdog satisfied.
		if(message == null){
			return;
		}
		
		// Count the incoming messages
		this.messagecounter++;
		lblMessagecounter.setText(messagecounter + "  ");
		
		// Convert the Stream to JSON		
		JSONObject obj = null;
		obj = new JSONObject(message);
		
		// Diese Events interessieren uns nicht - dann kommen wir hier raus
		String event = streamConverter.Events(obj);
		// Reflector calls, location reports and user events are not shown on the slot panels.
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
		
		// Only seven-character source ids are processed; all other ids are dropped here.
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
		
		// Name and callsign from the stream are replaced by the call list entry. An unknown id
		// gives a "New User" placeholder whose callsign is the id.
		User userData = this.getCallData(sourceID, false);
		sourceName = userData.getName();
		sourceCall = userData.getCallsign();
		
		if(userData.getCallsign().equals("FAIL")){
		}
		
		String destinationID = streamConverter.DestinationID(obj);	// Talk-Group
		
		if(event.equals("Location-Report")){			
			return;
		}
		
		
		// ReflectorID gives two forms: the false form is used for display and the Telegram text,
		// and the true form is compared with reflector ids and stored with sessions.
		String reflectorID = streamConverter.ReflectorID(obj, false);
		String reflectorIDonly = streamConverter.ReflectorID(obj, true);
		
		String slot = streamConverter.Slot(obj);					// Slot
		
		// Set before the cluster checks below, which use it for the selected repeater's own
		// entries.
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
		
		// Session times come from the local clock. A stop returns the matching start's start time
		// and repeater, so the duration shown is stop minus start.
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
			System.out.println("start: " + start);
			System.out.println("timeoutCheck: " + timeoutCheck);
			// do a force reset on the panels...
			try {
				this.readTalkGroupSettings();
				if(dynamicResetTS1){
					// lets do a reset here!
					this.lastSourceIdTS1 = "";
					this.lastSourceTimeTS1 = 0; // wann wurde zuletzt etwas gesendet...
					this.hangTimeTS1 = 0;
					this.hangTimeTS1TG = "";
					this.panelTS1.setBackground(this.config.getCurrentColorStandby());
					this.changeColor(this.lblTs1, 243, 157, 18);
					lblRSSI1.setText("expired @" + this.getOwnTime());
					talkTimerTS1.setRunning(false);
					this.sendToWebAPI(this.lblTG1.getText(), this.lblCall1.getText(), this.lblName1.getText(), this.lblRSSI1.getText(), this.lblRepeater1.getText(), this.labelDMRid1.getText(), Integer.toHexString(this.panelTS1.getBackground().getRGB()).substring(2, 8), "", "1");
				}
				if(dynamicResetTS2){
					// lets do a reset here!
					this.lastSourceIdTS2 = "";
					this.lastSourceTimeTS2 = 0; // wann wurde zuletzt etwas gesendet...
					this.hangTimeTS2 = 0;
					this.hangTimeTS2TG = "";
					this.panelTS2.setBackground(this.config.getCurrentColorStandby());
					this.changeColor(this.lblTs2, 243, 157, 18);
					lblRSSI2.setText("expired @" + this.getOwnTime());
					talkTimerTS2.setRunning(false);
					this.sendToWebAPI(this.lblTG2.getText(), this.lblCall2.getText(), this.lblName2.getText(), this.lblRSSI2.getText(), this.lblRepeater2.getText(), this.labelDMRid2.getText(), Integer.toHexString(this.panelTS2.getBackground().getRGB()).substring(2, 8), "", "2");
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
		// With the only-selected-repeater option off, the flag is always true. With it on, it is
		// true only for the own call heard through the selected repeater while own-call notices
		// are enabled. The friends flag below follows the same rule for friends.
		if(config.isTelegramSendLastHeardOnlyRepeater() && activeDmrID.equals(sendingRepeaterID) && config.isTelegramNotifyMyCalls() && config.getTelegramMyCall().equals(sourceCall) || ! config.isTelegramSendLastHeardOnlyRepeater()){
			telegramOnlySelectedRepeaterMeCheck = true;
		}		
		// option for telegram only for the connected repeater for friends
		boolean telegramOnlySelectedRepeaterFriendsCheck = false;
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
				String telegramMessage = "Repeater Reader [Private-Call] for " + config.getTelegramMyCall() + "\nTime: " + this.getLocalDateTime() + "\nFrom: " + sourceCall + " - " + sourceName + "\nDMRid: " + sourceID + "\nSignal-Strength: " + rssi + " (RSSI: " + rssiAsDigit + ")\nRepeater: " + linkCall + " (TS" + slot + ")\n";					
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
			rssi = "reset by GC @" + this.getOwnTime();
			lblRSSI1.setText(rssi);			
			this.panelTS1.setBackground(this.config.getCurrentColorStandby());
			talkTimerTS1.setRunning(false);
			this.sendToWebAPI(this.lblTG1.getText(), this.lblCall1.getText(), this.lblName1.getText(), rssi, this.lblRepeater1.getText(), this.labelDMRid1.getText(), Integer.toHexString(this.panelTS1.getBackground().getRGB()).substring(2, 8), "", "1");
		}
		if(lastSourceTimeTS2 > 0 && (lastSourceTimeTS2 + 120) < getUnixTime()){
			this.lastSourceTimeTS2 = 0;
			this.hangTimeTS2TG = "";	// reset on hang time TG's... just for sure...
			rssi = "reset by GC @" + this.getOwnTime();
			lblRSSI2.setText(rssi);			
			this.panelTS2.setBackground(this.config.getCurrentColorStandby());
			talkTimerTS2.setRunning(false);
			this.sendToWebAPI(this.lblTG2.getText(), this.lblCall2.getText(), this.lblName2.getText(), rssi, this.lblRepeater2.getText(), this.labelDMRid2.getText(), Integer.toHexString(this.panelTS2.getBackground().getRGB()).substring(2, 8), "", "2");
		}
				
		// TS1 Fenster wird angepasst...
		if((this.talkGroupsTS1static.contains(destinationID) && this.hideTS1static == false) || (this.talkGroupsTS1dynamic.contains(destinationID) && this.hideTS1dynamic == false) ||
			sendingRepeaterID.equals(this.activeDmrID.trim()) && (slot.equals("1")) || (this.checkIfClusterIsActive(destinationID, "1", sendingRepeaterID) && this.hideTS1cluster == false) || (this.checkIfTimedTalkGroupIsActive(destinationID, "1") && this.hideTS1timed == false)){
			
			// is it a cluster slot?
			if(this.checkIfClusterIsActive(destinationID, "1", sendingRepeaterID)){
				reflectorID= " (TG" + destinationID + ")";
				destinationID = "8";
			}
			
			// A "New User" placeholder triggers a forced lookup through the user API, which also
			// stores the result in the call list.
			if(sourceName.equals("New User")){
				userData = this.getCallData(sourceID, true);
				sourceName = userData.getName();
				sourceCall = userData.getCallsign();					
			}

			// unknown talk group: reload the data
			if(!destinationID.equals("8") && !destinationID.equals("2") && this.talkGroupsTS1static.contains(destinationID) == false && this.talkGroupsTS1dynamic.contains(destinationID) == false && this.checkIfTimedTalkGroupIsActive(destinationID, "1") == false) {
					try {
						this.readTalkGroupSettings();
						System.out.println("readTalkGroupSettings: TS1");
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
					rssi_info = " - RSSI: " + rssiAsDigit + " --> " + rssi;					
				}
				
				if(event.equals("Session-Stop")){
					sendInfoMessage("TS1 " + event + " - " + sourceCall + " (" + this.lastSourceIdTS1 + ") --> " + (stop - start) + " Sec" + rssi_info);
				} else {
					sendInfoMessage("TS1 " + event + " - " + sourceCall + " (" + this.lastSourceIdTS1 + ")" + rssi_info);
				}
				
				// Verkehr einloggen
				this.qsoNumber++;
				Log logTS1 = new Log(this.qsoNumber, this.getUnixTime(), this.getLocalDateTime(), event, "1", destinationID, "", sourceCall, sourceName, sourceID, linkCall, rssiAsDigit, rssi, stop - start);
				this.logArrayList.add(logTS1);
				
				// The chart gets the entry only while its window is still enabled, which
				// openChartView's close listener turns off.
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
								
				// On Session-Start the talk timer restarts, a friend sound takes priority over the
				// all-calls sound, and the panel colour shows the subscription type. Dynamic talk
				// groups also arm the dynamic reset used by the timeout check.
				if(event.equals("Session-Start")){	
					
					// Timer bie Sprachbegin auf 0 setzen
					talkTimerTS1.resetTimer();
					talkTimerTS1.setRunning(true);
				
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
				// Appends the reflector text unless it is "0".
				this.lblTG1.setText("TG " + destinationID + (reflectorID.equals("0") ? "" : reflectorID));
				this.lblRSSI1.setText(rssi);
				if(linkCall.length() > 0){
					this.lblRepeater1.setText(linkCall + " (" + linkName + ")");
				}
				
				this.labelDMRid1.setText(sourceID);
				
				// Loss-Rate or Session-Stop frees the slot, stops the timer, starts the 5 s hang
				// time for this talk group, turns the label orange and disarms the dynamic reset.
				if(event.equals("Loss-Rate") || event.equals("Session-Stop")){
					this.panelTS1.setBackground(this.config.getCurrentColorStandby());
					rssi = "last heard @" + getOwnTime();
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
				this.sendToWebAPI("TG " + destinationID + (reflectorID.equals("0") ? "" : reflectorID), sourceCall, sourceName, rssi, linkCall, sourceID, Integer.toHexString(this.panelTS1.getBackground().getRGB()).substring(2, 8), "", "1");
				
			}
		}
				
		// TS2 Fenster wird angepasst...
		if((this.talkGroupsTS2static.contains(destinationID)  && this.hideTS2static == false) || (this.talkGroupsTS2dynamic.contains(destinationID) && this.hideTS2dynamic == false) || 
			(this.checkIfTimedTalkGroupIsActive(destinationID, "2") && !this.hideTS2timed) || (this.checkIfClusterIsActive(destinationID, "2", sendingRepeaterID) && !this.hideTS2cluster) ||
			sendingRepeaterID.equals(this.activeDmrID.trim()) && (slot.equals("2") || slot.equals("0")) ||
			(activeReflector.length() == 4) && (this.dv4Mini.checkForREF(destinationID).equals(activeReflector)) ||
			(activeReflector.equals(streamConverter.ReflectorID(obj, true)) && activeReflector.length() == 4)){
					
			// is it a cluster slot?
			if(this.checkIfClusterIsActive(destinationID, "2", sendingRepeaterID)){
				reflectorID= " (TG" + destinationID + ")";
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
						this.readTalkGroupSettings();
						System.out.println("readTalkGroupSettings: TS2");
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
					rssi_info = " - RSSI: " + rssiAsDigit + " --> " + rssi;					
				}
				
				if(event.equals("Session-Stop")){
					sendInfoMessage("TS2 " + event + " - " + sourceCall + " (" + this.lastSourceIdTS2 + ") --> " + (stop - start) + " Sec" + rssi_info);
				} else {
					sendInfoMessage("TS2 " + event + " - " + sourceCall + " (" + this.lastSourceIdTS2 + ")" + rssi_info);
				}
				
				// Verkehr einloggen
				this.qsoNumber++;
				// TS2 log entries also store the raw reflector id.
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
				this.lblTG2.setText("TG " + destinationID + (reflectorID.equals("0") ? "" : reflectorID));
				this.lblRSSI2.setText(rssi);
				if(linkCall.length() > 0){
					this.lblRepeater2.setText(linkCall + " (" + linkName + ")");
				}
				
				this.labelDMRid2.setText(sourceID);
				
				if(event.equals("Loss-Rate") || event.equals("Session-Stop")){
					this.panelTS2.setBackground(this.config.getCurrentColorStandby());
					rssi = "last heard @" + getOwnTime();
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
				this.sendToWebAPI("TG " + destinationID + (reflectorID.equals("0") ? "" : reflectorID), sourceCall, sourceName, rssi, linkCall, sourceID, Integer.toHexString(this.panelTS2.getBackground().getRGB()).substring(2, 8), "", "2");
				
			}
		}
									
	}

	/**
	 * Posts one slot's state as multipart form fields. Nothing is sent when the API is off. A user
	 * hash longer than twelve characters sends to the fixed service endpoint together with the
	 * hash fields; otherwise the configured URL must be at least twelve characters long. Failures
	 * are printed only.
	 */
	private void sendToWebAPI(String talkGroup, String callSign, String callName, String rssi, String repeater,
			String dmrId, String backgroundColor, String qsoTime, String timeSlot) {
		String requestURL = config.getApiURL().trim();
		String charset = "UTF-8";
		if (!config.isApiOn()) {
			return;
		}
		// a configured user hash sends the data to the fixed service endpoint
		if (config.getUserHash().length() > 12) {
			requestURL = "https://www.repeaterservice.example/service/write08154711.php?";
		} else {
			if (config.getApiURL().length() < 12) {
				return;
			}
		}
		try {
			MultipartUtility multipart = new MultipartUtility(requestURL, charset);
			multipart.addHeaderField("User-Agent", "RepeaterReader");
			multipart.addFormField("talkGroup", talkGroup);
			multipart.addFormField("callSign", callSign);
			multipart.addFormField("callName", callName);
			multipart.addFormField("rssi", rssi);
			multipart.addFormField("repeater", repeater);
			multipart.addFormField("dmrId", dmrId);
			multipart.addFormField("backgroundColor", backgroundColor);
			multipart.addFormField("qsoTime", qsoTime);
			multipart.addFormField("timeSlot", timeSlot);
			if (config.getUserHash().length() > 12) {
				multipart.addFormField("userHash", config.getUserHash());
				multipart.addFormField("userHashS", config.getUserHashS());
			}
			// tgSettings carries the HTML of the slot's talk-group label.
			if (timeSlot.equals("1")) {
				multipart.addFormField("tgSettings", lblTalkGroupsTS1.getText());
			}
			if (timeSlot.equals("2")) {
				multipart.addFormField("tgSettings", lblTalkGroupsTS2.getText());
			}
			List<String> response = multipart.finish();
			System.out.println("SERVER REPLIED:");
			for (String line : response) {
				System.out.println(line);
			}
		} catch (IOException ex) {
			System.err.println(ex);
		}
	}

	private int getUnixTime() {
		// Whole seconds since the epoch, the unit every time field in this class uses.
		return (int) (System.currentTimeMillis() / 1000L);
	}

	private void changeColor(JLabel label, int r, int g, int b) {
		label.setBackground(new Color(r, g, b));
	}

	public static void openWebpage(String webpage) {
		// Without desktop browse support the call does nothing.
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
			try {
				desktop.browse(new URL(webpage).toURI());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the selected repeater's details into the info labels and coordinates, marks
	 * firstReadData, then loads its talk-group profile. A non-200 reply leaves every field as it
	 * was; an unparseable body is reported and returns before the profile read.
	 */
	private void readData() throws IOException, JSONException {
		URL requestUrl = new URL(
				"http://api.brandmeister.network/v1.0/repeater/?action=get&q=" + activeDmrID.trim());
		HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestMethod("GET");
		connection.setUseCaches(false);
		connection.setReadTimeout(4000);
		StringBuilder sb = new StringBuilder();
		int HttpResult = connection.getResponseCode();
		if (HttpResult == HttpURLConnection.HTTP_OK) {
			BufferedReader br = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), "utf-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			System.out.println("\nRead General Information for selected Repeater");
			System.out.println(sb.toString());
			JSONObject obj = null;
			try {
				obj = new JSONObject(sb.toString());
			} catch (Exception e) {
				writeSystemLog(getLocalDateTime(), "Repeater",
						"<html><body><font color=\"red\">ERROR: unable to get General Information for the DMRid: "
								+ activeDmrID.trim() + ". Plesae check if the DMRid is valid/connected in the BM Network.</font></body></html>");
				sendInfoMessage(
						"<font color=\"red\">ERROR: unable to get General Information for the DMRid: "
								+ activeDmrID.trim() + ". Pleae check if the DMRid is valid/connected in the BM Network.</font>");
				return;
			}
			repeaterInfoLabel.setText("Repeater " + obj.get("callsign").toString() + " ("
					+ obj.get("repeaterid").toString() + ")");
			lastUpdatedLabel.setText(obj.get("last_updated").toString());
			setTitle("Repeater Reader by N0CALL - Repeater " + obj.get("callsign").toString() + " ("
					+ obj.get("repeaterid").toString() + ")");
			lblTX.setText(obj.get("tx").toString() + " MHz");
			lblRX.setText(obj.get("rx").toString() + " MHz");
			// Scaling by 10000 before subtracting keeps the four-decimal frequencies close to
			// exact: tx 439.5000 and rx 431.9000 give (4395000 - 4319000) / 10000 = 7.6. The casts
			// require tx and rx to arrive as JSON strings.
			float shift = (Float.parseFloat((String) obj.get("tx")) * 10000
					- Float.parseFloat((String) obj.get("rx")) * 10000) / 10000;
			lblShift.setText(shift + " MHz");
			lblColorCode.setText(obj.get("colorcode").toString());
			lblLATLONG.setText(obj.get("lat").toString() + " " + obj.get("lng").toString());
			lblLocation.setText(obj.get("city").toString());
			this.repeaterLAT = obj.get("lat").toString();
			this.repeaterLONG = obj.get("lng").toString();
			writeSystemLog(getLocalDateTime(), "Repeater",
					"Read General Information for Repeater (" + obj.get("callsign").toString() + " - "
							+ obj.get("repeaterid").toString() + ")");
			sendInfoMessage(
					"Read General Information for Repeater (" + obj.get("callsign").toString() + " - "
							+ obj.get("repeaterid").toString() + ")");

			firstReadData = true;

			connection.disconnect();
			// Every successful detail read also refreshes talk groups, clusters and reflector
			// state.
			readTalkGroupSettings();
		} else {
			System.out.println("\nFail: 2");
			System.out.println(connection.getResponseMessage());
			connection.disconnect();
		}
	}

	/**
	 * Rounds half up by adding 0.5 and truncating: roundFloat(2.345f, 2) gives 235 / 100 = 2.35.
	 * Because the cast truncates toward zero, negative halves round up, so -2.345 gives -2.34.
	 */
	public static float roundFloat(float number, int decimalPlaces) {
		float precision = 1;
		for (int i = 0; i < decimalPlaces; i++) {
			precision *= 10;
		}
		return ((int) (number * precision + 0.5)) / precision;
	}

	/**
	 * Returns the cluster's name, "No ClusterName found" when the reply lacks it, or an empty
	 * string on a timeout or a non-200 reply. A timeout leaves HttpResult at 0, which takes the
	 * empty path.
	 */
	String readClusterName(String clusterID) throws IOException, JSONException {
		String clusterName = "";
		int HttpResult = 0;
		writeSystemLog(getLocalDateTime(), "Repeater", "Read Cluster List");
		sendInfoMessage("Read Cluster List");
		URL requestUrl = new URL(
				"http://api.brandmeister.network/v1.0/cluster/?action=GET&id=" + clusterID);
		HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestMethod("GET");
		connection.setUseCaches(false);
		connection.setReadTimeout(4000);
		StringBuilder sb = new StringBuilder();
		try {
			HttpResult = connection.getResponseCode();
		} catch (SocketTimeoutException e) {
			System.out.println("ERROR: read Cluster List");
		}
		if (HttpResult == HttpURLConnection.HTTP_OK) {
			BufferedReader br = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), "utf-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			System.out.println("Cluster List: ");
			JSONObject obj = new JSONObject(sb.toString());
			if (!obj.has("clustername")) {
				connection.disconnect();
				return ("No ClusterName found");
			}
			clusterName = obj.get("clustername").toString().trim();
		}
		connection.disconnect();
		return (clusterName);
	}

	/**
	 * Returns every cluster id and talk-group pair sharing the given cluster name, or null on a
	 * timeout or a non-200 reply.
	 */
	JSONArray getAdditionalClusterIds(String clusterName) throws JSONException, IOException {
		int HttpResult = 0;

		System.out.println("Test: " + clusterName + " - Encoded: " + URLEncoder.encode(clusterName, "UTF-8"));
		URL requestUrl = new URL(
				"http://api.brandmeister.network/v1.0/cluster/?action=GETCLUSTERINFOBYCLUSTERNAME&clustername="
						+ URLEncoder.encode(clusterName, "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestMethod("GET");
		connection.setUseCaches(false);
		connection.setReadTimeout(4000);
		StringBuilder sb = new StringBuilder();
		try {
			HttpResult = connection.getResponseCode();
		} catch (SocketTimeoutException e) {
			System.out.println("ERROR: read Cluster List");
		}
		if (HttpResult == HttpURLConnection.HTTP_OK) {
			BufferedReader br = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), "utf-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			System.out.println("Cluster List: " + sb.toString());
			JSONArray arr = new JSONArray(sb.toString());

			connection.disconnect();
			return arr;
		} else {
			connection.disconnect();
			return null;
		}
	}

	/**
	 * For each cluster sharing the name, fetches its members and adds one Cluster per member
	 * repeater, tagged with the cluster talk group, the caller's slot and mirror group, and the
	 * original cluster id. Every cluster costs one more blocking HTTP request.
	 */
	private void readRepeaterInCluster(String clusterID, String mirrorTG, String slot, String talkGroup,
			String clusterName) throws IOException, JSONException {
		JSONArray additionalClusterIds = getAdditionalClusterIds(clusterName);
		if (additionalClusterIds == null) {
			return;
		}

		for (int iii = 0; iii < additionalClusterIds.length(); iii++) {
			if (additionalClusterIds.getJSONObject(iii).has("clusterid")
					&& additionalClusterIds.getJSONObject(iii).has("talkgroup")) {
				String clusterID2 = additionalClusterIds.getJSONObject(iii).get("clusterid").toString();
				String talkGroup2 = additionalClusterIds.getJSONObject(iii).get("talkgroup").toString();
				writeSystemLog(getLocalDateTime(), "Repeater",
						"Read Cluster Information for Cluster " + clusterID2);
				sendInfoMessage(
						"Read Cluster Information for Cluster " + clusterID2);
				URL requestUrl = new URL("http://api.brandmeister.network/v1.0/cluster/?action=GETMEMBERS&clusterid="
						+ clusterID2 + "&clustertg=" + talkGroup2);
				HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
				connection.setRequestProperty("Content-Type", "application/json");
				connection.setRequestProperty("Accept", "application/json");
				connection.setRequestMethod("GET");
				connection.setUseCaches(false);
				connection.setReadTimeout(4000);
				StringBuilder sb = new StringBuilder();
				int HttpResult = 0;
				try {
					HttpResult = connection.getResponseCode();
				} catch (SocketTimeoutException e) {
					System.out.println("ERROR: read Repeater In Cluster");
				}
				if (HttpResult == HttpURLConnection.HTTP_OK) {
					BufferedReader br = new BufferedReader(
							new InputStreamReader(connection.getInputStream(), "utf-8"));
					String line = null;
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					br.close();
					System.out.println("Repeater in Cluster: " + sb.toString());
					// A literal "null" body means the cluster has no data; it is reported and the
					// next cluster is tried.
					if (sb.toString().trim().equals("null")) {
						connection.disconnect();
						writeSystemLog(getLocalDateTime(), "Repeater",
								"Cluster Information for Cluster " + clusterID2 + "not available");
						sendInfoMessage(
								"Cluster Information for Cluster " + clusterID2 + " not available");
						continue;
					}
					JSONArray arr = new JSONArray(sb.toString());
					for (int i = 0; i < arr.length(); i++) {
						if (arr.getJSONObject(i).has("clusterid")) {
							JSONArray members = new JSONArray(arr.getJSONObject(i).get("members").toString());
							for (int ii = 0; ii < members.length(); ii++) {
								if (members.getJSONObject(ii).has("repeaterid")) {
									String repeaterid = members.getJSONObject(ii).get("repeaterid").toString();
									String clustertg = arr.getJSONObject(i).get("clustertg").toString();
									Cluster cluster = new Cluster(clustertg, slot, mirrorTG, clusterID, repeaterid);
									clusterArrayList.add(cluster);
									System.out.println(
											ii + " - " + repeaterid + " - TG" + clustertg);
								}

							}

						}
					}
				}
				connection.disconnect();
			}
		}
	}

	/**
	 * With useQuameRex set as it is, the request goes to the second URL and the reply is read as a
	 * flat array of objects with repeaterid, callsign and talkgroup, one Cluster per entry.
	 */
	private void readRepeaterInCluster2(String clusterID, String mirrorTG, String slot, String talkGroup)
			throws IOException, JSONException {
		int HttpResult = 0;
		boolean useQuameRex = true;
		URL requestUrl = new URL(
				"http://master.up4dar.de/api/?module=tarantool&action=read&subaction=getClusterById&tg="
						+ talkGroup + "&id=" + clusterID);
		if (useQuameRex) {
			requestUrl = new URL("http://www.repeaterservice.example/tg.php?cluster=" + clusterID + "&json=1");
		}
		HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestMethod("GET");
		connection.setUseCaches(false);
		connection.setReadTimeout(4000);
		StringBuilder sb = new StringBuilder();
		try {
			HttpResult = connection.getResponseCode();
		} catch (SocketTimeoutException e) {
			System.out.println("ERROR: read Repeater In Cluster");
		}
		if (HttpResult == HttpURLConnection.HTTP_OK) {
			BufferedReader br = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), "utf-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			System.out.println("Repeater in Cluster: ");
			JSONArray arr = new JSONArray(sb.toString());
			if (!useQuameRex) {
				for (int i = 0; i < arr.length(); i++) {
					if (arr.getJSONObject(i).has("clusterid")) {
						JSONArray members = new JSONArray(arr.getJSONObject(i).get("members").toString());
						for (int ii = 0; ii < members.length(); ii++) {
							if (members.getJSONObject(ii).has("repeaterid")) {
								String repeaterid = members.getJSONObject(ii).get("repeaterid").toString();
								String clustertg = arr.getJSONObject(i).get("clustertg").toString();
								Cluster cluster = new Cluster(clustertg, slot, mirrorTG, clusterID, repeaterid);
								clusterArrayList.add(cluster);
								System.out.println(ii + " - " + repeaterid + " - TG" + clustertg);
							}

						}

					}
				}
			} else {
				for (int i = 0; i < arr.length(); i++) {
					if (arr.getJSONObject(i).has("repeaterid")) {
						String post_id = arr.getJSONObject(i).get("repeaterid").toString();
						String call = arr.getJSONObject(i).get("callsign").toString();
						String talkgroup = arr.getJSONObject(i).get("talkgroup").toString();
						System.out.println(i + " - " + post_id + " - " + call + " - TG" + talkgroup);
						Cluster cluster = new Cluster(talkgroup, slot, mirrorTG, clusterID, post_id);
						clusterArrayList.add(cluster);
					}
				}
			}
		}
		connection.disconnect();
	}

	/**
	 * Rebuilds all subscription state from the repeater profile: reflector values, static, dynamic
	 * and timed talk-group lists per slot, timed windows, the earliest dynamic timeout, the
	 * cluster list, and both labels' HTML. A timeout is logged and leaves HttpResult at 0, so the
	 * previous lists stay as they were.
	 */
	private void readTalkGroupSettings() throws IOException, JSONException {
		Repeater selected_item = (Repeater) comboBoxSelectRepeater.getSelectedItem();
		URL url = new URL("http://api.brandmeister.network/v1.0/repeater/?action=profile&q=" + activeDmrID.trim());
    	HttpURLConnection con = (HttpURLConnection)url.openConnection();
    	con.setRequestProperty("Content-Type", "application/json");
    	con.setRequestProperty("Accept", "application/json");
    	con.setRequestMethod("GET");
    	  
    	con.setUseCaches(false);
    	con.setReadTimeout(4000);
    	StringBuilder sb = new StringBuilder();
    	int HttpResult = 0;
    	try {
    		HttpResult = con.getResponseCode();
		} catch (SocketTimeoutException e) {
			writeSystemLog(getLocalDateTime(), "Repeater", "<html><body><font color=\"red\">TimeOut while reading the Repeater ("
					+ selected_item.getCallsign() + " - " + selected_item.getRepeaterid()
					+ ") TG Settings, maybe the repeater is offline.</font></body></html>");
			sendInfoMessage("<html><body><font color=\"red\">TimeOut while reading the Repeater ("
					+ selected_item.getCallsign() + " - " + selected_item.getRepeaterid()
					+ ") TG Settings, maybe the repeater is offline.</font></body></html>");
		}
    	if (HttpResult == HttpURLConnection.HTTP_OK) {
    	   
    	    BufferedReader br = new BufferedReader(
    	      new InputStreamReader(con.getInputStream(), "utf-8"));
    	    
    	  
    	    String line = null;
    	    while ((line = br.readLine()) != null) {
    	        sb.append(line);
    	    }
    	    br.close();
    	    System.out.println("\nRead Talk Group Settings for selected Repeater");
    	   System.out.println(""+sb.toString());
    	   
    	   
    	   JSONObject obj = null;
    	   
    	   
			obj = new JSONObject(sb.toString());
    	   writeSystemLog(getLocalDateTime(), "Repeater", "Read Talk Group Settings for Repeater ("
					+ selected_item.getCallsign() + " - " + selected_item.getRepeaterid() + ")");
			sendInfoMessage("Read Talk Group Settings for Repeater (" + selected_item.getCallsign() + " - "
					+ selected_item.getRepeaterid() + ")");
			JSONObject reflector = obj.getJSONObject("reflector");
			String active = reflector.get("active").toString();
			String defVal = reflector.get("reflector").toString();
			String to = reflector.get("interval").toString();
			// Active "0" becomes " is disconnected", so the TS2 label reads "REF is disconnected".
			if (active.equals("0")) {
				active = " is disconnected";
			}
			if (defVal.equals("0")) {
				defVal = "";
			}
			lblReflectorTimeOut.setText(to + " Sec");
			activeReflector = active;
			defaultReflector = defVal;
    	   
    	   
    	   JSONArray arr = obj.getJSONArray("staticSubscriptions");
    	   // All lists are cleared before refilling, so a talk group removed from the profile
    	   // stops matching at once.
    	   talkGroupsTS1static.clear();
    	   talkGroupsTS1dynamic.clear();
    	   talkGroupsTS1timed.clear();
    	   
    	   talkGroupsTS2static.clear();
    	   talkGroupsTS2dynamic.clear();
    	   talkGroupsTS2timed.clear();
    	   
    	   talkGroupsTimedActivationTimes.clear();
    	   
    	   String tltextTS1 = "<html>";
    	   String tltextTS2 = "<html>";
    	   String tltextTS1tt = "<html>";
    	   String tltextTS2tt = "<html>";
    	   
    	   
           for (int i = 0; i < arr.length(); i++)
           {
               String post_id = arr.getJSONObject(i).get("talkgroup").toString();
               String talkGroupName = getTalkGroupName(post_id);
               // Slot 1 goes to TS1; slots 2 and 0 go to TS2, so a slot-0 subscription is treated
               // as TS2.
               if(arr.getJSONObject(i).getInt("slot") ==1){
            	   talkGroupsTS1static.add(post_id);
            	   tltextTS1 = tltextTS1 + "<span style=\"color:white;background-color:#3c8dbc;\">&#160;&#160;"+post_id.toString()+"&#160;&#160;</span>";
            	   tltextTS1tt = tltextTS1tt + "<span style=\"color:white;background-color:#3c8dbc;\">&#160;&#160;"+post_id.toString()+(talkGroupName.length() > 0 ? " - "+talkGroupName : "")+"&#160;&#160;</span><br>";
               }
               if(arr.getJSONObject(i).getInt("slot") ==2 || arr.getJSONObject(i).getInt("slot") ==0 ){
            	   talkGroupsTS2static.add(post_id);
            	   tltextTS2 = tltextTS2 + "<span style=\"color:white;background-color:#3c8dbc;\">&#160;&#160;"+post_id.toString()+"&#160;&#160;</span>";
            	   tltextTS2tt = tltextTS2tt + "<span style=\"color:white;background-color:#3c8dbc;\">&#160;&#160;"+post_id.toString()+(talkGroupName.length() > 0 ? " - "+talkGroupName : "")+"&#160;&#160;</span><br>";
               }
           }
           
           
           // timeoutCheck becomes the smallest dynamic timeout: timeouts 1500 and 1200 give 1200.
           // With no dynamic subscriptions it stays 0, which turns the check in writeServerMessage
           // off.
           timeoutCheck = 0;
           JSONArray arrD = obj.getJSONArray("dynamicSubscriptions");
           
           for (int i = 0; i < arrD.length(); i++)
           {
               String post_id = arrD.getJSONObject(i).get("talkgroup").toString();
               String talkGroupName = getTalkGroupName(post_id);
               // A dynamic subscription already listed as static on the same slot is not added
               // again.
               if(arrD.getJSONObject(i).getInt("slot") ==1 && talkGroupsTS1static.contains(post_id) == false){
            	   talkGroupsTS1dynamic.add(post_id);
            	   tltextTS1 = tltextTS1 + "<span style=\"color:white;background-color:#f39c12;\">&#160;&#160;"+post_id.toString()+"&#160;&#160;</span>";
            	   tltextTS1tt = tltextTS1tt + "<span style=\"color:white;background-color:#f39c12;\">&#160;&#160;"+post_id.toString()+(talkGroupName.length() > 0 ? " - "+talkGroupName : "")+"&#160;&#160;</span><br>";
               }
               if((arrD.getJSONObject(i).getInt("slot") ==2 || arrD.getJSONObject(i).getInt("slot") ==0 ) && talkGroupsTS2static.contains(post_id) == false){
            	   talkGroupsTS2dynamic.add(post_id);
            	   tltextTS2 = tltextTS2 + "<span style=\"color:white;background-color:#f39c12;\">&#160;&#160;"+post_id.toString()+"&#160;&#160;</span>";
            	   tltextTS2tt = tltextTS2tt + "<span style=\"color:white;background-color:#f39c12;\">&#160;&#160;"+post_id.toString()+(talkGroupName.length() > 0 ? " - "+talkGroupName : "")+"&#160;&#160;</span><br>";
               }
		       if(arrD.getJSONObject(i).getInt("timeout") < timeoutCheck || timeoutCheck == 0 ){
		        timeoutCheck = arrD.getJSONObject(i).getInt("timeout");
		        System.out.println("timeoutCheck: "+timeoutCheck);	
		       }
           }
           
           JSONArray arrT = obj.getJSONArray("timedSubscriptions");
           
           for (int i = 0; i < arrT.length(); i++)
           {
               String post_id = arrT.getJSONObject(i).get("talkgroup").toString();
               String talkGroupName = getTalkGroupName(post_id);
               // Both strings call getTimedTGsActivationTimes, and each call appends today's
               // window to talkGroupsTimedActivationTimes.
               String timedInfo = "<span style=\"color:white;background-color:#00c0ef;\"> &#160;&#160;"+post_id.toString()+
            		   " ("+getTimedTGsActivationTimes(arrT, i, arrT.getJSONObject(i).get("slot").toString(), post_id)+")&#160;&#160;</span>";
               String timedInfott = "<span style=\"color:white;background-color:#00c0ef;\"> &#160;&#160;"+post_id.toString()+
            		   (talkGroupName.length() > 0 ? " - "+talkGroupName : "")+
            		   " ("+getTimedTGsActivationTimes(arrT, i, arrT.getJSONObject(i).get("slot").toString(), post_id)+")&#160;&#160;</span><br>";
               if(arrT.getJSONObject(i).getInt("slot") ==1){
            	   talkGroupsTS1timed.add(post_id);
            	   tltextTS1 = tltextTS1 + timedInfo;
            	   tltextTS1tt = tltextTS1tt + timedInfott;
               }
               if(arrT.getJSONObject(i).getInt("slot") ==2 || arrT.getJSONObject(i).getInt("slot") ==0 ){
            	   talkGroupsTS2timed.add(post_id);
            	   tltextTS2 = tltextTS2 + timedInfo;
            	   tltextTS2tt = tltextTS2tt + timedInfott;
               }
           }
           
           
           // Each cluster below costs a name lookup plus one member request per cluster of that
           // name, all on the calling thread.
           clusterArrayList.clear();
           
           JSONArray arrC = obj.getJSONArray("clusters");
           
           for (int i = 0; i < arrC.length(); i++)
           {
        	   String extTalkgroup = "";
        	   String mirrorTG = "";
        	   if(arrC.getJSONObject(i).has("extTalkgroup") == true) {
        		   extTalkgroup = " (Mirror "+arrC.getJSONObject(i).get("extTalkgroup").toString()+")";
        		   mirrorTG = arrC.getJSONObject(i).get("extTalkgroup").toString();
        	   }
        	   
        	   String clusterName = readClusterName(arrC.getJSONObject(i).get("clusterid").toString());
        	   if(clusterName.length()==0) clusterName="No Cluster found";
               String post_id = arrC.getJSONObject(i).get("talkgroup").toString() +" - "+(clusterName.length() > 0 ? clusterName : arrC.getJSONObject(i).get("clusterid").toString()) + " " + extTalkgroup;
               // The selected repeater is added as a member of its own cluster, which
               // checkIfClusterIsActive handles through currentActiveTimeSlot.
               Cluster cluster = new Cluster(arrC.getJSONObject(i).get("talkgroup").toString(), arrC.getJSONObject(i).get("slot").toString(), mirrorTG, arrC.getJSONObject(i).get("clusterid").toString(), activeDmrID.trim());
               clusterArrayList.add(cluster);
               readRepeaterInCluster(arrC.getJSONObject(i).get("clusterid").toString(), mirrorTG, arrC.getJSONObject(i).get("slot").toString(), arrC.getJSONObject(i).get("talkgroup").toString(), clusterName);

               if(arrC.getJSONObject(i).get("slot").toString().equals("1")){
            	   tltextTS1 = tltextTS1 + "<span style=\"color:white;background-color:green;\">&#160;&#160;"+post_id+"&#160;&#160;</span>";
            	   tltextTS1tt = tltextTS1tt + "<span style=\"color:white;background-color:green;\">&#160;&#160;"+post_id+"&#160;&#160;</span><br>";
               }
               if(arrC.getJSONObject(i).get("slot").toString().equals("2") || arrC.getJSONObject(i).getInt("slot") ==0){
            	   tltextTS2 = tltextTS2 + "<span style=\"color:white;background-color:green;\">&#160;&#160;"+post_id+"&#160;&#160;</span>";
            	   tltextTS2tt = tltextTS2tt + "<span style=\"color:white;background-color:green;\">&#160;&#160;"+post_id+"&#160;&#160;</span><br>";
               }

           }
           
	
		// The reflector chip is added to TS2 whether or not a reflector is active.
		tltextTS2 = tltextTS2 + "<span style=\"color:white;background-color:#3c8dbc;\">&#160;REF"+activeReflector+
				(defaultReflector.length()==0?"":" (REF"+defaultReflector+") ")+"&#160;</span>";
		tltextTS2tt = tltextTS2tt + "<span style=\"color:white;background-color:#3c8dbc;\">&#160;REF"+activeReflector+
				(defaultReflector.length()==0?"":" (REF"+defaultReflector+") ")+"&#160;</span>";
           
           lblTalkGroupsTS1.setText(tltextTS1 + "</html>");
           lblTalkGroupsTS1.setToolTipText(tltextTS1tt + "</html>");
           lblTalkGroupsTS2.setText(tltextTS2 + "</html>");
           lblTalkGroupsTS2.setToolTipText(tltextTS2tt + "</html>");
           
           
    	} else {
    	    System.out.println("\nFail: 2");
    	    System.out.println(con.getResponseMessage());
    	}
    	con.disconnect();
		
	} 
	
	/**
	 * Scans the clusters in list order. A mirror match on the slot, or on slot 0, returns true. A
	 * talk-group and slot match for the selected repeater returns true only when that slot is
	 * currently active, and otherwise stops the scan with false. A match for any other member
	 * repeater returns true.
	 */
	private boolean checkIfClusterIsActive(String talkGroup, String slot, String sourceID)
		{

	 Stream<Cluster> clusterStream = clusterArrayList.stream().distinct();

        List<Cluster> allClusters = clusterStream.collect(Collectors.toList());
		
		Iterator<Cluster> itr = allClusters.iterator();
		while (itr.hasNext()) {
			Cluster entry = itr.next();
			if(entry.getMirrorTG().equals(talkGroup) && entry.getTimeSlot().equals(slot)){
				return true;
			 }
			if(entry.getMirrorTG().equals(talkGroup) && entry.getTimeSlot().equals("0")){
				return true;
			 }
			
			if(entry.getMirrorTG().equals(talkGroup))
			{
			}

			if(entry.getTalkGroup().equals(talkGroup) && entry.getTimeSlot().equals(slot) 
					   && activeDmrID.trim().equals(sourceID)){
				// for the active repeater itself, only the current active time slot counts
				if(currentActiveTimeSlot.equals(slot))return true;
				 return false;
				}
			
			if(entry.getTalkGroup().equals(talkGroup) && entry.getTimeSlot().equals(slot) 
					   && entry.getRepeaterID().equals(sourceID)){
				 return true;
				}
			
		}
		return false;

		}

	/**
	 * True only while the current time lies strictly between a stored window's start and stop for
	 * this talk group and slot.
	 */
	private boolean checkIfTimedTalkGroupIsActive(String talkGroup, String slot) {

		Stream<TimedTalkGroups> timedTalkGroupStream = talkGroupsTimedActivationTimes.stream().distinct().sorted(Comparator.comparing(TimedTalkGroups::getTalkGroup));	   
		List<TimedTalkGroups> allTimedTalkGroups = timedTalkGroupStream.collect(Collectors.toList());
		Iterator<TimedTalkGroups> itr = allTimedTalkGroups.iterator();
		while (itr.hasNext()) {

			TimedTalkGroups entry = itr.next();

			if (entry.getTalkGroup().equals(talkGroup) 
					&& getUnixTime() > entry.getStartTime() 
					&& getUnixTime() < entry.getStopTime()
					&& entry.getTimeSlot().equals(slot))
				return true;
		}
		return false;
	}


	/**
	 * Formats the date only, for the "valid from" note.
	 */
	private String getDateFromUnixTime(int timestamp) {
		
		Date date = new Date(timestamp*1000L); // *1000 is to convert seconds to milliseconds
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy"); // the format of your date
		String formattedDate = sdf.format(date);
		System.out.println(formattedDate);
		return formattedDate;
	}

	private String getLongDateFromUnixTime(int timestamp) {
		
		Date date = new Date(timestamp*1000L); // *1000 is to convert seconds to milliseconds
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy - HH:mm:ss"); // the format of your date
		String formattedDate = sdf.format(date);
		return formattedDate;
	}

	/**
	 * Builds the display text for one timed subscription and, when today is one of its weekdays
	 * and the end date has not passed, stores today's activation window. A start date in the
	 * future does not stop the window from being stored.
	 */
	private String getTimedTGsActivationTimes(JSONArray arrT, int i, String slot, String tg) throws JSONException {

		JSONObject activeTimes = arrT.getJSONObject(i).getJSONObject("data");

		int startDate = activeTimes.getInt("startDate");
		int endDate = activeTimes.getInt("endDate");

		String notYetValid = "";
		if (startDate > getUnixTime()) {
			notYetValid = " - <font color=\"red\"> valid from " + getDateFromUnixTime(startDate) + "</font>";
		}
		String alreadyExpired = "";
		if (getUnixTime() > endDate) {
			alreadyExpired = " - <font color=\"red\">expired</font>";
		}

		String monday = "";
		if (activeTimes.getInt("monday") == 1)
			monday = "Mon";

		String tuesday = "";
		if (activeTimes.getInt("tuesday") == 1)
			tuesday = "Tue";

		String wednesday = "";
		if (activeTimes.getInt("wednesday") == 1)
			wednesday = "Wed";

		String thursday = "";
		if (activeTimes.getInt("thursday") == 1)
			thursday = "Thu";

		String friday = "";
		if (activeTimes.getInt("friday") == 1)
			friday = "Fri";

		String saturday = "";
		if (activeTimes.getInt("saturday") == 1)
			saturday = "Sat";

		String sunday = "";
		if (activeTimes.getInt("sunday") == 1)
			sunday = "Sun";

		int start = activeTimes.getInt("start");
		int stop = activeTimes.getInt("stop");

		// ZONE_OFFSET is forced to 0 so the wall-clock midnight is converted as if it were UTC.
		// start and stop from the API are then added as seconds after that midnight.
		GregorianCalendar cal = new GregorianCalendar();
		cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
		cal.set(GregorianCalendar.MINUTE, 0);
		cal.set(GregorianCalendar.SECOND, 0);
		cal.set(GregorianCalendar.ZONE_OFFSET, 0);

		GregorianCalendar cal2 = new GregorianCalendar();
		cal2.set(GregorianCalendar.ZONE_OFFSET, 0);

		// DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, which is why Sunday is checked as
		// day 1.
		int day = cal2.get(GregorianCalendar.DAY_OF_WEEK);

		if (getUnixTime() < endDate) {
			if (day == 2) {
				if (activeTimes.getInt("monday") == 1) {
					addToTalkGroupsTimedActivationTimes(cal, tg, slot, start, stop);
				}
			}
			if (day == 3) {
				if (activeTimes.getInt("tuesday") == 1) {
					addToTalkGroupsTimedActivationTimes(cal, tg, slot, start, stop);
				}
			}
			if (day == 4) {
				if (activeTimes.getInt("wednesday") == 1) {
					addToTalkGroupsTimedActivationTimes(cal, tg, slot, start, stop);
				}
			}
			if (day == 5) {
				if (activeTimes.getInt("thursday") == 1) {
					addToTalkGroupsTimedActivationTimes(cal, tg, slot, start, stop);
				}
			}
			if (day == 6) {
				if (activeTimes.getInt("friday") == 1) {
					addToTalkGroupsTimedActivationTimes(cal, tg, slot, start, stop);
				}
			}
			if (day == 7) {
				if (activeTimes.getInt("saturday") == 1) {
					addToTalkGroupsTimedActivationTimes(cal, tg, slot, start, stop);
				}
			}
			if (day == 1) {
				if (activeTimes.getInt("sunday") == 1) {
					addToTalkGroupsTimedActivationTimes(cal, tg, slot, start, stop);
				}
			}
		}

		// Day names are joined with no separator, e.g.
		// "MonWedFri&#160;01:00&#160;-&#160;02:00&#160;UTC". The font tags only render because
		// sendInfoMessage wraps messages in html.
		String activeInfo = monday + tuesday + wednesday + thursday + friday + saturday + sunday + "&#160;"
				+ convertSecondsToHoursMinutes(start) + "&#160;-&#160;" + convertSecondsToHoursMinutes(stop)
				+ "&#160;UTC" + notYetValid + alreadyExpired;

		return activeInfo;
	}

	/**
	 * The window is midnight plus the offsets: with start 3600 and stop 7200, it runs from one to
	 * two hours after midnight. Milliseconds are dropped by the division.
	 */
	private void addToTalkGroupsTimedActivationTimes(GregorianCalendar cal, String tg, String slot, int start,
			int stop) {
		long unixTimedStartTime = cal.getTimeInMillis() / 1000 + start;
		long unixTimedStopTime = cal.getTimeInMillis() / 1000 + stop;
		TimedTalkGroups timedTalkGroup = new TimedTalkGroups(tg, slot, unixTimedStartTime, unixTimedStopTime);
		talkGroupsTimedActivationTimes.add(timedTalkGroup);
	}

	/**
	 * 3660 seconds gives "01:01". Hours are not wrapped at 24, so 90000 gives "25:00"; leftover
	 * seconds are dropped.
	 */
	public String convertSecondsToHoursMinutes(int s) {

		int hours = s / 3600;
		int minutes = (s - (hours * 3600)) / 60;

		String hoursString = hours + "";
		String minutesString = minutes + "";

		if (hours < 10) {
			hoursString = "0" + hoursString;
		}

		if (minutes < 10) {
			minutesString = "0" + minutesString;
		}

		return hoursString + ":" + minutesString;
	}

	private String getOwnTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		Date now = new Date();

		return formatter.format(now);
	}

	/**
	 * Inserts at row 0, so the newest message is on top, and counts it for the tooltip. Messages
	 * that already contain html tags end up nested inside a second html wrapper.
	 */
	public void sendInfoMessage(String message) {
		logEntries++;
		tableStatusMessages.setToolTipText("Log Entries: " + String.valueOf(logEntries));
		Vector<String> vector = createStatusDataVector(getLongDateFromUnixTime(getUnixTime()), message);
		tableStatusMessagesModel.insertRow(0, vector);
	}

	public static Vector<String> createStatusDataVector(String timestamp, String message) {
		Vector<String> vector = new Vector<String>();
		vector.add(timestamp);

		// The html wrapper lets messages use font colour tags in the table cell.
		vector.add("<html><body>" + message + "</body></html>");
		return vector;
	}

	/**
	 * Returns the time of day with milliseconds only; no date.
	 */
	public String getLocalDateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS");
		Date now = new Date();

		return formatter.format(now);
	}

	/**
	 * Any value containing "null" anywhere becomes empty, so "nullify" also gives ""; otherwise
	 * the trimmed text is returned.
	 */
	static String makeString(String string) {
		if (string.trim().contains("null"))
			return "";
		if (string.trim().length() == 0)
			return "";
		String value = string.trim();
		return value;
	}

	public void changeColorSettings() {
		System.out.println("Changed ");
	}

	/**
	 * Decoration can only change while the frame is not displayable, so it is disposed, switched
	 * and shown again.
	 */
	private void toggleScreenMode() {

		if (isUndecorated()) {
			setVisible(false);
			dispose();
			setUndecorated(false);
			setVisible(true);
		} else {
			setVisible(false);
			dispose();
			setUndecorated(true);
			setVisible(true);
		}
	}

	class KeyDispatcher implements KeyEventDispatcher {
		@Override
		public boolean dispatchKeyEvent(KeyEvent e) {
			// ESC arrives as a KEY_TYPED event whose character is 27, the value of VK_ESCAPE.
			if (e.getID() == KeyEvent.KEY_TYPED && e.getKeyChar() == KeyEvent.VK_ESCAPE) {

				Point p = getLocation();

				if (isMinimized) {
					isMinimized = false;

					// Restoring puts the panels back at their normal positions, shows the hidden
					// controls, brings back the title bar if it was removed, and uses the height
					// that matches hideInfos.
					panelTS1.setBounds(125, 46, panelTS1.getWidth(), panelTS1.getHeight());
					panelTS2.setBounds(473, 46, panelTS2.getWidth(), panelTS2.getHeight());
					setBounds((int) p.getX(), (int) p.getY(), 826, 573);

					// show all again
					comboBoxSelectRepeater.setVisible(true);
					lblMessagecounter.setVisible(true);
					lblTs1.setVisible(true);
					lblTs2.setVisible(true);
					lblTS1static.setVisible(true);
					lblTS1dynamic.setVisible(true);
					lblTS1timed.setVisible(true);
					lblTS1cluster.setVisible(true);
					lblTS2static.setVisible(true);
					lblTS2dynamic.setVisible(true);
					lblTS2timed.setVisible(true);
					lblTS2cluster.setVisible(true);
					lblStart.setVisible(true);
					lblStop.setVisible(true);
					if (config.getHideTitleBarInMinimizedMode().equals("1"))
						toggleScreenMode();

					if (hideInfos) {
						setBounds((int) p.getX(), (int) p.getY(), 826, 235);
					} else {
						setBounds((int) p.getX(), (int) p.getY(), 826, 573);
					}
				} else {
					isMinimized = true;

					// Minimizing moves both panels to the top edge. The frame becomes 696 by 104
					// pixels plus the title bar inset when the bar is kept, which stays under the
					// 200-pixel threshold in stayOnTop.
					panelTS1.setBounds(0, 0, panelTS1.getWidth(), panelTS1.getHeight());
					panelTS2.setBounds(348, 0, panelTS2.getWidth(), panelTS2.getHeight());
					setBounds((int) p.getX(), (int) p.getY(), panelTS1.getWidth() + panelTS2.getWidth(),
							panelTS1.getHeight()
									+ (config.getHideTitleBarInMinimizedMode().equals("0") ? getInsets().top : 0));

					// hide all but the timeslot panels
					comboBoxSelectRepeater.setVisible(false);
					lblMessagecounter.setVisible(false);
					lblTs1.setVisible(false);
					lblTs2.setVisible(false);
					lblTS1static.setVisible(false);
					lblTS1dynamic.setVisible(false);
					lblTS1timed.setVisible(false);
					lblTS1cluster.setVisible(false);
					lblTS2static.setVisible(false);
					lblTS2dynamic.setVisible(false);
					lblTS2timed.setVisible(false);
					lblTS2cluster.setVisible(false);
					lblStart.setVisible(false);
					lblStop.setVisible(false);
					if (config.getHideTitleBarInMinimizedMode().equals("1"))
						toggleScreenMode();

				}
				// Called after both changes because always-on-top depends on the new height.
				stayOnTop();
			}

			// False lets the key continue to normal dispatch.
			return false;
		}
	}

	/**
	 * Heights under 200 count as minimized and over 200 as standard, so the 235-pixel compact
	 * layout uses the standard setting.
	 */
	public void stayOnTop() {
		setAlwaysOnTop(false);

		if (config.getStayOnTopMinimized().equals("1") && getHeight() < 200) {
			setAlwaysOnTop(true);
		}

		if (config.getStayOnTopStandard().equals("1") && getHeight() > 200) {
			setAlwaysOnTop(true);
		}
	}

	/**
	 * Flips one hide flag per kind and slot. Hiding strikes the label through and enabling clears
	 * it, and each change is logged. Example: clicking TS1 Dynamic once sets hideTS1dynamic, so
	 * TS1 ignores dynamic talk groups until the next click.
	 */
	public void toggleKindOfTG(JLabel label, String kind, int slot) {

		if (slot == 1) {
			if (kind.equals("static")) {
				if (hideTS1static == true) {
					hideTS1static = false;
					setLabelFont(label, true);
					writeSystemLog(getLocalDateTime(), "Repeater",
							"Static TGs enabled for TS" + slot);
					sendInfoMessage("Static TGs enabled for TS" + slot);
				} else {
					hideTS1static = true;
					setLabelFont(label, false);
					writeSystemLog(getLocalDateTime(), "Repeater",
							"Static TGs disabled for TS" + slot);
					sendInfoMessage("Static TGs disabled for TS" + slot);
				}
			}
			if (kind.equals("dynamic")) {
				if (hideTS1dynamic == true) {
					hideTS1dynamic = false;
					setLabelFont(label, true);
					writeSystemLog(getLocalDateTime(), "Repeater",
							"Dynamic TGs enabled for TS" + slot);
					sendInfoMessage("Dynamic TGs enabled for TS" + slot);
				} else {
					hideTS1dynamic = true;
					setLabelFont(label, false);
					writeSystemLog(getLocalDateTime(), "Repeater",
							"Dynamic TGs disabled for TS" + slot);
					sendInfoMessage("Dynamic TGs disabled for TS" + slot);
				}
			}
			if (kind.equals("timed")) {
				if (hideTS1timed == true) {
					hideTS1timed = false;
					setLabelFont(label, true);
					writeSystemLog(getLocalDateTime(), "Repeater",
							"Timed TGs enabled for TS" + slot);
					sendInfoMessage("Timed TGs enabled for TS" + slot);
				} else {
					hideTS1timed = true;
					setLabelFont(label, false);
					writeSystemLog(getLocalDateTime(), "Repeater",
							"Timed TGs disabled for TS" + slot);
					sendInfoMessage("Timed TGs disabled for TS" + slot);
				}
			}
			if (kind.equals("cluster")) {
				if (hideTS1cluster == true) {
					hideTS1cluster = false;
					setLabelFont(label, true);
					writeSystemLog(getLocalDateTime(), "Repeater",
							"Local Cluster enabled for TS" + slot);
					sendInfoMessage("Local Cluster enabled for TS" + slot);
				} else {
					hideTS1cluster = true;
					setLabelFont(label, false);
					writeSystemLog(getLocalDateTime(), "Repeater",
							"Local Cluster disabled for TS" + slot);
					sendInfoMessage("Local Cluster disabled for TS" + slot);
				}
			}

		}

		if (slot == 2) {
			if (kind.equals("static")) {
				if (hideTS2static == true) {
					hideTS2static = false;
					setLabelFont(label, true);
					writeSystemLog(getLocalDateTime(), "Repeater",
							"Static TGs enabled for TS" + slot);
					sendInfoMessage("Static TGs enabled for TS" + slot);
				} else {
					hideTS2static = true;
					setLabelFont(label, false);
					writeSystemLog(getLocalDateTime(), "Repeater",
							"Static TGs disabled for TS" + slot);
					sendInfoMessage("Static TGs disabled for TS" + slot);
				}
			}
			if (kind.equals("dynamic")) {
				if (hideTS2dynamic == true) {
					hideTS2dynamic = false;
					setLabelFont(label, true);
					writeSystemLog(getLocalDateTime(), "Repeater",
							"Dynamic TGs enabled for TS" + slot);
					sendInfoMessage("Dynamic TGs enabled for TS" + slot);
				} else {
					hideTS2dynamic = true;
					setLabelFont(label, false);
					writeSystemLog(getLocalDateTime(), "Repeater",
							"Dynamic TGs disabled for TS" + slot);
					sendInfoMessage("Dynamic TGs disabled for TS" + slot);
				}
			}
			if (kind.equals("timed")) {
				if (hideTS2timed == true) {
					hideTS2timed = false;
					setLabelFont(label, true);
					writeSystemLog(getLocalDateTime(), "Repeater",
							"Timed TGs enabled for TS" + slot);
					sendInfoMessage("Timed TGs enabled for TS" + slot);
				} else {
					hideTS2timed = true;
					setLabelFont(label, false);
					writeSystemLog(getLocalDateTime(), "Repeater",
							"Timed TGs disabled for TS" + slot);
					sendInfoMessage("Timed TGs disabled for TS" + slot);
				}
			}
			if (kind.equals("cluster")) {
				if (hideTS2cluster == true) {
					hideTS2cluster = false;
					setLabelFont(label, true);
					writeSystemLog(getLocalDateTime(), "Repeater",
							"Local Cluster enabled for TS" + slot);
					sendInfoMessage("Local Cluster enabled for TS" + slot);
				} else {
					hideTS2cluster = true;
					setLabelFont(label, false);
					writeSystemLog(getLocalDateTime(), "Repeater",
							"Local Cluster disabled for TS" + slot);
					sendInfoMessage("Local Cluster disabled for TS" + slot);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void setLabelFont(JLabel label, boolean strike) {
		Font font = label.getFont();
		Map<TextAttribute, Boolean> attributes = (Map<TextAttribute, Boolean>) font.getAttributes();

		if (!strike) {
			attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);

		} else {
			attributes.put(TextAttribute.STRIKETHROUGH, false);
		}

		Font newFont = new Font(attributes);

		label.setFont(newFont);
	}

	public void changeLabelColor() {
		panelTS1.setBackground(config.getCurrentColorStandby());
		panelTS2.setBackground(config.getCurrentColorStandby());

	}

	public AvailableRepeater getAvailableRepeater() {
		return availableRepeater;
	}

	public void setAvailableRepeater(AvailableRepeater availableRepeater) {
		this.availableRepeater = availableRepeater;
	}
	
	/**
	 * Rebuilds the combo list from the own repeaters, without duplicates and sorted by callsign,
	 * keeping only id and callsign. It selects the preferred repeater when one is given. With no
	 * repeaters, a placeholder entry is added so a selection always exists.
	 */
	public void updateRepeaterSelectList() {
		if(listModelOwnRepeaters.getSize()>0)
			listModelOwnRepeaters.removeAllElements();
		List<Repeater> allRepeaters = ownRepeaterArrayList.stream()
				.distinct()
				.sorted(Comparator.comparing(Repeater::getCallsign))
				.collect(Collectors.toList());
		
		final Iterator<Repeater> i = allRepeaters.iterator();
		int indexcount = 0;
		int selectIndex = 0;
		while (i.hasNext()) {
			final Repeater entry = i.next();
			listModelOwnRepeaters.addElement(new Repeater(entry.getRepeaterid(), entry.getCallsign(), "", ""));
			if(entry.getCallsign().equals(getSelectThisRepeater(false))) {
				selectIndex = indexcount;
				System.out.println("StartRepeater: " + getSelectThisRepeater(false) + " - Index: " + selectIndex );
			}
			indexcount++;
		}
		if(listModelOwnRepeaters.getSize() == 0)
			comboBoxSelectRepeater.addItem(new Repeater("999999", "N0CALL","",""));
		// The index stays 0 when no callsign matched, so the first repeater is selected.
		if((comboBoxSelectRepeater.getModel().getSize() > selectIndex) && (getSelectThisRepeater(false).length()>0))
			comboBoxSelectRepeater.setSelectedIndex(selectIndex);
		
	}
	
	private void startTimerTask() {
		// The task runs once a second on the Timer's own thread, starting immediately; it advances
		// the running talk timers and then the watchdog.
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
	 * Every 20 ticks while enabled, the watchdog compares message counts. If messagecounter has
	 * not moved since the previous check (for example 512 both times), it starts a new Worker to
	 * reconnect; in either case it saves the count and restarts from 20.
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
				watchDogCounter = 20;
				watchDogMsgCounter = messagecounter;
			}
		}
	}

	public double getReceivedBytes() {
		return receivedBytes;
	}

	/**
	 * Adds rather than sets. Below 1048576 bytes the total shows in KB: 1536 bytes gives "1.50
	 * KB". Above it shows in MB: 2621440 bytes gives "2.500 MB", since the value is rounded to two
	 * decimals before the three-decimal format.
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
		// Replaces the Config made in the field initializer, then applies colours and fills the
		// repeater list.
		config = new Config(this);
		config.changeColorMode();
		updateRepeaterSelectList();
	}

	/**
	 * A configured autostart repeater wins when forFileCheck is false; in every other case the
	 * command-line value is returned.
	 */
	public String getSelectThisRepeater(boolean forFileCheck) {
		if(config!=null && config.getAutoStartSelectRepeater().length()>0 && forFileCheck)
			return selectThisRepeater;
		if(config!=null && config.getAutoStartSelectRepeater().length()>0 && !forFileCheck)
			return config.getAutoStartSelectRepeater();
		else
			return selectThisRepeater;
	}
	
	/**
	 * Applies the cross-platform or system look and feel as configured, then restyles this frame's
	 * existing components.
	 */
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

        SwingUtilities.updateComponentTreeUI(this);  
	}
	/**
	 * Connects to the broker named by a system property, or the default, and subscribes to the
	 * RepeaterReader topics and the broker's active-client count. The watchdog is turned on only
	 * after connect and both subscriptions succeed. Any failure is printed and leaves the watchdog
	 * as it was.
	 */
	private void mqttConnect() {
		String broker       = System.getProperty("repeaterreader.broker", "tcp://203.0.113.10:1883");
        // Adding the current millisecond makes each connection's client id unique, so a reconnect
        // does not collide with an old session.
        String clientId     = "RR-Client-V" + config.getRr_version() + "-" + String.valueOf(System.currentTimeMillis());
        MemoryPersistence persistence = new MemoryPersistence();
        
        try {
            mqttClient = new MqttClient(broker, clientId, persistence);            
            MqttConnectOptions connOpts = new MqttConnectOptions();
            
            // A clean session with automatic reconnect; the keep-alive is 60 s and the connection
            // timeout 180 s.
            connOpts.setCleanSession(true);
            connOpts.setAutomaticReconnect(true);
            connOpts.setKeepAliveInterval(60);
            connOpts.setConnectionTimeout(180);
            
            System.out.println("Connecting to broker: "+broker);
            // The callback is set before connect so no early message is missed. connectionLost
            // only logs; automatic reconnect handles recovery.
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
                	// Bytes are counted from the payload text plus the topic name before dispatch.
                	setReceivedBytes(m.toString().getBytes().length + t.getBytes().length);
                    String message = new String(m.getPayload());
                    // The wildcard subscription delivers every repeaterreader topic, but only
                    // these three names, plus the active-client count, are handled; others are
                    // counted and ignored.
                    try {
						if(t.equals("repeaterreader/lh"))
							writeServerMessage(message);
						if(t.equals("repeaterreader/gps"))
							writeServerLocationMessage(message);
						if(t.equals("repeaterreader/service"))
							handleServiceMessages(message);
						if(t.equals("$SYS/broker/clients/active"))
							handleConnectedUsersMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
                @Override public void deliveryComplete(IMqttDeliveryToken arg0) {} //Unused
            });
            mqttClient.connect(connOpts);
            // QoS 2 requests exactly-once delivery.
            mqttClient.subscribe("repeaterreader/#", 2); //maximum QoS of 2
            mqttClient.subscribe("$SYS/broker/clients/active", 2); //maximum QoS of 2
            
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
	
	/**
	 * html.disable stops the label from rendering the payload as HTML, and the log copy is
	 * escaped.
	 */
	private void handleConnectedUsersMessage(String message) throws JSONException {
		if(message == null) return;
		labelRRConnectedUser.putClientProperty("html.disable", Boolean.TRUE);
		labelRRConnectedUser.setText(message);
		sendInfoMessage("User connected to the RepeaterReader Server: " + escapeHtml(message));
	}

	/**
	 * Escapes the five HTML-special characters, so "<b>" becomes "&lt;b&gt;". Null gives an empty
	 * string.
	 */
	private static String escapeHtml(String text) {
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

	/**
	 * Logs a service event. STOP and LOST are shown in red; START is shown in green and also
	 * starts a new connection through a Worker.
	 */
	private void handleServiceMessages(String message) throws JSONException {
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
		if(event.equals("START")) {
			html = "<html><body><font color=\"green\"><b>" + eventText + "</b> - " + messageText + "</font></body></html>";
			new Worker().execute();
		}
		sendInfoMessage(html);
	}
	
	/**
	 * Downloads the call list into a new list and swaps it in only at the end, so lookups use the
	 * old list until the download finishes. If the stream cannot be opened, the old list stays and
	 * the method returns early.
	 */
	private String downloadCallList() {
		System.out.println("downloadCallList start: " + getUnixTime());
		writeSystemLog(getLocalDateTime(),"System","Start downloading the Call List");
		sendInfoMessage("Start downloading the Call List");
		ArrayList<User> arrayListCalls = new ArrayList<>();
		URL url = null;
		boolean useHAMdmr = config.isUseHamdmrDatabase();
		try {
			// Both branches use the same source and set useHAMdmr, so every line is parsed with
			// the semicolon format.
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
			// nothing to read: the call list read before stays
			return null;
		}
		try {
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				if(useHAMdmr) {
					// The limit -1 keeps trailing empty fields, so a line ending in ";" still has
					// four fields. A line with fewer than four fields throws
					// ArrayIndexOutOfBoundsException, which ends the download task.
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
	 * Returns the call list entry for a DMR id, or a "New User" placeholder whose callsign is the
	 * id. With forceUpdate, cached entries are removed and the user API is asked. A FAIL result is
	 * stored as "Not Found" with the id as callsign, so repeated lookups stop. An exception
	 * returns the placeholder without storing anything.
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
					// Removing while iterating is allowed here because the loop walks the filtered
					// copy, not arrayListCalls.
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
	/**
	 * Only sessions longer than four seconds reach the global last-heard list, which leaves out
	 * short key-ups.
	 */
	private void globalLastHeardList(Session userSession) {
		if(userSession.getsStop()-userSession.getsStart() > 4) {
			globalLastHeardArrayList.add(userSession);
			updateGlobalLastHeardInfo();
		}
	}

	/**
	 * Sorts by stop time, newest first, and writes up to ten lines in the form "TG n (Ns)", or
	 * "REF n" for TG 9 with a reflector. It leaves out TG 8, 2, 9990, 4000 and 5000, TG 9 without
	 * a reflector, and talk groups longer than five characters; counted entries past the tenth are
	 * removed.
	 */
	private void updateGlobalLastHeardInfo() {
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
				globalLastHeardArrayList.remove(entry);
			}
			i2++;
		}
		textAreaGlobalLastHeard.setText(output);
	}
	
	/**
	 * On stop, the open session is found by id, given its stop time, pushed to the global list and
	 * removed. If no start was seen, a fresh session with start equal to stop (duration 0) is
	 * returned. On start, a new session with talk group and reflector is stored.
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
	 * Linear search; an empty string means the number is unknown.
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
	
	/**
	 * Clears the names first, so a failed or invalid download leaves the list empty. The reply's
	 * brackets are stripped and the object is read as number-to-name pairs, one TalkGroup per key.
	 */
	private void downloadTalkGroups() throws IOException, JSONException {
		arrayListTalkGroups.clear();
		URL requestUrl = new URL("http://api.brandmeister.network/v1.0/groups/");
		HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Content-Type","application/json");
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestMethod("GET");
		connection.setUseCaches(false);
		connection.setReadTimeout(4000);
		StringBuilder sbContent = new StringBuilder();
		int HttpResult = connection.getResponseCode();
		String line = null;
		JSONObject obj = null;
		if (HttpResult == HttpURLConnection.HTTP_OK) {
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
			
			// Every square bracket is removed, including any inside names, before the text is
			// parsed as one object.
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
	 * Returns the parsed object, or null after printing the text when it is not valid JSON.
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
