/*
 * Shows a picked video, checks its length against a maximum and hands the video's details back to
 * the fragment that opened it. onCreate reads the arguments and picks the thumbnail path, and
 * onViewCreated loads the video into the VideoView. When the video is prepared, videoPrepared
 * records its width, height and duration, resizes the view, and adjustEditView either enables the
 * first menu item or offers a clip button. Because that menu item starts disabled, onCompleteClick
 * can only run after those fields are set. It does its work on an IO thread, then sets the result
 * and pops on the main thread; a successful clip result is passed straight up.
 */
package com.evrovan.xiaop_android.media.fragment;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;

import com.wellevio.hutils.FileUtils;
import com.evrovan.eid.media.MediaDataRetrieverUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.media.MediaConstants;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.share.activity.HappyShareActivity1;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_video_pre_edit)
public class VideoPreEditFragment extends ToolbarFragment {

    private static final String TAG = "VideoPreEditFragment";

    //初始化变量
    private String videoFileUri;            //原始文件路径
    /**
     * Limit in seconds. A missing or non-positive argument becomes 15 in onCreate.
     */
    private int videoMaxSecond;             //允许的最大时长(秒)
    private String videoSubject;            //主题名称
    private String videoThumbImgPath;       //原始文件的首帧图片

    //取出来的视频各项参数

    public int videoWidth;
    /**
     * Filled by videoPrepared and read by onCompleteClick. Until the video is prepared, these and
     * duration stay at 0.
     */
    public int videoHeight;
    /**
     * In milliseconds, from VideoView.getDuration; adjustEditView divides it by 1000.
     */
    private int duration;

    @BindView(R.id.videoLayout) RelativeLayout videoLayout;
    @BindView(R.id.videoView) VideoView videoView;
    @BindView(R.id.playVideoImg) ImageView playVideoImg;

    @BindView(R.id.editNoteLayout) RelativeLayout editNoteLayout;
    @BindView(R.id.editTitle) TextView editTitle;
    @BindView(R.id.editNote) TextView editNote;
    @BindView(R.id.editBtn) TextView editBtn;

    /**
     * Blocks repeat taps on Complete while the background work runs; both the success and the
     * error callback clear it.
     */
    private boolean isMenuDoing = false;
    /**
     * The argument keys here must match the ones onCreate reads back.
     */
    public static VideoPreEditFragment newInstance(String videoFileUri, int videoMaxSecond, String videoSubject){
        VideoPreEditFragment fragment = new VideoPreEditFragment();
        Bundle args = new Bundle();
        args.putString("videoFileUri", videoFileUri);
        args.putString("videoSubject", videoSubject);
        args.putInt("videoMaxSecond", videoMaxSecond);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        videoFileUri = args.getString("videoFileUri");
        videoSubject = args.getString("videoSubject");
        videoMaxSecond = args.getInt("videoMaxSecond");
        // A missing key makes getInt return 0, so the limit falls back to 15 seconds.
        if(videoMaxSecond <= 0){
            videoMaxSecond = 15;
        }

        //清理临时文件并取得首帧图片的保存路径
        MediaUtils.clearMediaTempFile();
        // saveFirstFrame later writes the PNG here, and the path goes into the result Bundle.
        videoThumbImgPath = MediaUtils.getVideoFirstFramePath();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initVideoView();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolbar.inflateMenu(R.menu.menu_complete);
        // Stays disabled until adjustEditView finds the duration within the limit.
        mToolbar.getMenu().getItem(0).setEnabled(false);
        // Consumes the click only for menuComplete; other items fall through as unhandled.
        mToolbar.setOnMenuItemClickListener(item->{
            boolean consume = false;
            switch (item.getItemId()){
                case R.id.menuComplete:
                    onCompleteClick();
                    consume = true;
                    break;
            }
            return consume;
        });
    }

    /***************************************** 确认完成 *****************************************************/

    private void onCompleteClick(){

        if(isMenuDoing){
            return;
        }
        isMenuDoing = true;
        // Because of subscribeOn, the flatMap body runs on an IO thread, so frame extraction and
        // URI resolution stay off the main thread.
        Observable.just(1)
                .flatMap(integer->{
                    saveFirstFrame();
                    String videoFilePath;
                    if(UriUtils.isContentUri(videoFileUri) || UriUtils.isFileUri(videoFileUri)){
                        videoFilePath = UriUtils.getUriLocalPath(getContext(), videoFileUri);
                    }else{
                        videoFilePath = videoFileUri;
                    }
                    Bundle videoInfo = new Bundle();
                    videoInfo.putString("filePath", videoFilePath);
                    videoInfo.putString("firstFrame", videoThumbImgPath);
                    // videoLength is in milliseconds, and w and h are in pixels, as read from the
                    // MediaPlayer.
                    videoInfo.putInt("videoLength", duration);
                    videoInfo.putInt("w",videoWidth);
                    videoInfo.putInt("h",videoHeight);
                    return Observable.just(videoInfo);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoInfo->{
                    isMenuDoing = false;
                    setFragmentResult(videoInfo!=null ? RESULT_OK : RESULT_CANCELED, videoInfo);
                    pop();
                }, throwable->{
                    isMenuDoing = false;
                    SogouPlus.onException(throwable);
                });

    }

    /**
     * Every failure is caught and only printed. If no frame is obtained, nothing is written, yet
     * onCompleteClick still puts videoThumbImgPath in the result.
     */
    private void saveFirstFrame(){
        MediaMetadataRetriever retriever = null;
        try {
            retriever = MediaDataRetrieverUtils.createRetriever(getContext(), Uri.parse(videoFileUri));
            // Time 0 µs with OPTION_CLOSEST_SYNC asks for the sync frame nearest the start.
            Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if(bitmap == null){
                return;
            }
            FileUtils.saveBitmap(videoThumbImgPath, bitmap, Bitmap.CompressFormat.PNG, 90);
        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            // Runs on both the success and the failure path, so the retriever is always released
            // once created.
            if(retriever != null){
                try { retriever.release(); } catch (java.io.IOException ignore) { } // SDK 35: release() declares IOException
            }
        }
    }

    /***************************************** 初始化videoView ****************************************************/

    private void initVideoView(){

        //填充视频
        videoView.setOnPreparedListener((mediaPlayer) ->{
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            videoPrepared(mediaPlayer);
        });
        videoView.setOnCompletionListener((mediaPlayer)-> videoCompleted());
        // Preparation is asynchronous; the prepared listener above fires once it finishes.
        videoView.setVideoPath(videoFileUri);

        //播放暂停
        videoView.setOnClickListener(v->{
            if(videoView.isPlaying()){
                videoView.pause();
                adjustPlayVideoImg();
            }
        });
        videoView.requestFocus();
        playVideoImg.setOnClickListener(v->{
            playVideoOrPause();
        });
        // Nothing is playing yet, so the play icon is shown.
        adjustPlayVideoImg();
    }

    private void playVideoOrPause(){
        if(videoView.isPlaying()){
            videoView.pause();
        }else{
            videoView.start();
        }
        adjustPlayVideoImg();
    }

    /**
     * The icon is visible exactly when the video is not playing.
     */
    private void adjustPlayVideoImg(){
        if(videoView.isPlaying()){
            playVideoImg.setVisibility(View.GONE);
        }else{
            playVideoImg.setImageResource(R.drawable.video_play_black);
            playVideoImg.setVisibility(View.VISIBLE);
        }
    }

    private void videoPrepared(MediaPlayer mediaPlayer){
        ViewGroup.LayoutParams videoViewLayoutParams = videoView.getLayoutParams();
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        duration = videoView.getDuration();
        float videoProportion = (float) videoWidth / (float) videoHeight;

        // 获取屏幕的宽高
        int screenWidth = videoLayout.getWidth();
        int screenHeight = videoLayout.getHeight();

        // 根据视频的属性调整视频显示的比例
        if (videoHeight > videoWidth) {
            videoViewLayoutParams.width = screenWidth;
            videoViewLayoutParams.height = screenHeight;
        } else {
            videoViewLayoutParams.width = screenWidth;
            videoViewLayoutParams.height = (int) (videoViewLayoutParams.width * ((float) videoHeight / (float) videoWidth));
        }

        // 设置视频显示的比例
        videoView.setLayoutParams(videoViewLayoutParams);
        // Seeking to the start shows the first frame instead of a blank view before play.
        videoView.seekTo(0);
        adjustEditView();
    }

    private void adjustEditView(){
        // Integer division truncates. For example, 15999 ms becomes 15 s and passes a 15-second
        // limit.
        int nowSecond = duration/1000;
        editNoteLayout.setVisibility(View.VISIBLE);
        if(nowSecond <= videoMaxSecond){

            //可以发布
            mToolbar.getMenu().getItem(0).setEnabled(true);
            editTitle.setVisibility(View.GONE);
            editBtn.setVisibility(View.GONE);
            editNote.setVisibility(View.VISIBLE);
            editNote.setText("视频时长："+nowSecond+"秒");
        }else{
            //需要剪辑
            mToolbar.getMenu().getItem(0).setEnabled(false);

            editTitle.setVisibility(View.VISIBLE);
            editTitle.setText("编辑视频");
            editNote.setVisibility(View.VISIBLE);
            editNote.setText(videoSubject+"只能分享"+videoMaxSecond+"秒内的视频"+",需进行编辑");
            editBtn.setVisibility(View.VISIBLE);
            editBtn.setText("编辑");
            editBtn.setOnClickListener(v->{
                // VideoClipFragment gets the same URI and limit; its result comes back in
                // onFragmentResult under REQUEST_CODE_VIDEO_EDIT.
                startFragmentForResult(VideoClipFragment.newInstance(videoFileUri, videoMaxSecond), MediaConstants.REQUEST_CODE_VIDEO_EDIT);
            });
        }
    }

    /**
     * Playback has ended, so the play icon is shown again.
     */
    private void videoCompleted(){
        adjustPlayVideoImg();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressedSupport() {
        boolean consume = false;
        // Inside HappyShareActivity1 the whole activity is closed instead of popping this
        // fragment.
        if(_mActivity instanceof HappyShareActivity1){
            _mActivity.finish();
            consume = true;
        }else{
            consume = super.onBackPressedSupport();
        }
        return consume;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a successful clip is forwarded, and its Bundle becomes this fragment's result
        // unchanged. A cancelled clip leaves the user on this preview.
        if(requestCode == MediaConstants.REQUEST_CODE_VIDEO_EDIT && resultCode== RESULT_OK){
            setFragmentResult(resultCode, data);
            pop();
        }
    }
}
