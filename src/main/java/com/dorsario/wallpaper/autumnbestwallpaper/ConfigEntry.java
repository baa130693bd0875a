package com.dorsario.wallpaper.autumnbestwallpaper;

public class ConfigEntry {
	long first;
	long second;
	long third;
	long fourth;
	long delay;
	long fifth;
	String category;
	String link;

	/**
	 * Needs at least 8 comma fields with numeric first six; otherwise everything is zero or
	 * empty. Example: "1, 2, 3, 4, 0, 6, Nature, x" gives delay 1, category "nature".
	 */
	public ConfigEntry(String s) {
		String[] splits=s.split(",");
		if (splits.length > 7 && isNumeric(splits[0].replace(" ", "")) && isNumeric(splits[1].replace(" ", ""))
				&& isNumeric(splits[2].replace(" ", "")) && isNumeric(splits[3].replace(" ", ""))
				&& isNumeric(splits[4].replace(" ", "")) && isNumeric(splits[5].replace(" ", ""))) {
			this.first = Long.parseLong(splits[0].replace(" ", ""));
			this.second = Long.parseLong(splits[1].replace(" ", ""));
			this.third = Long.parseLong(splits[2].replace(" ", ""));
			this.fourth = Long.parseLong(splits[3].replace(" ", ""));
			this.delay = Long.parseLong(splits[4].replace(" ", ""));
			// Valid entries never keep a delay below 1.
			if (this.delay < 1) {
				this.delay = 1;
			}
			this.fifth = Long.parseLong(splits[5].replace(" ", ""));
			this.category = splits[6].replace(" ", "").toLowerCase();
			this.link = splits[7].replace(" ", "");
		} else {
			this.first = 0;
			this.second = 0;
			this.third = 0;
			this.fourth = 0;
			this.delay = 0;
			this.fifth = 0;
			this.category = "";
			this.link = "";
		}
	}

	/**
	 * Accepts an optional sign; rejects empty text and values outside long range.
	 */
	public boolean isNumeric(String str) {
		try {
			long number = Long.parseLong(str);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}
}
