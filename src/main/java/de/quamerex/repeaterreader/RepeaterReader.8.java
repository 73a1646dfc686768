package de.quamerex.repeaterreader;

import java.awt.Font;
import java.awt.KeyEventDispatcher;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepeaterReader extends JFrame {

	private JPanel panelTS1;
	private JPanel panelTS2;

	private ArrayList<TimedTalkGroups> talkGroupsTimedActivationTimes = new ArrayList<TimedTalkGroups>();

	private JComboBox<Repeater> comboBoxSelectRepeater = new JComboBox<Repeater>();

	private AvailableRepeater availableRepeater = null;
	public Config config = new Config(this);

	private JLabel lblMessagecounter;
	public static boolean isMinimized = false;
	private JLabel lblStart;
	private JLabel lblStop;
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

	private JTable tableStatusMessages;
	private DefaultTableModel tableStatusMessagesModel;
	private boolean hideInfos = false;

	private int logEntries = 0;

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

		GregorianCalendar cal = new GregorianCalendar();
		cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
		cal.set(GregorianCalendar.MINUTE, 0);
		cal.set(GregorianCalendar.SECOND, 0);
		// ZONE_OFFSET 0 makes the 00:00:00 fields above read without the zone's standard offset,
		// so the start/stop seconds added later count from midnight UTC rather than local
		// midnight.
		cal.set(GregorianCalendar.ZONE_OFFSET, 0);

		GregorianCalendar cal2 = new GregorianCalendar();
		cal2.set(GregorianCalendar.ZONE_OFFSET, 0);

		// DAY_OF_WEEK runs 1 = Sunday, 2 = Monday … 7 = Saturday, which is why Sunday is tested
		// with 1 below.
		int day = cal2.get(GregorianCalendar.DAY_OF_WEEK);

		// Only today's weekday can add an entry, and only while endDate has not passed; startDate
		// is not checked here.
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

	private void addToTalkGroupsTimedActivationTimes(GregorianCalendar cal, String tg, String slot, int start,
			int stop) {
		// Integer division drops the leftover milliseconds, since MILLISECOND is never reset on
		// cal. Example: start 3600 and stop 7200 give midnight + 3600 s and midnight + 7200 s,
		// i.e. 01:00 to 02:00.
		long unixTimedStartTime = cal.getTimeInMillis() / 1000 + start;
		long unixTimedStopTime = cal.getTimeInMillis() / 1000 + stop;
		TimedTalkGroups timedTalkGroup = new TimedTalkGroups(tg, slot, unixTimedStartTime, unixTimedStopTime);
		talkGroupsTimedActivationTimes.add(timedTalkGroup);
	}

	/**
	 * Example: 3725 s gives "01:02", with leftover seconds dropped; 86400 gives "24:00".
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

	public void sendInfoMessage(String message) {
		logEntries++;
		// The tooltip shows how many messages were ever logged, counted by logEntries.
		tableStatusMessages.setToolTipText("Log Entries: " + String.valueOf(logEntries));
		Vector<String> vector = createStatusDataVector(getLongDateFromUnixTime(getUnixTime()), message);
		// Inserting at row 0 keeps the newest message at the top.
		tableStatusMessagesModel.insertRow(0, vector);
	}

	public static Vector<String> createStatusDataVector(String timestamp, String message) {
		Vector<String> vector = new Vector<String>();
		vector.add(timestamp);

		vector.add("<html><body>" + message + "</body></html>");
		return vector;
	}

	public String getLocalDateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.sss");
		Date now = new Date();

		return formatter.format(now);
	}

	static String makeString(String string) {
		// Any value containing "null" anywhere, not only exactly "null", yields an empty string. A
		// null argument throws a NullPointerException at trim().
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

	private void toggleScreenMode() {

		// setUndecorated only works on a frame that is not displayable, so dispose() must come
		// first or Swing throws IllegalComponentStateException.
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
			// The typed ESC character has the same code as VK_ESCAPE, so the key char can be
			// compared to it directly.
			if (e.getID() == KeyEvent.KEY_TYPED && e.getKeyChar() == KeyEvent.VK_ESCAPE) {

				Point p = getLocation();

				if (isMinimized) {
					isMinimized = false;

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
					// The screen mode is switched back before the final setBounds, so the size
					// below applies to the frame after it is redisplayed.
					if (config.getHideTitleBarInMinimizedMode().equals("1"))
						toggleScreenMode();

					if (hideInfos) {
						// This overrides the 826x573 set above when the info area is hidden.
						setBounds((int) p.getX(), (int) p.getY(), 826, 235);
					} else {
						setBounds((int) p.getX(), (int) p.getY(), 826, 573);
					}
				} else {
					isMinimized = true;

					panelTS1.setBounds(0, 0, panelTS1.getWidth(), panelTS1.getHeight());
					panelTS2.setBounds(348, 0, panelTS2.getWidth(), panelTS2.getHeight());
					// The title bar height is added only when the title bar stays visible in
					// minimized mode ("0").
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
				// Runs after resizing because stayOnTop decides by the current frame height.
				stayOnTop();
			}

			// Returning false lets the key event continue through normal dispatch.
			return false;
		}
	}

	/**
	 * Stays on top only if the matching setting is "1": below 200 px counts as minimized, above
	 * 200 px as standard. A height of exactly 200 never stays on top.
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
	 * A hide flag that is true means that kind is currently hidden; each call flips it, updates
	 * the label and logs the change. Slots other than 1 or 2 and unknown kinds do nothing.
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
		// The cast is unchecked because getAttributes returns a map with an unknown value type.
		Map<TextAttribute, Boolean> attributes = (Map<TextAttribute, Boolean>) font.getAttributes();

		if (!strike) {
			attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);

		} else {
			// Boolean false turns the strikethrough off, as STRIKETHROUGH_ON is Boolean true.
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

}
