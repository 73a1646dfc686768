/*
 * Builds a fixed-size settings window for pushing display changes to a web endpoint, and stores
 * the choice in the configuration of the owning RepeaterReader window. The endpoint is either a
 * key issued by a remote service or a self-hosted URL. The constructor lays out five tabs with
 * absolute coordinates and wires the buttons. When the window first opens, a listener fills the
 * fields from clientwindow.config, so that config must be readable before the frame is shown.
 * Getting a key runs getApiKey, which fetches JSON through readJsonFromUrl and readAll. Both Save
 * buttons go through saveSettings, which copies the fields back, writes the config file and closes
 * the window only if the write succeeds.
 */
package de.quamerex.repeaterreader;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All editable state lives in the Swing components until saveSettings copies it out. Closing
 * through Cancel or the title bar therefore discards every change, including a key removed with
 * Remove Key.
 */
public class ApiFrame extends JFrame {
	
	private static final long serialVersionUID = 1230718172282925775L;
	/**
	 * Static, so it is shared by every ApiFrame instance; each constructor call replaces it, and
	 * all config reads and writes go through the window passed most recently.
	 */
	private static RepeaterReader clientwindow;
	private JPanel contentPane;
	/**
	 * Its state is written to the config's apiOn flag on save and restored from it on load; it
	 * governs both the key-based mode and the own-URL mode.
	 */
	private JCheckBox chckbxActivateTheApi;
	private JLabel lblUrl;
	/**
	 * Holds the self-hosted endpoint; its trimmed text is stored as the API URL.
	 */
	private JTextField textFieldApiURL;
	private JTextArea txtrParameters;
	private JScrollPane scrollPane;
	private JLabel lblNewLabel;
	private JButton button;
	private JButton button_1;
	private JTabbedPane tabbedPane;
	private JPanel panelOwnApiUrl;
	private JPanel panelWriteFile;
	private JTextArea txtrWriteFile;
	private JScrollPane scrollPane_1;
	private JLabel lblNewLabel_1;
	private JPanel panelReadFile;
	private JLabel lblhereIsSome;
	private JTextArea txtrReadFile;
	private JScrollPane scrollPane_2;
	private JPanel panelOutputFile;
	private JLabel lblhereIsSome_1;
	private JTextArea txtrOutputFile;
	private JScrollPane scrollPane_3;
	private JLabel lblNewLabel_2;
	private JTextField textField;
	private JLabel lblNewLabel_3;
	private JPanel panelAutoApi;
	private JButton btnGetAnApi;
	/**
	 * Read-only; only getApiKey, loadSettings and Remove Key change it, and its trimmed text is
	 * stored as the user hash.
	 */
	private JTextField textFieldUserHash;
	private JButton btnRemoveKey;
	/**
	 * Derived display value, rebuilt from the user hash on load and after getApiKey; saveSettings
	 * never writes it to the config, so edits typed into it are lost on close.
	 */
	private JTextField textFieldGlobalAPIurl;
	private JLabel lblUrlToYour;
	private JTextArea txtrIfYouActivate;
	private JButton button_2;
	private JButton button_3;
	private JLabel lblDontForgetTo;
	private JLabel lblPleaseUseThis;
	private JLabel lblItsAFree;
	/**
	 * Read-only companion of textFieldUserHash holding the HashS member of the service reply; its
	 * trimmed text is stored as userHashS.
	 */
	private JTextField textFieldUserHashS;
	private JLabel lblApiwritekey;
	private JLabel lblKeepTheApiwritekey;
	private JLabel lblIfYou;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the frame on the event dispatch thread, as Swing requires; a failure
		// during construction is only printed to standard error.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					ApiFrame frame = new ApiFrame(clientwindow);
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public ApiFrame(RepeaterReader cw) {
		// Loading is deferred to the first time the window becomes visible, so every field already
		// exists when loadSettings writes into it. windowOpened fires only once per window, so
		// showing the same instance again does not reload the config.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				loadSettings();
			}
		});

		// Assigned before the window can open or a button can fire, because loadSettings and
		// saveSettings both dereference it.
		clientwindow = cw;
		setTitle("API Settings");
		setResizable(false);
		// DISPOSE_ON_CLOSE releases only this window and its resources; the owning window keeps
		// running.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Every component below is placed with absolute bounds inside a null layout, and the frame
		// cannot be resized. Changing the frame size means moving each component by hand.
		setBounds(100, 100, 776, 491);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);
		
		// Tab order matters: the help texts refer to the activation checkbox on the second tab and
		// to tabs 3-5 as the own-hosting material.
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setBounds(6, 0, 764, 462);
		contentPane.add(tabbedPane);
		
		panelAutoApi = new JPanel();
		tabbedPane.addTab("Auto-API", null, panelAutoApi, null);
		panelAutoApi.setLayout(null);
		
		btnGetAnApi = new JButton("Get an API Key -->");
		// Only a JSONException from an unparsable reply arrives here; getApiKey handles no
		// connection and missing members itself, with the same message.
		btnGetAnApi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					getApiKey();
				} catch (JSONException e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(ApiFrame.this, "Error: Unable to generate an API Key");
				}
			}
		});
		btnGetAnApi.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnGetAnApi.setBounds(10, 22, 134, 23);
		panelAutoApi.add(btnGetAnApi);
		
		textFieldUserHash = new JTextField();
		textFieldUserHash.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textFieldUserHash.setEditable(false);
		textFieldUserHash.setBounds(154, 23, 465, 20);
		panelAutoApi.add(textFieldUserHash);
		textFieldUserHash.setColumns(10);
		
		btnRemoveKey = new JButton("<-- Remove Key");
		// Clears the three key-related fields on screen only; the stored key disappears only when
		// Save writes the now empty text to the config.
		btnRemoveKey.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textFieldUserHash.setText("");
				textFieldGlobalAPIurl.setText("");
				textFieldUserHashS.setText("");
			}
		});
		btnRemoveKey.setForeground(Color.RED);
		btnRemoveKey.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnRemoveKey.setBounds(629, 22, 120, 41);
		panelAutoApi.add(btnRemoveKey);
		
		textFieldGlobalAPIurl = new JTextField();
		textFieldGlobalAPIurl.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textFieldGlobalAPIurl.setColumns(10);
		textFieldGlobalAPIurl.setBounds(154, 213, 595, 20);
		panelAutoApi.add(textFieldGlobalAPIurl);
		// The popup attaches itself through a mouse listener on the field, so the new instance
		// needs no reference kept here.
		new KontextMenu(textFieldGlobalAPIurl); // right mouse click
		
		lblUrlToYour = new JLabel("URL to your Live Page");
		lblUrlToYour.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblUrlToYour.setBounds(10, 216, 134, 14);
		panelAutoApi.add(lblUrlToYour);
		
		txtrIfYouActivate = new JTextArea();
		// This help area sits directly on the panel without a scroll pane, so its 739 x 134 bounds
		// must hold all seven lines at 13-point monospace.
		txtrIfYouActivate.setText("If you click on \"Get an API Key\", RepeaterReader will generate a key \r\nand will use the RepaterReader Server-API instead of your own API.\r\n\r\nYou still have to Activate the API on the 2nd tab ! (Activate the API Feature)\r\n\r\nPlease use this feature only if you need it. (on your webpage or your mobile phone)\r\nThere is no reason to activate it just for fun ;)");
		txtrIfYouActivate.setFont(new Font("Monospaced", Font.PLAIN, 13));
		txtrIfYouActivate.setBounds(10, 68, 739, 134);
		panelAutoApi.add(txtrIfYouActivate);
		
		button_2 = new JButton("Save");
		// Both Save buttons call the same saveSettings, so saving from either tab stores every
		// setting, including the checkbox on the second tab.
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				 saveSettings();
			}
		});
		button_2.setFont(new Font("Tahoma", Font.PLAIN, 11));
		button_2.setIcon(new ImageIcon(ApiFrame.class.getResource("/de/quamerex/repeaterreader/icons/1489478423_disk.png")));
		button_2.setBounds(288, 408, 102, 23);
		panelAutoApi.add(button_2);
		
		button_3 = new JButton("Cancel");
		// Closes without saving; any change made since the window opened is dropped.
		button_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		button_3.setFont(new Font("Tahoma", Font.PLAIN, 11));
		button_3.setIcon(new ImageIcon(ApiFrame.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));
		button_3.setBounds(400, 408, 102, 23);
		panelAutoApi.add(button_3);
		
		lblDontForgetTo = new JLabel("Don't forget to activate  the API on the 2nd tab ! (Activate the API Feature)");
		lblDontForgetTo.setForeground(Color.RED);
		lblDontForgetTo.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDontForgetTo.setBounds(10, 256, 621, 14);
		panelAutoApi.add(lblDontForgetTo);
		
		lblPleaseUseThis = new JLabel("Please use this feature only if you need it. (on your webpage or your mobile phone)");
		lblPleaseUseThis.setForeground(Color.RED);
		lblPleaseUseThis.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblPleaseUseThis.setBounds(10, 281, 621, 14);
		panelAutoApi.add(lblPleaseUseThis);
		
		lblItsAFree = new JLabel("There is no reason to activate it just for fun ;)");
		lblItsAFree.setForeground(Color.RED);
		lblItsAFree.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblItsAFree.setBounds(10, 295, 621, 14);
		panelAutoApi.add(lblItsAFree);
		
		textFieldUserHashS = new JTextField();
		textFieldUserHashS.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textFieldUserHashS.setEditable(false);
		textFieldUserHashS.setColumns(10);
		textFieldUserHashS.setBounds(154, 43, 465, 20);
		panelAutoApi.add(textFieldUserHashS);
		
		lblApiwritekey = new JLabel("API-Write-Key");
		lblApiwritekey.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblApiwritekey.setBounds(10, 49, 134, 14);
		panelAutoApi.add(lblApiwritekey);
		
		lblKeepTheApiwritekey = new JLabel("Keep the API-Write-Key secure");
		lblKeepTheApiwritekey.setForeground(Color.RED);
		lblKeepTheApiwritekey.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblKeepTheApiwritekey.setBounds(10, 320, 621, 14);
		panelAutoApi.add(lblKeepTheApiwritekey);
		
		panelOwnApiUrl = new JPanel();
		tabbedPane.addTab("Own-API: URL", null, panelOwnApiUrl, null);
		panelOwnApiUrl.setLayout(null);
		
		// Shared by both modes, which is why the first tab tells the user to come here even when
		// using a service key.
		chckbxActivateTheApi = new JCheckBox("Activate the API Feature (valid for Auto-API or Own API)");
		chckbxActivateTheApi.setBounds(6, 7, 429, 23);
		panelOwnApiUrl.add(chckbxActivateTheApi);
		chckbxActivateTheApi.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		lblUrl = new JLabel("URL own API:");
		lblUrl.setBounds(8, 75, 80, 14);
		panelOwnApiUrl.add(lblUrl);
		lblUrl.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		textFieldApiURL = new JTextField();
		textFieldApiURL.setBounds(98, 72, 651, 20);
		panelOwnApiUrl.add(textFieldApiURL);
		textFieldApiURL.setColumns(10);
		// Gives the own-URL field the same right-click Cut, Copy, Paste and Select All menu as the
		// page-URL field.
		new KontextMenu(textFieldApiURL); // right mouse click
		
		scrollPane = new JScrollPane();
		scrollPane.setBounds(4, 129, 750, 263);
		panelOwnApiUrl.add(scrollPane);
		
		txtrParameters = new JTextArea();
		scrollPane.setViewportView(txtrParameters);
		// Documents the parameter names that the write-file template on the third tab reads from
		// $_POST. The two texts should be kept in step when a name changes.
		txtrParameters.setText("If you activate the API feature Repeater Reader will call/request the URL \r\ninserted above and send the following parameters via POST request every \r\ntime if there is a change on the display.\r\n\r\ntalkGroup\t\t--> Active TalkGroup --> e.g. TG262\r\ncallSign\t\t--> User CallSign\r\ncallName\t\t--> User Name\r\nrssi\t\t\t--> Signal Strength or Last Heared\r\nrepeater\t\t--> Source Repeater Name\r\ndmrId\t\t\t--> User DMRid\r\nbackgroundColor\t\t--> format FF2244 (HEX without # at the beginning)\r\nqsoTime\t\t\t--> currently NOT supported\r\ntimeSlot\t\t--> 1 or 2");
		txtrParameters.setFont(new Font("Monospaced", Font.PLAIN, 13));
		
		lblNewLabel = new JLabel("Keep this URL to the \"API Write File\" secret because otherwise everybody can send data to your Web API");
		lblNewLabel.setBounds(60, 108, 621, 14);
		panelOwnApiUrl.add(lblNewLabel);
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel.setForeground(Color.RED);
		
		button = new JButton("Save");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				 saveSettings();
			}
		});
		button.setBounds(288, 408, 102, 23);
		panelOwnApiUrl.add(button);
		button.setIcon(new ImageIcon(ApiFrame.class.getResource("/de/quamerex/repeaterreader/icons/1489478423_disk.png")));
		button.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		button_1 = new JButton("Cancel");
		button_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		button_1.setBounds(400, 408, 102, 23);
		panelOwnApiUrl.add(button_1);
		button_1.setIcon(new ImageIcon(ApiFrame.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));
		button_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		lblNewLabel_2 = new JLabel("To use the Own-API you need webspace with PHP and MySQL or similar conditions if you create your own solution.");
		lblNewLabel_2.setForeground(Color.RED);
		lblNewLabel_2.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblNewLabel_2.setBounds(6, 52, 739, 14);
		panelOwnApiUrl.add(lblNewLabel_2);
		
		// Separates the shared checkbox from the own-hosting fields below it, which matter only
		// when no service key is used.
		lblIfYou = new JLabel("----- If you want to use the Auto-API disregard all below this line and all on tab 3-5 -----");
		lblIfYou.setForeground(Color.RED);
		lblIfYou.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblIfYou.setBounds(6, 33, 739, 14);
		panelOwnApiUrl.add(lblIfYou);
		
		panelWriteFile = new JPanel();
		tabbedPane.addTab("Own-API: Write File", null, panelWriteFile, null);
		panelWriteFile.setLayout(null);
		
		scrollPane_1 = new JScrollPane();
		scrollPane_1.setBounds(10, 88, 739, 335);
		panelWriteFile.add(scrollPane_1);
		
		txtrWriteFile = new JTextArea();
		txtrWriteFile.setFont(new Font("Monospaced", Font.PLAIN, 13));
		scrollPane_1.setViewportView(txtrWriteFile);
		// Template for a receiving script to copy. With the install query it creates a table
		// holding one row per time slot, protected by a unique timeSlot key. Every other request
		// updates the row whose timeSlot matches the posted value and stamps it with the current
		// Unix time.
		txtrWriteFile.setText("<?php\r\nset_time_limit(0);\r\nerror_reporting(E_ALL);\r\n\r\n####################################################################\r\n# Do we need a Licence ? I think No, feel free to modify this file #\r\n# as long as it is free for all                                    #\r\n# Please share it to all if you have some nice features ;)         #\r\n# DA1AA - Repeater Reader - www.service.example                    #\r\n####################################################################\r\n\r\n\r\n// configure your database here\r\n$host     = \"localhost\";\r\n$database = \"DatabaseName\";\r\n$user     = \"YourUsername\";\r\n$password = \"YourPassword\";\r\n\r\n\r\n################################################################################\r\n# dont change anything below this line, only if you know what you are doing ;) #\r\n################################################################################\r\n$con = mysqli_connect($host, $user, $password, $database);\r\n\r\nif(isset($_GET[\"install\"])){\r\n\r\n\tif(tblexists (\"repeaterreader\", $con)){\r\n\t\techo \"Table already repeaterreader exists\";\r\n\t\texit;\r\n\t}\r\n\r\n\tmysqli_query($con, \"CREATE TABLE IF NOT EXISTS `repeaterreader` (\r\n\t  `timeSlot` int(1) NOT NULL,\r\n\t  `talkGroup` varchar(50) NOT NULL,\r\n\t  `callSign` varchar(50) NOT NULL,\r\n\t  `callName` varchar(50) NOT NULL,\r\n\t  `rssi` varchar(50) NOT NULL,\r\n\t  `repeater` varchar(100) NOT NULL,\r\n\t  `dmrId` int(11) NOT NULL,\r\n\t  `qsoTime` varchar(10) NOT NULL,\r\n\t  `updated` int(11) NOT NULL,\r\n\t  `backgroundColor` varchar(50) NOT NULL,\r\n\t  `tgSettings` text NOT NULL\r\n\t) ENGINE=InnoDB DEFAULT CHARSET=latin1;\");\r\n\r\n\tmysqli_query($con, \"TRUNCATE TABLE `repeaterreader`;\");\r\n\r\n\tmysqli_query($con, \"INSERT INTO `repeaterreader` (`timeSlot`, `talkGroup`, `callSign`, `callName`, `rssi`, `repeater`, `dmrId`, `qsoTime`, `updated`, `backgroundColor`, `tgSettings`) VALUES\r\n\t(1, 'TG262', 'DA2BBB', 'Otto', 'last heard @00:49:44', 'DB0ZRB', 2620001, '', 1492987783, 'c0c0c0', '')\");\r\n\r\n\tmysqli_query($con, \"INSERT INTO `repeaterreader` (`timeSlot`, `talkGroup`, `callSign`, `callName`, `rssi`, `repeater`, `dmrId`, `qsoTime`, `updated`, `backgroundColor`, `tgSettings`) VALUES\r\n\t(2, 'TG8', 'DA1AA', 'Max', 'last heard @00:35:39', 'DB0RTA', 2620002, '', 1492986938, 'c0c0c0', '')\");\r\n\r\n\r\n\tmysqli_query($con, \"ALTER TABLE `repeaterreader` ADD UNIQUE KEY `timeSlot` (`timeSlot`)\");\r\n\r\n\tmysqli_close($con);\r\n\r\n\techo \"done\";\r\n\texit;\r\n}\r\n\r\nfunction tblexists ($tblname, $con) {\r\n\tif (!mysqli_query($con, \"SELECT * FROM $tblname\")) {\r\n\t\treturn FALSE; \r\n\t} else {\r\n\t\treturn TRUE;\r\n\t}\r\n}\r\n\r\n\r\n$talkGroup\t\t\t= \"\";\r\n$callSign\t\t\t= \"\";\r\n$callName\t\t\t= \"\";\r\n$rssi\t\t\t\t= \"\";\r\n$repeater\t\t\t= \"\";\r\n$dmrId\t\t\t\t= \"\";\r\n$backgroundColor\t= \"\";\r\n$qsoTime\t\t\t= \"\";\r\n$timeSlot\t\t\t= \"\";\r\n$tgSettings\t\t\t= \"\";\r\n\r\n\r\nif(isset($_POST[\"talkGroup\"]))\t\t\t$talkGroup\t\t\t= $_POST[\"talkGroup\"];\r\nif(isset($_POST[\"callSign\"]))\t\t\t$callSign\t\t\t= $_POST[\"callSign\"];\r\nif(isset($_POST[\"callName\"]))\t\t\t$callName\t\t\t= $_POST[\"callName\"];\r\nif(isset($_POST[\"rssi\"]))\t\t\t\t$rssi\t\t\t\t= $_POST[\"rssi\"];\r\nif(isset($_POST[\"repeater\"]))\t\t\t$repeater\t\t\t= $_POST[\"repeater\"];\r\nif(isset($_POST[\"dmrId\"]))\t\t\t\t$dmrId\t\t\t\t= $_POST[\"dmrId\"];\r\nif(isset($_POST[\"backgroundColor\"]))\t$backgroundColor\t= $_POST[\"backgroundColor\"];\r\nif(isset($_POST[\"qsoTime\"]))\t\t\t$qsoTime\t\t\t= $_POST[\"qsoTime\"];\r\nif(isset($_POST[\"timeSlot\"]))\t\t\t$timeSlot\t\t\t= $_POST[\"timeSlot\"];\r\nif(isset($_POST[\"tgSettings\"]))\t\t\t$tgSettings\t\t\t= trim($_POST[\"tgSettings\"]); // This parameter contains HTML\r\n\r\n\r\n// addslashes() to escape \"bad\" data\r\n$resultInsert = mysqli_query($con, \"UPDATE repeaterreader SET talkGroup='\".addslashes($talkGroup).\"', callSign='\".addslashes($callSign).\"', callName ='\".addslashes($callName).\"', \trssi ='\".addslashes($rssi).\"', \trepeater ='\".addslashes($repeater).\"', \tdmrId ='\".addslashes($dmrId).\"', \tupdated = '\".time().\"',\tbackgroundColor = '\".addslashes($backgroundColor).\"', qsoTime = '\".addslashes($qsoTime).\"', tgSettings='\".addslashes($tgSettings).\"' WHERE timeSlot = '\".addslashes($timeSlot).\"'\");\r\n\r\nmysqli_close($con);\r\n?>");
						
		// JLabel renders the html markup, which gives the bold red warning and the forced line
		// breaks that a plain label would drop.
		lblNewLabel_1 = new JLabel("<html><font color=\"red\"><b>ONLY if you want to use you own webspace</b></font> Here is some DEMO code for a API Write File<br>\r\nCopy & Paste the Code to a new PHP File with a secret name of your choise<br>\r\nlike \"<b>repeater_reader_write_api_08154711.php</b>\" and configure your database settings in this file.<br>\r\nwith \"<b>repeater_reader_write_api_08154711.php?install=true</b>\" you can install the database<br>\r\n<font color=\"red\">Keep in mind that everybody who knows this URL can write to the Web API.</font></html>");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblNewLabel_1.setBounds(10, 11, 739, 77);
		panelWriteFile.add(lblNewLabel_1);
		
		panelReadFile = new JPanel();
		tabbedPane.addTab("Own-API: Read File", null, panelReadFile, null);
		panelReadFile.setLayout(null);
		
		lblhereIsSome = new JLabel("<html><font color=\"red\"><b>ONLY if you want to use you own webspace</b></font><br>Here is some DEMO code for a API Read File<br>\r\nCopy & Paste the Code to a new PHP File with the name<br>\r\n\"<b>rr.php</b>\" and configure your database settings in this file.<br>\r\n<font color=\"red\">This file is to read the JSON data from your database.</font></html>");
		lblhereIsSome.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblhereIsSome.setBounds(10, 11, 739, 76);
		panelReadFile.add(lblhereIsSome);
		
		scrollPane_2 = new JScrollPane();
		scrollPane_2.setBounds(10, 88, 739, 335);
		panelReadFile.add(scrollPane_2);
		
		txtrReadFile = new JTextArea();
		txtrReadFile.setFont(new Font("Monospaced", Font.PLAIN, 13));
		// Template for the script that the output page polls. It returns a JSON array with one
		// object per table row, ordered by timeSlot, whose keys carry that slot as a prefix, such
		// as ts1_tg and ts2_tg, plus the server clock as currentTime.
		txtrReadFile.setText("<?php\r\nset_time_limit(0);\r\nerror_reporting(E_ALL);\r\n\r\n####################################################################\r\n# Do we need a Licence ? I think No, feel free to modify this file #\r\n# as long as it is free for all                                    #\r\n# Please share it to all if you have some nice features ;)         #\r\n# DA1AA - Repeater Reader - www.service.example                    #\r\n####################################################################\r\n\r\n\r\n// configure your database here\r\n$host     = \"localhost\";\r\n$database = \"DatabaseName\";\r\n$user     = \"YourUsername\";\r\n$password = \"YourPassword\";\r\n\r\n\r\n################################################################################\r\n# dont change anything below this line, only if you know what you are doing ;) #\r\n################################################################################\r\n$con = mysqli_connect($host, $user, $password, $database);\r\n\r\n$output = \"\";\r\n$strSQL = \"SELECT * FROM repeaterreader ORDER BY timeSlot ASC\";\r\n$query = mysqli_query($con, $strSQL);\r\nwhile($result = mysqli_fetch_array($query)){\r\n\tif($output != \"\") $output .= \",\";\r\n\t$output .= '{\r\n\t\"ts'.$result['timeSlot'].'_tg\"\t\t\t:\"'.htmlspecialchars($result['talkGroup']).'\",\r\n\t\"ts'.$result['timeSlot'].'_rssi\"\t\t:\"'.htmlspecialchars($result['rssi']).'\",\r\n\t\"ts'.$result['timeSlot'].'_call\"\t\t:\"'.htmlspecialchars($result['callSign']).'\",\r\n\t\"ts'.$result['timeSlot'].'_name\"\t\t:\"'.htmlspecialchars($result['callName']).'\",\r\n\t\"ts'.$result['timeSlot'].'_dmrid\"\t\t:\"'.htmlspecialchars($result['dmrId']).'\",\r\n\t\"ts'.$result['timeSlot'].'_repeater\"\t:\"'.htmlspecialchars($result['repeater']).'\",\r\n\t\"ts'.$result['timeSlot'].'_time\"\t\t:\"'.htmlspecialchars($result['qsoTime']).'\",\r\n\t\"ts'.$result['timeSlot'].'_bgColor\"\t\t:\"'.htmlspecialchars($result['backgroundColor']).'\",\r\n\t\"ts'.$result['timeSlot'].'_tgSettings\"\t:\"'.addslashes(preg_replace(array('/&lt;span style=&quot;([a-z0-9:;#-]*)&quot;&gt;/', '/&lt;\\/span&gt;/'), array('<span style=\"$1\">', '</span>'), htmlspecialchars(str_replace(array(\"<html>\", \"</html>\"), array(\"\", \"\"), trim($result['tgSettings'])), ENT_QUOTES, 'UTF-8', false))).'\",\r\n\t\"currentTime\"\t\t\t\t\t\t\t:\"'.date(\"H:i:s\").'\"\r\n\t\t}';\r\n}\r\n\r\nheader('ContentType: application/json');\r\necho \"[\" . $output . \"]\";\r\n\r\nmysqli_close($con);\r\n?>");
		scrollPane_2.setViewportView(txtrReadFile);
		
		panelOutputFile = new JPanel();
		tabbedPane.addTab("Own-API: Output File", null, panelOutputFile, null);
		panelOutputFile.setLayout(null);
		
		lblhereIsSome_1 = new JLabel("<html><font color=\"red\"><b>ONLY if you want to use you own webspace</b></font><br>Here is some DEMO code for an easy Output File<br>\r\nCopy & Paste the Code to a new HTML File with a name of your choise like \"<b>rr.html</b>\".<br>\r\n<font color=\"red\">This file is for the Output. Here you will see the display.</font></html>");
		lblhereIsSome_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblhereIsSome_1.setBounds(10, 11, 739, 66);
		panelOutputFile.add(lblhereIsSome_1);

		scrollPane_3 = new JScrollPane();
		scrollPane_3.setBounds(10, 88, 728, 285);
		panelOutputFile.add(scrollPane_3);

		txtrOutputFile = new JTextArea();
		txtrOutputFile.setFont(new Font("Monospaced", Font.PLAIN, 13));
		// Template page that polls the read script every second and fills the ts1_* and ts2_*
		// elements from array entries 0 and 1. It therefore relies on the read script returning
		// exactly the slot-1 row and then the slot-2 row. Font sizes scale with window width: at
		// 1190 pixels the big letters become round(1190 / 11.9) = 100 px and the small ones
		// round(1190 / 29.7) = 40 px.
		txtrOutputFile.setText("<html>\r\n<head>\r\n<title>Repeater Reader</title>\r\n<meta http-equiv=\"content-type\" content=\"text/html; charset=iso-8859-1\">\r\n\r\n<style>\r\ntable {\r\n    border-collapse: collapse;\r\n\tbackground-color: #c0c0c0;\r\n}\r\n\r\nth, td {\r\n    padding: 5px;\r\n}\r\n\r\n/* 893 / 30 = 29,7 */\r\n.smallLetter {\r\n\tfont-size: 30px;\r\n}\r\n\r\n/* 893 / 75 = 11,9 */\r\n.bigLetter {\r\n\tfont-size: 75px;\r\n\tfont-weight: bold;\r\n}\r\n\r\nbody { \r\n\tmargin: 0px;\r\n\tbackground-color: #cFcFcF\r\n}\r\n</style>\r\n\r\n<script type=\"text/javascript\">\r\nObject.prototype.extendOpts = function(objOpts){\r\n\tfor(strEntry in objOpts){\r\n\t\tthis[strEntry] = objOpts[strEntry];\r\n\t}\r\n}\r\n\r\nclAjax = function(objArgs){\r\n\tvar objAjax = {\r\n\t\tasync:   true,\r\n\t\tdata:    ''\r\n\t};\r\n\r\n\tobjAjax.extendOpts(objArgs);\r\n\r\n\tobjAjax.request = function(){\r\n\t\ttry{\r\n\t\t\tthis.xmlReq = window.XMLHttpRequest ? new XMLHttpRequest() : new ActiveXObject(\"Microsoft.XMLHTTP\");\r\n\t\t\tthis.sendData = this.data;\r\n\t\t\tthis.xmlReq.open(\"POST\", this.url, this.async);\r\n\r\n\t\t\tthis.xmlReq.setRequestHeader(\"Content-type\", \"application/x-www-form-urlencoded\");\r\n\t\t\tthis.xmlReq.setRequestHeader(\"Content-length\", this.sendData.length);\r\n\t\t\tthis.xmlReq.setRequestHeader(\"Connection\", \"close\");\r\n\t\t\tthis.xmlReq.setRequestHeader(\"If-Modified-Since\", \"Thu, 01 Jan 1970 00:00:00 GMT\");\r\n\r\n\t\t\tif((typeof this.onComplete != 'undefined') && (typeof this.onComplete == 'function')){\r\n\t\t\t\tvar _this = this;\r\n\t\t\t\tthis.xmlReq.onreadystatechange = function(){\r\n\t\t\t\t\tif((_this.xmlReq.readyState==4) && (_this.xmlReq.status==200)){\r\n\t\t\t\t\t\t_this.onComplete(_this);\r\n\t\t\t\t\t}\r\n\t\t\t\t};\r\n\t\t\t}\r\n\r\n\t\t\tthis.xmlReq.send(this.sendData);\r\n\t\t}catch(objExcNoRequest){\r\n\t\t\ttry{\r\n\t\t\t\tconsole.log('Error:AJAX.request()');\r\n\t\t\t}catch(objExcNoConsole){}\r\n\t\t}\r\n\t}\r\n\r\n  return objAjax;\r\n}\r\n\r\n\r\nfunction checkBrowserSize(){\r\n\tvar width  = window.innerWidth  || (window.document.documentElement.clientWidth  || window.document.body.clientWidth);  \r\n\tvar height = window.innerHeight || (window.document.documentElement.clientHeight || window.document.body.clientHeight);\r\n\r\n\t// 893\r\n\tvar bigLetterFontSize = Math.round(width / 11.9);\r\n\t//if(width > 893) bigLetterFontSize = 75;\r\n\r\n\tfor (var i = 0; i < document.querySelectorAll(\".bigLetter\").length; i++) {\r\n\t\tdocument.querySelectorAll(\".bigLetter\")[i].style.fontSize = bigLetterFontSize + \"px\"; \r\n\t}\r\n\r\n\tvar smallLetterFontSize = Math.round(width / 29.7);\r\n\t//if(width > 893) smallLetterFontSize = 30;\r\n\r\n\tfor (var i = 0; i < document.querySelectorAll(\".smallLetter\").length; i++) {\r\n\t\tdocument.querySelectorAll(\".smallLetter\")[i].style.fontSize = smallLetterFontSize + \"px\"; \r\n\t}\r\n\r\n\tdocument.getElementById('table_ts1').style.width = \"100%\";\r\n\tdocument.getElementById('table_ts2').style.width = \"100%\";\r\n}\r\n\r\nvar isMobile = {\r\n    Android: function () {\r\n        return navigator.userAgent.match(/Android/i);\r\n    },\r\n    BlackBerry: function () {\r\n        return navigator.userAgent.match(/BlackBerry/i);\r\n    },\r\n    iOS: function () {\r\n        return navigator.userAgent.match(/iPhone|iPod|iPad/i);\r\n    },\r\n    Opera: function () {\r\n        return navigator.userAgent.match(/Opera Mini/i);\r\n    },\r\n    Windows: function () {\r\n        return navigator.userAgent.match(/IEMobile/i);\r\n    },\r\n    any: function () {\r\n        return ((isMobile.Android() || isMobile.BlackBerry() || isMobile.iOS() || isMobile.Opera() || isMobile.Windows()));\r\n    }\r\n};\r\n\r\nfunction detectDevice() {\r\n    var result = 'No mobile device';\r\n    if (isMobile.any()) {\r\n        result = 'Your on a mobile device';\r\n    }\r\n    alert(result);\r\n};\r\n \r\nfunction fillDisplay(objAjax){\r\n\tvar data = objAjax.xmlReq.responseText;\r\n\tvar arr = JSON.parse(data);\r\n\r\n\tvar dataTS1  = arr[0];\r\n\tvar dataTS2  = arr[1];\r\n \r\n\t// TS1\r\n\tdocument.getElementById('ts1_tg').innerHTML\t\t\t\t\t= dataTS1['ts1_tg'];\r\n\tdocument.getElementById('ts1_rssi').innerHTML\t\t\t\t= dataTS1['ts1_rssi'];\r\n\tdocument.getElementById('ts1_call').innerHTML\t\t\t\t= dataTS1['ts1_call'];\r\n\tdocument.getElementById('ts1_name').innerHTML\t\t\t\t= dataTS1['ts1_name'];\r\n\tdocument.getElementById('ts1_dmrid').innerHTML\t\t\t\t= dataTS1['ts1_dmrid'];\r\n\tdocument.getElementById('ts1_repeater').innerHTML\t\t\t= dataTS1['ts1_repeater'];\r\n\tdocument.getElementById('ts1_time').innerHTML\t\t\t\t= dataTS1['ts1_time'];\r\n\tdocument.getElementById('table_ts1').style.backgroundColor\t= '#' + dataTS1['ts1_bgColor'];\r\n\tdocument.getElementById('ts1_tgSettings').innerHTML\t\t\t= dataTS1['ts1_tgSettings'];\r\n\r\n\t// TS2\r\n\tdocument.getElementById('ts2_tg').innerHTML\t\t\t\t\t= dataTS2['ts2_tg'];\r\n\tdocument.getElementById('ts2_rssi').innerHTML\t\t\t\t= dataTS2['ts2_rssi'];\r\n\tdocument.getElementById('ts2_call').innerHTML\t\t\t\t= dataTS2['ts2_call'];\r\n\tdocument.getElementById('ts2_name').innerHTML\t\t\t\t= dataTS2['ts2_name'];\r\n\tdocument.getElementById('ts2_dmrid').innerHTML\t\t\t\t= dataTS2['ts2_dmrid'];\r\n\tdocument.getElementById('ts2_repeater').innerHTML\t\t\t= dataTS2['ts2_repeater'];\r\n\tdocument.getElementById('ts2_time').innerHTML\t\t\t\t= dataTS2['ts2_time'];\r\n\tdocument.getElementById('table_ts2').style.backgroundColor\t= '#' + dataTS2['ts2_bgColor'];\r\n\tdocument.getElementById('ts2_tgSettings').innerHTML\t\t\t= dataTS2['ts2_tgSettings'];\r\n\r\n\t// Clock\r\n\tdocument.getElementById('id_01').innerHTML = dataTS1['currentTime'];\r\n}\r\n \r\nwindow.onload = function(){\r\n\tdisplayUpdater();\r\n\tcheckBrowserSize();\r\n}\r\n \r\nfunction displayUpdater(){\r\n\tclAjax({'url': 'rr.php', 'onComplete': function(objReq){fillDisplay(objReq);}}).request();\r\n\thTimer = window.setTimeout(function(){displayUpdater();}, 1000);\r\n}\r\n\r\nfunction goFullScreen(){\r\n\tvar i = document.getElementById(\"all\");\r\n\r\n\tif (document.fullscreenElement || document.webkitFullscreenElement || document.mozFullScreenElement || document.msFullscreenElement){\r\n\t\t// exit full-screen\r\n\t\tif (document.exitFullscreen) {\r\n\t\t\tdocument.exitFullscreen();\r\n\t\t} else if (document.webkitExitFullscreen) {\r\n\t\t\tdocument.webkitExitFullscreen();\r\n\t\t} else if (document.mozCancelFullScreen) {\r\n\t\t\tdocument.mozCancelFullScreen();\r\n\t\t} else if (document.msExitFullscreen) {\r\n\t\t\tdocument.msExitFullscreen();\r\n\t\t}\r\n\t}else{\r\n\t\tif (i.requestFullscreen) {\r\n\t\t\ti.requestFullscreen();\r\n\t\t} else if (i.webkitRequestFullscreen) {\r\n\t\t\ti.webkitRequestFullscreen();\r\n\t\t} else if (i.mozRequestFullScreen) {\r\n\t\t\ti.mozRequestFullScreen();\r\n\t\t} else if (i.msRequestFullscreen) {\r\n\t\t\ti.msRequestFullscreen();\r\n\t\t}\r\n\t}\r\n}\r\n</script>\r\n \r\n\r\n</head>\r\n<body onresize=\"checkBrowserSize()\">\r\n<div id=\"all\">\r\n<div style=\"overflow-x:auto;\">\r\n\t<table id=\"table_ts1\">\r\n\t\t<tr>\r\n\t\t\t<td class=\"smallLetter\"><span id=\"ts1_tg\">TG</span></td>\r\n\t\t\t<td class=\"smallLetter\" align=\"right\"><span id=\"ts1_rssi\">RSSI</span></td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td class=\"bigLetter\" width=\"45%\"><span id=\"ts1_call\">CALL</span></td>\r\n\t\t\t<td class=\"bigLetter\" width=\"55%\"><span id=\"ts1_name\">NAME</span></td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td class=\"smallLetter\"><span id=\"ts1_dmrid\">DMRID</span></td>\r\n\t\t\t<td></td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td class=\"smallLetter\"><span id=\"ts1_repeater\">Repeater</span></td>\r\n\t\t\t<td class=\"smallLetter\" align=\"right\"><span id=\"ts1_time\">0:00</span></td>\r\n\t\t</tr>\r\n\t</table>\r\n</div>\r\n\r\n<div style=\"overflow-x:auto;width:100%;\">\r\n\t<span id=\"ts1_tgSettings\" class=\"smallLetter\">TG Settings</span>\r\n</div>\r\n\r\n<div style=\"overflow-x:auto;\">\r\n\t<table id=\"table_ts2\">\r\n\t\t<tr>\r\n\t\t\t<td class=\"smallLetter\"><span id=\"ts2_tg\">TG</span></td>\r\n\t\t\t<td class=\"smallLetter\" align=\"right\"><span id=\"ts2_rssi\">RSSI</span></td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td class=\"bigLetter\" width=\"45%\"><span id=\"ts2_call\">CALL</span></td>\r\n\t\t\t<td class=\"bigLetter\" width=\"55%\"><span id=\"ts2_name\">NAME</span></td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td class=\"smallLetter\"><span id=\"ts2_dmrid\">DMRID</span></td>\r\n\t\t\t<td></td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td class=\"smallLetter\"><span id=\"ts2_repeater\">Repeater</span></td>\r\n\t\t\t<td class=\"smallLetter\" align=\"right\"><span id=\"ts2_time\">0:00</span></td>\r\n\t\t</tr>\r\n\t</table>\r\n</div>\r\n\r\n<div style=\"overflow-x:auto;width:100%;\">\r\n\t<span id=\"ts2_tgSettings\" class=\"smallLetter\">TG Settings</span>\r\n</div>\r\n\r\n<br />\r\n<div style=\"overflow-x:auto;\">\r\n\t<table width=\"100%\">\r\n\t\t<tr>\r\n\t\t\t<td class=\"bigLetter\"><button onclick=\"self.location.href=document.location\" class=\"bigLetter\">Reload</button></td>\r\n\t\t\t<td class=\"bigLetter\" width=\"300px\" id=\"id_01\" align=\"right\"></td>\r\n\t\t</tr>\r\n\t</table>\r\n</div>\r\n<button onclick=\"goFullScreen();\" style=\"width:100%\">Fullscreen</button>\r\n\r\n</div>\r\n</body>\r\n</html>");
		scrollPane_3.setViewportView(txtrOutputFile);
		
		textField = new JTextField();
		textField.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// Sample embed code that the user copies and edits to point at wherever the output page is
		// hosted.
		textField.setText("<iframe scrolling=\"no\" src=\"http://www.myDomain.de/rr.html\" width=\"700px\" height=\"500px\"></iframe>");
			
		textField.setBounds(10, 403, 728, 20);
		panelOutputFile.add(textField);
		textField.setColumns(10);
		
		lblNewLabel_3 = new JLabel("If you want to use this page on your homepage, below is a sample code for an IFRAME");
		lblNewLabel_3.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblNewLabel_3.setBounds(10, 384, 728, 14);
		panelOutputFile.add(lblNewLabel_3);
	}
	
	/**
	 * Requests a new key pair from the remote service and shows it only when the reply carries
	 * Event, Hash and HashS. The checks are nested, so the first missing member ends the attempt
	 * with an error and leaves all fields untouched. For example, a reply with Event and Hash but
	 * no HashS shows the error with the Event text appended. Nothing is persisted here; the user
	 * must still press Save.
	 */
	private void getApiKey() throws JSONException {
		JSONObject json = readJsonFromUrl("https://www.service.example/service/rr_create_hash.php?create=true");
		String hash		= "";
		String hashS	= "";
		String event	= "";
		
		// A null result means either the connection could not be opened or the body could not be
		// read.
		if(json == null){
			// no connection
			JOptionPane.showMessageDialog(this, "Error: Unable to generate an API Key");
		}else if(json.has("Event")){
			// Kept as trimmed text so the service's explanation can be appended to the error
			// messages below.
			event = json.get("Event").toString().trim();
			if(json.has("Hash")){
				hash = json.get("Hash").toString().trim();
				if(json.has("HashS")){
					hashS = json.get("HashS").toString().trim();
					
					// All three fields are written together, so the read key, the write key and
					// the derived URL never disagree on screen.
					textFieldUserHash.setText(hash);
					textFieldUserHashS.setText(hashS);
					// The page URL is the fixed service address with the read hash as the value of
					// rr, the same rule loadSettings applies when it rebuilds this field.
					textFieldGlobalAPIurl.setText("http://www.da1aa.example/service/repeaterreader.php?rr=" + hash);
				}else{
					JOptionPane.showMessageDialog(this, "Error: Unable to generate an API Key " + event);
				}
			}else{
				JOptionPane.showMessageDialog(this, "Error: Unable to generate an API Key " + event);
			}
		}else{
			JOptionPane.showMessageDialog(this, "Error: Unable to generate an API Key");
		}
	}

	/**
	 * Opens the URL, decodes the whole body as UTF-8 and parses it as one JSON object. Returns
	 * null when the connection cannot be opened or reading fails. A body that is not a single JSON
	 * object makes the JSONObject constructor throw JSONException, which propagates to the caller.
	 */
	public JSONObject readJsonFromUrl(String url) throws JSONException {
		InputStream is = null;

		// An IOException while opening is treated as having no connection, and the caller learns
		// of it only through the null result.
		try {
		  is = new URL(url).openStream();
		} catch (MalformedURLException e) {
		  e.printStackTrace();
		}  catch (IOException e) {
		  //no connection;
		  return null;
		}

		try {
		  // The charset is fixed to UTF-8 rather than the platform default, so decoding does not
		  // depend on the machine's locale.
		  BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
		  String jsonText = readAll(rd);
		  JSONObject json = new JSONObject(jsonText);
		  return json;
		} catch (IOException e) {
		  e.printStackTrace();
		}finally{
		  // The finally block closes the stream on every exit from the read block, including the
		  // successful return and a propagating JSONException.
		  try {
		    is.close();
		  } catch (IOException e) {
		    e.printStackTrace();
		  }
		}

		// Reached only after an IOException during reading has been printed.
		return null;
	}
	
	/**
	 * Reads until the reader returns -1 for end of stream and returns everything as one string, so
	 * the whole reply is held in memory. Each read yields one UTF-16 unit as an int from 0 to
	 * 65535, so the cast to char loses nothing. For the input {} the loop appends 123 and 125 as
	 * '{' and '}', then stops. Single-char reads are cheap only because the caller wraps the
	 * stream in a BufferedReader.
	 */
	private static String readAll(Reader rd) throws IOException {
	    StringBuilder sb = new StringBuilder();
	    int cp;
	    while ((cp = rd.read()) != -1) {
	      sb.append((char) cp);
	    }
	    return sb.toString();
	}
		
	// save JFrame to config
	public void saveSettings(){
		// Values are trimmed, so a URL pasted with surrounding spaces is stored without them.
		clientwindow.config.setApiURL(textFieldApiURL.getText().trim());
		clientwindow.config.setUserHash(textFieldUserHash.getText().trim());
		clientwindow.config.setUserHashS(textFieldUserHashS.getText().trim());
		
		if (chckbxActivateTheApi.isSelected()){
			clientwindow.config.setApiOn(true);
		}else{
			clientwindow.config.setApiOn(false);
		}
		
		// The in-memory config already holds the new values at this point. If the file write
		// fails, the window stays open so the user can retry, but the changed values remain in
		// clientwindow.config for the rest of the session.
		try {
			clientwindow.config.saveToFile();
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error: Unable to save the settings");
			return;
		}
		// Calls the owning window's stayOnTop before this window closes; both calls are reached
		// only after a successful save.
		clientwindow.stayOnTop();
		dispose();
	}
	
	// Load config data to JFrame
	private void loadSettings(){
		// Runs once, from the window-opened listener. getUserHash must not return null, because
		// its length is read below.
		textFieldApiURL.setText(clientwindow.config.getApiURL());
		textFieldUserHash.setText(clientwindow.config.getUserHash());
		textFieldUserHashS.setText(clientwindow.config.getUserHashS());
		
		// An empty hash leaves the page-URL field blank. A hash of abc gives the service address
		// ending in rr=abc, matching what getApiKey shows.
		if(clientwindow.config.getUserHash().length() > 0){
			textFieldGlobalAPIurl.setText("http://www.da1aa.example/service/repeaterreader.php?rr=" + clientwindow.config.getUserHash());
		}
		
		// The checkbox is set explicitly in both branches, so it mirrors apiOn whatever state it
		// had before.
		if (clientwindow.config.isApiOn()){
			chckbxActivateTheApi.setSelected(true);		
		}else{
			chckbxActivateTheApi.setSelected(false);	
		}
	}
	
	// Kontext Menu to Cut / Copy / Paste / Select All
	public class KontextMenu {
		/**
		 * One popup per text component. The order in which items are added fixes the indices used
		 * by the mouse listener: 0 disabled header, 1 separator, 2 Cut, 3 Copy, 4 Paste, 5
		 * separator, 6 Select All.
		 */
		private JPopupMenu menu = new JPopupMenu();
		/**
		 * Scratch reference reused while adding items; after the constructor it points at Select
		 * All and is not read again.
		 */
		private JMenuItem entry = null;

		/**
		 * Builds the popup for comp and installs its listeners. The mouse listener is added before
		 * the items exist, which works because it reads the menu only when a click arrives.
		 */
		public KontextMenu(JTextComponent comp) {
			ActionListener al = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Every action, Select All included, is skipped when the toolkit reports no
					// system clipboard.
					if (comp.getToolkit().getSystemClipboard() != null) {
						// Dispatches on the item's label, which is also its default action
						// command, so renaming an item's text silently disables its action.
						if (e.getActionCommand().equals("Cut")) {
							comp.cut();
						} else if (e.getActionCommand().equals("Copy")) {
							comp.copy();
						} else if (e.getActionCommand().equals("Paste")) {
							comp.paste();
						} else if (e.getActionCommand().equals("Select All")) {
							comp.selectAll();
						}
					}
				}
			};

			comp.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent me) {
					// The popup trigger is checked on both press and release because platforms
					// differ in which of the two events reports it.
					if (me.isPopupTrigger()) {
						if (comp.isEditable()) {
							// Indices 2 and 4 are Cut and Paste; they are disabled for read-only
							// components, while Copy and Select All stay usable.
							menu.getComponent(2).setEnabled(true);
							menu.getComponent(4).setEnabled(true);
						} else {
							menu.getComponent(2).setEnabled(false);
							menu.getComponent(4).setEnabled(false);
						}

						// Shown at the click point, relative to the component that received the
						// event.
						menu.show(me.getComponent(), me.getX(), me.getY());
					}
				}

				public void mousePressed(MouseEvent me) {
					// Same handling as mouseReleased, for platforms that report the popup trigger
					// on press.
					if (me.isPopupTrigger()) {
						if (comp.isEditable()) {
							menu.getComponent(2).setEnabled(true);
							menu.getComponent(4).setEnabled(true);
						} else {
							menu.getComponent(2).setEnabled(false);
							menu.getComponent(4).setEnabled(false);
						}

						menu.show(me.getComponent(), me.getX(), me.getY());
					}
				}
			});

			// Index 0 is a disabled header that only titles the menu.
			menu.add(new JMenuItem("Menu"));
			menu.getComponent(0).setEnabled(false);
			// Separators occupy component slots, so adding or removing one shifts the indices 2
			// and 4 that the mouse listener enables and disables.
			menu.addSeparator();
			// Every item shares the single listener al, which tells them apart by action command.
			entry = new JMenuItem("Cut");
			menu.add(entry);
			entry.addActionListener(al);
			entry = new JMenuItem("Copy");
			menu.add(entry);
			entry.addActionListener(al);
			entry = new JMenuItem("Paste");
			menu.add(entry);
			entry.addActionListener(al);
			// This second separator takes index 5, which puts Select All at index 6.
			menu.addSeparator();
			entry = new JMenuItem("Select All");
			menu.add(entry);
			entry.addActionListener(al);
		}
	}
}
