/*
 * Loads a list of reflector and talk group entries, then translates between reflector numbers and
 * talk group IDs through it. readReflectorDB must run first to fill the list; before that
 * checkForTG returns an empty string for numbers 4000 to 5000 and checkForREF returns NO REF
 * FOUND. tgRefXcheck combines both lookups to decide whether a destination belongs to the active
 * reflector.
 */
package de.quamerex.repeaterreader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

public class DV4Mini {

	private RepeaterReader clientWindow;
	/**
	 * Appended to by readReflectorDB; lookups read it through distinct and a sort by number, so
	 * the first match in number order wins.
	 */
	private ArrayList<ReflectorTG> arrayListReflectorTG = new ArrayList<ReflectorTG>();

	public DV4Mini(final RepeaterReader cw) {
		this.clientWindow = cw;

	}

	/**
	 * Numbers from 4000 to 5000 inclusive are answered with the ID of the TG-flagged entry whose
	 * number matches, or an empty string if none does; any other number is returned unchanged, so
	 * "91" gives "91". A non-numeric argument makes Integer.valueOf throw NumberFormatException.
	 */
	public String checkForTG(String reflectorID) {
		int reflectorIDint = Integer.valueOf(reflectorID);
		if (reflectorIDint >= 4000 && reflectorIDint <= 5000) {
			List<ReflectorTG> allReflectors = this.arrayListReflectorTG.stream().distinct()
					.sorted(Comparator.comparing(ReflectorTG::getNum)).collect(Collectors.toList());
			for (ReflectorTG entry : allReflectors) {
				if (entry.isTG()) {
					if (entry.getNum().equals(reflectorID)) {
						return entry.getId();
					}
				}
			}
		} else {
			return reflectorID;
		}
		return "";
	}

	/**
	 * Reverse of checkForTG: returns the number of the first TG-flagged entry whose ID equals the
	 * given talk group, or the text NO REF FOUND.
	 */
	public String checkForREF(String lastTalkGroup) {
		List<ReflectorTG> allReflectors = this.arrayListReflectorTG.stream().distinct()
				.sorted(Comparator.comparing(ReflectorTG::getNum)).collect(Collectors.toList());
		for (ReflectorTG entry : allReflectors) {
			if (entry.isTG()) {
				if (entry.getId().equals(lastTalkGroup)) {
					return entry.getNum();
				}
			}
		}
		return "NO REF FOUND";
	}

	/**
	 * True when any of three tests passes, tried in order: the destination maps back to the active
	 * reflector; a four-character reflector ID maps to the destination; or the destination is 9,
	 * the reflector ID is the active one and the previous destination maps back to it.
	 */
	public boolean tgRefXcheck(String reflectorIDonly, String destinationID, String lastDestinationID,
			String activeReflector) {

		if (checkForREF(destinationID).equals(activeReflector)) {
			return true;
		}

		// This length check runs before checkForTG, so only four-character IDs reach its numeric
		// parse.
		if (reflectorIDonly.length() != 4)
			return false;

		String tempTG = checkForTG(reflectorIDonly);
		if (destinationID.equals(tempTG)) {
			return true;
		}

		if (destinationID.equals("9")) {
			if (activeReflector.equals(reflectorIDonly)) {
				String tempREF = checkForREF(lastDestinationID);
				if (reflectorIDonly.equals(tempREF)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reads the list line by line, splitting each at @: the first field is kept as is, the second
	 * field's leading token starts with REF or TG and gives the number once that prefix is
	 * removed, and the third field is trimmed.
	 */
	public void readReflectorDB() throws IOException {
		URL url = new URL("http://registry.dstar.su/dmr/reflectors.php");
		final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		InputStream inputStream = null;
		try {
			inputStream = (InputStream) conn.getContent();
		} catch (final Exception e) {
			// fall back to the bundled reflector list
			url = getClass().getResource("files/reflector.db");
			final URLConnection conn2 = url.openConnection();
			inputStream = (InputStream) conn2.getContent();
			// Records in the shared config that the bundled copy is in use.
			this.clientWindow.config.setFallBackModeIsActivated_reflectorDB(true);
		}
		Scanner scanner = new Scanner(inputStream);
		while (scanner.hasNext()) {
			String[] reflectorData = scanner.nextLine().split("@");

			// Skips the header line.
			if (reflectorData[0].contains("Reflector db")) {
				continue;
			}

			String[] reflectorTG = reflectorData[1].split(" ");

			if (reflectorTG[0].contains("REF")) {
				ReflectorTG obj = new ReflectorTG(reflectorData[0], reflectorTG[0].replace("REF", "").trim(),
						reflectorData[2].trim(), true, false);
				this.arrayListReflectorTG.add(obj);
			}
			// A token holding both REF and TG adds two entries, one with each flag.
			if (reflectorTG[0].contains("TG")) {
				ReflectorTG obj = new ReflectorTG(reflectorData[0], reflectorTG[0].replace("TG", "").trim(),
						reflectorData[2].trim(), false, true);
				this.arrayListReflectorTG.add(obj);
			}
		}
		// Closing the scanner also closes the stream it reads.
		scanner.close();
	}
}
