/*
 * Static registry that picks the Chapter subclass for the current Version and keeps one Reading
 * per tab position, shared app-wide.
 */
package com.ixvelix.horo.reading;

import com.ixvelix.horo.utils.Version;

import java.util.ArrayList;
import java.util.List;

public class ChapterProvider {
	private static List<Reading> list_reading;
	public static int position_active_tab = 1;
	
	/**
	 * Checks Version flags in a fixed order and returns the first match, or null when none is set.
	 */
	public static Chapter getItemInstance() {
		if (Version.isHoroscopes()) {
			return new HoroChapter();
		} else if (Version.isBible()) {
			return new BibleChapter();
		} else if (Version.isUplift()) {
			return new UpliftChapter();
		} else if (Version.isWord()) {
			return new WordChapter();
		} else if (Version.isHistory()) {
			return new HistoryChapter();
		} else if (Version.isShowerThoughts()) {
			return new ShowerThoughtsChapter();
		} else {
			return null;
		}
	}

	/**
	 * Creates the list on first use and pads it with nulls up to position; adding at 2 to an empty
	 * list gives [null, null, reading].
	 */
	public static void addReading(int position, Reading reading) {
		if (list_reading == null)
			list_reading = new ArrayList<Reading>();
		// Each reading is kept at its tab's position, replacing the one an earlier start left there.
		while (list_reading.size() <= position)
			list_reading.add(null);
		list_reading.set(position, reading);
	}

	/**
	 * Returns null if nothing was added yet, if the slot holds padding, or if the index is out of
	 * range, in which case the exception is printed.
	 */
	public static Reading getReading(int position_active_tab) {
		try
		{
			if (list_reading == null)
				return null;

			return list_reading.get(position_active_tab);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
}
