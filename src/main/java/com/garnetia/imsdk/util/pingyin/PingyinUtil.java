/*
 * Turns a name into pinyin one character at a time through syllables, which both public methods
 * share. Han characters go through the ICU transliterator, letters and digits are kept in lower
 * case, and anything else becomes an empty entry. getPingYin joins the entries, and
 * converterToFirstSpell takes the first letter of each non-empty one.
 */
package com.garnetia.imsdk.util.pingyin;

import android.content.Context;
import android.icu.text.Transliterator;

/**
 * The pinyin of a name, from the system's Han-Latin transliteration: the whole pinyin (lower
 * case, no spaces; other letters and digits kept) and the first letter of each character.
 */
public class PingyinUtil {

    /**
     * Built on first use and shared; toLatin is synchronized so only one thread creates or uses it
     * at a time.
     */
    private static Transliterator transliterator;

    private static synchronized String toLatin(String text) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(text);
    }

    /** The whole pinyin of name, e.g. "张三" gives "zhangsan"; null or empty gives "". */
    public static String getPingYin(String name) {
        if (name == null || name.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String syllable : syllables(name)) {
            sb.append(syllable);
        }
        return sb.toString();
    }

    /**
     * context is not used; same result as getPingYin(name).
     */
    public static String getPingYin(String name, Context context) {
        return getPingYin(name);
    }

    /** The first letter of each character's pinyin, e.g. "张三" gives "zs". */
    public static String converterToFirstSpell(String name) {
        if (name == null || name.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String syllable : syllables(name)) {
            if (syllable.length() > 0) {
                sb.append(syllable.charAt(0));
            }
        }
        return sb.toString();
    }

    /** One entry per character of name: its pinyin, or the character itself (lower case). */
    private static String[] syllables(String name) {
        // Sized by code points, not chars, so a character outside the basic plane takes one slot;
        // every branch fills a slot, so the array is always full.
        String[] result = new String[name.codePointCount(0, name.length())];
        int index = 0;
        for (int i = 0; i < name.length(); ) {
            int codePoint = name.codePointAt(i);
            String character = new String(Character.toChars(codePoint));
            i += Character.charCount(codePoint);
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                // Transliterating a single character keeps syllables apart for the first-letter
                // form; stripping everything but a-z drops any space or mark left over.
                result[index++] = toLatin(character).replaceAll("[^a-z]", "");
            } else if (Character.isLetterOrDigit(codePoint)) {
                result[index++] = character.toLowerCase();
            } else {
                result[index++] = "";
            }
        }
        return result;
    }
}
