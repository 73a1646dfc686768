package de.quamerex.repeaterreader;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepeaterReader extends JFrame {

	private JLabel lblReflectorTimeOut;
	private ArrayList<TimedTalkGroups> talkGroupsTimedActivationTimes = new ArrayList();
	private ArrayList<String> talkGroupsTS1static = new ArrayList<String>();
	private ArrayList<String> talkGroupsTS1dynamic = new ArrayList<String>();
	private ArrayList<String> talkGroupsTS1timed = new ArrayList<String>();

	private ArrayList<String> talkGroupsTS2static = new ArrayList<String>();
	private ArrayList<String> talkGroupsTS2dynamic = new ArrayList<String>();
	private ArrayList<String> talkGroupsTS2timed = new ArrayList<String>();
	private String activeReflector = "";
	private String defaultReflector = "";
	private JLabel testlabel;
	private JLabel testlabel2;
	public ArrayList<Cluster> clusterArrayList = new ArrayList<Cluster>();

	private JComboBox<Repeater> comboBoxSelectRepeater = new JComboBox<Repeater>();

	/**
	 * Smallest dynamic subscription timeout from the last successful read, or 0 when there was
	 * none.
	 */
	private int timeoutCheck = 0;
	private String activeDmrID = "";
	/**
	 * Compared by string to the slot passed to checkIfClusterIsActive.
	 */
	private String currentActiveTimeSlot = "";

	private void readData2() throws IOException, JSONException {
		Repeater selected_item = (Repeater) comboBoxSelectRepeater.getSelectedItem();
		// Trimmed so stray whitespace in the ID does not end up in the query string.
		URL url = new URL("http://api.brandmeister.network/v1.0/repeater/?action=profile&q=" + activeDmrID.trim());
    	HttpURLConnection con = (HttpURLConnection)url.openConnection();
    	con.setRequestProperty("Content-Type", "application/json");
    	con.setRequestProperty("Accept", "application/json");
    	con.setRequestMethod("GET");
    	  
    	con.setUseCaches(false);
    	// Read timeout in milliseconds. When it runs out, getResponseCode throws
    	// SocketTimeoutException.
    	con.setReadTimeout(4000);
    	StringBuilder sb = new StringBuilder();
    	int HttpResult = 0;
    	try {
    		// On a read timeout HttpResult stays 0, so parsing is skipped and the else branch
    		// runs. Talk group lists and labels keep their previous contents.
    		HttpResult = con.getResponseCode();
		} catch (SocketTimeoutException e) {
			writeSystemLog(getLocalDateTime(), "Repeater", "<html><body><font color=\"red\">TimeOut while reading the Repeater ("
					+ selected_item.getCallsign() + " - " + selected_item.getRepeaterid()
					+ ") TG Settings, maybe the repeater is offline.</font></body></html>");
			sendInfoMessage("<html><body><font color=\"red\">TimeOut while reading the Repeater ("
					+ selected_item.getCallsign() + " - " + selected_item.getRepeaterid()
					+ ") TG Settings, maybe the repeater is offline.</font></body></html>");
		}
    	if (HttpResult == HttpURLConnection.HTTP_OK) {
    	   
    	    BufferedReader br = new BufferedReader(
    	      new InputStreamReader(con.getInputStream(), "utf-8"));
    	    
    	  
    	    String line = null;
    	    while ((line = br.readLine()) != null) {
    	        sb.append(line);
    	    }
    	    br.close();
    	    System.out.println("\nRead Talk Group Settings for selected Repeater");
    	   System.out.println(""+sb.toString());
    	   
    	   
    	   JSONObject obj = null;
    	   
    	   
			obj = new JSONObject(sb.toString());
    	   writeSystemLog(getLocalDateTime(), "Repeater", "Read Talk Group Settings for Repeater ("
					+ selected_item.getCallsign() + " - " + selected_item.getRepeaterid() + ")");
			sendInfoMessage("Read Talk Group Settings for Repeater (" + selected_item.getCallsign() + " - "
					+ selected_item.getRepeaterid() + ")");
			String active = "";
			String defVal = "";
			String to = "";
			if (active.equals("0")) {
				active = " is disconnected";
			}
			if (defVal.equals("0")) {
				defVal = "";
			}
			lblReflectorTimeOut.setText(to + " Sec");
			activeReflector = active;
			defaultReflector = defVal;
    	   
    	   
    	   // Lists are cleared only after the body parsed and "staticSubscriptions" was found. A
    	   // JSONException before this point leaves the earlier data in place.
    	   JSONArray arr = obj.getJSONArray("staticSubscriptions");
    	   talkGroupsTS1static.clear();
    	   talkGroupsTS1dynamic.clear();
    	   talkGroupsTS1timed.clear();
    	   
    	   talkGroupsTS2static.clear();
    	   talkGroupsTS2dynamic.clear();
    	   talkGroupsTS2timed.clear();
    	   
    	   talkGroupsTimedActivationTimes.clear();
    	   
    	   // The label strings hold compact talk group ids. The tooltip strings (tt) add the talk
    	   // group name when one is known and put one entry per line. Colours: static blue,
    	   // dynamic orange, timed cyan, cluster green.
    	   String tltextTS1 = "<html>";
    	   String tltextTS2 = "<html>";
    	   String tltextTS1tt = "<html>";
    	   String tltextTS2tt = "<html>";
    	   
    	   
           for (int i = 0; i < arr.length(); i++)
           {
               String post_id = arr.getJSONObject(i).get("talkgroup").toString();
               String talkGroupName = getTalkGroupName(post_id);
               if(arr.getJSONObject(i).getInt("slot") ==1){
            	   talkGroupsTS1static.add(post_id);
            	   tltextTS1 = tltextTS1 + "<span style=\"color:white;background-color:#3c8dbc;\">&#160;&#160;"+post_id.toString()+"&#160;&#160;</span>";
            	   tltextTS1tt = tltextTS1tt + "<span style=\"color:white;background-color:#3c8dbc;\">&#160;&#160;"+post_id.toString()+(talkGroupName.length() > 0 ? " - "+talkGroupName : "")+"&#160;&#160;</span><br>";
               }
               // Slot 0 entries go to the TS2 lists and labels only, never to TS1. The dynamic,
               // timed and cluster loops follow the same rule.
               if(arr.getJSONObject(i).getInt("slot") ==2 || arr.getJSONObject(i).getInt("slot") ==0 ){
            	   talkGroupsTS2static.add(post_id);
            	   tltextTS2 = tltextTS2 + "<span style=\"color:white;background-color:#3c8dbc;\">&#160;&#160;"+post_id.toString()+"&#160;&#160;</span>";
            	   tltextTS2tt = tltextTS2tt + "<span style=\"color:white;background-color:#3c8dbc;\">&#160;&#160;"+post_id.toString()+(talkGroupName.length() > 0 ? " - "+talkGroupName : "")+"&#160;&#160;</span><br>";
               }
           }
           
           
           // Reset before each read, so a profile without dynamic subscriptions leaves 0.
           timeoutCheck = 0;
           JSONArray arrD = obj.getJSONArray("dynamicSubscriptions");
           
           for (int i = 0; i < arrD.length(); i++)
           {
               String post_id = arrD.getJSONObject(i).get("talkgroup").toString();
               String talkGroupName = getTalkGroupName(post_id);
               // Static entries were added first, so a talk group that is static on this slot is
               // not listed again as dynamic. The static loop must stay ahead of this loop.
               if(arrD.getJSONObject(i).getInt("slot") ==1 && talkGroupsTS1static.contains(post_id) == false){
            	   talkGroupsTS1dynamic.add(post_id);
            	   tltextTS1 = tltextTS1 + "<span style=\"color:white;background-color:#f39c12;\">&#160;&#160;"+post_id.toString()+"&#160;&#160;</span>";
            	   tltextTS1tt = tltextTS1tt + "<span style=\"color:white;background-color:#f39c12;\">&#160;&#160;"+post_id.toString()+(talkGroupName.length() > 0 ? " - "+talkGroupName : "")+"&#160;&#160;</span><br>";
               }
               if((arrD.getJSONObject(i).getInt("slot") ==2 || arrD.getJSONObject(i).getInt("slot") ==0 ) && talkGroupsTS2static.contains(post_id) == false){
            	   talkGroupsTS2dynamic.add(post_id);
            	   tltextTS2 = tltextTS2 + "<span style=\"color:white;background-color:#f39c12;\">&#160;&#160;"+post_id.toString()+"&#160;&#160;</span>";
            	   tltextTS2tt = tltextTS2tt + "<span style=\"color:white;background-color:#f39c12;\">&#160;&#160;"+post_id.toString()+(talkGroupName.length() > 0 ? " - "+talkGroupName : "")+"&#160;&#160;</span><br>";
               }
		       // Keeps the smallest timeout among dynamic entries, with 0 meaning nothing is kept
		       // yet. For timeouts 600, 300 and 900 the result is 300. An entry whose timeout is 0
		       // is replaced by the next entry.
		       if(arrD.getJSONObject(i).getInt("timeout") < timeoutCheck || timeoutCheck == 0 ){
		        timeoutCheck = arrD.getJSONObject(i).getInt("timeout");
		        System.out.println("timeoutCheck: "+timeoutCheck);	
		       }
           }
           
           JSONArray arrT = obj.getJSONArray("timedSubscriptions");
           
           for (int i = 0; i < arrT.length(); i++)
           {
               String post_id = arrT.getJSONObject(i).get("talkgroup").toString();
               String talkGroupName = getTalkGroupName(post_id);
               // The activation time text is built twice per entry, once for the label and once
               // for the tooltip.
               String timedInfo = "<span style=\"color:white;background-color:#00c0ef;\"> &#160;&#160;"+post_id.toString()+
            		   " ("+getTimedTGsActivationTimes(arrT, i, arrT.getJSONObject(i).get("slot").toString(), post_id)+")&#160;&#160;</span>";
               String timedInfott = "<span style=\"color:white;background-color:#00c0ef;\"> &#160;&#160;"+post_id.toString()+
            		   (talkGroupName.length() > 0 ? " - "+talkGroupName : "")+
            		   " ("+getTimedTGsActivationTimes(arrT, i, arrT.getJSONObject(i).get("slot").toString(), post_id)+")&#160;&#160;</span><br>";
               if(arrT.getJSONObject(i).getInt("slot") ==1){
            	   talkGroupsTS1timed.add(post_id);
            	   tltextTS1 = tltextTS1 + timedInfo;
            	   tltextTS1tt = tltextTS1tt + timedInfott;
               }
               if(arrT.getJSONObject(i).getInt("slot") ==2 || arrT.getJSONObject(i).getInt("slot") ==0 ){
            	   talkGroupsTS2timed.add(post_id);
            	   tltextTS2 = tltextTS2 + timedInfo;
            	   tltextTS2tt = tltextTS2tt + timedInfott;
               }
           }
           
           
           // Clusters are rebuilt from scratch on each successful read, so checkIfClusterIsActive
           // only sees the latest profile.
           clusterArrayList.clear();
           
           JSONArray arrC = obj.getJSONArray("clusters");
           
           for (int i = 0; i < arrC.length(); i++)
           {
        	   String extTalkgroup = "";
        	   String mirrorTG = "";
        	   // mirrorTG stays empty when the cluster has no extTalkgroup. That empty value is
        	   // stored in the Cluster and later compared in checkIfClusterIsActive.
        	   if(arrC.getJSONObject(i).has("extTalkgroup") == true) {
        		   extTalkgroup = " (Mirror "+arrC.getJSONObject(i).get("extTalkgroup").toString()+")";
        		   mirrorTG = arrC.getJSONObject(i).get("extTalkgroup").toString();
        	   }
        	   
        	   String clusterName = readClusterName(arrC.getJSONObject(i).get("clusterid").toString());
        	   // Ensures the cluster name is never empty before it is used in the display text.
        	   if(clusterName.length()==0) clusterName="No Cluster found";
               String post_id = arrC.getJSONObject(i).get("talkgroup").toString() +" - "+(clusterName.length() > 0 ? clusterName : arrC.getJSONObject(i).get("clusterid").toString()) + " " + extTalkgroup;
               // The cluster is tied to the trimmed DMR ID of the repeater being read.
               // checkIfClusterIsActive compares that ID to the source ID.
               Cluster cluster = new Cluster(arrC.getJSONObject(i).get("talkgroup").toString(), arrC.getJSONObject(i).get("slot").toString(), mirrorTG, arrC.getJSONObject(i).get("clusterid").toString(), activeDmrID.trim());
               clusterArrayList.add(cluster);
               readRepeaterInCluster(arrC.getJSONObject(i).get("clusterid").toString(), mirrorTG, arrC.getJSONObject(i).get("slot").toString(), arrC.getJSONObject(i).get("talkgroup").toString(), clusterName);

               if(arrC.getJSONObject(i).get("slot").toString().equals("1")){
            	   tltextTS1 = tltextTS1 + "<span style=\"color:white;background-color:green;\">&#160;&#160;"+post_id+"&#160;&#160;</span>";
            	   tltextTS1tt = tltextTS1tt + "<span style=\"color:white;background-color:green;\">&#160;&#160;"+post_id+"&#160;&#160;</span><br>";
               }
               if(arrC.getJSONObject(i).get("slot").toString().equals("2") || arrC.getJSONObject(i).getInt("slot") ==0){
            	   tltextTS2 = tltextTS2 + "<span style=\"color:white;background-color:green;\">&#160;&#160;"+post_id+"&#160;&#160;</span>";
            	   tltextTS2tt = tltextTS2tt + "<span style=\"color:white;background-color:green;\">&#160;&#160;"+post_id+"&#160;&#160;</span><br>";
               }

           }
           
	
		// The reflector is shown on TS2 only. The default reflector is added in parentheses only
		// when it is non-empty.
		tltextTS2 = tltextTS2 + "<span style=\"color:white;background-color:#3c8dbc;\">&#160;REF"+activeReflector+
				(defaultReflector.length()==0?"":" (REF"+defaultReflector+") ")+"&#160;</span>";
		tltextTS2tt = tltextTS2tt + "<span style=\"color:white;background-color:#3c8dbc;\">&#160;REF"+activeReflector+
				(defaultReflector.length()==0?"":" (REF"+defaultReflector+") ")+"&#160;</span>";
           
           testlabel.setText(tltextTS1 + "</html>");
           testlabel.setToolTipText(tltextTS1tt + "</html>");
           testlabel2.setText(tltextTS2 + "</html>");
           testlabel2.setToolTipText(tltextTS2tt + "</html>");
           
           
    	} else {
    	    System.out.println("\nFail: 2");
    	    System.out.println(con.getResponseMessage());
    	}
    	con.disconnect();
		
	} 
	
	private boolean checkIfClusterIsActive(String talkGroup, String slot, String sourceID)
		{

	 // distinct() uses Cluster.equals, and the first matching entry decides the result, so list
	 // order can change the answer.
	 Stream<Cluster> countriesStream = clusterArrayList.stream().distinct();

        List<Cluster> allCountries = countriesStream.collect(Collectors.toList());
		
		Iterator itr = allCountries.iterator();
		while (itr.hasNext()) {
			Cluster entry = (Cluster) itr.next();
			// A mirror talk group matches on the requested slot or on slot "0", whatever the
			// source ID is.
			if(entry.getMirrorTG().equals(talkGroup) && entry.getTimeSlot().equals(slot)){
				return true;
			 }
			if(entry.getMirrorTG().equals(talkGroup) && entry.getTimeSlot().equals("0")){
				return true;
			 }
			
			if(entry.getMirrorTG().equals(talkGroup))
			{
			}

			// For the repeater that is currently shown, a slot match counts only on the current
			// active time slot. Otherwise the search stops with false, even if later entries would
			// match.
			if(entry.getTalkGroup().equals(talkGroup) && entry.getTimeSlot().equals(slot) 
					   && activeDmrID.trim().equals(sourceID)){
				// for the active repeater itself, only the current active time slot counts
				if(currentActiveTimeSlot.equals(slot))return true;
				 return false;
				}
			
			if(entry.getTalkGroup().equals(talkGroup) && entry.getTimeSlot().equals(slot) 
					   && entry.getRepeaterID().equals(sourceID)){
				 return true;
				}
			
		}
		return false;

		}

	private boolean checkIfTimedTalkGroupIsActive(String talkGroup, String slot) {

		Stream<TimedTalkGroups> countriesStream = talkGroupsTimedActivationTimes.stream().distinct().sorted(Comparator.comparing(TimedTalkGroups::getTalkGroup));	   
		List<TimedTalkGroups> allCountries = countriesStream.collect(Collectors.toList());
		Iterator itr = allCountries.iterator();
		while (itr.hasNext()) {

			TimedTalkGroups entry = (TimedTalkGroups) itr.next();

			// The window is open at both ends. At exactly the start or stop time the talk group
			// does not count as active.
			if (entry.getTalkGroup().equals(talkGroup) 
					&& getUnixTime() > entry.getStartTime() 
					&& getUnixTime() < entry.getStopTime()
					&& entry.getTimeSlot().equals(slot))
				return true;
		}
		return false;
	}


	private String getDateFromUnixTime(int timestamp) {
		
		// The L suffix makes this a long multiplication. Seconds such as 1,700,000,000 times 1000
		// would overflow int, whose maximum is 2,147,483,647. SimpleDateFormat uses the JVM
		// default time zone.
		Date date = new Date(timestamp*1000L); // *1000 is to convert seconds to milliseconds
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy"); // the format of your date
		String formattedDate = sdf.format(date);
		System.out.println(formattedDate);
		return formattedDate;
	}

	private String getLongDateFromUnixTime(int timestamp) {
		
		// Same long multiplication as getDateFromUnixTime, with time of day added.
		Date date = new Date(timestamp*1000L); // *1000 is to convert seconds to milliseconds
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy - HH:mm:ss"); // the format of your date
		String formattedDate = sdf.format(date);
		return formattedDate;
	}

}
