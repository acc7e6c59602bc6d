/*
 * Handles the "my computer" conversation, whose sid starts with "d-" in any letter case. It has a
 * fixed title and icon, allows only label, pin and delete operations, and has no menu, user
 * operations or text watcher. checkAndUpdateTopic fills in and saves defaults only for a topic
 * that has no title yet. dealMessage reads "command:" messages, and for the card09 command it
 * calls a service API either at once or after a delay of some seconds, opening the message content
 * in a web view if that call fails.
 */
package com.evrovan.xiaop_android.business.message.manager.topic;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.model.TopicMenuBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.topic.TopicUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyComputerTopic extends BaseTopic {

    public MyComputerTopic(Topic topic) {
        this.mTopic = topic;
    }

    /**
     * The sid is lower-cased before the test, so both "D-abc" and "d-abc" match.
     */
    public static boolean checkCondition(String sid) {
        return sid != null && sid.toLowerCase().startsWith("d-");
    }

    @Override
    public int getTopicType() {
        return 8;
    }

    @Override
    @DrawableRes
    public int getPlaceHolderImage() {
        return R.drawable.my_computer;
    }

    @Override
    public String getHeadImgUrl(Topic topic) {
        return ImageUtils.getDrawableUrl(R.drawable.my_computer);
    }

    @Override
    public String getSParameter() {
        return "0";
    }

    @Override
    public String getConversationTitle() {
        return "我的电脑";
    }

    @Override
    public boolean isOperateAble(int operateType) {
        // Operation types other than these three are refused.
        return operateType == OPERATE_TYPE_LABEL || operateType == OPERATE_TYPE_FIX_TOP || operateType == OPERATE_TYPE_DELETE;
    }

    @Override
    public Observable<Boolean> checkAndUpdateTopic(Topic topic, Message message) {
        // A topic that already has a title is left untouched; both branches still emit its mute
        // flag.
        String strTitle = topic.getTitle();
        if (TextUtils.isEmpty(strTitle)) {
            topic.setTitle("我的电脑");
            Message lastMessage = TopicCache.getInstance().getLatestMsg(topic);
            // The icon and target uid come from the sender of the latest cached message, or from
            // the current user when no message is cached.
            topic.setIconHead((lastMessage == null) ? GlobalVars.uid() : lastMessage.getFr());
            topic.setToUid((lastMessage == null) ? GlobalVars.uid() : lastMessage.getFr());
            topic.setTopicFixed(TopicUtils.isFixedTopic(topic.getSid()));
            TopicCache.getInstance().updateLatestTime(topic, topic.getLastReceiveTime());
            // The topic is saved after its cached latest time is updated from its own last-receive
            // time.
            Topic.addOrUpdateTopic(topic);
            return Observable.just(topic.isMute());
        } else {
            return Observable.just(topic.isMute());
        }
    }

    @Override
    public TopicMenuBean getConversationMenu() {
        return null;
    }

    @Override
    public List<ContactData> getConversationUserOperation() {
        // A new, empty, modifiable list is returned each time, never null.
        List<ContactData> contactDatas = new LinkedList<>();
        return contactDatas;
    }

    @Override
    public void onConversationUserOperationClick(ContactData contactData) {
    }

    @Override
    public TextWatcher getTextWatcher() {
        return null;
    }

    /**
     * Expected content is "command:<id>" with an optional " -t <seconds>". For example,
     * "command:card09 -t 5" splits on ':' into the id part "card09 -t 5".
     */
    @Override
    public void dealMessage(BaseMessage message) {
        if (message == null) {
            return;
        }
        final Message msg = message.mMessage;
        final String content = msg.getM();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (content.startsWith("command:")) {
            String[] tmpArray = content.split(":");
            // "command:" with nothing after it splits into one element, so no command runs.
            if (tmpArray.length > 1) {
                String commandId = tmpArray[1];
                if(commandId.indexOf("-t") != -1){
                    // The id is cut one character before "-t" to drop the separating space, and
                    // any other spaces are removed: "card09 -t 5" becomes "card09".
                    commandId = commandId.substring(0,commandId.indexOf("-t")-1);
                    commandId = commandId.replace(" ","");
                }
                // Only card09 has an action; any other id is ignored.
                switch (commandId) {
                    case "card09":
                        // Without "-t" the request is made right away on the io scheduler, and its
                        // result is handled on the main thread.
                        if (content.indexOf("-t") == -1)
                            XiaopServiceWrapper.getDefault()
                                    .testAPI2("https://oa-portal.example/moa/sylla/qrcode/guard/info?id=PLACEHOLDER_ID&s=9")
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(/*onNext*/ string -> {
                                        // A non-null response is only logged.
                                        if(string!=null){
                                            Log.e("error",string);
                                        }
                                    }, e -> {
                                        // On failure the error is reported and the whole message
                                        // content, command text included, is passed to a new
                                        // WebViewFragment.
                                        SogouPlus.onException(e);
                                        mFragment.startFragment(WebViewFragment.newInstance(content));
                                    });
                        else{
                            // "-t <seconds>" delays the request
                            try{
                                // The offset +3 skips "-t" and the one character after it. In
                                // "command:card09 -t 5", "-t" is at index 15, so the text from
                                // index 18 is "5".
                                String time = content.substring(content.indexOf("-t")+3);
                                long lTime = Long.parseLong(time);
                                // A daemon timer does not keep the process alive while it waits.
                                Timer timer = new Timer(true);
                                TimerTask task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        // The timer is cancelled on its first run, so its thread
                                        // ends after this single task.
                                        timer.cancel();
                                        XiaopServiceWrapper.getDefault()
                                                .testAPI2("https://oa-portal.example/moa/sylla/qrcode/guard/info?id=PLACEHOLDER_ID&s=9")
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(/*onNext*/ string -> {
                                                    if(string!=null){
                                                        Log.e("error",string);
                                                    }
                                                }, e -> {
                                                    SogouPlus.onException(e);
                                                    mFragment.startFragment(WebViewFragment.newInstance(content));
                                                });
                                    }
                                };
                                // Seconds are turned into milliseconds, so 5 gives 5000. A
                                // non-numeric value throws NumberFormatException, and a negative
                                // delay makes schedule throw IllegalArgumentException; the catch
                                // below reports both.
                                timer.schedule(task,lTime*1000);
                            }catch (Exception e){
                                SogouPlus.onException(e);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
