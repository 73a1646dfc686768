package de.quamerex.repeaterreader;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;

@SuppressWarnings("serial")
public class RepeaterReader extends JFrame {

	public class TelegramWorker extends SwingWorker<Void, String> {

		@Override
		protected Void doInBackground() throws Exception {
			
			// Polls Telegram for updates about every 2000 ms until the worker is cancelled. An
			// interrupt during the sleep throws out of this method, which also ends the loop.
			while(!isCancelled()) {
			    
				telegramBot.telegramGetUpdates();
				Thread.sleep(2000);

			}
			
			return null;
		}
	}	

	private SocketIoLocation clientLocation = null;
	private HoseLineSocketIO hoseLineSocketIO = null;
	private JPanel panelTS2;
	private JPanel panelTS1;
	private JLabel lblMessagecounter;
	private int messagecounter = 0;
	private int messagecounterLocation = 0;
	private JComboBox<Repeater> comboBoxSelectRepeater = new JComboBox<Repeater>();
	public Config config = new Config(this);
	public TelegramBot telegramBot = new TelegramBot(this);
	private JLabel lblStart;
	private JLabel lblStop;
	private JLabel lblTs1;
	private JLabel lblTs2;
	private String lastSourceIdTS1 = "";
	private String lastSourceIdTS2 = "";
	private int lastSourceTimeTS1 = 0;
	private int lastSourceTimeTS2 = 0;
	private JLabel label_3;
	private JLabel label_4;
	private JLabel lblMsgCounterGps;
	private String activeDmrID = "";
	private DefaultTableModel tableStatusMessagesModel;
	private JRadioButton rdbtnReferenzPointNone;
	private JTextField textFieldMaxRange;
	private int maxRange = 0;
	private JLabel lblNewLabel_3;
	private boolean hideInfos = false;
	final TalkTimer talkTimerTS1 = new TalkTimer(this, 1);
	final TalkTimer talkTimerTS2 = new TalkTimer(this, 2);
	private JTable tableStatusMessages;
	private int logEntries = 0;
	protected boolean logWindowIsOpen = false;
	private int hangTimeTS1 = 0;
	private String hangTimeTS1TG = "";
	private int hangTimeTS2 = 0;
	private String hangTimeTS2TG = "";
	public TelegramWorker myWorker = new TelegramWorker();
	private JLabel labelTelegramMessageCounter;
	private JLabel labelTelegramStop;
	private JLabel labelTelegramStart;
	private MqttClient mqttClient = null;
	private boolean useWatchDog = false;
	private boolean chartWindowIsOpen = false;
	private boolean sysopWindowIsOpen = false;
	private ChartView chartWindow =null;
	private SysOpFrame sysopWindow=null;

	protected void openSysOpView() {
		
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

		// Starts at 1 because the "Log cleared" row inserted below stays in the emptied table.
		logEntries = 1;			
		tableStatusMessages.setToolTipText("Log Entries: " + String.valueOf(logEntries));		

		Vector<String> vector = createStatusDataVector(getLocalDateTime(),"Log cleared");

		tableStatusMessagesModel.setRowCount(0);
		tableStatusMessagesModel.insertRow(0, vector);

		writeSystemLog(getLocalDateTime(), "System", "Log List (Main Window) cleared");

	}

	/**
	 * cancel(true) interrupts the worker thread, so a poll waiting in the two-second sleep ends at
	 * once instead of finishing the wait.
	 */
	protected void stopTelegram() {

		myWorker.cancel(true);
		telegramBot.setTelegramWorkerIsRunning(false);
		labelTelegramStart.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/2Play-icon.png")));
		labelTelegramStop.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-iconGrey.png")));
		
	}

	protected void startTelegram() {

		// An empty chat setting shows a hint and returns without starting the worker or changing
		// the icons.
		if(config.getTelegramChat().length()==0) {
			JOptionPane.showMessageDialog(this, "You have to setup your Telegram bot before you can use this function.\nClick on the Telegram Label to configure your bot.");
			return;
		}
		
		// A SwingWorker runs only once, so a cancelled worker is replaced with a fresh one before
		// execute().
		if(myWorker.isCancelled()) {
			myWorker = new TelegramWorker();
		}		
		
		myWorker.execute();				
		labelTelegramStart.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/2Play-iconGrey.png")));
		labelTelegramStop.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));

	}	

	public void telegramMessageCounter(int c) {
		labelTelegramMessageCounter.setText(String.valueOf(c));
	}

	protected void openTelegramSettings() {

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

	/**
	 * Blank input or 0 disables the range check (maxRange 0). For example " 25 " is trimmed and
	 * sets 25 km. Non-numeric input shows a dialog and leaves the previous maxRange unchanged.
	 */
	private void setMaxRange() {

		int mr=0;

		if(textFieldMaxRange.getText().trim().toString().length() >0){

			try {

				mr = Integer.valueOf(textFieldMaxRange.getText().trim().toString());				
				maxRange = mr;

				if(mr==0) {

					writeSystemLog(getLocalDateTime(), "GPS", "Max Range disabled");
					sendInfoMessage("Max Range disabled");

				}else {

					writeSystemLog(getLocalDateTime(), "GPS", "<html><body>Max Range set to: <font color=\"green\">" + mr + " km</font></body></html>");
					sendInfoMessage("Max Range set to: <font color=\"green\">" + mr + " km</font>");
					
					// A range without a reference point has nothing to measure from, so the user
					// is warned. The value is still stored.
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

		// Expects a selected Repeater in the combo box; its repeater id becomes the active DMR id.
		Repeater selected_item = (Repeater) comboBoxSelectRepeater.getSelectedItem();				
		activeDmrID = selected_item.getRepeaterid();				
		
	}

	/**
	 * Column order here must match the status table columns: time, call sign, SSID, distance,
	 * direction, speed, course, altitude.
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

	protected void openSettings() {

		// The main window stays disabled until this dialog is closed. windowClosed fires only when
		// the dialog is disposed, not merely hidden.
		setEnabled(false);
		Settings settingWindow = new Settings(this);
		settingWindow.setAlwaysOnTop(true);			
		settingWindow.setVisible(true);
		settingWindow.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosed(WindowEvent e) {
				setEnabled(true);
				requestFocus();
				// Reapplies the look and feel in case it was changed in the settings.
				changeLAF();
			}            
		});		
	}	
	
	/**
	 * Mode 1 shrinks the window to 826 x 235 at its current position. Mode 2 sends an ESC key
	 * press and release. In every mode the window then moves to the configured X/Y. It keeps the
	 * current size, so mode 1's compact size is preserved.
	 */
	protected void setWindowMode() {

		if(config.getAutoStartWindowMode()==1) {
			Point p = getLocation();						
			hideInfos = true;
			setBounds((int) p.getX(),(int) p.getY() ,826 ,235 );
			lblNewLabel_3.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/1489477138_bullet_toggle_plus.png")));							 
		}

		if(config.getAutoStartWindowMode()==2) {

			Robot robot = null;

			try {
				robot = new Robot();
			} catch (AWTException e) {						
				e.printStackTrace();
			}

			robot.keyPress(java.awt.event.KeyEvent.VK_ESCAPE); //ESC
			robot.keyRelease(java.awt.event.KeyEvent.VK_ESCAPE); //ESC			
		}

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


		// The flag keeps a single log window open. It is reset only when that window is disposed.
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
	 * readData runs first; IO or JSON errors are only printed, and the connection is still
	 * started.
	 */
	private void websocketLastHeardStart() {
								
		try {
						
			readData();
			
		} catch (IOException e1) {
			
			e1.printStackTrace();

		} catch (JSONException e1) {
			
			e1.printStackTrace();
		}		
		
		// Ends any previous connection first. That also sets the icons to "stopped" and logs a
		// disconnect, so the "running" icons must be set after this call.
		websocketLastHeardEnd();
		lblStart.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/2Play-iconGrey.png")));
		lblStop.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));
		// Per-slot caller, hang-time and talk-timer state is cleared so nothing from an earlier
		// session is shown on the new one.
		lastSourceIdTS1 = "";
		lastSourceIdTS2 = "";	
		lastSourceTimeTS1 = 0;
		lastSourceTimeTS2 = 0;
		// The trailing spaces pad the counter text inside its label.
		lblMessagecounter.setText(String.valueOf(String.valueOf(messagecounter) + "  "));	
		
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
		// Connects last, after the UI and slot state are reset for incoming messages.
		mqttConnect();
	}

	public void websocketLastHeardEnd() {				
		
		// Disconnects only a connected client. The disconnect UI update and log entry happen in
		// every case.
		if(mqttClient!=null && mqttClient.isConnected()) {
			
			try {
				mqttClient.disconnect();
				mqttClient.close(true);
			} catch (MqttException e) {
				e.printStackTrace();
			}			
		}		
		lastHeardDisconnected();		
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
		
		// Closes any existing GPS client so only one runs. Its "stopped" icons are then
		// overwritten by the "running" icons below.
		websocketLocationEnd();

		label_3.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/2Play-iconGrey.png")));
		label_4.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));				
		messagecounterLocation = 0;
		lblMsgCounterGps.setText(String.valueOf(String.valueOf(messagecounterLocation) + "  "));

		try {
			// start the GPS client
			clientLocation = new SocketIoLocation(this);
		} catch (URISyntaxException e) {

			// On a bad URI, clientLocation stays null and the icons still show "running".
			writeSystemLog(getLocalDateTime(), "GPS", "<html><body><font color=\"red\">ERROR: websocketStart --> URISyntaxException</font></body></html>");
			sendInfoMessage("<font color=\"red\">ERROR: websocketLocationStart --> URISyntaxException</font>");
			e.printStackTrace();

		}
	}

	public void websocketLocationEnd() {

		// Nulling the field lets a repeated call skip closeIt while still resetting the icons.
		if(clientLocation!=null) {

			clientLocation.closeIt();
			clientLocation=null;
		}		
		locationDisconnected();
		
	}
	
	public void locationDisconnected() {
		
		label_3.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/2Play-icon.png")));
		label_4.setIcon(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-iconGrey.png")));				

	}
}
