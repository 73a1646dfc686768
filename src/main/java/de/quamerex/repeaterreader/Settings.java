/*
 * Edits the main window's own-repeater and friend lists and the Config values in one absolutely
 * positioned form. When the window opens, loadSettings copies the main window's lists and the
 * config into the controls. The add and remove buttons change only the local list models.
 * saveSettings writes everything back, saves the config file, refreshes the main window and
 * closes. Cancel or closing the window disposes it, so unsaved edits are dropped and the next
 * Settings window starts again from the stored values.
 */
package de.quamerex.repeaterreader;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The settings that no other window sets: own repeaters, friends, own position, AutoStart, window,
 * stay on top, the call list, Kodi and LaMetric.
 */
public class Settings extends JFrame {

	private static final long serialVersionUID = 1L;
	private RepeaterReader clientwindow;
	private JPanel contentPane;
	/**
	 * Working copy of the own repeaters; the main window's list is replaced by it only in
	 * saveSettings.
	 */
	private DefaultListModel<Repeater> listModelRepeaters = new DefaultListModel<Repeater>();
	private JList<Repeater> listRepeaters;
	private JTextField textFieldRepeaterDmrId;
	private JButton btnAddRepeater;
	private JButton btnRemoveRepeater;
	/**
	 * Working copy of the friends' callsigns, kept upper-case and without duplicates by the add
	 * button; saveSettings turns each one into a Friends object.
	 */
	private DefaultListModel<String> listModelFriends = new DefaultListModel<String>();
	private JList<String> listFriends;
	private JTextField textFieldFriend;
	private JButton btnAddFriend;
	private JButton btnRemoveFriend;
	private JTextField textFieldOwnLAT;
	private JTextField textFieldOwnLONG;
	private JTextField textFieldAutoStartSelectRepeater;
	private JCheckBox chckbxAutoStartRepeater;
	private JCheckBox chckbxAutoStartGps;
	private JCheckBox chckbxAutoStartTelegram;
	/**
	 * Its selected index is the window mode stored in the config, so the three entries must stay
	 * in the order 0, 1, 2.
	 */
	private JComboBox<String> comboBoxWindowMode;
	private JTextField textFieldWindowX;
	private JTextField textFieldWindowY;
	private JCheckBox chckbxSystemLAF;
	private JCheckBox chckbxStayOnTopStandard;
	private JCheckBox chckbxStayOnTopMinimized;
	private JCheckBox chckbxHideTitleBar;
	private JCheckBox chckbxUseHamdmrDatabase;
	private JCheckBox chckbxKodiOn;
	private JTextField textFieldKodiHost;
	private JTextField textFieldKodiPort;
	private JCheckBox chckbxLaMetricOn;
	private JTextField textFieldLaMetricHost;
	private JTextField textFieldLaMetricApiKey;
	private JButton btnSave;
	private JButton btnCancel;

	/**
	 * Create the frame.
	 */
	public Settings(RepeaterReader cw) {
		// Loading waits until the window is shown, after the constructor has built every control
		// that loadSettings fills.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				loadSettings();
			}
		});

		clientwindow = cw;
		setTitle("Settings");
		setResizable(false);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 650, 540);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// Null layout: every control is placed with setBounds on the fixed 650 by 540 frame, which
		// is why resizing is turned off.
		contentPane.setLayout(null);

		addLabel(contentPane, "Own Repeaters", 10, 11, 200);
		listRepeaters = new JList<Repeater>(listModelRepeaters);
		JScrollPane scrollPaneRepeaters = new JScrollPane(listRepeaters);
		scrollPaneRepeaters.setBounds(10, 30, 200, 110);
		contentPane.add(scrollPaneRepeaters);
		// addButton adds to contentPane, so it can only be called from here on, once the content
		// pane exists.
		btnRemoveRepeater = addButton("remove", 215, 30);
		btnRemoveRepeater.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With nothing selected the index is -1, and the click is ignored.
				if (listRepeaters.getSelectedIndex() >= 0) {
					listModelRepeaters.remove(listRepeaters.getSelectedIndex());
				}
			}
		});
		textFieldRepeaterDmrId = addTextField(contentPane, 10, 145, 110);
		textFieldRepeaterDmrId.setToolTipText("DMR id of the repeater");
		btnAddRepeater = addButton("add", 125, 145);
		btnAddRepeater.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addRepeater();
			}
		});

		addLabel(contentPane, "Friends", 10, 180, 200);
		listFriends = new JList<String>(listModelFriends);
		JScrollPane scrollPaneFriends = new JScrollPane(listFriends);
		scrollPaneFriends.setBounds(10, 199, 200, 110);
		contentPane.add(scrollPaneFriends);
		btnRemoveFriend = addButton("remove", 215, 199);
		btnRemoveFriend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (listFriends.getSelectedIndex() >= 0) {
					listModelFriends.remove(listFriends.getSelectedIndex());
				}
			}
		});
		textFieldFriend = addTextField(contentPane, 10, 314, 110);
		textFieldFriend.setToolTipText("Callsign of the friend");
		btnAddFriend = addButton("add", 125, 314);
		btnAddFriend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Trimmed and upper-cased, so an entry typed in lower case or with spaces matches
				// one already listed and is not added twice; empty input adds nothing.
				String callsign = textFieldFriend.getText().trim().toUpperCase();
				if (callsign.length() > 0 && !listModelFriends.contains(callsign)) {
					listModelFriends.addElement(callsign);
				}
				// The field is cleared whether or not the callsign was added.
				textFieldFriend.setText("");
			}
		});

		addLabel(contentPane, "Own Position LAT", 10, 353, 110);
		textFieldOwnLAT = addTextField(contentPane, 125, 350, 85);
		addLabel(contentPane, "Own Position LONG", 10, 378, 110);
		textFieldOwnLONG = addTextField(contentPane, 125, 375, 85);

		addLabel(contentPane, "AutoStart: select Repeater", 320, 11, 160);
		textFieldAutoStartSelectRepeater = addTextField(contentPane, 485, 8, 145);
		chckbxAutoStartRepeater = addCheckBox(contentPane, "AutoStart Repeater Monitoring", 320, 30, 310);
		chckbxAutoStartGps = addCheckBox(contentPane, "AutoStart GPS", 320, 53, 310);
		chckbxAutoStartTelegram = addCheckBox(contentPane, "AutoStart Telegram", 320, 76, 310);
		addLabel(contentPane, "Window Mode", 320, 105, 160);
		comboBoxWindowMode = new JComboBox<String>(new String[] { "0 - standard", "1 - info hidden", "2 - minimised" });
		comboBoxWindowMode.setFont(new Font("Tahoma", Font.PLAIN, 11));
		comboBoxWindowMode.setBounds(485, 102, 145, 20);
		contentPane.add(comboBoxWindowMode);
		addLabel(contentPane, "Window Position X / Y", 320, 130, 160);
		textFieldWindowX = addTextField(contentPane, 485, 127, 70);
		textFieldWindowY = addTextField(contentPane, 560, 127, 70);
		chckbxSystemLAF = addCheckBox(contentPane, "Use the system look and feel", 320, 152, 310);

		chckbxStayOnTopStandard = addCheckBox(contentPane, "Stay on top (standard mode)", 320, 185, 310);
		chckbxStayOnTopMinimized = addCheckBox(contentPane, "Stay on top (minimised mode)", 320, 208, 310);
		chckbxHideTitleBar = addCheckBox(contentPane, "Hide the title bar in minimised mode", 320, 231, 310);
		chckbxUseHamdmrDatabase = addCheckBox(contentPane, "Use the HAM-digital call list", 320, 254, 310);

		chckbxKodiOn = addCheckBox(contentPane, "Kodi notifications", 320, 290, 310);
		addLabel(contentPane, "Kodi Host / Port", 320, 316, 160);
		textFieldKodiHost = addTextField(contentPane, 485, 313, 90);
		textFieldKodiPort = addTextField(contentPane, 580, 313, 50);
		chckbxLaMetricOn = addCheckBox(contentPane, "LaMetric notifications", 320, 345, 310);
		addLabel(contentPane, "LaMetric Host", 320, 371, 160);
		textFieldLaMetricHost = addTextField(contentPane, 485, 368, 145);
		addLabel(contentPane, "LaMetric API Key", 320, 396, 160);
		textFieldLaMetricApiKey = addTextField(contentPane, 485, 393, 145);

		btnSave = new JButton("Save");
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveSettings();
			}
		});
		btnSave.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnSave.setIcon(new ImageIcon(Settings.class.getResource("/de/quamerex/repeaterreader/icons/1489478423_disk.png")));
		btnSave.setBounds(214, 470, 102, 23);
		contentPane.add(btnSave);

		btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		btnCancel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnCancel.setIcon(new ImageIcon(Settings.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));
		btnCancel.setBounds(326, 470, 102, 23);
		contentPane.add(btnCancel);
	}

	/**
	 * Shared helpers that fix the font and the height of each kind of control (label 14, text
	 * field 20, check box 23 pixels), so only position and width vary; the static ones take any
	 * container.
	 */
	static JLabel addLabel(Container container, String text, int x, int y, int width) {
		JLabel label = new JLabel(text);
		label.setFont(new Font("Tahoma", Font.PLAIN, 11));
		label.setBounds(x, y, width, 14);
		container.add(label);
		return label;
	}

	static JTextField addTextField(Container container, int x, int y, int width) {
		JTextField textField = new JTextField();
		textField.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textField.setBounds(x, y, width, 20);
		container.add(textField);
		return textField;
	}

	static JCheckBox addCheckBox(Container container, String text, int x, int y, int width) {
		JCheckBox checkBox = new JCheckBox(text);
		checkBox.setFont(new Font("Tahoma", Font.PLAIN, 11));
		checkBox.setBounds(x, y, width, 23);
		container.add(checkBox);
		return checkBox;
	}

	/**
	 * Buttons are always 85 by 20 and go onto this frame's content pane.
	 */
	private JButton addButton(String text, int x, int y) {
		JButton button = new JButton(text);
		button.setFont(new Font("Tahoma", Font.PLAIN, 11));
		button.setBounds(x, y, 85, 20);
		contentPane.add(button);
		return button;
	}

	/**
	 * Looks the DMR id up on the BrandMeister API; an id it does not know is refused.
	 */
	private void addRepeater() {
		// Empty input skips the lookup, so it ends in the same not-found message with an empty id
		// in it.
		String dmrId = textFieldRepeaterDmrId.getText().trim();
		Repeater repeater = null;
		try {
			if (dmrId.length() > 0) {
				repeater = clientwindow.getAvailableRepeater().getRepeater(dmrId);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (repeater == null) {
			JOptionPane.showMessageDialog(this, "No repeater with the DMR id \"" + dmrId + "\" found in the BrandMeister network.");
			return;
		}
		// contains uses Repeater.equals, which compares DMR ids, so a repeater already listed is
		// not added a second time.
		if (!listModelRepeaters.contains(repeater)) {
			listModelRepeaters.addElement(repeater);
		}
		// Cleared only on success, so after an error the typed id stays there to be corrected.
		textFieldRepeaterDmrId.setText("");
	}

	// save JFrame to config
	public void saveSettings() {
		// The main window's lists are replaced before the file is written, so if saving fails they
		// already hold the edited values while this window stays open.
		Config config = clientwindow.config;
		// Cleared and refilled rather than reassigned, so any code holding these list objects in
		// the main window sees the new contents.
		clientwindow.ownRepeaterArrayList.clear();
		for (int i = 0; i < listModelRepeaters.size(); i++) {
			clientwindow.ownRepeaterArrayList.add(listModelRepeaters.get(i));
		}
		clientwindow.myFriendsArrayList.clear();
		for (int i = 0; i < listModelFriends.size(); i++) {
			clientwindow.myFriendsArrayList.add(new Friends(listModelFriends.get(i)));
		}
		config.setOwnLAT(textFieldOwnLAT.getText().trim());
		config.setOwnLONG(textFieldOwnLONG.getText().trim());
		config.setAutoStartSelectRepeater(textFieldAutoStartSelectRepeater.getText().trim());
		config.setAutoStartRepeater(chckbxAutoStartRepeater.isSelected());
		config.setAutoStartGps(chckbxAutoStartGps.isSelected());
		config.setAutoStartTelegram(chckbxAutoStartTelegram.isSelected());
		// The combo box index is stored directly as the window mode number.
		config.setAutoStartWindowMode(comboBoxWindowMode.getSelectedIndex());
		// The position is stored as the typed text; nothing here checks that it is a number.
		config.setAutoStartWindowX(textFieldWindowX.getText().trim());
		config.setAutoStartWindowY(textFieldWindowY.getText().trim());
		config.setAutoStartUseSystemLAF(chckbxSystemLAF.isSelected());
		// These three are stored as the strings "1" and "0", matching the equals("1") tests in
		// loadSettings.
		config.setStayOnTopStandard(chckbxStayOnTopStandard.isSelected() ? "1" : "0");
		config.setStayOnTopMinimized(chckbxStayOnTopMinimized.isSelected() ? "1" : "0");
		config.setHideTitleBarInMinimizedMode(chckbxHideTitleBar.isSelected() ? "1" : "0");
		config.setUseHamdmrDatabase(chckbxUseHamdmrDatabase.isSelected());
		config.setKodiOn(chckbxKodiOn.isSelected());
		config.setKodiHost(textFieldKodiHost.getText().trim());
		config.setKodiPort(textFieldKodiPort.getText().trim());
		config.setLaMetricOn(chckbxLaMetricOn.isSelected());
		config.setLaMetricHost(textFieldLaMetricHost.getText().trim());
		config.setLaMetricApiKey(textFieldLaMetricApiKey.getText().trim());
		// On failure the message is shown and the method returns before the refresh and dispose,
		// leaving the form open for another try.
		try {
			config.saveToFile();
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error: Unable to save the settings");
			return;
		}
		// Reached only after a successful save: the main window is told to rebuild its repeater
		// choice and to apply stay-on-top, and then this window closes.
		clientwindow.updateRepeaterSelectList();
		clientwindow.stayOnTop();
		dispose();
	}

	// Load config data to JFrame
	private void loadSettings() {
		Config config = clientwindow.config;
		// Appends to the models, which are empty because this runs only once, when the window
		// first opens.
		for (Repeater repeater : clientwindow.ownRepeaterArrayList) {
			listModelRepeaters.addElement(repeater);
		}
		for (Friends friend : clientwindow.myFriendsArrayList) {
			listModelFriends.addElement(friend.getCallsign());
		}
		textFieldOwnLAT.setText(config.getOwnLAT());
		textFieldOwnLONG.setText(config.getOwnLONG());
		textFieldAutoStartSelectRepeater.setText(config.getAutoStartSelectRepeater());
		chckbxAutoStartRepeater.setSelected(config.isAutoStartRepeater());
		chckbxAutoStartGps.setSelected(config.isAutoStartGps());
		chckbxAutoStartTelegram.setSelected(config.isAutoStartTelegram());
		// Clamped to the three entries, so a stored 5 selects index 2 and -1 selects 0, instead of
		// setSelectedIndex rejecting the value.
		comboBoxWindowMode.setSelectedIndex(Math.min(Math.max(config.getAutoStartWindowMode(), 0), 2));
		textFieldWindowX.setText(String.valueOf(config.getAutoStartWindowX()));
		textFieldWindowY.setText(String.valueOf(config.getAutoStartWindowY()));
		chckbxSystemLAF.setSelected(config.isAutoStartUseSystemLAF());
		// Only the exact string "1" checks the box; any other stored value leaves it clear.
		chckbxStayOnTopStandard.setSelected(config.getStayOnTopStandard().equals("1"));
		chckbxStayOnTopMinimized.setSelected(config.getStayOnTopMinimized().equals("1"));
		chckbxHideTitleBar.setSelected(config.getHideTitleBarInMinimizedMode().equals("1"));
		chckbxUseHamdmrDatabase.setSelected(config.isUseHamdmrDatabase());
		chckbxKodiOn.setSelected(config.isKodiOn());
		textFieldKodiHost.setText(config.getKodiHost());
		textFieldKodiPort.setText(config.getKodiPort());
		chckbxLaMetricOn.setSelected(config.isLaMetricOn());
		textFieldLaMetricHost.setText(config.getLaMetricHost());
		textFieldLaMetricApiKey.setText(config.getLaMetricApiKey());
	}
}
