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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The Telegram settings: the bot, its chats, my call, what is reported, and AutoStart of the
 * command server.
 */
public class TelegramBotFrame extends JFrame {

	private static final long serialVersionUID = 1L;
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
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				loadSettings();
			}
		});

		clientwindow = cw;
		setTitle("Telegram Settings");
		setResizable(false);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 560, 540);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);

		addLabel("Bot Token", 10, 11);
		textFieldToken = addTextField(130, 8, 410);
		addLabel("Private Chat ID", 10, 36);
		textFieldChat = addTextField(130, 33, 150);
		addLabel("Group Chat ID", 290, 36);
		textFieldGroupChat = addTextField(390, 33, 150);
		addLabel("My Call", 10, 61);
		textFieldMyCall = addTextField(130, 58, 150);

		chckbxNotifyMyCalls = addCheckBox("Report my calls (LH)", 10, 90, 250);
		chckbxNotifyMyCallsOnlyTG = addCheckBox("only on TG", 270, 90, 110);
		textFieldNotifyMyCallsOnlyTG = addTextField(390, 91, 80);
		chckbxNotifyMyPrivateCalls = addCheckBox("Report private calls to my call", 10, 115, 250);

		chckbxNotifyCallsFriends = addCheckBox("Report calls of my friends (LH)", 10, 150, 250);
		chckbxNotifyCallsFriendsOnlyTG = addCheckBox("only on TG", 270, 150, 110);
		textFieldNotifyCallsFriendsOnlyTG = addTextField(390, 151, 80);
		chckbxNotifyCallsFriendsOnlyInGroup = addCheckBox("only in the group chat", 30, 175, 230);

		chckbxNotifyMyGPS = addCheckBox("Report my GPS positions", 10, 210, 250);
		chckbxNotifyMyGPSMap = addCheckBox("with map", 270, 210, 110);
		chckbxNotifyMyGPSinVoiceOnly = addCheckBox("only while I talk, on TG (blank: any)", 30, 235, 300);
		textFieldNotifyMyGPSinVoiceOnlyTG = addTextField(390, 236, 80);

		chckbxNotifyGPSFriends = addCheckBox("Report GPS positions of my friends", 10, 270, 250);
		chckbxNotifyGPSFriendsMap = addCheckBox("with map", 270, 270, 110);
		chckbxNotifyGPSFriendsOnlyInGroup = addCheckBox("only in the group chat", 30, 295, 230);

		chckbxSendLastHeardAllRepeater = addCheckBox("Report the last heard of all on the selected repeater", 10, 330, 400);
		chckbxSendLastHeardAllRepeaterExcludeMyCall = addCheckBox("but not my call", 30, 355, 230);
		chckbxSendLastHeardOnlyRepeater = addCheckBox("Report my calls only on the selected repeater", 10, 380, 400);
		chckbxSendLastHeardFriendsOnlyRepeater = addCheckBox("Report calls of my friends only on the selected repeater", 10, 405, 400);

		chckbxAutoStartTelegram = addCheckBox("AutoStart Telegram command server", 10, 440, 400);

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
				dispose();
			}
		});
		btnCancel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnCancel.setIcon(new ImageIcon(TelegramBotFrame.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));
		btnCancel.setBounds(282, 478, 102, 23);
		contentPane.add(btnCancel);
	}

	private void addLabel(String text, int x, int y) {
		JLabel label = new JLabel(text);
		label.setFont(new Font("Tahoma", Font.PLAIN, 11));
		label.setBounds(x, y, 115, 14);
		contentPane.add(label);
	}

	private JTextField addTextField(int x, int y, int width) {
		JTextField textField = new JTextField();
		textField.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textField.setBounds(x, y, width, 20);
		contentPane.add(textField);
		return textField;
	}

	private JCheckBox addCheckBox(String text, int x, int y, int width) {
		JCheckBox checkBox = new JCheckBox(text);
		checkBox.setFont(new Font("Tahoma", Font.PLAIN, 11));
		checkBox.setBounds(x, y, width, 23);
		contentPane.add(checkBox);
		return checkBox;
	}

	// save JFrame to config
	public void saveSettings() {
		Config config = clientwindow.config;
		config.setTelegramToken(textFieldToken.getText().trim());
		config.setTelegramChat(textFieldChat.getText().trim());
		config.setTelegramGroupChat(textFieldGroupChat.getText().trim());
		config.setTelegramMyCall(textFieldMyCall.getText().trim());
		config.setTelegramNotifyMyCalls(chckbxNotifyMyCalls.isSelected());
		config.setTelegramNotifyMyCallsOnlyTG(chckbxNotifyMyCallsOnlyTG.isSelected());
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
		try {
			config.saveToFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		clientwindow.stayOnTop();
		dispose();
	}

	// Load config data to JFrame
	private void loadSettings() {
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
