/*
 * Turns integer message-type codes into typed BaseMessage wrappers and funnels every incoming
 * Message into storage through a single path. One factory, getMessageByViewType, builds an empty
 * wrapper for a code; the other, getMessageByTP, wraps a stored Message according to its tp field.
 * Both route codes they don't list to XMT_UNKNOW. insertMessage uses getMessageByTP to fill the
 * message's search content, writes the message, emits the new row id, then refreshes the topic's
 * latest-message cache and the topic itself, in that order. fillMessageList attaches each sender's
 * real path to a batch of messages. The only shared state is the lazily created singleton.
 */
package com.evrovan.xiaop_android.business.message.manager;

import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_CARD;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_CLOUD_DISK_FILE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_CLOUD_DISK_FILE_ADD;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_CLOUD_DISK_FILE_TRANSFER;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_CONF_INVITE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_DWARF_FILE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_EMOJI;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_EMPTY;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_FILE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_FWD;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_HTML;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_IMG;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_LOCATION;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_MEMO;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_MERGE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_NEW_MSG_NOTE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_PUBNO_ARTICLE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_REAL_LOCATION;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_RED_PACKAGE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_RED_PACKAGE_FETCH;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_REVOKE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_THIRD_PLATFORM;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_TXT;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VIDEO;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VOICE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VOIP;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_ZROBOT;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_LOGIN_AUTH;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_MSG_READ;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_MSG_RECEIVE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_ACCEPTED_VIEW_PHONE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_CLIENT_LOGIN_AUTH;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_CLIENT_STATE_CHANGE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_CONF_MEMBER;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_CONF_STATE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_EMOJI_CHANGE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_FAVOR_EMOJI_CHANGE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_GROUP;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_GROUPMEMBER;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_GROUPSETING;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_GROUP_MYSELF_EXIT;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_INPUT_STATUS;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_LOGOUT;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_NEW_VOIP_NOTIFY;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_ONGUARD;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_PUBNO_STATUS;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_REMINDER;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_STANZA_VTOP;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_STATUS;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_TRANSFER_SCREEN_END;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_TRANSFER_SCREEN_START;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_TRANSFER_SCREEN_STATUS;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_USER;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYNC_VIEW_PHONE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_CLEANREAD;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_COMMENT;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_GET_OFFLINE_TOPIC;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_GET_SINGLE_TOPIC_UNREAD_OFFLINE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_GET_SINGLE_TOPIC_UNRECEIVE_OFFLINE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_GM_ADD;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_GM_REMOVE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_GM_UPDATE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_G_ENENT;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_G_ENENT_JOIN;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_G_HAPPY;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_G_SIG_ARTICLE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_G_SIG_RECOMMEND;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_MY_DEVICE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_PRAISE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_PUBNO;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_PUBNO_IMG;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_PUBNO_MIMG;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_PUBNO_MSG_ACTIVITY;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_PUBNO_MSG_HTML;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_PUBNO_MSG_LINK;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_PUBNO_MSG_SIGNIN;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_PUBNO_MSG_SIGNOUT;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_PUBNO_NOTIFY;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_PUBNO_ONLY_IMG;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_PUBNO_RECOMMEND;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_PUBNO_TXT;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_TODO;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_TODO_UPDATE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_UNKNOW;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_VOIP_NOTIFY;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.topic.TopicUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * message manager
 * message数据的加工.
 * 消息统一入库口
 */
public class MessageManager {
    /**
     * The 4xx family below, like the 3xx, 5xx and 601 families and several 1xx and 99x codes,
     * appears in neither factory switch, so any of those values resolves to XMT_UNKNOW in both
     * factories.
     */
    public static final int XMT_APK_COMMENT = 425;
    public static final int XMT_APK_GM_ADD = 430;
    public static final int XMT_APK_GM_APPLY = 429;
    public static final int XMT_APK_GM_REMOVE = 431;
    public static final int XMT_APK_GM_UPDATE = 432;
    public static final int XMT_APK_NOTICE = 423;
    public static final int XMT_APK_PRAISE = 426;
    public static final int XMT_APK_PUBNO = 424;
    public static final int XMT_APK_PUSH = 401;
    public static final int XMT_APK_REFRESH = 422;
    public static final int XMT_APK_TODO = 427;
    public static final int XMT_APK_TODO_UPDATE = 428;
    public static final int XMT_APK_UPGRADE = 421;
    /**
     * Chat codes run from 1 to 31, so every positive chat code passes isMessageCanDisplay. The
     * negative codes (-1, -2, -3) fail that check even though -1 and -2 still have wrappers in
     * both factories.
     */
    public static final int XMT_CHAT_CARD = 7;
    public static final int XMT_CHAT_CLOUD_DISK_FILE = 24;
    public static final int XMT_CHAT_CLOUD_DISK_FILE_ADD = 25;
    /**
     * Negative like XMT_CHAT_EMPTY and XMT_CHAT_NEW_MSG_NOTE, but neither factory has a case for
     * it, so a message with tp -3 becomes XMT_UNKNOW.
     */
    public static final int XMT_CHAT_CLOUD_DISK_FILE_SOURCE = -3;
    public static final int XMT_CHAT_CLOUD_DISK_FILE_TRANSFER = 26;
    public static final int XMT_CHAT_CONF_INVITE = 31;
    public static final int XMT_CHAT_DWARF_FILE = 20;
    public static final int XMT_CHAT_EMOJI = 8;
    /**
     * With a value of -1, this type is rejected by isMessageCanDisplay (tp > 0 fails), yet both
     * factories still build XMT_CHAT_EMPTY for it.
     */
    public static final int XMT_CHAT_EMPTY = -1;
    public static final int XMT_CHAT_FILE = 5;
    public static final int XMT_CHAT_FWD = 11;
    /**
     * No XMT_CHAT_HAPPY class is used for this code. Both factories map 28 to the XMT_SYS_G_HAPPY
     * class instead.
     */
    public static final int XMT_CHAT_HAPPY = 28;
    public static final int XMT_CHAT_HTML = 12;
    public static final int XMT_CHAT_IMG = 2;
    public static final int XMT_CHAT_LOCATION = 6;
    public static final int XMT_CHAT_MEMO = 30;
    public static final int XMT_CHAT_MERGE = 23;
    /**
     * -2 sits outside the displayable range checked by isMessageCanDisplay, but both factories
     * build XMT_CHAT_NEW_MSG_NOTE for it.
     */
    public static final int XMT_CHAT_NEW_MSG_NOTE = -2;
    public static final int XMT_CHAT_PUBNO_ARTICLE = 13;
    public static final int XMT_CHAT_REAL_LOCATION = 27;
    public static final int XMT_CHAT_RED_PACKAGE = 21;
    public static final int XMT_CHAT_RED_PACKAGE_FETCH = 22;
    public static final int XMT_CHAT_REVOKE = 16;
    public static final int XMT_CHAT_THIRD_PLATFORM = 29;
    public static final int XMT_CHAT_TXT = 1;
    public static final int XMT_CHAT_VIDEO = 4;
    public static final int XMT_CHAT_VOICE = 3;
    public static final int XMT_CHAT_VOIP = 17;
    public static final int XMT_CHAT_ZROBOT = 9;
    public static final int XMT_IOS_APNS = 501;
    public static final int XMT_IOS_COMMENT = 525;
    public static final int XMT_IOS_GM_ADD = 530;
    public static final int XMT_IOS_GM_APPLY = 529;
    public static final int XMT_IOS_GM_REMOVE = 531;
    public static final int XMT_IOS_GM_UPDATE = 532;
    public static final int XMT_IOS_NOTICE = 523;
    public static final int XMT_IOS_PRAISE = 526;
    public static final int XMT_IOS_PUBNO = 524;
    public static final int XMT_IOS_REFRESH = 522;
    public static final int XMT_IOS_TODO = 527;
    public static final int XMT_IOS_TODO_UPDATE = 528;
    public static final int XMT_IOS_UPGRADE = 521;
    public static final int XMT_LOGIN_AUTH = 706;
    /**
     * 99 and 100 are the first codes past the isMessageCanDisplay range: the upper bound is
     * exclusive at 99, so receipt and read messages are never reported as displayable.
     */
    public static final int XMT_MSG_READ = 100;
    public static final int XMT_MSG_RECEIVE = 99;
    public static final int XMT_SYNC_ACCEPTED_VIEW_PHONE = 711;
    public static final int XMT_SYNC_CLIENT_LOGIN_AUTH = 721;
    public static final int XMT_SYNC_CLIENT_STATE_CHANGE = 722;
    public static final int XMT_SYNC_CONF_MEMBER = 726;
    public static final int XMT_SYNC_CONF_STATE = 725;
    public static final int XMT_SYNC_EMOJI_CHANGE = 718;
    public static final int XMT_SYNC_FAVOR_EMOJI_CHANGE = 719;
    public static final int XMT_SYNC_GROUP = 702;
    public static final int XMT_SYNC_GROUPMEMBER = 703;
    public static final int XMT_SYNC_GROUPSETING = 704;
    public static final int XMT_SYNC_GROUP_MYSELF_EXIT = 713;
    public static final int XMT_SYNC_INPUT_STATUS = 723;
    public static final int XMT_SYNC_LOGOUT = 707;
    public static final int XMT_SYNC_NEW_VOIP_NOTIFY = 724;
    public static final int XMT_SYNC_ONGUARD = 709;
    public static final int XMT_SYNC_PUBNO_STATUS = 720;
    public static final int XMT_SYNC_REMINDER = 708;
    public static final int XMT_SYNC_STANZA_VTOP = 714;
    public static final int XMT_SYNC_STATUS = 705;
    public static final int XMT_SYNC_TRANSFER_SCREEN_END = 716;
    public static final int XMT_SYNC_TRANSFER_SCREEN_START = 715;
    public static final int XMT_SYNC_TRANSFER_SCREEN_STATUS = 717;
    public static final int XMT_SYNC_USER = 701;
    public static final int XMT_SYNC_VIEW_PHONE = 710;
    public static final int XMT_SYS_BD_ADD = 133;
    public static final int XMT_SYS_BD_REMOVE = 134;
    public static final int XMT_SYS_CLEANREAD = 101;
    public static final int XMT_SYS_COMMENT = 125;
    public static final int XMT_SYS_DISCONNECT = 103;
    public static final int XMT_SYS_ECHO = 999;
    public static final int XMT_SYS_EXIT = 106;
    /**
     * The 80x codes are handled in both factories, separately from the 7xx sync codes, each with
     * its own wrapper class.
     */
    public static final int XMT_SYS_GET_OFFLINE_TOPIC = 801;
    public static final int XMT_SYS_GET_SINGLE_TOPIC_UNREAD_OFFLINE = 803;
    public static final int XMT_SYS_GET_SINGLE_TOPIC_UNRECEIVE_OFFLINE = 802;
    public static final int XMT_SYS_GM_ADD = 130;
    public static final int XMT_SYS_GM_APPLY = 129;
    public static final int XMT_SYS_GM_REMOVE = 131;
    public static final int XMT_SYS_GM_UPDATE = 132;
    public static final int XMT_SYS_G_ENENT = 135;
    public static final int XMT_SYS_G_ENENT_JOIN = 136;
    public static final int XMT_SYS_G_SIG_ARTICLE = 138;
    public static final int XMT_SYS_G_SIG_RECOMMEND = 139;
    public static final int XMT_SYS_MY_DEVICE = 140;
    public static final int XMT_SYS_NOTICE = 123;
    public static final int XMT_SYS_PRAISE = 126;
    public static final int XMT_SYS_PRECENE = 997;
    /**
     * Code 124 is the only case in getMessageByTP that calls a static factory
     * (XMT_SYS_PUBNO.getMessage) instead of a constructor. getMessageByViewType has no case for
     * 124, so it yields XMT_UNKNOW there.
     */
    public static final int XMT_SYS_PUBNO_2 = 124;
    public static final int XMT_SYS_PUBNO_RECOMMEND = 137;
    public static final int XMT_SYS_RECONNECT = 104;
    public static final int XMT_SYS_REFRESH = 122;
    public static final int XMT_SYS_RESTART = 107;
    public static final int XMT_SYS_STATUS = 105;
    public static final int XMT_SYS_TODO = 127;
    public static final int XMT_SYS_TODO_UPDATE = 128;
    public static final int XMT_SYS_UNSUBSCRIBE = 102;
    public static final int XMT_SYS_UPGRADE = 121;
    public static final int XMT_SYS_WATCHDOG = 998;
    public static final int XMT_VOIP_NOTIFY = 15;
    public static final int XMT_WEB_PUSH = 601;
    public static final int XMT_WIN_COMMENT = 325;
    public static final int XMT_WIN_GM_ADD = 330;
    public static final int XMT_WIN_GM_APPLY = 329;
    public static final int XMT_WIN_GM_REMOVE = 331;
    public static final int XMT_WIN_GM_UPDATE = 332;
    public static final int XMT_WIN_NOTICE = 323;
    public static final int XMT_WIN_POPUP_IMG = 302;
    public static final int XMT_WIN_POPUP_TODO = 303;
    public static final int XMT_WIN_POPUP_TXT = 301;
    public static final int XMT_WIN_PRAISE = 326;
    public static final int XMT_WIN_PUBNO = 324;
    public static final int XMT_WIN_REFRESH = 322;
    public static final int XMT_WIN_TODO = 327;
    public static final int XMT_WIN_TODO_UPDATE = 328;
    public static final int XMT_WIN_UPGRADE = 321;
    /**
     * Set once by getInstance and never reset. The class holds no other instance fields, so every
     * caller shares the same stateless object.
     */
    private static MessageManager instance;

    /**
     * Double-checked creation. The outer null test skips the lock once the instance exists. The
     * inner test, run while holding the class lock, stops a second thread that passed the outer
     * test at the same moment from building another instance.
     */
    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a wrapper with no backing message for a view-type code. Every chat and system case
     * passes null to the constructor, while the 9999 to 10014 cases use no-argument constructors.
     * Each call returns a new object, and no branch returns null. Example: viewType 28 gives an
     * XMT_SYS_G_HAPPY, and viewType 124 falls to the default and gives XMT_UNKNOW.
     */
    public BaseMessage getMessageByViewType(int viewType) {
        BaseMessage baseMessage;
        switch (viewType) {
        //chat
        case XMT_CHAT_EMPTY:
            baseMessage = new XMT_CHAT_EMPTY(null);
            break;
        case XMT_CHAT_NEW_MSG_NOTE:
            baseMessage = new XMT_CHAT_NEW_MSG_NOTE(null);
            break;
        case XMT_CHAT_TXT:
            baseMessage = new XMT_CHAT_TXT(null);
            break;
        case XMT_CHAT_IMG:
            baseMessage = new XMT_CHAT_IMG(null);
            break;
        case XMT_CHAT_VOICE:
            baseMessage = new XMT_CHAT_VOICE(null);
            break;
        case XMT_CHAT_VIDEO:
            baseMessage = new XMT_CHAT_VIDEO(null);
            break;
        case XMT_CHAT_CARD:
            baseMessage = new XMT_CHAT_CARD(null);
            break;
        case XMT_CHAT_FILE:
            baseMessage = new XMT_CHAT_FILE(null);
            break;
        case XMT_CHAT_LOCATION:
            baseMessage = new XMT_CHAT_LOCATION(null);
            break;
        case XMT_CHAT_EMOJI:
            baseMessage = new XMT_CHAT_EMOJI(null);
            break;
        case XMT_CHAT_ZROBOT:
            baseMessage = new XMT_CHAT_ZROBOT(null);
            break;
        case XMT_CHAT_REVOKE:
            baseMessage = new XMT_CHAT_REVOKE(null);
            break;
        case XMT_CHAT_FWD:
            baseMessage = new XMT_CHAT_FWD(null);
            break;
        case XMT_CHAT_HTML:
            baseMessage = new XMT_CHAT_HTML(null);
            break;
        case XMT_CHAT_DWARF_FILE:
            baseMessage = new XMT_CHAT_DWARF_FILE(null);
            break;
        case XMT_CHAT_RED_PACKAGE:
            baseMessage = new XMT_CHAT_RED_PACKAGE(null);
            break;
        case XMT_CHAT_RED_PACKAGE_FETCH:
            baseMessage = new XMT_CHAT_RED_PACKAGE_FETCH(null);
            break;
        case XMT_CHAT_CONF_INVITE:
            baseMessage = new XMT_CHAT_CONF_INVITE(null);
            break;
        case XMT_CHAT_MEMO:
            baseMessage = new XMT_CHAT_MEMO(null);
            break;
        case XMT_CHAT_THIRD_PLATFORM:
            baseMessage = new XMT_CHAT_THIRD_PLATFORM(null);
            break;
        // Same mapping as in getMessageByTP: code 28 produces the XMT_SYS_G_HAPPY class, not a
        // chat-named class.
        case XMT_CHAT_HAPPY:
            baseMessage = new XMT_SYS_G_HAPPY(null);
            break;
        case XMT_CHAT_REAL_LOCATION:
            baseMessage = new XMT_CHAT_REAL_LOCATION(null);
            break;
        case XMT_CHAT_MERGE:
            baseMessage = new XMT_CHAT_MERGE(null);
            break;
        case XMT_CHAT_CLOUD_DISK_FILE:
            baseMessage = new XMT_CHAT_CLOUD_DISK_FILE(null);
            break;
        case XMT_CHAT_CLOUD_DISK_FILE_ADD:
            baseMessage = new XMT_CHAT_CLOUD_DISK_FILE_ADD(null);
            break;
        case XMT_CHAT_CLOUD_DISK_FILE_TRANSFER:
            baseMessage = new XMT_CHAT_CLOUD_DISK_FILE_TRANSFER(null);
            break;
        case XMT_CHAT_PUBNO_ARTICLE:
            baseMessage = new XMT_CHAT_PUBNO_ARTICLE(null);
            break;
        //system
        case XMT_MSG_RECEIVE:
            baseMessage = new XMT_MSG_RECEIVE(null);
            break;
        case XMT_MSG_READ:
            baseMessage = new XMT_MSG_READ(null);
            break;
        case XMT_SYS_CLEANREAD:
            baseMessage = new XMT_SYS_CLEANREAD(null);
            break;
        case XMT_VOIP_NOTIFY:
            baseMessage = new XMT_VOIP_NOTIFY(null);
            break;
        // XMT_CHAT_VOIP is 17, a chat-range code, even though it is listed among the system cases.
        // Its position in the switch has no effect on matching.
        case XMT_CHAT_VOIP:
            baseMessage = new XMT_CHAT_VOIP(null);
            break;
        case XMT_SYS_PRAISE:
            baseMessage = new XMT_SYS_PRAISE(null);
            break;
        case XMT_SYS_PUBNO_RECOMMEND:
            baseMessage = new XMT_SYS_PUBNO_RECOMMEND(null);
            break;
        case XMT_SYS_G_SIG_ARTICLE:
            baseMessage = new XMT_SYS_G_SIG_ARTICLE(null);
            break;
        case XMT_SYS_G_SIG_RECOMMEND:
            baseMessage = new XMT_SYS_G_SIG_RECOMMEND(null);
            break;
        case XMT_SYS_G_ENENT:
            baseMessage = new XMT_SYS_G_ENENT(null);
            break;
        case XMT_SYS_G_ENENT_JOIN:
            baseMessage = new XMT_SYS_G_ENENT_JOIN(null);
            break;
        case XMT_SYS_MY_DEVICE:
            baseMessage = new XMT_SYS_MY_DEVICE(null);
            break;
        case XMT_SYS_COMMENT:
            baseMessage = new XMT_SYS_COMMENT(null);
            break;
        case XMT_SYS_GM_ADD:
            baseMessage = new XMT_SYS_GM_ADD(null);
            break;
        case XMT_SYS_GM_REMOVE:
            baseMessage = new XMT_SYS_GM_REMOVE(null);
            break;
        case XMT_SYS_GM_UPDATE:
            baseMessage = new XMT_SYS_GM_UPDATE(null);
            break;
        case XMT_SYNC_ONGUARD:
            baseMessage = new XMT_SYNC_ONGUARD(null);
            break;
        case XMT_SYNC_LOGOUT:
            baseMessage = new XMT_SYNC_LOGOUT(null);
            break;
        case XMT_SYNC_GROUP:
            baseMessage = new XMT_SYNC_GROUP(null);
            break;
        case XMT_SYNC_GROUPMEMBER:
            baseMessage = new XMT_SYNC_GROUPMEMBER(null);
            break;
        case XMT_SYNC_GROUPSETING:
            baseMessage = new XMT_SYNC_GROUPSETING(null);
            break;
        case XMT_SYS_TODO:
            baseMessage = new XMT_SYS_TODO(null);
            break;
        case XMT_SYS_TODO_UPDATE:
            baseMessage = new XMT_SYS_TODO_UPDATE(null);
            break;
        case XMT_SYNC_GROUP_MYSELF_EXIT:
            baseMessage = new XMT_SYNC_GROUP_MYSELF_EXIT(null);
            break;
        case XMT_SYNC_STANZA_VTOP:
            baseMessage = new XMT_SYNC_STANZA_VTOP(null);
            break;
        case XMT_SYNC_TRANSFER_SCREEN_START:
            baseMessage = new XMT_SYNC_TRANSFER_SCREEN_START(null);
            break;
        case XMT_SYNC_TRANSFER_SCREEN_END:
            baseMessage = new XMT_SYNC_TRANSFER_SCREEN_END(null);
            break;
        case XMT_SYNC_TRANSFER_SCREEN_STATUS:
            baseMessage = new XMT_SYNC_TRANSFER_SCREEN_STATUS(null);
            break;
        case XMT_SYNC_USER:
            baseMessage = new XMT_SYNC_USER(null);
            break;
        case XMT_SYS_GET_OFFLINE_TOPIC:
            baseMessage = new XMT_SYS_GET_OFFLINE_TOPIC(null);
            break;
        case XMT_SYS_GET_SINGLE_TOPIC_UNRECEIVE_OFFLINE:
            baseMessage = new XMT_SYS_GET_SINGLE_TOPIC_UNRECEIVE_OFFLINE(null);
            break;
        case XMT_SYS_GET_SINGLE_TOPIC_UNREAD_OFFLINE:
            baseMessage = new XMT_SYS_GET_SINGLE_TOPIC_UNREAD_OFFLINE(null);
            break;
        case XMT_SYNC_STATUS:
            baseMessage = new XMT_SYNC_STATUS(null);
            break;
        case XMT_SYNC_PUBNO_STATUS:
            baseMessage = new XMT_SYNC_PUBNO_STATUS(null);
            break;
        case XMT_LOGIN_AUTH:
            baseMessage = new XMT_LOGIN_AUTH(null);
            break;
        case XMT_SYNC_REMINDER:
            baseMessage = new XMT_SYNC_REMINDER(null);
            break;
        case XMT_SYNC_VIEW_PHONE:
            baseMessage = new XMT_SYNC_VIEW_PHONE(null);
            break;
        case XMT_SYNC_ACCEPTED_VIEW_PHONE:
            baseMessage = new XMT_SYNC_ACCEPTED_VIEW_PHONE(null);
            break;
        case XMT_SYNC_CLIENT_LOGIN_AUTH:
            baseMessage = new XMT_SYNC_CLIENT_LOGIN_AUTH(null);
            break;
        case XMT_SYNC_CLIENT_STATE_CHANGE:
            baseMessage = new XMT_SYNC_CLIENT_STATE_CHANGE(null);
            break;
        case XMT_SYNC_EMOJI_CHANGE:
            baseMessage = new XMT_SYNC_EMOJI_CHANGE(null);
            break;
        case XMT_SYNC_FAVOR_EMOJI_CHANGE:
            baseMessage = new XMT_SYNC_FAVOR_EMOJI_CHANGE(null);
            break;
        case XMT_SYNC_INPUT_STATUS:
            baseMessage = new XMT_SYNC_INPUT_STATUS(null);
            break;
        case XMT_SYNC_NEW_VOIP_NOTIFY:
            baseMessage = new XMT_SYNC_NEW_VOIP_NOTIFY(null);
            break;
        case XMT_SYNC_CONF_STATE:
            baseMessage = new XMT_SYNC_CONF_STATE(null);
            break;
        case XMT_SYNC_CONF_MEMBER:
            baseMessage = new XMT_SYNC_CONF_MEMBER(null);
            break;

        //文本
        case 9999:
            baseMessage = new XMT_SYS_PUBNO_TXT();
            break;
        //图文
        case 10000:
            baseMessage = new XMT_SYS_PUBNO_MIMG();
            break;
        //网页链接
        case 10002:
            baseMessage = new XMT_SYS_PUBNO_MSG_LINK();
            break;
        //签到
        case 10003:
            baseMessage = new XMT_SYS_PUBNO_MSG_SIGNIN();
            break;
        //签退
        case 10004:
            baseMessage = new XMT_SYS_PUBNO_MSG_SIGNOUT();
            break;
        //活动
        case 10005:
            baseMessage = new XMT_SYS_PUBNO_MSG_ACTIVITY();
            break;
        //公告
        case 10006:
            baseMessage = new XMT_SYS_PUBNO_NOTIFY();
            break;
        //HTML
        case 10007:
            baseMessage = new XMT_SYS_PUBNO_MSG_HTML();
            break;
        //纯图片
        case 10008:
            baseMessage = new XMT_SYS_PUBNO_IMG();
            break;
        //纯图片
        case 10014:
            baseMessage = new XMT_SYS_PUBNO_ONLY_IMG();
            break;
        // Any code not listed, for example 401, 999 or 10001, gets a fresh XMT_UNKNOW with a null
        // message, so callers always receive an object.
        default:
            //未确定的message
            baseMessage = new XMT_UNKNOW(null);
            break;
        }
        return baseMessage;
    }
    /**
     * Strict bounds, so the accepted range is 1 through 98. Examples: tp 1 (text) gives true, tp
     * 31 gives true, tp 0 gives false, tp -1 (empty) gives false, and tp 99 (receive receipt)
     * gives false.
     */
    public static boolean isMessageCanDisplay(int tp) {
        return (tp > 0) && (tp < 99);
    }

    /**
     * Wraps a stored Message in the class chosen by its tp. message must not be null, because
     * getTp() is called on it straight away. Every branch except 124 constructs a new wrapper
     * around the same Message object. Example: tp 5 gives new XMT_CHAT_FILE(message), and tp 10000
     * gives XMT_UNKNOW, because the view-type codes are not handled here.
     */
    public BaseMessage getMessageByTP(Message message) {
        BaseMessage baseMessage;
        switch(message.getTp()) {
            case XMT_CHAT_TXT:
                baseMessage = new XMT_CHAT_TXT(message);
                break;

            case XMT_CHAT_IMG:
                baseMessage = new XMT_CHAT_IMG(message);
                break;

            case XMT_CHAT_VOICE:
                baseMessage = new XMT_CHAT_VOICE(message);
                break;

            case XMT_CHAT_VIDEO:
                baseMessage = new XMT_CHAT_VIDEO(message);
                break;

            case XMT_CHAT_EMOJI:
                baseMessage = new XMT_CHAT_EMOJI(message);
                break;

            case XMT_CHAT_LOCATION:
                baseMessage = new XMT_CHAT_LOCATION(message);
                break;

            case XMT_CHAT_REAL_LOCATION:
                baseMessage = new XMT_CHAT_REAL_LOCATION(message);
                break;

            case XMT_CHAT_FILE:
                baseMessage = new XMT_CHAT_FILE(message);
                break;
            case XMT_CHAT_CLOUD_DISK_FILE:
                baseMessage = new XMT_CHAT_CLOUD_DISK_FILE(message);
                break;
            case XMT_CHAT_CLOUD_DISK_FILE_ADD:
                baseMessage = new XMT_CHAT_CLOUD_DISK_FILE_ADD(message);
                break;
            case XMT_CHAT_CLOUD_DISK_FILE_TRANSFER:
                baseMessage = new XMT_CHAT_CLOUD_DISK_FILE_TRANSFER(message);
                break;

            case XMT_CHAT_CARD:
                baseMessage = new XMT_CHAT_CARD(message);
                break;

            case XMT_CHAT_ZROBOT:
                baseMessage = new XMT_CHAT_ZROBOT(message);
                break;

            case XMT_CHAT_DWARF_FILE:
                baseMessage = new XMT_CHAT_DWARF_FILE(message);
                break;

            case XMT_CHAT_HTML:
                baseMessage = new XMT_CHAT_HTML(message);
                break;

            // Negative tp values -1 and -2 still map to their own wrappers here, so a stored row
            // carrying them is not treated as unknown.
            case XMT_CHAT_NEW_MSG_NOTE:
                baseMessage = new XMT_CHAT_NEW_MSG_NOTE(message);
                break;

            case XMT_CHAT_EMPTY:
                baseMessage = new XMT_CHAT_EMPTY(message);
                break;

            case XMT_CHAT_REVOKE:
                baseMessage = new XMT_CHAT_REVOKE(message);
                break;

            // Code 17 is placed between the chat cases here but among the system cases in
            // getMessageByViewType; both map it to XMT_CHAT_VOIP.
            case XMT_CHAT_VOIP:
                baseMessage = new XMT_CHAT_VOIP(message);
                break;

            case XMT_CHAT_FWD:
                baseMessage = new XMT_CHAT_FWD(message);
                break;

            case XMT_CHAT_RED_PACKAGE:
                baseMessage = new XMT_CHAT_RED_PACKAGE(message);
                break;

            case XMT_CHAT_RED_PACKAGE_FETCH:
                baseMessage = new XMT_CHAT_RED_PACKAGE_FETCH(message);
                break;
            case XMT_CHAT_CONF_INVITE:
                baseMessage = new XMT_CHAT_CONF_INVITE(message);
                break;
            case XMT_CHAT_MEMO:
                baseMessage = new XMT_CHAT_MEMO(message);
                break;
            case XMT_CHAT_THIRD_PLATFORM:
                baseMessage = new XMT_CHAT_THIRD_PLATFORM(message);
                break;
            // Code 28 wraps the message in XMT_SYS_G_HAPPY, matching getMessageByViewType.
            case XMT_CHAT_HAPPY:
                baseMessage = new XMT_SYS_G_HAPPY(message);
                break;
            case XMT_CHAT_MERGE:
                baseMessage = new XMT_CHAT_MERGE(message);
                break;
            case XMT_CHAT_PUBNO_ARTICLE:
                baseMessage = new XMT_CHAT_PUBNO_ARTICLE(message);
                break;
                //===================system==============

            case XMT_MSG_RECEIVE:
                baseMessage = new XMT_MSG_RECEIVE(message);
                break;

            case XMT_MSG_READ:
                baseMessage = new XMT_MSG_READ(message);
                break;

            case XMT_SYS_CLEANREAD:
                baseMessage = new XMT_SYS_CLEANREAD(message);
                break;

            case XMT_VOIP_NOTIFY:
                baseMessage = new XMT_VOIP_NOTIFY(message);
                break;

            case XMT_SYS_PRAISE:
                baseMessage = new XMT_SYS_PRAISE(message);
                break;

            case XMT_SYS_PUBNO_RECOMMEND:
                baseMessage = new XMT_SYS_PUBNO_RECOMMEND(message);
                break;

            case XMT_SYS_G_SIG_ARTICLE:
                baseMessage = new XMT_SYS_G_SIG_ARTICLE(message);
                break;

            case XMT_SYS_G_SIG_RECOMMEND:
                baseMessage = new XMT_SYS_G_SIG_RECOMMEND(message);
                break;

            case XMT_SYS_G_ENENT:
                baseMessage = new XMT_SYS_G_ENENT(message);
                break;

            case XMT_SYS_G_ENENT_JOIN:
                baseMessage = new XMT_SYS_G_ENENT_JOIN(message);
                break;

            case XMT_SYS_MY_DEVICE:
                baseMessage = new XMT_SYS_MY_DEVICE(message);
                break;

            case XMT_SYS_COMMENT:
                baseMessage = new XMT_SYS_COMMENT(message);
                break;

            case XMT_SYS_GM_ADD:
                baseMessage = new XMT_SYS_GM_ADD(message);
                break;

            case XMT_SYS_GM_REMOVE:
                baseMessage = new XMT_SYS_GM_REMOVE(message);
                break;

            case XMT_SYS_GM_UPDATE:
                baseMessage = new XMT_SYS_GM_UPDATE(message);
                break;

            case XMT_SYNC_ONGUARD:
                baseMessage = new XMT_SYNC_ONGUARD(message);
                break;

            case XMT_SYNC_LOGOUT:
                baseMessage = new XMT_SYNC_LOGOUT(message);
                break;

            case XMT_SYNC_GROUP:
                baseMessage = new XMT_SYNC_GROUP(message);
                break;

            case XMT_SYNC_GROUPMEMBER:
                baseMessage = new XMT_SYNC_GROUPMEMBER(message);
                break;

            case XMT_SYNC_GROUPSETING:
                baseMessage = new XMT_SYNC_GROUPSETING(message);
                break;
            case XMT_SYS_TODO:
                baseMessage = new XMT_SYS_TODO(message);
                break;
            case XMT_SYS_TODO_UPDATE:
                baseMessage = new XMT_SYS_TODO_UPDATE(message);
                break;
            case XMT_SYNC_GROUP_MYSELF_EXIT:
                baseMessage = new XMT_SYNC_GROUP_MYSELF_EXIT(message);
                break;

            case XMT_SYNC_STANZA_VTOP:
                baseMessage = new XMT_SYNC_STANZA_VTOP(message);
                break;

            case XMT_SYNC_TRANSFER_SCREEN_START:
                baseMessage = new XMT_SYNC_TRANSFER_SCREEN_START(message);
                break;

            case XMT_SYNC_TRANSFER_SCREEN_END:
                baseMessage = new XMT_SYNC_TRANSFER_SCREEN_END(message);
                break;

            case XMT_SYNC_TRANSFER_SCREEN_STATUS:
                baseMessage = new XMT_SYNC_TRANSFER_SCREEN_STATUS(message);
                break;

            case XMT_SYNC_USER:
                baseMessage = new XMT_SYNC_USER(message);
                break;

            case XMT_SYS_GET_OFFLINE_TOPIC:
                baseMessage = new XMT_SYS_GET_OFFLINE_TOPIC(message);
                break;

            case XMT_SYS_GET_SINGLE_TOPIC_UNRECEIVE_OFFLINE:
                baseMessage = new XMT_SYS_GET_SINGLE_TOPIC_UNRECEIVE_OFFLINE(message);
                break;

            case XMT_SYS_GET_SINGLE_TOPIC_UNREAD_OFFLINE:
                baseMessage = new XMT_SYS_GET_SINGLE_TOPIC_UNREAD_OFFLINE(message);
                break;
            case XMT_SYNC_STATUS:
                baseMessage = new XMT_SYNC_STATUS(message);
                break;

            case XMT_SYNC_PUBNO_STATUS:
                baseMessage = new XMT_SYNC_PUBNO_STATUS(message);
                break;

            case XMT_LOGIN_AUTH:
                baseMessage = new XMT_LOGIN_AUTH(message);
                break;

            case XMT_SYNC_REMINDER:
                baseMessage = new XMT_SYNC_REMINDER(message);
                break;

            case XMT_SYNC_VIEW_PHONE:
                baseMessage = new XMT_SYNC_VIEW_PHONE(message);
                break;

            case XMT_SYNC_ACCEPTED_VIEW_PHONE:
                baseMessage = new XMT_SYNC_ACCEPTED_VIEW_PHONE(message);
                break;

            case XMT_SYNC_CLIENT_LOGIN_AUTH:
                baseMessage = new XMT_SYNC_CLIENT_LOGIN_AUTH(message);
                break;

            case XMT_SYNC_CLIENT_STATE_CHANGE:
                baseMessage = new XMT_SYNC_CLIENT_STATE_CHANGE(message);
                break;

            case XMT_SYNC_EMOJI_CHANGE:
                baseMessage = new XMT_SYNC_EMOJI_CHANGE(message);
                break;
            case XMT_SYNC_FAVOR_EMOJI_CHANGE:
                baseMessage = new XMT_SYNC_FAVOR_EMOJI_CHANGE(message);
                break;
            case XMT_SYNC_INPUT_STATUS:
                baseMessage = new XMT_SYNC_INPUT_STATUS(message);
                break;

            case XMT_SYNC_NEW_VOIP_NOTIFY:
                baseMessage = new XMT_SYNC_NEW_VOIP_NOTIFY(message);
                break;

            case XMT_SYNC_CONF_STATE:
                baseMessage = new XMT_SYNC_CONF_STATE(message);
                break;
            case XMT_SYNC_CONF_MEMBER:
                baseMessage = new XMT_SYNC_CONF_MEMBER(message);
                break;

            // Unlike every other branch, the class and nullness of the result for tp 124 depend on
            // XMT_SYS_PUBNO.getMessage and not on a constructor in this file.
            case XMT_SYS_PUBNO_2:
                baseMessage = XMT_SYS_PUBNO.getMessage(message);
                break;

            // Covers every code not handled above, including the 3xx, 4xx, 5xx, 601, 99x and 9999+
            // values, so a new or unexpected tp is still wrapped and stored, never dropped.
            default:
                baseMessage = new XMT_UNKNOW(message);
                break;
        }
        return baseMessage;
    }

    /**
     * 为消息填充发送人的 real path
     * @param messageList 将要填充该字段的msglist
     */
    public void fillMessageList(List<Message> messageList) {
        // A null or empty list returns at once, without touching the database or the map.
        if (null == messageList || messageList.size() == 0) {
            return;
        }
        //从缓存中获取真实path，避免不必要的数据库查询
        Map<String, String> uidToRealPathMap = new HashMap<>();
        // Each message in the list is changed in place. Example: senders A, B, A cost two user
        // lookups; the third message reuses the path cached for A.
        for (Message message : messageList) {
            String fromUid = message.getFr();
            // containsKey is used instead of a null test on get, so a sender with no User record,
            // whose cached path is null, is still looked up only once per call. A null sender id
            // also works as a HashMap key.
            if (uidToRealPathMap.containsKey(fromUid)) {
                message.setFrRealPath(uidToRealPathMap.get(fromUid));
                continue;
            }
            // The map lives only for this call, so paths are not shared between calls. Each call
            // starts with an empty map and queries every distinct sender again.
            User user = User.getSingleUserByUid(fromUid);
            // When no user is found, the message gets a null real path instead of an error, and
            // that null is cached for later messages from the same sender.
            String realPath = user == null ? null : user.getRealPath();
            message.setFrRealPath(realPath);
            uidToRealPathMap.put(fromUid, realPath);
        }
        uidToRealPathMap.clear();
    }

    public static final String NEW_MESSAGE_RECEIVED = "xiaop.message.received";

    /**
     * 消息统一入库
     * @param message 消息
     */
    public Observable<Long> insertMessage(Message message) {
        // Nothing runs until the Observable is subscribed. The whole sequence runs on the
        // subscribing thread unless the caller adds a scheduler, and each new subscription repeats
        // the write and the topic updates. LATEST backpressure keeps only the newest undelivered
        // value. Here that value is the single id emitted.
        return Observable.fromEmitter(new Action1<Emitter<Long>>() {
            @Override
            public void call(Emitter<Long> emitter) {
                // The wrapper is built only to compute the search text. It must come before the
                // database write so that the saved row already carries that text.
                BaseMessage baseMessage = getMessageByTP(message);
                if (baseMessage != null) {
                    message.setSearchContent(baseMessage.getSearchContent());
                }

                //数据库
                long newID = MessageDBOperator.addOrUpdateMsg(message);
                // The id is emitted before the topic cache and topic are refreshed. A subscriber's
                // onNext, running synchronously here, can therefore still see the previous latest
                // message in TopicCache.
                emitter.onNext(newID);
                //latest msg 消息缓存
                Topic topic = Topic.getSingleTopicBySid(message.getSid());
                TopicCache.getInstance().updateLatestMsg(topic, message);
                //会话更新
                TopicUtils.checkTopicMsg(message.getSid());
                // Completion is signalled only after the write, the cache update and the topic
                // check have all run, so onCompleted marks the end of the whole insert sequence.
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.LATEST);
    }
}
