package com.evrovan.xiaop_android.business.magicbox.event;

/**
 * 动画播放的时刻
 */
public class AnimationEvent {
}
