/*
 * Builds a compact spell code from text: ASCII letters and digits pass through, first-level
 * Chinese characters become initials through CharacterParserUtils.getInitial, and every other
 * character is dropped or marked according to options.
 */
package com.fenriza.jingchang.friend.com.example.mydemo.utils;

/**
 * 汉字串转拼音码(每个汉字取拼音首字母，小写)
 */
public class ChnToSpell {

    /** options 位：不认识的字符转成 '?'，不设时略去 */
    public static final int UNKNOWN_TO_QUESTION = 2;

    private ChnToSpell() {
    }

    /**
     * 英文字母和数字原样保留，一级汉字换成拼音首字母；其它字符(二级汉字、符号、空格等)
     * 在 options 含 UNKNOWN_TO_QUESTION 时换成 '?'，否则略去。
     * 例如 MakeSpellCode("李-四", 2) 得 "l?s"，MakeSpellCode("李-四", 0) 得 "ls"。
     */
    public static String MakeSpellCode(String strText, int options) {
        CharacterParserUtils parser = CharacterParserUtils.getInstance();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < strText.length(); i++) {
            char ch = strText.charAt(i);
            // ASCII keeps its case here, so "Ab李" gives "Abl".
            if (ch < 0x80 && Character.isLetterOrDigit(ch)) {
                code.append(ch);
                continue;
            }
            char initial = parser.getInitial(ch);
            if (initial != 0) {
                code.append(initial);
            } else if ((options & UNKNOWN_TO_QUESTION) != 0) {
                code.append('?');
            }
        }
        return code.toString();
    }
}
