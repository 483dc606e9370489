package com.zenvalia.app.Invitefriend;

import java.util.Comparator;

/**
 * Orders contacts by index letter, A to Z, with "#" (names not starting with a letter) last;
 * contacts under the same letter keep their name order.
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int c = o1.getSortLetters().compareTo(o2.getSortLetters());
		if (c != 0) {
			return c;
		}
		return CharacterParser.getInstance().getSelling(o1.getName())
				.compareTo(CharacterParser.getInstance().getSelling(o2.getName()));
	}
}
