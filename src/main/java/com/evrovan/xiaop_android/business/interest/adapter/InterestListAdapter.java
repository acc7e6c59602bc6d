/*
 * Fills the post rows shown by the group trend and group list screens, with one recycled row per
 * article. Each row shows the time, the praise and comment counts, either the title or the
 * description, and the first image as a thumbnail with a video marker when the article has a video
 * code. The owning fragment's class decides whether the name line shows the group, or the author
 * with an avatar. Taps on the name go to a listener that can be set at any time, with the article
 * attached to the view's tag.
 */
package com.evrovan.xiaop_android.business.interest.adapter;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.interest.fragment.InterestListFragment;
import com.evrovan.xiaop_android.business.interest.fragment.InterestTrendFragment;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestArticleListBean;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;

public class InterestListAdapter extends BaseAdapter {
	private Fragment mFragment;
	private ArrayList<InterestArticleListBean> mArrayList;
	private OnClickNameTextListener onClickNameTextListener;

	public InterestListAdapter(Fragment fragment, ArrayList<InterestArticleListBean> arrayList) {
		mFragment = fragment;
		mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public InterestArticleListBean getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.fragment_interest_trend_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.build(getItem(position));
		return convertView;
	}

	private class ViewHolder {
		private SimpleDraweeView image;
		private ImageView videoIcon;
		private SimpleDraweeView headerImage;
		private TextView titleText;
		private TextView contentText;
		private TextView nameText;
		private TextView timeText;
		private TextView commentsText;
		private TextView praiseText;

		public ViewHolder(View layout) {
			image = (SimpleDraweeView) layout.findViewById(R.id.image);
			videoIcon = (ImageView) layout.findViewById(R.id.videoPlay);
			headerImage = (SimpleDraweeView) layout.findViewById(R.id.headerImage);
			titleText = (TextView) layout.findViewById(R.id.titleText);
			contentText = (TextView) layout.findViewById(R.id.contentText);
			nameText = (TextView) layout.findViewById(R.id.nameText);
			timeText = (TextView) layout.findViewById(R.id.timeText);
			commentsText = (TextView) layout.findViewById(R.id.commentsText);
			praiseText = (TextView) layout.findViewById(R.id.praiseText);
			// Wired once per holder. The listener field is read at click time, so a listener set
			// after rows exist still applies.
			setListener();
		}

		public void build(InterestArticleListBean articleBean) {
			timeText.setText(TimeUtils.getTopicTime(articleBean.ts, GlobalVars.timeOffset));
			praiseText.setText(String.valueOf(articleBean.praisecount));
			commentsText.setText(String.valueOf(articleBean.commentcount));
			// Exactly one of title and description is visible: an empty title falls back to the
			// description.
			if (TextUtils.isEmpty(articleBean.title)) {
				titleText.setVisibility(View.GONE);
				contentText.setVisibility(View.VISIBLE);
				contentText.setText(articleBean.descs);
			} else {
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(articleBean.title);
				contentText.setVisibility(View.GONE);
			}
			if (articleBean.imgs != null && articleBean.imgs.size() > 0) {
				image.setVisibility(View.VISIBLE);
				// Only the first image is shown, requested at 160 by 160, with animated images
				// playing on their own.
				image.setController(Fresco.newDraweeControllerBuilder().setUri(XiaopUtils.getImgPath(articleBean.imgs.get(0), 160, 160))
						.setAutoPlayAnimations(true).build());
				// The video marker appears only alongside an image; without images it is hidden
				// even if a video code is set.
				videoIcon.setVisibility(TextUtils.isEmpty(articleBean.vcode) ? View.GONE : View.VISIBLE);
			} else {
				videoIcon.setVisibility(View.GONE);
				image.setVisibility(View.GONE);
			}


			// The click handler receives this view, so the tag is how it reaches the row's
			// article.
			nameText.setTag(articleBean);

			// For a fragment of any other class, the name and avatar are not set here and keep
			// what the recycled row last showed.
			if (mFragment instanceof InterestTrendFragment) {
				// Trend list shows the group name
				nameText.setText(articleBean.gname);
				nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tx, 0, 0, 0);
				headerImage.setVisibility(View.GONE);
			} else if (mFragment instanceof InterestListFragment) {
				// Group list shows the author with avatar
				nameText.setText(articleBean.uname);
				headerImage.setVisibility(View.VISIBLE);
				headerImage.setImageURI(XiaopUtils.getImgPath(articleBean.upath, 160, 160));

			}
		}

		private void setListener() {

			nameText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onClickNameTextListener != null) {
						onClickNameTextListener.onClickNameText(v);
					}
				}
			});
		}
	}


	/**
	 * Replaces any previous listener; passing null stops name taps from being forwarded.
	 */
	public void setOnClickNameTextListener(OnClickNameTextListener onClickNameTextListener) {
		this.onClickNameTextListener = onClickNameTextListener;
	}

	/**
	 * Receives the tapped name view, whose tag holds its InterestArticleListBean.
	 */
	public interface OnClickNameTextListener {
		public void onClickNameText(View view);
	}
}
