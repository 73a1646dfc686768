/*
 * Shows the clusters of the repeater selected in the main window and, for a cluster picked on the
 * left, the master's clusters of the same name on the right. loadClusters runs once when the
 * window opens; it reads clientwindow.clusterArrayList and looks up each name through
 * readClusterName. Selecting a left entry calls loadMasterClusters, which asks
 * getAdditionalClusterIds for that name.
 */
package de.quamerex.repeaterreader;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The SysOp view: the clusters of the selected repeater, and for the one chosen, the clusters of
 * the same name on the master. It only reads.
 */
public class SysOpFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private RepeaterReader clientwindow;
	private JPanel contentPane;
	/**
	 * Left list: one entry per cluster and time slot, filled once when the window opens.
	 */
	private DefaultListModel<ClusterListMasterConnected> listModelConnected = new DefaultListModel<ClusterListMasterConnected>();
	private JList<ClusterListMasterConnected> listConnected;
	/**
	 * Right list: replaced on every new selection in the left list.
	 */
	private DefaultListModel<ClusterListMaster> listModelMaster = new DefaultListModel<ClusterListMaster>();
	private JList<ClusterListMaster> listMaster;
	private JButton btnClose;

	/**
	 * Create the frame.
	 */
	public SysOpFrame(RepeaterReader cw) {
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				loadClusters();
			}
		});

		clientwindow = cw;
		setTitle("SysOp");
		setResizable(false);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 560, 330);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);

		JLabel lblConnected = new JLabel("Clusters of the selected repeater");
		lblConnected.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblConnected.setBounds(10, 11, 260, 14);
		contentPane.add(lblConnected);

		listConnected = new JList<ClusterListMasterConnected>(listModelConnected);
		listConnected.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// Single selection, so the right list always belongs to exactly one left entry.
		listConnected.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listConnected.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips the intermediate events while the selection is still changing, and the
				// null value when it is cleared, so the master lookup runs once per real choice.
				if (!e.getValueIsAdjusting() && listConnected.getSelectedValue() != null) {
					loadMasterClusters(listConnected.getSelectedValue().getClustername());
				}
			}
		});
		JScrollPane scrollPaneConnected = new JScrollPane(listConnected);
		scrollPaneConnected.setBounds(10, 30, 260, 220);
		contentPane.add(scrollPaneConnected);

		JLabel lblMaster = new JLabel("Clusters of that name on the master");
		lblMaster.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblMaster.setBounds(284, 11, 260, 14);
		contentPane.add(lblMaster);

		listMaster = new JList<ClusterListMaster>(listModelMaster);
		listMaster.setFont(new Font("Tahoma", Font.PLAIN, 11));
		JScrollPane scrollPaneMaster = new JScrollPane(listMaster);
		scrollPaneMaster.setBounds(284, 30, 260, 220);
		contentPane.add(scrollPaneMaster);

		btnClose = new JButton("Close");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		btnClose.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnClose.setIcon(new ImageIcon(SysOpFrame.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));
		btnClose.setBounds(226, 262, 102, 23);
		contentPane.add(btnClose);
	}

	/**
	 * The clusters that the main window read from the selected repeater's profile, one entry each
	 * time slot, with their names.
	 */
	private void loadClusters() {
		List<String> seen = new ArrayList<String>();
		// Walks a copy, so changes the main window makes to its list during the name lookups do
		// not disturb this loop.
		for (Cluster cluster : new ArrayList<Cluster>(clientwindow.clusterArrayList)) {
			// Cluster 5 on slots 1 and 2 gives the keys 5/1 and 5/2 and two entries; a further 5/1
			// is skipped.
			String key = cluster.getClusterID() + "/" + cluster.getTimeSlot();
			if (seen.contains(key)) {
				continue;
			}
			seen.add(key);
			// A failed name lookup drops only this cluster and the loop goes on; its key is
			// already marked as seen, so a later duplicate is not retried.
			try {
				listModelConnected.addElement(new ClusterListMasterConnected(cluster.getClusterID(),
						clientwindow.readClusterName(cluster.getClusterID()), cluster.getTalkGroup(), cluster.getTimeSlot()));
			} catch (IOException | JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadMasterClusters(String clusterName) {
		// Cleared first, so after an error or a null answer the right list stays empty instead of
		// showing the previous cluster.
		listModelMaster.clear();
		try {
			JSONArray clusters = clientwindow.getAdditionalClusterIds(clusterName);
			for (int i = 0; clusters != null && i < clusters.length(); i++) {
				// Entries without clusterid or talkgroup are skipped; both values are taken as
				// text, so numeric JSON values work too.
				if (clusters.getJSONObject(i).has("clusterid") && clusters.getJSONObject(i).has("talkgroup")) {
					listModelMaster.addElement(new ClusterListMaster(clusters.getJSONObject(i).get("clusterid").toString(),
							clusterName, clusters.getJSONObject(i).get("talkgroup").toString()));
				}
			}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}
}
