package com.evrovan.xiaop_android.wordsegment;

/**
 * 基础分词器
 */
public class BaseSegmenter {
}
