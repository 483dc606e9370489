package com.zenvalia.app.Invitefriend;

import java.nio.charset.Charset;

/**
 * Turns a name into its pinyin initials for the contact index and the filter box: each common
 * Chinese character (GB2312 level 1, which is ordered by pinyin) becomes the lower-case first
 * letter of its reading, e.g. 张三 gives "zs"; Latin letters are lower-cased, anything else is
 * kept as it is.
 */
public class CharacterParser {
	private static final Charset GB2312 = Charset.forName("GB2312");
	// first GB2312 code of each initial; the readings have no i, u or v initial
	private static final int[] BOUNDS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
			0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
	private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();

	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			buffer.append(initial(chs.charAt(i)));
		}
		return buffer.toString();
	}

	private static char initial(char c) {
		if (c < 0x80) {
			return Character.toLowerCase(c);
		}
		byte[] bytes = String.valueOf(c).getBytes(GB2312);
		if (bytes.length != 2) {
			return c;
		}
		int code = (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
		for (int i = 0; i < LETTERS.length; i++) {
			if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) {
				return LETTERS[i];
			}
		}
		return c;
	}
}
