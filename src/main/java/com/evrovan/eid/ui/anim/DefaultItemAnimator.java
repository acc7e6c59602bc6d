package com.evrovan.eid.ui.anim;

/**
 * RecyclerView 的默认条目动画
 */
public class DefaultItemAnimator extends android.support.v7.widget.DefaultItemAnimator {
}
