// Stand-in for TinyPinyin (not on Maven Central): Chinese characters to upper-case pinyin without
// tones. The per-character readings come from pinyin4j (Maven Central); a configured dictionary
// gives the readings of whole words.
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.List;

public final class Pinyin {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private static volatile Config config = new Config(null);

    private Pinyin() {
    }

    public static void init(Config c) {
        config = c == null ? new Config(null) : c;
    }

    public static Config newConfig() {
        return new Config(null);
    }

    public static boolean isChinese(char c) {
        return (c >= 0x4E00 && c <= 0x9FA5) || c == 0x3007;
    }

    /**
     * The reading of one character; anything not Chinese is returned as it is.
     */
    public static String toPinyin(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0) {
                return readings[0];
            }
        } catch (Exception e) {
            // no reading: the character itself
        }
        return String.valueOf(c);
    }

    /**
     * The readings of a text, joined by separator; words of the dictionary take their own reading.
     */
    public static String toPinyin(String str, String separator) {
        if (str == null) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        int i = 0;
        while (i < str.length()) {
            String[] word = null;
            int wordLength = 0;
            if (config.dict != null && config.dict.mapping() != null) {
                for (java.util.Map.Entry<String, String[]> e : config.dict.mapping().entrySet()) {
                    String key = e.getKey();
                    if (key.length() > wordLength && str.startsWith(key, i)) {
                        word = e.getValue();
                        wordLength = key.length();
                    }
                }
            }
            if (word != null) {
                for (String w : word) {
                    parts.add(w);
                }
                i += wordLength;
            } else {
                parts.add(toPinyin(str.charAt(i)));
                i++;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < parts.size(); k++) {
            if (k > 0) {
                sb.append(separator);
            }
            sb.append(parts.get(k));
        }
        return sb.toString();
    }

    public static final class Config {
        final PinyinDict dict;

        Config(PinyinDict dict) {
            this.dict = dict;
        }

        public Config with(PinyinDict dict) {
            return new Config(dict);
        }
    }
}
