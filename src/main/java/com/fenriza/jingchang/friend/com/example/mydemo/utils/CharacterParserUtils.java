/*
 * Maps Chinese characters to lowercase pinyin initials by encoding each one as GB2312 and finding
 * which LETTER_START range its two-byte code falls in. getInitial does the lookup for one
 * character and returns char 0 for "no initial"; getSelling and ChnToSpell.MakeSpellCode build
 * whole strings on top of it. The one shared instance holds no mutable state.
 */
package com.fenriza.jingchang.friend.com.example.mydemo.utils;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母，用于好友按字母排序。
 * GB2312 的一级汉字(0xB0A1-0xD7F9)按拼音排列，所以由汉字的 GB2312 编码落在哪一段
 * 就能得出它的拼音首字母；二级汉字(按部首排列)和 GB2312 以外的字得不出。
 */
public class CharacterParserUtils {

    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static CharacterParserUtils characterParser = new CharacterParserUtils();

    /**
     * 每个首字母在一级汉字中的第一个字的编码：啊 芭 擦 搭 蛾 发 噶 哈 击 喀 垃 妈 拿 哦 啪 期 然 撒 塌 挖 昔 压 匝
     */
    private static final int[] LETTER_START = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8,
            0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
    /**
     * Index i here pairs with LETTER_START[i], 23 entries each, so i, u and v are never returned.
     */
    private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();
    /** 一级汉字的最后一个字(座) */
    private static final int LEVEL1_END = 0xD7F9;

    private CharacterParserUtils() {
    }

    public static CharacterParserUtils getInstance() {
        return characterParser;
    }

    /**
     * 一个汉字的拼音首字母(小写)；不是一级汉字时返回 0
     */
    public char getInitial(char ch) {
        // ASCII returns 0 before any encoding, so letters and digits are never looked up.
        if (ch < 0x80) {
            return 0;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(ch).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
        // Only a two-byte GB2312 code can be in the table; anything that encodes to another length
        // gives 0.
        if (bytes.length != 2) {
            return 0;
        }
        // Joins the two bytes as unsigned values, high byte first, into one code for comparison.
        int code = (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
        if (code < LETTER_START[0] || code > LEVEL1_END) {
            return 0;
        }
        // Scans down from the last range start; the range check above means i stops at 0 at worst.
        // Example: code 0xB0C5 is below every start from index 22 down to 2, stops at i = 1 and
        // gives 'b'.
        int i = LETTER_START.length - 1;
        while (code < LETTER_START[i]) {
            i--;
        }
        return LETTERS[i];
    }

    /**
     * 把字符串中的一级汉字换成拼音首字母(小写)，其它字符原样保留，例如 "张三abc" 得 "zsabc"
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // chs must not be null; characters with no initial, including ASCII of either case, are
        // appended unchanged.
        for (int i = 0; i < chs.length(); i++) {
            char ch = chs.charAt(i);
            char initial = getInitial(ch);
            buffer.append(initial != 0 ? initial : ch);
        }
        return buffer.toString();
    }
}
