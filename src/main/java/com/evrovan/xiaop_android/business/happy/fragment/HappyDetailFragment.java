/*
 * Shows one post with its comment thread and lets the user reply to it. The presenter holds the
 * data and calls back through the HappyDetailContract.View methods such as showHappyDetail,
 * commentsReceived, addNewComment and updateComment, and the fragment passes each result on to
 * HappyDetailAdapter. Scrolling, loading and becoming visible all schedule the shared
 * MSG_DELAY_PLAY handler message, which lets the adapter start media in view; hiding the fragment
 * cancels it. The reply panel opens as a compact box and can animate into a full-screen editor
 * with one optional image and one voice clip. Reward payment and mark selection run as child
 * fragments started for a result.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.LogUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BindPresenter;
import com.evrovan.xiaop_android.base.ImagePickerFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.event.KeyboardEvent;
import com.evrovan.xiaop_android.business.event.NewTopicReceivedEvent;
import com.evrovan.xiaop_android.business.happy.HappyUtils;
import com.evrovan.xiaop_android.business.happy.adapter.HappyDetailAdapter;
import com.evrovan.xiaop_android.business.happy.event.CommentAnimEvent;
import com.evrovan.xiaop_android.business.happy.event.PresenceSuffChangeEvent;
import com.evrovan.xiaop_android.business.happy.model.HappyRewardOrder;
import com.evrovan.xiaop_android.business.happy.model.HappySoundData;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyFwdBean;
import com.evrovan.xiaop_android.business.happy.model.bean.PresenceSuff;
import com.evrovan.xiaop_android.business.happy.parise.EventInterceptRelationLayout;
import com.evrovan.xiaop_android.business.happy.parise.slike.SuperLikeLayout;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.media.VoicePlayer;
import com.evrovan.xiaop_android.media.event.EnterMediaViewEvent;
import com.evrovan.xiaop_android.mv.MagicVoiceUtils;
import com.evrovan.xiaop_android.mv.bean.MagicVoiceItemBean;
import com.evrovan.xiaop_android.mv.dialog.MagicVoiceDialog;
import com.evrovan.xiaop_android.ui_component.dialog.MessageSendDialog;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import me.yokeyword.fragmentation.SupportHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 一叮详情
 */
@Init(id = R.layout.fragment_happy_detail, menuResId = R.menu.menu_happy_detail, titleResId = R.string.content_detail)
public class HappyDetailFragment extends ImagePickerFragment implements HappyDetailContract.View {
    /**
     * Argument keys read back in onCreate; KEY_CMT_ID names a comment to scroll to, and -1 means
     * there is none.
     */
    public static final String KEY_CODE    = "code";
    public static final String KEY_CMT_ID = "cmtID";
    /**
     * Request codes matched in onFragmentResult: REWARD for the payment web page, MARK_SELECT for
     * HappyMarkSelectFragment, whose result may carry a "mIsAnonymous" boolean.
     */
    public static final int REQUEST_CODE_REWARD = 4096;
    public static final int REQUEST_CODE_MARK_SELECT = 4097;
    /**
     * Handler message turned into checkAndPlay by handleMessage. Every place that schedules it
     * first removes any pending copy, so only the latest delay takes effect.
     */
    private static final int MSG_DELAY_PLAY = 17;
    private static final String TAG        = "HappyDetailFragment";

    @BindView(R.id.rootView)
    EventInterceptRelationLayout rootView;
    /**
     * Injected through the BindPresenter annotation with HappyDetailPresenterImpl. It must already
     * be set when onViewCreated runs, because the adapter is built with it there.
     */
    @BindPresenter(impl = HappyDetailPresenterImpl.class)
    HappyDetailContract.Presenter mPresenter;
    @BindView(R.id.superLikeLayout)
    SuperLikeLayout superLikeLayout;

    private String mCode;
    /**
     * Stays -1 unless a target comment was passed; showHappyDetail searches for the comment only
     * when this differs from -1.
     */
    private int mCmtID = -1;
    @BindView(R.id.recy_detail)
    RecyclerView mRecyclerDetails;
    private LinearLayoutManager mLinearLayoutManager;
    private GestureDetector mGestureDetector;

    private boolean isScrollHideInput = true;
    /**
     * Set by the gesture detector's onScroll and read when scrolling goes idle, to choose which
     * end of the comment list to page from. True means the finger last moved upward.
     */
    private boolean isUpScroll = false;

    //回复界面
    @BindView(R.id.replyPLayout)
    View replyPLayout;
    @BindView(R.id.inputLayout)
    LinearLayout inputLayout;
    @BindView(R.id.inputTxt)
    EditText mEditText;
    @BindView(R.id.happy_detail_input_txt)
    TextView happy_detail_input_txt;
    @BindView(R.id.happyAnonyCheckBox)
    CheckBox anonyCheckbox;

    @BindView(R.id.replyLayout)
    View replyLayout;
    @BindView(R.id.replyBg)
    View replyBg;
    @BindView(R.id.replyInfoLayout)
    View replyInfoLayout;
    @BindView(R.id.replyAnonyImg)
    ImageView replyAnonyImg;
    @BindView(R.id.reply_avatar)
    SimpleDraweeView reply_avatar;
    @BindView(R.id.reply_name)
    TextView reply_name;
    @BindView(R.id.reply_dept)
    TextView reply_dept;
    @BindView(R.id.reply_select)
    ImageView reply_select;
    @BindView(R.id.replyNestContent)
    ScrollView replyNestContent;
    @BindView(R.id.sendBtn)
    TextView happyReplySendBtn;
    @BindView(R.id.replyContent)
    View replyContent;
    @BindView(R.id.inputImgLayout)
    RelativeLayout inputImgLayout;
    @BindView(R.id.inputImg)
    SimpleDraweeView inputImg;
    @BindView(R.id.inputImgDelete)
    ImageView inputImgDelete;
    @BindView(R.id.happyImgAdd)
    ImageView happyImgAdd;

    @BindView(R.id.inputImgSoundLayout)
    LinearLayout inputImgSoundLayout;
    @BindView(R.id.inputSoundLayout)
    RelativeLayout inputSoundLayout;
    @BindView(R.id.inputSoundImg)
    SimpleDraweeView inputSoundImg;
    @BindView(R.id.inputSoundTimeTxt)
    TextView inputSoundTimeTxt;
    @BindView(R.id.inputSoundDeleteImg)
    ImageView inputSoundDeleteImg;

    @BindView(R.id.happySoundImg)
    ImageView happySoundImg;
    @BindView(R.id.happySoundNewFlagImg)
    ImageView happySoundNewFlagImg;
    @BindView(R.id.happyKz)
    ImageView happyKz;

    private MagicVoiceDialog magicVoiceDialog;
    private MagicVoiceItemBean soundItem;

    /**
     * Becomes true only when the expand animation in startKzAnim finishes, and hideReplyView
     * resets it. The toolbar mode, the EditText line limits, the status bar color and keyboard
     * handling all branch on it.
     */
    private boolean isLarge;//是否处于大输入框状态
    /**
     * True while the expand animation runs. Voice button taps and keyboard events are ignored
     * during that time, so a second animation cannot start on top of the first.
     */
    private boolean isAnim;
    private float offset;
    /**
     * Absolute path of the single attached image. Null or empty means no image; the send checks
     * and the preview visibility both test it.
     */
    private String replayImgPath;

    /**
     * Created in onViewCreated, so callbacks that can arrive earlier or later check it for null.
     */
    HappyDetailAdapter detailAdapter;

    /**
     * Set by onEnterMediaViewEvent when the user opens the media viewer from this screen.
     * onSupportInvisible skips releasing the player once while it is set, then clears it.
     */
    EnterMediaViewEvent enterMediaViewEvent;

    public static HappyDetailFragment newInstance(String code) {
        // -1 means no comment is targeted, so the detail opens at its natural position.
        return newInstance(code, -1);
    }

    public static HappyDetailFragment newInstance(String code, int cmtID) {

        Bundle args = new Bundle();
        args.putString(KEY_CODE, code);
        args.putInt(KEY_CMT_ID, cmtID);
        HappyDetailFragment fragment = new HappyDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to an empty code and no target comment.
        mCode = mArguments.getString(KEY_CODE, "");
        mCmtID = mArguments.getInt(KEY_CMT_ID, -1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The intercept rule is registered before the adapter exists, so the null check covers
        // touches that arrive before the next line assigns it. The adapter alone decides whether
        // the root swallows an event.
        rootView.setIntercept(ev -> detailAdapter != null && mRecyclerDetails != null && detailAdapter.intercept(ev));
        detailAdapter = new HappyDetailAdapter(this, superLikeLayout, mPresenter);
        mRecyclerDetails.setAdapter(detailAdapter);
        mRecyclerDetails.setNestedScrollingEnabled(false);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerDetails.setLayoutManager(mLinearLayoutManager);
        // Returning false leaves the event to the RecyclerView's normal handling. ACTION_UP only
        // clears the adapter's oppose state.
        mRecyclerDetails.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                detailAdapter.cancelOppose();
            }
            return false;
        });
        mRecyclerDetails.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Read on every state change but used only when the list becomes idle.
                int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLinearLayoutManager.getItemCount();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    detailAdapter.cancelOppose();
                    Log.d(TAG, "SCROLL_STATE_IDLE,,canUpRequest=" + mPresenter.hasMoreCommentBefore() + ",isLoadign" + mPresenter.isLoading() + ",isUpScroll=" + isUpScroll);
                    // Each stop drops any pending playback check and schedules a new one 500 ms
                    // later, so the check runs once after the list settles.
                    handler.removeMessages(MSG_DELAY_PLAY);
                    handler.sendEmptyMessageDelayed(MSG_DELAY_PLAY, 500);
                    // Paging runs only when no request is in flight and more than 3 items exist.
                    // Example with 40 items: if the finger last moved down and the first visible
                    // item is 10, and earlier comments remain, it loads with getCommentId(true)
                    // and false. If the finger moved up and the last visible item is 30, then 30 +
                    // 15 = 45 > 40, so it loads with getCommentId(false) and true.
                    if (!mPresenter.isLoading() && totalItemCount > 3) {
                        if (mPresenter.hasMoreCommentBefore() && !isUpScroll && firstVisibleItem <= 15) {
                            mPresenter.getHappyComments(detailAdapter.getCommentId(true), false);
                        } else if (isUpScroll && (totalItemCount == 0 || (totalItemCount > 0 && lastVisibleItem + 15 > totalItemCount))) {
                            mPresenter.getHappyComments(detailAdapter.getCommentId(false), true);
                        }

                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The detector exists only to record scroll direction; every override other than onScroll
        // just returns the default behaviour.
        mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A later y smaller than the starting y means the finger moved up, so the list is
                // heading toward its end.
                isUpScroll = e2.getY() < e1.getY();
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        mRecyclerDetails.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Every intercepted event is fed to the detector. The listener returns the
                // SimpleOnGestureListener defaults, so this normally returns false and the list
                // keeps handling the touch itself.
                boolean isConsume = mGestureDetector.onTouchEvent(e);
                return isConsume;
            }
        });

        // Tapping the first toolbar title jumps back to the post, but only when the reply panel is
        // not open, and only if the post is not already the fully visible first item or the
        // adapter has no article row.
        toolbarTitles[0].setOnClickListener(v -> {
            if (replyLayout.getVisibility() != View.VISIBLE) {
                detailAdapter.cancelOppose();
                if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() != 0 || !detailAdapter.hasArticle()) {
                    mPresenter.moveToArticle();
                }
            }
        });

        // The reply controls are wired here. The detail request itself waits until
        // onEnterAnimationEnd.
        initHappyReplay();
        showLoading();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
         // The confirm item stays hidden in compact mode; updateToolbar shows it only in the large
         // editor.
         mToolbar.getMenu().findItem(R.id.menuOk).setVisible(false);
    }

    private void initHappyReplay() {
        // The send button color depends only on trimmed text and the image path; a chosen voice
        // clip does not change it here.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable str) {
                String txt = str.toString().trim();
                if (TextUtils.isEmpty(txt) && TextUtils.isEmpty(replayImgPath)) {
                    happyReplySendBtn.setTextColor(Color.parseColor("#FFD0D0D7"));
                } else {
                    happyReplySendBtn.setTextColor(Color.parseColor("#FF5AADF9"));
                }
                // Delayed 10 ms so the ScrollView scrolls after the edited text has been laid out.
                // The null check covers views that were unbound in the meantime.
                handler.postDelayed(() -> {
                    if (replyNestContent != null) {
                        replyNestContent.fullScroll(View.FOCUS_DOWN);
                    }
                }, 10);
            }
        });
        // The payload is trimmed text, at most one image path, and a voice clip. The clip is
        // included only when one is chosen and its recorded file exists at
        // MagicVoiceUtils.magicVoicePath. When all three are empty, a message is shown and no
        // request is made.
        happyReplySendBtn.setOnClickListener(view1 -> {
            String txt = mEditText.getText().toString().trim();
            HappySoundData soundData = null;
            if (soundItem != null && FileUtils.isFileExist(MagicVoiceUtils.magicVoicePath, true)) {
                soundData = new HappySoundData(soundItem.id, MagicVoiceUtils.magicVoicePath, MagicVoiceUtils.recordDuration);
            }
            if (TextUtils.isEmpty(txt) && TextUtils.isEmpty(replayImgPath) && soundData == null) {
                showMessage("评论内容为空");
            } else {
                ArrayList<String> images = new ArrayList<>();
                if (!TextUtils.isEmpty(replayImgPath)) {
                    images.add(replayImgPath);
                }
                mPresenter.doReply(txt, images, soundData);
            }
        });
        // The checkbox starts from the presenter's current anonymity setting.
        anonyCheckbox.setChecked(mPresenter.isAnonymous());
        happyImgAdd.setOnClickListener(view -> {
            SupportHelper.hideSoftInput(mEditText);
            // The base picker field is cleared before choosing, and the picker is limited to one
            // image in portrait, using request code 10001.
            mNeedCropCameraImage = false;
            Set<MimeType> mimeType = MimeType.ofImage();
            Matisse.from(this)
                    .choose(mimeType)
                    .countable(true)
                    .maxSelectable(1)
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .forResult(10001);
        });
        // The voice button appears only when the feature is on. Its "new" badge also needs the
        // "magicVoiceCommentFlag" preference, which defaults to true, to still be set.
        happySoundImg.setVisibility(MagicVoiceUtils.isHappySoundOn() ? View.VISIBLE : View.GONE);
        happySoundNewFlagImg.setVisibility(MagicVoiceUtils.isHappySoundOn() && KeyValuePair.getPreferBoolean("magicVoiceCommentFlag", true) ? View.VISIBLE : View.GONE);
        happySoundImg.setOnClickListener(view -> {
            // The first tap clears the flag for good, so the badge hides at once and never
            // returns.
            KeyValuePair.setPreferValue("magicVoiceCommentFlag", false);
            happySoundNewFlagImg.setVisibility(KeyValuePair.getPreferBoolean("magicVoiceCommentFlag", true) ? View.VISIBLE : View.GONE);
            // Taps are ignored during the expand animation. In the large editor the voice dialog
            // opens directly; otherwise the panel expands first, and isSound=true opens the dialog
            // when the animation ends.
            if (!isAnim) {
                if (isLarge) {
                    showSoundDialog();
                } else {
                    startKzAnim(true);
                }
            }
        });
        happyKz.setOnClickListener(view -> {
            // Expands to the large editor without opening the voice dialog.
            startKzAnim(false);
        });
        // An empty listener makes the panel clickable, so taps on it are consumed and do not fall
        // through to the background.
        replyLayout.setOnClickListener(view -> {

        });
        // Tapping the dimmed background acts as back; onBackPressedSupport hides the panel while
        // it is visible.
        replyBg.setOnClickListener(view -> _mActivity.onBackPressed());
        // The attachment row shows when either an image or a voice clip exists.
        inputImgSoundLayout.setVisibility(TextUtils.isEmpty(replayImgPath) && soundItem == null ? View.GONE : View.VISIBLE);
        inputImgLayout.setVisibility(TextUtils.isEmpty(replayImgPath) ? View.GONE : View.VISIBLE);
        // Removing the image restores three minimum lines only in compact mode with no voice clip.
        // This matches showReplyView's rule: 3 lines with no attachment, 0 otherwise.
        inputImgDelete.setOnClickListener(view -> {
            replayImgPath = null;
            inputImgLayout.setVisibility(View.GONE);
            if (!isLarge && soundItem == null) {
                mEditText.setMinLines(3);
            }
        });
        inputSoundLayout.setVisibility(soundItem == null ? View.GONE : View.VISIBLE);
        // Same rule as image removal: three minimum lines return only when compact and no image is
        // left.
        inputSoundDeleteImg.setOnClickListener(view -> {
            soundItem = null;
            inputSoundLayout.setVisibility(View.GONE);
            if (!isLarge && TextUtils.isEmpty(replayImgPath)) {
                mEditText.setMinLines(3);
            }
        });
        inputSoundLayout.setOnClickListener(view -> {
            showSoundDialog();
        });
        replyContent.setOnClickListener(view -> showSoftInput(mEditText));
        happy_detail_input_txt.setOnClickListener(view -> {
            mPresenter.replyData();
        });
        // The identity row opens mark selection; the chosen mode comes back under
        // REQUEST_CODE_MARK_SELECT.
        replyInfoLayout.setOnClickListener(view-> startForResult(new HappyMarkSelectFragment(),REQUEST_CODE_MARK_SELECT));
    }

    /**
     * The keyboard is hidden and a new dialog is built on each call, seeded with the current clip.
     * A null selection hides the voice preview.
     */
    private void showSoundDialog() {
        hideSoftInput();
        magicVoiceDialog = new MagicVoiceDialog(getContext());
        magicVoiceDialog
                .setInitVoiceItem(soundItem)
                .setMagicVoiceSelectListener(voiceItem -> {
                    soundItem = voiceItem;
                    if (inputSoundLayout != null) {
                        inputImgSoundLayout.setVisibility(TextUtils.isEmpty(replayImgPath) && soundItem == null ? View.GONE : View.VISIBLE);
                        if (soundItem == null) {
                            inputSoundLayout.setVisibility(View.GONE);
                        } else {
                            inputSoundLayout.setVisibility(View.VISIBLE);
                            // The image URL's host prefix is rewritten before the animated preview
                            // loads and autoplays.
                            String headUrl = XiaopUtils.getImgPath(voiceItem.imgCode).replace("http://dev.imghost.example", "https://public.imghost.example");
                            inputSoundImg.setController(Fresco.newDraweeControllerBuilder().setUri(headUrl).setAutoPlayAnimations(true).build());
                            // recordDuration is in milliseconds and is divided down to whole
                            // seconds; for example 12500 becomes 12.
                            inputSoundTimeTxt.setText(TimeFormatUtils.getHumanVideoTime(MagicVoiceUtils.recordDuration / 1000, false));
                        }
                    }
                })
        .create().show();
    }

    @Override
    public void hideReplyView(boolean clear) {
        // Does nothing when the panel is already hidden. With clear=false, the text, image and
        // voice clip survive for the next showReplyView.
        if (replyLayout.getVisibility() == View.VISIBLE) {

            if(clear){
                mEditText.setText("");
                replayImgPath = null;
                soundItem = null;
            }
            SupportHelper.hideSoftInput(mEditText);
            isLarge = false;
            // Width 0 lets the constraints size the box again, and the height wraps, undoing the
            // sizes set by startKzAnim.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) replyNestContent.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            // 0 means the original right margin has not been captured yet; it is needed because
            // startKzAnim animates that margin.
            if (startRightMargin == 0) startRightMargin = layoutParams.rightMargin;
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, startRightMargin, layoutParams.bottomMargin);
            // setMarginEnd exists from API 17, so on those versions the end margin is restored to
            // the same value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.setMarginEnd(startRightMargin);
            }
            replyNestContent.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams relayParams = (RelativeLayout.LayoutParams) replyLayout.getLayoutParams();
            relayParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            relayParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            replyLayout.setLayoutParams(relayParams);
            // The slide applied to happyKz and the send button during expansion is undone.
            happyKz.setTranslationX(0);
            happyReplySendBtn.setTranslationX(0);
            replyLayout.setVisibility(View.INVISIBLE);
            replyBg.setVisibility(View.INVISIBLE);
            // The inline input bar gets back its wrap height, undoing the height copied from the
            // panel in onKeyboardStatusChanged, and its opacity, undoing showReplyView's alpha 0.
            ViewGroup.LayoutParams layoutParams1 = inputLayout.getLayoutParams();
            layoutParams1.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            inputLayout.setLayoutParams(layoutParams1);
            inputLayout.setAlpha(1f);
            updateToolbar();
        }
    }

    @Override
    public void showReplyView(boolean clear) {
        // Previews are rebuilt from the current state, so content kept by hideReplyView(false)
        // reappears.
        detailAdapter.cancelOppose();
        if(clear){
            mEditText.setText("");
            replayImgPath = null;
            soundItem = null;
        }
        // The inline bar is hidden by alpha rather than visibility, and hideReplyView sets it back
        // to 1.
        inputLayout.setAlpha(0f);
        replyBg.setVisibility(View.VISIBLE);
        replyLayout.setVisibility(View.VISIBLE);
        inputImgSoundLayout.setVisibility(TextUtils.isEmpty(replayImgPath) && soundItem == null ? View.GONE : View.VISIBLE);
        inputImgLayout.setVisibility(TextUtils.isEmpty(replayImgPath) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(replayImgPath)) {
            inputImgLayout.setVisibility(View.VISIBLE);
            inputImg.setImageURI(Uri.fromFile(new File(replayImgPath)));
        } else {
            inputImgLayout.setVisibility(View.GONE);
        }
        inputSoundLayout.setVisibility(soundItem == null ? View.GONE : View.VISIBLE);
        // Three minimum lines with no attachment, none otherwise. The maximum of 3 holds only in
        // compact mode; startKzAnim lifts it.
        mEditText.setMinLines((TextUtils.isEmpty(replayImgPath) && soundItem == null)? 3: 0);
        mEditText.setMaxLines(3);
        showSoftInput(mEditText);
        // Called after the panel becomes visible, so getStatusBarColor returns the compact-panel
        // color.
        setImmersionBar();
        updateReplayInfo();
    }

    /**
     * Runs only while the panel is visible. If presence data is not cached, it requests an update
     * and fills what it can now; PresenceSuffChangeEvent later refreshes it through
     * onReplayInfoUpdateEvent.
     */
    private void updateReplayInfo() {
        if (replyLayout != null && replyLayout.getVisibility() == View.VISIBLE) {
            PresenceSuff suff = HappyUtils.getPresenceSuff();
            if (suff == null) HappyUtils.updatePresenceSuff();
            if (mPresenter.isAnonymous()) {
                // In anonymous mode without presence data, the name and department are blanked and
                // the avatar is left as it was.
                if (suff == null) {
                    reply_name.setText("");
                    reply_dept.setText("");
                } else {
                    reply_avatar.setImageURI(HappyUtils.getHeadImg(true, "", suff.dummyPath));
                    reply_name.setText(suff.dummyName);
                    reply_dept.setText(HappyUtils.getUserSelectMark(suff));
                }
                replyAnonyImg.setVisibility(View.VISIBLE);
            } else {
                reply_avatar.setImageURI(HappyUtils.getHeadImg(false, GlobalVars.uid(), ""));
                reply_name.setText(GlobalVars.name());
                if(suff!=null){
                    reply_dept.setText(suff.deptName);
                }else{
                    // Without presence data, the department comes from the stored user's
                    // department path, or is empty when there is no user record.
                    User user = User.getSingleUserByUid(GlobalVars.uid());
                    reply_dept.setText(user == null ? "" : XiaopUtils.getDepartmentOne(user.getDeptPath()));
                }
                replyAnonyImg.setVisibility(View.GONE);
            }
            reply_name.setTextColor(HappyUtils.getTextColor(mPresenter.isAnonymous()));
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplayInfoUpdateEvent(PresenceSuffChangeEvent event){
        if (replyLayout.getVisibility() == View.VISIBLE) {
            updateReplayInfo();
        }
    }

    @Override
    public void showSoftInput(View view) {
        // Focus is requested first, and the forced show is posted 50 ms later on the view.
        if (view != null && view.getContext() != null) {
            final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            view.requestFocus();
            view.postDelayed(() -> imm.showSoftInput(view, InputMethodManager.SHOW_FORCED), 50);
        }
    }


    @Override
    protected int getStatusBarColor() {
        // Uses a fixed color only while the compact panel is visible; the large editor and the
        // plain detail fall back to the base color.
        return !isLarge && replyLayout.getVisibility() == View.VISIBLE ? 0x33000000 : super.getStatusBarColor();
    }

    /**
     * Large mode shows the confirm item, hides share, and makes navigation hide the panel through
     * the presenter. Compact mode restores share and makes navigation act as back. Called when the
     * panel hides and when expansion ends.
     */
    private void updateToolbar() {
        if (isLarge) {
            setTitle(0, "发评论", true);
            mToolbar.getMenu().findItem(R.id.menuShare).setVisible(false);
            mToolbar.getMenu().findItem(R.id.menuOk).setVisible(true);
            mToolbar.setNavigationOnClickListener(view -> mPresenter.handleReplyViewHide(false));
        } else {
            mToolbar.setNavigationOnClickListener(view -> _mActivity.onBackPressed());
            mToolbar.getMenu().findItem(R.id.menuShare).setVisible(true);
            mToolbar.getMenu().findItem(R.id.menuOk).setVisible(false);
            setTitle(0, "内容详情", true);
        }
        setImmersionBar();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.menuOk) {
            // Same payload and empty check as the send button, except the text here is taken
            // untrimmed.
            String txt = mEditText.getText().toString();
            HappySoundData soundData = null;
            if (soundItem != null && FileUtils.isFileExist(MagicVoiceUtils.magicVoicePath, true)) {
                soundData = new HappySoundData(soundItem.id, MagicVoiceUtils.magicVoicePath, MagicVoiceUtils.recordDuration);
            }
            if (TextUtils.isEmpty(txt) && TextUtils.isEmpty(replayImgPath) && soundData == null) {
                showMessage("评论内容为空");
            } else {
                ArrayList<String> images = new ArrayList<>();
                if (!TextUtils.isEmpty(replayImgPath)) {
                    images.add(replayImgPath);
                }
                mPresenter.doReply(txt, images, soundData);
            }
        } else if (item.getItemId() == R.id.menuShare) {
            // Contact choice leads to forwarding the post as one chat message. The image and type
            // are set only when the post has images: type 1 when vcode is non-empty, else 0, with
            // the first image used.
            ConversationSelectFragment fragment = ConversationSelectFragment.newInstance(new ConversationLoader(), false, true, true);
            fragment.setOnContactChooseFinished((contacts, fragment1) -> {
                HappyBean.Data happyData = mPresenter.getHappyData();
                HappyFwdBean fwdBean = new HappyFwdBean();
                fwdBean.setCode(happyData.code);
                fwdBean.setText(happyData.descs);
                fwdBean.setPresence(happyData.presence);
                int size = happyData.mpimgs == null ? 0 : happyData.mpimgs.size();
                if (size > 0) {
                    fwdBean.setType(TextUtils.isEmpty(happyData.vcode) ? 0 : 1);
                    HappyBean.MPImg img = happyData.mpimgs.get(0);
                    fwdBean.setImg(img.img);
                }
                List<Message> sendMessages = new ArrayList<>();
                sendMessages.add(new Message(MessageManager.XMT_CHAT_HAPPY, fwdBean.encode()));

                // Loading shows while sending. On success it posts NewTopicReceivedEvent and pops
                // back to this fragment, keeping it; on error it reports the exception and shows a
                // failure toast.
                new MessageSendDialog
                        .Builder(getActivity())
                        .setSendType(1)
                        .setSendContent(contacts, sendMessages)
                        .setStartAction(() -> HappyDetailFragment.this.showLoading())
                        .setError(error -> {
                            HappyDetailFragment.this.hideLoading();
                            SogouPlus.onException(error);
                            ToastUtils.toast("分享失败");
                        })
                        .setComplete(() -> {
                            HappyDetailFragment.this.hideLoading();
                            ToastUtils.toast("分享成功");
                            EventBus.getDefault().post(new NewTopicReceivedEvent());
                            popTo(HappyDetailFragment.this.getClass(), false);
                        })
                        .create()
                        .show();
            });
            startFragment(fragment);
        } else {
            handled = super.onMenuItemClick(item);
        }
        return handled;
    }


    /**
     * replyNestContent's right margin before any expansion; 0 until first captured.
     */
    int startRightMargin = 0;

    /**
     * Grows the compact box into the full editor over 300 ms. s is the visible window height minus
     * the toolbar height. The target width is the panel width minus its horizontal padding minus
     * twice the box's left offset. The target height adds s minus the panel height. Example: frame
     * 1200, toolbar 150, so s = 1050; panel 300 and box 200 give 200 + 750 = 950.
     */
    private void startKzAnim(boolean isSound) {
        isAnim = true;
        Rect r = new Rect();
        // The visible display frame leaves out the area covered by the soft keyboard and system
        // decorations.
        rootView.getWindowVisibleDisplayFrame(r);
        Log.d("testtest", "startKzAnim,rect=" + r);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) replyNestContent.getLayoutParams();
        View titleView = mToolbar.getChildAt(0);
        int s = r.height() - (titleView != null ? titleView.getHeight() : mToolbar.getHeight());
        int from_w = replyNestContent.getWidth();
        int from_h = replyNestContent.getHeight();
        int to_w = replyLayout.getWidth();
        int to_h = replyLayout.getHeight();
        offset = to_h - from_h;
        int from_x = replyNestContent.getLeft();
        if (startRightMargin == 0) startRightMargin = layoutParams.rightMargin;
        int to_x = from_x;
        to_w = to_w - replyLayout.getPaddingLeft() - replyLayout.getPaddingRight() - from_x * 2;
        to_h = from_h + (s - to_h);
        int left = happyKz.getLeft();
        // With a single value the animator runs from 0 to 1, so the fraction interpolates each
        // size directly.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f);
        final int fw = to_w;
        final int fh = to_h;
        valueAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            layoutParams.width = (int) (from_w + (fw - from_w) * fraction);
            layoutParams.height = (int) (from_h + (fh - from_h) * fraction);
            // The right margin moves from its original value to the left offset, ending with equal
            // side spacing.
            layoutParams.rightMargin = (int) (startRightMargin + (to_x - startRightMargin) * fraction);
            replyNestContent.setLayoutParams(layoutParams);
            // happyKz and the send button slide right by happyKz's left position.
            happyKz.setTranslationX(left * fraction);
            happyReplySendBtn.setTranslationX(left * fraction);
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mEditText.setMaxLines(Integer.MAX_VALUE);
                mEditText.setMinLines(0);
                RelativeLayout.LayoutParams relayParams = (RelativeLayout.LayoutParams) replyLayout.getLayoutParams();
                relayParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                replyLayout.setLayoutParams(relayParams);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) replyNestContent.getLayoutParams();
                layoutParams.height = 0;
                replyNestContent.setLayoutParams(layoutParams);
                isAnim = false;
                isLarge = true;
                replyBg.setVisibility(View.INVISIBLE);
                updateToolbar();
                if (isSound) {
                    showSoundDialog();
                }
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        // Loading waits for the enter animation; the ban check runs alongside it.
        mPresenter.getHappyDetail(mCode, mCmtID);
        checkHappyBindStatus();
    }

    @Override
    public void onSupportVisible() {
        // The hint is refreshed, a playback check runs after 200 ms, and dialog playback is
        // allowed again.
        super.onSupportVisible();
        showAnonymousState();
        handler.removeMessages(MSG_DELAY_PLAY);
        handler.sendEmptyMessageDelayed(MSG_DELAY_PLAY, 200);
        if (magicVoiceDialog != null) {
            magicVoiceDialog.isPlayAble = true;
        }
    }

    private void showAnonymousState() {
        mPresenter.refreshReplyHint();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // The pending playback check is cancelled. The player is released unless this hide came
        // from opening the media viewer, and that flag is then cleared so it covers this one hide
        // only.
        handler.removeMessages(MSG_DELAY_PLAY);
        if(enterMediaViewEvent==null){
            releasePlayer(true);
        }
        enterMediaViewEvent = null;
        mPresenter.stopRewardStateSync();
        detailAdapter.resetPlayParams();
        // With a voice dialog open, it stops recording and playback; otherwise the shared
        // VoicePlayer is stopped and reset.
        if(magicVoiceDialog!=null){
            magicVoiceDialog.isPlayAble = false;
            magicVoiceDialog.stopRecordAndPlay();
        }else{
            VoicePlayer.getInstance().stopWithReset();
        }
    }

    private void releasePlayer(boolean resetUi) {
        if (detailAdapter != null) {
            detailAdapter.releasePlayer(resetUi);
        }
    }

    public void checkHappyBindStatus() {
        // The result is handled on the main thread, and errors are ignored. A ban forces real-name
        // mode, disables the checkbox and shows when anonymity returns; otherwise the checkbox is
        // enabled again.
        XiaopServiceWrapper.getDefault()
                .checkHappyBindStatus()
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bean -> {
                            try {

                                if (bean.isbanstate()) {
                                    mPresenter.setAnonymous(false, false);
                                    mPresenter.refreshReplyHint();
                                    anonyCheckbox.setEnabled(false);
                                    anonyCheckbox.setText(XiaopUtils.formartHHmm2(bean.getBantime()) + "后可以匿名回帖");
                                    updateReplayInfo();
                                } else {
                                    mPresenter.refreshReplyHint();
                                    anonyCheckbox.setEnabled(true);
                                    anonyCheckbox.setText("匿名发送");
                                    updateReplayInfo();
                                }
                            } catch (Exception e) {
                            }
                        },
                        throwable -> {
                        }
                );

    }

    @Override
    public void onDestroyView() {
        if (detailAdapter != null) {
            // The adapter is stopped before the base class tears down the view.
            detailAdapter.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (detailAdapter != null) {
            // The adapter's event bus subscription is removed after the base destroy.
            detailAdapter.unregisterEventBus();
        }
    }

    //图片处理

    @Override
    protected void onImagePickedFromCamera(String imagePath) {

    }

    /**
     * The camera and gallery callbacks are left empty; picks are handled through onImagesPicked.
     */
    @Override
    protected void onVideoPickedFromCamera(Bundle data) {

    }

    @Override
    protected void onImagesPickedFromGallery(List<String> images) {

    }

    @Override
    protected void onVideoPickedFromGallery(Bundle data) {

    }

    @Override
    protected void onImagesPicked(List<String> imagePaths) {
        resultPicImg(imagePaths);
    }

    /**
     * Only the first path is used. Decoding checks that the file is a readable bitmap, which is
     * recycled at once. An unreadable file is logged and the current attachment is kept.
     */
    private void resultPicImg(List<String> imagePaths) {
        if (imagePaths != null && imagePaths.size() > 0) {
            File f = new File(imagePaths.get(0));
            Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
            if (bitmap == null) {
                LogUtils.e("--> bitmap decoding error. " + f.getAbsolutePath());
            } else {
                bitmap.recycle();
                replayImgPath = f.getAbsolutePath();
                inputImgSoundLayout.setVisibility(TextUtils.isEmpty(replayImgPath) && soundItem == null ? View.GONE : View.VISIBLE);
                inputLayout.setVisibility(View.VISIBLE);
                inputImgLayout.setVisibility(View.VISIBLE);
                inputImg.setImageURI(Uri.fromFile(f));
                // In compact mode an attachment drops the minimum lines to 0, matching
                // showReplyView's rule.
                if (!isLarge) {
                    mEditText.setMinLines(0);
                }
                happyReplySendBtn.setTextColor(Color.parseColor("#FF5AADF9"));
            }
        }
    }

    //播放处理
    @Override
    protected void handleMessage(android.os.Message msg) {
        // Only MSG_DELAY_PLAY is handled; it is scheduled from scrolling, visibility and data
        // arrival.
        if (msg.what == MSG_DELAY_PLAY) {
            checkAndPlay();
        }
    }

    private void checkAndPlay() {
        if (detailAdapter != null && mRecyclerDetails != null) {
            detailAdapter.checkAndPlay();
        }
    }

    @Override
    public void commentsReceived(List<HappyBean.Comment> commentData, boolean isHistory) {
        if (mRecyclerDetails != null) {
            // The page goes to the adapter together with whether earlier comments remain; it is
            // skipped when the list view reference is null.
            detailAdapter.doCommentReceive(commentData, mPresenter.hasMoreCommentBefore(), isHistory);
        }
    }

    @Override
    public void moveToArticle(HappyBean.Data data, boolean reset) {
        if (mRecyclerDetails != null) {
            // The adapter rebuilds from the presenter's comments and the list returns to the top.
            // A playback check is scheduled only when the post has images.
            detailAdapter.moveToArticle(mPresenter.getComments(), reset);
            mRecyclerDetails.scrollToPosition(0);
            if (data.mpimgs != null) {
                handler.removeMessages(MSG_DELAY_PLAY);
                handler.sendEmptyMessageDelayed(MSG_DELAY_PLAY, 500);
            }
        }
    }

    @Override
    public void showHappyDetail(HappyBean.Data data) {
        if (data != null && mRecyclerDetails != null) {
            detailAdapter.data = data;
            // The post row goes first only when the presenter reports no earlier comments; the
            // presenter's current comments follow.
            if (!mPresenter.hasMoreCommentBefore()) {
                detailAdapter.datas.add(data);
            }
            detailAdapter.datas.addAll(mPresenter.getComments());
            detailAdapter.notifyDataSetChanged();
            if (data.mpimgs != null) {
                handler.removeMessages(MSG_DELAY_PLAY);
                handler.sendEmptyMessageDelayed(MSG_DELAY_PLAY, 500);
            }
            // The first comment whose id equals mCmtID is scrolled into view. After 300 ms it is
            // centered: list 1000, item 200 and top 600 give dis = 400, and scrollBy(200) moves
            // the top to 400. A CommentAnimEvent then names the comment.
            if (detailAdapter.datas != null && mCmtID != -1) {
                int size = detailAdapter.datas.size();
                for (int i = 0; i < size; i++) {
                    Object o = detailAdapter.datas.get(i);
                    if (o instanceof HappyBean.Comment && mCmtID == ((HappyBean.Comment) o).id) {
                        int position = i;
                        mRecyclerDetails.scrollToPosition(position);
                        mRecyclerDetails.postDelayed(() -> {
                            try {

                                if (mRecyclerDetails != null) {
                                    View itemView = mLinearLayoutManager.findViewByPosition(position);
                                    int height = mLinearLayoutManager.findViewByPosition(position).getHeight();
                                    int pHeight = mRecyclerDetails.getHeight();
                                    int top = itemView.getTop();
                                    int dis = pHeight / 2 - height / 2;
                                    Log.d(TAG, "showHappyDetail,itemView=" + itemView + ",height=" + height + ",pHeight=" + pHeight + ",top=" + top + ",dis=" + dis);
                                    mRecyclerDetails.scrollBy(0, top - dis);
                                    EventBus.getDefault().post(new CommentAnimEvent(mCmtID));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, 300);
                        break;
                    }
                }
            }
            if (data.rewards != null && data.rewards.size() > 0 && data.ownmp == 1) {
                List<HappyBean.Praise> rewards = new ArrayList<>(data.rewards);
                Collections.sort(rewards, (o1, o2) -> {
                    return o1.sendTime > o2.sendTime ? -1 : (o1.sendTime < o2.sendTime ? 1 : 0);
                });

                for (int i = rewards.size() - 1; i >= 0; i--) {
                    HappyBean.Praise praise = rewards.get(i);
                    if (praise.id <= data.cmtmaxid || praise.rewarded) {
                        rewards.remove(i);
                    }
                }
            }

        }
    }

    /**
     * A fully visible item is measured in the window and aligned against the input bar; any other
     * item is just scrolled to. A delay of 0 runs the task now, and any other delay posts it
     * through the handler.
     */
    private void scrollCommentToPosition(int position, int delayMillis) {
        try {
            if (mRecyclerDetails != null) {
                Runnable task = () -> {
                    try {
                        if (mRecyclerDetails != null) {
                            int first = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                            int last = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                            if (position >= first && position <= last) {
                                View view = mLinearLayoutManager.findViewByPosition(position);

                                int[] rcLocation = new int[2];
                                view.getLocationInWindow(rcLocation);
                                int viewBottom = rcLocation[1] + view.getHeight();

                                Log.d(TAG, "scrollCommentToPosition,position=" + position + ",viewBottom=" + viewBottom + ",position=" + position);
                                adjustScrollViewPostion(viewBottom);
                            } else {
                                mRecyclerDetails.scrollToPosition(position);
                                Log.d(TAG, "scrollCommentToPosition,position=" + position);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
                if (delayMillis == 0) {
                    task.run();
                } else {
                    handler.postDelayed(task, delayMillis);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * dis is the input bar top minus the item bottom minus a 10 px gap. Example: bar at 1500 and
     * item bottom at 1600 give dis = -110, so the list scrolls up by 110 and the item clears the
     * bar.
     */
    private void adjustScrollViewPostion(int viewBottom) {
        try {
            if (mRecyclerDetails == null) return;
            isScrollHideInput = false;
            int[] rcLocation = new int[2];
            inputLayout.getLocationInWindow(rcLocation);
            int dis = rcLocation[1] - viewBottom - 10;

            Log.d(TAG, "adjustScrollViewPostion,viewBottom=" + viewBottom + ",dis=" + dis);
            if (dis < 0) {
                mRecyclerDetails.scrollBy(0, -dis);
            } else if (dis > 0) {
                if (dis > mRecyclerDetails.getScrollY()) {
                    dis = mRecyclerDetails.getScrollY();
                }
                mRecyclerDetails.scrollBy(0, -dis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isScrollHideInput = true;
        }
    }

    @Override
    public void setPraised(boolean isLocalAction, int actionCount, int rewardCount, boolean reward) {
        if (mRecyclerDetails != null && detailAdapter != null) {
            // Forwarded to the adapter only while both the list and the adapter exist.
            detailAdapter.setPraised(isLocalAction, actionCount, rewardCount, reward);
        }
    }

    @Override
    public void setOppose(boolean isOppose, int opposeCount) {
        if (mRecyclerDetails != null) {
            detailAdapter.setOppose(isOppose, opposeCount);
        }
    }

    @Override
    public EditText getReplyEditText() {
        return mEditText;
    }

    @Override
    public void refreshReplyHint(boolean isAninoy, HappyBean.Comment comment) {
        // Without a target comment, the hint comes from a string resource for the current mode;
        // when replying, it names the sender after a mode prefix. The same text goes to the edit
        // field and the inline bar.
        if (mRecyclerDetails != null) {
            String hint = "";
            if (comment == null) {
                hint = getContext().getResources().getString(isAninoy ? R.string.alias_publish : R.string.real_publish);
            } else {
                hint = (isAninoy ? "匿名" : "实名").concat(String.format(" 回复 %s", comment.senderName));
            }
            mEditText.setHint(hint);
            happy_detail_input_txt.setText(hint);
        }
    }

    @Override
    public int addNewComment(HappyBean.Comment newComment) {
        int position = -1;
        // The comment is appended, the row is inserted and the list scrolls to it. The returned
        // position, or -1 when the list is gone, identifies the row for later updateComment calls.
        if (mRecyclerDetails != null && detailAdapter.datas.add(newComment)) {
            position = detailAdapter.getItemCount() - 1;
            detailAdapter.notifyItemInserted(position);
            mLinearLayoutManager.scrollToPosition(position);
        }
        return position;
    }

    @Override
    public void commentSuccess(List<HappyBean.Comment> newComments) {
        if (mRecyclerDetails != null && detailAdapter != null) {
            detailAdapter.doComment(newComments, mPresenter.hasMoreCommentBefore());
            mRecyclerDetails.scrollToPosition(detailAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void updateComment(HappyBean.Comment comment, int position) {
        if (mRecyclerDetails != null && detailAdapter != null) {
            try {

                // A failed send removes the row; any other status replaces it in place. An
                // exception, such as from a position that is no longer valid, is printed and
                // swallowed.
                if (comment.__sendingStatus == HappyUtils.COMMENT_STATUS_SENDING_FAILED) {
                    detailAdapter.datas.remove(position);
                    detailAdapter.notifyItemRemoved(position);
                } else {
                    detailAdapter.datas.remove(position);
                    detailAdapter.datas.add(position, comment);
                    detailAdapter.notifyItemChanged(position);
                }
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }

        }


    }

    @Override
    public void scrollCommentToPositionByReply(int position) {
        // Waits 500 ms before measuring the comment against the input bar.
        scrollCommentToPosition(position, 500);
    }


    //点击事件
    @OnClick(R.id.happyAnonyCheckBox)
    public void checkBoxClicked() {
        // Anonymity is toggled through the presenter's single-argument setter, a toast confirms
        // it, and the hint is rebuilt.
        boolean isChecked = anonyCheckbox.isChecked();
        mPresenter.setAnonymous(isChecked);
        ToastUtils.toast(isChecked ? R.string.open_anony : R.string.close_anony);
        mPresenter.refreshReplyHint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardStatusChanged(KeyboardEvent event) {
        // Runs 80 ms after the change, and only when not animating and the panel is shown. In
        // compact mode with the keyboard shown, the hidden inline bar takes the panel's height.
        handler.postDelayed(() -> {
            if (!isAnim && !ViewUtils.isViewHide(replyLayout, true)) {
                try {
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    int h = replyLayout.getHeight();
                    if (!isLarge) {
                        Log.d("testtest", "onKeyboardStatusChanged,replayH=" + h + ",isKeyboardShow=" + event.isKeyboardShow);
                        if (event.isKeyboardShow) {
                            ViewGroup.LayoutParams layoutParams = inputLayout.getLayoutParams();
                            layoutParams.height = h;
                            inputLayout.setLayoutParams(layoutParams);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 80);
    }


    @Override
    public boolean onBackPressedSupport() {
        boolean handle = true;
        // While the panel is visible, back only asks the presenter to hide it and is reported as
        // handled.
        if (replyLayout.getVisibility() == View.VISIBLE) {
            mPresenter.handleReplyViewHide(false);

        } else {
            handle = super.onBackPressedSupport();
        }
        return handle;
    }

    //打赏界面处理
    @Override
    public void startRewardWeb(HappyRewardOrder order) {
        // The order's redirect URL opens in a web fragment, and the outcome returns under
        // REQUEST_CODE_REWARD.
        startFragmentForResult(WebViewFragment.newInstance(order.redirectUrl), REQUEST_CODE_REWARD);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        Log.d("test", "onFragmentResult requestCode=" + requestCode + ",resultCode=" + resultCode);
        // A reward result maps RESULT_OK to success and anything else to failure.
        if (requestCode == REQUEST_CODE_REWARD) {
            if (resultCode == RESULT_OK) {
                mPresenter.doRewardResult(true);
            } else {
                mPresenter.doRewardResult(false);
            }
        }else if(requestCode == REQUEST_CODE_MARK_SELECT){
            // On OK the mode comes from the "mIsAnonymous" extra, defaulting to the current
            // setting. The keyboard is shown again whatever the result.
            if(resultCode == RESULT_OK){
                boolean mIsAnonymous = mPresenter.isAnonymous();
                if(data!=null){
                    mIsAnonymous = data.getBoolean("mIsAnonymous", mIsAnonymous);
                }
                mPresenter.setAnonymous(mIsAnonymous, false);
                mPresenter.refreshReplyHint();
                updateReplayInfo();
            }
            showSoftInput(mEditText);
        } else {
            super.onFragmentResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showRewardSyncNote() {
        showLoading(false);
    }

    @Override
    public void hideRewardSyncNote(int state) {
        // 1 means the sync timed out, 0 means success, and any other value means failure; the
        // loading state is hidden in every case.
        if (state == 1) {//超时
            ToastUtils.toast("打赏状态同步超时");
        } else if (state == 0) {
            ToastUtils.toast("打赏成功");
        } else {
            ToastUtils.toast("打赏失败");
        }
        hideLoading();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEnterMediaViewEvent(EnterMediaViewEvent enterMediaViewEvent) {
        // Runs on the posting thread and only stores the event; the tag must equal this class's
        // full name.
        if (TextUtils.equals(HappyDetailFragment.this.getClass().getName(), enterMediaViewEvent.tag)) {
            this.enterMediaViewEvent = enterMediaViewEvent; //用户主动点击事件，无须释放播放器
        }
    }

}
