/*
 * Empty marker event whose type alone carries the meaning.
 */
package com.cjt2325.cameralibrary.event;

public class ShowEmotionPopWindowEvent {
}
