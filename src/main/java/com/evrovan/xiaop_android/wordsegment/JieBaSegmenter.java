/*
 * Holds a single lazily created segmenter reached through get().
 */
package com.evrovan.xiaop_android.wordsegment;

/**
 * jieba分词器
 */
final public class JieBaSegmenter {

    private static final String TAG = "JieBaSegmenter";

    private JieBaSegmenter(){
    }

    public static final JieBaSegmenter get(){
        return JieBaSegmenterWrapper.INSTANCE;
    }

    public String segment(String srcText) {
        // TODO: jieba分词
        return "";
    }


    /**
     * Class initialization builds INSTANCE once, on the first get() call, without explicit
     * locking.
     */
    private static class JieBaSegmenterWrapper{
        private static final JieBaSegmenter INSTANCE = new JieBaSegmenter();
    }
}
