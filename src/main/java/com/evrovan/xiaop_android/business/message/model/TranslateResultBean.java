/*
 * Holds a translation result as a list of parts, each holding alternative transcripts with a
 * confidence score. The size and emptiness checks at both levels count a null list as size zero,
 * so callers need no null check.
 */
package com.evrovan.xiaop_android.business.message.model;

import java.util.List;

/**
 * 翻译结果实体类
 */
public class TranslateResultBean {
    public List<TranslatePart> results;

    public boolean isEmpty() {
        return getSize() == 0;
    }

    public int getSize() {
        return results == null ? 0 : results.size();
    }

    public static class TranslatePart {
        public List<TranslateElement> alternatives;

        public boolean isEmpty() {
            return getSize() == 0;
        }

        public int getSize() {
            return alternatives == null ? 0 : alternatives.size();
        }
    }

    public static class TranslateElement {
        public String transcript;
        public double confidence;
    }
}
