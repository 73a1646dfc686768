/*
 * Shows a Swing window with a JFreeChart step chart of transmit activity for one talk group that
 * the user types in. Opening the window draws a placeholder chart and starts a one-second timer.
 * Pressing Start stores the group and redraws the chart, refilling its dataset from the main
 * window's log list for the last fifteen minutes. After that, receiveLogMessage adds a point at 1
 * for each Session-Start and at 0 for each Session-Stop of that group, and the timer repeats the
 * last state at the current second so the line keeps running up to now. The radio buttons choose
 * how many minutes the time axis shows, and all series changes are handed to the event thread.
 */
package de.quamerex.repeaterreader;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.time.Instant;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

public class ChartView extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JButton btnStart;
	private JPanel panel;
	private JPanel panelChart;
	private JTextField textFieldTG;
	private JLabel lblTg;
	/**
	 * One series backs every chart this window builds; createDataset clears and refills it, and
	 * later points are added to it on the event thread.
	 */
	private TimeSeries series = new TimeSeries("----");
	private JRadioButton rdbtn15;
	private JRadioButton rdbtn10;
	private JRadioButton rdbtn5;
	private JRadioButton rdbtn3;
	private JRadioButton rdbtn1;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Null until drawChart first runs; changeAutoRange dereferences it, so it may only be called
	 * once a chart exists.
	 */
	private JFreeChart timechart = null;
	private TimerTask timerTask;
	/**
	 * A java.util.Timer runs its tasks on its own background thread, which is why the task passes
	 * its series update to the event thread.
	 */
	final Timer timer = new Timer();
	/**
	 * Last state drawn for the monitored group: 1 after a Session-Start, 0 after a Session-Stop or
	 * a new selection; the timer task repeats it each second.
	 */
	private int lastStatus = 0;
	/**
	 * Talk group of the last recorded state; timer ticks only add points while it equals
	 * monitoredTG.
	 */
	private String lastTG = "";
	/**
	 * Empty means no group is monitored, and then log messages, timer ticks and history loading
	 * all do nothing.
	 */
	private String monitoredTG = "";
	/**
	 * Static and set by each constructor; createDataset reads its logArrayList to rebuild history.
	 */
	private static RepeaterReader clientwindow;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds the frame on the event thread; the window passed in is whatever the static field
		// holds at that moment, which is null unless a ChartView was constructed earlier.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					ChartView frame = new ChartView(clientwindow);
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
	public ChartView(RepeaterReader cw) {
		setTitle("Chart View");
		clientwindow = cw;
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// The chart is drawn and the timer started only once the window opens, so the first tick
		// comes one second after that.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent event) {
				drawChart("Please insert an TG you want to monitor");
				startTimerTask();
			}

			@Override
			public void windowClosed(WindowEvent event) {
				// a closed chart is not shown again: the main window makes a new one
				timer.cancel();
			}
		});
		setBounds(100, 100, 826, 259);
		this.contentPane = new JPanel();
		this.contentPane.setBackground(Color.BLACK);
		this.contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(this.contentPane);
		// Two rows: a fixed control row and a chart row whose weight of 1.0 takes all extra
		// height.
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[] { 424, 0 };
		gbl_contentPane.rowHeights = new int[] { 33, 218, 0 };
		gbl_contentPane.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_contentPane.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		this.contentPane.setLayout(gbl_contentPane);
		panel = new JPanel();
		panel.setBackground(Color.BLACK);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.anchor = GridBagConstraints.NORTH;
		gbc_panel.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		this.contentPane.add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		// Eight columns hold the label, text field, Start button and the five range buttons, none
		// of which grow.
		gbl_panel.columnWidths = new int[] { 17, 40, 50, 0, 0, 0, 0, 0, 0 };
		gbl_panel.rowHeights = new int[] { 23, 0 };
		gbl_panel.columnWeights = new double[] { 0, 0, 0, 0, 0, 0, 0, 0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);
		this.lblTg = new JLabel("TG:");
		this.lblTg.setOpaque(true);
		this.lblTg.setBackground(Color.BLACK);
		this.lblTg.setForeground(Color.CYAN);
		this.lblTg.setFont(new Font("Tahoma", Font.BOLD, 14));
		GridBagConstraints gbc_lblTg = new GridBagConstraints();
		gbc_lblTg.anchor = GridBagConstraints.WEST;
		gbc_lblTg.insets = new Insets(0, 0, 0, 5);
		gbc_lblTg.gridx = 0;
		gbc_lblTg.gridy = 0;
		panel.add(this.lblTg, gbc_lblTg);
		this.textFieldTG = new JTextField();
		this.textFieldTG.setBorder(new LineBorder(Color.CYAN));
		this.textFieldTG.setHorizontalAlignment(SwingConstants.LEFT);
		this.textFieldTG.setForeground(Color.CYAN);
		this.textFieldTG.setBackground(Color.DARK_GRAY);
		this.textFieldTG.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_textFieldTG = new GridBagConstraints();
		gbc_textFieldTG.fill = GridBagConstraints.VERTICAL;
		gbc_textFieldTG.anchor = GridBagConstraints.WEST;
		gbc_textFieldTG.insets = new Insets(0, 0, 0, 5);
		gbc_textFieldTG.gridx = 1;
		gbc_textFieldTG.gridy = 0;
		panel.add(this.textFieldTG, gbc_textFieldTG);
		this.textFieldTG.setColumns(3);
		this.btnStart = new JButton("Start");
		this.btnStart.setContentAreaFilled(false);
		this.btnStart.setOpaque(true);
		this.btnStart.setFont(new Font("Tahoma", Font.BOLD, 14));
		this.btnStart.setBorder(new LineBorder(Color.CYAN));
		this.btnStart.setBackground(Color.BLACK);
		this.btnStart.setForeground(Color.CYAN);
		this.btnStart.setOpaque(true);
		GridBagConstraints gbc_btnStart = new GridBagConstraints();
		gbc_btnStart.insets = new Insets(0, 0, 0, 5);
		gbc_btnStart.fill = GridBagConstraints.BOTH;
		gbc_btnStart.gridx = 2;
		gbc_btnStart.gridy = 0;
		panel.add(this.btnStart, gbc_btnStart);
		this.rdbtn15 = new JRadioButton("15 min");
		// Each range button only changes the axis span; the data is kept.
		this.rdbtn15.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeAutoRange();
			}
		});
		this.rdbtn15.setBackground(Color.BLACK);
		this.rdbtn15.setForeground(Color.CYAN);
		this.buttonGroup.add(this.rdbtn15);
		GridBagConstraints gbc_rdbtn15 = new GridBagConstraints();
		gbc_rdbtn15.insets = new Insets(0, 0, 0, 5);
		gbc_rdbtn15.gridx = 3;
		gbc_rdbtn15.gridy = 0;
		panel.add(this.rdbtn15, gbc_rdbtn15);
		this.rdbtn10 = new JRadioButton("10 min");
		this.rdbtn10.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeAutoRange();
			}
		});
		this.rdbtn10.setBackground(Color.BLACK);
		this.rdbtn10.setForeground(Color.CYAN);
		this.buttonGroup.add(this.rdbtn10);
		GridBagConstraints gbc_rdbtn10 = new GridBagConstraints();
		gbc_rdbtn10.insets = new Insets(0, 0, 0, 5);
		gbc_rdbtn10.gridx = 4;
		gbc_rdbtn10.gridy = 0;
		panel.add(this.rdbtn10, gbc_rdbtn10);
		this.rdbtn5 = new JRadioButton("5 min");
		this.rdbtn5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeAutoRange();
			}
		});
		this.rdbtn5.setBackground(Color.BLACK);
		this.rdbtn5.setForeground(Color.CYAN);
		// Five minutes is selected by default, matching the default interval in changeAutoRange.
		this.rdbtn5.setSelected(true);
		this.buttonGroup.add(this.rdbtn5);
		GridBagConstraints gbc_rdbtn5 = new GridBagConstraints();
		gbc_rdbtn5.insets = new Insets(0, 0, 0, 5);
		gbc_rdbtn5.gridx = 5;
		gbc_rdbtn5.gridy = 0;
		panel.add(this.rdbtn5, gbc_rdbtn5);
		this.rdbtn3 = new JRadioButton("3 min");
		this.rdbtn3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeAutoRange();
			}
		});
		this.rdbtn3.setBackground(Color.BLACK);
		this.rdbtn3.setForeground(Color.CYAN);
		this.buttonGroup.add(this.rdbtn3);
		GridBagConstraints gbc_rdbtn3 = new GridBagConstraints();
		gbc_rdbtn3.insets = new Insets(0, 0, 0, 5);
		gbc_rdbtn3.gridx = 6;
		gbc_rdbtn3.gridy = 0;
		panel.add(this.rdbtn3, gbc_rdbtn3);
		this.rdbtn1 = new JRadioButton("1 min");
		this.rdbtn1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeAutoRange();
			}
		});
		this.rdbtn1.setBackground(Color.BLACK);
		this.rdbtn1.setForeground(Color.CYAN);
		this.buttonGroup.add(this.rdbtn1);
		GridBagConstraints gbc_rdbtn1 = new GridBagConstraints();
		gbc_rdbtn1.gridx = 7;
		gbc_rdbtn1.gridy = 0;
		panel.add(rdbtn1, gbc_rdbtn1);
		// Start reads the text field and rebuilds the chart for that group.
		this.btnStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				changeMonitoredTG();
			}
		});
		this.panelChart = new JPanel();
		this.panelChart.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent event) {
			}
		});
		GridBagConstraints gbc_panelChart = new GridBagConstraints();
		gbc_panelChart.fill = GridBagConstraints.BOTH;
		gbc_panelChart.gridx = 0;
		gbc_panelChart.gridy = 1;
		this.contentPane.add(this.panelChart, gbc_panelChart);
		// A one-cell grid stretches the single ChartPanel that drawChart places here over the
		// whole area.
		this.panelChart.setLayout(new GridLayout(1, 0, 0, 0));
	}

	/**
	 * Keeps only Session-Start and Session-Stop QSO entries of the monitored group and records
	 * each as a step to 1 or 0 at the entry's event time, read as seconds since the epoch. Any
	 * other entry leaves the chart and state unchanged.
	 */
	public void receiveLogMessage(Log entry) {
		int status = 0;

		if (this.monitoredTG.length() == 0)
			return;
		if (!entry.isQSO())
			return;
		if (!entry.getTalkGroup().equals(this.monitoredTG))
			return;
		if (!entry.getQsoEvent().equals("Session-Start") && !entry.getQsoEvent().equals("Session-Stop"))
			return;
		if (entry.getQsoEvent().equals("Session-Start"))
			status = 1;
		// Updating the shared state lets the timer carry this value forward each second until the
		// next event.
		this.lastTG = entry.getTalkGroup();
		this.lastStatus = status;
		// addOrUpdate replaces a value already in the same second, so a start and a stop within
		// one second keep only the later one. The series is changed on the event thread only,
		// where the chart reads and refills it.
		final int eventStatus = status;
		EventQueue.invokeLater(() -> series.addOrUpdate(new Second(Date.from(Instant.ofEpochSecond(entry.getEventTime()))), eventStatus));
		System.out.println("Test: " + entry.getEventTime());
	}

	/**
	 * Schedules a task that, one second after the window opens and then every second, adds a point
	 * at the current whole second with lastStatus. On a step chart these points extend the last
	 * state up to now; while no group is monitored, or lastTG differs from it, a tick adds
	 * nothing.
	 */
	private void startTimerTask() {
		this.timerTask = (new TimerTask() {
			@Override
			public void run() {
				if (ChartView.this.monitoredTG.length() == 0)
					return;
				if (!ChartView.this.monitoredTG.equals(ChartView.this.lastTG))
					return;
				EventQueue.invokeLater(() -> ChartView.this.series.addOrUpdate(new Second(
						Date.from(Instant.ofEpochSecond(System.currentTimeMillis() / 1000L))),
						ChartView.this.lastStatus));
			}
		});
		// Fixed rate keeps ticks on a one-second grid, and addOrUpdate makes a second tick within
		// the same second overwrite rather than add.
		this.timer.scheduleAtFixedRate(this.timerTask, 1000L, 1000L);
	}

	/**
	 * Returns the entry's own isQSO result.
	 */
	private boolean compareWithIsQso(Log singleRepeater) {
		if (singleRepeater.isQSO())
			return true;
		return false;
	}

	/**
	 * Maps the selected range button to minutes and sets that trailing span on the time axis in
	 * milliseconds: 5 minutes gives 5 × 1000 × 60 = 300000. With no button selected the 5-minute
	 * default applies.
	 */
	private void changeAutoRange() {
		double interval = 5.0D;
		if (this.rdbtn15.isSelected())
			interval = 15.0D;
		if (this.rdbtn10.isSelected())
			interval = 10.0D;
		if (this.rdbtn5.isSelected())
			interval = 5.0D;
		if (this.rdbtn3.isSelected())
			interval = 3.0D;
		if (this.rdbtn1.isSelected())
			interval = 1.0D;
		// A fixed auto range shows only the last span up to the newest point rather than the whole
		// series.
		this.timechart.getXYPlot().getDomainAxis().setFixedAutoRange(interval * 1000.0D * 60.0D);
	}

	/**
	 * Takes the trimmed text as the new group; an empty field shows a message and keeps the
	 * current group and chart. Otherwise the state is reset to 0 and the chart is rebuilt, which
	 * reloads recent history for that group.
	 */
	private void changeMonitoredTG() {
		String monitorTG = this.textFieldTG.getText().trim();
		if (monitorTG.length() == 0) {
			JOptionPane.showMessageDialog(null, "Please insert a TG you want to monitor.");
			return;
		}
		this.monitoredTG = monitorTG;
		// Setting lastTG now lets timer ticks start at once at 0, before any event for the new
		// group arrives.
		this.lastStatus = 0;
		this.lastTG = monitorTG;
		drawChart("--- Activity TG" + monitorTG + " ---");
	}

	/**
	 * Builds a new chart over a freshly refilled dataset and puts it into panelChart in place of
	 * any previous one; called when the window opens and when Start is pressed.
	 */
	public void drawChart(String chartTitle) {
		// A step chart holds each value flat until the next point, so a 1 at start and a 0 at stop
		// draw a block of transmit time; legend, tooltips and URLs are off.
		this.timechart = ChartFactory.createXYStepChart(chartTitle, "Time Line", "TX", createDataset(),
				PlotOrientation.VERTICAL, false, false, false);
		this.timechart.getTitle().setPaint(Color.CYAN);
		this.timechart.setBackgroundPaint(Color.BLACK);
		this.timechart.getXYPlot().setBackgroundPaint(Color.BLACK);
		this.timechart.getXYPlot().getRenderer().setSeriesStroke(0, new BasicStroke(2.0F));
		// Runs after timechart is assigned so the axis span matches the selected button.
		changeAutoRange();

		XYPlot plot = this.timechart.getXYPlot();
		plot.getRenderer().setSeriesPaint(0, Color.CYAN);
		ChartPanel chartPanel = new ChartPanel(timechart);

		// Sizing the new panel to the present chart area lets pack lay the window out around it.
		chartPanel.setPreferredSize(new Dimension(this.panelChart.getWidth(), this.panelChart.getHeight()));
		// Dropping the old ChartPanel leaves only the new chart in the one-cell grid.
		this.panelChart.removeAll();
		this.panelChart.add(chartPanel);
		pack();
	}

	/**
	 * Wraps the shared series in a new collection, clears it and refills it from the main window's
	 * log list, then adds a point at the current second with the last status found. For a start
	 * 120 s ago and a stop 60 s ago this yields 1, then 0, then 0 at now; with no event in range
	 * the only point is 0 at now.
	 */
	private XYDataset createDataset() {
		XYDataset dataset = new TimeSeriesCollection(this.series);
		this.series.clear();
		// With no group monitored the placeholder chart gets an empty series.
		if (this.monitoredTG.length() == 0)
			return dataset;
		int status = 0;
		// 900 seconds covers the widest range button of 15 minutes; entries are taken in list
		// order, so a later entry in the same second replaces an earlier one.
		for (Log entry : clientwindow.logArrayList) {
			if (entry.isQSO())
				if (entry.getTalkGroup().equals(this.monitoredTG))
					if (entry.getEventTime() >= getUnixTime() - 900)
						if (entry.getQsoEvent().equals("Session-Start") || entry.getQsoEvent().equals("Session-Stop")) {
							status = 0;
							if (entry.getQsoEvent().equals("Session-Start"))
								status = 1;
							// Keeps the shared state in step with the newest matching entry so the
							// timer continues from it.
							this.lastStatus = status;
							this.lastTG = entry.getTalkGroup();
							series.addOrUpdate(
									new Second(Date.from(Instant.ofEpochSecond(entry.getEventTime()))), status);
						}
		}
		// Uses the local status, which is 0 if no entry matched, while lastStatus keeps its
		// earlier value in that case.
		series.addOrUpdate(new Second(Date.from(Instant.ofEpochSecond(System.currentTimeMillis() / 1000L))),
				status);
		return dataset;
	}

	/**
	 * Current time in whole seconds since the epoch, narrowed to int to compare with log event
	 * times.
	 */
	private int getUnixTime() {
		return (int) (System.currentTimeMillis() / 1000L);
	}
}
