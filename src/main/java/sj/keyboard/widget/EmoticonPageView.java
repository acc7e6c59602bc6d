/*
 * A page of the emoticon keyboard: a RelativeLayout that inflates a grid of emoticon cells and
 * turns its clicks, long presses and drags into calls on one EmoticonClickListener. A long press
 * starts a hover mode. The grid's touch listener then follows the finger across cells, reporting
 * each newly hovered item and the end of the hover, until release or cancel clears the mode. The
 * click handler shares memHoverPosition with that path, so the click that follows a long press is
 * dropped. Item data and delete-button flags are reported only when the adapter is an
 * EmoticonsAdapter and a listener is set.
 */
package sj.keyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.evrovan.eid.base.R;
import com.evrovan.util.ui.ViewUtils;

import sj.keyboard.adpater.EmoticonsAdapter;
import sj.keyboard.interfaces.EmoticonClickListener;

public class EmoticonPageView extends RelativeLayout {
	private static final String TAG = "EmoticonPageView";

	protected GridView                mGvEmotion;
	/**
	 * True from a long press until the next up or cancel; onGridTouch ignores every event while it
	 * is false.
	 */
	protected boolean              isLongClickState   = false;
	/**
	 * Adapter position of the item last long-pressed, or -1; a following click at that position is
	 * swallowed.
	 */
	protected int                  memHoverPosition   = -1;
	protected EmoticonClickListener clickListener;
	/**
	 * Passed unchanged to every listener callback; stays 0 until setActionType is called.
	 */
	protected int                  actionType         = 0;
	/**
	 * Position of the item currently under the finger during a hover, or -1 once the hover has
	 * ended.
	 */
	protected int                  lastHoverPosition  = -1;

	/**
	 * initSubView has to run before initGridAction, which dereferences mGvEmotion; subclasses
	 * override initSubView, and their version runs inside this constructor.
	 */
	public EmoticonPageView(Context context, AttributeSet attrs, EmoticonClickListener clickListener) {
		super(context, attrs);
		this.clickListener = clickListener;
		initSubView();
		initGridAction();
	}

	public EmoticonPageView(Context context, EmoticonClickListener clickListener) {
		this(context, null, clickListener);
	}

	public EmoticonPageView(Context context) {
		this(context, null, null);
	}

	protected void initSubView() {
		final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's views to this page.
		final View v = inflater.inflate(R.layout.item_emoticonpage, this);
		mGvEmotion = (GridView)v.findViewById(R.id.gv_emotion);
		// With splitting off, a second finger's events are not dispatched to a different cell than
		// the first finger's.
		if (Build.VERSION.SDK_INT > 11) {
			mGvEmotion.setMotionEventSplittingEnabled(false);
		}
		mGvEmotion.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGvEmotion.setCacheColorHint(0);
		// A transparent selector hides the pressed highlight on cells.
		mGvEmotion.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGvEmotion.setVerticalScrollBarEnabled(false);
		mGvEmotion.setHorizontalScrollBarEnabled(false);
	}

	protected void initGridAction() {
		mGvEmotion.setOnItemClickListener(this::onItemClick);
		mGvEmotion.setOnItemLongClickListener(this::onItemLongClick);
		mGvEmotion.setOnTouchListener(this::onGridTouch);
	}

	protected void onItemClick(AdapterView parent, View view, int position, long id) {

		// a click that ends a long press on the same item is swallowed
		if (memHoverPosition == position) {
			memHoverPosition = -1;
			return;
		}
		if (clickListener != null) {
			final ListAdapter adapter = mGvEmotion.getAdapter();
			if (adapter instanceof EmoticonsAdapter) {
				EmoticonsAdapter emAdapter = (EmoticonsAdapter)adapter;
				Object item = emAdapter.getItem(position);
				boolean isDelBtn = emAdapter.isDelBtn(position);

				clickListener.onEmoticonClick(view, item, actionType, isDelBtn);
			}
		}
	}

	/**
	 * Returning false leaves the press unconsumed, so the grid may still report a click on
	 * release; onItemClick drops that click through memHoverPosition.
	 */
	protected boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		isLongClickState = true;
		memHoverPosition = position;

		if (clickListener != null) {
			final ListAdapter adapter = mGvEmotion.getAdapter();
			if (adapter instanceof EmoticonsAdapter) {
				EmoticonsAdapter emAdapter = (EmoticonsAdapter)adapter;
				Object item = emAdapter.getItem(position);
				boolean isDelBtn = emAdapter.isDelBtn(position);
				// Seeds the hover with the pressed item, so a move that stays on an item whose
				// data position equals this value fires no new hover-on.
				lastHoverPosition = position;

				clickListener.onEmotionLongClick(view, item, actionType, isDelBtn);
			}
		}
		return false;
	}

	/**
	 * Always returns false, so the grid still handles each event itself, including scrolling and
	 * item clicks.
	 */
	protected boolean onGridTouch(View v, MotionEvent event) {
		if (isLongClickState && clickListener != null) {
			final float x = event.getRawX();
			final float y = event.getRawY();

			switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// Here memHoverPosition is used as a child index; if the release lands outside
					// that child, it is cleared and no longer swallows a later click at that
					// position.
					if (memHoverPosition >= 0 && memHoverPosition < mGvEmotion.getChildCount()) {
						if (!ViewUtils.isInsideView(x, y, mGvEmotion.getChildAt(memHoverPosition))) {
							memHoverPosition = -1;
						}
					}

					isLongClickState = false;
					lastHoverPosition = -1;

					// true marks a hover ended by release or cancel; a move off every item passes
					// false instead.
					clickListener.onEmotionHoverEnd(true);

					break;
				case MotionEvent.ACTION_MOVE:
					final ListAdapter adapter = mGvEmotion.getAdapter();
					if (adapter instanceof EmoticonsAdapter) {
						EmoticonsAdapter emAdapter = (EmoticonsAdapter)adapter;
						// Example: lastHoverPosition is 5 and the finger moves onto a gap, so no
						// child matches, thisHoverPos stays -1 and the hover ends once; on the
						// next move both are -1 and nothing fires. When a child does match,
						// checkChildOn has already set lastHoverPosition to that child's data
						// position.
						int thisHoverPos = -1;

						for (int i = 0; i < mGvEmotion.getChildCount(); i ++) {
							if (checkChildOn(x, y, mGvEmotion.getChildAt(i), emAdapter)) {
								thisHoverPos = lastHoverPosition;
								break;
							}
						}

						// the finger left every item: end the hover
						if (thisHoverPos != lastHoverPosition) {
							lastHoverPosition = -1;
							clickListener.onEmotionHoverEnd(false);
						}
					}

					break;
			}
		}
		return false;
	}

	/**
	 * Called only from onGridTouch after its null check on clickListener. It hit-tests the cell's
	 * emotionImgView, not the whole cell, against the raw screen coordinates; a cell without that
	 * view, or without a tag on it, never counts. It reports onEmotionHoverOn only when the data
	 * position differs from lastHoverPosition, then records that position.
	 */
	private boolean checkChildOn(float x, float y, View v, EmoticonsAdapter adapter) {
		boolean isChildOn = false;

		int curHoverPos = -1;

		if (v != null) {
			View mEmotionImgView = v.findViewById(R.id.emotionImgView);
			if (mEmotionImgView != null) {
				Object tag = mEmotionImgView.getTag();
				if (tag != null && ViewUtils.isInsideView(x, y, mEmotionImgView)) {
					curHoverPos = adapter.getDataPosition(tag);

					boolean isSameHover;

					isSameHover = curHoverPos == lastHoverPosition;

					if (!isSameHover) {
						lastHoverPosition = curHoverPos;
						boolean isDelBtn = adapter.isDelBtn(curHoverPos);
						clickListener.onEmotionHoverOn(v, tag, actionType, isDelBtn);
					}

					isChildOn = true;
				}
			}
		}

		return isChildOn;
	}

	public void setNumColumns(int row) {
		if (mGvEmotion != null) {
			mGvEmotion.setNumColumns(row);
		}
	}

	/**
	 * Exposes the grid itself so callers can set its adapter; item data reaches the listener only
	 * through an EmoticonsAdapter.
	 */
	public GridView getEmoticonsGridView() {
		return mGvEmotion;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
}
