/*
 * Lists the replies and praises on a post in one list, choosing one of two row kinds per entry
 * from its type field. Both kinds share one layout and holder, filled with the sender name, the
 * formatted send time and a 160 pixel avatar that opens the sender's contact page. Comment rows
 * show the message, prefixed with a colored reply target unless the reference code matches the one
 * set through setLCode. The pinned-header methods return 0 or do nothing.
 */
package com.evrovan.xiaop_android.business.interest.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.contacts.ContactInfoFragment;
import com.evrovan.xiaop_android.business.interest.model.bean.CommentPostBean;
import com.evrovan.xiaop_android.business.interest.view.PinnedHeaderListView;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;

public class InterestDetailAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderListAdapter {
	public static final int TYPE_COMMENTS = 0;
	public static final int TYPE_PRAISES = 1;
	public static final int TYPE_MAX = 2;
	/**
	 * Starts empty, and only a non-empty value replaces it, so it can be compared with equals
	 * without a null check.
	 */
	private String lCode = "";

	private final BaseFragment mFragment;
	private ArrayList<CommentPostBean> mCommentArray;

	public InterestDetailAdapter(BaseFragment fragment, ArrayList<CommentPostBean> commentArray) {
		mFragment = fragment;
		this.mCommentArray = commentArray;
	}

	public void setLCode(String lCode) {
		if (!TextUtils.isEmpty(lCode)) {
			this.lCode = lCode;
		}
	}

	@Override
	public int getCount() {
		return mCommentArray.size();
	}

	@Override
	public CommentPostBean getItem(int position) {
		return mCommentArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		final CommentPostBean item = getItem(position);
		// An entry with type 2 becomes a praise row (1); every other type becomes a comment row
		// (0).
		return item.type == 2 ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final int type = getItemViewType(position);
		if (convertView == null) {
			// The inflated view has no parent, and both row kinds reuse this single layout.
			convertView = mFragment.getActivity().getLayoutInflater().inflate(R.layout.activity_interest_detail_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.build(getItem(position), type);
		return convertView;
	}

	private class ViewHolder {
		private SimpleDraweeView headerImage;
		private TextView nameText;
		private TextView timeText;
		private TextView contentText;

		public ViewHolder(View layout) {
			headerImage = (SimpleDraweeView) layout.findViewById(R.id.headerImage);
			nameText = (TextView) layout.findViewById(R.id.nameText);
			timeText = (TextView) layout.findViewById(R.id.timeText);
			contentText = (TextView) layout.findViewById(R.id.contentText);
		}

		public void build(final CommentPostBean commentPostBean, int type) {
			switch (type) {
				case TYPE_COMMENTS:
					nameText.setText(commentPostBean.senderName);
					// A reply whose reference equals the stored code is shown as the bare message;
					// any other reply gets the prefix naming its target.
					if (InterestDetailAdapter.this.lCode.equals(commentPostBean.refCode)) {
						contentText.setText(commentPostBean.msg);
					} else {
						contentText.setText(getContentStr(commentPostBean.refUserName, commentPostBean.msg));
					}
					timeText.setText(XiaopUtils.formartMessageTime2(commentPostBean.sendTime, GlobalVars.timeOffset));
					contentText.setLinksClickable(false);
					// A long press clears the movement method, and returning false leaves the
					// event to the default long-click handling.
					contentText.setOnLongClickListener(v -> {
						((TextView) v).setMovementMethod(null);
						return false;
					});
					contentText.setOnTouchListener((view, event) -> {
						// Each new touch puts the link movement method back and turns off focus,
						// which restores link taps after a long press cleared them. Returning
						// false keeps the normal touch handling.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							TextView text = (TextView) view;
							text.setMovementMethod(LinkMovementMethod.getInstance());
							text.setFocusable(false);
						}
						return false;
					});

					headerImage.setImageURI(XiaopUtils.getImgPath(commentPostBean.senderPath, 160, 160));
					headerImage.setOnClickListener(v -> {
						mFragment.startFragment(ContactInfoFragment.newInstance(commentPostBean.sender));
					});
					break;
				case TYPE_PRAISES:
					timeText.setText(XiaopUtils.formartMessageTime2(commentPostBean.sendTime, GlobalVars.timeOffset));
					// Praise rows hide the message text entirely.
					contentText.setVisibility(View.GONE);
					nameText.setText(commentPostBean.senderName);
					headerImage.setImageURI(XiaopUtils.getImgPath(commentPostBean.senderPath, 160, 160));
					headerImage.setOnClickListener(v -> {
						mFragment.startFragment(ContactInfoFragment.newInstance(commentPostBean.sender));
					});
					break;
			}
		}
	}

	private SpannableString getContentStr(String name, String content) {
		StringBuilder topBuilder = new StringBuilder();
		// The prefix is two characters, so the name spans from index 2 to the name length plus 2;
		// for the name Ann that is characters 2 to 5, colored with the active tab color.
		topBuilder.append("回复").append(name).append("：").append(content);
		SpannableString value = new SpannableString(topBuilder.toString());

		value.setSpan(new ForegroundColorSpan(mFragment.getActivity().getResources().getColor(R.color.tab_active)), 2, name.length() + 2,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		return value;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		return 0;
	}

	@Override
	public void configurePinnedHeader(View v, int position, int alpha) {

	}
}
