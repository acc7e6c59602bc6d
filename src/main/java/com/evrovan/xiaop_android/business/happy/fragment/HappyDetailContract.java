/*
 * Declares the view and presenter roles for the detail screen of one item, with its comments,
 * praise, oppose, reward and reply features. The view side receives data and UI commands, such as
 * showing the detail, pages of comments and the reply box state. The presenter side loads the item
 * and its comments, carries out actions and exposes state such as loading and anonymity. The
 * nested View shadows android.view.View, so IPresenter<View> ties the presenter to this contract's
 * view.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import android.widget.EditText;

import com.evrovan.xiaop_android.base.IPresenter;
import com.evrovan.xiaop_android.base.IView;
import com.evrovan.xiaop_android.business.happy.model.HappyRewardOrder;
import com.evrovan.xiaop_android.business.happy.model.HappySoundData;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;

import java.util.List;

public interface HappyDetailContract {
    interface View extends IView {
        void showHappyDetail(HappyBean.Data data);

        void showRewardSyncNote();

        void hideRewardSyncNote(int remainTimes);

        void setPraised(boolean isPraised, int nums, int index, boolean anim);

        void startRewardWeb(HappyRewardOrder order);

        void setOppose(boolean anim, int i);

        void moveToArticle(HappyBean.Data happyData, boolean jump);

        void commentsReceived(List<HappyBean.Comment> comments, boolean isLastPage);

        void commentSuccess(List<HappyBean.Comment> comments);

        void updateComment(HappyBean.Comment comment, int tempIndex);

        void refreshReplyHint(boolean show, HappyBean.Comment comment);

        void showReplyView(boolean focus);

        int addNewComment(HappyBean.Comment reply);

        void hideReplyView(boolean transition);

        void scrollCommentToPositionByReply(int index);

        /**
         * Gives the presenter direct access to the reply input, beside the callback methods.
         */
        EditText getReplyEditText();
    }

    interface Presenter extends IPresenter<View> {
        void getHappyDetail(String happyId, int index);

        HappyBean.Data getHappyData();

        void praise();

        void reward(float fromX, String rewardId);

        void doRewardResult(boolean give);

        void stopRewardStateSync();

        void oppose();

        void getHappyComments(int type, boolean refresh);

        void moveToArticle();

        boolean isAnonymous();

        boolean isLoading();

        List<HappyBean.Comment> getComments();

        void replyComment(HappyBean.Comment comment, int index);

        void replyData();

        void refreshReplyHint();

        void handleReplyViewHide(boolean focus);

        boolean hasMoreCommentBefore();

        void showAnonymousHead(String happyName);

        void onAvatarClick();

        void showContactInfo(String happyName);

        /**
         * setAnonymous is overloaded: this form also takes a showHead flag, while the one below
         * takes only the anonymous flag.
         */
        void setAnonymous(boolean checked, boolean showHead);

        void doReply(String trim, List<String> dataList, HappySoundData mSoundData);

        void copyTextToClipBoard(String happyComment);

        void setAnonymous(boolean anonymous);
    }
}
