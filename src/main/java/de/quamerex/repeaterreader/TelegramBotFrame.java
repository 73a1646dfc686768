/*
 * Lets the user edit the Telegram part of the Config held by the main RepeaterReader window: bot
 * token, chat ids, own callsign, which calls, GPS positions and last-heard reports go out, and
 * whether the command server starts by itself. The constructor only builds a fixed layout. Values
 * reach the controls when the window is first opened, through loadSettings, and go back through
 * saveSettings when Save is pressed. Both methods walk the same controls in the same order, each
 * pairing one control with one Config getter or setter. A new setting therefore needs a field, a
 * control, a line in each method and matching accessors.
 */
package de.quamerex.repeaterreader;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The Telegram settings: the bot, its chats, my call, what is reported, and AutoStart of the
 * command server.
 */
public class TelegramBotFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Main window that owns the Config object; loadSettings and saveSettings both reach it through
	 * this reference, so it must not be null when the window opens or Save is pressed.
	 */
	private RepeaterReader clientwindow;
	private JPanel contentPane;
	private JTextField textFieldToken;
	private JTextField textFieldChat;
	private JTextField textFieldGroupChat;
	private JTextField textFieldMyCall;
	private JCheckBox chckbxNotifyMyCalls;
	private JCheckBox chckbxNotifyMyCallsOnlyTG;
	private JTextField textFieldNotifyMyCallsOnlyTG;
	private JCheckBox chckbxNotifyMyPrivateCalls;
	private JCheckBox chckbxNotifyCallsFriends;
	private JCheckBox chckbxNotifyCallsFriendsOnlyTG;
	private JTextField textFieldNotifyCallsFriendsOnlyTG;
	private JCheckBox chckbxNotifyCallsFriendsOnlyInGroup;
	private JCheckBox chckbxNotifyMyGPS;
	private JCheckBox chckbxNotifyMyGPSMap;
	private JCheckBox chckbxNotifyMyGPSinVoiceOnly;
	/**
	 * The text here is saved even when the checkbox above it is off, because saveSettings copies
	 * each control on its own.
	 */
	private JTextField textFieldNotifyMyGPSinVoiceOnlyTG;
	private JCheckBox chckbxNotifyGPSFriends;
	private JCheckBox chckbxNotifyGPSFriendsMap;
	private JCheckBox chckbxNotifyGPSFriendsOnlyInGroup;
	private JCheckBox chckbxSendLastHeardAllRepeater;
	private JCheckBox chckbxSendLastHeardAllRepeaterExcludeMyCall;
	private JCheckBox chckbxSendLastHeardOnlyRepeater;
	private JCheckBox chckbxSendLastHeardFriendsOnlyRepeater;
	private JCheckBox chckbxAutoStartTelegram;
	private JButton btnSave;
	private JButton btnCancel;

	/**
	 * Create the frame.
	 */
	public TelegramBotFrame(RepeaterReader cw) {
		// Filling the controls on windowOpened rather than in the constructor means they show the
		// Config as it is when the window appears, after every field below has been created.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				loadSettings();
			}
		});

		clientwindow = cw;
		setTitle("Telegram Settings");
		// With the null layout used below nothing would reflow, so a fixed size keeps the
		// hand-placed bounds usable.
		setResizable(false);
		// Closing the window only disposes it, the same as Cancel, so edits that were not saved
		// are dropped.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 560, 540);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// Null layout: each control gets an explicit x, y and width through the Settings helpers,
		// with rows 25 px apart inside a group and 35 px between groups. Inserting a row means
		// shifting every y below it, down to the buttons at 478.
		contentPane.setLayout(null);

		Settings.addLabel(contentPane, "Bot Token", 10, 11, 115);
		textFieldToken = Settings.addTextField(contentPane, 130, 8, 410);
		Settings.addLabel(contentPane, "Private Chat ID", 10, 36, 115);
		textFieldChat = Settings.addTextField(contentPane, 130, 33, 150);
		Settings.addLabel(contentPane, "Group Chat ID", 290, 36, 115);
		textFieldGroupChat = Settings.addTextField(contentPane, 390, 33, 150);
		Settings.addLabel(contentPane, "My Call", 10, 61, 115);
		textFieldMyCall = Settings.addTextField(contentPane, 130, 58, 150);

		// Each report option sits at x 10, with its qualifiers to the right at x 270 and 390 or
		// indented below it at x 30.
		chckbxNotifyMyCalls = Settings.addCheckBox(contentPane, "Report my calls (LH)", 10, 90, 250);
		chckbxNotifyMyCallsOnlyTG = Settings.addCheckBox(contentPane, "only on TG", 270, 90, 110);
		textFieldNotifyMyCallsOnlyTG = Settings.addTextField(contentPane, 390, 91, 80);
		chckbxNotifyMyPrivateCalls = Settings.addCheckBox(contentPane, "Report private calls to my call", 10, 115, 250);

		chckbxNotifyCallsFriends = Settings.addCheckBox(contentPane, "Report calls of my friends (LH)", 10, 150, 250);
		chckbxNotifyCallsFriendsOnlyTG = Settings.addCheckBox(contentPane, "only on TG", 270, 150, 110);
		textFieldNotifyCallsFriendsOnlyTG = Settings.addTextField(contentPane, 390, 151, 80);
		chckbxNotifyCallsFriendsOnlyInGroup = Settings.addCheckBox(contentPane, "only in the group chat", 30, 175, 230);

		chckbxNotifyMyGPS = Settings.addCheckBox(contentPane, "Report my GPS positions", 10, 210, 250);
		chckbxNotifyMyGPSMap = Settings.addCheckBox(contentPane, "with map", 270, 210, 110);
		chckbxNotifyMyGPSinVoiceOnly = Settings.addCheckBox(contentPane, "only while I talk, on TG (blank: any)", 30, 235, 300);
		textFieldNotifyMyGPSinVoiceOnlyTG = Settings.addTextField(contentPane, 390, 236, 80);

		chckbxNotifyGPSFriends = Settings.addCheckBox(contentPane, "Report GPS positions of my friends", 10, 270, 250);
		chckbxNotifyGPSFriendsMap = Settings.addCheckBox(contentPane, "with map", 270, 270, 110);
		chckbxNotifyGPSFriendsOnlyInGroup = Settings.addCheckBox(contentPane, "only in the group chat", 30, 295, 230);

		chckbxSendLastHeardAllRepeater = Settings.addCheckBox(contentPane, "Report the last heard of all on the selected repeater", 10, 330, 400);
		chckbxSendLastHeardAllRepeaterExcludeMyCall = Settings.addCheckBox(contentPane, "but not my call", 30, 355, 230);
		chckbxSendLastHeardOnlyRepeater = Settings.addCheckBox(contentPane, "Report my calls only on the selected repeater", 10, 380, 400);
		chckbxSendLastHeardFriendsOnlyRepeater = Settings.addCheckBox(contentPane, "Report calls of my friends only on the selected repeater", 10, 405, 400);

		chckbxAutoStartTelegram = Settings.addCheckBox(contentPane, "AutoStart Telegram command server", 10, 440, 400);

		btnSave = new JButton("Save");
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveSettings();
			}
		});
		btnSave.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnSave.setIcon(new ImageIcon(TelegramBotFrame.class.getResource("/de/quamerex/repeaterreader/icons/1489478423_disk.png")));
		btnSave.setBounds(170, 478, 102, 23);
		contentPane.add(btnSave);

		btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel disposes without touching the Config, so nothing typed here reaches it or
				// the file.
				dispose();
			}
		});
		btnCancel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnCancel.setIcon(new ImageIcon(TelegramBotFrame.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));
		btnCancel.setBounds(282, 478, 102, 23);
		contentPane.add(btnCancel);
	}

	// save JFrame to config
	public void saveSettings() {
		// The setters below change the main window's Config object in place, so the new values are
		// visible to the rest of the program before the file is written.
		Config config = clientwindow.config;
		// Text values are trimmed on the way in, so a token or chat id pasted with surrounding
		// spaces is stored without them; loadSettings shows values back unchanged.
		config.setTelegramToken(textFieldToken.getText().trim());
		config.setTelegramChat(textFieldChat.getText().trim());
		config.setTelegramGroupChat(textFieldGroupChat.getText().trim());
		config.setTelegramMyCall(textFieldMyCall.getText().trim());
		config.setTelegramNotifyMyCalls(chckbxNotifyMyCalls.isSelected());
		config.setTelegramNotifyMyCallsOnlyTG(chckbxNotifyMyCallsOnlyTG.isSelected());
		// Two accessors: the checkbox above uses the OnlyTG setter, while this text uses the
		// separately named Only_TG setter, and the friends option repeats the same pattern.
		config.setTelegramNotifyMyCallsOnly_TG(textFieldNotifyMyCallsOnlyTG.getText().trim());
		config.setTelegramNotifyMyPrivateCalls(chckbxNotifyMyPrivateCalls.isSelected());
		config.setTelegramNotifyCallsFriends(chckbxNotifyCallsFriends.isSelected());
		config.setTelegramNotifyCallsFriendsOnlyTG(chckbxNotifyCallsFriendsOnlyTG.isSelected());
		config.setTelegramNotifyCallsFriendsOnly_TG(textFieldNotifyCallsFriendsOnlyTG.getText().trim());
		config.setTelegramNotifyCallsFriendsOnlyInGroup(chckbxNotifyCallsFriendsOnlyInGroup.isSelected());
		config.setTelegramNotifyMyGPS(chckbxNotifyMyGPS.isSelected());
		config.setTelegramNotifyMyGPSMap(chckbxNotifyMyGPSMap.isSelected());
		config.setTelegramNotifyMyGPSinVoiceOnly(chckbxNotifyMyGPSinVoiceOnly.isSelected());
		config.setTelegramNotifyMyGPSinVoiceOnlyTG(textFieldNotifyMyGPSinVoiceOnlyTG.getText().trim());
		config.setTelegramNotifyGPSFriends(chckbxNotifyGPSFriends.isSelected());
		config.setTelegramNotifyGPSFriendsMap(chckbxNotifyGPSFriendsMap.isSelected());
		config.setTelegramNotifyGPSFriendsOnlyInGroup(chckbxNotifyGPSFriendsOnlyInGroup.isSelected());
		config.setTelegramSendLastHeardAllRepeater(chckbxSendLastHeardAllRepeater.isSelected());
		config.setTelegramSendLastHeardAllRepeaterExcludeMyCall(chckbxSendLastHeardAllRepeaterExcludeMyCall.isSelected());
		config.setTelegramSendLastHeardOnlyRepeater(chckbxSendLastHeardOnlyRepeater.isSelected());
		config.setTelegramSendLastHeardFriendsOnlyRepeater(chckbxSendLastHeardFriendsOnlyRepeater.isSelected());
		config.setAutoStartTelegram(chckbxAutoStartTelegram.isSelected());
		// Every control has been copied before the write, so the file always receives the full set
		// of Telegram values at once.
		try {
			config.saveToFile();
		} catch (IOException e) {
			// On failure the stack trace goes to standard error and a message box appears. The
			// early return keeps the window open with the user's input, while the Config object
			// keeps the values already set above.
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error: Unable to save the settings");
			return;
		}
		// Reached only after a successful write; the main window's stayOnTop is called before this
		// frame is disposed.
		clientwindow.stayOnTop();
		dispose();
	}

	// Load config data to JFrame
	private void loadSettings() {
		// Mirrors saveSettings field for field and in the same order, using the is-getters for
		// checkboxes and plain getters for text; nothing is trimmed or checked here.
		Config config = clientwindow.config;
		textFieldToken.setText(config.getTelegramToken());
		textFieldChat.setText(config.getTelegramChat());
		textFieldGroupChat.setText(config.getTelegramGroupChat());
		textFieldMyCall.setText(config.getTelegramMyCall());
		chckbxNotifyMyCalls.setSelected(config.isTelegramNotifyMyCalls());
		chckbxNotifyMyCallsOnlyTG.setSelected(config.isTelegramNotifyMyCallsOnlyTG());
		textFieldNotifyMyCallsOnlyTG.setText(config.getTelegramNotifyMyCallsOnly_TG());
		chckbxNotifyMyPrivateCalls.setSelected(config.isTelegramNotifyMyPrivateCalls());
		chckbxNotifyCallsFriends.setSelected(config.isTelegramNotifyCallsFriends());
		chckbxNotifyCallsFriendsOnlyTG.setSelected(config.isTelegramNotifyCallsFriendsOnlyTG());
		textFieldNotifyCallsFriendsOnlyTG.setText(config.getTelegramNotifyCallsFriendsOnly_TG());
		chckbxNotifyCallsFriendsOnlyInGroup.setSelected(config.isTelegramNotifyCallsFriendsOnlyInGroup());
		chckbxNotifyMyGPS.setSelected(config.isTelegramNotifyMyGPS());
		chckbxNotifyMyGPSMap.setSelected(config.isTelegramNotifyMyGPSMap());
		chckbxNotifyMyGPSinVoiceOnly.setSelected(config.isTelegramNotifyMyGPSinVoiceOnly());
		textFieldNotifyMyGPSinVoiceOnlyTG.setText(config.getTelegramNotifyMyGPSinVoiceOnlyTG());
		chckbxNotifyGPSFriends.setSelected(config.isTelegramNotifyGPSFriends());
		chckbxNotifyGPSFriendsMap.setSelected(config.isTelegramNotifyGPSFriendsMap());
		chckbxNotifyGPSFriendsOnlyInGroup.setSelected(config.isTelegramNotifyGPSFriendsOnlyInGroup());
		chckbxSendLastHeardAllRepeater.setSelected(config.isTelegramSendLastHeardAllRepeater());
		chckbxSendLastHeardAllRepeaterExcludeMyCall.setSelected(config.isTelegramSendLastHeardAllRepeaterExcludeMyCall());
		chckbxSendLastHeardOnlyRepeater.setSelected(config.isTelegramSendLastHeardOnlyRepeater());
		chckbxSendLastHeardFriendsOnlyRepeater.setSelected(config.isTelegramSendLastHeardFriendsOnlyRepeater());
		chckbxAutoStartTelegram.setSelected(config.isAutoStartTelegram());
	}
}
