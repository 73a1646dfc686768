package de.quamerex.repeaterreader;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableModel;
import org.json.JSONException;

/**
 * The main window. It shows two time-slot panels for TS1 and TS2, repeater details, a GPS location
 * table and a short log table, all on a null layout. Settings are restored from config in
 * windowOpened and written back in windowClosing.
 */
public class RepeaterReader extends JFrame {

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
	public JLabel labelTalkTimerTS2;
	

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
	private JLabel lblRepeater1;
	private JLabel lblRepeater2;
	

	private JLabel lblMessagecounter;
	private JLabel testlabel;
	private JLabel testlabel2;
	private JSeparator separator;
	private DV4Mini dv4Mini = null;
	private JLabel labelDMRid1;
	private JLabel labelDMRid2;
	
	private JLabel lblMenue;

	private JComboBox<Repeater> comboBoxSelectRepeater = new JComboBox<Repeater>();
	private DefaultComboBoxModel<Repeater> listModelOwnRepeaters = new DefaultComboBoxModel<Repeater>();
	
	/**
	 * Built in a field initializer, so Config receives this frame before the constructor body has
	 * created any component. Every label, panel and button of the frame is still null at that
	 * point.
	 */
	public Config config = new Config(this);
	private Point point = new Point();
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
	private JLabel label_3;
	private JLabel label_4;
	private JLabel lblMsgCounterGps;
	private JLabel lblGpsMonitoring;
	private String activeDmrID ="";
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
	private JLabel labelReceivedBytes;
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
	 * Its tasks run on a thread of the timer's own. The timer is cancelled in windowClosing, and a
	 * cancelled timer cannot be used again.
	 */
	final Timer timerTS12 = new Timer();
	private JTable tableStatusMessages;
	private JScrollPane scrollPaneStatusMessages;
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
	private JLabel lblTelegram;
	private JLabel labelTelegramMessageCounter;
	private JLabel label_7;
	private JLabel labelTelegramStop;
	private JLabel labelTelegramStart;
	/**
	 * Stays false until windowOpened has restored the settings. The combo box listener checks it,
	 * so selection changes made while the model is filled during startup do not trigger
	 * setActiveDmrId or readData.
	 */
	private boolean startUpDone = false;
	
	/**
	 * Three threads for background jobs such as the call list download. shutdown in windowClosing
	 * rejects new tasks but does not interrupt running ones.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private JTextArea textAreaGlobalLastHeard;
	private JLabel lblGlobalLastheard;
	private JButton btnClearLogList;
	private JButton btnOpenExtendedLog;
	private JButton btnViewChart;
	private JButton btnSysop;
	private JButton btnDonation;

	/**
	 * Create the frame.
	 */
	@SuppressWarnings("serial") 
	public RepeaterReader() {
	    
		
		// Shutdown order: end both websocket connections, stop the timer and the pool, then
		// persist window position and GPS settings. Whatever is stored here is read back in
		// windowOpened, so the two places must use the same setters, getters and codes.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
			    websocketLastHeardEnd();  //end Websocket Connetion
			    websocketLocationEnd();
				timerTS12.cancel();
				executor.shutdown();
				
				// Write Settings to Config File
				Point p = getLocation();
				// The position is stored as the text of whole pixels. For example, a frame at
				// (340.0, 120.0) is saved as "340" and "120".
				config.setAutoStartWindowX(String.valueOf((int)p.getX()));
				config.setAutoStartWindowY(String.valueOf((int)p.getY()));
				config.setGpsMainPageMaxRange(maxRange);
				
				config.setGpsMainPageSoundFriends(toggleButtonFriendsPlaySound.isSelected());
				config.setGpsMainPageShowFriends(tglbtnShowOnlyFriends.isSelected());
				// Reference point codes are 0 none, 1 repeater and 2 own position, and
				// windowOpened maps them back the same way. The ButtonGroup and the default
				// selection of "none" keep one button selected, so one of the three codes is
				// written.
				if(rdbtnReferenzPointNone.isSelected()) {config.setGpsMainPageReference(0);}
				if(rdbtnReferenzPointRepeater.isSelected()) {config.setGpsMainPageReference(1);}
				if(rdbtnReferenzPointOwnPosition.isSelected()) {config.setGpsMainPageReference(2);}
				
				// A failed save is only printed. The window still closes, and the changed settings
				// are lost.
				try {
					config.saveToFile();
				} catch (IOException ee) {
					ee.printStackTrace();
				}
				
			}
			@Override
			public void windowOpened(WindowEvent event) {
				
				// Settings are restored here rather than in the constructor, so every component
				// they touch already exists. The toggles are only ever switched on, because they
				// start unselected. A reference code other than 0, 1 or 2 leaves the default
				// "none" selected.
				maxRange = config.getGpsMainPageMaxRange();
				textFieldMaxRange.setText(String.valueOf(maxRange));
				if(config.isGpsMainPageSoundFriends()) 	{toggleButtonFriendsPlaySound.setSelected(true);}
				if(config.isGpsMainPageShowFriends()) 	{tglbtnShowOnlyFriends.setSelected(true);}
				if(config.getGpsMainPageReference()==0) {rdbtnReferenzPointNone.setSelected(true);}
				if(config.getGpsMainPageReference()==1) {rdbtnReferenzPointRepeater.setSelected(true);}
				if(config.getGpsMainPageReference()==2) {rdbtnReferenzPointOwnPosition.setSelected(true);}
	
				String newVersionAvailable="";
				// This runs on the event dispatch thread, so the window neither repaints nor
				// responds until the check returns. An IOException becomes the displayed text and
				// does not stop startup.
				try {
					newVersionAvailable = config.checkForNewVersion();
				} catch (IOException e) {
					newVersionAvailable="Error: Failed to get the new version";
				}
				
				writeSystemLog (getLocalDateTime(), "System", "Check for a new version - current version: " + config.getRr_version() + " - New version: " + newVersionAvailable );
				sendInfoMessage("<html><body>Check for a new version --> <b>" + newVersionAvailable + "</b> (current version: <b>"+ config.getRr_version() +"</b>)</body></html>");
						
				changeLAF();
				setVisible(true);
				setWindowMode();
				
				// Set before setActiveDmrId and readData, so that from here on a new repeater
				// choice in the combo box reloads the data.
				startUpDone = true;
				
				// Same order as in the combo box listener: the active ID is set first, then
				// readData runs.
				setActiveDmrId();
					
				//load the call list in a separate thread
				executor.submit(() -> {
					downloadCallList(); 
				});
								
				//Get all available TalkGroups
				try {
					// Failures in these two steps are only printed. Startup continues with the
					// timer and the autostart checks.
					downloadTalkGroups();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			
				try {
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
				int manyDismissDelay = ToolTipManager.sharedInstance().getDismissDelay();
				manyDismissDelay = Integer.MAX_VALUE;
				// The shared ToolTipManager applies to every component in the application. With
				// Integer.MAX_VALUE a tooltip stays until the pointer leaves its component.
				ToolTipManager.sharedInstance().setDismissDelay(manyDismissDelay);

				
			}
		});
		
	  
	    
		// Dragging anywhere on the frame's own surface moves the window. Pressing stores the
		// pointer offset inside the frame. Right-button presses carry the meta flag in AWT and are
		// ignored, both here and while dragging.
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
		            // The new location is the old one plus the pointer's movement since the press.
		            // Example: with the frame at (100, 100), pressed at (50, 10) and dragged to
		            // (60, 15), the frame moves to (110, 105). The pointer is then at (50, 10)
		            // within the frame again, so the next drag event continues from there.
		            setLocation(p.x + e.getX() - point.x, p.y + e.getY() - point.y);
	    		}
	        }
	    });
	    
	   
	    //Read AutoLink Reflectors

	    dv4Mini = new DV4Mini(this);
	    // The reflector database is read before any component exists. A failure is only printed,
	    // and the frame is still built. The fallback-mode flag is checked at the end of the
	    // constructor, once messages can be shown.
	    try {
			dv4Mini.readReflectorDB();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	    

	    
		
		// Receives the frame before any of the components below are created.
		setAvailableRepeater(new AvailableRepeater(this));
		GraphicsEnvironment ge =
            GraphicsEnvironment.getLocalGraphicsEnvironment();
        ge.getDefaultScreenDevice();
	
		setIconImage(Toolkit.getDefaultToolkit().getImage(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/clock_32.png")));
		// The layout is absolute, so the frame is fixed in size. 826 x 573 is the full view. The
		// header toggle shrinks the height to 235 and restores 573, and those values must stay in
		// step with this one.
		setResizable(false);
		setTitle("Repeater Reader by N0CALL");
		// With EXIT_ON_CLOSE, JFrame notifies the window listeners before it exits the JVM. That
		// is why windowClosing still gets to end the websockets and write the config file.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 826, 573);
		
		//Set Intercept keyboard Envents
		KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
	    // The dispatcher is registered with the current KeyboardFocusManager. It sees key events
	    // for the whole application before the focused component does.
	    manager.addKeyEventDispatcher(new KeyDispatcher());
	    
	    //Set ToggleButton Color
	    UIManager.put("ToggleButton.select",new Color(34,45,50));

		
		
		
		contentPane = new JPanel();
		contentPane.setBackground(new Color(236, 240, 245));
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// Null layout: every component below is placed with setBounds in pixels, and nothing moves
		// or resizes with the frame.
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
				// activeDmrID is read at click time, so the link follows the repeater chosen last
				// through setActiveDmrId.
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
				// Uses the same activeDmrID, read at click time, with "$" appended to it.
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
		
		lblNewLabel_1 = new JLabel("Location:");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblNewLabel_1.setBounds(580, 227, 67, 14);
		contentPane.add(lblNewLabel_1);
		
		lblLocation = new JLabel("In the middle of nowhere");
		lblLocation.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblLocation.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblLocation.setOpaque(true);
		lblLocation.setBackground(Color.WHITE);
		lblLocation.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				try {
					// The label text may contain spaces and commas, so it is URL-encoded before it
					// becomes the query. Every JVM supports UTF-8, so the catch is not expected to
					// run.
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
					// Same encoding for the coordinate text; for example, the space between
					// latitude and longitude becomes "+".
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
		
		testlabel = new JLabel("");
		testlabel.setVerticalAlignment(SwingConstants.TOP);
		testlabel.setBounds(126, 150, 347, 56);
		contentPane.add(testlabel);
		
		testlabel2 = new JLabel("");
		testlabel2.setVerticalAlignment(SwingConstants.TOP);
		testlabel2.setBounds(473, 150, 348, 56);
		contentPane.add(testlabel2);
		
		
		panelTS2 = new JPanel();
		// The left border width is 0 because panelTS1 (x 125, width 348) ends at x 473, where this
		// panel starts. Its right edge already draws the shared line.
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
		
		lblNewLabel_3 = new JLabel("");
		lblNewLabel_3.setBounds(640, 11, 24, 16);
		panelTopRight.add(lblNewLabel_3);
		lblNewLabel_3.setToolTipText("Hide / Show Info and GPS Part");
		lblNewLabel_3.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				Point p = getLocation();
				// Keeps the current x and y so the window does not jump, and changes only the
				// height. 235 leaves the header and both time-slot panels, while 573 brings back
				// the info, GPS and log part. The icon shows plus while collapsed and minus while
				// expanded, and hideInfos must always match the current height.
				if(hideInfos == false) {
					hideInfos = true;
					setBounds((int)p.getX(),(int)p.getY(),826, 235);
					lblNewLabel_3.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477138_bullet_toggle_plus.png")));
				}else {
					hideInfos = false;
					setBounds((int)p.getX(),(int)p.getY(),826, 573);
					lblNewLabel_3.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477186_bullet_toggle_minus.png")));
				}
			}
		});
		lblNewLabel_3.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblNewLabel_3.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477186_bullet_toggle_minus.png")));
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
		
		// The popup list takes the width of the combo box. The box is therefore widened to 300
		// just before the popup opens and set back to 90 afterwards, matching setBounds below.
		// While wide, the box itself is clipped by panelLeft, which is 126 pixels wide.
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
				// Does nothing while the model is empty, so an action fired then never reaches
				// readData. Every event before startup is done is skipped as well.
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
		// Width 90 ends at x 100, before the refresh icon at x 105. The popup listener restores
		// exactly this width.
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
		
		
		lblRepeaterDmrid = new JLabel("Select Repeater");
		lblRepeaterDmrid.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblRepeaterDmrid.setForeground(Color.WHITE);
		lblRepeaterDmrid.setBounds(10, 11, 105, 14);
		panelLeft.add(lblRepeaterDmrid);
		
		label_1 = new JLabel("");
		label_1.setToolTipText("Read / Refresh Repeater data");
		label_1.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		label_1.addMouseListener(new MouseAdapter() {
			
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
		label_1.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/arrow-refresh-3-icon.png")));
		label_1.setBounds(105, 30, 16, 20);
		panelLeft.add(label_1);
		
		lblStart = new JLabel("");
		lblStart.setToolTipText("Start Monitoring");
		lblStart.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblStart.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				sendInfoMessage("Start clicked (Repeater)");
				writeSystemLog (getLocalDateTime(), "Repeater", "Start Button clicked");
				System.out.println("Start clicked");
				// A new Worker is created on every click and on autostart.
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
				// Ends only the last-heard websocket. The location websocket is ended separately,
				// by the GPS stop control or on close.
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
		// Default selection, kept unless windowOpened restores code 1 or 2.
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
		
		label_2 = new JLabel("");
		label_2.setToolTipText("");
		label_2.setOpaque(true);

		label_2.setHorizontalAlignment(SwingConstants.RIGHT);
		label_2.setForeground(Color.WHITE);
		label_2.setFont(new Font("Tahoma", Font.BOLD, 11));
		label_2.setBackground(new Color(0, 75, 124));
		label_2.setBounds(0, 61, 59, 16);
		panelLeft.add(label_2);
		
		label_5 = new JLabel("");
		label_5.setToolTipText("");
		label_5.setOpaque(true);
		label_5.setHorizontalAlignment(SwingConstants.RIGHT);
		label_5.setForeground(Color.WHITE);
		label_5.setFont(new Font("Tahoma", Font.BOLD, 11));
		label_5.setBackground(new Color(0, 75, 124));
		label_5.setBounds(0, 299, 59, 16);
		panelLeft.add(label_5);
		
		lblNewLabel_4 = new JLabel("");
		lblNewLabel_4.setToolTipText("Click here to open the API settings");
		lblNewLabel_4.addMouseListener(new MouseAdapter() {
		
			@Override
			public void mouseClicked(MouseEvent e) {

				openApiFrame();
			}
		});
		lblNewLabel_4.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblNewLabel_4.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489478772_network_ip.png")));
		lblNewLabel_4.setBounds(10, 489, 16, 16);
		panelLeft.add(lblNewLabel_4);
		
		panelSound = new JPanel();
		// The alert panel and the filler strip lblNewLabel_5 are shown and hidden together:
		// lblAlertSound shows both, and lblPlaySound_1 hides both. The strip fills y 77 to 88,
		// between the counter row (61 + 16) and this panel.
		panelSound.setVisible(false);
		panelSound.setBackground(new Color(0, 75, 124));
		panelSound.setBounds(0, 88, 125, 53);
		// Added before lblAlertSound, which sits at the same y of 88. A component added earlier
		// paints on top, so the visible panel covers that label, and hiding the panel reveals the
		// label again.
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
		
		lblPlaySound_1 = new JLabel("Alert");
		lblPlaySound_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblPlaySound_1.setIconTextGap(2);
		lblPlaySound_1.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477193_bullet_toggle_minus.png")));
		lblPlaySound_1.addMouseListener(new MouseAdapter() {
	
			@Override
			public void mouseClicked(MouseEvent e) {
				panelSound.setVisible(false);
				lblNewLabel_5.setVisible(false);
			}
		});
		lblPlaySound_1.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblPlaySound_1.setBounds(0, 0, 60, 14);
		panelSound.add(lblPlaySound_1);
		lblPlaySound_1.setForeground(Color.WHITE);
		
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
		lblAlertSound.addMouseListener(new MouseAdapter() {
	
			@Override
			public void mouseClicked(MouseEvent e) {
				panelSound.setVisible(true);
				lblNewLabel_5.setVisible(true);
				
			}
		});
		lblAlertSound.setForeground(Color.WHITE);
		
		lblNewLabel_5 = new JLabel("");
		lblNewLabel_5.setVisible(false);
		lblNewLabel_5.setOpaque(true);
		lblNewLabel_5.setBackground(new Color(0, 75, 124));
		lblNewLabel_5.setBounds(0, 77, 125, 11);
		panelLeft.add(lblNewLabel_5);
		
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
		
		label_7 = new JLabel("");
		label_7.setToolTipText("");
		label_7.setOpaque(true);
		label_7.setHorizontalAlignment(SwingConstants.RIGHT);
		label_7.setForeground(Color.WHITE);
		label_7.setFont(new Font("Tahoma", Font.BOLD, 11));
		label_7.setBackground(new Color(0, 75, 124));
		label_7.setBounds(0, 438, 59, 16);
		panelLeft.add(label_7);
		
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
		
		lblNewLabel = new JLabel("BrandMeister");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblNewLabel.setForeground(Color.WHITE);
		lblNewLabel.setBounds(10, 11, 105, 14);
		panelTopLeft.add(lblNewLabel);
		
		
		lblTS1static = new JLabel("Static");
		lblTS1static.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblTS1static.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				
				// toggleKindOfTG gets the clicked label, the kind as one of "static", "dynamic",
				// "timed" or "cluster", and the time slot 1 or 2. The TS2 row below passes the
				// same strings with slot 2, and both rows use the same color per kind.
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
		// Starts at x 125 like panelTS1. Its one-pixel left border continues that panel's outline
		// up through the header row.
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
	       
	    String[] titles = {"Time", "Call","SSID", "Distance", "Azimuth", "Speed", "Course", "Altitude"};
	    // Cells are read-only; rows change only through the model.
	    model = new DefaultTableModel(titles, 0)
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
		
		tableLocations = new JTable(model);
		tableLocations.setShowGrid(false);
		scrollPaneLocations.setViewportView(tableLocations);
		tableLocations.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Column indexes follow titles: 0 is Time and 2 is SSID. Reordering titles requires
		// updating these indexes.
		tableLocations.getColumnModel().getColumn(0).setMaxWidth(120);
		tableLocations.getColumnModel().getColumn(0).setMinWidth(120);
		tableLocations.getColumnModel().getColumn(2).setMaxWidth(40);
		tableLocations.getColumnModel().getColumn(2).setMinWidth(40);
		
		separator_2 = new JSeparator();
		separator_2.setBounds(135, 290, 675, 3);
		contentPane.add(separator_2);
		
		btnClearList = new JButton("Clear GPS List");
		btnClearList.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnClearList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Removes every row of the location list; the columns stay.
				model.setRowCount(0);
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
		
		textField_1 = new JTextField();
		textField_1.setBounds(483, 184, 29, 20);
		contentPane.add(textField_1);
		textField_1.setVisible(false);
		
		textField_1.setText("3100");
		textField_1.setColumns(10);
		
		btnNewButton = new JButton("Hoseline");

		btnNewButton.setBounds(522, 183, 29, 23);
		contentPane.add(btnNewButton);
		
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
		
		// Disabled so that rows cannot be selected or edited.
		tableStatusMessages.setEnabled(false);
		tableStatusMessages.setShowGrid(false);
		tableStatusMessages.setShowVerticalLines(false);
		scrollPaneStatusMessages.setViewportView(tableStatusMessages);
		tableStatusMessages.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// No header row is shown.
		tableStatusMessages.setTableHeader(null);
		
		
		tglbtnShowOnlyFriends = new JToggleButton("");
		tglbtnShowOnlyFriends.setSelectedIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477262_bullet_green.png")));
		tglbtnShowOnlyFriends.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477280_bullet_red.png")));
		tglbtnShowOnlyFriends.setBounds(371, 304, 16, 16);
		contentPane.add(tglbtnShowOnlyFriends);
		
		lblHhhhh = new JLabel("Show only Friends");
		lblHhhhh.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblHhhhh.addMouseListener(new MouseAdapter() {
		
			@Override
			public void mouseClicked(MouseEvent event) {
			
				// doClick changes the toggle and fires its listeners just like a click on the
				// button itself, so the label works as part of it.
				tglbtnShowOnlyFriends.doClick();			}
		});
		lblHhhhh.setLabelFor(tglbtnShowOnlyFriends);
		lblHhhhh.setBounds(393, 304, 119, 16);
		contentPane.add(lblHhhhh);
		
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
				// Same as above: a click on the text toggles the sound button.
				toggleButtonFriendsPlaySound.doClick();
			}
		});
		lblPlaySound.setLabelFor(toggleButtonFriendsPlaySound);
		lblPlaySound.setBounds(546, 304, 119, 16);
		contentPane.add(lblPlaySound);
		
		label_4 = new JLabel("");
		label_4.setBounds(565, 190, 16, 16);
		contentPane.add(label_4);
		label_4.setVisible(false);
		label_4.setToolTipText("Stop GPS Monitoring");
		label_4.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		label_4.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				sendInfoMessage("Stop clicked (GPS)");
				writeSystemLog (getLocalDateTime(), "GPS", "Stop Button clicked");
				// Ends only the location websocket; repeater monitoring keeps running.
				websocketLocationEnd();
			}
		});
		label_4.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-iconGrey.png")));
		label_4.setForeground(Color.WHITE);
		
		label_3 = new JLabel("");
		label_3.setBounds(595, 184, 16, 16);
		contentPane.add(label_3);
		label_3.setVisible(false);
		label_3.setToolTipText("Start GPS Monitoring");
		label_3.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		label_3.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				sendInfoMessage("Start clicked (GPS)");
				writeSystemLog (getLocalDateTime(), "GPS", "Start Button clicked");
				new WorkerLocation().execute();

			}
		});
		label_3.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/2Play-icon.png")));
		label_3.setForeground(Color.WHITE);
		
		// Same fixed 120-pixel time column as in the location table.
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
		
		
		btnNewButton.setVisible(false);
		btnNewButton.addActionListener(new ActionListener() {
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
		    	writeSystemLog (getLocalDateTime(), "Repeater", "<html><body><font color=\"red\">FallBackMode activated for Reflector Database (original DB not reachable)</font></body></html>");
				sendInfoMessage("<html><body><font color=\"red\">FallBackMode activated for Reflector Database (original DB not reachable)</font></body></html>");
		    }
		
	}
	
}
