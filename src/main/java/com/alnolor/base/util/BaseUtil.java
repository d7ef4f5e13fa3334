/*
 * Two pure string functions with no state. stripAccents decomposes to NFD so each accent becomes
 * its own combining mark, which the \p{M} pattern then removes. removeSpecial drops punctuation
 * and collapses runs of whitespace.
 */
package com.alnolor.base.util;

import java.text.Normalizer;

/**
 * Text normalising for search. ListFile runs names through stripAccents then removeSpecial, and
 * ActivityHelper's search helpers run the query through the same two, so both sides compare alike.
 */
public class BaseUtil {

    /**
     * Drops accents and other combining marks: "é" gives "e". "đ" and "Đ", which have no mark to
     * drop, give "d" and "D".
     */
    public static String stripAccents(String text) {
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}", "").replace('\u0111', 'd').replace('\u0110', 'D');
    }

    /**
     * Keeps letters, digits and single spaces between words; running it twice changes nothing.
     */
    public static String removeSpecial(String text) {
        // Deleting symbols first can leave double spaces, which the second pass collapses: "a - b"
        // gives "a b".
        return text.replaceAll("[^\\p{L}\\p{N}\\s]", "").replaceAll("\\s+", " ").trim();
    }
}
