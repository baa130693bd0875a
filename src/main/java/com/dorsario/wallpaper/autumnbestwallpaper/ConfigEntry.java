/*
 * Turns one comma-separated config line into six long limits, a lowercased category and a unit id.
 * A line with fewer than eight fields, or with any of the first six not parsing as a long, leaves
 * every number zero and both strings empty.
 */
package com.dorsario.wallpaper.autumnbestwallpaper;

public class ConfigEntry {
	long dailyShowCap;
	long dailyClickCap;
	long frequencyCap;
	long viewCount;
	long frequency;
	long suppression;
	String category;
	String unitId;

	/**
	 * Needs at least 8 comma fields with numeric first six; otherwise everything is zero or
	 * empty. Example: "1, 2, 3, 4, 0, 6, Nature, x" gives frequency 1, category "nature".
	 */
	public ConfigEntry(String s) {
		// String.split drops trailing empty fields, so "1,2,3,4,5,6,nature," gives only seven
		// parts and takes the zero branch.
		String[] splits=s.split(",");
		if (splits.length > 7 && isNumeric(splits[0].replace(" ", "")) && isNumeric(splits[1].replace(" ", ""))
				&& isNumeric(splits[2].replace(" ", "")) && isNumeric(splits[3].replace(" ", ""))
				&& isNumeric(splits[4].replace(" ", "")) && isNumeric(splits[5].replace(" ", ""))) {
			this.dailyShowCap = Long.parseLong(splits[0].replace(" ", ""));
			this.dailyClickCap = Long.parseLong(splits[1].replace(" ", ""));
			this.frequencyCap = Long.parseLong(splits[2].replace(" ", ""));
			this.viewCount = Long.parseLong(splits[3].replace(" ", ""));
			this.frequency = Long.parseLong(splits[4].replace(" ", ""));
			// Valid entries never keep a frequency below 1.
			if (this.frequency < 1) {
				this.frequency = 1;
			}
			this.suppression = Long.parseLong(splits[5].replace(" ", ""));
			this.category = splits[6].replace(" ", "").toLowerCase();
			this.unitId = splits[7].replace(" ", "");
		} else {
			this.dailyShowCap = 0;
			this.dailyClickCap = 0;
			this.frequencyCap = 0;
			this.viewCount = 0;
			this.frequency = 0;
			this.suppression = 0;
			this.category = "";
			this.unitId = "";
		}
	}

	/**
	 * Callers strip spaces first; a leading sign is accepted, while a value beyond the long range
	 * fails.
	 */
	public boolean isNumeric(String str) {
		try {
			Long.parseLong(str);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}
}
