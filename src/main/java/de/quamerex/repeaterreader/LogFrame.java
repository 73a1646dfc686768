/*
 * A read-only table window. It copies the main window's logArrayList into a four-column model when
 * the window opens and again on each Refresh, clearing the model first so rows are never doubled.
 * Every entry, whatever its kind, is shown through getLocalDateTime, getKind, getEvent and
 * getDetails. The list is only read, and the table does not follow it by itself: a new entry
 * appears only after the next refresh.
 */
package de.quamerex.repeaterreader;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

/**
 * The extended log: every entry of the main window's log, newest first.
 */
public class LogFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private RepeaterReader clientwindow;
	private JPanel contentPane;
	private DefaultTableModel model;
	private JTable tableLog;
	private JButton btnRefresh;
	private JButton btnClose;

	/**
	 * Create the frame.
	 */
	public LogFrame(RepeaterReader cw) {
		// Loading in windowOpened rather than in the constructor fills the table with the entries
		// present when the window is first shown.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				loadLog();
			}
		});

		clientwindow = cw;
		setTitle("Extended Log");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 900, 500);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With a null layout every component sits at its fixed bounds, so resizing the frame
		// neither moves nor stretches them.
		contentPane.setLayout(null);

		String[] titles = { "Time", "Kind", "Event", "Details" };
		model = new DefaultTableModel(titles, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		tableLog = new JTable(model);
		tableLog.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// Only Time gets a minimum width. The first three columns are capped, so the remaining
		// width goes to Details.
		tableLog.getColumnModel().getColumn(0).setMinWidth(90);
		tableLog.getColumnModel().getColumn(0).setMaxWidth(130);
		tableLog.getColumnModel().getColumn(1).setMaxWidth(60);
		tableLog.getColumnModel().getColumn(2).setMaxWidth(120);
		JScrollPane scrollPane = new JScrollPane(tableLog);
		scrollPane.setBounds(10, 11, 864, 405);
		contentPane.add(scrollPane);

		btnRefresh = new JButton("Refresh");
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadLog();
			}
		});
		btnRefresh.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnRefresh.setIcon(new ImageIcon(LogFrame.class.getResource("/de/quamerex/repeaterreader/icons/arrow-refresh-3-icon.png")));
		btnRefresh.setBounds(338, 427, 102, 23);
		contentPane.add(btnRefresh);

		btnClose = new JButton("Close");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		btnClose.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnClose.setIcon(new ImageIcon(LogFrame.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));
		btnClose.setBounds(450, 427, 102, 23);
		contentPane.add(btnClose);
	}

	private void loadLog() {
		// Clearing first lets loadLog run any number of times without duplicating rows.
		model.setRowCount(0);
		for (Object entry : clientwindow.logArrayList.toArray()) {
			// Each element is cast to Log, so the list must hold only Log objects, or a
			// ClassCastException ends the load.
			Log log = (Log) entry;
			// Every row is inserted at index 0, which reverses the list order: the list's last
			// element ends up in the top row.
			Vector<String> vector = new Vector<String>();
			vector.add(log.getLocalDateTime());
			vector.add(log.getKind());
			vector.add(log.getEvent());
			vector.add(log.getDetails());
			// newest first
			model.insertRow(0, vector);
		}
	}
}
