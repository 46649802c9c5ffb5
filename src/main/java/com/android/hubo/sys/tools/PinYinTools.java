/*
 * Converts text to pinyin with pinyin4j, giving one array of candidate spellings per character; a
 * character with several readings yields several entries. Spellings come out uppercase and without
 * tones, with ü written as "v". Characters at or below 0x80 pass through unchanged. All calls
 * share one lazily created output format.
 */
package com.android.hubo.sys.tools;

import com.android.hubo.tools.LogBase;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinTools {

	static HanyuPinyinOutputFormat mOutputFormat;

	/**
	 * Built on first call and reused afterwards; the settings are never changed later.
	 */
	static HanyuPinyinOutputFormat CreateFormat() {
		if (mOutputFormat == null) {
			mOutputFormat = new HanyuPinyinOutputFormat();
			mOutputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
			mOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			mOutputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
		}
		return mOutputFormat;
	}

	static boolean IsChinese(char c) {
		// Anything above 0x80 goes to pinyin4j, including non-Han symbols it may not map. ASCII
		// keeps its case: 'a' stays "a" while Han readings come back uppercase.
		return (c > 0x80);
	}

	static String[] ToPinYin(char c) {

		String[] ret = null;
		do {
			if (!IsChinese(c)) {
				ret = new String[] { String.valueOf(c) };
				break;
			}

			try {
				ret = PinyinHelper.toHanyuPinyinStringArray(c, CreateFormat());
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		} while (false);
		return ret;
	}

	/**
	 * A null input gives null. If any character has no reading, the whole result becomes null
	 * after the failure is logged.
	 */
	public static ArrayList<String[]> ToPinYin(String value) {
		ArrayList<String[]> ret = null;
		do {
			if (value == null) {
				break;
			}
			ret = new ArrayList<String[]>();
			for (int i = 0; i < value.length(); ++i) {
				char unit = value.charAt(i);
				String[] units = ToPinYin(unit);
				if (units == null) {
					LogBase.DoLogE(PinYinTools.class,
							"Failed to convert pinyin for char = " + unit);
					ret = null;
					break;
				}
				ret.add(units);
			}
		} while (false);
		return ret;
	}
}
