/*
 * Maps each character of a string to an uppercase initial for sorting names: ASCII letters are
 * upper-cased, and other characters are encoded in GB2312 and looked up in a table of code ranges.
 * The shared singleton holds no mutable state.
 */
package com.dalreza.client.utils;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母, 用于按拼音给名字排序分组。
 * GB2312一级汉字按拼音排列, 所以由汉字的GB2312编码所在的区间即可得到拼音首字母。
 */

public class CharacterParser {

    /**
     * 各拼音首字母的第一个一级汉字的GB2312编码(区位码换算后的 高字节&lt;&lt;8|低字节);
     * 最后一项是一级汉字区的结束位置
     */
    private static final int[] LETTER_START_CODES = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA
    };

    /**
     * 与上面的区间一一对应的首字母(拼音没有以 I、U、V 开头的音节)
     */
    private static final char[] LETTERS = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J',
            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
            'T', 'W', 'X', 'Y', 'Z'
    };

    private static final Charset GB2312 = Charset.forName("GB2312");

    private static final CharacterParser instance = new CharacterParser();

    private CharacterParser() {
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    /**
     * 把字符串转成拼音首字母串: 汉字为其拼音首字母, 英文字母转大写, 其余字符(包括不在一级汉字中的字)为 '#'。
     * 例如 "柠妹" 为 "NM", "tom1" 为 "TOM#"; null 和空串返回空串
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder(chs.length());
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(firstLetter(chs.charAt(i)));
        }
        return buffer.toString();
    }

    private static char firstLetter(char c) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return Character.toUpperCase(c);
        }
        if (c < 0x80) {
            return '#';
        }
        // A character GB2312 cannot encode becomes a one-byte replacement rather than two bytes,
        // so the length check below sends it to '#'.
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return '#';
        }
        // Joins the two bytes, each masked to unsigned, into one big-endian int that compares
        // directly with LETTER_START_CODES.
        int code = (bytes[0] & 0xFF) << 8 | (bytes[1] & 0xFF);
        for (int i = 0; i < LETTERS.length; i++) {
            // Each range runs from its start code up to, but not including, the next entry, which
            // is why LETTER_START_CODES has one entry more than LETTERS and i + 1 stays in bounds.
            if (code >= LETTER_START_CODES[i] && code < LETTER_START_CODES[i + 1]) {
                return LETTERS[i];
            }
        }
        // Codes below the first entry or at or past the last one fall through to '#'.
        return '#';
    }
}
