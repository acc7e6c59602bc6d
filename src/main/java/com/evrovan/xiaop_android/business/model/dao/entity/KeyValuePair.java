/*
 * Stores app settings as string key/value rows in ObjectBox and gives typed access to them. The
 * constants are the keys, and getPreferByKey finds a row by its unique key. The getPrefer* methods
 * parse a row's text into int, long, float, boolean or String, with a default supplied by the
 * caller. setPreferValue turns any value into text and saves it through addOrUpdatePair, reusing
 * the existing row for that key. Every store call goes through StoreManager's BoxStore and reports
 * exceptions to SogouPlus.onException rather than throwing, returning null, an empty list, -1 or
 * the default instead.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import android.text.TextUtils;

import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Booleans;
import com.evrovan.util.basic.Floats;
import com.evrovan.util.basic.Ints;
import com.evrovan.util.basic.Longs;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;

import io.objectbox.Box;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Unique;
import io.objectbox.query.Query;

import java.util.LinkedList;
import java.util.List;

@Entity
public class KeyValuePair {
    /****** 消息相关 ******/
    // 是否开启语音转文字功能
    public static final String KEY_MSG_VOICE_TEXT_USE = "msgVoiceTextUse";

    // 是否播放语音转文字使用指南动画
    public static final String KEY_MSG_VOICE_TEXT_GUIDE = "msgVoiceTextGuide";

    // 是否播放语音转文字说明动画
    public static final String KEY_MSG_VOICE_TEXT_NOTE = "msgVoiceTextNote";

    //消息提示音开关
    public static final String KEY_MSG_SOUND_SWITCH = "msgSoundSwitch";
    //消息震动开关
    public static final String KEY_MSG_VIBRATION_SWITCH = "msgVibrationSwitch";
    // 消息补拉已有消息的开始位置，为当前最小消息的ID
    public static final String KEY_MIN_MESSAGE_SERVER_ID = "minMessageServerID";

    /*** magic voice ***/
    public static final String KEY_MAGIC_VOICE_TOKEN = "magicVoiceToken";
    /**
     * Like the other constants, this text is what lands in the key column; changing a string
     * leaves rows saved under the old text unreachable by the new key.
     */
    public static final String KEY_MAGIC_VOICE_TOKEN_EXP_TIME = "magicVoiceTokenExpireTime";
    public static final String KEY_MAGIC_VOICE_PUBLISH = "magicVoicePublishFlag";
    public static final String KEY_MAGIC_VOICE_COMMENT = "magicVoiceCommentFlag";

    /****** 系统相关 ******/
    // 下一个消息ID
    public static final String KEY_NEXT_MESSAGE_ID = "keyNextMsgID";
    // 应用数据版本号
    public static final String KEY_APP_DATA_VERSION = "appDataVersion";
    // 是否消息自动清理
    public static final String KEY_MSG_AUTO_CLEAN = "msgAutoClean";

    /****** ffs相关 *****/
    public static final String KEY_FFS_REGISTER_FAIL_MSG = "ffsRegisterFailMsg";

    /****** 语音输入搜表情 ******/
    public static final String KEY_INPUT_EMOJI_SEARCH = "inputEmojiSearch";
    /****** 缓存会议室楼层列表 ******/
    public static final String KEY_MEETING_ROOM_BUILDING = "meetingRoomBuilding";

    public static final String KEY_SHARE_LOCATION_SID = "shareLocationSID";

    //快乐分享
    public static final String KEY_HAPPY_PUBLISH= "keyHappyPublish";
    public static final String KEY_HAPPY_PUBLISH_AUTH_NOTE= "keyHappyAuthNote";
    public static final String KEY_FIXED_TOPIC_LIST= "fixedTopicList";

    /**
     * 模块和地址json
     */
    public static final String KEY_MODULE_INFO_LIST = "moduleInfoList";
    public static final String KEY_MODULE_RED_INFO_LIST = "moduleRedInfoList";
    /**
     * 0 on a new pair; put assigns the id and KeyValuePairCursor writes it back here.
     */
    @Id
    public long id;

    /**
     * Unique, so one row per key; setPreferValue looks up the existing row first so it updates
     * that row rather than adding a second one that the constraint would reject.
     */
    @Index
    @Unique
    private String key;
    /**
     * Always held as text; the typed getters parse it on read.
     */
    private String value;

    /**
     * Returns every stored pair, or an empty list if the query throws.
     */
    public static List<KeyValuePair> getAllPrefers() {
        List<KeyValuePair> entities;
        try {
            Box<KeyValuePair> messageBox = StoreManager.getBoxStore().boxFor(KeyValuePair.class);
            Query<KeyValuePair> queryBuilder = messageBox.query().build();
            entities = queryBuilder.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            entities = new LinkedList<>();
        }
        return entities;
    }

    /**
     * find(0, 1) reads at most the first match; returns null when nothing matches or the query
     * throws.
     */
    public static KeyValuePair getPreferByID(long id) {
        KeyValuePair entity = null;
        try {
            Box<KeyValuePair> messageBox = StoreManager.getBoxStore().boxFor(KeyValuePair.class);
            Query<KeyValuePair> queryBuilder = messageBox.query().equal(KeyValuePair_.id, id).build();
            List<KeyValuePair> entities = queryBuilder.find(0, 1);
            if (entities.size() > 0) {
                entity = entities.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return entity;
    }

    /**
     * Since key is unique, at most one row can match; null means the key is absent or the lookup
     * failed.
     */
    public static KeyValuePair getPreferByKey(String key) {
        KeyValuePair entity = null;
        try {
            Box<KeyValuePair> messageBox = StoreManager.getBoxStore().boxFor(KeyValuePair.class);
            Query<KeyValuePair> queryBuilder = messageBox.query().equal(KeyValuePair_.key, key).build();
            List<KeyValuePair> entities = queryBuilder.find(0, 1);
            if (entities.size() > 0) {
                entity = entities.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return entity;
    }

    /**
     * With no row for the key, the default is returned directly; otherwise the stored text is
     * parsed in base 10, with the default also handed to the parser.
     */
    public static int getPreferInt(String key, int defVal) {
        KeyValuePair entity = getPreferByKey(key);
        if (entity != null) return Ints.parseInt(entity.value, 10, defVal);
        return defVal;
    }

    public static long getPreferLong(String key, long defVal) {
        KeyValuePair entity = getPreferByKey(key);
        if (entity != null) return Longs.parseLong(entity.value, 10, defVal);
        return defVal;
    }

    public static float getPreferFloat(String key, float defVal) {
        KeyValuePair entity = getPreferByKey(key);
        if (entity != null) return Floats.parseFloat(entity.value, defVal);
        return defVal;
    }

    public static boolean getPreferBoolean(String key, boolean defVal) {
        KeyValuePair entity = getPreferByKey(key);
        if (entity != null) return Booleans.parseBoolean(entity.value, defVal);
        return defVal;
    }

    /**
     * Unlike the typed getters, returns the stored text unparsed, which can be null even when the
     * row exists.
     */
    public static String getPreferString(String key, String defVal) {
        KeyValuePair entity = getPreferByKey(key);
        if (entity != null) return entity.value;
        return defVal;
    }

    /**
     * Returns false for a null or empty key without touching the store. Example:
     * setPreferValue(KEY_MSG_SOUND_SWITCH, true) finds or creates the row for msgSoundSwitch and
     * stores the text true. It returns true unless the put reported -1. A null value is stored as
     * null.
     */
    public static <T> boolean setPreferValue(String key, T value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        KeyValuePair entity = getPreferByKey(key);
        if (entity == null) {
            entity = new KeyValuePair(key, null);
        }
        // String.valueOf gives the text form that a getter later parses, so 3.5f is stored as 3.5.
        entity.setValue(value == null ? null : String.valueOf(value));

        long id = addOrUpdatePair(entity);
        return id != -1;
    }

    /**
     * Inserts when the entity's id is 0 and updates the row with that id otherwise; returns the
     * id, or -1 if put throws.
     */
    public static long addOrUpdatePair(KeyValuePair entity) {
        long pairID = -1;
        try {
            Box<KeyValuePair> pairBox = StoreManager.getBoxStore().boxFor(KeyValuePair.class);
            pairID = pairBox.put(entity);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return pairID;
    }

    /**
     * Returns the number of rows removed, 0 when nothing matched, or -1 if the removal throws.
     */
    public static long removePreferValue(long id) {
        long pairID = -1;
        try {
            Box<KeyValuePair> pairBox = StoreManager.getBoxStore().boxFor(KeyValuePair.class);
            pairID = pairBox.query().equal(KeyValuePair_.id, id).build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return pairID;
    }

    /**
     * Same as the id variant but matches the key; with a unique key the count is 0 or 1.
     */
    public static long removePreferValue(String key) {
        long pairID = -1;
        try {
            Box<KeyValuePair> pairBox = StoreManager.getBoxStore().boxFor(KeyValuePair.class);
            pairID = pairBox.query().equal(KeyValuePair_.key, key).build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return pairID;
    }

    public KeyValuePair() {
    }

    /**
     * Leaves id at 0, so the first put inserts a new row.
     */
    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
