/*
 * Shows one interest-group article and its comment and praise lists, and handles posting,
 * praising, joining, sharing, favoriting and deleting. onViewCreated builds two header views and a
 * floating pinned header, then requestDetail loads the article; each success refills the header
 * through refreshHeaderViewUI and rebuilds the list from mCommentArray or mPraiseArray, chosen by
 * currentComments. The reply-target fields (ref_userid, ref_code, parent_id, class_pk) are set
 * either by commentLeader or by tapping a comment, and are read by requestPraise and
 * requestCommentPost. Every successful change calls requestDetail again, and feedBackStatus
 * returns a result bundle to the caller. A single video is auto-played through a delayed handler
 * message once the list stops scrolling and the player lies inside the list's visible area.
 */
package com.evrovan.xiaop_android.business.interest.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.fetion.widget.AbsListView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuItemInterface;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyScaleAnimation;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.ContactInfoFragment;
import com.evrovan.xiaop_android.business.event.NewTopicReceivedEvent;
import com.evrovan.xiaop_android.business.interest.adapter.InterestDetailAdapter;
import com.evrovan.xiaop_android.business.interest.event.InterestMpImgLongClickEvent;
import com.evrovan.xiaop_android.business.interest.model.bean.CommentPostBean;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestArticleBean;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestArticleDetailBean;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestImgBean;
import com.evrovan.xiaop_android.business.interest.utils.InterestUtils;
import com.evrovan.xiaop_android.business.interest.view.PinnedHeaderListView;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.media.event.EnterMediaViewEvent;
import com.evrovan.xiaop_android.media.model.MediaMessageOperateParams;
import com.evrovan.xiaop_android.media.model.RectWithPos;
import com.evrovan.xiaop_android.media.widget.MiniPlayView;
import com.evrovan.xiaop_android.myfavor.MyFavorHelper;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.ui_component.AndroidActionSheetFragment;
import com.evrovan.xiaop_android.ui_component.dialog.MessageSendDialog;
import com.evrovan.xiaop_android.utilities.RectUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(
		id = R.layout.fragment_interest_detail,
		menuResId = R.menu.menu_more,
		eventBusType = Init.EventType.WHOLE
)
public class InterestDetailFragment extends ToolbarFragment implements View.OnClickListener, PinnedHeaderListView.PinnedHeaderListAdapter {
	/**
	 * Read from the arguments in onCreate; it is the key for loading the detail and serves as
	 * ref_code when the reply target is the article itself.
	 */
	private String mArticleCode = "";
	private String mArticleTitle = "";
	/**
	 * Starts at 320 and is replaced in onCreate with the real display width in pixels.
	 */
	private int mScreenWidth = 320;
	private TextView mCommentNumText, mLoveNumText;
	private TextView mLikeText;
	SimpleDraweeView mAuthorPortrait;
	private TextView mAuthorNameText;
	private TextView mArticleTimeText;
	private TextView mTitleText;
	private TextView mContentText;
	/**
	 * Rows of the image area in the header: layout0 holds the single large image or video, and
	 * layout1 to layout3 each hold a row of the nine-slot grid.
	 */
	private View layout0, layout1, layout2, layout3;// 图片
	private SimpleDraweeView bigImage;
	private MiniPlayView videoPlayerStandard;
	/**
	 * Nine slots filled from image1 to image9 in findHeadViewPartOne; the grid path writes image i
	 * into slot i.
	 */
	private SimpleDraweeView[] gridImgs = new SimpleDraweeView[9];
	private InterestDetailAdapter mCommentAdapter;
	/**
	 * The list the adapter was built with, so it is cleared and refilled in place rather than
	 * replaced; it always mirrors either mCommentArray or mPraiseArray.
	 */
	private ArrayList<CommentPostBean> mArrayList = new ArrayList<>();
	private ArrayList<CommentPostBean> mCommentArray = new ArrayList<>();
	private InterestArticleDetailBean interestArticleDetailBean;// 详情页
	private ArrayList<CommentPostBean> mPraiseArray = new ArrayList<>();
	private TextView commentsTextF, lovesTextF;
	/**
	 * True shows comments and false shows praises; item clicks and long clicks only act while it
	 * is true.
	 */
	private boolean currentComments = true;// 评论或赞状态
	/**
	 * parent_id, class_pk, ref_code and ref_userid together describe what a new comment or praise
	 * is aimed at: the article after commentLeader (parent_id 0) or a specific comment after an
	 * item tap.
	 */
	private int parent_id;
	private int class_pk;
	private String ref_code, ref_userid;
	private static final String DIALOG_COPY = "复制";
	private static final String DIALOG_DELETE = "删除";
	/**
	 * Menu ids passed to the droppy builder and matched again in the click switch of showDropMenu;
	 * delete is simply copy plus one.
	 */
	private static final int DROPPY_MENU_ID_COPY = 0x100;//自定义复制ID
	private static final int DROPPY_MENU_ID_DELETE = DROPPY_MENU_ID_COPY + 1;//自定义删除ID

	/**
	 * Keys of the result bundle built by feedBackStatus, which a caller reads to update its own
	 * copy of the article.
	 */
	public static final String STATUS_CHANGED = "articleChanged";
	public static final String STATUS_PRAISED_COUNT = "articlePraiseCount";
	public static final String STATUS_COMMENT_COUNT = "articleCommentCount";
	public static final String STATUS_DELETED = "articleDeleted";

	/**
	 * Set after a successful praise, comment or comment deletion so that feedBackStatus also
	 * reports the new counts.
	 */
	private boolean mArticleChanged = false;
	private boolean mArticleDeleted = false;

	/**
	 * When true, tapping the group name pops back to the list this screen came from instead of
	 * opening a new group list.
	 */
	private boolean enterFromInterestList;

	/**
	 * Maps each image key (mpImg.img) to the sized URL actually requested, so the viewer opened
	 * from a tap can reuse the same URL.
	 */
	private Map<String, String> codeUrlMap = new HashMap<>();
	/**
	 * Handler message that triggers checkAndPlay; it is always removed before being resent, so
	 * only one delayed check is pending at a time.
	 */
	private static final int MSG_DELAY_PLAY = 17;//延迟500ms播放
	/**
	 * Set from the detail in refreshHeaderViewUI; read by checkAndPlay, calcImgViewRect, the image
	 * click handlers and the long-click event handler.
	 */
	private List<InterestImgBean> imgsArray;//组图
	/**
	 * Raw video code from the detail; an empty value means the article has no video, which also
	 * selects share type 0 instead of 1.
	 */
	private String vcode;//视频code

	@BindView(R.id.listView)
	PinnedHeaderListView mCommentListView;
	@BindView(R.id.sendEditLayout)
	View mSendCommentLayout;
	@BindView(R.id.joinLayout)
	View mJoinLayout;
	@BindView(R.id.msgedittext)
	EditText mEditComment;
	@BindView(R.id.msgsendbt)
	Button mSentCommentBtn;
	@BindView(R.id.joinBtn)
	Button mJoinBtn;
	@BindView(R.id.interestInfoText)
	TextView mInterestGroupNameText;


	/**
	 * Convenience form that behaves as if the article was not opened from the group list.
	 */
	public static InterestDetailFragment newInstance(String articleCode, String articleTitle) {
		return newInstance(articleCode, articleTitle, false);
	}

	public static final String ARTICLE_CODE = "articleCode";
	public static final String ARTICLE_TITLE = "articleTitle";

	/**
	 * Packs the article code, title and origin flag into the arguments Bundle; onCreate reads them
	 * back with empty-string and false defaults.
	 */
	public static InterestDetailFragment newInstance(String articleCode, String articleTitle, boolean isFromList) {
		InterestDetailFragment fragment = new InterestDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString(ARTICLE_CODE, articleCode);
		bundle.putString(ARTICLE_TITLE, articleTitle);
		bundle.putBoolean("isFromList", isFromList);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Arguments can be absent, in which case the code and title stay empty and the flag stays
		// false.
		super.onCreate(savedInstanceState);
		Bundle arg = getArguments();
		if (arg != null) {
			mArticleCode = arg.getString(ARTICLE_CODE, "");
			mArticleTitle = arg.getString(ARTICLE_TITLE, "");
			enterFromInterestList = arg.getBoolean("isFromList", false);
		}
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		Log.d("code", "" + mArticleCode);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideLoading();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// The order matters: the header views must exist before setListener attaches listeners to
		// them, and the adapter must be set before requestDetail's callback calls
		// notifyDataSetChanged.
		super.onViewCreated(view, savedInstanceState);
		findHeadViewPartOne();
		findHeadViewPartTwo();
		dealPinnedHeaderListView();
		requestDetail();
		setTitle(0, mArticleTitle, true);
		setListener();
	}

	private void findHeadViewPartOne() {
		// Inflated without a parent because it is handed straight to addHeaderView, which makes it
		// the first row of the list.
		View headerView = getLayoutInflater().inflate(R.layout.activity_interest_detail_header, null);
		mAuthorPortrait = (SimpleDraweeView) headerView.findViewById(R.id.headerImage);
		mAuthorNameText = (TextView) headerView.findViewById(R.id.nameText);
		mArticleTimeText = (TextView) headerView.findViewById(R.id.timeText);
		mTitleText = (TextView) headerView.findViewById(R.id.titleText);
		mContentText = (TextView) headerView.findViewById(R.id.contentText);
		mLikeText = (TextView) headerView.findViewById(R.id.zanText);
		layout0 = headerView.findViewById(R.id.layout0);
		layout1 = headerView.findViewById(R.id.layout1);
		layout2 = headerView.findViewById(R.id.layout2);
		layout3 = headerView.findViewById(R.id.layout3);
		bigImage = (SimpleDraweeView) headerView.findViewById(R.id.bigImage);
		videoPlayerStandard = (MiniPlayView) headerView.findViewById(R.id.bigVideo);
		// Grid view ids in display order, so index i of the image list lands in gridImgs[i].
		int[] imgResIDs = new int[]{R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5,
		                            R.id.image6, R.id.image7, R.id.image8, R.id.image9};
		for (int i = 0; i < imgResIDs.length; i++) {
			gridImgs[i] = (SimpleDraweeView) headerView.findViewById(imgResIDs[i]);
		}
		mCommentListView.addHeaderView(headerView);
	}

	private void findHeadViewPartTwo() {
		// The same float layout is inflated twice: this copy scrolls with the list as the second
		// header row, and dealPinnedHeaderListView's copy stays pinned at the top, so the counts
		// and colors are always set on both.
		View headerView2 = getLayoutInflater().inflate(R.layout.activity_interest_detail_float, mCommentListView, false);
		mCommentNumText = (TextView) headerView2.findViewById(R.id.commentsText);
		mLoveNumText = (TextView) headerView2.findViewById(R.id.lovesText);
		mCommentListView.addHeaderView(headerView2);
	}

	private void dealPinnedHeaderListView() {
		// The pinned copy gets its own TextViews (commentsTextF, lovesTextF); they share ids with
		// the scrolling copy, so onClick handles both through the same cases.
		View floatView = getLayoutInflater().inflate(R.layout.activity_interest_detail_float, mCommentListView, false);
		commentsTextF = (TextView) floatView.findViewById(R.id.commentsText);
		lovesTextF = (TextView) floatView.findViewById(R.id.lovesText);
		mCommentListView.setPinnedHeaderView(floatView);
		mCommentListView.setEnabledPinnedHeaderDynamicAlphaEffect(true);
		mCommentListView.setTimeViewVisible();
		// The adapter receives this fragment and the shared mArrayList, so later clear-and-refill
		// plus notifyDataSetChanged is enough to update it.
		mCommentAdapter = new InterestDetailAdapter(this, mArrayList);
		mCommentListView.setAdapter(mCommentAdapter);
	}

	private void requestDetail() {
		// The loading indicator is hidden on success; onDestroy also hides it in case the request
		// is still pending when the fragment goes away.
		showLoading();
		XiaopServiceWrapper.getDefault().getGroupArticleDetail(mArticleCode)
		                   .compose(XiaopServiceWrapper.transformWithoutError())
		                   .observeOn(AndroidSchedulers.mainThread())
		                   .subscribe(interestArticleDetailBean -> {
			                   try {
				                   hideLoading();
				                   // A null detail is handled as an article that no longer exists:
				                   // a message is shown, the deleted flag is reported and the
				                   // screen closes.
				                   if (interestArticleDetailBean != null) {
					                   // The field is assigned before refreshHeaderViewUI, which
					                   // reads this.interestArticleDetailBean for the praised
					                   // state.
					                   this.interestArticleDetailBean = interestArticleDetailBean;
					                   refreshHeaderViewUI(interestArticleDetailBean);
					                   mCommentArray.clear();
					                   mCommentArray.addAll(interestArticleDetailBean.comments);
					                   mPraiseArray.clear();
					                   mPraiseArray.addAll(interestArticleDetailBean.praises);
					                   mArrayList.clear();
					                   // The active tab survives a reload, so after praising while
					                   // viewing praises the refreshed praise list stays on
					                   // screen.
					                   if (currentComments) {
						                   mArrayList.addAll(mCommentArray);
					                   } else {
						                   mArrayList.addAll(mPraiseArray);
					                   }
					                   mCommentAdapter.setLCode(interestArticleDetailBean.code);// 设置lcode
					                   mCommentAdapter.notifyDataSetChanged();
					                   feedBackStatus();
				                   } else {
					                   showMessage(getString(R.string.interest_delete));
					                   mArticleDeleted = true;
					                   feedBackStatus();
					                   InterestDetailFragment.this.pop();
				                   }
			                   } catch (Exception e) {
				                   SogouPlus.onException(e);
			                   }
		                   }, e -> {
			                   SogouPlus.onException(e);
			                   showMessage("读取后台消息失败");
			                   InterestDetailFragment.this.pop();
		                   });
	}

	private void setListener() {
		bigImage.setOnClickListener(this);
		mAuthorPortrait.setOnClickListener(this);
		mInterestGroupNameText.setOnClickListener(this);
		mSentCommentBtn.setOnClickListener(this);
		mJoinBtn.setOnClickListener(this);
		mLikeText.setOnClickListener(this);
		mCommentNumText.setOnClickListener(this);
		mLoveNumText.setOnClickListener(this);
		commentsTextF.setOnClickListener(this);
		lovesTextF.setOnClickListener(this);
		// Records the raw screen touch point for the copy menu; the link movement method is set on
		// every ACTION_DOWN so links in the text respond to taps.
		mContentText.setOnTouchListener((v, event) -> {
			touchX = event.getRawX();
			touchY = event.getRawY();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((TextView) v).setMovementMethod(LinkMovementMethod.getInstance());
			}
			// Returning false lets the TextView go on to process the touch, which its link click
			// and long click depend on.
			return false;
		});
		// Clearing the movement method keeps LinkMovementMethod from acting on the rest of this
		// touch after the long press; the next ACTION_DOWN sets it back.
		mContentText.setOnLongClickListener(v -> {
			((TextView) v).setMovementMethod(null);
			showDropMenu(v, mContentText.getText().toString(), (int) touchX, (int) touchY, new DroppyMenuItem(DIALOG_COPY).setId(DROPPY_MENU_ID_COPY));
			return false;
		});
		mEditComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enables send for any non-empty text, including whitespace only; sendComment
				// trims and rejects that case, so "  " enables the button but is never posted.
				mSentCommentBtn.setEnabled(s.length() != 0);
			}
		});
		// Any touch on the list resets the reply target to the article and hides the keyboard;
		// since an item click fires later, on release, tapping a comment still ends with that
		// comment as the target.
		mCommentListView.setOnTouchListener((v, event) -> {
			touchX = event.getRawX();
			touchY = event.getRawY();
			if (interestArticleDetailBean != null) {
				commentLeader(interestArticleDetailBean);
				mEditComment.setHint("写评论");
				hideSoftInput();
			}
			return false;
		});
		// The first three list positions are treated as non-comment rows, so position 5 maps to
		// mArrayList index 2; the tapped comment becomes the reply target and its sender name goes
		// into the hint.
		mCommentListView.setOnItemClickListener((parent, v, position, id) -> {
			if (currentComments) {
				position = position - 3;
				if (position >= 0 && position < mArrayList.size()) {
					CommentPostBean bean = mArrayList.get(position);
					ref_userid = bean.sender;
					ref_code = bean.code;
					parent_id = bean.id;
					class_pk = bean.classPk;
					mEditComment.setHint("回复" + bean.senderName);
					showSoftInput(mEditComment);
				}
			}
		});
		// The same offset of three applies here; only the user's own comments get a delete entry
		// next to copy, decided by comparing the sender with GlobalVars.uid().
		mCommentListView.setOnItemLongClickListener((parent, v, position, id) -> {
			if (currentComments) {
				position = position - 3;
				if (position >= 0) {
					CommentPostBean bean = mArrayList.get(position);
					if (GlobalVars.uid().equals(bean.sender)) {
						showDropMenu(v, mArrayList.get(position), (int) touchX, (int) touchY, new DroppyMenuItem(DIALOG_COPY).setId(DROPPY_MENU_ID_COPY), new DroppyMenuItem(DIALOG_DELETE).setId(DROPPY_MENU_ID_DELETE));
					} else {
						showDropMenu(v, mArrayList.get(position), (int) touchX, (int) touchY, new DroppyMenuItem(DIALOG_COPY).setId(DROPPY_MENU_ID_COPY));
					}
				}
			}
			// Returning false does not consume the long click.
			return false;
		});
		mCommentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 0: scrolling stopped
				if (scrollState == 0) {
					handler.removeMessages(MSG_DELAY_PLAY);
					handler.sendEmptyMessageDelayed(MSG_DELAY_PLAY, 500);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Keeps the floating header in step with the first visible row.
				if (mCommentListView != null)
					mCommentListView.onPinnedHeaderScroll(firstVisibleItem);
			}
		});
	}

	/**
	 * Raw screen coordinates from the latest touch on the content text or the list, used to anchor
	 * the droppy popup at the finger.
	 */
	float touchX = 0, touchY = 0;

	/**
	 * droppy menu
	 *
	 * @param v          parent view
	 */
	private void showDropMenu(View v, Object data, int touchX, int touchY, DroppyMenuItemInterface... menuIItems) {
		DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(getActivity(), v);
		// A null varargs array counts as no items, and the popup is only built when at least one
		// item was added.
		for (int i = 0, len = menuIItems == null ? 0 : menuIItems.length; i < len; i++) {
			droppyBuilder.addMenuItem(menuIItems[i]);
		}
		if (droppyBuilder.hasMenuItem()) {
			DroppyMenuPopup droppyMenuPopup = droppyBuilder
					.setMenuItemMinValue(ViewUtils.dpToPxInt(88), ViewUtils.dpToPxInt(40))
					.setMenuItemPadding(ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2), ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(1))
					.setPopupPaddingOffset(0, ViewUtils.dpToPxInt(4), 0, ViewUtils.dpToPxInt(1))
					.setMenuItemTxtMinValue(ViewUtils.dpToPxInt(36), ViewUtils.dpToPxInt(36))
					.setMenuItemTxtColor(Color.parseColor("#000000"))
					.setMenuItemTxtSize(14)
					.setPopupAnimation(new DroppyScaleAnimation(300, 150))
					.setOffset(0, 0)
					.setAnchorPosition(touchX, touchY)
					.triggerOnAnchorClick(false)
					.setOnDismissCallback(itemSelected -> {
					})
					.setOnClick((droppyClickView, menuId) -> {
						switch (menuId) {
							case DROPPY_MENU_ID_COPY:
								// Copying a bean copies only its message text, not the sender or
								// other fields.
								AndroidUtils.copyClipBoard(data instanceof CommentPostBean ? ((CommentPostBean) data).msg : (String) data);
								showMessage("复制成功");
								break;
							case DROPPY_MENU_ID_DELETE:
								if (data instanceof CommentPostBean) {
									requestCommentdelete(((CommentPostBean) data).id);
								}
								break;
						}
					})
					.build();
			droppyMenuPopup.show();
		}
	}

	/**
	 * Fills both copies of the comment and praise count labels, resets the reply target to the
	 * article, and shows the comment box or the join button depending on whether the user is a
	 * group member (ismb).
	 */
	private void refreshHeaderViewUI(InterestArticleDetailBean interestArticleDetailBean) {
		mCommentNumText.setText(getString(R.string.interest_comments, String.valueOf(interestArticleDetailBean.commentcount)));
		mLoveNumText.setText(getString(R.string.interest_love, String.valueOf(interestArticleDetailBean.praisecount)));
		commentsTextF.setText(getString(R.string.interest_comments, String.valueOf(interestArticleDetailBean.commentcount)));
		lovesTextF.setText(getString(R.string.interest_love, String.valueOf(interestArticleDetailBean.praisecount)));
		commentLeader(interestArticleDetailBean);
		mInterestGroupNameText.setText(interestArticleDetailBean.gname);
		if (interestArticleDetailBean.ismb) { // 是否已经加入群组
			mSendCommentLayout.setVisibility(View.VISIBLE);
			mJoinLayout.setVisibility(View.GONE);
		} else {
			mSendCommentLayout.setVisibility(View.GONE);
			mJoinLayout.setVisibility(View.VISIBLE);
		}
		mAuthorPortrait.setImageURI(XiaopUtils.getImgPath(interestArticleDetailBean.upath, 160, 160));
		mAuthorNameText.setText(interestArticleDetailBean.uname);
		mArticleTimeText.setText(XiaopUtils.formartMessageTime2(interestArticleDetailBean.ts, GlobalVars.timeOffset));
		mContentText.setText(interestArticleDetailBean.descs);
		// A count of 0 shows the plain like label; otherwise the count is prefixed, for example 3
		// followed by the suffix text.
		if (interestArticleDetailBean.praisecount == 0) {
			mLikeText.setText("喜欢");
		} else {
			mLikeText.setText(interestArticleDetailBean.praisecount + "人喜欢");
		}
		// The drawable marks whether the current user has already praised the article.
		if (this.interestArticleDetailBean.praised) {
			mLikeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yz, 0, 0, 0);
		} else {
			mLikeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wz, 0, 0, 0);
		}
		// An empty title hides the title view and also clears its text.
		if (TextUtils.isEmpty(interestArticleDetailBean.title)) {
			mTitleText.setVisibility(View.GONE);
			mTitleText.setText("");
		} else {
			mTitleText.setVisibility(View.VISIBLE);
			mTitleText.setText(interestArticleDetailBean.title);
		}
		imgsArray = interestArticleDetailBean.imgObjs;
		vcode = interestArticleDetailBean.vcode;
		// Chooses the media layout: no images hides everything, one image uses the large slot
		// (video or picture), and two or more use the 76 dp grid.
		int size = imgsArray == null ? 0 : imgsArray.size();
		if (size != 0) {
			int width = ViewUtils.dpToPxInt(76);//图片宽度
			int height = ViewUtils.dpToPxInt(76);//图片高度
			// A single item gets larger bounds of 243 by 163 dp, and getImgSize fits the item's
			// own size inside them.
			if (size == 1) {
				width = ViewUtils.dpToPxInt(243);
				height = ViewUtils.dpToPxInt(163);
			}
			if (size == 1) {
				InterestImgBean mpImg = imgsArray.get(0);
				// vcode may be a URL carrying an id query parameter; if no id is found, the raw
				// vcode is used as the code, and an empty result means there is no video.
				String videoCode = HttpUrlUtils.parseHttpParam(interestArticleDetailBean.vcode, "id");
				videoCode = TextUtils.isEmpty(videoCode) ? interestArticleDetailBean.vcode : videoCode;
				if (!TextUtils.isEmpty(videoCode)) {
					bigImage.setVisibility(View.GONE);
					//无法预知视频尺寸,这里使用服务端给的图片尺寸
					float[] valueArray = ImageUtils.getImgSize(mpImg.width, mpImg.height, height, width);
					//如果是视频就播放
					updateVideoView(videoPlayerStandard, valueArray, videoCode, mpImg, 0);
					handler.removeMessages(MSG_DELAY_PLAY);
					handler.sendEmptyMessageDelayed(MSG_DELAY_PLAY, 500);
				} else if (mpImg.width > 0 && mpImg.height > 0) {
					videoPlayerStandard.setVisibility(View.GONE);
					float[] valueArray = ImageUtils.getImgSize(mpImg.width, mpImg.height, height, width);
					String url = XiaopUtils.getImgPath(mpImg.img, (int) valueArray[2], (int) valueArray[3]);//缩略图url
					codeUrlMap.put(mpImg.img, url);
					updateImgView(bigImage, url, valueArray, mpImg, 0);
				} else {
					videoPlayerStandard.setVisibility(View.GONE);
					// With unknown dimensions, a screen-width image is requested and the view is
					// sized only after decoding, in onFinalImageSet.
					String url = XiaopUtils.getImgPath(mpImg.img, ViewUtils.getScreenWidth(), 0);//大图
					codeUrlMap.put(mpImg.img, url);
					bigImage.setVisibility(View.VISIBLE);
					{
						// Copies of width and height for the listener below; the originals are
						// reassigned above, so they cannot be captured by the anonymous class
						// directly.
						int finalWidth = width;
						int finalHeight = height;
						bigImage.setController(
								Fresco.newDraweeControllerBuilder()
								      .setOldController(bigImage.getController())
								      .setUri(url)
								      .setAutoPlayAnimations(true)
								      .setControllerListener(new BaseControllerListener<ImageInfo>() {

									      @Override
									      public void onFinalImageSet(final String id, @Nullable final ImageInfo imageInfo, @Nullable Animatable
											      animatable) {
										      super.onFinalImageSet(id, imageInfo, animatable);
										      // The callback can run after the view has gone or
										      // without image info, and in that case the layout is
										      // left unchanged.
										      if (imageInfo == null || bigImage == null) {
											      return;
										      }
										      int imgWidth = imageInfo.getWidth();
										      int imgHeight = imageInfo.getHeight();
										      // The decoded size is fitted into the same 243 by
										      // 163 dp bounds, and updateImgView then sets the
										      // layout and rebinds the same URL.
										      if (imgWidth > 0 && imgHeight > 0) {
											      float[] valueArray = ImageUtils.getImgSize(imgWidth, imgHeight, finalHeight, finalWidth);
											      updateImgView(bigImage, url, valueArray, mpImg, 0);
										      }
									      }

									      @Override
									      public void onFailure(String id, Throwable throwable) {
										      super.onFailure(id, throwable);
										      // A failed load hides the large image instead of
										      // leaving an empty box.
										      ViewUtils.showHideView(bigImage, false);
									      }
								      })
								      .build()
						);
					}
				}
				layout0.setVisibility(View.VISIBLE);
			} else {
				// Example with 5 images: slots 0 to 4 are filled, layout1 and layout2 are shown
				// and layout3 is hidden, since the rows hold images 1 to 3, 4 to 6 and 7 to 9.
				for (int i = 0; i < size; i++) {
					InterestImgBean mpImg = imgsArray.get(i);
					String ImgURL = XiaopUtils.getImgPath(mpImg.img, width, height);
					codeUrlMap.put(mpImg.img, ImgURL);
					// A null valueArray keeps the grid slot's layout size from XML.
					updateImgView(gridImgs[i], ImgURL, null, mpImg, i);
				}
				layout1.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
				layout2.setVisibility(size >= 4 ? View.VISIBLE : View.GONE);
				layout3.setVisibility(size >= 7 ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Points the next comment or praise at the article itself: the owner, the article's id as
	 * class_pk, the article code and parent_id 0.
	 */
	private void commentLeader(InterestArticleDetailBean interestArticleDetailBean) {
		ref_userid = interestArticleDetailBean.owner;
		class_pk = interestArticleDetailBean.id;
		ref_code = mArticleCode;
		parent_id = 0;
	}

	/**
	 * On success the article is marked changed and reloaded, so the list and counts come from the
	 * server instead of being edited locally.
	 */
	private void requestCommentdelete(int id) {
		XiaopServiceWrapper.getDefault().deleteGroupArticleComment(String.valueOf(id))
		                   .compose(XiaopServiceWrapper.transformWithoutError())
		                   .observeOn(AndroidSchedulers.mainThread())
		                   .subscribe(s -> {
			                   ToastUtils.toast("删除成功");
			                   mArticleChanged = true;
			                   requestDetail();
		                   }, e -> {
			                   ToastUtils.toast("删除失败");
			                   SogouPlus.onException(e);
		                   });
	}

	@Override
	public void onClick(View v) {
		// The comment and praise label cases match both the scrolling and the pinned copies,
		// because they share the same ids.
		switch (v.getId()) {
			case R.id.headerImage: // 点击头像，查看联系人信息
				checkoutContactInfo();
				break;
			case R.id.interestInfoText: // 点击群信息，查看群组
				checkoutGroupInfo();
				break;
			case R.id.zanText: // 点赞
				requestPraise();
				break;
			case R.id.joinBtn: // 加入群组
				joinInterestGroup();
				break;
			case R.id.msgsendbt: // 发送
				sendComment();
				break;
			case R.id.commentsText: // 评论
				// Switching tabs only refilters data that is already loaded; no request is made.
				currentComments = true;
				refreshListView();
				break;
			case R.id.lovesText:
				currentComments = false;
				refreshListView();
				break;
			default:
				break;
		}
	}

	@Override
	public int getPinnedHeaderState(int position) {
		return 0;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {

	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_DELAY_PLAY:
				checkAndPlay();
				break;
		}
	}

	@Override
	public void onSupportInvisible() {
		super.onSupportInvisible();
		handler.removeMessages(MSG_DELAY_PLAY);
		if (enterMediaViewEvent == null) {
			releasePlayer();
		}
		enterMediaViewEvent = null;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_more:
				// The more menu does nothing until the detail has loaded.
				if (interestArticleDetailBean != null) {
					showActionSheet2(interestArticleDetailBean);
				}
				break;
		}
		return super.onMenuItemClick(item);
	}

	/**
	 * Action sheet whose title acts as the favorite action; the owner also gets a delete entry at
	 * position 1. Each path pops the sheet when it is still the top fragment.
	 */
	public void showActionSheet2(InterestArticleDetailBean interestArticleDetailBean) {
		String[] items;
		if (interestArticleDetailBean.owner.equalsIgnoreCase(GlobalVars.uid())) {
			items = new String[]{"发送给朋友", "删除帖子"};
		} else {
			items = new String[]{"发送给朋友"};
		}
		AndroidActionSheetFragment.build(getFragmentManager())
		                          .setChoice(AndroidActionSheetFragment.Builder.CHOICE.ITEM)
		                          .setTitle("收藏")
		                          .setSendEventBus(true)
		                          .setItems(items)
		                          .setTag("MainActivity")
		                          .setOnItemClickListener(new AndroidActionSheetFragment.OnItemClickListener() {
			                          @Override
			                          public void onItemClick(int position) {
				                          if (position == 0) {
					                          // Position 0 shares the article: after contacts are
					                          // chosen, the article is wrapped in a message with
					                          // type 0 for no video or 1 for video, then sent
					                          // through MessageSendDialog with loading shown while
					                          // it runs.
					                          ConversationSelectFragment fragment = ConversationSelectFragment.newInstance(new ConversationLoader(),
									                          false, true, true);
					                          fragment.setOnContactChooseFinished((contacts, baseFragment) -> {
						                          InterestArticleBean bean = interestArticleDetailBean.getInterestArticleBean();
						                          bean.setType(TextUtils.isEmpty(vcode) ? 0 : 1);
						                          List<com.evrovan.xiaop_android.business.model.dao.entity.Message> sendMessages = new ArrayList<>();
						                          sendMessages.add(new com.evrovan.xiaop_android.business.model.dao.entity.Message(138, bean.encode()));
						                          new MessageSendDialog.Builder(getActivity())
								                          .setSendType(1)
								                          .setSendContent(contacts, sendMessages)
								                          .setStartAction(() -> showLoading())
								                          .setError(e -> {
									                          hideLoading();
									                          SogouPlus.onException(e);
									                          ToastUtils.toast("转发失败");
								                          })
								                          .setComplete(() -> {
									                          hideLoading();
									                          ToastUtils.toast("分享成功");
									                          EventBus.getDefault().post(new NewTopicReceivedEvent());
									                          // After a successful share, the stack returns to
									                          // this detail screen, removing the contact picker.
									                          InterestDetailFragment.this.popTo(InterestDetailFragment.class, false);
								                          })
								                          .create()
								                          .show();
					                          });
					                          // The sheet is popped before the picker is started
					                          // so that the picker is not placed on top of the
					                          // sheet.
					                          if (getTopFragment() instanceof AndroidActionSheetFragment) {
						                          InterestDetailFragment.this.pop();
					                          }
					                          InterestDetailFragment.this.startFragment(fragment);
				                          } else if (position == 1) {
					                          {
						                          // Position 1, shown only to the owner, deletes the
						                          // article; on success the deleted flag is reported
						                          // and the screen closes.
						                          XiaopServiceWrapper.getDefault().deleteGroupArticle(interestArticleDetailBean.code)
						                                             .compose(XiaopServiceWrapper.transformWithoutError())
						                                             .observeOn(AndroidSchedulers.mainThread())
						                                             .subscribe(s -> {
											                                             ToastUtils.toast("删除成功");
											                                             try {
												                                             mArticleDeleted = true;
												                                             feedBackStatus();
												                                             InterestDetailFragment.this.pop();
											                                             } catch (Exception e) {
												                                             SogouPlus.onException(e);
											                                             }
										                                             }
												                                     , e -> {
											                                             SogouPlus.onException(e);
											                                             ToastUtils.toast("删除失败");
										                                             });
					                          }
					                          if (getTopFragment() instanceof AndroidActionSheetFragment) {
						                          InterestDetailFragment.this.pop();
					                          }
				                          }
			                          }

			                          @Override
			                          public void onTitleClick() {
				                          // The title tap converts the detail into a favorite
				                          // entry and saves it with the standard transform, which
				                          // differs from the transformWithoutError used elsewhere
				                          // here.
				                          MyFavorItemBean myFavorItemBean = MyFavorHelper.covertInterestArticleToFavorBean(interestArticleDetailBean);
				                          XiaopServiceWrapper.getDefault().favorSave(
						                          myFavorItemBean.stype,
						                          myFavorItemBean.favorType,
						                          myFavorItemBean.sid,
						                          myFavorItemBean.fr,
						                          myFavorItemBean.content)
				                                             .compose(XiaopServiceWrapper.transform())
				                                             .observeOn(AndroidSchedulers.mainThread())
				                                             .subscribe(favorBean -> {
					                                             ToastUtils.toast("收藏成功");
					                                             if (getTopFragment() instanceof AndroidActionSheetFragment) {
						                                             InterestDetailFragment.this.pop();
					                                             }
				                                             }, throwable -> {
					                                             ToastUtils.toast("收藏失败");
					                                             SogouPlus.onException(throwable);
				                                             });
				                          if (getTopFragment() instanceof AndroidActionSheetFragment) {
					                          InterestDetailFragment.this.pop();
				                          }
			                          }
		                          })
		                          .setOnDismissListener(() -> {
			                          if (getTopFragment() instanceof AndroidActionSheetFragment) {
				                          pop();
			                          }
		                          })
		                          .show();
	}

	private void sendComment() {
		// Does nothing before the detail has loaded, because class_pk and the other target fields
		// are filled from it.
		if (interestArticleDetailBean != null) {
			String comment = mEditComment.getText().toString().trim();
			if (TextUtils.isEmpty(comment)) {
				showMessage("不能发送空消息");
			} else {
				// The input is cleared and the keyboard hidden straight away, without waiting for
				// the post to finish.
				requestCommentPost(comment);
				mEditComment.setText("");
				hideSoftInput();
			}
		}
	}

	private void checkoutGroupInfo() {
		if (interestArticleDetailBean != null) {
			// Coming from the group list, popping returns to that same list instead of stacking a
			// second copy.
			if (enterFromInterestList) {
				this.pop();
			} else {
				startFragment(InterestListFragment.newInstance(interestArticleDetailBean.gid, interestArticleDetailBean.gname));
			}
		}
	}

	private void checkoutContactInfo() {
		if (interestArticleDetailBean != null) {
			startFragment(ContactInfoFragment.newInstance(interestArticleDetailBean.owner));
		}
	}

	private void refreshListView() {
		// The selected tab's label uses the highlight color on both copies, and the other tab's
		// label uses the gray color.
		int selectedTextColor = getResources().getColor(R.color.interest_text);
		int normalTextColor = getResources().getColor(R.color.interest_gray_time);
		mCommentNumText.setTextColor(currentComments ? selectedTextColor : normalTextColor); //评论和赞颜色处理
		commentsTextF.setTextColor(currentComments ? selectedTextColor : normalTextColor);
		mLoveNumText.setTextColor(currentComments ? normalTextColor : selectedTextColor);
		lovesTextF.setTextColor(currentComments ? normalTextColor : selectedTextColor);
		mArrayList.clear();
		if (currentComments) {
			mArrayList.addAll(mCommentArray);
		} else {
			mArrayList.addAll(mPraiseArray);
		}
		mCommentAdapter.notifyDataSetChanged();
	}

	private void requestPraise() {
		// Sends the current reply target; it is normally the article, because touching the list
		// resets it through commentLeader. Success reloads the detail, which updates the praised
		// icon and counts.
		XiaopServiceWrapper.getDefault()
		                   .praiseGroup(0, "XPSIG", class_pk, ref_code, ref_userid) // type  class_pk
		                   .subscribeOn(Schedulers.io())
		                   .observeOn(AndroidSchedulers.mainThread())
		                   .subscribe(
				                   s -> {
					                   mArticleChanged = true;
					                   requestDetail();
				                   }, e -> SogouPlus.onException(e)
		                   );
	}

	private void requestCommentPost(String comment) {
		// Posts to whatever the reply target is at this moment: the article, or the comment chosen
		// by an item tap with its id as parent_id.
		XiaopServiceWrapper.getDefault().postCommentToGroup(0, "XPSIG", class_pk, ref_code, ref_userid, comment)
		                   .subscribeOn(Schedulers.io())
		                   .observeOn(AndroidSchedulers.mainThread())
		                   .subscribe(s -> {
			                   ToastUtils.toast("发送成功");
			                   mArticleChanged = true;
			                   requestDetail();
		                   }, e -> {
			                   ToastUtils.toast("发送失败");
			                   SogouPlus.onException(e);
		                   });
	}

	/**
	 * Only swaps the comment box in for the join button on success; the detail is not reloaded.
	 */
	private void joinInterestGroup() {
		showLoading();
		XiaopServiceWrapper.getDefault()
		                   .joinGroup(interestArticleDetailBean.gid, 1, GlobalVars.uid())
		                   .subscribeOn(Schedulers.io())
		                   .observeOn(AndroidSchedulers.mainThread())
		                   .subscribe(bean -> {
			                   hideLoading();
			                   ViewUtils.showHideView(mSendCommentLayout, true);
			                   ViewUtils.showHideView(mJoinLayout, false);
		                   }, e -> {
			                   ToastUtils.toast("加入失败");
			                   hideLoading();
			                   SogouPlus.onException(e);
		                   });
	}

	/**
	 * Deletes the given article and, on success, reports it as deleted and closes the screen.
	 */
	private void requestArticleDelete(String code) {
		XiaopServiceWrapper.getDefault()
		                   .deleteGroupArticle(code)
		                   .compose(XiaopServiceWrapper.transformWithoutError())
		                   .subscribe(s -> {
			                   ToastUtils.toast("删除成功");
			                   mArticleDeleted = true;
			                   feedBackStatus();
			                   InterestDetailFragment.this.pop();
		                   }, e -> {
			                   ToastUtils.toast("删除失败");
			                   SogouPlus.onException(e);
		                   });
	}

	/**
	 * The result always uses code -1; when the detail is known it carries articleCode, plus either
	 * the deleted flag or, when only changed, the flag and the latest praise and comment counts.
	 * Deletion takes precedence over change.
	 */
	private void feedBackStatus() {
		Bundle data = new Bundle();
		if (interestArticleDetailBean != null) {
			data.putString("articleCode", interestArticleDetailBean.code);
			if (mArticleDeleted) {
				data.putBoolean(STATUS_DELETED, mArticleDeleted);
			} else if (mArticleChanged) {
				data.putBoolean(STATUS_CHANGED, mArticleChanged);
				data.putInt(STATUS_PRAISED_COUNT, interestArticleDetailBean.praisecount);
				data.putInt(STATUS_COMMENT_COUNT, interestArticleDetailBean.commentcount);
			}
		}
		setFragmentResult(-1, data);
	}

	private static final int REQEUST_FOR_RESULTE_SHARE = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Builds a share title: the article title if there is one, otherwise the first 10
		// characters of descs, so a 25-character text gives its first 10 and a 6-character text is
		// used whole.
		if (requestCode == REQEUST_FOR_RESULTE_SHARE && data != null) {
			String title = "";
			if (!TextUtils.isEmpty(interestArticleDetailBean.title)) {
				title = interestArticleDetailBean.title;
			} else if (interestArticleDetailBean.descs.length() >= 10) {
				title = interestArticleDetailBean.descs.substring(0, 10);
			} else {
				title = interestArticleDetailBean.descs;
			}
		}
	}

	float lastX, lastY;

	/**
	 * Stores raw screen coordinates for anchoring long-click menus; returning false lets clicks
	 * and long clicks still fire.
	 */
	private boolean updateTouchPosition(View v, MotionEvent event) {
		lastX = event.getRawX();
		lastY = event.getRawY();
		return false;
	}

	/**
	 * Sizes the player from valueArray[0] and [1] when given, configures looping muted playback
	 * from the parameters InterestUtils builds, loads the thumbnail with Glide, and makes every
	 * part of the player open the video viewer or its long-click menu.
	 */
	private void updateVideoView(MiniPlayView playVideo, float[] valueArray, String vcode, InterestImgBean mpImg, int position) {
		if (valueArray != null) {
			ViewGroup.LayoutParams para = playVideo.getLayoutParams();
			para.width = (int) valueArray[0];
			para.height = (int) valueArray[1];
			playVideo.setLayoutParams(para);
		}
		playVideo.setVisibility(View.VISIBLE);
		MediaMessageOperateParams param = InterestUtils.getVideoMessage(vcode, mpImg);
		String url = param.getImageUrl();
		String sdCardPath = param.getMediaSavePath();
		playVideo.size = param.getMediaSize();
		// The cast applies to the time value before multiplying, so 12 seconds becomes 12000
		// milliseconds.
		playVideo.totalTime = (int) param.getVideoTime() * 1000;
		playVideo.isLoop = true;
		playVideo.isMutePlay = true;
		playVideo.setUp(sdCardPath);
		playVideo.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Glide.with(getContext()).load(url).into(playVideo.thumbImageView);
		// Touch listeners on each sub-view record lastX and lastY, which the long-click menus
		// below use as their anchor.
		playVideo.surfaceView.setOnTouchListener(this::updateTouchPosition);
		playVideo.startButton.setOnTouchListener(this::updateTouchPosition);
		playVideo.thumbImageView.setOnTouchListener(this::updateTouchPosition);
		playVideo.setOnTouchListener(this::updateTouchPosition);
		// Passes this class name as the tag and the player's screen rect; a tag that matches lets
		// onEnterMediaViewEvent keep the player running while the viewer is open.
		playVideo.surfaceView.setOnClickListener(v -> InterestUtils.viewVideo(vcode, mpImg, this.getClass().getName(), 0, RectUtils
				.getViewRect(playVideo)));
		playVideo.startButton.setOnClickListener(v -> {
			InterestUtils.viewVideo(vcode, mpImg, this.getClass().getName(), 0, RectUtils.getViewRect(playVideo));
		});
		playVideo.thumbImageView.setOnClickListener((v -> {
			InterestUtils.viewVideo(vcode, mpImg, this.getClass().getName(), 0, RectUtils.getViewRect(playVideo));
		}));
		playVideo.setOnClickListener((v -> {
			InterestUtils.viewVideo(vcode, mpImg, this.getClass().getName(), 0, RectUtils.getViewRect(playVideo));
		}));
		playVideo.surfaceView.setOnLongClickListener(v -> InterestUtils.showVideoLongClickMenu(this, vcode, mpImg,
				this.getClass().getName(), v, (int) lastX, (int) lastY, 0, RectUtils.getViewRect(playVideo)));
		playVideo.startButton.setOnLongClickListener(v -> InterestUtils.showVideoLongClickMenu(this, vcode, mpImg,
				this.getClass().getName(), v, (int) lastX, (int) lastY, 0, RectUtils.getViewRect(playVideo)));
		playVideo.thumbImageView.setOnLongClickListener((v -> {
			return InterestUtils.showVideoLongClickMenu(this, vcode, mpImg,
					this.getClass().getName(), v, (int) lastX, (int) lastY, 0, RectUtils.getViewRect(playVideo));
		}));
		playVideo.setOnLongClickListener(v -> InterestUtils.showVideoLongClickMenu(this, vcode, mpImg,
				this.getClass().getName(), v, (int) lastX, (int) lastY, 0, RectUtils.getViewRect(playVideo)));
	}

	/**
	 * 更新图片布局参数
	 */
	private void updateImgView(SimpleDraweeView imgView, String url, float[] valueArray, InterestImgBean mpImg, int position) {
		// A null valueArray keeps the view's current layout size, which is how grid slots are
		// filled.
		if (valueArray != null) {
			ViewGroup.LayoutParams para = imgView.getLayoutParams();
			para.width = (int) valueArray[0];
			para.height = (int) valueArray[1];
			imgView.setLayoutParams(para);
		}
		imgView.setVisibility(View.VISIBLE);
		imgView.setController(
				Fresco.newDraweeControllerBuilder()
				      .setOldController(imgView.getController())
				      .setUri(url)
				      .setAutoPlayAnimations(true)
				      .build()
		);
		// Applies or clears the pressed overlay according to longClickImg, so a rebind keeps the
		// current long-press highlight.
		updateImgViewCover(imgView, mpImg);
		imgView.setOnTouchListener(this::updateTouchPosition);
		imgView.setOnClickListener(v -> {
			// The rects are computed at tap time so that they reflect the current scroll position.
			List<RectWithPos> list = calcImgViewRect();
			InterestUtils.viewImg(imgsArray, position, this.getClass().getName(), codeUrlMap,list);
		});
		imgView.setOnLongClickListener(v -> {
			List<RectWithPos> list = calcImgViewRect();
			return InterestUtils.showImgLongClickMenu(this, imgsArray, position, this.getClass().getName(), imgView, (int) lastX, (int) lastY,
					codeUrlMap, list);
		});
	}

	private void updateImgViewCover(SimpleDraweeView imgView, InterestImgBean mpImg) {
		Drawable drawable = null;
		// Only the image equal to longClickImg gets the cover drawable; every other view gets a
		// null overlay, which removes any earlier cover.
		if (mpImg != null && mpImg.equals(longClickImg)) {
			drawable = ResUtils.getDrawable(R.drawable.media_cover);
		}
		imgView.getHierarchy().setOverlayImage(drawable);
	}

	private List<RectWithPos> calcImgViewRect() {
		// One item yields just the large image's rect; otherwise all nine grid slots are measured,
		// including hidden ones, so list index n matches grid slot n.
		int size = imgsArray.size();
		List<RectWithPos> list = new ArrayList<>();
		if (size == 1) {
			list.add(RectUtils.getViewRect(bigImage));
		} else {
			for (int n = 0; n < gridImgs.length; n++) {
				list.add(RectUtils.getViewRect(gridImgs[n]));
			}
		}
		return list;
	}

	public void checkAndPlay() {
		// Scheduled checks can still fire after the fragment is hidden, and then the player is
		// only stopped.
		if (!isSupportVisible()) {
			releasePlayer();
		} else if (imgsArray != null && imgsArray.size() != 0 && !TextUtils.isEmpty(vcode) && videoPlayerStandard != null) {
			int location[] = new int[2];
			videoPlayerStandard.getLocationOnScreen(location);
			int vtop = location[1];
			int vBottom = location[1] + videoPlayerStandard.getHeight();
			mCommentListView.getLocationOnScreen(location);
			int listTop = location[1];
			int listBottom = location[1] + mCommentListView.getHeight();
			Log.d("testtest", "checkAndPlay,top=" + vtop + ",bottom=" + vBottom + ",listTop=" + listTop + ",listBottom=" +
					listBottom);
			// Plays when the video and the list overlap vertically on screen: for example, video
			// 1500 to 1900 against list 200 to 1800 overlaps, while video 1850 to 2250 does not
			// and is stopped.
			if (vBottom > listTop && vtop < listBottom) {//在列表可视区域
				if (!videoPlayerStandard.isPlaying()) {
					// Starting is done by sending the player's own start button click, and only
					// when it is not already playing, so repeated checks do not restart it.
					videoPlayerStandard.onClick(videoPlayerStandard.startButton);
				}
			} else {
				releasePlayer();
			}
		}
	}

	public void releasePlayer() {
		if (videoPlayerStandard != null) {
			videoPlayerStandard.stop();
		}
	}

	/**
	 * Set only for events tagged with this class name, and cleared on the next onSupportInvisible
	 * after it has been checked.
	 */
	EnterMediaViewEvent enterMediaViewEvent;

	/**
	 * POSTING runs the handler on the thread that posted the event, so the flag is set before the
	 * viewer opening continues.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEnterMediaViewEvent(EnterMediaViewEvent event) {
		if (TextUtils.equals(this.getClass().getName(), event.tag)) {
			this.enterMediaViewEvent = event;
		}
	}

	InterestImgBean longClickImg;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onInterestMpImgLongClick(InterestMpImgLongClickEvent event) {
		// Events from other screens are ignored by comparing tags; a press sets longClickImg and a
		// release clears it, after which the overlay is reapplied to each shown image.
		if (getClass().getName().equalsIgnoreCase(event.tag)) {
			longClickImg = event.isLongClickDown ? event.mpImg : null;
			int size = imgsArray == null ? 0 : imgsArray.size();
			if (size == 1) {
				updateImgViewCover(bigImage, imgsArray.get(0));
			} else {
				// Bounded by both the nine slots and the image count, so only filled slots are
				// updated.
				for (int n = 0; n < gridImgs.length && n < size; n++) {
					updateImgViewCover(gridImgs[n], imgsArray.get(n));
				}
			}
		}
	}
}
