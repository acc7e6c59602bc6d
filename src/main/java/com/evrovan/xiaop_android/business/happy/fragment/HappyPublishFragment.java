/*
 * Builds a post from text, either a grid of images or one video (shown by its first frame), and an
 * optional voice item, or from a forwarded article card. The factory methods store a share mode in
 * the arguments. onCreate reads that mode and seeds the grid adapter, and in create mode it
 * restores any saved draft from the "keyHappyPublish" preference. The adapter's dataList and
 * hasVideo flag are the shared state: the pickers, the video editor result, drag-to-delete and
 * reordering all change them, and the send menu and the draft logic read them. Back press in
 * create mode offers to save a draft, and a successful publish resets that draft and can show a
 * follow-up dialog before closing.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.skyline.widget.dialog.ActionDialog;
import com.evrovan.eid.ui.dialog.SelectDialog;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.util.basic.Strings;
import com.evrovan.util.file.FileCopyUtils;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BindPresenter;
import com.evrovan.xiaop_android.base.ImagePickerFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.happy.HappyConstants;
import com.evrovan.xiaop_android.business.happy.HappyUtils;
import com.evrovan.xiaop_android.business.happy.adapter.HappyPublishImageAdapter;
import com.evrovan.xiaop_android.business.happy.event.PresenceSuffChangeEvent;
import com.evrovan.xiaop_android.business.happy.model.HappyPublisDraft;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBindStatus;
import com.evrovan.xiaop_android.business.happy.model.bean.PresenceSuff;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.VoicePlayer;
import com.evrovan.xiaop_android.media.fragment.VideoPreEditFragment;
import com.evrovan.xiaop_android.media.model.MediaCustomOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.media.model.RectWithPos;
import com.evrovan.xiaop_android.mv.MagicVoiceUtils;
import com.evrovan.xiaop_android.mv.bean.MagicVoiceItemBean;
import com.evrovan.xiaop_android.mv.dialog.MagicVoiceDialog;
import com.evrovan.xiaop_android.share.activity.HappyShareActivity1;
import com.evrovan.xiaop_android.utilities.RectUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.touchhelper.DragDeleteHelperCallback;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发帖页：支持文字、图片、视频、语音以及转发分享
 */
@Init(id = R.layout.fragment_happy_publish,
        navigationResId = R.drawable.window_close,
        menuResId = R.menu.menu_send,
        titleResId = R.string.happy_publish)
public class HappyPublishFragment extends ImagePickerFragment implements HappyPublishContract.View, HappyPublishImageAdapter.Callback {

    /**
     * Request code for HappyMarkSelectFragment; onFragmentResult reads the boolean "mIsAnonymous"
     * from its result to set the presenter's anonymity.
     */
    public static final int REQUEST_CODE_MARK_SELECT = 0x1000;

    private static final String TAG = "HappyPublishFragment";
    /**
     * Argument keys. KEY_SHARE_MEDIAS holds a JSON array of URI strings, written with Gson by
     * newInstance and parsed back in onCreate.
     */
    public static final String KEY_SHARE_TYPE = "shareType";
    public static final String KEY_SHARE_CONTENT = "shareContent";
    public static final String KEY_SHARE_FWD_IMG = "shareFwdImg";
    public static final String KEY_SHARE_FWD_TITLE = "shareFwdTitle";
    public static final String KEY_SHARE_FWD_URL = "shareFwdUrl";
    public static final String KEY_SHARE_MEDIAS = "shareMedias";

    @BindView(R.id.text_content)
    EditText mTextContent;
    @BindView(R.id.recy_imgs)
    RecyclerView mImageRecycler;

    @BindView(R.id.shareArticleContainer)
    View mLayoutShare;
    @BindView(R.id.articleTitle)
    TextView articleTitle;
    @BindView(R.id.articleIcon)
    SimpleDraweeView articleIcon;

    @BindView(R.id.deleteLayout)
    View deleteLayout;
    @BindView(R.id.deleteIcon)
    ImageView deleteIcon;
    @BindView(R.id.deleteTxt)
    TextView deleteTxt;

    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindPresenter(impl = HappyPublishPresenterImpl.class)
    HappyPublishContract.Presenter mPresenter;
    @BindView(R.id.text_category)
    TextView mTextCategory;
    /**
     * Its dataList holds the grid's URIs in display order. When hasVideo is set, the list holds
     * only the video's first-frame URI.
     */
    private HappyPublishImageAdapter mImageAdapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * URIs from the latest gallery pick, passed back to the picker as its preselection. They are
     * cleared whenever a video replaces the images.
     */
    private ArrayList<String> mImagesFromGallery = new ArrayList<>();
    private MenuItem mItem;
    private int mShareType;// 1正常发布，2转发，3分享内容，4外部转发，5分享图片，6分享视频
    private String mShareContent;
    private String mShareFwdImg;
    private String mShareFwdTitle;
    private String mShareFwdUrl;
    /**
     * Last known orientation, so onConfigurationChanged rebinds the grid only on a real rotation.
     */
    private int curScreenOrientation;
    /**
     * Together with mScreenShots and mVideoDuration, describes the current video: its file URI,
     * its first-frame URI and its length in whole seconds.
     */
    private String mVideoPath;
    private String mScreenShots;
    private int mVideoDuration;
    /**
     * Only set in create mode. Elsewhere it stays null, which makes the back-press draft checks do
     * nothing.
     */
    private HappyPublisDraft publishDraft;
    @BindView(R.id.userAnonyImg)
    ImageView userAnonyImg;
    @BindView(R.id.user_avatar)
    SimpleDraweeView user_avatar;
    @BindView(R.id.user_name)
    TextView user_name;
    @BindView(R.id.user_dept)
    TextView user_dept;
    @BindView(R.id.userInfoLayout)
    View userInfoLayout;
    @BindView(R.id.user_select)
    ImageView user_select;
    @BindView(R.id.scroll)
    ScrollView scrollView;
    @BindView(R.id.tipText)
    TextView tipText;
    /**
     * Kept so visibility changes can enable or stop its playback. It is only created once the user
     * opens the voice picker.
     */
    private MagicVoiceDialog magicVoiceDialog;

    /**
     * Plain create mode. Only this mode loads and saves drafts.
     */
    public static HappyPublishFragment newInstance() {
        HappyPublishFragment fragment = new HappyPublishFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_SHARE_TYPE, HappyConstants.SHARE_TYPE_CREATE);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * isOut picks the external or in-app forward mode. The image value is normalized in onCreate.
     */
    public static HappyPublishFragment newInstance(boolean isOut, String shareImg, String shareTitle, String shareUrl) {
        HappyPublishFragment fragment = new HappyPublishFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_SHARE_TYPE, isOut ? HappyConstants.SHARE_TYPE_OUT_FWD : HappyConstants.SHARE_TYPE_IN_FWD);
        args.putString(KEY_SHARE_FWD_IMG, shareImg);
        args.putString(KEY_SHARE_FWD_TITLE, shareTitle);
        args.putString(KEY_SHARE_FWD_URL, shareUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shares external text. The grid and the article card stay hidden for this mode.
     */
    public static HappyPublishFragment newInstance(String shareContent) {
        HappyPublishFragment fragment = new HappyPublishFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_SHARE_TYPE, HappyConstants.SHARE_TYPE_OUT_TEXT);
        args.putString(KEY_SHARE_CONTENT, shareContent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The URI list goes in as JSON because only a String is stored. For videos, onCreate uses only
     * the first element.
     */
    public static HappyPublishFragment newInstance(boolean isImage, List<String> imgUris) {
        HappyPublishFragment fragment = new HappyPublishFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_SHARE_TYPE, isImage ? HappyConstants.SHARE_TYPE_OUT_IMGS : HappyConstants.SHARE_TYPE_OUT_VIDEOS);// 5图片，6视频
        args.putString(KEY_SHARE_MEDIAS, new Gson().toJson(imgUris));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expects arguments to be present, and every factory here sets them. Reads the mode and
     * forward fields, seeds the grid from shared media, then restores a draft and records the
     * starting orientation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSupportSwipBack = false;
        Bundle args = getArguments();
        mShareType = args.getInt(KEY_SHARE_TYPE, HappyConstants.SHARE_TYPE_CREATE);
        mShareContent = args.getString(KEY_SHARE_CONTENT);
        mShareFwdImg = args.getString(KEY_SHARE_FWD_IMG);

        if (mShareFwdImg == null) {
            mShareFwdImg = "";
        } else if (!mShareFwdImg.startsWith("http") && !mShareFwdImg.startsWith("file://") && !mShareFwdImg.startsWith("content://"))
            mShareFwdImg = XiaopUtils.getImgPath(mShareFwdImg, 160, 160);

        mShareFwdTitle = args.getString(KEY_SHARE_FWD_TITLE);
        mShareFwdUrl = args.getString(KEY_SHARE_FWD_URL);

        mImageAdapter = new HappyPublishImageAdapter(this, this);
        // Empties the list so it starts from the shared media only.
        mImageAdapter.dataList.clear();
        String shareMedias = args.getString(KEY_SHARE_MEDIAS);
        // Gson returns null for a null string, so modes without KEY_SHARE_MEDIAS skip the block
        // below.
        List<String> shareImgs = new Gson().fromJson(shareMedias, new TypeToken<List<String>>() {
        }.getType());
        if (shareImgs != null && shareImgs.size() != 0) {
            // 分享视频
            if (mShareType == HappyConstants.SHARE_TYPE_OUT_VIDEOS) {
                // Shared videos go to the editor first, using the first URI only. The result comes
                // back to onFragmentResult under the same request code 33041 and is applied by
                // onVideoEditSuccess.
                VideoPreEditFragment fragment = VideoPreEditFragment.newInstance(shareImgs.get(0), 15, "万嗨");
                startFragmentForResult(fragment, 33041);
            } else
                mImageAdapter.dataList.addAll(shareImgs);
        }
        // Runs after seeding. It only acts in create mode, where no shared media exist.
        loadDraft();
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        curScreenOrientation = mConfiguration.orientation; //获取屏幕方向
    }

    /**
     * Restores a create-mode draft from the JSON stored under "keyHappyPublish". If none exists it
     * starts a blank draft. The steps run in order: check that the video file exists, keep only
     * image paths that still exist, then require that a video draft has exactly one image (its
     * screenshot). Last, it restores the voice data into the adapter and into the MagicVoiceUtils
     * static fields that saveDraft reads later.
     */
    private void loadDraft() {
        if (mShareType == HappyConstants.SHARE_TYPE_CREATE) {
            publishDraft = HappyPublisDraft.getHappyPublisDraft(KeyValuePair.getPreferString("keyHappyPublish", null), null);
            if (publishDraft == null)
                publishDraft = new HappyPublisDraft();
            else {
                mShareContent = publishDraft.content;
                mVideoDuration = publishDraft.videoDuration;
                mImageAdapter.dataList.clear();
                // If the video file is gone, a video draft also drops its images, because its only
                // image is the video's screenshot.
                if (checkPath(publishDraft.videoPath))
                    mVideoPath = publishDraft.videoPath;
                else {
                    //视频文件不存在：草稿带视频时一并清空图片，图片和视频不能同时存在
                    if (publishDraft.hasVideo)
                        publishDraft.imagePaths = null;
                    publishDraft.hasVideo = false;
                    mVideoPath = null;
                }
                if (publishDraft.imagePaths != null) {
                    // Missing files are skipped without notice. For example, a draft of 3 images
                    // with one file deleted reopens with 2.
                    for (String path : publishDraft.imagePaths) {
                        if (checkPath(path))
                            mImageAdapter.dataList.add(path);
                    }
                }
                // A video draft must show exactly its screenshot. Otherwise the whole draft media
                // is reset, for example when the screenshot file was deleted and the list is left
                // empty.
                if (publishDraft.hasVideo && mImageAdapter.dataList.size() != 1) {
                    publishDraft.hasVideo = false;
                    mVideoPath = null;
                    publishDraft.videoPath = null;
                    mImageAdapter.dataList.clear();
                    mImageAdapter.dataList.clear();
                    publishDraft.imagePaths = null;
                }
                // Index 0 is the screenshot that previewLocalMedia passes to the viewer with the
                // video.
                if (publishDraft.hasVideo)
                    mScreenShots = mImageAdapter.dataList.get(0);
                Log.d(TAG, "loadDraft soundFileLen=" + FileUtils.getFileSize(publishDraft.sourceFilePath));
                // Voice state goes into both the adapter and the MagicVoiceUtils statics, so
                // publishing and a later saveDraft see the same recording.
                if (publishDraft.hasSoundData()) {
                    mImageAdapter.soundItem = publishDraft.soundItem;
                    MagicVoiceUtils.recordRequestID = publishDraft.recordRequestID;
                    MagicVoiceUtils.sourceFilePath = publishDraft.sourceFilePath;
                    MagicVoiceUtils.recordDuration = publishDraft.recordDuration;
                    MagicVoiceUtils.recordLength = publishDraft.recordLength;
                }
            }
        }
    }

    /**
     * EventBus delivers on the main thread, so the header views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplayInfoUpdateEvent(PresenceSuffChangeEvent event) {
        updateUsrInfo();
    }

    /**
     * Fills the header with either the anonymous persona or the real user. The null check skips
     * calls made before the views are bound. Anonymous mode uses the cached presence data's dummy
     * avatar, name and mark, or blank text when nothing is cached. Named mode uses the global uid
     * and name, with the department from presence data or else from the local User record's
     * department path.
     */
    private void updateUsrInfo() {
        if (userInfoLayout != null) {
            PresenceSuff presenceSuff = HappyUtils.getPresenceSuff();
            if (presenceSuff == null) {
                // Asks for the presence data when it is not cached. Until a
                // PresenceSuffChangeEvent re-runs this method, the fallback values shown below
                // stay on screen.
                HappyUtils.updatePresenceSuff();
            }
            if (mPresenter.isAnonymous()) {
                if (presenceSuff == null) {
                    user_name.setText("");
                    user_dept.setText("");
                } else {
                    user_avatar.setImageURI(HappyUtils.getHeadImg(true, "", presenceSuff.dummyPath));
                    user_name.setText(presenceSuff.dummyName);
                    user_dept.setText(HappyUtils.getUserSelectMark(presenceSuff));
                }
                userAnonyImg.setVisibility(View.VISIBLE);
            } else {
                user_avatar.setImageURI(HappyUtils.getHeadImg(false, GlobalVars.uid(), ""));
                user_name.setText(GlobalVars.name());
                if (presenceSuff != null)
                    user_dept.setText(presenceSuff.deptName);
                else {
                    User user = User.getSingleUserByUid(GlobalVars.uid());
                    user_dept.setText(user == null ? "" : XiaopUtils.getDepartmentOne(user.getDeptPath()));
                }
                userAnonyImg.setVisibility(View.GONE);
            }
            user_name.setTextColor(HappyUtils.getTextColor(mPresenter.isAnonymous()));
        }
    }

    /**
     * Resolves a file or content URI to a local path through UriUtils, falls back to the raw
     * string, then checks that the file exists.
     */
    private boolean checkPath(String path) {
        String filePath = UriUtils.getUriLocalPath(getContext(), path);
        if (filePath == null)
            filePath = path;
        return FileUtils.isFileExist(filePath, true);
    }

    /**
     * Sets the share mode and video flag on the adapter before attaching it, so the first bind
     * already knows them. Then it wires up drag-to-delete, fills the text, lays out the views for
     * the mode, and starts the ban-status request and the header update.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageAdapter.shareType = mShareType;
        mImageAdapter.hasVideo = publishDraft == null ? false : publishDraft.hasVideo;
        mImageRecycler.setHasFixedSize(true);
        mImageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mImageRecycler.setAdapter(mImageAdapter);
        // A long press starts a manual drag, shows the delete strip at once and hides the keyboard
        // so the strip is not covered.
        mImageAdapter.setDragStartListener((viewHolder) -> {
            deleteLayout.setVisibility(View.VISIBLE);
            itemTouchHelper.startDrag(viewHolder);
            hideSoftInput();
        });
        DragDeleteHelperCallback myCallBack = new DragDeleteHelperCallback(mImageAdapter);
        myCallBack.setDragListener(new DragDeleteHelperCallback.DragListener() {
            @Override
            public void deleteState(boolean isDelete) {
                if (isDelete) {
                    deleteLayout.setBackgroundResource(R.color.holo_red_light);
                    deleteTxt.setText(getResources().getString(R.string.post_delete_tv_s));
                } else {
                    deleteTxt.setText(getResources().getString(R.string.post_delete_tv_d));
                    deleteLayout.setBackgroundResource(R.color.holo_red_light);
                }
            }

            @Override
            public boolean isOnDelete(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dx, float dy) {
                int[] location = new int[2];
                recyclerView.getLocationOnScreen(location);
                float dY = location[1] + viewHolder.itemView.getTop() + dy;
                deleteLayout.getLocationOnScreen(location);
                float height = viewHolder.itemView.getHeight() + dY;
                if (height > location[1])
                    return true;
                return false;
            }

            @Override
            public void dragState(boolean isDrag) {
                if (isDrag) {
                    deleteLayout.setVisibility(View.VISIBLE);
                    deleteTxt.setText(getResources().getString(R.string.post_delete_tv_d));
                    deleteLayout.setBackgroundResource(R.color.holo_red_light);
                } else
                    deleteLayout.setVisibility(View.GONE);
            }

            @Override
            public void clearView() {
            }
        });
        itemTouchHelper = new ItemTouchHelper(myCallBack);
        itemTouchHelper.attachToRecyclerView(mImageRecycler);

        // Prefills the text from the shared content or the draft and puts the cursor at the end.
        mTextContent.setText(mShareContent);
        String content = mTextContent.getEditableText().toString();
        if (content != null)
            mTextContent.setSelection(content.length());
        // A synthetic tap after 400 ms focuses the text field so the keyboard can open once the
        // page is laid out.
        simulateEditClick(400L);
        // Create mode and the image or video share modes show the grid. Forward modes show the
        // article card instead. External text hides both.
        if (mShareType == HappyConstants.SHARE_TYPE_CREATE) {
            mLayoutShare.setVisibility(View.GONE);
            mImageRecycler.setVisibility(View.VISIBLE);
        } else if (mShareType == HappyConstants.SHARE_TYPE_IN_FWD || mShareType == HappyConstants.SHARE_TYPE_OUT_FWD) {
            mLayoutShare.setVisibility(View.VISIBLE);
            mImageRecycler.setVisibility(View.GONE);
            articleIcon.setImageURI(mShareFwdImg);
            articleTitle.setText(mShareFwdTitle);
        } else if (mShareType == HappyConstants.SHARE_TYPE_OUT_TEXT) {
            mLayoutShare.setVisibility(View.GONE);
            mImageRecycler.setVisibility(View.GONE);
        } else if (mShareType == HappyConstants.SHARE_TYPE_OUT_IMGS || mShareType == HappyConstants.SHARE_TYPE_OUT_VIDEOS) {
            mLayoutShare.setVisibility(View.GONE);
            mImageRecycler.setVisibility(View.VISIBLE);
        }
        checkbox.setChecked(mPresenter.isAnonymous());
        // When the text field can scroll, the outer ScrollView is stopped from taking the gesture
        // until ACTION_UP, so long text scrolls inside the field. Returning false lets the
        // EditText still handle the touch.
        mTextContent.setOnTouchListener((view1, motionEvent) -> {
            if (mTextContent.canScrollVertically(-1) || mTextContent.canScrollVertically(1)) {
                scrollView.requestDisallowInterceptTouchEvent(true);
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_UP)
                    scrollView.requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
        // The result comes back through onFragmentResult with REQUEST_CODE_MARK_SELECT.
        userInfoLayout.setOnClickListener(view12 -> startForResult(new HappyMarkSelectFragment(), REQUEST_CODE_MARK_SELECT));
        checkHappyBindStatus();
        updateUsrInfo();
    }

    /**
     * Posts a DOWN and UP pair at (0,0) to the text field. The null check is repeated inside the
     * runnable because the view can be destroyed during the delay. A delay of zero or less becomes
     * 100 ms.
     */
    private void simulateEditClick(long delayTime) {
        if (mTextContent == null)
            return;
        mTextContent.postDelayed(() -> {
            if (mTextContent != null) {
                mTextContent.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                mTextContent.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }, delayTime <= 0 ? 100 : delayTime);
    }

    /**
     * 本地文件预览
     *
     * @param uri 被点击的uri
     */
    private void previewLocalMedia(String uri, int clickIndex) {
        // Records the on-screen rectangle of each visible thumbnail, keyed by adapter position, so
        // the viewer can open from it. Items that are off screen get no starting rectangle.
        List<MediaOperateParams> mediaParams = new ArrayList<>();
        int startPosition = 0;
        List<RecyclerView.ViewHolder> holders = RectUtils.getVisiableViewHolder(mImageRecycler);
        SparseArray<RectWithPos> rectWithPosArrayMap = new SparseArray<>();
        for (RecyclerView.ViewHolder holder : holders) {
            if (holder.itemView != null) {
                View mediaView = holder.itemView.findViewById(R.id.simple_drawee);
                rectWithPosArrayMap.put(holder.getAdapterPosition(), RectUtils.getViewRect(mediaView));
            }
        }
        // Video mode previews a single entry built from the screenshot, video path and duration,
        // starting at position 0. Otherwise every image is listed, and the viewer starts at the
        // index of the clicked URI.
        if (mImageAdapter.hasVideo) {
            MediaOperateParams params = new MediaCustomOperateParams(mScreenShots, mVideoPath, mVideoDuration);
            if (rectWithPosArrayMap.get(0) != null) {
                params.setMediaOrgLocation(rectWithPosArrayMap.get(0).rectF);
            }
            mediaParams.add(params);
        } else {
            startPosition = mImageAdapter.dataList.indexOf(uri);
            int size = mImageAdapter.dataList.size();
            for (int i = 0; i < size; i++) {
                MediaOperateParams params = new MediaCustomOperateParams(mImageAdapter.dataList.get(i));
                if (rectWithPosArrayMap.get(i) != null) {
                    params.setMediaOrgLocation(rectWithPosArrayMap.get(i).rectF);
                }
                mediaParams.add(params);
            }
        }
        MediaUtils.enterMediaViewPage(mediaParams, startPosition, this.getClass().getName());
    }

    /**
     * Asks the server for the ban state on the main thread. While banned, the label shows
     * anonymous, the checkbox is disabled and a tip shows the remaining time formatted from
     * getBantime(). Not banned re-enables the checkbox and hides the tip. A failed request leaves
     * the views as they are.
     */
    private void checkHappyBindStatus() {
        XiaopServiceWrapper.getDefault().checkHappyBindStatus()
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((HappyBindStatus bean) -> {
            try {
                if (bean.isbanstate()) {
                    mTextCategory.setText(getString(R.string.anonymous));
                    checkbox.setEnabled(false);
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(XiaopUtils.formartHHmm2(bean.getBantime()) + "后可以匿名回帖");
                    updateUsrInfo();
                } else {
                    mTextCategory.setText(getString(R.string.autonym));
                    checkbox.setEnabled(true);
                    tipText.setVisibility(View.INVISIBLE);
                    tipText.setText("");
                }
            } catch (Exception e) {
            }
        }, (Throwable e) -> {
        });
    }

    /**
     * Allows the voice dialog to play again when the page returns to the foreground.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (this.magicVoiceDialog != null) {
            this.magicVoiceDialog.isPlayAble = true;
        }
    }

    /**
     * Stops recording and playback when the page is hidden. If no dialog was ever created, it
     * resets the shared VoicePlayer instead.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (this.magicVoiceDialog != null) {
            this.magicVoiceDialog.isPlayAble = false;
            this.magicVoiceDialog.stopRecordAndPlay();
        } else {
            VoicePlayer.getInstance().stopWithReset();
        }
    }

    /**
     * 横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebinds the grid only when the orientation really changed, not on other configuration
        // changes.
        super.onConfigurationChanged(newConfig);
        int temp = curScreenOrientation;
        curScreenOrientation = newConfig.orientation;
        if (temp != curScreenOrientation) {
            mImageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 33041
                && resultCode == RESULT_OK) {
            onVideoEditSuccess(data);
        } else if (requestCode == REQUEST_CODE_MARK_SELECT) {
            boolean mIsAnonymous = this.mPresenter.isAnonymous();
            if (data != null)
                mIsAnonymous = data.getBoolean("mIsAnonymous", mIsAnonymous);
            this.mPresenter.setAnonymous(mIsAnonymous);
            updateUsrInfo();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        return (mShareType == HappyConstants.SHARE_TYPE_CREATE && checkChangeByAlways()) || super.onBackPressedSupport();
    }

    /**
     * Compares the draft with the current state: trimmed text, the video flag, the duration in
     * video mode, and the image paths in order. Any difference opens an action sheet where item 0
     * saves and closes, item 1 closes without saving, and cancel stays on the page. Returns true
     * only when the sheet was shown.
     */
    private boolean checkChangeByNormal() {
        boolean isHandle = false;
        if (publishDraft != null) {
            final String inputContent = mTextContent.getText().toString().trim();
            boolean isDraftChange = !Strings.equals(publishDraft.content, inputContent)
                    || publishDraft.hasVideo != mImageAdapter.hasVideo
                    || (mImageAdapter.hasVideo && publishDraft.videoDuration != mVideoDuration);
            // 图片检测
            if (!isDraftChange) {
                int size = publishDraft.imagePaths == null ? 0 : publishDraft.imagePaths.size();
                if (size == mImageAdapter.dataList.size()) {
                    for (int i = 0; i < size; i++) {
                        // Compares position by position, so images that were only reordered by
                        // dragging still count as a change.
                        if (!TextUtils.equals(publishDraft.imagePaths.get(i), mImageAdapter.dataList.get(i))) {
                            isDraftChange = true;
                            break;
                        }
                    }
                } else {
                    isDraftChange = true;
                }
            }

            if (isDraftChange) {
                isHandle = true;
                ActionDialog mActionDialog = new ActionDialog(getActivity());
                mActionDialog.addAction("保存草稿并退出");
                mActionDialog.addAction("不保存直接退出");
                mActionDialog.setCancelText("取消");
                mActionDialog.setCancelVisible(true);
                mActionDialog.setEventListener(new ActionDialog.OnEventListener() {
                    @Override
                    public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem actionItem, int position) {
                        if (position == 0) {
                            publishDraft.hasVideo = mImageAdapter.hasVideo;
                            publishDraft.videoPath = mVideoPath;
                            publishDraft.videoDuration = mVideoDuration;
                            publishDraft.content = inputContent;
                            publishDraft.setImagePaths(mImageAdapter.dataList);
                            if (!KeyValuePair.setPreferValue("keyHappyPublish", new Gson().toJson(publishDraft)))
                                showMessage("草稿保存失败");
                            else
                                showMessage("草稿保存成功");

                        }
                        pop();
                    }

                    @Override
                    public void onCancelItemClick(ActionDialog dialog) {
                    }
                });
                mActionDialog.show();
            }
        }
        return isHandle;
    }

    /**
     * Treats any non-empty text, any grid item or any voice data as worth saving, whatever the
     * stored draft holds. With nothing to save, it clears the stored draft and returns false so
     * back proceeds. "Save" hands off to saveDraft, which pops. "Don't save" clears the stored
     * draft and pops. Touching outside closes the dialog and stays on the page.
     */
    private boolean checkChangeByAlways() {
        boolean isHandle = false;
        if (publishDraft != null) {
            final String inputContent = mTextContent.getText().toString().trim();
            boolean isDraftChange = !TextUtils.isEmpty(inputContent) || mImageAdapter.dataList.size() != 0 || mImageAdapter.hasSoundData();
            if (isDraftChange) {
                isHandle = true;
                new MaterialDialog.Builder(getActivity())
                        .content("保存草稿？")
                        .positiveText("保存")
                        .negativeText("不保存")
                        .canceledOnTouchOutside(true)
                        .onPositive((dialog, which) -> {
                            saveDraft(inputContent);
                        })
                        .onNegative((dialog, which) -> {
                            KeyValuePair.setPreferValue("keyHappyPublish", null);
                            pop();
                        })
                        .show();
            } else {
                KeyValuePair.setPreferValue("keyHappyPublish", null);
            }
        }
        return isHandle;
    }

    /**
     * Copies the current state into publishDraft. Without voice data it saves the JSON at once.
     * With voice data it first copies the recording, on an IO thread, to a fixed draft path so
     * that later recordings cannot overwrite it. The draft is written only if the copy succeeds.
     * Every branch shows a toast and pops the page.
     */
    private void saveDraft(String inputContent) {
        publishDraft.hasVideo = mImageAdapter.hasVideo;
        publishDraft.videoPath = mVideoPath;
        publishDraft.videoDuration = mVideoDuration;
        publishDraft.content = inputContent;
        publishDraft.setImagePaths(mImageAdapter.dataList);
        //草稿箱保存的语音要复制，否则会被覆盖,这里对拷贝后的路径进行变更
        publishDraft.soundItem = this.mImageAdapter.soundItem;
        publishDraft.recordRequestID = MagicVoiceUtils.recordRequestID;
        publishDraft.sourceFilePath = FilePathUtils.getVoiceMp3Path("soundDrawftCode_1342_TTT");
        publishDraft.recordDuration = MagicVoiceUtils.recordDuration;
        publishDraft.recordLength = MagicVoiceUtils.recordLength;
        if (!this.mImageAdapter.hasSoundData()) {
            boolean isSuccess = KeyValuePair.setPreferValue("keyHappyPublish", new Gson().toJson(publishDraft));
            ToastUtils.toast(isSuccess ? "草稿保存成功" : "草稿保存失败");
            pop();
        } else {
            this.showLoading();
            // Observable.just(1) only serves to run the copy on Schedulers.io(). The copy is
            // skipped when the source is already the draft path, for example when a restored draft
            // is saved again unchanged.
            Observable.just(1).map((Integer b) -> TextUtils.equals(MagicVoiceUtils.sourceFilePath, publishDraft.sourceFilePath)
                    || FileCopyUtils.copyFile(MagicVoiceUtils.sourceFilePath, publishDraft.sourceFilePath)
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Boolean isSuccess) -> {
                hideLoading();
                Log.d(TAG, "saveDraft soundFileLen=" + FileUtils.getFileSize(publishDraft.sourceFilePath));
                if (isSuccess) {
                    isSuccess = KeyValuePair.setPreferValue("keyHappyPublish", new Gson().toJson(publishDraft));
                } else {
                    // When the copy fails, the sound fields are cleared and nothing is written, so
                    // the toast reports failure.
                    publishDraft.soundItem = null;
                    publishDraft.recordRequestID = null;
                    publishDraft.sourceFilePath = null;
                    publishDraft.recordDuration = 0L;
                    publishDraft.recordLength = 0L;
                }
                ToastUtils.toast(isSuccess ? "草稿保存成功" : "草稿保存失败");
                pop();
            }, (Throwable e) -> {
                hideLoading();
                ToastUtils.toast("草稿保存失败");
                pop();
            });
        }
    }

    /**
     * Reads "filePath", "firstFrame" and "videoLength" in milliseconds from the editor. Integer
     * division truncates the length, so 9800 becomes 9 seconds. The grid then holds only the first
     * frame, with hasVideo set.
     */
    private void onVideoEditSuccess(Bundle bundle) {
        File videoFile = new File(bundle.getString("filePath"));
        File firstFrameFile = new File(bundle.getString("firstFrame"));
        Log.d(TAG, "onVideoEditSuccess videoFileSize=" + videoFile.length() + ",firstFrameFileSize=" + firstFrameFile.length());
        mVideoDuration = bundle.getInt("videoLength") / 1000;
        mVideoPath = Uri.fromFile(videoFile).toString();
        mScreenShots = Uri.fromFile(firstFrameFile).toString();
        mImageAdapter.dataList.clear();
        mImageAdapter.dataList.add(mScreenShots);
        mImagesFromGallery.clear();
        mImageAdapter.hasVideo = true;
        mImageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void dealSelectMediaFromGallery(Intent data) {
        List<Uri> mSelected = Matisse.obtainResult(data);
        String videoUri = null;
        if (mSelected != null) {
            for (Uri uri : mSelected) {
                final String mimeType = getContext().getContentResolver().getType(uri);
                if (mimeType != null && mimeType.indexOf("video") != -1) {
                    videoUri = uri.toString();
                    break;
                }
            }
        }
        if (videoUri == null) {
            super.dealSelectMediaFromGallery(data);
        } else {
            VideoPreEditFragment fragment = VideoPreEditFragment.newInstance(videoUri, 15, "万嗨");
            startFragmentForResult(fragment, 33041);
        }
    }

    @Override
    protected void onImagesPickedFromGallery(List<String> images) {
        if (mImageAdapter.hasVideo) {
            mImageAdapter.dataList.clear();
            mImagesFromGallery.clear();
            mImageAdapter.hasVideo = false;
        }
        mImagesFromGallery.clear();
        for (String img : images) {
            String filePath = UriUtils.getUriLocalPath(getContext(), img);
            if (filePath == null)
                filePath = img;
            String imageUri = Uri.fromFile(new File(filePath)).toString();
            mImageAdapter.dataList.add(imageUri);
            mImagesFromGallery.add(imageUri);
        }
        mImageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onVideoPickedFromGallery(Bundle bundle) {
        bundle.getInt("w");
        bundle.getInt("h");
        mVideoDuration = bundle.getInt("videoLength") / 1000;
        mVideoPath = Uri.fromFile(new File(bundle.getString("filePath"))).toString();
        mScreenShots = Uri.fromFile(new File(bundle.getString("firstFrame"))).toString();
        mImageAdapter.dataList.clear();
        mImageAdapter.dataList.add(mScreenShots);
        mImagesFromGallery.clear();
        mImageAdapter.hasVideo = true;
        mImageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onImagePickedFromCamera(String image) {
        if (mImageAdapter.hasVideo) {
            mImageAdapter.dataList.clear();
            mImagesFromGallery.clear();
            mImageAdapter.hasVideo = false;
        }
        mImageAdapter.dataList.add(Uri.fromFile(new File(image)).toString());
        mImageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onVideoPickedFromCamera(Bundle bundle) {
        onVideoPickedFromGallery(bundle);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        String data = mImageAdapter.dataList.get(fromPosition);
        mImageAdapter.dataList.remove(fromPosition);
        mImageAdapter.dataList.add(toPosition, data);
        mImageAdapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onListItemClick(String uri, int position) {
        SupportHelper.hideSoftInput(mTextContent);
        if ("addImage".equalsIgnoreCase(uri)) {
            chooseMultipleImagesAndVideos(9 - mImageAdapter.dataList.size(), mImagesFromGallery);
        } else if ("addSound".equalsIgnoreCase(uri)) {
            this.magicVoiceDialog = new MagicVoiceDialog(getContext());
            this.magicVoiceDialog.setInitVoiceItem(this.mImageAdapter.soundItem).setMagicVoiceSelectListener((MagicVoiceItemBean desVoiceItem) -> {
                this.mImageAdapter.soundItem = desVoiceItem;
                this.mImageAdapter.notifyDataSetChanged();
            }).create().show();
        } else {
            previewLocalMedia(uri, position);
        }
    }

    @Override
    public void deleteImage(int position, String img) {
        mImageAdapter.dataList.remove(position);
        mImagesFromGallery.remove(img);
        if (mImageAdapter.dataList.size() == 0)
            mImageAdapter.hasVideo = false;
        mImageAdapter.notifyDataSetChanged();
        handler.postDelayed(() -> mImageAdapter.notifyDataSetChanged(), 50);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        mItem = menuItem;
        String content = mTextContent.getText().toString().trim();
        if (content.length() == 0) {
            showMessage("内容不能为空");
            mTextContent.requestFocus();
        } else if (mShareType == HappyConstants.SHARE_TYPE_IN_FWD || mShareType == HappyConstants.SHARE_TYPE_OUT_FWD) {
            menuItem.setEnabled(false);
            mPresenter.fwPublish(content, mShareFwdImg, mShareFwdTitle, mShareFwdUrl);
        } else {
            menuItem.setEnabled(false);
            if (mImageAdapter.hasVideo)
                mPresenter.publishVideo(content, mVideoPath, mImageAdapter.dataList, mImageAdapter.getSoundData());
            else
                mPresenter.publish(content, mImageAdapter.dataList, mImageAdapter.getSoundData());
        }
        return true;
    }

    @Override
    public void publishError() {
        if (mItem != null)
            mItem.setEnabled(true);
    }

    @Override
    public void publishSuccess() {
        setFragmentResult(RESULT_OK, null);
        if (mShareType == HappyConstants.SHARE_TYPE_CREATE) {
            publishDraft = new HappyPublisDraft();
            KeyValuePair.setPreferValue("keyHappyPublish", new Gson().toJson(publishDraft));
        }
        boolean hasNote = KeyValuePair.getPreferBoolean("keyHappyAuthNote", false);
        if (hasNote) {
            finish(800);
        } else {
            XiaopServiceWrapper.getDefault().praiseRewardUserState(GlobalVars.uid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.bindToLifecycle())
                    .subscribe(o -> {
                        if (o != null && o.status == 1 && o.data != null
                                && !TextUtils.isEmpty(o.data.redirectUrl)) {
                            KeyValuePair.setPreferValue("keyHappyAuthNote", true);
                            new MaterialDialog.Builder(getActivity())
                                    .content("你的小P钱包还没绑卡激活，将无法接收打赏。\n快去绑卡吧~\n")
                                    .positiveText("立即绑卡")
                                    .positiveColor(Color.parseColor("#2B90EC"))
                                    .negativeText("暂不绑卡")
                                    .negativeColor(Color.parseColor("#A5A5B2"))
                                    .canceledOnTouchOutside(false)
                                    .onPositive((dialog, which) -> {
                                        startFragmentWithPop(WebViewFragment.newInstance(o.data.redirectUrl), false);
                                    })
                                    .onNegative((dialog, which) -> finish(800))
                                    .show();
                        } else if (o != null && o.status == 0) {
                            KeyValuePair.setPreferValue("keyHappyAuthNote", true);
                            finish(800);
                        } else
                            finish(800);
                    }, t1 -> {
                        finish(800);
                    });
        }
    }

    @Override
    protected void onLoadingDismiss() {
        super.onLoadingDismiss();
        publishError();
    }

    @Override
    public void finish(int delayMills) {
        if (getActivity() instanceof HappyShareActivity1)
            getActivity().finish();
        else
            super.finish(delayMills);
    }

    @OnClick(R.id.checkbox)
    public void anonymousClicked() {
        if (checkbox.isChecked()) {
            this.mPresenter.setAnonymous(true);
            mTextCategory.setText(getString(R.string.anonymous));
        } else {
            this.mPresenter.setAnonymous(false);
            mTextCategory.setText(getString(R.string.autonym));
        }
    }

    @OnClick(R.id.text_category)
    public void changeAnonymous() {
        new SelectDialog.Builder(getContext())
                .addSelector(R.layout.item_happy_select_anonymous
                        , (View v) -> {
                            this.mPresenter.setAnonymous(true);
                            mTextCategory.setText(getString(R.string.anonymous));
                        }
                        , (View v) -> {
                            v.findViewById(R.id.img_selected).setVisibility(this.mPresenter.isAnonymous() ? View.VISIBLE : View.INVISIBLE);
                            ((TextView) v.findViewById(R.id.text_anony)).setText(getString(R.string.anonymous));
                            ((TextView) v.findViewById(R.id.text_anony_desc)).setText("任何人无法获得身份查询");
                        })
                .addSelector(R.layout.item_happy_select_anonymous
                        , (View v) -> {
                            this.mPresenter.setAnonymous(false);
                            mTextCategory.setText(getString(R.string.autonym));
                        }
                        , (View v) -> {
                            v.findViewById(R.id.img_selected).setVisibility(!this.mPresenter.isAnonymous() ? View.VISIBLE : View.INVISIBLE);
                            ((TextView) v.findViewById(R.id.text_anony)).setText(getString(R.string.autonym));
                            ((TextView) v.findViewById(R.id.text_anony_desc)).setText("敢说敢当 实名发帖");
                        }).create().show();
    }

}
