/*
 * Turns Chinese text into one lowercase pinyin string through the JPinyin library.
 */
package com.welnelio.newyellowpage.utils;

import java.util.Locale;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

/**
 * 汉字转拼音
 */
public class PingYinUtil {

	/**
	 * 汉字按词典整词取不带声调的小写拼音（ü 写作 v，便于按字母换算成拨号键），其他字符转为小写后原样保留，结果依次连接。
	 * 例如 "杭州" → "hangzhou"，"重庆" → "chongqing"，"A1" → "a1"。
	 */
	public static String getPingYin(String src) {
		String pinyin = src;
		try {
			// On a PinyinException the input itself is kept, so the caller still gets src, only
			// lowercased.
			pinyin = PinyinHelper.convertToPinyinString(src, "", PinyinFormat.WITHOUT_TONE);
		} catch (PinyinException e) {
			e.printStackTrace();
		}
		// Locale.ROOT keeps the lowercasing the same whatever the device language is.
		return pinyin.toLowerCase(Locale.ROOT);
	}

}
