/*
 * Turns push-SDK events into in-app broadcasts. Each sender packs a command code and its payload
 * into a Bundle, then sends an Intent with package, action and flag set the same way.
 * dispatchPushMessage is the filter that decides whether a parsed BasePushMessage reaches the
 * content broadcast.
 */
package com.evrovan.push.sdk.sender;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.push.sdk.PushConstants;
import com.evrovan.push.sdk.message.BasePushMessage;
import com.evrovan.push.sdk.util.PushLogger;
import com.evrovan.push.sdk.model.RegisterInfo;

import java.util.Map;

/**
 * Every sender here broadcasts with action "com.evrovan.push.broadcast" and is limited to this app's
 * own package. The int under "com.evrovan.push.sdk.command" tells receivers which event it is: 2
 * unregister result, 4 message content, 7 custom message, 9 register info, 10 reset. Receivers
 * depend on these codes, so they must not change.
 */
public class PushBroadcaster {

    /**
     * Uses the COMMAND_UNREGISTER constant rather than a literal; receivers read the boolean
     * result together with the channel.
     */
    public static void onUnRegisterResult(Context context,String channel,boolean unregisterResult){

        Bundle bundle = new Bundle();
        bundle.putInt(PushConstants.COMMAND, PushConstants.COMMAND_UNREGISTER);
        bundle.putString(PushConstants.KEY_CHANNEL,channel);
        bundle.putBoolean(PushConstants.KEY_UNREGISTER_RESULT , unregisterResult) ;
        Intent broadCastIntent = new Intent();
        broadCastIntent.setPackage(context.getPackageName());
        broadCastIntent.setAction(PushConstants.PUSH_BROADCAST_ACTION);
        broadCastIntent.putExtras(bundle);
        // setFlags replaces any flags already on the Intent rather than adding to them, so only
        // FLAG_INCLUDE_STOPPED_PACKAGES is set.
        broadCastIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(broadCastIntent);
    }

    /**
     * Carries only the command code, with no channel or content.
     */
    public static void sendReset(Context context){
        Bundle bundle = new Bundle();
        bundle.putInt(PushConstants.COMMAND, 10);
        Intent broadCastIntent = new Intent();
        broadCastIntent.setPackage(context.getPackageName());
        broadCastIntent.setAction(PushConstants.PUSH_BROADCAST_ACTION);
        broadCastIntent.putExtras(bundle);
        broadCastIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(broadCastIntent);
    }

    /**
     * The RegisterInfo travels as a Serializable extra, so its class must stay Serializable;
     * receivers get channel, content and that object together.
     */
    public static void sendRegisterInfo(Context context,String channel,String content,RegisterInfo registerInfo){
        Bundle bundle = new Bundle();
        bundle.putInt(PushConstants.COMMAND, 9);
        bundle.putString(PushConstants.KEY_CHANNEL,channel);
        bundle.putSerializable(PushConstants.KEY_REGISTER_INFO, registerInfo);
        bundle.putString(PushConstants.KEY_CONTENT,content);
        Intent broadCastIntent = new Intent();
        broadCastIntent.setPackage(context.getPackageName());
        broadCastIntent.setAction(PushConstants.PUSH_BROADCAST_ACTION);
        broadCastIntent.putExtras(bundle);
        broadCastIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(broadCastIntent);
    }
    /**
     * Sends command 4 with channel and content strings; dispatchPushMessage calls it to deliver
     * message content.
     */
    public static void handleRegister(Context context,String channel,String content){
        Bundle bundle = new Bundle();
        bundle.putInt(PushConstants.COMMAND, 4);
        bundle.putString(PushConstants.KEY_CHANNEL,channel);
        bundle.putString(PushConstants.KEY_CONTENT,content);
        Intent broadCastIntent = new Intent();
        broadCastIntent.setPackage(context.getPackageName());
        broadCastIntent.setAction(PushConstants.PUSH_BROADCAST_ACTION);
        broadCastIntent.putExtras(bundle);
        broadCastIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(broadCastIntent);
    }
    /**
     * Same payload shape as handleRegister, differing only in command code 7.
     */
    public static void sendCustomMessage(Context context,String channel,String content){
        Bundle bundle = new Bundle();
        bundle.putInt(PushConstants.COMMAND, 7);
        bundle.putString(PushConstants.KEY_CHANNEL,channel);
        bundle.putString(PushConstants.KEY_CONTENT,content);
        Intent broadCastIntent = new Intent();
        broadCastIntent.setPackage(context.getPackageName());
        broadCastIntent.setAction(PushConstants.PUSH_BROADCAST_ACTION);
        broadCastIntent.putExtras(bundle);
        broadCastIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(broadCastIntent);
    }
    /**
     * Pass-through messages go straight to the content check. A non-pass-through message that is
     * already notified stops here; one that is not notified continues only if extras holds
     * "notify_foreground" equal to "0". Example: passThrough=false, notified=false, extras
     * {notify_foreground=1} returns with nothing sent.
     */
    public static void dispatchPushMessage(Context context, BasePushMessage pushMessage){
        PushLogger.logInfo("MessageSendUtil" , "deal pushMessage,message="+pushMessage);
        if(! pushMessage.isPassThrough()){
            if(! pushMessage.isNotified()){
                Map<String ,String > miExtras = pushMessage.getExtras();
                if(miExtras != null && miExtras.containsKey("notify_foreground")
                        && "0".equals(miExtras.get("notify_foreground"))){
                    //前台展现
                }else{
                    return;
                }
            }else{
                //不做处理，用户已经处理
                return;
            }
        }
        // Null or empty content sends nothing, so a message whose payload lacked an "extra" object
        // is dropped even after passing the checks above.
        if(!TextUtils.isEmpty(pushMessage.getContent())){
            PushBroadcaster.handleRegister(context,pushMessage.getChannel(),pushMessage.getContent());
        }


    }
}
