package com.evrovan.xiaop_android.business.happy.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.happy.HappyRemindListBean;
import com.evrovan.xiaop_android.business.happy.HappyUtils;
import com.evrovan.xiaop_android.business.happy.model.HappyRemindMsg;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;
import com.evrovan.xiaop_android.business.happy.parise.gift.Gift;
import com.evrovan.xiaop_android.business.happy.parise.gift.GiftManager;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.media.model.MediaMessageOperateParams;
import com.evrovan.xiaop_android.ui_component.JCVideoPlayerStandard;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Layout and toolbar title are declared here, not set up in code.
 */
@Init(id = R.layout.fragment_happy_remind, titleResId = R.string.remind)
public class HappyRemindFragment extends ToolbarFragment {
    /**
     * Page size for each request; the offset of the next page is the number of reminders already
     * loaded.
     */
    private static final int PAGE_SIZE = 10;
    @BindView(R.id.happy_remind_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipyRefreshLayout mRefreshLayout;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    /**
     * Pages are appended here and never replaced, so its size is also the start offset of the next
     * request. The adapter holds this same list.
     */
    private List<HappyRemindListBean.HappyRemind> mData = new ArrayList<>();
    /**
     * The adapter receives mData itself, so appended items show once notifyDataSetChanged is
     * called.
     */
    private RecyclerView.Adapter mAdapter = new RemindAdapter(mData);
    /**
     * Set while a page request is in flight; getRemindData ignores calls while it is set.
     */
    private boolean mRefreshing = false;
    /**
     * True until the first page loads; only that first success clears the server-side unread
     * messages.
     */
    private boolean mFirstRefreshing = true;

    public static HappyRemindFragment newInstance() {
        HappyRemindFragment fragment = new HappyRemindFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Shows the spinner right away for the initial load started below.
        mRefreshLayout.setRefreshing(true);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.interest_text));
        // Every swipe direction loads the next page at the current offset and appends it; nothing
        // is reloaded.
        mRefreshLayout.setOnRefreshListener(direction -> getRemindData());

        getRemindData();
    }

    /**
     * Fetches PAGE_SIZE reminders starting at mData.size() and appends them. For example, with 20
     * loaded the request is (20, 10).
     */
    private void getRemindData() {
        if (!mRefreshing) {
            mRefreshing = true;
            int start = mData.size();
            start = start < 0 ? 0 : start;

                // Results are delivered on the main thread because they touch views and mData. The
                // subscription is tied to the fragment's lifecycle.
                XiaopServiceWrapper.getDefault().getHappyUnreadMsg2(start, PAGE_SIZE).compose(XiaopServiceWrapper.<List<HappyRemindListBean.HappyRemind>>transform())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(data -> {
                            try {
                                mRefreshLayout.setRefreshing(false);
                                mData.addAll(data);
                                mAdapter.notifyDataSetChanged();
                                mRefreshing = false;
                                // Unread messages are cleared on the server after the first page
                                // only, not on later pages.
                                if (mFirstRefreshing) {
                                    // 清除服务器端剩余未读信息
                                    XiaopServiceWrapper.getDefault().clearHappyUnreadMsg2().subscribeOn(Schedulers.io())
                                            .subscribe(s -> {
                                            }, e -> SogouPlus.onException(e));
                                }
                                mFirstRefreshing = false;
                                mProgressBar.setVisibility(View.GONE);
                            } catch (Exception e) {
                                // If updating the UI fails, the unread messages are still cleared.
                                SogouPlus.onException(e);
                                XiaopServiceWrapper.getDefault().clearHappyUnreadMsg2().subscribeOn(Schedulers.io())
                                        .subscribe(s -> {
                                        }, e1 -> SogouPlus.onException(e1));
                            }

                        }, e -> {
                            // On a failed request the spinner stops and the flag resets so a swipe
                            // can retry. The unread messages are cleared anyway.
                            SogouPlus.onException(e);
                            try {
                                mRefreshLayout.setRefreshing(false);
                                mRefreshing = false;
                                showMessage(e.getMessage());
                                XiaopServiceWrapper.getDefault().clearHappyUnreadMsg2().subscribeOn(Schedulers.io())
                                        .subscribe(s -> {
                                        }, e1 -> SogouPlus.onException(e1));
                            } catch (Exception e1) {
                                SogouPlus.onException(e1);
                            }
                        });
        }
    }

    /**
     * Each item's msg is a JSON string and is parsed again on every bind and click.
     */
    private class RemindAdapter extends CommonAdapter<HappyRemindListBean.HappyRemind> {

        public RemindAdapter(List<HappyRemindListBean.HappyRemind> data) {
            super(data);
        }

        @Override
        protected void bindView(CommonViewHolder<HappyRemindListBean.HappyRemind> holder, HappyRemindListBean.HappyRemind data, int position) {
            try {
                holder.setText(R.id.time, TimeUtils.getHumanTime(data.sendTime, GlobalVars.timeOffset));
                Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create(); //此处自动判断类型进行转换
                HappyRemindMsg remindMsg;
                try {
                    remindMsg = gson.fromJson(data.msg, HappyRemindMsg.class);
                } catch (Exception e) {
                    // Fallback for msg text that is not valid JSON. The "msg" and "refmsg" values
                    // are cut out by regex, blanked in the text, parsed again, then set back. For
                    // example {"type":1,"msg":"a"b"} yields msg a"b and parses
                    // {"type":1,"msg":""}. A value containing a comma does not match and stays in
                    // the text.
                    String tmpStr = data.msg;
                    String msgRegEx = "\"msg\":\"([^,]+)\"";
                    String refmsgRegEx = "\"refmsg\":\"([^,]+)\"";
                    String msg = "";
                    String refmsg = "";
                    Pattern p = Pattern.compile(msgRegEx);
                    Matcher m = p.matcher(tmpStr);
                    if (m.find()) {
                        msg = m.group(1);
                        tmpStr = m.replaceAll("\"msg\":\"\"");
                    }
                    p = Pattern.compile(refmsgRegEx);
                    m = p.matcher(tmpStr);
                    if (m.find()) {
                        refmsg = m.group(1);
                        tmpStr = m.replaceAll("\"refmsg\":\"\"");
                    }
                    // If this parse also fails, the outer catch takes over and the rest of the row
                    // is not updated.
                    remindMsg = gson.fromJson(tmpStr, HappyRemindMsg.class);
                    remindMsg.setMsg(msg);
                    remindMsg.setRefmsg(refmsg);
                }
                if (remindMsg != null) {
                    int type = remindMsg.getType();

                    TextView happyTxt = holder.getView(R.id.happy_txt);
                    SimpleDraweeView happyImage = holder.getView(R.id.happy_image);
                    JCVideoPlayerStandard happyVideo = holder.getView(R.id.videoView);
                    // Holders are recycled, so all three media views are hidden first; the article
                    // branch below shows at most one. The image uses INVISIBLE, so it still takes
                    // layout space.
                    happyTxt.setVisibility(View.GONE);
                    happyImage.setVisibility(View.INVISIBLE);
                    happyVideo.setVisibility(View.GONE);
                    if (data.article != null) {
                        // Only the first image is shown. A single image gets a 243x163 dp box;
                        // several get 76x76 dp.
                        int imgNum = data.article.mpimgs == null ? 0 : data.article.mpimgs.size();
                        if (imgNum > 0) {
                            HappyBean.MPImg mpImg = data.article.mpimgs.get(0);
                            int width = ViewUtils.dpToPxInt(76), height = ViewUtils.dpToPxInt(76);
                            int sWidth = ViewUtils.dpToPxInt(243), sHeight = ViewUtils.dpToPxInt(163);
                            width = (imgNum == 1) ? sWidth : width;
                            height = (imgNum == 1) ? sHeight : height;
                            // Height is passed before width here.
                            float[] sizeArray = ImageUtils.getImgSize(mpImg.width, mpImg.height, height, width);
                            // vcode may carry an "id" parameter or be a bare value; the raw value
                            // is used when no id is found. A non-empty vcode shows the item as
                            // video instead of an image.
                            String vcode = HttpUrlUtils.parseHttpParam(data.article.vcode, "id");
                            if (TextUtils.isEmpty(vcode))
                                vcode = data.article.vcode;
                            if (!TextUtils.isEmpty(vcode)) {
                                happyVideo.setVisibility(View.VISIBLE);
                                MediaMessageOperateParams mediaParams = HappyUtils.getVideoMessage(vcode, mpImg);
                                String thumbnail = mediaParams.getImageUrl();
                                String path = mediaParams.getMediaSavePath();
                                happyVideo.size = mediaParams.getMediaSize();
                                // The cast applies before the multiplication, so a value of 12.7
                                // becomes 12000.
                                happyVideo.totalTime = (int) mediaParams.getVideoTime() * 1000;
                                happyVideo.isCustomTextureView = true;
                                happyVideo.isWindowListShow = true;
                                happyVideo.loop = true; // 自动循环播放
                                happyVideo.isMutePlay = true; // 静音播放
                                happyVideo.videoImageDisplayType = 1;
                                happyVideo.setUp(path, 2, "");
                                happyVideo.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                Glide.with(HappyRemindFragment.this.getContext())
                                        .load(thumbnail)
                                        .into(happyVideo.thumbImageView);

                                happyVideo.measure(View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED));

                                ViewGroup.LayoutParams params = happyVideo.startButton.getLayoutParams();
                                Log.d("testtest", "params=" + params);
                                if (null != params) {
                                    Log.d("testtest", "width=" + happyVideo.getMeasuredWidth());
                                    // Start button is sized to 56 dp / 2, about 28 dp, in both
                                    // branches.
                                    params.width = ViewUtils.dpToPxInt(56) / 2;
                                    params.height = ViewUtils.dpToPxInt(56) / 2;
                                    happyVideo.startButton.setLayoutParams(params);
                                } else {
                                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewUtils.dpToPxInt(56) / 2, ViewUtils.dpToPxInt(56) / 2);
                                    params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                    happyVideo.startButton.setLayoutParams(params1);
                                }

                                // The list row shows no full-screen or back controls.
                                happyVideo.fullscreenButton.setVisibility(View.GONE);
                                happyVideo.backButton.setVisibility(View.GONE);
                            } else {
                                String path = XiaopUtils.getImgPath(mpImg.img, (int) sizeArray[2], (int) sizeArray[3]);
                                happyImage.setVisibility(View.VISIBLE);
                                happyImage.setController(Fresco.newDraweeControllerBuilder().setUri(path).setAutoPlayAnimations(true).build());
                            }
                        } else {
                            // Articles without images show their description text instead.
                            happyTxt.setText(data.article.descs);
                            happyTxt.setVisibility(View.VISIBLE);
                        }
                    }

                    TextView nameView = holder.getView(R.id.name);

                    // Type 2 is a reward. A reward of 1 shows the gift found by amount and gcode,
                    // falling back to the thumbs-up icon. Other praise shows a fixed name and the
                    // thumbs-up icon.
                    if (type == 2) {
                        float money = remindMsg.getAmount();
                        boolean reward = remindMsg.getReward() == 1;
                        SimpleDraweeView v = holder.getView(R.id.headImage);
                        if (reward) {
                            Gift gift = GiftManager.getInstance().findGift(money, remindMsg.getGcode());
                            if (gift != null) {
                                // The "res" scheme loads a local drawable by its resource id.
                                v.setImageURI(new Uri.Builder()
                                        .scheme("res")
                                        .path(String.valueOf(gift.giftDrawable))
                                        .build());
                            } else {
                                v.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.happy_remind_thumb_up)).build());
                            }
                            nameView.setText(data.senderName);
                        } else {
                            nameView.setText("万嗨");
                            v.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.happy_remind_thumb_up)).build());
                        }
                    } else if (type == 5) {
                        SimpleDraweeView v = holder.getView(R.id.headImage);
                        v.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.whreply_icon)).build());
                        nameView.setText("万嗨");
                    } else {
                        holder.setSimpleDrawee(R.id.headImage, XiaopUtils.getImgPath(data.senderPath));
                        nameView.setText(data.senderName);
                    }
                    nameView.setTextColor(Color.parseColor("#A5A5B2"));

                    // Types 1, 2, 3 and 5 show the message text, and type 4 builds its text from
                    // the sender name. Other types leave descs as it was bound before.
                    switch (type) {
                        case 1: {  //类型    1:评论   2：赞赏 3:回复 4:邀请回答'
                            holder.showView(R.id.descs, true);
                            holder.setText(R.id.descs, remindMsg.getMsg());
                        }
                        break;
                        case 2: { //赞赏
                            holder.showView(R.id.descs, true);
                            holder.setText(R.id.descs, remindMsg.getMsg());
                        }
                        break;
                        case 3: { //回复
                            holder.showView(R.id.descs, true);
                            holder.setText(R.id.descs, remindMsg.getMsg());
                        }
                        break;
                        case 4: { //邀请回答
                            holder.showView(R.id.descs, true);
                            holder.setText(R.id.descs, String.format("%s邀请您来回答问题", data.senderName));
                        }
                        break;
                        case 5: { //万嗨消息
                            holder.showView(R.id.descs, true);
                            holder.setText(R.id.descs, remindMsg.getMsg());
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                // Binding errors are logged and swallowed, so one bad item does not stop the list
                // from drawing.
                Log.e("errlr", e.getMessage());
            }
        }

        @Override
        protected void onItemClick(HappyRemindListBean.HappyRemind data, int position) {
            // Only articles with pid 0 open a detail page; tapping any other item does nothing.
            if (data.article.pid == 0) {
                // -1 means no comment to jump to. It is used for rewards (type 2) and when the
                // message parses to null.
                int cmtid = -1;
                Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create(); //此处自动判断类型进行转换
                HappyRemindMsg remindMsg;
                try {
                    remindMsg = gson.fromJson(data.msg, HappyRemindMsg.class);
                } catch (Exception e) {
                    String tmpStr = data.msg;
                    String msgRegEx = "\"msg\":\"([^,]+)\"";
                    String refmsgRegEx = "\"refmsg\":\"([^,]+)\"";
                    String msg = "";
                    String refmsg = "";
                    Pattern p = Pattern.compile(msgRegEx);
                    Matcher m = p.matcher(tmpStr);
                    if (m.find()) {
                        msg = m.group(1);
                        tmpStr = m.replaceAll("\"msg\":\"\"");
                    }
                    p = Pattern.compile(refmsgRegEx);
                    m = p.matcher(tmpStr);
                    if (m.find()) {
                        refmsg = m.group(1);
                        tmpStr = m.replaceAll("\"refmsg\":\"\"");
                    }
                    remindMsg = gson.fromJson(tmpStr, HappyRemindMsg.class);

                    remindMsg.setMsg(msg);
                    remindMsg.setRefmsg(refmsg);
                }
                // Gson yields null for null input, so remindMsg may be null here.
                if (remindMsg != null && remindMsg.getType() != 2) {
                    cmtid = remindMsg.getCmtid();
                }
                HappyRemindFragment.this.startFragment(HappyDetailFragment.newInstance(data.article.code, cmtid));
            }
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_happy_remind;
        }

    }
}
