/*
 * Static helpers that build favorite items and drive the save and forward flows. getBaseFavorItem
 * picks an item class from the bean's favorType. saveFavorMessage turns a message and its topic
 * into a MyFavorItemBean inside an Observable, rejects unknown types, then calls the favorSave
 * service; saveFavorVoiceTranslateTxt feeds a voice message's transcript through that same path.
 * covertInterestArticleToFavorBean fills a bean directly with interest codes and Gson-encoded
 * content. fwdFavorItemBean converts a bean back into a Message and chains the forward check, a
 * conversation picker and a send dialog.
 */
package com.evrovan.xiaop_android.myfavor;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestArticleBean;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestArticleDetailBean;
import com.evrovan.xiaop_android.business.message.MessageFwdUtils;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.message.event.MoreMessageEvent;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.model.XiaopServiceException;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.myfavor.bean.BaseFavorContent;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.myfavor.model.BaseFavorItem;
import com.evrovan.xiaop_android.myfavor.model.ChatRecordItem;
import com.evrovan.xiaop_android.myfavor.model.FileFavorItem;
import com.evrovan.xiaop_android.myfavor.model.ImgFavorItem;
import com.evrovan.xiaop_android.myfavor.model.TextFavorItem;
import com.evrovan.xiaop_android.myfavor.model.UnknownFavorItem;
import com.evrovan.xiaop_android.myfavor.model.VideoFavorItem;
import com.evrovan.xiaop_android.myfavor.model.VoiceFavorItem;
import com.evrovan.xiaop_android.ui_component.dialog.MessageSendDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class MyFavorHelper {
    //根据不同的favorType创建不同的favorItem
    public static BaseFavorItem getBaseFavorItem(MyFavorItemBean favorItemBean, ViewGroup container, BaseFragment baseFragment) {
        BaseFavorItem favorItem;
        // Only codes 1 to 6 have their own class; for example favorType 7 (image-text) falls to
        // the default and becomes an UnknownFavorItem.
        switch (favorItemBean.favorType) {
            case MyFavorConstants.FAVOR_TYPE_TEXT:
                favorItem = new TextFavorItem(favorItemBean, container, baseFragment);
                break;
            case MyFavorConstants.FAVOR_TYPE_IMAGE:
                favorItem = new ImgFavorItem(favorItemBean, container, baseFragment);
                break;
            case MyFavorConstants.FAVOR_TYPE_VOICE:
                favorItem = new VoiceFavorItem(favorItemBean, container, baseFragment);
                break;
            case MyFavorConstants.FAVOR_TYPE_VIDEO:
                favorItem = new VideoFavorItem(favorItemBean, container, baseFragment);
                break;
            case MyFavorConstants.FAVOR_TYPE_FILE:
                favorItem = new FileFavorItem(favorItemBean, container, baseFragment);
                break;
            case MyFavorConstants.FAVOR_TYPE_CHAT_RECORD:
                favorItem = new ChatRecordItem(favorItemBean, container, baseFragment);
                break;
            default:
                favorItem = new UnknownFavorItem(favorItemBean, container, baseFragment);
        }
        return favorItem;
    }

    /**
     * 收藏语音转为文字
     * @param message
     * @param topicEntity
     * @return
     */
    public static Observable saveFavorVoiceTranslateTxt(Message message, Topic topicEntity) {
        Observable observable;
        String voiceTxt = message.getTranslateTxt();
        // A null or empty transcript yields an error Observable with code 100, so no copy is built
        // and no request is sent.
        if (TextUtils.isEmpty(voiceTxt)) {
            observable = Observable.error(new XiaopServiceException(100, "语音文本为空"));
        } else {
            // A separate message carries the transcript, so the original voice message is not
            // modified.
            Message tempMsg = new Message(1, voiceTxt);
            // The copy's timestamp is one greater than the source's, e.g. 1000 becomes 1001.
            tempMsg.setTs(message.getTs() + 1);
            // The sid, fn, nn and fr values are copied from the voice message so the saved
            // favorite keeps the same source fields.
            tempMsg.setSid(message.getSid());
            tempMsg.setFn(message.getFn());
            tempMsg.setNn(message.getNn());
            tempMsg.setFr(message.getFr());
            observable = saveFavorMessage(tempMsg, topicEntity);
        }
        return observable;
    }

    /**
     * 收藏流程
     *
     * @param message
     * @param topicEntity
     * @return
     */
    public static Observable<Object> saveFavorMessage(Message message, Topic topicEntity) {
        // Starting from just(1) defers building the bean until subscription, and an exception
        // thrown while copying reaches the subscriber as onError.
        return Observable.just(1).flatMap(integer -> {
            //构造对应消息体
            MyFavorItemBean myFavorItemBean = new MyFavorItemBean().copy(topicEntity, message);
            // An unknown type ends the chain with error code 100 before the second flatMap, so
            // favorSave is never called.
            if (myFavorItemBean.isUnknown()) { //不支持的类型
                return Observable.error(new XiaopServiceException(100, "不支持的类型"));
            } else {
                return Observable.just(myFavorItemBean);
            }
        }).flatMap(favorItemBean -> {
            //验证通过发起网络请求
            return XiaopServiceWrapper.getDefault().favorSave(favorItemBean.stype, favorItemBean.favorType, favorItemBean.sid, favorItemBean.fr, favorItemBean.content).compose(XiaopServiceWrapper.transform());
        });
    }

    /**
     * Builds a bean from an article without a Message: the uname, gid and owner fields fill
     * fromName, sid and fr.
     */
    public static MyFavorItemBean covertInterestArticleToFavorBean(InterestArticleDetailBean detailBean){
        MyFavorItemBean myFavorItemBean = new MyFavorItemBean();
        myFavorItemBean.fromName = detailBean.uname;
        myFavorItemBean.sid = detailBean.gid;
        myFavorItemBean.fr = detailBean.owner;//本来的uid
        InterestArticleBean interestArticleBean = new InterestArticleBean();
        interestArticleBean.setCode((detailBean.code));
        // Takes the first image, or an empty string when the list is null or empty.
        interestArticleBean.setImg(detailBean.imgs != null && detailBean.imgs.size() > 0 ?detailBean.imgs.get(0):"");
        // Type is 0 when vcode is null or empty, otherwise 1.
        interestArticleBean.setType(TextUtils.isEmpty(detailBean.vcode)?0:1);
        interestArticleBean.setText(detailBean.descs);
        interestArticleBean.setTitle(detailBean.title);
        BaseFavorContent baseFavorContent = new BaseFavorContent();
        baseFavorContent.m = interestArticleBean.encode();
        // The article is first encoded into the wrapper's m field, then Gson serializes the
        // wrapper, so content holds the article nested inside a JSON string.
        myFavorItemBean.content=new Gson().toJson(baseFavorContent);
        myFavorItemBean.favorType= MyFavorConstants.FAVOR_TYPE_INTEREST;
        myFavorItemBean.stype= MyFavorConstants.FAVOR_FROM_TYPE_INTEREST;
        return myFavorItemBean;
    }


    /**
     * Forwards one favorite as a chat message.
     */
    public static void fwdFavorItemBean(BaseFragment fragment, MyFavorItemBean favorItemBean) {
        List<Message> fwdList = new ArrayList<>();
        // A null result means the bean cannot be turned into a message; the user sees a toast and
        // nothing is forwarded.
        Message message = favorItemBean.toMessage();
        if (message == null) {
            ToastUtils.toast("不支持转发");
        } else {
            fwdList.add(message);
            // Passes a count of 1 with the single-message list. The first callback posts
            // MoreMessageEvent(false); the second opens the conversation picker.
            MessageFwdUtils.checkFwdMessages(fragment.getActivity(), 1, fwdList, () -> EventBus.getDefault().post(new MoreMessageEvent(false)), () -> {
                ConversationSelectFragment mfragment  = ConversationSelectFragment.newInstance(new ConversationLoader(), false, true, true);
                // The listener is registered before the picker is started below, so a selection
                // made there is always handled.
                mfragment.setOnContactChooseFinished((dataList, chooseFragment) -> {
                    // A null or empty selection returns without opening the send dialog.
                    if (dataList == null || dataList.size() == 0) return;
                    // The dialog sends fwdList to the chosen conversations. Loading shows at start
                    // and hides on both error and completion, but only success pops the picker, so
                    // after a failure the user stays on it.
                    new MessageSendDialog.Builder(mfragment.getActivity())
                            .setSendType(1)
                            .setSendContent(dataList, fwdList)
                            .setStartAction(() -> chooseFragment.showLoading())
                            .setError(e -> {
                                chooseFragment.hideLoading();
                                ToastUtils.toast("转发失败");
                                // The failure is also reported through SogouPlus, not only shown
                                // as a toast.
                                SogouPlus.onException(e);
                            })
                            .setComplete(() -> {
                                chooseFragment.hideLoading();
                                ToastUtils.toast("转发成功");
                                chooseFragment.pop();
                            })
                            .create().show();
                });
                // Pushes the picker onto the calling fragment's stack.
                fragment.start(mfragment);
            });
        }
    }
}
