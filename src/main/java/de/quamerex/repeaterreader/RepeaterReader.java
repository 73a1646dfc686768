package de.quamerex.repeaterreader;

import java.awt.EventQueue;
import java.awt.Point;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;
import org.eclipse.paho.client.mqttv3.MqttClient;

public class RepeaterReader extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JPanel panelTopRight;
	private JPanel panelTopLeft;
	private JPanel panelLeft;
	private JLabel lblNewLabel;
	private JLabel lblTx;
	private JLabel lblRx;
	private JLabel repeaterInfoLabel;
	private JLabel lastUpdatedLabel;
	private JLabel lblRepeaterDmrid;
	private JLabel lblShiftDesc;
	private JLabel lblColorCodeDesc;
	private JLabel lblTimeout;	
	private JLabel lblViewRepeaterPage;	
	private JLabel lblLastHeardList;
	private JLabel lblTX;
	private JLabel lblRX;
	private JLabel lblShift;
	private JLabel lblColorCode;
	private JLabel lblNewLabel_1;
	private JLabel lblLocation;
	private JLabel lblLATLONG;
	private JLabel lblReflectorTimeOut;
	
	/**
	 * Plays one sound off the event thread. The checked exceptions from playback are printed and
	 * swallowed, so a failed sound never reaches the caller, and the result is always null.
	 */
	public class SoundWorker extends SwingWorker<String, String> {
		
		    private String soundFor="";
		    
		    /**
		     * The empty default of soundFor is always replaced here, so play receives whatever the
		     * caller passed.
		     */
		    public SoundWorker(String soundFor) {
		    	this.soundFor = soundFor;
		    }
		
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
	
	public class TelegramWorker extends SwingWorker<Void, String> {
		
	
		    @Override
			protected Void doInBackground() throws Exception {			
		    	// Polls for updates every 2000 ms until the worker is cancelled. cancel(true)
		    	// interrupts the sleep and the InterruptedException ends the loop at once.
		    	// cancel(false) stops it only after the current sleep. An exception from
		    	// telegramGetUpdates also ends polling, and it surfaces only through get().
		    	while(!this.isCancelled()) {
		    		telegramBot.telegramGetUpdates();
		    		Thread.sleep(2000);
		    	}
				return null;
			}
		    
		    
	}
	
	
	
	/**
	 * Runs websocketLastHeardStart on a background thread so the event thread is not blocked while
	 * it runs.
	 */
	public class Worker extends SwingWorker<String, String> {
		
	    

	    @Override
		protected String doInBackground() throws Exception {			

			websocketLastHeardStart();
			
			return null;
		}
	
}
	
	
	
	public class WorkerLocation extends SwingWorker<String, String> {

		@Override
		protected String doInBackground() throws Exception {
			return null;
		}
		
	}
	

	private String selectThisRepeater = "";
	private SocketIoLocation clientLocation = null;
	private HoseLineSocketIO hoseLineSocketIO = null;
	
	private StreamConverter streamConverter = new StreamConverter();
	
	
	private JPanel panelTS2;
	private JLabel lblTG2;
	private JLabel lblCall2;
	private JLabel lblName2;
	private JPanel panelTS1;
	private JLabel lblTG1;
	private JLabel lblCall1;
	private JLabel lblName1;
	private JLabel lblRSSI1;
	private JLabel lblRSSI2;
	
	
	private ArrayList<TimedTalkGroups> talkGroupsTimedActivationTimes = new ArrayList<TimedTalkGroups>();
	private ArrayList<String> talkGroupsTS1static = new ArrayList<String>();
	private ArrayList<String> talkGroupsTS1dynamic = new ArrayList<String>();
	private ArrayList<String> talkGroupsTS1timed = new ArrayList<String>();
	private ArrayList<String> talkGroupsTS2static = new ArrayList<String>();
	private ArrayList<String> talkGroupsTS2dynamic = new ArrayList<String>();
	private ArrayList<String> talkGroupsTS2timed = new ArrayList<String>();
	
	public ArrayList<Friends> myFriendsArrayList = new ArrayList<Friends>();
	public ArrayList<GpsData> gpsDataArrayList = new ArrayList<GpsData>();
	public ArrayList<Log> logArrayList = new ArrayList<Log>();
	private ArrayList<User> arrayListCalls = new ArrayList<User>();
	
	private String activeReflector = "";
	private String defaultReflector = "";
	private JLabel lblRepeater1;
	private JLabel lblRepeater2;
	
	
	private JLabel lblMessagecounter;
	private int messagecounter = 0;
	private int messagecounterLocation = 0;

	private JLabel testlabel;
	private JLabel testlabel2;
	private JSeparator separator;
	
	
	
	
	

	
	private DV4Mini dv4Mini = null;
	private AvailableRepeater availableRepeater = null;
	
	
	public ArrayList<Repeater> repeaterArrayList = new ArrayList<Repeater>();
	public ArrayList<Repeater> ownRepeaterArrayList = new ArrayList<Repeater>();
	public ArrayList<Cluster> clusterArrayList = new ArrayList<Cluster>();
	
	
	private ArrayList<Session> sessionArrayList  = new ArrayList<Session>();
	private ArrayList<Session> globalLastHeardArrayList  = new ArrayList<Session>();
	
	/**
	 * Static, so the value is shared by every RepeaterReader instance in the JVM.
	 */
	public static  boolean isMinimized = false;
	private JLabel labelDMRid1;
	private JLabel labelDMRid2;
	private JLabel lblMenue;
	private JComboBox<Repeater> comboBoxSelectRepeater =  new JComboBox<Repeater>();
	
	private DefaultComboBoxModel<Repeater> listModelOwnRepeaters = new DefaultComboBoxModel<Repeater>();
	
	
	/**
	 * Field initializers run in source order before the constructor body. Config, Kodi, LaMetric,
	 * TelegramBot and Sound therefore receive this frame before any of its components are created.
	 */
	public Config config = new Config(this);
	
	public Kodi kodi = new Kodi(this);
	
	public LaMetric lametric = new LaMetric(this);
	
	private Point point = new Point();
	
	
	
	public TelegramBot telegramBot = new TelegramBot(this);
	
	
	
	
	
	
	private JLabel label_1;
	private JLabel lblStart;
	private JLabel lblStop;
	public JTextField textField_1;
	private JButton btnNewButton;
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
	
	private boolean hideTS1static = false;
	private boolean hideTS1dynamic = false;
	private boolean hideTS1timed = false;
	private boolean hideTS1cluster = false;
	
	private boolean hideTS2static = false;
	private boolean hideTS2dynamic = false;
	private boolean hideTS2timed = false;
	private boolean hideTS2cluster = false;
	
	private String lastSourceIdTS1 = "";
	private String lastSourceIdTS2 = "";
	
	private int lastSourceTimeTS1 = 0;
	private int lastSourceTimeTS2 = 0;
	private int timeoutCheck = 0;	
	
	
	
	private JLabel label_3;
	private JLabel label_4;
	private JLabel lblMsgCounterGps;
	private JLabel lblGpsMonitoring;
	
	
	public DistanceCalculation distanceCalculation = new DistanceCalculation();
	public String repeaterLAT = "";
	public String repeaterLONG = "";
	
	private String activeDmrID = "";
	private JLabel lblLastUpdated;
	private JTable tableLocations;
	private DefaultTableModel model;
	private DefaultTableModel tableStatusMessagesModel;
	private JScrollPane scrollPaneLocations;
	private JSeparator separator_2;
	private JLabel lblReferenzPoint;
	private JRadioButton rdbtnReferenzPointNone;
	private JRadioButton rdbtnReferenzPointRepeater;
	private JRadioButton rdbtnReferenzPointOwnPosition;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JButton btnClearList;
	
	private boolean firstRedData = false;
	private double receivedBytes = 0;
	
	private JLabel labelReceivedBytes;	
	/**
	 * Always at least one integer digit and exactly two decimals, e.g. 0.5 gives "0.50" and
	 * 1234.567 gives "1234.57". DecimalFormat is not synchronized, so share these instances across
	 * threads only with outside locking.
	 */
	private DecimalFormat df2 = new DecimalFormat("#0.00");
	/**
	 * Same as df2 but with three decimals, e.g. 0.5 gives "0.500".
	 */
	private DecimalFormat df3 = new DecimalFormat("#0.000");
	private JTextField textFieldMaxRange;
	private JButton btnSetMaxRange;
	private int maxRange = 0;
	private JLabel lblKm;
	private JLabel label_2;
	private JLabel label_5;
	private JLabel lblNewLabel_3;
	private boolean hideInfos = false;
	private JLabel lblNewLabel_4;
	public JLabel labelTalkTimerTS1;
	/**
	 * new Timer() starts a non-daemon thread, which keeps the JVM alive until the timer is
	 * cancelled.
	 */
	final Timer timerTS12 = new Timer();
	final TalkTimer talkTimerTS1 = new TalkTimer(this, 1);
	final TalkTimer talkTimerTS2 = new TalkTimer(this, 2);
	private TimerTask timerTask;
	public JLabel labelTalkTimerTS2;
	
	private JTable tableStatusMessages;	
	private JScrollPane scrollPaneStatusMessages;
	private int logEntries = 0;
	private Sound sound = new Sound(this);
	
	private JToggleButton tglbtnShowOnlyFriends;
	private JLabel lblHhhhh;
	private JToggleButton toggleButtonFriendsPlaySound;
	private JLabel lblPlaySound;
	private JToggleButton toggleButtonFriendsTS1;
	private JLabel lblPlaySound_1;
	private JLabel lblFriends;
	private JLabel lblAll;
	private JToggleButton toggleButtonFriendsTS2;
	private JToggleButton toggleButtonAllTS2;
	private JToggleButton toggleButtonAllTS1;
	private JLabel lblTs1Sound;
	private JLabel lblTs2Sound;
	private JPanel panelSound;
	private JLabel lblAlertSound;
	private JLabel lblNewLabel_5;
	protected boolean logWindowIsOpen = false;
	private int qsoNumber = 0;
	private int gpsNumber = 0;
	private int systemMessageNumber = 0;
	
	
	private int hangTimeTS1 = 0;
	private String hangTimeTS1TG = "";
	private int hangTimeTS2 = 0;
	private String hangTimeTS2TG = "";
	
	private JLabel lblTelegram;
	
	
	private int telegramInVoiceTime;
	
	/**
	 * A SwingWorker executes only once, so restarting polling after a cancel needs a new
	 * TelegramWorker instance.
	 */
	public TelegramWorker myWorker = new TelegramWorker();
	private JLabel labelTelegramMessageCounter;
	private JLabel label_7;
	private JLabel labelTelegramStop;
	private JLabel labelTelegramStart;
	private boolean startUpDone = false;
	
	private boolean dynamicResetTS1 = false;
	private boolean dynamicResetTS2 = false;

	private MqttClient mqttClient = null;
	
	/**
	 * At most three submitted tasks run at once, and further ones queue. Its threads are
	 * non-daemon and keep the JVM alive until the executor is shut down.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	
	
	private JTextArea textAreaGlobalLastHeard;
	private JLabel lblGlobalLastheard;
	private int watchDogCounter = 20;
	private boolean useWatchDog = false;
	private int watchDogMsgCounter = 0;
	private JButton btnClearLogList;
	private JButton btnOpenExtendedLog;
	private JButton btnViewChart;
	private boolean chartWindowIsOpen = false;
	private boolean sysopWindowIsOpen = false;
	private ChartView chartWindow = null;
	private SysOpFrame sysopWindow = null;
	private JButton btnSysop;
	private String currentActiveTimeSlot = "";
	
	private ArrayList<TalkGroup> arrayListTalkGroups = new ArrayList<TalkGroup>();
	
	private JButton btnDonation;
	private JLabel lblConnected;
	private JLabel labelRRConnectedUser;
	
	/**
	 * Launch the application.
	 */
	public static void main(final String[] args) {
		
		// All start-up work runs on the Swing event thread. Any exception from building the frame
		// is only printed, so start-up failures show up on the console alone.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					final RepeaterReader frame = new RepeaterReader();
					frame.setVisible(true);
					// The frame is shown and then hidden at once, so it is not visible when main
					// returns.
					frame.setVisible(false);
					// Only exactly one argument selects a repeater, and it is trimmed first. No
					// arguments or two or more fall back to an empty selection.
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

	


}
