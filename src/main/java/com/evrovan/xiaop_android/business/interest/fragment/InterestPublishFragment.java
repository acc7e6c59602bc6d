/*
 * Lets a user write a post for the group whose id arrives in the "sid" argument. A post has a
 * title, a required body text, and either a grid of images or one video shown through its
 * first-frame image. Picker callbacks inherited from ImagePickerFragment fill mImages, which the
 * grid adapter displays and which drag gestures reorder or delete through an ItemTouchHelper. The
 * adapter's hasVideo flag picks the submit path: images go out in one multipart request, while a
 * video is uploaded first and the id returned is sent with the text in a second request. Every
 * attempt ends in onPublishResult, which closes the screen with RESULT_OK and, on success, also
 * sends an article message to the group's topic.
 */
package com.evrovan.xiaop_android.business.interest.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.base.ImagePickerFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.interest.adapter.ImagePublishAdapter;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestArticleBean;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestArticleDetailBean;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_G_SIG_ARTICLE;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.model.ProgressBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceException;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.fragment.VideoPreEditFragment;
import com.evrovan.xiaop_android.media.model.MediaCustomOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.media.model.RectWithPos;
import com.evrovan.xiaop_android.utilities.RectUtils;
import com.evrovan.xiaop_android.utilities.okhttp.OKHttpUtils;
import com.evrovan.xiaop_android.utilities.okhttp.model.ProgressRequestBody;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;
import com.evrovan.xiaop_android.utilities.touchhelper.DragDeleteHelperCallback;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述：发布动态
 */
@Init(id = R.layout.fragment_interest_publish, titleResId = R.string.interest_publish, menuResId = R.menu.menu_descs)
public class InterestPublishFragment extends ImagePickerFragment implements ImagePublishAdapter.Callback {
    private static final String TAG = "InterestPublishFragment";
    /**
     * Passed to the adapter as its capacity and used to work out how many more items the gallery
     * picker may return.
     */
    private static final int MAX_IMAGES = 9;
    /**
     * Holds only URIs added by the gallery picker and is handed back to the picker as its current
     * selection; camera photos never go in here, and it is cleared whenever a video replaces the
     * images.
     */
    private ArrayList<String> mImagesFromGallery = new ArrayList<>();
    /**
     * Backing list shared with the adapter by reference, so each change here is followed by a
     * notify call on mImageAdapter; in video mode it holds just the first-frame URI.
     */
    private ArrayList<String> mImages = new ArrayList<>();
    /**
     * Assigned in onViewCreated after the drag-start listener that uses it is registered; that
     * listener only runs once a drag begins, by which time the field is set.
     */
    private ItemTouchHelper itemTouchHelper;

    @BindView(R.id.recy_imgs)
    RecyclerView mImageRecycler;
    @BindView(R.id.scroll)
    ScrollView scrollView;

    @BindView(R.id.titleEdit)
    EditText titleEdit;

    @BindView(R.id.titleText)
    TextView titleText;

    @BindView(R.id.descEdit)
    EditText descEdit;
    @BindView(R.id.descText)
    TextView descText;

    @BindView(R.id.deleteTxt)
    TextView deleteTxt;
    @BindView(R.id.deleteIcon)
    ImageView deleteIcon;
    /**
     * Strip shown while an item is being dragged; an item released over it is deleted.
     */
    @BindView(R.id.deleteLayout)
    View deleteLayout;

    /**
     * Group id read from the "sid" argument; sent as a text part on both publish paths and used to
     * look up the topic after a successful post.
     */
    private String mSid;

    private ImagePublishAdapter mImageAdapter;
    private String mVideoPath;
    /**
     * Video length in whole seconds, from the bundle's "videoLength" divided by 1000 with integer
     * division, e.g. 15400 becomes 15.
     */
    private int mVideoDuration;
    private String mScreenShots;

    /**
     * Stores the group id under "sid" so onCreate can read it back, also when the system recreates
     * the fragment from its arguments.
     */
    public static InterestPublishFragment newInstance(String sgId) {
        InterestPublishFragment fragment = new InterestPublishFragment();
        Bundle args = new Bundle();
        args.putString("sid", sgId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            // Stays null when no arguments were set.
            mSid = args.getString("sid");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter gets mImages itself, so edits made in this class are what it displays; its
        // hasVideo field is the mode switch read by submit and preview.
        mImageAdapter = new ImagePublishAdapter(mImages, MAX_IMAGES, this);
        mImageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mImageRecycler.setAdapter(mImageAdapter);

        // When the adapter reports a drag start, show the delete strip, hand the holder to the
        // touch helper to drag, and hide the keyboard.
        mImageAdapter.setDragStartListener(viewHolder -> {
            deleteLayout.setVisibility(View.VISIBLE);
            itemTouchHelper.startDrag(viewHolder);
            hideSoftInput();
        });

        DragDeleteHelperCallback myCallBack = new DragDeleteHelperCallback(mImageAdapter);
        // The callback reports drag start and end and whether the dragged item is over the delete
        // area, and it asks this listener to decide that overlap.
        myCallBack.setDragListener(new DragDeleteHelperCallback.DragListener() {
            @Override
            public void deleteState(boolean delete) {
                // Switches the strip label between its two texts as the item enters or leaves the
                // delete area.
                if (delete) {
                    deleteLayout.setBackgroundResource(R.color.holo_red_light);
                    deleteTxt.setText(getResources().getString(R.string.post_delete_tv_s));
                } else {
                    deleteTxt.setText(getResources().getString(R.string.post_delete_tv_d));
                    deleteLayout.setBackgroundResource(R.color.holo_red_light);
                }
            }

            @Override
            public boolean isOnDelete(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY) {
                // Works in screen coordinates: the item's top is the recycler's screen y plus the
                // item's top inside the recycler plus the drag offset dY.
                int[] location = new int[2];
                recyclerView.getLocationOnScreen(location);
                float dy1 = location[1] + viewHolder.itemView.getTop() + dY;

                deleteLayout.getLocationOnScreen(location);
                // Counts as over the strip once the item's bottom edge passes the strip's top;
                // e.g. recycler at y=300, item top 200, dY 400 and height 240 give a bottom of
                // 1140, so a strip starting at 1100 is hit.
                return viewHolder.itemView.getHeight() + dy1 > location[1];
            }

            @Override
            public void dragState(boolean start) {
                // Each drag starts with the strip shown with its default label, and the strip is
                // hidden again when the drag ends.
                if (start) {
                    deleteLayout.setVisibility(View.VISIBLE);
                    deleteTxt.setText(getResources().getString(R.string.post_delete_tv_d));
                    deleteLayout.setBackgroundResource(R.color.holo_red_light);
                } else {
                    deleteLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void clearView() {

            }
        });

        // Attached only after the callback is fully configured; it drives the reorder and delete
        // gestures on the grid.
        itemTouchHelper = new ItemTouchHelper(myCallBack);
        itemTouchHelper.attachToRecyclerView(mImageRecycler);

        // Sets the submit item's starting enabled state from the body text that is already there.
        updateMenuState();

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                // Counter shows the characters left out of 50, e.g. 12 typed characters show 38.
                titleText.setText(String.valueOf(50 - len));
                updateMenuState();
            }
        });

        // While the title field itself can scroll, the outer ScrollView is kept from taking the
        // gesture, and it is released on ACTION_UP; returning false lets the EditText still handle
        // the touch.
        titleEdit.setOnTouchListener((v, event) -> {
            // Disallow the touch request for parent scroll on touch of child view
            if (titleEdit.canScrollVertically(-1) || titleEdit.canScrollVertically(1)) {
                scrollView.requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });

        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                // Same countdown for the body, against 500.
                descText.setText(String.valueOf(500 - len));
                updateMenuState();
            }
        });
        // Same scroll handoff as for the title field.
        descEdit.setOnTouchListener((v, event) -> {
            // Disallow the touch request for parent scroll on touch of child view
            if (descEdit.canScrollVertically(-1) || descEdit.canScrollVertically(1)) {
                scrollView.requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });

    }

    /**
     * Enables submit only when the trimmed body is non-empty, so text made only of spaces counts
     * as empty; the title is not checked. Runs at setup and on every text change in either field.
     */
    private void updateMenuState() {
        Menu menu = mToolbar.getMenu();
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.menuSubmit);
            String descs = descEdit.getText().toString().trim();
            if (TextUtils.isEmpty(descs)) {
                item.setEnabled(false);
            } else {
                item.setEnabled(true);
            }
        }
    }

    /**
     * Submit handler: it checks the body again, showing a message and returning true if it is
     * empty, then picks video or image publishing from the adapter's hasVideo flag. Other menu
     * items return false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.menuSubmit) {
            String title = titleEdit.getText().toString().trim();
            String descs = descEdit.getText().toString().trim();
            if (TextUtils.isEmpty(descs)) {
                showMessage("内容不能为空");
                return true;
            }

            // In video mode mImages holds only the first-frame URI, so that image is sent along
            // with the video id.
            if (!mImageAdapter.hasVideo) {
                requestPublishMsg(title, descs, mImages);
            } else {
                requestPublishVideo(title, descs, mVideoPath, mImages);
            }

            handled = true;
        }
        return handled;
    }

    /**
     * Reads an image's pixel width and height whatever form its string takes: content URIs are
     * measured directly, file URIs are first turned into a local path, and anything else is used
     * as a path already. Callers skip the size when the result is null or not positive.
     */
    private Point getImgSize(String img) {
        Point bounds;
        if (UriUtils.isContentUri(img)) {
            bounds = ImageUtils.getImgBounds(img);
        } else {
            if (UriUtils.isFileUri(img)) {
                img = UriUtils.getUriLocalPath(AppEnvVars.appContext, img);
            }
            bounds = ImageUtils.getFileImgBounds(img);
        }
        return bounds;
    }

    /**
     * 发布视频
     *
     * @param title 标题
     * @param descs 内容
     */
    private void requestPublishVideo(String title, String descs, String videoPath, List<String> mImages) {
        // Two-step publish: the video file is uploaded as part "video" with filetype "2", the "id"
        // is parsed from the reply, then the post is published with that id plus text and image
        // parts. If the file does not exist, nothing is sent and no loading state is shown.
        List<MultipartBody.Part> parts = new LinkedList<>();
        String mediaType = "video/*";
        String contentType = "video";
        String fileType = "2";
        if (URLUtil.isFileUrl(videoPath)) {
            videoPath = Uri.parse(videoPath).getPath();
        }
        File mFile = new File(videoPath);
        if (mFile.exists()) {
            ProgressBean progressBean = new ProgressBean(1L, false);
            //上传视频
            ProgressRequestBody fileRequestBody = new ProgressRequestBody(mFile, mediaType, progressBean);
            MultipartBody.Part videoPart = MultipartBody.Part.createFormData(contentType, mFile.getName(), fileRequestBody);
            MultipartBody.Part fileTypeStringPart = MultipartBody.Part.createFormData("filetype", fileType);
            parts.add(videoPart);
            parts.add(fileTypeStringPart);

            showLoading();

            //第一次请求 上传视频
            XiaopServiceWrapper.getDefault().uploadFile(parts)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .map(code -> {
                        // The upload reply is parsed as an HTTP parameter string, and its "id"
                        // value is taken.
                        return HttpUrlUtils.parseHttpParam(code, "id");
                    })
                    //第二次发布视频
                    .flatMap(code -> {
                        Observable<BaseBean<InterestArticleDetailBean>> obsWithVideo;
                        // No id means the upload did not succeed; it becomes an error with code
                        // 256, so the subscriber's error branch calls onPublishResult with null.
                        if (TextUtils.isEmpty(code)) {
                            obsWithVideo = Observable.error(new XiaopServiceException(256, "视频上传错误"));
                        } else {
                            int imgSize = mImages.size();
                            MultipartBody.Part[] imgParts = new MultipartBody.Part[imgSize];
                            for (int i = 0; i < imgSize; i++) {
                                String img = mImages.get(i);
                                imgParts[i] = OKHttpUtils.createFilePart(getContext(), "imgs", "image/*", img);
                                Point bounds = getImgSize(img);
                                // Width and height headers are added only when the size is known
                                // and positive; otherwise the part is sent without them.
                                if (bounds != null && bounds.x > 0 && bounds.y > 0) {
                                    // 在分段头中附加图片宽高
                                    imgParts[i] = MultipartBody.Part.create(
                                        imgParts[i]
                                            .headers()
                                            .newBuilder()
                                            .add("w", String.valueOf(bounds.x))
                                            .add("h", String.valueOf(bounds.y))
                                            .build(),
                                        imgParts[i]
                                            .body()
                                    );
                                }
                            }
                            // The video id, title, body and group id all go as text/plain parts
                            // beside the image array.
                            RequestBody code2 = RequestBody.create(MediaType.parse("text/plain"), code);
                            RequestBody mTitle = RequestBody.create(MediaType.parse("text/plain"), title);
                            RequestBody mDescs = RequestBody.create(MediaType.parse("text/plain"), descs);
                            RequestBody mSid1 = RequestBody.create(MediaType.parse("text/plain"), mSid);
                            obsWithVideo = XiaopServiceWrapper.getDefault()
                                    .publishGroupArticleWithVideo(mTitle, mDescs, mSid1, code2, imgParts);
                        }
                        return obsWithVideo;
                    })
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bean -> {
                                onPublishResult(title, descs, bean);
                            }, e -> {
                                // An error from either request is reported and then handled as a
                                // failed publish.
                                SogouPlus.onException(e);
                                onPublishResult(title, descs, null);
                            }
                    );
        }
    }


    /**
     * 发布图文
     *
     * @param title 标题
     * @param descs 内容
     */
    private void requestPublishMsg(String title, String descs, List<String> mImages) {
        // This path always sends a request, even with no images, in which case the image array is
        // empty.
        showLoading();

        int imgSize = mImages.size();
        MultipartBody.Part[] imgParts = new MultipartBody.Part[imgSize];
        // Each image becomes an "imgs" part, and known sizes are attached as headers, e.g. a
        // 1080×1920 photo gets w: 1080 and h: 1920.
        for (int i = 0; i < imgSize; i++) {
            String img = mImages.get(i);
            imgParts[i] = OKHttpUtils.createFilePart(getContext(), "imgs", "image/*", img);
            Point bounds = getImgSize(img);
            if (bounds != null && bounds.x > 0 && bounds.y > 0) {
                // 在分段头中附加图片宽高
                imgParts[i] = MultipartBody.Part.create(
                    imgParts[i]
                        .headers()
                        .newBuilder()
                        .add("w", String.valueOf(bounds.x))
                        .add("h", String.valueOf(bounds.y))
                        .build(),
                    imgParts[i]
                        .body()
                );
            }
        }
        RequestBody mTitle = RequestBody.create(MediaType.parse("text/plain"), title);
        RequestBody mDescs = RequestBody.create(MediaType.parse("text/plain"), descs);
        RequestBody mSid1 = RequestBody.create(MediaType.parse("text/plain"), mSid);
        // One request; any error ends in onPublishResult with null.
        XiaopServiceWrapper.getDefault().publishGroupArticle(mTitle, mDescs, mSid1, imgParts)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                            onPublishResult(title, descs, bean);
                        }, e -> {
                            SogouPlus.onException(e);
                            onPublishResult(title, descs, null);
                        }
                );
    }

    /**
     * Finishes a publish attempt either way. With a bean, it finds the group's topic by mSid and
     * sends an XMT_SYS_G_SIG_ARTICLE message carrying the encoded article on the io scheduler,
     * without waiting for it; with null it shows a failure toast. The finally block always hides
     * loading, returns RESULT_OK and pops, so the screen closes even on failure or if the message
     * step throws.
     */
    private void onPublishResult(String title, String descs, InterestArticleDetailBean detailBean) {
        try {
            if (detailBean != null) {
                InterestArticleBean articleBean = detailBean.getInterestArticleBean();

                Topic topic = TopicManager.getInstance().checkTopic(mSid);
                BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
                XMT_SYS_G_SIG_ARTICLE message = new XMT_SYS_G_SIG_ARTICLE();
                message.sendMessage(topic.getToUid(), baseTopic, new Message(MessageManager.XMT_SYS_G_SIG_ARTICLE, articleBean.encode()))
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                msg -> {
                                },
                                throwable -> {
                                    SogouPlus.onException(throwable);
                                }
                        );
            } else {
                ToastUtils.toast("发布失败");
            }
        } finally {
            hideLoading();
            setFragmentResult(Activity.RESULT_OK, null);
            pop();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only the video editor's request code together with RESULT_OK is handled; any other
        // result leaves the current media unchanged.
        if (requestCode == 33041 && resultCode == Activity.RESULT_OK) {
            onVideoEditSuccess(data);
        }
    }

    /**
     * 从视频编辑页面返回
     * {@link com.evrovan.xiaop_android.media.fragment.VideoPreEditFragment}<br/>
     */
    private void onVideoEditSuccess(Bundle bundle) {
        // Reads the edited video's path, first frame and length from the editor's bundle, then
        // switches to video mode by replacing all images with the first frame and clearing the
        // gallery selection.
        String videoPath = bundle.getString("filePath");
        String screenShotsPath = bundle.getString("firstFrame");
        File videoOut = new File(videoPath);
        File screenShotsOut = new File(screenShotsPath);
        Log.d(TAG, "onVideoEditSuccess videoFileSize=" + videoOut.length() + ",firstFrameFileSize=" + screenShotsOut.length());
        mVideoDuration = bundle.getInt("videoLength") / 1000;
        //视频path uri
        mVideoPath = Uri.fromFile(videoOut).toString();
        //首帧照片 uri
        mScreenShots = Uri.fromFile(screenShotsOut).toString();

        mImages.clear();
        mImages.add(mScreenShots);
        mImagesFromGallery.clear();
        // Set before the notify call, so the refresh already sees video mode.
        mImageAdapter.hasVideo = true;
        mImageAdapter.notifyDataSetChanged();
    }


    /**
     * 处理从相册选择图片视频的结果<br/>
     * 视频需要去预编辑<br/>
     */
    @Override
    protected void dealSelectMediaFromGallery(Intent data) {
        // A video in the selection takes over: the first item whose MIME type contains "video" is
        // sent alone to the pre-edit screen, and the other picks are ignored. With no video, the
        // base class handles the selection as images.
        List<Uri> mSelected = Matisse.obtainResult(data);
        String videoUri = null;
        if (mSelected != null) {
            for (Uri uri : mSelected) {
                String type = getContext().getContentResolver().getType(uri);
                if (type != null && type.indexOf("video") != -1) {
                    videoUri = uri.toString();
                    break;
                }
            }
        }
        if (videoUri == null) {
            super.dealSelectMediaFromGallery(data);
        } else {
            // Started with request code 33041, the same code onFragmentResult checks for when the
            // editor returns.
            startFragmentForResult(
                    VideoPreEditFragment.newInstance(videoUri, 15, "兴趣小组")
                    , 33041);
        }
    }

    /**
     * Picking images first leaves video mode by clearing both lists. The picks are then appended
     * to mImages, while mImagesFromGallery is rebuilt from this pick only.
     */
    @Override
    protected void onImagesPickedFromGallery(List<String> list) {
        if (mImageAdapter.hasVideo) {
            mImages.clear();
            mImagesFromGallery.clear();
            mImageAdapter.hasVideo = false;
        }
        mImagesFromGallery.clear();
        for (String img : list) {
            String path = UriUtils.getUriLocalPath(getContext(), img);
            if (path == null) {
                path = img;
            }
            File ori = new File(path);
            String oriPath = Uri.fromFile(ori).toString();
            mImages.add(oriPath);
            mImagesFromGallery.add(oriPath);
        }
        mImageAdapter.notifyDataSetChanged();
    }

    /**
     * Switches to video mode from the bundle keys "videoLength", "filePath" and "firstFrame", the
     * same state change as onVideoEditSuccess; camera videos come through here too.
     */
    @Override
    protected void onVideoPickedFromGallery(Bundle bundle) {
        bundle.getInt("w");
        bundle.getInt("h");
        mVideoDuration = bundle.getInt("videoLength") / 1000;
        //视频path uri
        mVideoPath = Uri.fromFile(
                new File(bundle.getString("filePath"))
        ).toString();
        //首帧照片 uri
        mScreenShots = Uri.fromFile(
                new File(bundle.getString("firstFrame"))
        ).toString();

        mImages.clear();
        mImages.add(mScreenShots);
        mImagesFromGallery.clear();
        mImageAdapter.hasVideo = true;
        mImageAdapter.notifyDataSetChanged();

    }

    /**
     * A camera photo leaves video mode like a gallery pick does, but it is appended only to
     * mImages, not to the gallery selection.
     */
    @Override
    protected void onImagePickedFromCamera(String image) {
        if (mImageAdapter.hasVideo) {
            mImages.clear();
            mImagesFromGallery.clear();
            mImageAdapter.hasVideo = false;
        }
        File ori = new File(image);
        String oriPath = Uri.fromFile(ori).toString();
        mImages.add(oriPath);
        mImageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onVideoPickedFromCamera(Bundle bundle) {
        onVideoPickedFromGallery(bundle);
    }

    /**
     * Drag reorder: the entry is moved in the shared list before the notify call, so the list and
     * the display keep the same order; e.g. moving 0 to 2 in [a,b,c] gives [b,c,a].
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        String data = mImages.get(fromPosition);
        mImages.remove(fromPosition);
        mImages.add(toPosition, data);
        mImageAdapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * The keyboard is hidden first; a null URI marks the add tile, anything else is a real item.
     */
    @Override
    public void onListItemClick(String uri, int position) {
        hideSoftInput();
        //当前是“+”号item 打开相册
        if (null == uri) {
            // The picker is limited to the free slots, e.g. 4 images already chosen leave 5.
            chooseMultipleImagesAndVideos(MAX_IMAGES - mImages.size(), mImagesFromGallery);
        } else {
            //查看大图
            previewLocalMedia(uri, position);
        }
    }

    /**
     * Called when an item is dropped on the delete strip: it is removed by position from mImages
     * and by value from the gallery list. Removing the last item, including a video's first frame,
     * leaves video mode.
     */
    @Override
    public void deleteImage(int pos, String image) {
        Log.e("PublishImageAdapter", "deleteImage");
        mImages.remove(pos);
        mImagesFromGallery.remove(image);
        if (mImages.size() == 0) {
            mImageAdapter.hasVideo = false;
        }
        mImageAdapter.notifyItemRemoved(pos);
    }

    /**
     * 预览已选择的本地图片或视频
     */
    private void previewLocalMedia(String uri, int position) {
        // Builds the media viewer's list, giving each item the screen rectangle of its thumbnail
        // through setMediaOrgLocation. Rectangles exist only for visible holders, keyed by adapter
        // position, and items without one go without a location. Video mode passes one entry
        // (first frame, video, duration); image mode passes every image and opens at the tapped
        // one.
        int currentPosition = 0;
        int size = 0;
        List<MediaOperateParams> mediaParams = new ArrayList<>();
        List<RecyclerView.ViewHolder> holders = RectUtils.getVisiableViewHolder(mImageRecycler);
        SparseArray<RectWithPos> rectWithPosArrayMap = new SparseArray<>();
        for (RecyclerView.ViewHolder viewHolder : holders) {
            if (viewHolder.itemView != null) {
                View view = viewHolder.itemView.findViewById(R.id.simple_drawee);
                rectWithPosArrayMap.put(viewHolder.getAdapterPosition(), RectUtils.getViewRect(view));
            }
        }

        if (mImageAdapter.hasVideo) {
            //视频
            MediaOperateParams params = new MediaCustomOperateParams(
                mScreenShots,
                mVideoPath,
                mVideoDuration
            );
            if (rectWithPosArrayMap.get(0) != null) {
                params.setMediaOrgLocation(rectWithPosArrayMap.get(0).rectF);
            }
            mediaParams.add(params);
        } else {
            //图片
            currentPosition = mImages.indexOf(uri);
            size = mImages != null ? mImages.size() : 0;
            for (int i = 0; i < size; i++) {
                MediaOperateParams params = new MediaCustomOperateParams(
                    mImages.get(i)
                );
                if (rectWithPosArrayMap.get(i) != null) {
                    params.setMediaOrgLocation(rectWithPosArrayMap.get(i).rectF);
                }
                mediaParams.add(params);
            }
        }

        MediaUtils.enterMediaViewPage(
                mediaParams,
                currentPosition,
                this.getClass().getName()
        );
    }
}
