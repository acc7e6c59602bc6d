/*
 * Holds one push message in a channel-neutral form and builds it from channel payloads. The two
 * static factories create a channel subclass, fill the shared protected fields, and try to parse
 * the payload as JSON, keeping only its "extra" object as the content string.
 * PushBroadcaster.dispatchPushMessage later reads the pass-through and notified flags, the extras
 * map and the content to decide whether to broadcast. Subclasses supply only getChannel, whose
 * string goes into that broadcast.
 */
package com.evrovan.push.sdk.message;

import com.xiaomi.mipush.sdk.j;

import java.util.Map;

import org.json.JSONObject;

/*
 *@Description 消息基类，不同渠道的消息继承此类
 */
public abstract class BasePushMessage {

    protected boolean isNotified = false ;
    protected boolean isPassThrough = false ;
    protected String  title = null ;
    protected String description = null ;
    protected int notifyType = 0 ;
    protected String channel = null ;
    protected String group = null ;
    protected String alias = null ;
    protected Map<String ,String > extras = null ;
    protected String content = null ;

    /**
     * Supplies the channel label that dispatch puts into the broadcast; the subclasses shown
     * return fixed strings.
     */
    public abstract String getChannel();

    public boolean isNotified() {
        return isNotified;
    }

    public void setNotified(boolean notified) {
        isNotified = notified;
    }

    public boolean isPassThrough() {
        return isPassThrough;
    }

    public void setPassThrough(boolean passThrough) {
        isPassThrough = passThrough;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    /**
     * Always yields a pass-through HuaweiPushMessage, so dispatch skips the notified checks for
     * it. If the text is not JSON or has no "extra" object, the exception is swallowed and content
     * stays null, which makes dispatch send nothing. Example: {"extra":{"k":"v"},"x":1} gives
     * content {"k":"v"}.
     */
    public static BasePushMessage parseHuaweiMessage(String content){
        HuaweiPushMessage message = new HuaweiPushMessage();
        message.setPassThrough(true);
        try {
            JSONObject contentJson = new JSONObject(content );
            JSONObject extra = contentJson.optJSONObject("extra");
            if(extra != null){
                message.setContent(extra.toString());
            }
        }catch (Exception e){
        }
        return message ;

    }

    /**
     * Pass-through is set only when l() returns 1. Content follows the same rule as
     * parseHuaweiMessage: a parse failure is swallowed and leaves content null.
     */
    public static BasePushMessage fromXiaomiMessage(j message){
        XiaomiPushMessage xiaomiPushMessage = new XiaomiPushMessage();
        xiaomiPushMessage.setTitle(message.j());
        xiaomiPushMessage.setTitle(message.h());
        xiaomiPushMessage.setPassThrough(message.l() == 1);
        xiaomiPushMessage.setNotifyId(message.f());
        try {
            String content = message.c();
            JSONObject contentJson = new JSONObject(content);
            JSONObject extra = contentJson.optJSONObject("extra");
            if(extra != null){
                xiaomiPushMessage.setContent(extra.toString());
            }
        }catch (Exception e){
        }
        xiaomiPushMessage.setAlias(message.a());
        xiaomiPushMessage.setDescription(message.i());
        Map<String ,String > miExtras = message.m();
        if(miExtras.containsKey("notify_foreground")
                && "0".equals(miExtras.get("notify_foreground"))){
        }
        if(miExtras.containsKey("notify_foreground")
                && "0".equals(miExtras.get("notify_foreground"))){
        }
        // The map is stored as returned; dispatch later checks its "notify_foreground" entry for
        // non-pass-through messages.
        xiaomiPushMessage.setExtras(message.m());
        return xiaomiPushMessage ;
    }
    /**
     * Feeds the dispatch log line; extras, alias, channel and group are not printed.
     */
    @Override
    public String toString(){
        return "BasePushMessage["+super.toString()+ "]," +
                "isNotified="+isNotified +  "," +
                "isPassThrough="+isPassThrough+ "," +
                "title="+title+"," +
                "title="+title+ "," +
                "description="+description+ "," +
                "content="+content ;

    }
}
