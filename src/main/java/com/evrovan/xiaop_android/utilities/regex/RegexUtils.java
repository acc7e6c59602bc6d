package com.evrovan.xiaop_android.utilities.regex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Links in text.
 */
public final class RegexUtils {

    /** http(s) links and bare "www." links */
    private static final Pattern URL = Pattern.compile("(https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+",
            Pattern.CASE_INSENSITIVE);

    private RegexUtils() {
    }

    /** The first link in the text, "" when there is none. */
    public static String findUrl(String text) {
        if (text == null) {
            return "";
        }
        Matcher m = URL.matcher(text);
        return m.find() ? m.group() : "";
    }

    /** The text around the links (the links left out); null for null text. */
    public static String[] splitUrl(String text) {
        if (text == null) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        for (String part : URL.split(text)) {
            if (!part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        return parts.toArray(new String[0]);
    }

    /** Gives bare "www." links a scheme, so that every link in the text can be opened. */
    public static String dealAllLink(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = URL.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String link = m.group();
            m.appendReplacement(sb, Matcher.quoteReplacement(
                    link.regionMatches(true, 0, "www.", 0, 4) ? "http://" + link : link));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
