// Written in the shape of objectbox-processor 2.x output, from the Entity_ and Cursor classes
// in this package (the generator's output for the model was not in the tree).
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * Starting point for working with your ObjectBox. All boxes are set up for your objects here.
 * <p>
 * First steps (Android): get a builder using {@link #builder()}, call {@link BoxStoreBuilder#androidContext(Object)},
 * and {@link BoxStoreBuilder#build()} to get a {@link BoxStore} to work with.
 */
public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(AdImg_.__INSTANCE);
        builder.entity(AdInfo_.__INSTANCE);
        builder.entity(Buddy_.__INSTANCE);
        builder.entity(BuddyInGroup_.__INSTANCE);
        builder.entity(CallLog_.__INSTANCE);
        builder.entity(Emoji_.__INSTANCE);
        builder.entity(FavorEmoji_.__INSTANCE);
        builder.entity(FileDownloadRecord_.__INSTANCE);
        builder.entity(FileUploadRecord_.__INSTANCE);
        builder.entity(FtsActionRecord_.__INSTANCE);
        builder.entity(HangupLog_.__INSTANCE);
        builder.entity(KeyValuePair_.__INSTANCE);
        builder.entity(Message_.__INSTANCE);
        builder.entity(MessagePartList_.__INSTANCE);
        builder.entity(MultiMessage_.__INSTANCE);
        builder.entity(PhoneConfig_.__INSTANCE);
        builder.entity(ServiceNoAssistMessage_.__INSTANCE);
        builder.entity(ServiceNoMenu_.__INSTANCE);
        builder.entity(ServiceNoMessage_.__INSTANCE);
        builder.entity(SingleMessage_.__INSTANCE);
        builder.entity(SmartDevice_.__INSTANCE);
        builder.entity(Topic_.__INSTANCE);
        builder.entity(TopicDetail_.__INSTANCE);
        builder.entity(User_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(27, 7000000000027000000L);
        modelBuilder.lastIndexId(55, 7000000000000020055L);
        modelBuilder.lastRelationId(0, 0L);

        EntityBuilder entityBuilder;

        entityBuilder = modelBuilder.entity("BuddyInGroup");
        entityBuilder.id(1, 7000000000001000000L).lastPropertyId(8, 7000000000001010008L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000001010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("sid", PropertyType.String).id(2, 7000000000001010002L)
            .flags(PropertyFlags.INDEX_HASH).indexId(1, 7000000000000020001L);
        entityBuilder.property("userId", PropertyType.String).id(4, 7000000000001010004L)
            .flags(PropertyFlags.INDEX_HASH).indexId(2, 7000000000000020002L);
        entityBuilder.property("name", PropertyType.String).id(5, 7000000000001010005L);
        entityBuilder.property("pinyin", PropertyType.String).id(6, 7000000000001010006L);
        entityBuilder.property("isOwner", PropertyType.Int).id(7, 7000000000001010007L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("buddyId", PropertyType.Long).id(8, 7000000000001010008L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("Message");
        entityBuilder.id(2, 7000000000002000000L).lastPropertyId(30, 7000000000002010030L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000002010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("serverId", PropertyType.Long).id(2, 7000000000002010002L)
            .flags(PropertyFlags.NOT_NULL | PropertyFlags.INDEXED).indexId(3, 7000000000000020003L);
        entityBuilder.property("fr", PropertyType.String).id(3, 7000000000002010003L)
            .flags(PropertyFlags.INDEX_HASH).indexId(4, 7000000000000020004L);
        entityBuilder.property("tp", PropertyType.Int).id(4, 7000000000002010004L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("s", PropertyType.Int).id(5, 7000000000002010005L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("m", PropertyType.String).id(6, 7000000000002010006L);
        entityBuilder.property("fn", PropertyType.String).id(7, 7000000000002010007L);
        entityBuilder.property("nn", PropertyType.String).id(21, 7000000000002010021L);
        entityBuilder.property("ts", PropertyType.Long).id(8, 7000000000002010008L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("oz", PropertyType.String).id(9, 7000000000002010009L);
        entityBuilder.property("at", PropertyType.String).id(10, 7000000000002010010L);
        entityBuilder.property("sid", PropertyType.String).id(11, 7000000000002010011L)
            .flags(PropertyFlags.INDEX_HASH).indexId(5, 7000000000000020005L);
        entityBuilder.property("to", PropertyType.String).id(16, 7000000000002010016L)
            .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("msgCode", PropertyType.String).id(15, 7000000000002010015L);
        entityBuilder.property("searchContent", PropertyType.String).id(18, 7000000000002010018L);
        entityBuilder.property("translateTxt", PropertyType.String).id(29, 7000000000002010029L);
        entityBuilder.property("isRead", PropertyType.Bool).id(14, 7000000000002010014L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isNotPlayed", PropertyType.Bool).id(20, 7000000000002010020L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isSendFailed", PropertyType.Bool).id(12, 7000000000002010012L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isAcked", PropertyType.Bool).id(13, 7000000000002010013L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isMqttSend", PropertyType.Bool).id(28, 7000000000002010028L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("extOz", PropertyType.String).id(30, 7000000000002010030L);
        entityBuilder.property("progress", PropertyType.Int).id(26, 7000000000002010026L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("lastModifyTs", PropertyType.Long).id(27, 7000000000002010027L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("User");
        entityBuilder.id(3, 7000000000003000000L).lastPropertyId(29, 7000000000003010029L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("_id", PropertyType.Long).id(1, 7000000000003010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("uid", PropertyType.String).id(2, 7000000000003010002L)
            .flags(PropertyFlags.UNIQUE | PropertyFlags.INDEX_HASH).indexId(6, 7000000000000020006L);
        entityBuilder.property("uno", PropertyType.String).id(3, 7000000000003010003L);
        entityBuilder.property("sex", PropertyType.String).id(4, 7000000000003010004L);
        entityBuilder.property("realName", PropertyType.String).id(5, 7000000000003010005L);
        entityBuilder.property("realPath", PropertyType.String).id(6, 7000000000003010006L);
        entityBuilder.property("descs", PropertyType.String).id(7, 7000000000003010007L);
        entityBuilder.property("deptId", PropertyType.String).id(8, 7000000000003010008L);
        entityBuilder.property("deptIds", PropertyType.String).id(9, 7000000000003010009L);
        entityBuilder.property("deptPath", PropertyType.String).id(10, 7000000000003010010L);
        entityBuilder.property("wechat", PropertyType.String).id(11, 7000000000003010011L);
        entityBuilder.property("extphone", PropertyType.String).id(12, 7000000000003010012L)
            .flags(PropertyFlags.INDEX_HASH).indexId(7, 7000000000000020007L);
        entityBuilder.property("mobphone", PropertyType.String).id(13, 7000000000003010013L)
            .flags(PropertyFlags.INDEX_HASH).indexId(8, 7000000000000020008L);
        entityBuilder.property("showmob", PropertyType.Int).id(14, 7000000000003010014L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("masterId", PropertyType.String).id(15, 7000000000003010015L);
        entityBuilder.property("pinyinName", PropertyType.String).id(16, 7000000000003010016L);
        entityBuilder.property("jobdescr", PropertyType.String).id(17, 7000000000003010017L);
        entityBuilder.property("seatno", PropertyType.String).id(18, 7000000000003010018L);
        entityBuilder.property("seatdesc", PropertyType.String).id(19, 7000000000003010019L);
        entityBuilder.property("voipno", PropertyType.String).id(22, 7000000000003010022L)
            .flags(PropertyFlags.INDEX_HASH).indexId(9, 7000000000000020009L);
        entityBuilder.property("extno", PropertyType.String).id(23, 7000000000003010023L)
            .flags(PropertyFlags.INDEX_HASH).indexId(10, 7000000000000020010L);
        entityBuilder.property("leadersDesc", PropertyType.String).id(25, 7000000000003010025L);
        entityBuilder.property("status", PropertyType.Int).id(20, 7000000000003010020L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("dismission", PropertyType.Int).id(21, 7000000000003010021L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("buddyStatus", PropertyType.Int).id(27, 7000000000003010027L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("entrydate", PropertyType.Long).id(28, 7000000000003010028L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("leftdate", PropertyType.Long).id(29, 7000000000003010029L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("sid", PropertyType.String).id(26, 7000000000003010026L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("CallLog");
        entityBuilder.id(4, 7000000000004000000L).lastPropertyId(6, 7000000000004010006L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000004010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("voipuuid", PropertyType.String).id(2, 7000000000004010002L)
            .flags(PropertyFlags.INDEX_HASH).indexId(11, 7000000000000020011L);
        entityBuilder.property("type", PropertyType.String).id(5, 7000000000004010005L)
            .flags(PropertyFlags.INDEX_HASH).indexId(12, 7000000000000020012L);
        entityBuilder.property("voipname", PropertyType.String).id(3, 7000000000004010003L);
        entityBuilder.property("callId", PropertyType.String).id(6, 7000000000004010006L);
        entityBuilder.property("voipnumber", PropertyType.String).id(4, 7000000000004010004L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("Topic");
        entityBuilder.id(5, 7000000000005000000L).lastPropertyId(32, 7000000000005010032L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000005010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("sid", PropertyType.String).id(2, 7000000000005010002L)
            .flags(PropertyFlags.UNIQUE | PropertyFlags.INDEX_HASH).indexId(13, 7000000000000020013L);
        entityBuilder.property("iconHead", PropertyType.String).id(3, 7000000000005010003L);
        entityBuilder.property("title", PropertyType.String).id(4, 7000000000005010004L);
        entityBuilder.property("isAt", PropertyType.Bool).id(7, 7000000000005010007L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isFixedTop", PropertyType.Int).id(8, 7000000000005010008L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isMute", PropertyType.Bool).id(9, 7000000000005010009L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("lastReceiveTime", PropertyType.Long).id(10, 7000000000005010010L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("unreadCount", PropertyType.Int).id(12, 7000000000005010012L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isLabelUnread", PropertyType.Bool).id(32, 7000000000005010032L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("type", PropertyType.Int).id(13, 7000000000005010013L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("toUid", PropertyType.String).id(14, 7000000000005010014L)
            .flags(PropertyFlags.INDEX_HASH).indexId(14, 7000000000000020014L);
        entityBuilder.property("noChange", PropertyType.Bool).id(15, 7000000000005010015L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("firstUnread", PropertyType.Long).id(16, 7000000000005010016L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isRefreshInfo", PropertyType.Bool).id(17, 7000000000005010017L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("draftMsg", PropertyType.String).id(19, 7000000000005010019L);
        entityBuilder.property("draftRecordTime", PropertyType.Long).id(20, 7000000000005010020L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isKickOut", PropertyType.Bool).id(21, 7000000000005010021L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("lastCleanNoteTime", PropertyType.Long).id(25, 7000000000005010025L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isMsgAutoClean", PropertyType.Bool).id(29, 7000000000005010029L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isMsgCleanNoPrompt", PropertyType.Bool).id(30, 7000000000005010030L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("PhoneConfig");
        entityBuilder.id(6, 7000000000006000000L).lastPropertyId(63, 7000000000006010063L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000006010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("uid", PropertyType.String).id(2, 7000000000006010002L)
            .flags(PropertyFlags.INDEX_HASH).indexId(15, 7000000000000020015L);
        entityBuilder.property("username", PropertyType.String).id(3, 7000000000006010003L);
        entityBuilder.property("password", PropertyType.String).id(4, 7000000000006010004L);
        entityBuilder.property("server", PropertyType.String).id(5, 7000000000006010005L);
        entityBuilder.property("port", PropertyType.Int).id(6, 7000000000006010006L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("protocol", PropertyType.String).id(7, 7000000000006010007L);
        entityBuilder.property("wlan", PropertyType.Bool).id(8, 7000000000006010008L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("_3g", PropertyType.Bool).id(9, 7000000000006010009L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("edge", PropertyType.Bool).id(10, 7000000000006010010L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("vpn", PropertyType.Bool).id(11, 7000000000006010011L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("pref", PropertyType.String).id(12, 7000000000006010012L);
        entityBuilder.property("auto_on", PropertyType.Bool).id(13, 7000000000006010013L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("auto_on_demand", PropertyType.Bool).id(14, 7000000000006010014L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("auto_headset", PropertyType.String).id(15, 7000000000006010015L);
        entityBuilder.property("MWI_enabled", PropertyType.Bool).id(16, 7000000000006010016L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("registration", PropertyType.Bool).id(17, 7000000000006010017L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("notify", PropertyType.Bool).id(18, 7000000000006010018L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("nodata", PropertyType.Bool).id(19, 7000000000006010019L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("sipringtone", PropertyType.String).id(20, 7000000000006010020L);
        entityBuilder.property("search", PropertyType.String).id(21, 7000000000006010021L);
        entityBuilder.property("excludepat", PropertyType.String).id(22, 7000000000006010022L);
        entityBuilder.property("eargain", PropertyType.String).id(23, 7000000000006010023L);
        entityBuilder.property("micgain", PropertyType.String).id(24, 7000000000006010024L);
        entityBuilder.property("heargain", PropertyType.String).id(25, 7000000000006010025L);
        entityBuilder.property("hmicgain", PropertyType.String).id(26, 7000000000006010026L);
        entityBuilder.property("ownwifi", PropertyType.Bool).id(27, 7000000000006010027L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("stun", PropertyType.Bool).id(28, 7000000000006010028L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("stun_server", PropertyType.String).id(29, 7000000000006010029L);
        entityBuilder.property("stun_server_port", PropertyType.Int).id(30, 7000000000006010030L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("mmtel", PropertyType.Bool).id(31, 7000000000006010031L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("mmtel_qvalue", PropertyType.String).id(32, 7000000000006010032L);
        entityBuilder.property("callrecord", PropertyType.Bool).id(33, 7000000000006010033L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("par", PropertyType.String).id(34, 7000000000006010034L);
        entityBuilder.property("improve", PropertyType.Bool).id(35, 7000000000006010035L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("posurl", PropertyType.String).id(36, 7000000000006010036L);
        entityBuilder.property("pos", PropertyType.Bool).id(37, 7000000000006010037L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("callback", PropertyType.Bool).id(38, 7000000000006010038L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("callthru", PropertyType.String).id(39, 7000000000006010039L);
        entityBuilder.property("callthru2", PropertyType.String).id(40, 7000000000006010040L);
        entityBuilder.property("codecs_new", PropertyType.String).id(41, 7000000000006010041L);
        entityBuilder.property("dns", PropertyType.String).id(42, 7000000000006010042L);
        entityBuilder.property("vquality", PropertyType.String).id(43, 7000000000006010043L);
        entityBuilder.property("vmessage", PropertyType.String).id(44, 7000000000006010044L);
        entityBuilder.property("bluetooth", PropertyType.Bool).id(45, 7000000000006010045L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("keepon", PropertyType.Bool).id(46, 7000000000006010046L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("selectwifi", PropertyType.Bool).id(47, 7000000000006010047L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("account", PropertyType.String).id(48, 7000000000006010048L);
        entityBuilder.property("oldvalid", PropertyType.Bool).id(49, 7000000000006010049L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("setmode", PropertyType.Bool).id(50, 7000000000006010050L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("oldvibrate", PropertyType.Int).id(51, 7000000000006010051L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("oldvibrate2", PropertyType.Int).id(52, 7000000000006010052L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("oldpolicy", PropertyType.Int).id(53, 7000000000006010053L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("oldring", PropertyType.Int).id(54, 7000000000006010054L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("auto_demand", PropertyType.Bool).id(55, 7000000000006010055L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("wifi_disabled", PropertyType.Bool).id(56, 7000000000006010056L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("on_vpn", PropertyType.Bool).id(57, 7000000000006010057L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("nodefault", PropertyType.String).id(58, 7000000000006010058L);
        entityBuilder.property("noport", PropertyType.String).id(59, 7000000000006010059L);
        entityBuilder.property("on", PropertyType.Bool).id(60, 7000000000006010060L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("prefix", PropertyType.String).id(61, 7000000000006010061L);
        entityBuilder.property("compression", PropertyType.String).id(62, 7000000000006010062L);
        entityBuilder.property("gsm", PropertyType.String).id(63, 7000000000006010063L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("AdImg");
        entityBuilder.id(7, 7000000000007000000L).lastPropertyId(11, 7000000000007010011L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000007010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("code", PropertyType.String).id(2, 7000000000007010002L);
        entityBuilder.property("img", PropertyType.String).id(3, 7000000000007010003L);
        entityBuilder.property("descs", PropertyType.String).id(4, 7000000000007010004L);
        entityBuilder.property("atp", PropertyType.Int).id(5, 7000000000007010005L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("action", PropertyType.String).id(6, 7000000000007010006L);
        entityBuilder.property("duration", PropertyType.Int).id(7, 7000000000007010007L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("mdct", PropertyType.Int).id(8, 7000000000007010008L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("aid", PropertyType.Int).id(9, 7000000000007010009L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("ts", PropertyType.Long).id(10, 7000000000007010010L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("adInfoId", "AdInfo", "adInfo", PropertyType.Relation).id(11, 7000000000007010011L)
            .flags(PropertyFlags.NOT_NULL | PropertyFlags.VIRTUAL | PropertyFlags.INDEXED | PropertyFlags.INDEX_PARTIAL_SKIP_ZERO).indexId(16, 7000000000000020016L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("Buddy");
        entityBuilder.id(8, 7000000000008000000L).lastPropertyId(11, 7000000000008010011L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("_id", PropertyType.Long).id(1, 7000000000008010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("bid", PropertyType.String).id(2, 7000000000008010002L)
            .flags(PropertyFlags.INDEX_HASH).indexId(17, 7000000000000020017L);
        entityBuilder.property("sid", PropertyType.String).id(3, 7000000000008010003L);
        entityBuilder.property("cid", PropertyType.Int).id(4, 7000000000008010004L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("ctime", PropertyType.Long).id(5, 7000000000008010005L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("category", PropertyType.String).id(6, 7000000000008010006L);
        entityBuilder.property("status", PropertyType.Int).id(7, 7000000000008010007L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("dept", PropertyType.String).id(8, 7000000000008010008L);
        entityBuilder.property("py", PropertyType.String).id(9, 7000000000008010009L);
        entityBuilder.property("path", PropertyType.String).id(10, 7000000000008010010L);
        entityBuilder.property("name", PropertyType.String).id(11, 7000000000008010011L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("TopicDetail");
        entityBuilder.id(9, 7000000000009000000L).lastPropertyId(20, 7000000000009010020L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000009010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("sid", PropertyType.String).id(2, 7000000000009010002L)
            .flags(PropertyFlags.UNIQUE | PropertyFlags.INDEX_HASH).indexId(18, 7000000000000020018L);
        entityBuilder.property("apns", PropertyType.Int).id(3, 7000000000009010003L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("mbct", PropertyType.Int).id(4, 7000000000009010004L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("ismb", PropertyType.Bool).id(5, 7000000000009010005L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("name", PropertyType.String).id(6, 7000000000009010006L);
        entityBuilder.property("desc", PropertyType.String).id(7, 7000000000009010007L);
        entityBuilder.property("owner", PropertyType.String).id(8, 7000000000009010008L);
        entityBuilder.property("ctime", PropertyType.Long).id(9, 7000000000009010009L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("path", PropertyType.String).id(10, 7000000000009010010L);
        entityBuilder.property("ecs", PropertyType.Int).id(11, 7000000000009010011L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("qtype", PropertyType.Int).id(12, 7000000000009010012L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("notice", PropertyType.String).id(18, 7000000000009010018L);
        entityBuilder.property("noticeTime", PropertyType.Long).id(19, 7000000000009010019L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("lts", PropertyType.Long).id(20, 7000000000009010020L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("type", PropertyType.Int).id(13, 7000000000009010013L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("ctype", PropertyType.Int).id(14, 7000000000009010014L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("vtype", PropertyType.Int).id(15, 7000000000009010015L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("stype", PropertyType.Int).id(16, 7000000000009010016L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("pubid", PropertyType.String).id(17, 7000000000009010017L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("ServiceNoMenu");
        entityBuilder.id(10, 7000000000010000000L).lastPropertyId(9, 7000000000010010009L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("_id", PropertyType.Long).id(9, 7000000000010010009L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000010010001L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("name", PropertyType.String).id(2, 7000000000010010002L);
        entityBuilder.property("type", PropertyType.Int).id(3, 7000000000010010003L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("action", PropertyType.String).id(4, 7000000000010010004L);
        entityBuilder.property("pid", PropertyType.Int).id(5, 7000000000010010005L)
            .flags(PropertyFlags.NOT_NULL | PropertyFlags.INDEXED).indexId(19, 7000000000000020019L);
        entityBuilder.property("pubid", PropertyType.String).id(6, 7000000000010010006L);
        entityBuilder.property("owner", PropertyType.String).id(7, 7000000000010010007L);
        entityBuilder.property("ctime", PropertyType.Long).id(8, 7000000000010010008L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("AdInfo");
        entityBuilder.id(11, 7000000000011000000L).lastPropertyId(8, 7000000000011010008L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000011010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("code", PropertyType.String).id(2, 7000000000011010002L);
        entityBuilder.property("title", PropertyType.String).id(3, 7000000000011010003L);
        entityBuilder.property("owner", PropertyType.String).id(4, 7000000000011010004L);
        entityBuilder.property("position", PropertyType.Int).id(5, 7000000000011010005L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("cts", PropertyType.Long).id(6, 7000000000011010006L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("sts", PropertyType.Long).id(7, 7000000000011010007L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("ets", PropertyType.Long).id(8, 7000000000011010008L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("HangupLog");
        entityBuilder.id(13, 7000000000013000000L).lastPropertyId(2, 7000000000013010002L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000013010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("voipuuid", PropertyType.String).id(2, 7000000000013010002L)
            .flags(PropertyFlags.INDEX_HASH).indexId(20, 7000000000000020020L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("FileUploadRecord");
        entityBuilder.id(15, 7000000000015000000L).lastPropertyId(17, 7000000000015010017L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000015010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("dwarfFileId", PropertyType.String).id(15, 7000000000015010015L)
            .flags(PropertyFlags.INDEX_HASH).indexId(21, 7000000000000020021L);
        entityBuilder.property("digest", PropertyType.String).id(5, 7000000000015010005L)
            .flags(PropertyFlags.INDEX_HASH).indexId(22, 7000000000000020022L);
        entityBuilder.property("filePath", PropertyType.String).id(6, 7000000000015010006L)
            .flags(PropertyFlags.INDEX_HASH).indexId(23, 7000000000000020023L);
        entityBuilder.property("fileName", PropertyType.String).id(3, 7000000000015010003L);
        entityBuilder.property("fileSize", PropertyType.Long).id(4, 7000000000015010004L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("fileTime", PropertyType.Long).id(7, 7000000000015010007L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("thumbUri", PropertyType.String).id(16, 7000000000015010016L);
        entityBuilder.property("vid", PropertyType.String).id(8, 7000000000015010008L);
        entityBuilder.property("vtype", PropertyType.Int).id(9, 7000000000015010009L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("parentId", PropertyType.Long).id(10, 7000000000015010010L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("parentName", PropertyType.String).id(17, 7000000000015010017L);
        entityBuilder.property("currentSize", PropertyType.Long).id(11, 7000000000015010011L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("state", PropertyType.Int).id(12, 7000000000015010012L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("uploadMethod", PropertyType.Int).id(13, 7000000000015010013L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("failMsg", PropertyType.String).id(14, 7000000000015010014L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("FileDownloadRecord");
        entityBuilder.id(16, 7000000000016000000L).lastPropertyId(17, 7000000000016010017L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000016010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("dwarfFileId", PropertyType.String).id(2, 7000000000016010002L)
            .flags(PropertyFlags.INDEX_HASH).indexId(24, 7000000000000020024L);
        entityBuilder.property("uriStr", PropertyType.String).id(12, 7000000000016010012L)
            .flags(PropertyFlags.INDEX_HASH).indexId(25, 7000000000000020025L);
        entityBuilder.property("savePath", PropertyType.String).id(13, 7000000000016010013L)
            .flags(PropertyFlags.INDEX_HASH).indexId(26, 7000000000000020026L);
        entityBuilder.property("downloadID", PropertyType.Long).id(17, 7000000000016010017L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("digest", PropertyType.String).id(14, 7000000000016010014L);
        entityBuilder.property("totalSize", PropertyType.Long).id(15, 7000000000016010015L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("fileName", PropertyType.String).id(4, 7000000000016010004L);
        entityBuilder.property("fileTime", PropertyType.Long).id(7, 7000000000016010007L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("segments", PropertyType.String).id(16, 7000000000016010016L)
            .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("state", PropertyType.Int).id(9, 7000000000016010009L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("downloadMethod", PropertyType.Int).id(10, 7000000000016010010L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("failMsg", PropertyType.String).id(11, 7000000000016010011L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("Emoji");
        entityBuilder.id(17, 7000000000017000000L).lastPropertyId(16, 7000000000017010016L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000017010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("emojiid", PropertyType.Int).id(2, 7000000000017010002L)
            .flags(PropertyFlags.NOT_NULL | PropertyFlags.UNIQUE | PropertyFlags.INDEXED).indexId(27, 7000000000000020027L);
        entityBuilder.property("name", PropertyType.String).id(3, 7000000000017010003L);
        entityBuilder.property("desc", PropertyType.String).id(4, 7000000000017010004L);
        entityBuilder.property("emojiIcon", PropertyType.String).id(5, 7000000000017010005L);
        entityBuilder.property("updateTime", PropertyType.Long).id(6, 7000000000017010006L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("path", PropertyType.String).id(7, 7000000000017010007L);
        entityBuilder.property("code", PropertyType.String).id(8, 7000000000017010008L);
        entityBuilder.property("title", PropertyType.String).id(9, 7000000000017010009L);
        entityBuilder.property("subtitle", PropertyType.String).id(10, 7000000000017010010L);
        entityBuilder.property("file", PropertyType.String).id(11, 7000000000017010011L);
        entityBuilder.property("isGif", PropertyType.Bool).id(12, 7000000000017010012L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("size", PropertyType.String).id(13, 7000000000017010013L);
        entityBuilder.property("src", PropertyType.String).id(14, 7000000000017010014L);
        entityBuilder.property("ctp", PropertyType.Int).id(15, 7000000000017010015L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("sortNum", PropertyType.Int).id(16, 7000000000017010016L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("KeyValuePair");
        entityBuilder.id(18, 7000000000018000000L).lastPropertyId(3, 7000000000018010003L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000018010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("key", PropertyType.String).id(2, 7000000000018010002L)
            .flags(PropertyFlags.UNIQUE | PropertyFlags.INDEX_HASH).indexId(28, 7000000000000020028L);
        entityBuilder.property("value", PropertyType.String).id(3, 7000000000018010003L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("SmartDevice");
        entityBuilder.id(19, 7000000000019000000L).lastPropertyId(30, 7000000000019010030L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000019010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("type", PropertyType.Int).id(11, 7000000000019010011L)
            .flags(PropertyFlags.NOT_NULL | PropertyFlags.INDEXED).indexId(29, 7000000000000020029L);
        entityBuilder.property("mac", PropertyType.String).id(12, 7000000000019010012L)
            .flags(PropertyFlags.INDEX_HASH).indexId(30, 7000000000000020030L);
        entityBuilder.property("sn", PropertyType.String).id(13, 7000000000019010013L)
            .flags(PropertyFlags.INDEX_HASH).indexId(31, 7000000000000020031L);
        entityBuilder.property("name", PropertyType.String).id(4, 7000000000019010004L);
        entityBuilder.property("model", PropertyType.String).id(14, 7000000000019010014L);
        entityBuilder.property("isOnLine", PropertyType.Bool).id(25, 7000000000019010025L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isOpen", PropertyType.Bool).id(26, 7000000000019010026L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isLcdOn", PropertyType.Bool).id(27, 7000000000019010027L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isNeedUpdate", PropertyType.Bool).id(28, 7000000000019010028L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isActive", PropertyType.Bool).id(29, 7000000000019010029L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isNeedAddSelf", PropertyType.Bool).id(30, 7000000000019010030L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("location", PropertyType.String).id(15, 7000000000019010015L);
        entityBuilder.property("deviceRemark", PropertyType.String).id(23, 7000000000019010023L);
        entityBuilder.property("deviceID", PropertyType.Long).id(6, 7000000000019010006L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("firmwareVersion", PropertyType.String).id(16, 7000000000019010016L);
        entityBuilder.property("deviceInfo", PropertyType.String).id(7, 7000000000019010007L);
        entityBuilder.property("createTime", PropertyType.Long).id(17, 7000000000019010017L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("activeTime", PropertyType.Long).id(18, 7000000000019010018L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("lastOpenTime", PropertyType.Long).id(19, 7000000000019010019L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("lastUpdateTime", PropertyType.Long).id(20, 7000000000019010020L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("deviceOrder", PropertyType.Int).id(24, 7000000000019010024L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("FavorEmoji");
        entityBuilder.id(20, 7000000000020000000L).lastPropertyId(11, 7000000000020010011L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000020010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("code", PropertyType.String).id(2, 7000000000020010002L);
        entityBuilder.property("checkSum", PropertyType.String).id(3, 7000000000020010003L)
            .flags(PropertyFlags.UNIQUE | PropertyFlags.INDEX_HASH).indexId(32, 7000000000000020032L);
        entityBuilder.property("sort", PropertyType.Int).id(9, 7000000000020010009L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("w", PropertyType.Float).id(10, 7000000000020010010L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("h", PropertyType.Float).id(11, 7000000000020010011L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("SingleMessage");
        entityBuilder.id(21, 7000000000021000000L).lastPropertyId(30, 7000000000021010030L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000021010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("serverId", PropertyType.Long).id(2, 7000000000021010002L)
            .flags(PropertyFlags.NOT_NULL | PropertyFlags.INDEXED).indexId(33, 7000000000000020033L);
        entityBuilder.property("fr", PropertyType.String).id(3, 7000000000021010003L)
            .flags(PropertyFlags.INDEXED).indexId(34, 7000000000000020034L);
        entityBuilder.property("tp", PropertyType.Int).id(4, 7000000000021010004L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("s", PropertyType.Int).id(5, 7000000000021010005L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("m", PropertyType.String).id(6, 7000000000021010006L)
            .flags(PropertyFlags.INDEXED).indexId(35, 7000000000000020035L);
        entityBuilder.property("fn", PropertyType.String).id(7, 7000000000021010007L)
            .flags(PropertyFlags.INDEXED).indexId(36, 7000000000000020036L);
        entityBuilder.property("nn", PropertyType.String).id(8, 7000000000021010008L);
        entityBuilder.property("ts", PropertyType.Long).id(9, 7000000000021010009L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("oz", PropertyType.String).id(10, 7000000000021010010L);
        entityBuilder.property("at", PropertyType.String).id(11, 7000000000021010011L);
        entityBuilder.property("sid", PropertyType.String).id(12, 7000000000021010012L)
            .flags(PropertyFlags.INDEX_HASH).indexId(37, 7000000000000020037L);
        entityBuilder.property("to", PropertyType.String).id(13, 7000000000021010013L)
            .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("msgCode", PropertyType.String).id(14, 7000000000021010014L);
        entityBuilder.property("searchContent", PropertyType.String).id(15, 7000000000021010015L)
            .flags(PropertyFlags.INDEXED).indexId(38, 7000000000000020038L);
        entityBuilder.property("translateTxt", PropertyType.String).id(16, 7000000000021010016L);
        entityBuilder.property("isNotRead", PropertyType.Bool).id(26, 7000000000021010026L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isNotPlay", PropertyType.Bool).id(27, 7000000000021010027L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isNotMqttSend", PropertyType.Bool).id(28, 7000000000021010028L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isNotAck", PropertyType.Bool).id(29, 7000000000021010029L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isSendFailed", PropertyType.Bool).id(30, 7000000000021010030L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("extOz", PropertyType.String).id(22, 7000000000021010022L);
        entityBuilder.property("progress", PropertyType.Int).id(23, 7000000000021010023L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("lastModifyTs", PropertyType.Long).id(24, 7000000000021010024L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("ServiceNoMessage");
        entityBuilder.id(22, 7000000000022000000L).lastPropertyId(30, 7000000000022010030L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000022010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("serverId", PropertyType.Long).id(2, 7000000000022010002L)
            .flags(PropertyFlags.NOT_NULL | PropertyFlags.INDEXED).indexId(39, 7000000000000020039L);
        entityBuilder.property("fr", PropertyType.String).id(3, 7000000000022010003L)
            .flags(PropertyFlags.INDEXED).indexId(40, 7000000000000020040L);
        entityBuilder.property("tp", PropertyType.Int).id(4, 7000000000022010004L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("s", PropertyType.Int).id(5, 7000000000022010005L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("m", PropertyType.String).id(6, 7000000000022010006L);
        entityBuilder.property("fn", PropertyType.String).id(7, 7000000000022010007L)
            .flags(PropertyFlags.INDEXED).indexId(41, 7000000000000020041L);
        entityBuilder.property("nn", PropertyType.String).id(8, 7000000000022010008L);
        entityBuilder.property("ts", PropertyType.Long).id(9, 7000000000022010009L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("oz", PropertyType.String).id(10, 7000000000022010010L);
        entityBuilder.property("at", PropertyType.String).id(11, 7000000000022010011L);
        entityBuilder.property("sid", PropertyType.String).id(12, 7000000000022010012L)
            .flags(PropertyFlags.INDEX_HASH).indexId(42, 7000000000000020042L);
        entityBuilder.property("to", PropertyType.String).id(13, 7000000000022010013L)
            .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("msgCode", PropertyType.String).id(14, 7000000000022010014L);
        entityBuilder.property("searchContent", PropertyType.String).id(15, 7000000000022010015L)
            .flags(PropertyFlags.INDEXED).indexId(43, 7000000000000020043L);
        entityBuilder.property("translateTxt", PropertyType.String).id(16, 7000000000022010016L);
        entityBuilder.property("isNotRead", PropertyType.Bool).id(26, 7000000000022010026L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isNotPlay", PropertyType.Bool).id(27, 7000000000022010027L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isNotMqttSend", PropertyType.Bool).id(28, 7000000000022010028L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isNotAck", PropertyType.Bool).id(29, 7000000000022010029L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isSendFailed", PropertyType.Bool).id(30, 7000000000022010030L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("extOz", PropertyType.String).id(22, 7000000000022010022L);
        entityBuilder.property("progress", PropertyType.Int).id(23, 7000000000022010023L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("lastModifyTs", PropertyType.Long).id(24, 7000000000022010024L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("MultiMessage");
        entityBuilder.id(23, 7000000000023000000L).lastPropertyId(30, 7000000000023010030L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000023010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("serverId", PropertyType.Long).id(2, 7000000000023010002L)
            .flags(PropertyFlags.NOT_NULL | PropertyFlags.INDEXED).indexId(44, 7000000000000020044L);
        entityBuilder.property("fr", PropertyType.String).id(3, 7000000000023010003L)
            .flags(PropertyFlags.INDEXED).indexId(45, 7000000000000020045L);
        entityBuilder.property("tp", PropertyType.Int).id(4, 7000000000023010004L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("s", PropertyType.Int).id(5, 7000000000023010005L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("m", PropertyType.String).id(6, 7000000000023010006L)
            .flags(PropertyFlags.INDEXED).indexId(46, 7000000000000020046L);
        entityBuilder.property("fn", PropertyType.String).id(7, 7000000000023010007L)
            .flags(PropertyFlags.INDEXED).indexId(47, 7000000000000020047L);
        entityBuilder.property("nn", PropertyType.String).id(8, 7000000000023010008L);
        entityBuilder.property("ts", PropertyType.Long).id(9, 7000000000023010009L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("oz", PropertyType.String).id(10, 7000000000023010010L);
        entityBuilder.property("at", PropertyType.String).id(11, 7000000000023010011L);
        entityBuilder.property("sid", PropertyType.String).id(12, 7000000000023010012L)
            .flags(PropertyFlags.INDEX_HASH).indexId(48, 7000000000000020048L);
        entityBuilder.property("to", PropertyType.String).id(13, 7000000000023010013L)
            .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("msgCode", PropertyType.String).id(14, 7000000000023010014L);
        entityBuilder.property("searchContent", PropertyType.String).id(15, 7000000000023010015L)
            .flags(PropertyFlags.INDEXED).indexId(49, 7000000000000020049L);
        entityBuilder.property("translateTxt", PropertyType.String).id(16, 7000000000023010016L);
        entityBuilder.property("isNotRead", PropertyType.Bool).id(26, 7000000000023010026L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isNotPlay", PropertyType.Bool).id(27, 7000000000023010027L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isNotMqttSend", PropertyType.Bool).id(28, 7000000000023010028L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isNotAck", PropertyType.Bool).id(29, 7000000000023010029L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isSendFailed", PropertyType.Bool).id(30, 7000000000023010030L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("extOz", PropertyType.String).id(22, 7000000000023010022L);
        entityBuilder.property("progress", PropertyType.Int).id(23, 7000000000023010023L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("lastModifyTs", PropertyType.Long).id(24, 7000000000023010024L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("ServiceNoAssistMessage");
        entityBuilder.id(25, 7000000000025000000L).lastPropertyId(25, 7000000000025010025L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000025010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("serverId", PropertyType.Long).id(2, 7000000000025010002L)
            .flags(PropertyFlags.NOT_NULL | PropertyFlags.INDEXED).indexId(50, 7000000000000020050L);
        entityBuilder.property("fr", PropertyType.String).id(3, 7000000000025010003L)
            .flags(PropertyFlags.INDEXED).indexId(51, 7000000000000020051L);
        entityBuilder.property("tp", PropertyType.Int).id(4, 7000000000025010004L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("s", PropertyType.Int).id(5, 7000000000025010005L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("m", PropertyType.String).id(6, 7000000000025010006L)
            .flags(PropertyFlags.INDEXED).indexId(52, 7000000000000020052L);
        entityBuilder.property("fn", PropertyType.String).id(7, 7000000000025010007L)
            .flags(PropertyFlags.INDEXED).indexId(53, 7000000000000020053L);
        entityBuilder.property("nn", PropertyType.String).id(8, 7000000000025010008L);
        entityBuilder.property("ts", PropertyType.Long).id(9, 7000000000025010009L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("oz", PropertyType.String).id(10, 7000000000025010010L);
        entityBuilder.property("at", PropertyType.String).id(11, 7000000000025010011L);
        entityBuilder.property("sid", PropertyType.String).id(12, 7000000000025010012L)
            .flags(PropertyFlags.INDEX_HASH).indexId(54, 7000000000000020054L);
        entityBuilder.property("to", PropertyType.String).id(13, 7000000000025010013L)
            .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("msgCode", PropertyType.String).id(14, 7000000000025010014L);
        entityBuilder.property("searchContent", PropertyType.String).id(15, 7000000000025010015L);
        entityBuilder.property("translateTxt", PropertyType.String).id(16, 7000000000025010016L);
        entityBuilder.property("isNotRead", PropertyType.Bool).id(21, 7000000000025010021L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isNotPlay", PropertyType.Bool).id(22, 7000000000025010022L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isNotMqttSend", PropertyType.Bool).id(23, 7000000000025010023L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isNotAck", PropertyType.Bool).id(24, 7000000000025010024L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isSendFailed", PropertyType.Bool).id(25, 7000000000025010025L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("extOz", PropertyType.String).id(18, 7000000000025010018L);
        entityBuilder.property("progress", PropertyType.Int).id(19, 7000000000025010019L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("lastModifyTs", PropertyType.Long).id(20, 7000000000025010020L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("FtsActionRecord");
        entityBuilder.id(26, 7000000000026000000L).lastPropertyId(6, 7000000000026010006L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000026010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("type", PropertyType.Int).id(2, 7000000000026010002L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("startID", PropertyType.Long).id(3, 7000000000026010003L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("endID", PropertyType.Long).id(4, 7000000000026010004L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("changeIDs", PropertyType.String).id(5, 7000000000026010005L)
            .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("delIDs", PropertyType.String).id(6, 7000000000026010006L)
            .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("MessagePartList");
        entityBuilder.id(27, 7000000000027000000L).lastPropertyId(7, 7000000000027010007L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7000000000027010001L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("sid", PropertyType.String).id(2, 7000000000027010002L)
            .flags(PropertyFlags.INDEX_HASH).indexId(55, 7000000000000020055L);
        entityBuilder.property("startID", PropertyType.Long).id(3, 7000000000027010003L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("endID", PropertyType.Long).id(4, 7000000000027010004L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("type", PropertyType.Int).id(7, 7000000000027010007L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("updateTime", PropertyType.Long).id(6, 7000000000027010006L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();
        return modelBuilder.build();
    }
}
