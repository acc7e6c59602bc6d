/*
 * A variant of EmoticonPageView whose grid is pinned to the top of the page; only the layout step
 * changes, and all click and hover handling is inherited.
 */
package sj.keyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.evrovan.eid.base.R;

import sj.keyboard.interfaces.EmoticonClickListener;

public class EmoticonPageViewAlignTop extends EmoticonPageView {
	public EmoticonPageViewAlignTop(Context context, EmoticonClickListener clickListener) {
		this(context, null, clickListener);
	}

	public EmoticonPageViewAlignTop(Context context, AttributeSet attrs, EmoticonClickListener clickListener) {
		super(context, attrs, clickListener);
	}

	/**
	 * Replaces the base initSubView wholly, so the grid setup below repeats the base steps around
	 * the layout change.
	 */
	@Override
	protected void initSubView() {
		final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.item_emoticonpage, this);
		mGvEmotion = (GridView)v.findViewById(R.id.gv_emotion);
		if (Build.VERSION.SDK_INT > 11) {
			mGvEmotion.setMotionEventSplittingEnabled(false);
		}
		// The cast assumes the grid's parent in the inflated layout is a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mGvEmotion.getLayoutParams();
		// removeRule needs API 17; below that, any CENTER_VERTICAL rule stays alongside
		// ALIGN_PARENT_TOP.
		if (Build.VERSION.SDK_INT >= 17) {
			params.removeRule(RelativeLayout.CENTER_VERTICAL);
		}
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Setting the params back makes the grid lay out again with the new rule.
		mGvEmotion.setLayoutParams(params);

		mGvEmotion.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGvEmotion.setCacheColorHint(0);
		mGvEmotion.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGvEmotion.setVerticalScrollBarEnabled(false);
		mGvEmotion.setHorizontalScrollBarEnabled(false);
	}
}
