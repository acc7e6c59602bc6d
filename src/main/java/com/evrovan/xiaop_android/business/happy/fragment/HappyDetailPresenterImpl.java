/*
 * Drives a post detail screen. It loads one post and its comments into shared state, pages more
 * comments in either direction, and sends praise, oppose, reward and reply requests through the
 * service wrapper, delivering results to the attached view on the Android main thread. mHappyData
 * and the comments list are the state that the actions read and update, and changes to the post
 * are broadcast as HappyDataChangeEvent on the default EventBus. getHappyDetail has to deliver the
 * post first, because paging, praise, oppose, reward and replies return early or toast while
 * mHappyData is null. A reward runs in two steps: reward creates an order and opens it in the
 * view, then doRewardResult checks that order and, if it is not yet paid, polls its state through
 * startRewardStateSync.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.base.BasePresenter;
import com.evrovan.xiaop_android.business.contacts.ContactInfoFragment;
import com.evrovan.xiaop_android.business.happy.HappyUtils;
import com.evrovan.xiaop_android.business.happy.event.HappyDataChangeEvent;
import com.evrovan.xiaop_android.business.happy.model.HappyDetailBean;
import com.evrovan.xiaop_android.business.happy.model.HappyRewardOrder;
import com.evrovan.xiaop_android.business.happy.model.HappySoundData;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceException;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.model.MediaCodeOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.ui_component.dialog.WhiteNoteDialog;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.utilities.okhttp.OKHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HappyDetailPresenterImpl extends BasePresenter<HappyDetailContract.View> implements HappyDetailContract.Presenter {
    /**
     * Page size for comment requests. getHappyDetail also compares the post's commentcount with it
     * to decide whether the comments embedded in the detail response are the whole list.
     */
    public static final int PER_REQUEST_COUNT = 30;
    /**
     * Order created by the last successful reward call. doRewardResult and the polling loop read
     * its code.
     */
    private HappyRewardOrder rewardOrder;
    public static final String TAG = "HappyDetail";
    /**
     * Read once from preferences when the presenter is created. setAnonymous can change it, with
     * or without saving it back, and it selects the presence value and the sender profile used for
     * praise, oppose, reward and replies.
     */
    private boolean mIsAnonymous = XiaopSharedPreferencesHelper.isHappyAnonymous();
    /**
     * Holds the preflag of the last comment block that set it, telling whether comments earlier
     * than the loaded block exist. moveToArticle uses it to know that the list no longer starts at
     * the top.
     */
    private boolean hasMoreCommentBefore = false;
    /**
     * Comment that the next reply answers; null means the reply goes to the post itself.
     */
    public HappyBean.Comment mReplyToComment;
    public HappyBean.Data mHappyData;
    /**
     * Presenter-side list of loaded comments. getComments returns this same list, so the view sees
     * later changes to it.
     */
    private List<HappyBean.Comment> comments = new ArrayList<>();
    /**
     * Set while a detail or comment page request is in flight, so getHappyComments ignores
     * overlapping page requests.
     */
    private boolean isLoading = false;


    /**
     * Loads the post identified by hcode with its first PER_REQUEST_COUNT comments. When mCmtID is
     * positive, it also makes sure the block that contains that comment is loaded. Every branch of
     * the flatMap yields a HappyDetailBean, and the subscriber copies that bean's preflag and
     * cmtlist into shared state before handing the post to the view. Any failure, including a null
     * post, toasts, hides loading and calls finish(800) on the view.
     */
    @Override
    public void getHappyDetail(String hcode, int mCmtID) {
        isLoading = true;
        XiaopServiceWrapper.getDefault()
                .getHappyDetail2(hcode, 0, PER_REQUEST_COUNT)
                .compose(XiaopServiceWrapper.transform())
                .flatMap(data -> {
                    mHappyData = data;
                    // A null post is turned into a service exception, so the error handler toasts
                    // its statusText and closes the screen.
                    if (mHappyData == null)
                        return Observable.error(new XiaopServiceException(256, "此贴已被删除"));
                    comments.clear();
                    List<HappyBean.Comment> temp = new ArrayList<>();
                    // With fewer comments than a page, the embedded list is complete, so no lookup
                    // of mCmtID is needed; for example, commentcount 12 returns those 12 at once.
                    // The local paths pass the current hasMoreCommentBefore back, so they leave
                    // that flag unchanged.
                    if (mHappyData.commentcount < PER_REQUEST_COUNT) {
                        if(mHappyData.comments != null)
                            temp.addAll(mHappyData.comments);
                        return Observable.just(new HappyDetailBean(hasMoreCommentBefore, temp));
                    }
                    if(mCmtID > 0){
                        // Searches the embedded first page for the target comment. If the comment
                        // is there, the first page already shows it.
                        boolean find = false;
                        if(mHappyData.comments != null){
                            for(HappyBean.Comment comment : mHappyData.comments){
                                if(comment.id == mCmtID)
                                    find = true;
                            }
                        }
                        if(find){
                            if(mHappyData.comments != null)
                                temp.addAll(mHappyData.comments);
                            return  Observable.just(new HappyDetailBean(hasMoreCommentBefore, temp));
                        }else {
                            // The target lies beyond the first page, so the block around mCmtID is
                            // requested with 30 in both count arguments. getHappyComments instead
                            // passes one of those counts as 0. The preflag of this response then
                            // tells whether earlier comments exist.
                            return XiaopServiceWrapper.getDefault()
                                    .getHappyComments(mHappyData.id, mCmtID, 1, PER_REQUEST_COUNT, PER_REQUEST_COUNT)
                                    .compose(XiaopServiceWrapper.transform());
                        }
                    }else {
                        if(mHappyData.comments != null)
                            temp.addAll(mHappyData.comments);
                        return Observable.just(new HappyDetailBean(hasMoreCommentBefore, temp));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {//onNext
                    try {
                        if (s == null && mHappyData != null) {//没有评论数据，且文章数据正确，则后台此文章无评论
                            if(mHappyData.comments != null)
                                comments.addAll(mHappyData.comments);
                        } else {
                            hasMoreCommentBefore = s.preflag;
                            if(s.cmtlist != null)
                                comments.addAll(s.cmtlist);
                        }
                        if (mView != null) {
                            mView.showHappyDetail(mHappyData);
                            mView.hideLoading();
                        }
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                    // Cleared after the try block, so an exception while updating the view still
                    // lets paging run again.
                    isLoading = false;
                }, e -> {
                    isLoading = false;
                    SogouPlus.onException(e);
                    if (mView != null) {
                        // Service exceptions, including the one raised for a null post, show their
                        // statusText; any other error shows a fixed message.
                        ToastUtils.toast(e instanceof XiaopServiceException ? ((XiaopServiceException) e).statusText : "详情加载失败");
                        mView.hideLoading();
                        mView.finish(800);
                    }
                });
    }

    /**
     * Returns the view to the post itself. When the list was loaded around a later comment, it is
     * replaced with the first page embedded in the post and the flag is cleared, and resetComment
     * tells the view to rebuild its comment list. Otherwise the current list is kept unchanged.
     */
    @Override
    public void moveToArticle() {
        if(mHappyData != null){
            boolean resetComment = false;
            if(hasMoreCommentBefore){
                comments.clear();
                resetComment = true;
                hasMoreCommentBefore = false;
                if(mHappyData.comments != null)
                    comments.addAll(mHappyData.comments);
            }
            if(mView != null)
                mView.moveToArticle(mHappyData, resetComment);
        }
    }

    /**
     * Loads one more page next to cmtid. With isUp the two counts are 0 and PER_REQUEST_COUNT,
     * otherwise PER_REQUEST_COUNT and 0. Only a request with isUp false updates
     * hasMoreCommentBefore. New comments are appended to the shared list and passed to the view
     * together with isUp, so the view can place them.
     */
    @Override
    public void getHappyComments(int cmtid, boolean isUp) {
        // No request is made while another load runs or before the post has been loaded.
        if(isLoading || mHappyData == null)
            return ;
        isLoading = true;
        XiaopServiceWrapper.getDefault().getHappyComments(mHappyData.id, cmtid, 0, isUp? 0:PER_REQUEST_COUNT, isUp? PER_REQUEST_COUNT:0)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (mView != null)
                        mView.hideLoading();
                    if (s != null) {
                        try {
                            if(!isUp)
                                hasMoreCommentBefore = s.preflag;
                            if(s.cmtlist != null){
                                comments.addAll(s.cmtlist);
                                if (mView != null)
                                    mView.commentsReceived(s.cmtlist, isUp);
                            }
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }
                    }
                    isLoading = false;
                }, e -> {
                    SogouPlus.onException(e);
                    if (mView != null) {
                        ToastUtils.toast(e.getMessage());
                        mView.hideLoading();
                        isLoading = false;
                    }
                });
    }

    @Override
    public void copyTextToClipBoard(String pureMsg) {
        AndroidUtils.copyClipBoard("text", pureMsg);
    }

    @Override
    public void showContactInfo(String uid) {
        mView.startFragment(ContactInfoFragment.newInstance(uid));
    }

    /**
     * Opens the media viewer on the single image at path, starting at index 0, and passes the
     * view's class name along to the viewer.
     */
    @Override
    public void showAnonymousHead(String path) {
        List<MediaOperateParams> mediaOperateParams = new LinkedList<MediaOperateParams>();
        mediaOperateParams.add(new MediaCodeOperateParams(path));
        MediaUtils.enterMediaViewPage(mediaOperateParams, 0, mView.getClass().getName());
    }

    /**
     * Starts a reply to a comment and scrolls the list to position i. A null comment, or one sent
     * by the current user, makes the post itself the reply target.
     */
    @Override
    public void replyComment(HappyBean.Comment data, int i) {
        mReplyToComment = data == null || GlobalVars.isMySelf(data.sender) ? null : data;
        refreshReplyHint();
        mView.showReplyView(true);
        mView.scrollCommentToPositionByReply(i);
    }

    @Override
    public void handleReplyViewHide(boolean hasNeedToDo) {
        // Clearing the target before hiding the input means the next reply goes to the post unless
        // replyComment sets a new target.
        mReplyToComment = null;
        refreshReplyHint();
        mView.hideReplyView(hasNeedToDo);
    }

    @Override
    public void replyData() {
        mReplyToComment = null;
        refreshReplyHint();
        mView.showReplyView(false);
    }

    /**
     * For an anonymous poster, the avatar opens the image at the post's path in the media viewer.
     * For a named poster, it opens the contact page for their uid.
     */
    @Override
    public void onAvatarClick() {
        if (mHappyData != null) {
            if (HappyUtils.isAnonymous(mHappyData.presence)) {
                showAnonymousHead(mHappyData.path);
            } else {
                showContactInfo(mHappyData.uid);
            }
        }
    }


    @Override
    public void refreshReplyHint() {
        mView.refreshReplyHint(mIsAnonymous, mReplyToComment);
    }

    @Override
    public boolean isAnonymous() {
        return mIsAnonymous;
    }

    @Override
    public void setAnonymous(boolean b) {
        setAnonymous(b, true);
    }

    /**
     * With saveLocal false the mode changes only for this presenter; the one-argument overload
     * also saves it to preferences.
     */
    @Override
    public void setAnonymous(boolean b, boolean saveLocal) {
        mIsAnonymous = b;
        if (saveLocal) {
            XiaopSharedPreferencesHelper.saveHappyAnonymous(mIsAnonymous);
        }
    }

    /**
     * Praises the post once. A missing post or network, a response without status 0, or an error
     * each push the stored praise and reward state back to the view, restoring whatever the view
     * displayed before the result. Only status 0 marks the post praised, increments praisecount
     * and broadcasts the change.
     */
    @Override
    public void praise() {
        if (mHappyData == null || !AndroidUtils.isNetworkOK()) {
            ToastUtils.toast("点赞执行失败,请检查网络");
            if (mHappyData != null)
                mView.setPraised(
                        mHappyData.praised, mHappyData.praisecount, mHappyData.rewardcount, mHappyData.reward);
            return;
        }
        if(mHappyData.praised)//已经点赞还点赞，无效操作
            return ;
        // The presence value comes from the anonymous mode at the moment of the call.
        int presence = HappyUtils.isPresence(mIsAnonymous);
        XiaopServiceWrapper.getDefault()
                .praiseHappy2(presence, "HAPPY", mHappyData.id, mHappyData.code, mHappyData.uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (s != null && s.status == 0) {//点赞成功
                        mHappyData.praised = true;
                        mHappyData.praisecount++;
                        // Posted so that subscribers of HappyDataChangeEvent can update their copy
                        // of the post.
                        EventBus.getDefault().post(new HappyDataChangeEvent(mHappyData));
                    }else {
                        ToastUtils.toast("点赞执行失败");
                    }
                    if (mView != null)
                        mView.setPraised(
                                mHappyData.praised, mHappyData.praisecount, mHappyData.rewardcount, mHappyData.reward);
                }, e -> {
                    ToastUtils.toast("点赞执行失败");
                    SogouPlus.onException(e);
                    if (mView != null)
                        mView.setPraised(
                                mHappyData.praised, mHappyData.praisecount, mHappyData.rewardcount, mHappyData.reward);
                });

    }

    /**
     * Polls the state of rewardOrder every 3 seconds, first after 3 seconds, until the order reads
     * as paid or the attempt budget runs out. Any running poll is stopped first, so the
     * subscription field never holds two polls. doRewardResult sets rewardStateSyncCount to 0
     * before starting, and each result raises it. Ticks 1 to 10 are checked, and the 11th tick,
     * about 33 seconds in, stops the poll with hideRewardSyncNote(1).
     */
    public void startRewardStateSync() {
        Log.d(TAG, "startRewardStateSync,rewardStateSyncCount=" + rewardStateSyncCount);
        stopRewardStateSync();
        subscription = Observable.interval(3,3,TimeUnit.SECONDS)
                .flatMap(new Func1<Long, Observable< BaseBean<HappyBean.PayResult>>>() {
                    @Override
                    public Observable< BaseBean<HappyBean.PayResult>> call(Long aLong) {
                        return  XiaopServiceWrapper.getDefault()
                                .praiseRewardOrderState(rewardOrder.code);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1< BaseBean<HappyBean.PayResult>>() {
                    @Override
                    public void call(BaseBean<HappyBean.PayResult> data) {
                        rewardStateSyncCount++;
                        if (rewardStateSyncCount > 10) {
                            stopRewardStateSync();
                            if (mView != null)
                                mView.hideRewardSyncNote(1);
                        } else {
                            Log.d(TAG, "startRewardStateSync,data=" + data);
                            // rstate 1 in a status 0 response counts as paid. The reward is then
                            // applied as in doRewardResult, including the implied praise, and
                            // polling stops.
                            if (data != null && data.status == 0 && data.data != null && data.data.rstate == 1) {
                                mHappyData.reward = true;
                                mHappyData.rewardcount++;
                                if (mHappyData.rewards == null)
                                    mHappyData.rewards = new ArrayList<>();
                                mHappyData.rewards.add(data.data);
                                if (!mHappyData.praised) {//如果还没点赞，那么在同步打赏状态的时候顺便同步点赞状态
                                    mHappyData.praisecount++;
                                    mHappyData.praised = true;
                                }
                                EventBus.getDefault().post(new HappyDataChangeEvent(mHappyData));
                                stopRewardStateSync();
                                if (mView != null) {
                                    mView.hideRewardSyncNote(0);
                                    mView.setPraised(mHappyData.praised, mHappyData.praisecount, mHappyData.rewardcount, mHappyData.reward);
                                }
                            } else {
                                // An order that is not yet paid keeps being polled while a view is
                                // attached; with no view, polling stops.
                                if (mView == null)
                                    stopRewardStateSync();
                            }
                        }
                    }
                }, new Action1() {
                    // A failed request ends the interval stream. This handler counts the failure
                    // and, while the count is under 10 and a view is attached, starts a new poll
                    // that waits 3 seconds again. For example, after 9 counted results, the next
                    // failure makes the count 10 and the sync ends with hideRewardSyncNote(1).
                    @Override
                    public void call(Object o) {
                        Throwable e = (Throwable) o;
                        Log.d(TAG, "startRewardStateSync,e=" + e);
                        rewardStateSyncCount++;
                        stopRewardStateSync();
                        if (rewardStateSyncCount < 10) {
                            if (mView != null)
                                startRewardStateSync();
                        } else {
                            if (mView != null) {
                                mView.hideRewardSyncNote(1);
                                mView.setPraised(mHappyData.praised, mHappyData.praisecount, mHappyData.rewardcount, mHappyData.reward);
                            }
                        }
                    }
                });
    }

    /**
     * Unsubscribes the current poll and clears the field. With no poll running, only the null
     * assignment takes effect.
     */
    @Override
    public void stopRewardStateSync() {
        try {
            if (subscription != null)
                subscription.unsubscribe();
            subscription = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the outcome reported for the order created by reward; without an order it does
     * nothing. A failure restores the view's praise and reward display. A success shows the sync
     * note and checks the order once. If the order is already paid, the reward is applied at once;
     * otherwise polling starts with the counter reset to 0.
     */
    @Override
    public void doRewardResult(boolean success) {
        if (rewardOrder != null) {
            if(!success){
                mView.setPraised(mHappyData.praised, mHappyData.praisecount, mHappyData.rewardcount, mHappyData.reward);
                return ;
            }

            mView.showRewardSyncNote();
            Log.d(TAG, "doRewardResult success=" + success);
            XiaopServiceWrapper.getDefault().praiseRewardOrderState(rewardOrder.code)
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        if (s != null && s.rstate == 1) {
                            Log.d(TAG, "doRewardResult success");
                            // Applying a paid reward sets reward, increments rewardcount and adds
                            // the payment result to rewards, creating that list on first use. It
                            // also praises the post if it was not praised yet, then broadcasts the
                            // change.
                            mHappyData.reward = true;
                            mHappyData.rewardcount++;
                            if (mHappyData.rewards == null)
                                mHappyData.rewards = new ArrayList<>();
                            mHappyData.rewards.add(s);
                            if (!mHappyData.praised) {//如果还没点赞，那么在同步打赏状态的时候顺便同步点赞状态
                                mHappyData.praisecount++;
                                mHappyData.praised = true;
                            }
                            EventBus.getDefault().post(new HappyDataChangeEvent(mHappyData));
                            if (mView != null) {
                                mView.hideRewardSyncNote(0);
                                mView.setPraised(mHappyData.praised, mHappyData.praisecount, mHappyData.rewardcount, mHappyData.reward);
                            }
                        } else {
                            Log.d(TAG, "doRewardResult fail");
                            if (mView != null) {
                                rewardStateSyncCount = 0;
                                startRewardStateSync();
                            }
                        }
                    }, e -> {
                        if (mView != null) {
                            Log.d(TAG, "doRewardResult error=" + e);
                            rewardStateSyncCount = 0;
                            startRewardStateSync();
                        }
                    });
        }
    }

    /**
     * Creates a reward order for the post with the given amount and sign. Status 0 with data keeps
     * the order for doRewardResult and opens it in the view. Status 1015 shows a dialog, and any
     * other result toasts; both restore the praise display. Responses are ignored when no view is
     * attached.
     */
    @Override
    public void reward(float money, String sign) {
        if (mHappyData == null || !AndroidUtils.isNetworkOK()) {
            ToastUtils.toast("操作执行失败,请检查网络");
            return;
        }
        // Clearing the previous order means doRewardResult does nothing until this request yields
        // a new one.
        rewardOrder = null;
        int presence = HappyUtils.isPresence(mIsAnonymous);
        // The amount is formatted with Locale.US and two decimals, so it uses a dot separator on
        // every device; for example, 5f becomes 5.00 and 0.5f becomes 0.50.
        XiaopServiceWrapper.getDefault()
                .praiseHappyRewardOrder(presence, "HAPPY", mHappyData.id, mHappyData.code, mHappyData.uid,mHappyData.name,  String.format(Locale.US, "%.2f", money),sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (mView != null) {
                        if (s != null) {
                            if(s.status == 0 && s.data != null) {//创建订单成功
                                rewardOrder = s.data;
                                mView.startRewardWeb(rewardOrder);
                            } else if(s.status == 1015){
                                new WhiteNoteDialog.Builder(mView.getContext())
                                        .setNote("\n很遗憾，发帖人的小P钱包还未绑卡，暂时无法接收打赏呢。\n已将你的美意转达对方~\n")
                                        .setCancelableOnTouchOutside(true)
                                        .setPositiveNote("我知道了")
                                        .create()
                                        .show();
                                mView.setPraised(mHappyData.praised, mHappyData.praisecount, mHappyData.rewardcount, mHappyData.reward);
                            }else {
                                ToastUtils.toast("下单失败 " + s.statusText);
                                mView.setPraised(mHappyData.praised, mHappyData.praisecount, mHappyData.rewardcount, mHappyData.reward);
                            }
                        } else {
                            ToastUtils.toast("下单失败");
                            mView.setPraised(mHappyData.praised, mHappyData.praisecount, mHappyData.rewardcount, mHappyData.reward);
                        }
                    }
                }, e -> {
                    if (mView != null) {
                        ToastUtils.toast("下单失败 " + e.getMessage());
                        mView.setPraised(mHappyData.praised, mHappyData.praisecount, mHappyData.rewardcount, mHappyData.reward);
                    }
                });
    }



    /**
     * Opposes the post once. Only status 0 sets oppose, increments opposecount and broadcasts the
     * change, and every outcome pushes the stored oppose state to the view.
     */
    @Override
    public void oppose() {
        if (mHappyData == null || !AndroidUtils.isNetworkOK()) {
            ToastUtils.toast("操作执行失败,请检查网络");
            return;
        }
        if(mHappyData.oppose)//已经反对了
            return ;
        int presence = HappyUtils.isPresence(mIsAnonymous);
        XiaopServiceWrapper.getDefault()
                .opposeHappy2(presence, "HAPPY", mHappyData.id, mHappyData.code, mHappyData.uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if(s != null && s.status == 0){
                        mHappyData.oppose = true;
                        mHappyData.opposecount++;
                        EventBus.getDefault().post(new HappyDataChangeEvent(mHappyData));
                    }
                    if (mView != null)
                        mView.setOppose(mHappyData.oppose, mHappyData.opposecount);
                }, e -> {
                    SogouPlus.onException(e);
                    if (mView != null)
                        mView.setOppose(mHappyData.oppose, mHappyData.opposecount);
                });
    }

    /**
     * Sends a comment or reply with optional images and sound. The comment is first added to the
     * view with sending status. Then the sound is uploaded, the comment is posted, and the
     * comments around the new one are reloaded to replace the shared list. The request values are
     * copied into locals up front, so clearing the reply target at the end cannot change a request
     * already in flight.
     */
    @Override
    public void doReply(String msg, List<String> mImagePathList, HappySoundData happySoundData) {
        if (mHappyData == null || !AndroidUtils.isNetworkOK()) {
            ToastUtils.toast("操作执行失败,请检查网络");
            return;
        }
        mView.showLoading();
        int presence = HappyUtils.isPresence(mIsAnonymous);
        // Replying to the post uses the post id and parent 0 and addresses its author. Replying to
        // a comment uses the comment's classPk, its id as parent, and its sender.
        long cmtid = mReplyToComment == null ? mHappyData.id : mReplyToComment.classPk;
        int parentId = mReplyToComment == null ? 0 : mReplyToComment.id;
        String code = mHappyData.code;
        String refuid = mReplyToComment == null ? mHappyData.uid : mReplyToComment.sender;
        String refname = mReplyToComment == null ? mHappyData.name : mReplyToComment.senderName; //发表评论时，在这里默认填入被评论人名字
        String userSelectMark = HappyUtils.getUserSelectMark();
        // The user's selected mark is sent only when posting anonymously; otherwise an empty part
        // is sent.
        String presenceuff = (mIsAnonymous && userSelectMark != null) ? userSelectMark : "";
        // mImagePathList must not be null; an empty list sends no image parts.
        int imgCounts = mImagePathList.size();
        MultipartBody.Part[] imgarr = new MultipartBody.Part[imgCounts];
        List<HappyBean.MPImg> cImgs = new ArrayList<>();
        for (int i = 0; i < imgCounts; i++) {
            HappyBean.MPImg mpImg = new HappyBean.MPImg();
            Point point = getImgSize(mImagePathList.get(i));
            mpImg.localPath = mImagePathList.get(i);
            cImgs.add(mpImg);
            // Each image becomes a part named imgs, built from a file URI of its path.
            imgarr[i] = OKHttpUtils.createFilePart(mView.getContext(), "imgs", "image/*", Uri.fromFile(new File(mImagePathList.get(i))).toString());
            // When the bounds are known, the part is rebuilt with the same body plus w and h
            // headers; for example, a 1080 by 1920 image adds w 1080 and h 1920. The same size
            // goes into the local MPImg so the pending comment can be laid out.
            if (point != null && point.x > 0 && point.y > 0) {
                mpImg.width = point.x;
                mpImg.height = point.y;
                imgarr[i] = MultipartBody.Part.create(imgarr[i].headers().newBuilder()
                        .add("w", String.valueOf(point.x))
                        .add("h", String.valueOf(point.y))
                        .build(), imgarr[i].body());
            }
        }
        // Local copy of the new comment, built with the profile for the current mode and shown at
        // once with sending status.
        HappyBean.Comment comment = new HappyBean.Comment();
        comment.senderPath = XiaopSharedPreferencesHelper.getHappySenderPath(mIsAnonymous);
        comment.presence = presence;
        comment.senderName = XiaopSharedPreferencesHelper.getHappyNickName(mIsAnonymous);
        comment.classCode = XiaopSharedPreferencesHelper.getHappyDeptName(mIsAnonymous);
        comment.presencesuff = presenceuff;
        comment.sendTime = GlobalVars.getCalibrationTime();
        comment.parentId = parentId;
        comment.refUserName = refname;
        comment.refUserId = refuid;
        comment.msg = msg;//显示到界面上的是原始消息
        comment.cimgs = cImgs;
        comment.__sendingStatus = HappyUtils.COMMENT_STATUS_SENDING;
        // The returned index lets the failure paths update this same entry in place.
        int index = mView.addNewComment(comment);
        HappyUtils.uploadSound(happySoundData)
                .flatMap(isSuccess -> {
                    RequestBody desc = RequestBody.create(MediaType.parse("text/plain"), msg);
                    RequestBody codePart = RequestBody.create(MediaType.parse("text/plain"), code);
                    RequestBody refPart   = RequestBody.create(MediaType.parse("text/plain"), refuid);
                    RequestBody sufPart = RequestBody.create(MediaType.parse("text/plain"), presenceuff);
                    // The sound data is sent as JSON only when it has a non-empty fcode; otherwise
                    // the summary part is empty.
                    RequestBody summaryPart = RequestBody.create(MediaType.parse("text/plain"), happySoundData!= null && !TextUtils.isEmpty(happySoundData.fcode) ? new Gson().toJson(happySoundData) : "");
                    return XiaopServiceWrapper.getDefault().postHappyComment3(presence, cmtid, parentId, refPart, codePart, desc, imgarr, sufPart, summaryPart);
                })
                .compose(XiaopServiceWrapper.transform())
                .flatMap(d -> {
                    // A null result passes through as null, which the subscriber treats as a
                    // failed comment.
                    if (d == null) {
                        return Observable.just(null);
                    } else {
                        // The profile returned by the server is saved for the current mode, so
                        // later local comments show it.
                        XiaopSharedPreferencesHelper.saveHappySenderPath(d.senderPath, mIsAnonymous);
                        XiaopSharedPreferencesHelper.saveHappyNickName(d.senderName, mIsAnonymous);
                        XiaopSharedPreferencesHelper.saveHappyDeptName(d.classCode, mIsAnonymous);
                        // Loads the block around the new comment with counts 30 and 0, so the
                        // refreshed list contains it.
                        return XiaopServiceWrapper.getDefault()
                                .getHappyComments(mHappyData.id, d.id, 1, PER_REQUEST_COUNT, 0)
                                .compose(XiaopServiceWrapper.transform());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (s == null || s.cmtlist == null) {//评论执行失败
                        comment.__sendingStatus = HappyUtils.COMMENT_STATUS_SENDING_FAILED;
                        if(mView != null){
                            mView.hideLoading();
                            mView.updateComment(comment, index);
                            ToastUtils.toast("评论失败");
                        }
                    } else {//评论执行完成
                        // Replaces the shared list with the block around the new comment and takes
                        // that block's preflag.
                        mHappyData.comment = true;
                        mHappyData.commentcount++;
                        comments.clear();
                        comments.addAll(s.cmtlist);
                        hasMoreCommentBefore = s.preflag;
                        EventBus.getDefault().post(new HappyDataChangeEvent(mHappyData));
                        if (mView != null) {
                            mView.hideLoading();
                            mView.commentSuccess(comments);
                        }
                    }
                }, e -> {
                    SogouPlus.onException(e);
                    comment.__sendingStatus = HappyUtils.COMMENT_STATUS_SENDING_FAILED;
                    if(mView != null) {
                        mView.hideLoading();
                        mView.updateComment(comment, index);
                        ToastUtils.toast("评论失败");
                    }
                });
        // Runs right after subscribing, not when the response arrives, so the input is reset while
        // the comment is still sending.
        mReplyToComment = null;
        mView.hideReplyView(true);
        refreshReplyHint();
        mView.getReplyEditText().clearFocus();
    }

    /**
     * Content URIs are measured directly. File URIs are first turned into a local path, and any
     * other string is treated as a file path. A null result skips the size headers in doReply.
     */
    private Point getImgSize(String pathStr) {
        return UriUtils.isContentUri(pathStr)
                ? ImageUtils.getImgBounds(pathStr)
                : ImageUtils.getFileImgBounds(UriUtils.isFileUri(pathStr) ? UriUtils.getUriLocalPath(AppEnvVars.appContext, pathStr) : pathStr);
    }

    /**
     * The running polling subscription, set only by startRewardStateSync and cleared by
     * stopRewardStateSync.
     */
    Subscription subscription;

    @Override
    public HappyBean.Data getHappyData() {
        return mHappyData;
    }

    @Override
    public boolean hasMoreCommentBefore(){
        return hasMoreCommentBefore;
    }

    @Override
    public List<HappyBean.Comment> getComments() {
        return comments;
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }
    /**
     * Poll counter for the current reward sync. doRewardResult sets it to 0 before each run, and
     * both handlers in startRewardStateSync increment it.
     */
    int rewardStateSyncCount = -1;
}
