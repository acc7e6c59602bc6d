package com.evrovan.xiaop_android.business.model;

import com.google.gson.JsonObject;
import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.business.ad.modules.beans.AdInfoBean;
import com.evrovan.xiaop_android.business.auth.bean.AuthClientListBean;
import com.evrovan.xiaop_android.business.calendar.model.CalendarContainer;
import com.evrovan.xiaop_android.business.calendar.model.CalendarInfoBean;
import com.evrovan.xiaop_android.business.contacts.model.bean.BuddyListBean;
import com.evrovan.xiaop_android.business.contacts.model.bean.PubNoInfoBean;
import com.evrovan.xiaop_android.business.contacts.model.bean.ReportLineBean;
import com.evrovan.xiaop_android.business.contacts.model.bean.RequestItemBean;
import com.evrovan.xiaop_android.business.happy.HappyRemindListBean;
import com.evrovan.xiaop_android.business.happy.model.HappyDetailBean;
import com.evrovan.xiaop_android.business.happy.model.HappyRewardOrder;
import com.evrovan.xiaop_android.business.happy.model.HappyUserInfo;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBindStatus;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyConfigBean;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyEvent;
import com.evrovan.xiaop_android.business.happy.model.bean.HappySplashBean;
import com.evrovan.xiaop_android.business.happy.model.bean.NickNameBean;
import com.evrovan.xiaop_android.business.happy.model.bean.PresenceSuff;
import com.evrovan.xiaop_android.business.happy.model.bean.UseNickNameResultBean;
import com.evrovan.xiaop_android.business.interest.model.bean.CreateGroup;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestAllBean;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestArticleDetailBean;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestArticleListBean;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestRemindBean;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestRemindReadBean;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestSearchBean;
import com.evrovan.xiaop_android.business.login.bean.LoginBean;
import com.evrovan.xiaop_android.business.login.bean.PubKeyBean;
import com.evrovan.xiaop_android.business.login.bean.TcpHostBean;
import com.evrovan.xiaop_android.business.magicbox.bean.NearByDeviceInfoBean;
import com.evrovan.xiaop_android.business.main.model.AllUnReadInfoBean;
import com.evrovan.xiaop_android.business.meetingroom.BuildingInfoBean;
import com.evrovan.xiaop_android.business.meetingroom.MeetingRoomBookingInfoBean;
import com.evrovan.xiaop_android.business.meetingroom.MeetingRoomInfoBean;
import com.evrovan.xiaop_android.business.meetingroom.MeetingRoomListBean;
import com.evrovan.xiaop_android.business.meetingroom.MyBookingBean;
import com.evrovan.xiaop_android.business.message.model.APNSStatusBean;
import com.evrovan.xiaop_android.business.message.model.EmojiPkgsBean;
import com.evrovan.xiaop_android.business.message.model.GroupDetailBean;
import com.evrovan.xiaop_android.business.message.model.MergeMsgCodeBean;
import com.evrovan.xiaop_android.business.message.model.MergeMsgContentBean;
import com.evrovan.xiaop_android.business.message.model.MessageHeaderBean;
import com.evrovan.xiaop_android.business.message.model.ProxyBean;
import com.evrovan.xiaop_android.business.message.model.RecentTopicBean;
import com.evrovan.xiaop_android.business.message.model.ServiceNoMenuBean;
import com.evrovan.xiaop_android.business.message.model.ServiceReplyMsgBean;
import com.evrovan.xiaop_android.business.message.model.TranslateResultBean;
import com.evrovan.xiaop_android.business.message.model.UidToSidBean;
import com.evrovan.xiaop_android.business.message.model.UnreadInfoBean;
import com.evrovan.xiaop_android.business.model.bean.BooleanBean;
import com.evrovan.xiaop_android.business.model.bean.BuddyInGroupBean;
import com.evrovan.xiaop_android.business.model.bean.GuardKeyBean;
import com.evrovan.xiaop_android.business.model.bean.IntegerBean;
import com.evrovan.xiaop_android.business.model.bean.PubnoDetailBean;
import com.evrovan.xiaop_android.business.model.bean.SmartDeviceBean;
import com.evrovan.xiaop_android.business.model.bean.StringBean;
import com.evrovan.xiaop_android.business.model.bean.UserInfoBean;
import com.evrovan.xiaop_android.business.model.bean.UserInfoListBean;
import com.evrovan.xiaop_android.business.model.bean.VersionBean;
import com.evrovan.xiaop_android.business.model.bean.VersionDescBean;
import com.evrovan.xiaop_android.business.my.controller.PortraitUploadBean;
import com.evrovan.xiaop_android.business.my.controller.SignatureUpdateBean;
import com.evrovan.xiaop_android.business.my.model.bean.AuthBean;
import com.evrovan.xiaop_android.business.my.model.bean.InvoiceBean;
import com.evrovan.xiaop_android.business.my.model.bean.RelieveSeatBean;
import com.evrovan.xiaop_android.mytask.model.TaskInfoBean;
import com.evrovan.xiaop_android.mytask.model.TaskInfoOutBean;
import com.evrovan.xiaop_android.business.mywork.TodoAddOpinionBean;
import com.evrovan.xiaop_android.business.mywork.TodoBean;
import com.evrovan.xiaop_android.business.mywork.TodoDetailBean;
import com.evrovan.xiaop_android.business.mywork.TodoHandlersBean;
import com.evrovan.xiaop_android.business.mywork.TodoNextBean;
import com.evrovan.xiaop_android.business.mywork.model.ExpireBean;
import com.evrovan.xiaop_android.business.mywork.model.MyWorkFilterBean;
import com.evrovan.xiaop_android.business.mywork.model.WorkItemOutterBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskDirContentBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileLinkBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileSearchBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileShareLinkBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileShareRecordBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileWrapperBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskUserSearchResultBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskVideoUrlBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskVolumeBean;
import com.evrovan.xiaop_android.business.netcheck.model.SpeedTestAddressBean;
import com.evrovan.xiaop_android.business.search.model.bean.EsSearchResultListBean;
import com.evrovan.xiaop_android.business.search.model.bean.SearchResultListBean;
import com.evrovan.xiaop_android.business.transferscreen.model.bean.TransferScreenCodeInfo;
import com.evrovan.xiaop_android.business.transferscreen.model.bean.TransferScreenMeetingRoomInfo;
import com.evrovan.xiaop_android.business.transferscreen.model.bean.TransferScreenStateInfo;
import com.evrovan.xiaop_android.business.tv.bean.SSIDInfoBean;
import com.evrovan.xiaop_android.business.voip.model.bean.RecentCallBean;
import com.evrovan.xiaop_android.business.voip.model.bean.VoipContainer;
import com.evrovan.xiaop_android.calendar.model.CalendarEventBean;
import com.evrovan.xiaop_android.calendar.model.HolidayBean;
import com.evrovan.xiaop_android.chat.model.bean.ActivityApplyInfoBean;
import com.evrovan.xiaop_android.chat.model.bean.AddFavorEmojiResultBean;
import com.evrovan.xiaop_android.dwarf.model.bean.DwarfBaseBean;
import com.evrovan.xiaop_android.dwarf.model.bean.DwarfFileBean;
import com.evrovan.xiaop_android.dwarf.model.bean.DwarfFileInfoBean;
import com.evrovan.xiaop_android.dwarf.model.bean.DwarfFileUrlBean;
import com.evrovan.xiaop_android.editor.bean.DailyInfoBean;
import com.evrovan.xiaop_android.editor.bean.DailyStateBean;
import com.evrovan.xiaop_android.editor.bean.DailyTeamInfoBean;
import com.evrovan.xiaop_android.editor.bean.RemindInfoBean;
import com.evrovan.xiaop_android.global.bean.ModuleInfoBean;
import com.evrovan.xiaop_android.input.bean.BaseResultBean;
import com.evrovan.xiaop_android.input.bean.EmojiImgBean;
import com.evrovan.xiaop_android.map.bean.LocationInfoBean;
import com.evrovan.xiaop_android.mv.bean.MagicVoiceItemBean;
import com.evrovan.xiaop_android.mydevice.model.WifiInfo;
import com.evrovan.xiaop_android.myfavor.bean.FavorBean;
import com.evrovan.xiaop_android.qrcode.bean.QrCodeActionBean;
import com.evrovan.xiaop_android.redpackage.bean.PayStatusBean;
import com.evrovan.xiaop_android.redpackage.bean.RedPackageInfoBean;
import com.evrovan.xiaop_android.redpackage.bean.RedpCreateBean;
import com.evrovan.xiaop_android.redpackage.bean.RedpLimitsBean;
import com.evrovan.xiaop_android.redpackage.bean.RedpackageGrabBean;
import com.evrovan.xiaop_android.ui_component.webview.jsinterface.XiaopAPI;
import com.evrovan.xiaop_android.voip.bean.CallConfRoomBean;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface XiaopService {
    /**
     * 接受移动端授权请求
     *
     * @param uuid 手机设备 ID
     * @return
     */
    @POST("/moa/sylla/moa/user/mobshow/accept")
    Observable<BaseBean<Integer>> acceptMobilePermission(@Query("uuid") String uuid);

    /**
     * 加好友
     *
     * @param bid 好友的 ID
     * @return
     */
    @POST("/moa/sylla/mxpc/buddy/add")
    Observable<StringBean> addBuddy(@Query("bid") String bid);

    /**
     * 添加日历
     *
     * @param rname  标题
     * @param remindTs
     * @param type
     * @param descs
     * @param subType
     * @return
     */
    @POST("/moa/sylla/remind/add")
    Observable<BaseBean<Object>> addCalendar(@Query("rname") String rname, @Query("remindts") long remindTs, @Query("type") int type, @Query("descs") String descs, @Query("subtype") int subType);

    /**
     * 增加 ndisk 云盘的管理者
     *
     * @param vid
     * @param tuid
     * @return
     */
    @POST("/xyn/sylla/ndisk/corp/admin/add")
    Observable<BaseBean<Object>> addDiskAdmin(@Query("vid") String vid, @Query("tuid") String tuid);

    /**
     * 收藏 emoji
     *
     * @param code 表情包ID
     * @return
     */
    @POST("/moa/sylla/mapi/emoji/addpkg")
    Observable<BaseBean<Object>> addEmoji(@Query("code") String code);

    /**
     * 添加群成员
     *
     * @param gid 群ID
     * @param mid 群成员 ID 数组
     * @param type
     * @return
     */
    @POST("/moa/sylla/mxpc/group/member/add")
    Observable<BaseBean<List<BuddyInGroupBean>>> addMemberToGroup(@Query("gid") String gid, @Query("mid") List<String> mid, @Query("type") int type);

    /**
     * 给任务添加评论
     *
     * @param id 任务 ID
     * @param msg 评论内容
     * @param at @ 的那些人
     * @return
     */
    @POST("/moa/sylla/teamtask/addtaskmsg")
    Observable<BaseBean> addMsgToTask(@Query("id") int id, @Query("msg") String msg, @Query("at") String at);

    /**
     * 添加评论
     *
     * @param id 任务 ID
     * @param comment 评论内容
     * @param at @的那些人
     * @return
     */
    @POST("/moa/sylla/teamtask/addComment")
    Observable<BaseBean> addMsgToTaskNew(@Query("id") int id, @Query("comment") String comment, @Query("at") String at);

    /**
     * 新建日历提醒（新的接口）
     *
     * @param rname
     * @param remindTs
     * @param desc
     * @return
     */
    @POST("/moa/sylla/remind/addremind")
    Observable<BaseBean<Integer>> addNewCalendar(@Query("rname") String rname, @Query("remindts")  long remindTs, @Query("descs") String desc);

    /**
     * 添加新的任务
     *
     * @param pid
     * @param name
     * @param deadTime
     * @param owner
     * @return
     */
    @POST("/moa/sylla/teamtask/addtask")
    Observable<BaseBean> addNewTask(@Query("pid") int pid, @Query("name") String name, @Query("deadtime") long deadTime, @Query("owner") String owner);

    /**
     * 添加新的任务
     *
     * @param type 返回任务详情所需的type
     * @param refCode 返回任务详情所需的ref_code
     * @param pid
     * @param name
     * @param deadTime
     * @param owner
     * @return
     */
    @POST("/moa/sylla/teamtask/add")
    Observable<BaseBean<Integer>> addNewTaskNew(@Query("type") int type, @Query("refcode") String refCode, @Query("pid") int pid, @Query("name") String name, @Query("deadtime") long deadTime, @Query("owner") String owner);

    /**
     * 添加网络诊断数据
     *
     * @param batchNo
     * @param appid
     * @param name
     * @param url
     * @param clientIP
     * @param clientISP
     * @param clientCountry
     * @param clientRegion
     * @param clientdns
     * @param clientDNSISP
     * @param serverIP
     * @param location
     * @param latitude
     * @param longitude
     * @param osType
     * @param model
     * @param netType
     * @param httpLength
     * @param httpStatus
     * @param time
     * @param tcp
     * @param speedDatas
     * @return
     */
    @POST("/moa/sylla/stool/speedtest/add")
    Observable<BaseBean> addSpeedTestData(@Query("batchno") String batchNo, @Query("appid") long appid, @Query("name") String name, @Query("url") String url, @Query("clientip") String clientIP,
                                          @Query("clientop") String clientISP, @Query("clientcountry") String clientCountry, @Query("clientregion") String clientRegion,
                                          @Query("clientdns") String clientdns, @Query("clientdnsop") String clientDNSISP, @Query("serverip") String serverIP,
                                          @Query("location") String location, @Query("latitude") String latitude, @Query("longitude") String longitude,
                                          @Query("ostype") String osType, @Query("model") String model, @Query("nettype") String netType,
                                          @Query("httplength") String httpLength, @Query("httpstatus") String httpStatus, @Query("tts") String time,
                                          @Query("ctp") String tcp, @Query("data") String speedDatas);

    /**
     * 添加审批意见
     *
     * @param code
     * @param content
     * @return
     */
    @POST("/moa/sylla/nova-m/opinion/add")
    Observable<TodoAddOpinionBean> addTodoOpinion(@Query("code") String code, @Query("content") String content);

    /**
     * 取名审核
     *
     * @param name
     * @return
     */
    @POST("/moa/sylla/happy/alias/verify")
    Observable<BaseBean> aliasVerify(@Query("aname") String name);

    /**
     * @param sid
     * @param desc
     * @param endDate
     * @param totalCount
     * @return
     */
    @POST("/moa/sylla/moa/events/add")
    Observable<BaseBean<ActivityApplyInfoBean>> applyActivitySign(@Query("sid") String sid, @Query("descs") String desc, @Query("endts") long endDate, @Query("count") int totalCount);

    /**
     * @param code
     * @return
     */
    @POST("/moa/sylla/moa/user/idcard/apply")
    Observable<IntegerBean> applyWorkCard(@Query("code") String code);

    /**
     * 绑定UUID和UDID
     *
     * @param mtp
     * @param uuid
     * @param udid
     * @return
     */
    @POST("/moa/sylla/moa/pushmsg/updatesn")
    Observable<BaseBean> bindUidAndUDID(@Query("mtp") int mtp, @Query("uid") String uuid, @Query("token") String udid);

    /**
     * 预定会议室
     *
     * @param day
     * @param code
     * @param serial
     * @param length
     * @return
     */
    @POST("/moa/sylla/meeting/room/book")
    Observable<StringBean> bookMeetingRoom(@Query("day") int day, @Query("code") String code, @Query("serial") int serial, @Query("length") int length);

    /**
     * 确认接受邀请
     *
     * @param code 邀请的 ID
     * @return
     */
    @POST("/moa/sylla/remind/notice")
    Observable<BaseBean> calNotice(@Query("code") String code);

    /**
     * 取消会议预定
     * @param code
     * @return
     */
    @POST("/moa/sylla/meeting/room/cancel")
    Observable<StringBean> cancelBookingMeetingRoom(@Query("id") int code);

    /**
     * 取消授权
     *
     * @param app
     * @param ip
     * @return
     */
    @POST("/moa/sylla/moa/auth3rd/cancel")
    Observable<BaseBean<Object>> cancelClientAuth(@Query("app") int app, @Query("code") String ip);

    /**
     * 取消云盘文件分享
     *
     * @param code
     * @return
     */
    @POST("/xyn/sylla/ndisk/share/cancel")
    Observable<BaseBean<Object>> cancelDiskFileShare(@Query("code") String code);

    /**
     * 取消登陆
     *
     * @param code
     * @return
     */
    @POST("/moa/sylla/moa/qrlogin/cancel")
    Observable<BaseBean> cancelLogin(@Query("code") String code);

    /**
     * 更换马甲
     *
     * @param id
     * @return
     */
    @GET("/moa/sylla/happy/happy/usenewalias")
    Observable<BaseBean<UseNickNameResultBean>> changeNickName(@Query("aid") int id);

    /**
     * 检查订阅号权限设置
     *
     * @param pubNoId
     * @param authType
     * @return
     */
    @GET("/moa/sylla/moa/pubno/checkuauth")
    Observable<BaseBean<XiaopAPI.CheckAuthResultBean>> checkAuth(@Query("pubid") String pubNoId, @Query("cols") int authType);

    /**
     * 检查斗图图片
     *
     * @param name
     * @return
     */
    @POST("/moa/sylla/mxpc/contestimg")
    Observable<BaseBean<String>> checkDouTu(@Query("checksum") String name);

    /**
     * 检查未读群消息
     *
     * @return
     */
    @GET("/moa/sylla/msns/sigmsg/read")
    Observable<BaseBean<InterestRemindReadBean>> checkGroupUnReadMsg();

    /**
     * 检查哈皮绑定状态
     *
     * @return
     */
    @GET("/moa/sylla/happy/userstate")
    Observable<BaseBean<HappyBindStatus>> checkHappyBindStatus();

    /**
     * 检查哈皮是否有消息更新
     *
     * @return
     */
    @GET("/moa/sylla/happy/mpmsg/news")
    Observable<BaseBean<Integer>> checkHappyBindStatus(@Query("mid") int maxMoment);

    /**
     * 检查是否需要取名 哈皮
     *
     * @return
     */
    @GET("/moa/sylla/happy/happy/alias")
    Observable<BaseBean<HappySplashBean>> checkHappyIsFirstUse();

    /**
     * 检查服务号代理设置状态
     *
     * @param uId
     * @return
     */
    @GET("/moa/sylla/moa/pubno/proxysetting")
    Observable<BaseBean<ProxyBean>> checkProxy(@Query("pubid") String uId);

    /**
     * 验证短信验证码是否有效
     *
     * @param mailid
     * @param idsufix
     * @param smscode
     * @return
     */
    @GET("/moa/sylla/mapi/resetpwd/validate")
    Observable<BaseBean<Object>> checkResetPwdSmsCode(@Query("mailid") String mailid, @Query("idsufix") String idsufix, @Query("code") String smscode);

    /**
     * 检查新版本
     *
     * @param localVersion 本地版本名
     * @param os
     * @param buildNumber
     * @return
     */
    @GET("/moa/sylla/mapi/version/check")
    Observable<VersionBean> checkVersion(@Query("version") String localVersion, @Query("mtp") String os, @Query("buildno") String buildNumber);

    /***
     * clean VoIP recent call
     *
     * @param type
     * @param ts   时间戳
     * @return
     */
    @POST("/moa/sylla/fsvoip/session/clean")
    Observable<BaseBean<Object>> cleanVoipCall(@Query("type") int type, @Query("ts") long ts);

    /**
     * 清除哈皮未读消息
     *
     * @return
     */
    @POST("/moa/sylla/mopa/mpmsg/read")
    Observable<BooleanBean> clearHappyUnreadMsg();

    /**
     * 清除哈皮未读消息
     *
     * @return
     */
    @POST("/moa/sylla/happy/mpmsg/read")
    Observable<BooleanBean> clearHappyUnreadMsg2();

    /**
     * 清除兴趣圈未读通知
     *
     * @return
     */
    @POST("/moa/sylla/msns/sigmsg/read")
    Observable<BooleanBean> clearInterestUnreadMsg();

    /**
     * 点击订阅号服务窗菜单后的回调
     *
     * @param uid
     * @param id
     * @return
     */
    @POST("/moa/sylla/moa/pubno/menuchat")
    Observable<BaseBean<Object>> clickServiceMenu(@Query("pubid") String uid, @Query("descs") String id);

    /**
     * 重置密码，验证短信验证码
     *
     * @param mailid
     * @param idsufix
     * @param smscode
     * @param pwd
     * @return
     */
    @GET("/moa/sylla/mapi/resetpwd/confirm")
    Observable<BaseBean<Object>> comfirmResetPwd(@Query("mailid") String mailid, @Query("idsufix") String idsufix, @Query("code") String smscode, @Query("pwd") String pwd);

    /**
     * 确认授权
     *
     * @param app
     * @param ip
     * @return
     */
    @POST("/moa/sylla/moa/auth3rd/confirm")
    Observable<BaseBean<Object>> confirmClientAuth(@Query("app") int app, @Query("code") String ip);

    /**
     * 确认扫码登陆
     *
     * @param code
     * @return
     */
    @POST("/moa/sylla/moa/qrlogin/confirm")
    Observable<BaseBean> confirmLogin(@Query("code") String code);

    /**
     * 复制云盘文件
     *
     * @param vid
     * @param vType
     * @param ids
     * @param targetVid
     * @param targetVType
     * @param target
     * @return
     */
    @POST("/xyn/sylla/ndisk/file/copy")
    Observable<BaseBean<Void>> copyDiskFile(@Query("vid") String vid, @Query("vtype") int vType, @Query("ids") String ids, @Query("tvid") String targetVid, @Query("tvtype") int targetVType, @Query("target") long target);

    @POST("/moa/sylla/moa/crashlog")
    Observable<BaseBean<Object>> crashReport(@Query("descs") String logs, @Query("eventid") String eventId);

    /**
     * 创建电话会议
     *
     * @param sid
     * @param title
     * @param durationSec
     * @return
     */
    @GET("/moa/sylla/fsvoip/conf/start")
    Observable<BaseBean<CallConfRoomBean>> createCallConfRoom(@Query("sid") String sid, @Query("title") String title, @Query("sec") int durationSec);

    /**
     * 创建目录
     *
     * @param vid
     * @param vType
     * @param name
     * @param parentId
     * @return
     */
    @POST("/xyn/sylla/ndisk/folder/create")
    Observable<BaseBean<DiskFileWrapperBean>> createDir(@Query("vid") String vid, @Query("vtype") int vType, @Query("name") String name, @Query("parentId") long parentId);

    /**
     * 生成云盘文件下载 Link
     *
     * @param id
     * @param ttl
     * @param oto
     * @return
     */
    @GET("/xyn/sylla/ndisk/file/download")
    Observable<BaseBean<DiskFileLinkBean>> createDiskFileLink(@Query("id") long id, @Query("ttl") int ttl, @Query("oto") int oto);

    /**
     * 生成云盘文件分享 Link
     *
     * @param vid
     * @param vType
     * @param ids
     * @param perm
     * @param ttl
     * @return
     */
    @POST("/xyn/sylla/ndisk/share/create")
    Observable<BaseBean<DiskFileShareLinkBean>> createDiskFileShareLink(@Query("vid") String vid, @Query("vtype") int vType, @Query("ids") String ids, @Query("ctype") int perm, @Query("vday") int ttl);

    /**
     * 创建群组
     *
     * @param sml  短消息
     * @param mine 邀请的群成员
     * @param msec 修改时间
     * @param name 群名
     * @param desc 群描述
     * @return
     */
    @POST("/moa/sylla/mxpc/group/create")
    Observable<BaseBean<CreateGroup>> createGroup(@Query("type") int sml, @Query("ecs") int mine, @Query("name") String msec, @Query("descs") String name, @Query("mb") String desc);

    /**
     * 创建群组
     *
     * @param msec 修改时间
     * @param desc 群描述
     * @param sml  短消息
     * @param mine 邀请的群员
     * @param name 群名字
     * @return
     */
    @POST("/moa/sylla/mxpc/group/create")
    Observable<BaseBean<GroupDetailBean>> createGroup(@Query("name") String msec, @Query("mb") List<String> desc, @Query("descs") String sml, @Query("type") int mine, @Query("ecs") int name);

    /**
     * 创建合并消息 code
     *
     * @param sid
     * @param mids
     * @return
     */
    @GET("/moa/sylla/mxpc/msgs/record/new")
    Observable<BaseBean<MergeMsgCodeBean>> createMergeMsg(@Query("sid") String sid, @Query("mids") String mids);

    /**
     * 创建一个新的小云文件，返回 fileId 和 上传凭证
     *
     * @param name
     * @param size
     * @param digest
     * @return
     */
    @GET("/moa/sylla/mxpc/file/new")
    Observable<DwarfBaseBean<DwarfFileBean>> createNewDwarfFile(@Query("name") String name, @Query("size") long size, @Query("digest") String digest);

    /**
     * 创建红包
     *
     * @param sml
     * @param total
     * @param amount
     * @param message
     * @param number
     * @return
     */
    @POST("/xyn/sylla/redp/new")
    Observable<BaseBean<RedpCreateBean>> createRedpackage(@Query("type") int sml, @Query("amount") int total, @Query("split") int amount, @Query("sid") String message, @Query("descs") String number);

    /**
     * 删除 ndisk 云盘的管理者
     *
     * @param vid
     * @param tuid
     * @return
     */
    @POST("/xyn/sylla/ndisk/corp/admin/del")
    Observable<BaseBean<Object>> delDiskAdmin(@Query("vid") String vid, @Query("tuid") String tuid);

    /**
     * 删除 emoji
     *
     * @param id
     * @return
     */
    @POST("/moa/sylla/mapi/emoji/delpkg")
    Observable<BaseBean<Object>> delEmoji(@Query("code") String id);

    /**
     * 删除 favor emoji
     *
     * @param id 结果Id
     * @return
     */
    @POST("/moa/sylla/mxpc/favorite/del")
    Observable<BaseBean<Object>> delFavorEmoji(@Query("code") String id);

    /**
     * 删除日历
     *
     * @param id
     * @return
     */
    @POST("/moa/sylla/remind/delete")
    Observable<BaseBean<Object>> deleteCalEvent(@Query("code") String id);

    /**
     * 从云盘删除文件
     *
     * @param ids
     * @return
     */
    @POST("/xyn/sylla/ndisk/file/delete")
    Observable<BaseBean<Void>> deleteDiskFile(@Query("ids") String ids);

    /**
     * 删除兴趣圈文章
     *
     * @param id
     * @return
     */
    @GET("/moa/sylla/msns/article/delete")
    Observable<BaseBean<String>> deleteGroupArticle(@Query("code") String id);

    /**
     * 删除兴趣圈文章评论
     *
     * @param id
     * @return
     */
    @POST("/moa/sylla/moa/comment/delete")
    Observable<BaseBean<String>> deleteGroupArticleComment(@Query("id") String id);

    /**
     * 删除自己的日历提醒
     *
     * @param id
     * @return
     */
    @POST("/moa/sylla/remind/deleteremind")
    Observable<BaseBean> deleteMyCalendar(@Query("id") int id);

    /**
     * 删除自己的会议室日历
     *
     * @param id
     * @return
     */
    @POST("/moa/sylla/remind/deleteroom")
    Observable<BaseBean> deleteMyMeetingRoomCalendar(@Query("id") int id);

    /**
     * 删除最近通话记录
     *
     * @param codes
     * @return
     */
    @POST("/moa/sylla/moa/cdr/delete")
    Observable<BaseBean<String>> deleteRecentCall(@Query("codes") String codes);

    /**
     * 断开用户连接
     *
     * @param ip
     * @return
     */
    @POST("/moa/sylla/moa/ccs/session/disconnect")
    Observable<BaseBean<Object>> disconnectAuthClient(@Query("ip") String ip);

    /***
     * 关机或开机
     *
     * @param sn
     * @param power
     * @return
     */
    @POST("/moa/sylla/shw/mydevice/ctl")
    Observable<BaseBean<Object>> enableDevice(@Query("sn") String sn, @Query("power") String power);

    /**
     * ES 搜索
     *
     * @param key
     * @param category
     * @param offset
     * @param size
     * @return
     */
    @GET("/moa/sylla/moa/xiaop/essearch")
    Observable<BaseBean<EsSearchResultListBean>> esSearch(@Query("key") String key, @Query("cate") String category, @Query("start") int offset, @Query("size") int size);

    /**
     * 退出群
     *
     * @param gid 群ID
     * @param mid 自己的 ID
     * @return
     */
    @POST("/moa/sylla/mxpc/group/member/remove")
    Observable<BaseBean> exitGroup(@Query("gid") String gid, @Query("mid") String mid);

    /**
     * 删除收藏
     *
     * @param id
     * @return
     */
    @GET("/xyn/sylla/misc/fav/delete")
    Observable<BaseBean<Object>> favorDelete(@Query("id") String id);

    /**
     * 获取收藏列表
     *
     * @param ftypes
     * @param stypes
     * @param start
     * @param size
     * @return
     */
    @GET("/xyn/sylla/misc/fav/list")
    Observable<BaseBean<List<FavorBean>>> favorGet(@Query("ftype") String ftypes, @Query("stype") int stypes, @Query("start") int start, @Query("size") int size);

    /**
     * 创建收藏
     *
     * @param stype
     * @param ftype
     * @param mb
     * @param fr
     * @param body
     * @return
     */
    @POST("/xyn/sylla/misc/fav/save")
    Observable<BaseBean<FavorBean>> favorSave(@Query("stype") int stype, @Query("ftype") int ftype, @Query("sid") String mb, @Query("fr") String fr, @Query("content") String body);

    /**
     * 更新收藏
     *
     * @param id
     * @param body
     * @return
     */
    @POST("/xyn/sylla/misc/fav/update")
    Observable<BaseBean<Object>> favorUpdate(@Query("id") String id, @Query("content") String body);

    /**
     * 提交反馈
     *
     * @param descs 反馈内容
     * @return
     */
    @Multipart
    @POST("/moa/sylla/moa/feedback2")
    Observable<StringBean> feedback(@Part("descs") RequestBody descs);

    /**
     * 完成一项任务
     *
     * @param id 任务 ID
     * @return
     */
    @POST("/moa/sylla/teamtask/finishTask")
    Observable<BaseBean> finishTask(@Query("id") int id);

    /**
     * 完成一项任务
     *
     * @param id 任务 ID
     * @return
     */
    @POST("/moa/sylla/teamtask/finish")
    Observable<BaseBean> finishTaskNew(@Query("id") int id);

    /**
     * 完成自己的日历提醒
     *
     * @param id
     * @return
     */
    @POST("/moa/sylla/remind/finishremind")
    Observable<BaseBean> finishedMyCalendar(@Query("id") int id);

    /**
     * 关注订阅号
     *
     * @param uId
     * @return
     */
    @POST("/moa/sylla/moa/pubno/follow")
    Observable<BaseBean> followServiceNo(@Query("pubid") String uId);

    /**
     * 强制 PC 登出
     *
     * @return
     */
    @POST("/moa/sylla/moa/forceout")
    Observable<BaseBean> forcePCLogout();

    /**
     * 发布哈皮 转发消息
     *
     * @param category
     * @param desc
     * @param content
     * @param sec
     * @param url
     * @param fwRefUid
     * @return
     */
    @Multipart
    @POST("/moa/sylla/mopa/article/ncreate")
    Observable<HappyBean> fwPublishHappy(@Part("presence") int category, @Part("category") int desc, @Part("descs") RequestBody content, @Part("fwicon") RequestBody sec, @Part("fwtitle") RequestBody url, @Part("fwurl") RequestBody fwRefUid);

    /**
     * 发布哈皮 转发消息
     *
     * @param presence
     * @param category
     * @param desc
     * @param body
     * @param icon
     * @param t
     * @param url
     * @return
     */
    @Multipart
    @POST("/moa/sylla/happy/article/ncreate")
    Observable<HappyBean> fwPublishHappy2(@Part("presence") int presence, @Part("category") int category, @Part("descs") RequestBody desc, @Part("fwicon") RequestBody body, @Part("fwtitle") RequestBody icon, @Part("fwurl") RequestBody t, @Part("presencesuff") RequestBody url);

    /**
     * 转发云盘文件
     *
     * @param id
     * @param sid
     * @return
     */
    @POST("/xyn/sylla/ndisk/file/forward")
    Observable<BaseBean<Void>> fwdDiskFile(@Query("id") long id, @Query("sid") String sid);

    /**
     * 获取广告
     *
     * @return
     */
    @GET("/moa/sylla/mapi/ad/last")
    Observable<AdInfoBean> getAd();

    /**
     * 获取所有的云盘分享记录
     *
     * @return
     */
    @GET("/xyn/sylla/ndisk/share/list")
    Observable<BaseBean<DiskFileShareRecordBean>> getAllDiskFileShareRecords();

    /**
     * 获取所有的待办工单的分组统计
     *
     * @return
     */
    @GET("/moa/sylla/work/all/expirecount")
    Observable<BaseBean<ExpireBean>> getAllExpireCount();

    /**
     * 获取所有的 Favor Emoji
     *
     * @param start
     * @param size
     * @return
     */
    @POST("/moa/sylla/mxpc/favorite/list")
    Observable<BaseBean<List<AddFavorEmojiResultBean>>> getAllFavorEmoji(@Query("start") int start, @Query("size") int size);

    /**
     * 获取所有群列表
     *
     * @param offset
     * @param size
     * @param type
     * @return
     */
    @GET("/moa/sylla/mxpc/group/sigs")
    Observable<BaseBean<List<InterestAllBean>>> getAllGroups(@Query("start") int offset, @Query("size") int size, @Query("type") int type);

    /**
     * 获取应用入口图标及数量信息
     *
     * @return
     */
    @GET("/moa/sylla/moa/user/read/allcount")
    Observable<BaseBean<AllUnReadInfoBean>> getAllUnReadCount();

    /**
     * 获取 App 支持的模块
     *
     * @return
     */
    @GET("/moa/sylla/moa/mbapp/modules")
    Observable<BaseBean<List<ModuleInfoBean>>> getAppModules();

    /**
     * 获取群下的文章详情
     *
     * @param gid
     * @param lastTimestamp
     * @param size
     * @return
     */
    @GET("/moa/sylla/msns/group/articles")
    Observable<BaseBean<List<InterestArticleListBean>>> getArticlesOfGroup(@Query("gid") String gid, @Query("start") int lastTimestamp, @Query("size") int size);

    /**
     * 获取授权列表
     *
     * @return
     */
    @GET("/moa/sylla/moa/ccs/session/list")
    Observable<BaseBean<AuthClientListBean>> getAuthClientList();

    /**
     * 获取可用会议室列表
     *
     * @return
     */
    @GET("/moa/sylla/meeting/room/list/available")
    Observable<MeetingRoomListBean> getAvailableMeetingRooms(@Query("condition") String condition);

    /**
     * 获取好友列表
     *
     * @param isNeedDetail 是否需要详情
     * @param isNeedStatus 是否需要状态
     * @return
     */
    @GET("/moa/sylla/mxpc/buddy/list")
    Observable<BuddyListBean> getBuddyList(@Query("detail") boolean isNeedDetail, @Query("status") boolean isNeedStatus);

    /**
     * 根据日期获取节假日信息
     *
     * @param startDate 开始查询时间
     * @param endDate   结束时间
     * @return
     */
    @GET("/moa/sylla/remind/cal")
    Observable<BaseBean<List<HolidayBean>>> getCal(@Query("startDate") String startDate, @Query("endDate") String endDate);

    /**
     * 获取日历提醒列表
     *
     * @param rts
     * @param pageFlag
     * @param num
     * @return
     */
    @GET("/moa/sylla/remind/list")
    Observable<BaseBean<CalendarEventBean>> getCalList(@Query("rts") long rts, @Query("pageFlag") int pageFlag, @Query("num") int num);

    /**
     * 获取会议信息
     *
     * @param rid
     * @return
     */
    @GET("/moa/sylla/fsvoip/conf/meta")
    Observable<BaseBean<CallConfRoomBean>> getCallConfRoom(@Query("code") String rid);

    /**
     * 获取会议信息
     *
     * @param code
     * @param pin
     * @return
     */
    @GET("/moa/sylla/fsvoip/conf/info")
    Observable<BaseBean<CallConfRoomBean>> getCallConfRoom(@Query("rid") String code, @Query("pin") String pin);

    /**
     * 获取名片地址
     *
     * @param vcode
     * @return
     */
    @GET("/moa/sylla/mapi/uicon")
    Observable<StringBean> getCardPictureCode(@Query("id") String vcode);

    /**
     * 查询用户的名片状态
     *
     * @return
     */
    @GET("/moa/sylla/moa/user/idcard/status")
    Observable<IntegerBean> getCardStatus();

    /**
     * 获取某个 Topic 下的历史消息
     *
     * @param sid
     * @param start
     * @param size
     * @return
     */
    @GET("/moa/sylla/mxpc/msgs/history")
    Observable<BaseBean<List<MessageHeaderBean>>> getChatHistoryInTopic(@Query("sid") String sid, @Query("start") int start, @Query("size") int size);

    /**
     * 获取某个 Topic 的历史消息
     *
     * @param sid
     * @param uidOffset
     * @param size
     * @return
     */
    @GET("/moa/sylla/mxpc/msgs/history")
    Observable<BaseBean<List<MessageHeaderBean>>> getChatHistoryInTopic2(@Query("sid") String sid, @Query("id") long uidOffset, @Query("size") int size);

    /**
     * 获取 MQTT Host
     *
     * @return
     */
    @GET("/moa/sylla/mxpc/xiaop/xmqhost")
    Observable<BaseBean<TcpHostBean>> getChatTcpHost();

    /**
     * 获取 MQTT Hosts
     *
     * @return
     */
    @GET("/moa/sylla/mxpc/xiaop/imhosts")
    Observable<BaseBean<List<TcpHostBean>>> getChatTcpHosts();

    /**
     * 获取匿名代替马甲的数量
     *
     * @return
     */
    @GET("/moa/sylla/happy/happy/aliasreset")
    Observable<BaseBean<Integer>> getCountOfAonymous();

    /**
     * 获取日志详情
     *
     * @param id 日志 ID
     * @return
     */
    @GET("/moa/sylla/moa/journal/detail")
    Observable<BaseBean<DailyInfoBean>> getDailyInfo(@Query("id") long id);

    /**
     * 获取所有的日志数据
     *
     * @param offset 开始取标识
     * @param size   个数
     * @return
     */
    @GET("/moa/sylla/moa/journal/list")
    Observable<BaseBean<List<DailyInfoBean>>> getDailyInfos(@Query("start") int offset, @Query("size") int size);

    /**
     * 获取自己的日志列表
     *
     * @param uid        用户 ID
     * @param lastTs     开始取分页标识
     * @param pageLength 个数
     * @return
     */
    @GET("/moa/sylla/moa/journal/mylist")
    Observable<BaseBean<List<DailyInfoBean>>> getDailyInfos(@Query("userid") String uid, @Query("start") int lastTs, @Query("size") int pageLength);

    /**
     * 获取自己日志模块关注的提醒日志
     *
     * @return
     */
    @GET("/moa/sylla/moa/journal/fromremind")
    Observable<BaseBean<List<RemindInfoBean>>> getDailyRemindInfos();

    /**
     * 获取自己的日历提醒
     *
     * @param rts 时间戳
     * @return
     */
    @GET("/moa/sylla/remind/daylist")
    Observable<BaseBean<CalendarEventBean>> getDayCalEvents(@Query("rts") long rts);

    /**
     * 获取小云设备详情
     *
     * @param sn
     * @return
     */
    @GET("/moa/sylla/shw/mydevice/detail")
    Observable<BaseBean<SmartDeviceBean>> getDeviceDetail(@Query("sn") String sn);

    /**
     * 获取小云设备列表
     *
     * @param type
     * @return
     */
    @GET("/moa/sylla/shw/mydevice/list")
    Observable<BaseBean<List<SmartDeviceBean>>> getDeviceList(@Query("keyword") String type);

    /**
     * 获取小云设备类型
     *
     * @param type
     * @return
     */
    @GET("/moa/sylla/shw/mydevice/type")
    Observable<BaseBean<Object>> getDeviceType(@Query("type") int type);

    /**
     * 获取 ndisk 云盘内容下某个文件夹的内容
     *
     * @param vid
     * @param vType
     * @param id
     * @param withSubCount
     * @param asc
     * @param sortBy
     * @return
     */
    @GET("/xyn/sylla/ndisk/folder/entry")
    Observable<BaseBean<DiskDirContentBean>> getDiskDirContent(@Query("vid") String vid, @Query("vtype") int vType, @Query("id") long id,
                                                               @Query("withSubCount") int withSubCount, @Query("forder") int asc, @Query("order") int sortBy);

    /**
     * 从 ndisk 云盘获取文件
     *
     * @param id ndisk 文件 ID
     * @return
     */
    @GET("/xyn/sylla/ndisk/file/info")
    Observable<BaseBean<DiskFileBean>> getDiskFileByID(@Query("id") String id);

    /**
     * 获取 ndisk 云盘列表
     *
     * @return
     */
    @GET("/xyn/sylla/ndisk/vol/get")
    Observable<BaseBean<List<DiskVolumeBean>>> getDiskVolumeList();

    /**
     * 查看已办工单的列表状态
     *
     * @return
     */
    @GET("/moa/sylla/work/done/tplist")
    Observable<BaseBean<Object>> getDoneTpList();

    /**
     * 查看已办工单的分类
     *
     * @return
     */
    @GET("/moa/sylla/work/done/typelist")
    Observable<BaseBean<Object>> getDoneTypeList();

    /**
     * 获取草稿列表
     *
     * @param condition
     * @return
     */
    @POST("/moa/sylla/todo-m/draft/list")
    Observable<TodoBean> getDraftList(@Query("condition") String condition);

    /**
     * 获取草稿工单的列表状态
     *
     * @return
     */
    @GET("/moa/sylla/work/draft/tplist")
    Observable<BaseBean<Object>> getDraftTpList();

    /**
     * 查看草稿工单的分类
     *
     * @return
     */
    @GET("/moa/sylla/work/draft/typelist")
    Observable<BaseBean<Object>> getDraftTypeList();

    /**
     * 获取草稿工单列表
     *
     * @param maxServerIndex
     * @param size
     * @param key
     * @param status
     * @param type
     * @param overstay
     * @param dateStart
     * @return
     */
    @POST("/moa/sylla/work/draft/list")
    Observable<BaseBean<WorkItemOutterBean>> getDraftWorkList(@Query("maxsn") int maxServerIndex, @Query("size") int size,
                                                              @Query("key") String key, @Query("status") String status,
                                                              @Query("type") String type, @Query("expire") boolean overstay,
                                                              @Query("flag") int dateStart);

    /**
     * 根据 fileId 获取小云文件信息
     *
     * @param fileId
     * @return
     */
    @GET("/moa/sylla/mxpc/file/getinfo")
    Observable<DwarfBaseBean<DwarfFileInfoBean>> getDwarfFileInfo(@Query("fileId") String fileId);

    /**
     * 获取小云文件下载链接
     *
     * @param fileId
     * @return
     */
    @GET("/moa/sylla/mxpc/file/geturl")
    Observable<DwarfBaseBean<DwarfFileUrlBean>> getDwarfFileUrl(@Query("fileId") String fileId);

    /**
     * 获取 ndisk 视频文件的播放地址
     *
     * @param id ndisk 文件 ID
     * @return
     */
    @GET("/xyn/sylla/ndisk/video/url")
    Observable<BaseBean<DiskVideoUrlBean>> getDwarfVideoUrl(@Query("id") String id);

    /**
     * 获取 emojiPkg 详情
     *
     * @param id
     * @return
     */
    @GET("/moa/sylla/mapi/emoji/detail")
    Observable<BaseBean<EmojiPkgsBean>> getEmojiDetail(@Query("id") int id);

    /**
     * 获取表情包列表
     *
     * @param offset
     * @param size
     * @return
     */
    @GET("/moa/sylla/mapi/emoji/pkgs")
    Observable<BaseBean<List<EmojiPkgsBean>>> getEmojiList(@Query("start") int offset, @Query("size") int size);

    /**
     * 获取已完成列表
     *
     * @param condition
     * @return
     */
    @POST("/moa/sylla/todo-m/done/list")
    Observable<TodoBean> getFinishedList(@Query("condition") String condition);

    /**
     * 获取已完成工单列表
     *
     * @param maxServerIndex
     * @param size
     * @param key
     * @param status
     * @param type
     * @param overstay
     * @param dateStart
     * @return
     */
    @POST("/moa/sylla/work/done/list")
    Observable<BaseBean<WorkItemOutterBean>> getFinishedWorkList(@Query("maxsn") int maxServerIndex, @Query("size") int size,
                                                                 @Query("key") String key, @Query("status") String status,
                                                                 @Query("type") String type, @Query("expire") boolean overstay,
                                                                 @Query("flag") int dateStart);

    /**
     * 获取某个 Topic 的第一条未读消息
     *
     * @param sid
     * @param start
     * @param size
     * @return
     */
    @GET("/moa/sylla/mxpc/msgs/getunread")
    Observable<BaseBean<List<MessageHeaderBean>>> getFirstUnReadMsgOfTopic(@Query("sid") String sid, @Query("start") int start, @Query("size") int size);

    /**
     * 在会话页面获取置顶的列表
     *
     * @return
     */
    @GET("/moa/sylla/mxpc/stanza/getvtop")
    Observable<BaseBean<List<String>>> getFixedTopList();

    /**
     * 获取好友的uid
     *
     * @param sid
     * @return
     */
    @GET("/moa/sylla/mxpc/stanza/friend")
    Observable<BaseBean<String>> getFriendUid(@Query("sid") String sid);

    /**
     * 获取兴趣圈文章详情
     *
     * @param id
     * @return
     */
    @GET("/moa/sylla/msns/article/detail")
    Observable<BaseBean<InterestArticleDetailBean>> getGroupArticleDetail(@Query("code") String id);

    /**
     * 获取兴趣圈文章列表
     *
     * @param lastTimestamp
     * @param size
     * @return
     */
    @GET("/moa/sylla/msns/article/list")
    Observable<BaseBean<List<InterestArticleListBean>>> getGroupArticleList(@Query("start") int lastTimestamp, @Query("size") int size);

    // 群相关

    /**
     * 获取群详情
     *
     * @param gid
     * @param lts
     * @return
     */
    @GET("/moa/sylla/mxpc/group/detail")
    Observable<BaseBean<GroupDetailBean>> getGroupDetail(@Query("gid") String gid, @Query("lts") long lts);

    /**
     * 获取群列表
     *
     * @return
     */
    @GET("/moa/sylla/mxpc/group/list")
    Observable<BaseBean<List<GroupDetailBean>>> getGroupList();

    /**
     * 获取群成员列表
     *
     * @param gid
     * @param isNeedDetail
     * @param isNeedNickName
     * @param start
     * @param pageSize
     * @return
     */
    @GET("/moa/sylla/mxpc/group/member/list")
    Observable<BaseBean<List<BuddyInGroupBean>>> getGroupMemberList(@Query("gid") String gid, @Query("detail") boolean isNeedDetail, @Query("nick") boolean isNeedNickName, @Query("start") int start, @Query("size") int pageSize);
    // 兴趣圈相关

    /**
     * 获取群组消息
     *
     * @param lastTimestamp
     * @param offset
     * @return
     */
    @GET("/moa/sylla/msns/sigmsg/list")
    Observable<BaseBean<List<InterestRemindBean>>> getGroupUnReadMsg(@Query("start") int lastTimestamp, @Query("size") int offset);

    /**
     * 获取 guard 密钥
     *
     * @return
     */
    @GET("/moa/sylla/moa/guard/key")
    Observable<GuardKeyBean> getGuardKey();

    /**
     * 获取哈皮 带上名昵称的 事件列表
     *
     * @return
     */
    @GET("/moa/sylla/happy/event")
    Observable<BaseBean<List<HappyEvent>>> getHappyAliasEvent();

    /**
     * 获取哈皮详情
     *
     * @param hid
     * @param lastId
     * @param maxTopAndHottestComment
     * @param lastCommentCountPlus1
     * @param firstCommentCountPlus1
     * @return
     */
    @GET("/moa/sylla/happy/comment/list")
    Observable<BaseBean<HappyDetailBean>> getHappyComments(@Query("hid") long hid, @Query("id") long lastId, @Query("include") int maxTopAndHottestComment, @Query("precount") int lastCommentCountPlus1, @Query("sufcount") int firstCommentCountPlus1);

    /**
     * 获取哈皮类别配置
     *
     * @return
     */
    @GET("/moa/sylla/happy/config")
    Observable<BaseBean<HappyConfigBean>> getHappyConfig();

    /**
     * 获取哈皮详情
     *
     * @param code
     * @param lastId
     * @param firstCommentCountPlus1
     * @return
     */
    @GET("/moa/sylla/happy/article/detail")
    Observable<HappyBean> getHappyDetail2(@Query("code") String code, @Query("start") int lastId, @Query("size") int firstCommentCountPlus1);

    /**
     * 获取哈皮列表
     *
     * @param pageSize
     * @param presenceId
     * @param order
     * @param lastTs
     * @return
     */
    @GET("/moa/sylla/happy/article/dynamiclist")
    Observable<BaseBean<List<HappyBean.Data>>> getHappyList2(@Query("size") int pageSize, @Query("flag") int presenceId, @Query("direction") String order, @Query("orderts") long lastTs);

    /**
     * 获取哈皮未读消息
     *
     * @return
     */
    @GET("/moa/sylla/happy/mpmsg/count")
    Observable<IntegerBean> getHappyUnreadCount2();

    /**
     * 获取哈皮聊天记录
     *
     * @param start
     * @param size
     * @return
     */
    @GET("/moa/sylla/mopa/mpmsg/list")
    Observable<HappyRemindListBean> getHappyUnreadMsg(@Query("start") int start, @Query("size") int size);

    /**
     * 获取哈皮聊天记录
     *
     * @param start
     * @param size
     * @return
     */
    @GET("/moa/sylla/happy/mpmsg/list")
    Observable<HappyRemindListBean> getHappyUnreadMsg2(@Query("start") int start, @Query("size") int size);

    /**
     * 获取某个 Topic 下的消息
     *
     * @param sid
     * @param startTs
     * @param maxCount
     * @return
     */
    @GET("/moa/sylla/mxpc/msgs/drain")
    Observable<BaseBean<List<MessageHeaderBean>>> getHistoryMessageBySid(@Query("sid") String sid, @Query("before") long startTs, @Query("count") long maxCount);

    /**
     * 获取热词搜索结果（默认关键字）
     *
     * @param appId
     * @param cmdAndSign
     * @param version
     * @param Uid
     * @param deviceId
     * @param deviceIp
     * @return
     */
    @GET("https://emoji-api.example/emoji/hot")
    Observable<BaseResultBean<List<EmojiImgBean>>> getHotEmoji(@Query("appid") int appId, @Query("sign") String cmdAndSign, @Query("query") String version, @Query("userid") String Uid, @Query("userip") String deviceId, @Query("webp") int deviceIp);

    /**
     * 获取热词搜索结果（默认关键字）
     *
     * @param query
     * @param webp
     * @return
     */
    @GET("moa/sylla/moa/tgl/suggest")
    Observable<BaseResultBean<List<EmojiImgBean>>> getHotEmoji(@Query("query") String query, @Query("webp") int webp);

    /**
     * 通过sid获取uid信息
     *
     * @param sid
     * @return
     */
    @POST("/moa/sylla/mxpc/stanza/start")
    Observable<BaseBean<UidToSidBean>> getInfoBySid(@Query("sid") String sid);

    /**
     * 获取发票信息
     *
     * @return
     */
    @GET("/moa/sylla/moa/xiaop/invoice")
    Observable<BaseBean<InvoiceBean>> getInvoiceInfo();

    /**
     * 获取我加入的群
     *
     * @param lastTimestamp
     * @param offset
     * @return
     */
    @GET("/moa/sylla/mxpc/group/mysigs")
    Observable<BaseBean<List<InterestAllBean>>> getJoinedGroup(@Query("start") int lastTimestamp, @Query("size") int offset);

    /**
     * 获取会议室位置列表
     *
     * @return
     */
    @GET("/moa/sylla/meeting/room/list/location")
    Observable<BuildingInfoBean> getLocationList();

    /**
     * 获取魔音列表
     *
     * @return
     */
    @GET("/moa/sylla/happy/tones")
    Observable<BaseBean<List<MagicVoiceItemBean>>> getMagicVoiceItemList();

    /**
     * 查询可用会议室信息
     *
     * @param time
     * @param room
     * @return
     */
    @GET("/moa/sylla/meeting/room/item/available")
    Observable<MeetingRoomInfoBean> getMeetingRoomAvailableInfo(@Query("day") int time, @Query("code") String room);

    /**
     * 获取某个会议室已预定信息
     *
     * @param time
     * @param room
     * @return
     */
    @GET("/moa/sylla/meeting/room/list/booking")
    Observable<MeetingRoomBookingInfoBean> getMeetingRoomBookingInfo(@Query("code") String time, @Query("day") int room);

    /**
     * 获取某个订阅号的 Menu
     *
     * @param uId
     * @return
     */
    @GET("/moa/sylla/moa/pubno/menu")
    Observable<BaseBean<List<ServiceNoMenuBean>>> getMenuOfPubNo(@Query("pubid") String uId);

    /**
     * 获取合并转发消息内容
     *
     * @param code
     * @return
     */
    @GET("/moa/sylla/mxpc/msgs/record/get")
    Observable<BaseBean<MergeMsgContentBean>> getMergeMsg(@Query("code") String code);

    /**
     * 获取移动端授权状态
     *
     * @param uuid
     * @return
     */
    @GET("/moa/sylla/moa/user/mobshow/exchstate")
    Observable<BaseBean<Integer>> getMobilePermission(@Query("uuid") String uuid);

    /**
     * 获取我预定的会议室列表
     *
     * @return
     */
    @GET("/moa/sylla/meeting/room/my/available")
    Observable<MyBookingBean> getMyBookingMeetingRooms();

    /**
     * 获取自己的日历提醒
     *
     * @param version 日历提醒的版本号
     * @return
     */
    @GET("/moa/sylla/remind/getmyremindsnew")
    Observable<BaseBean<CalendarContainer>> getMyCalendar(@Query("version") int version);

    /**
     * 获取自己的日志列表
     *
     * @param start
     * @param size
     * @return
     */
    @GET("/moa/sylla/moa/journal/mylist")
    Observable<BaseBean<List<DailyInfoBean>>> getMyDailyInfos(@Query("start") int start, @Query("size") int size);

    /**
     * 获取我的日志状态（提交未提交）
     *
     * @return
     */
    @GET("/moa/sylla/moa/journal/state")
    Observable<BaseBean<DailyStateBean>> getMyDailyState();

    /**
     * 获取自己的emoji
     *
     * @param status
     * @param offset
     * @param size
     * @return
     */
    @GET("/moa/sylla/mapi/emoji/mypkgs")
    Observable<BaseBean<List<EmojiPkgsBean>>> getMyEmojiList(@Query("state") int status, @Query("start") int offset, @Query("size") int size);

    /**
     * 获取已完成的日历提醒
     *
     * @param uid
     * @param size
     * @param version
     * @return
     */
    @GET("moa/sylla/remind/getmyfinishremindsnew")
    Observable<BaseBean<List<CalendarInfoBean>>> getMyFinishedCalendar(@Query("lts") int uid, @Query("size") int size, @Query("version") int version);

    /**
     * 获取自己的哈皮列表
     *
     * @param type
     * @param offset
     * @param size
     * @param ts
     * @return
     */
    @GET("/moa/sylla/happy/article/mylist")
    Observable<BaseBean<List<HappyBean.Data>>> getMyHappyList(@Query("category") int type, @Query("start") int offset, @Query("size") int size, @Query("mid") long ts);

    /**
     * 获取我关注的订阅号
     *
     * @param start
     * @param size
     * @param sType
     * @return
     */
    @GET("/moa/sylla/moa/pubno/mylist")
    Observable<BaseBean<List<PubNoInfoBean>>> getMyPubNoList(@Query("start") int start, @Query("size") int size, @Query("stype") int sType);

    /**
     * 获取我的任务
     *
     * @return
     */
    @GET("/moa/sylla/teamtask/getmytasks")
    Observable<BaseBean<List<TaskInfoBean>>> getMyTask();

    /**
     * 获取我的任务
     *
     * @param start 用于分页
     * @param size 分页
     * @return
     */
    @GET("/moa/sylla/teamtask/list")
    Observable<BaseBean<List<com.evrovan.xiaop_android.mytask.model.TaskInfoBean>>> getMyTaskNew(@Query("start") int start, @Query("size") int size);

    /**
     * 获取自己的团队信息
     *
     * @return
     */
    @GET("/moa/sylla/moa/journal/team")
    Observable<BaseBean<DailyTeamInfoBean>> getMyTeams();

    /**
     * 获取工单过滤条件
     *
     * @return
     */
    @GET("moa/sylla/work/all/count/condition")
    Observable<BaseBean<MyWorkFilterBean>> getMyWorkFilter();

    /**
     * 获取指定 WiFi 里的设备
     *
     * @param wifiJson wifi json
     * @return
     */
    @POST("/moa/sylla/shw/category")
    Observable<BaseBean<List<NearByDeviceInfoBean>>> getNearByDevices(@Query("data") String wifiJson);

    /**
     * 获取网络诊断地址
     *
     * @param appid
     * @return
     */
    @GET("/moa/sylla/stool/speedtest/list")
    Observable<BaseBean<List<SpeedTestAddressBean>>> getNetCheckList(@Query("ctp") int appid);

    /**
     * 获取等待审批的移动端授权请求
     *
     * @param uuid
     * @param start
     * @param size
     * @return
     */
    @GET("/moa/sylla/moa/user/mobshow/applylist")
    Observable<BaseBean<List<RequestItemBean>>> getNewRequestList(@Query("uuid") String uuid, @Query("state") int start, @Query("start") int size, @Query("size") int mobile);

    /**
     * 获取马甲列表
     *
     * @return
     */
    @GET("/moa/sylla/happy/getsomealias")
    Observable<BaseBean<List<NickNameBean>>> getNickNameList(@Query("sex") int type);

    /**
     * 获取会话的推送状态
     *
     * @param sid
     * @return
     */
    @GET("/moa/sylla/mxpc/stanza/apns")
    Observable<BaseBean<List<APNSStatusBean>>> getNotifyStatusOfTopic(@Query("sid") String sid, @Query("apns") int apns);

    /**
     * 获取哈皮 presenceSuff
     *
     * @return
     */
    @GET("/moa/sylla/happy/presencesuff")
    Observable<BaseBean<PresenceSuff>> getPresenceSuff();

    /**
     * 获取公钥
     *
     * @return
     */
    @GET("/moa/sylla/mapi/pubkey")
    Observable<PubKeyBean> getPubKey();

    /**
     * 获取订阅号详情
     *
     * @param uId
     * @return
     */
    @GET("/moa/sylla/moa/pubno/detail")
    Observable<PubnoDetailBean> getPubNoDetail(@Query("pubid") String uId);

    /**
     * 获取订阅号列表
     *
     * @param lastTs
     * @param pageSize
     * @param sType
     * @return
     */
    @GET("/moa/sylla/moa/pubno/list")
    Observable<BaseBean<List<PubNoInfoBean>>> getPubNoList(@Query("start") int lastTs, @Query("size") int pageSize, @Query("detail") boolean isNeedDetail, @Query("stype") int sType);

    /**
     * 获取最近通话记录
     *
     * @param wid
     * @param title
     * @return
     */
    @POST("/moa/sylla/moa/user/cdr")
    Observable<BaseBean<List<RecentCallBean>>> getRecentCallList(@Query("start") String wid, @Query("end") String title);

    /**
     * 获取最近的会话
     *
     * @param number
     * @return
     */
    @GET("/moa/sylla/mxpc/stanza/recent")
    Observable<BaseBean<List<RecentTopicBean>>> getRecentChatHistory(@Query("size") int number);

    /**
     * 获取推荐群组列表
     *
     * @return
     */
    @GET("/moa/sylla/msns/sig/recommend")
    Observable<BaseBean<List<InterestAllBean>>> getRecommendGroup();

    /**
     * 创建红包的上限
     *
     * @return
     */
    @GET("/xyn/sylla/redp/limits")
    Observable<BaseBean<RedpLimitsBean>> getRedpLimits();

    /**
     * 获得红包状态
     *
     * @param code
     * @return
     */
    @GET("/xyn/sylla/redp/info")
    Observable<BaseBean<RedPackageInfoBean>> getRedpStatus(@Query("code") String code);

    /**
     * @param pid 订阅号ID
     * @param code md5 of data
     * @return
     */
    @GET("/moa/sylla/moa/pubno/replies")
    Observable<BaseBean<List<ServiceReplyMsgBean>>> getReplyList(@Query("pubid") String pid, @Query("code") String code);

    /**
     * 获取用户的汇报关系
     *
     * @param uid
     * @return
     */
    @GET("/moa/sylla/moa/user/reportline")
    Observable<ReportLineBean> getReportLine(@Query("uid") String uid);

    /**
     * 获取发送的短信验证码
     *
     * @param mailid
     * @param idsufix
     * @return
     */
    @GET("/moa/sylla/mapi/resetpwd/getsmscode")
    Observable<BaseBean<Object>> getResetPwdSmsCode(@Query("mailid") String mailid, @Query("idsufix") String idsufix);

    /**
     * 获取用户密钥
     *
     * @return
     */
    @GET("/moa/sylla/moa/auth/uidseckey")
    Observable<BaseBean<String>> getSecretKey();

    /**
     * 获取配置
     *
     * @param skey
     * @return
     */
    @GET("/moa/sylla/moa/user/settings/detail")
    Observable<BaseBean<Integer>> getSettings(@Query("skey") String skey);

    /**
     * 通过uid获取sid信息
     *
     * @param mb
     * @return
     */
    @POST("/moa/sylla/mxpc/stanza/start")
    Observable<BaseBean<UidToSidBean>> getSidByUid(@Query("mb") String mb);

    /**
     * 获取配置
     *
     * @param skey
     * @return
     */
    @GET("/moa/sylla/moa/sys/settings/detail")
    Observable<StringBean> getSysSettingsDetail(@Query("skey") String skey);

    /**
     * 获取 TOTP 验证码
     *
     * @param uid       用户 UID
     * @param situation
     * @param secret
     * @return
     */
    @GET("/moa/sylla/mapi/totpcode")
    Observable<BaseBean<String>> getTPCode(@Query("uid") String uid, @Query("pwd") String situation, @Query("ts") String secret);

    /**
     * 获取单个任务详情
     *
     * @param id 任务 ID
     * @return
     */
    @GET("/moa/sylla/teamtask/detail")
    Observable<BaseBean<TaskInfoOutBean>> getTaskDetail(@Query("id") int id);

    /**
     * 获取单个任务详情
     *
     * @param id 任务 ID
     * @return
     */
    @GET("/moa/sylla/teamtask/detail")
    Observable<BaseBean<com.evrovan.xiaop_android.mytask.model.TaskInfoOutBean>> getTaskDetailNew(@Query("id") int id);


    /**
     * This path has no leading "/", so Retrofit resolves it relative to the base URL's path rather
     * than the host root. The two agree only while the base URL has no path segment, so adding a
     * leading slash or changing the base URL can send this request to a different address. The
     * request takes no parameters, and the result is BaseBean<Object>, so any time value the
     * server returns arrives untyped and callers must read and convert it themselves.
     */
    @GET("moa/sylla/mapi/checktime")
    Observable<BaseBean<Object>> getTime();

    /**
     * 获取审批详情
     *
     * @param code
     * @return
     */
    @POST("/moa/sylla/nova-m/entity/config")
    Observable<TodoDetailBean> getTodoDetail(@Query("code") String code);

    /**
     * 获取审批历史
     *
     * @param code
     * @return
     */
    @GET("/moa/sylla/todo-m/todo/handlers")
    Observable<TodoHandlersBean> getTodoHandlers(@Query("code") String code);

    /**
     * 获取待办列表
     *
     * @param condition
     * @return
     */
    @POST("/moa/sylla/todo-m/todo/list")
    Observable<TodoBean> getTodoList(@Query("condition") String condition);

    /**
     * 获取下一次审批信息
     *
     * @param code
     * @return
     */
    @POST("/moa/sylla/nova-m/activity/next")
    Observable<TodoNextBean> getTodoNext(@Query("~nicole") String code);

    /**
     * 获取审批提交前校验
     *
     * @param code
     * @return
     */
    @POST("/moa/sylla/nova-m/entity/pre-submit")
    Observable<String> getTodoPresubmit(@Query("~nicole") String code);

    /**
     * 提交审批结果
     *
     * @param code
     * @return
     */
    @POST("/moa/sylla/nova-m/entity/submit")
    Observable<JsonObject> getTodoSubmit(@Query("~nicole") String code);

    /**
     * 获取会议室投屏进行中的项目
     *
     * @return
     */
    @GET("/moa/sylla/meeting/room/project/ongoing/get")
    Observable<BaseBean<List<TransferScreenStateInfo>>> getTransferScreenInfos();

    /**
     * 查询投屏是否有效
     *
     * @param code
     * @return
     */
    @GET("/moa/sylla/meeting/room/project/info")
    Observable<BaseBean<TransferScreenStateInfo>> getTransferScreenStateInfo(@Query("code") String code);

    /**
     * 获取某个 Topic 下的未读消息
     *
     * @param sid
     * @param start
     * @param size
     * @return
     */
    @GET("/moa/sylla/mxpc/msgs/urhm")
    Observable<BaseBean<List<MessageHeaderBean>>> getUnReadMsgOfTopic(@Query("sid") String sid, @Query("start") int start, @Query("size") int size);

    /**
     * 获取某个 Topic 下未接收的消息
     *
     * @param sid
     * @param start
     * @param size
     * @return
     */
    @GET("/moa/sylla/mxpc/msgs/getunrecv")
    Observable<BaseBean<List<MessageHeaderBean>>> getUnReadMsgOfTopic2(@Query("sid") String sid, @Query("start") int start, @Query("size") int size);
    /**
     * 在会话页面获取未读消息
     *
     * @return
     */
    @GET("/moa/sylla/mxpc/msgs/unread")
    Observable<BaseBean<List<UnreadInfoBean>>> getUnreadList();

    /**
     * 在会话页面获取未读消息
     *
     * @return
     */
    @GET("/moa/sylla/mxpc/msgs/stats")
    Observable<BaseBean<List<UnreadInfoBean>>> getUnreadList2();

    /**
     * 获取某个uid下的用户信息
     *
     * @param uid
     * @param isNeedStatus
     * @param isNeedBuddyStatus
     * @return
     */
    @GET("/moa/sylla/moa/user/info")
    Observable<UserInfoBean> getUserInfo(@Query("uid") String uid, @Query("status") boolean isNeedStatus, @Query("buddystatus") boolean isNeedBuddyStatus);

    /**
     * 根据 VoIP 号获取用户信息
     *
     * @param voipNumber 要查看电话号码
     * @return
     */
    @GET("/moa/sylla/moa/user/view")
    Observable<UserInfoBean> getUserInfoByVoipNum(@Query("uuid") String voipNumber);

    /**
     * 获取用户操作的配置
     *
     * @param skey
     * @return
     */
    @GET("/moa/sylla/moa/user/settings/detail")
    Observable<StringBean> getUserSettingsDetail(@Query("skey") String skey);

    /**
     * 检查新版本
     *
     * @param curVersionName 本地版本
     * @param osType
     * @param curBuildCode
     * @return
     */
    @GET("/moa/sylla/mapi/version/descs")
    Observable<VersionDescBean> getVersionDescs(@Query("version") String curVersionName, @Query("mtp") String osType, @Query("buildno") String curBuildCode);

    /**
     * 获取 Wifi 列表
     *
     * @return
     */
    @GET("/moa/sylla/shw/mydevice/wifilist")
    Observable<BaseBean<List<WifiInfo>>> getWifiList();

    /**
     * 获取待办列表
     *
     * @param serverIndex
     * @param size
     * @param key
     * @param type
     * @param overstay
     * @param sortBy
     * @param sortType
     * @param dateStart
     * @return
     */
    @POST("/moa/sylla/work/todo/list")
    Observable<BaseBean<WorkItemOutterBean>> getWorkList(@Query("maxsn") int serverIndex, @Query("size") int size,
                                                         @Query("key") String key, @Query("type") String type,
                                                         @Query("expire") boolean overstay, @Query("sort") String sortBy,
                                                         @Query("sorttype") String sortType, @Query("flag") int dateStart);

    /**
     * 获取工单的分类
     *
     * @return
     */
    @GET("/moa/sylla/work/todo/typelist")
    Observable<BaseBean<Object>> getWorkTypeList();

    /**
     * 获取订阅号授权描述信息
     *
     * @param start
     * @param size
     * @return
     */
    @GET("/moa/sylla/moa/pubno/getuauths")
    Observable<BaseBean<List<AuthBean>>> getuauths(@Query("start") int start, @Query("size") int size);

    /**
     * 领取红包
     *
     * @param code
     * @return
     */
    @POST("/xyn/sylla/redp/grab")
    Observable<BaseBean<RedpackageGrabBean>> grabRedPackage(@Query("code") String code);

    /**
     * 更新群信息
     *
     * @param gid
     * @param name
     * @return
     */
    @POST("/moa/sylla/mxpc/group/update")
    Observable<BaseBean> groupUpdate(@Query("gid") String gid, @Query("name") String name);

    /**
     * 哈皮取名
     *
     * @param sex
     * @param name
     * @param filePart
     * @return
     */
    @Multipart
    @POST("/moa/sylla/happy/alias/update")
    Observable<BaseBean<Object>> happyAliasUpdate(@Part("sex") RequestBody sex, @Part("aname") RequestBody name, @Part MultipartBody.Part filePart);

    /**
     * 邀请其他人注册
     *
     * @param descs 邀请人的信息
     * @return
     */
    @POST("/moa/sylla/moa/user/invite")
    Observable<StringBean> inviteUser(@Query("user") String descs);

    /**
     * 加群
     *
     * @param gid
     * @param type
     * @param mid
     * @return
     */
    @POST("/moa/sylla/mxpc/group/member/add")
    Observable<BaseBean> joinGroup(@Query("gid") String gid, @Query("type") int type, @Query("mid") String mid);

    /**
     * 结束通话
     *
     * @param sec
     * @param voipno
     * @return
     */
    @POST("/moa/sylla/open/v1/voip/kill")
    Observable<BaseBean<Object>> killVoipCall(@Header("isVoipThirdAuth") boolean isThirdPart, @Query("voipno") String sec, @Query("voipKillTime") long voipno, @Query("from") String from);

    /**
     * 批量获取用户信息
     *
     * @param uids
     * @return
     */
    @GET("/moa/sylla/moa/user/list")
    Observable<UserInfoListBean> listUsers(@Query("uid") List<String> uids);

    // 登录相关
    @FormUrlEncoded
    @POST("/moa/sylla/mapi/xplogin")
    Observable<BaseBean<LoginBean>> loginNew(@Field("uid") String mb, @Field("cipher") String msec, @Field("mtp") String type, @Field("code") String tj, @Field("version") String mine, @Field("model") String vCode);

    /**
     * A plain GET with no parameters, so nothing in this call names the session being ended;
     * whatever identifies the user comes from outside this interface. The raw BaseBean return type
     * leaves the data field unconverted, so callers should check only the status. Because the
     * Observable is cold, the request goes out only when something subscribes, and it goes out
     * again on every further subscription.
     */
    @GET("/moa/sylla/moa/logout")
    Observable<BaseBean> logout();

    /**
     * 获取当前有项目的会议室信息
     *
     * @return
     */
    @GET("/moa/sylla/shw/project/list")
    Observable<BaseBean<List<SSIDInfoBean>>> meetingSSIDList();

    /**
     * 移动云盘文件到别的目录
     *
     * @param vid
     * @param vType
     * @param ids
     * @param targetVid
     * @param targetVType
     * @param target
     * @return
     */
    @POST("/xyn/sylla/ndisk/file/move")
    Observable<BaseBean<Void>> moveDiskFile(@Query("vid") String vid, @Query("vtype") int vType, @Query("ids") String ids, @Query("tvid") String targetVid, @Query("tvtype") int targetVType, @Query("target") long target);

    /**
     * ndisk 云盘搜索
     *
     * @param vTypes
     * @param vid
     * @param key
     * @param offset
     * @param size
     * @return
     */
    @GET("/xyn/sylla/ndisk/file/nsearch")
    Observable<BaseBean<DiskFileSearchBean>> nSearchDiskFile(@Query("vtypes") String vTypes, @Query("vid") String vid, @Query("key") String key, @Query("start") int offset, @Query("size") int size);

    /**
     * 反对哈皮
     *
     * @param type
     * @param refCode
     * @param refUid
     * @return
     */
    @POST("moa/sylla/happy/oppose/infinite")
    Observable<BaseBean<HappyBean.Praise>> opposeHappy2(@Query("presence") int type, @Query("class_name") String refCode, @Query("class_pk") long refUid, @Query("ref_code") String class_pk, @Query("ref_userid") String ref_code);

    /**
     * 领取红包状态查询
     *
     * @param code
     * @return
     */
    @GET("/xyn/sylla/redp/poll")
    Observable<BaseBean<PayStatusBean>> pollRedpStatus(@Query("code") String code);

    /**
     * 评论兴趣圈文章
     *
     * @param type
     * @param refCode
     * @param refUid
     * @param comment
     * @param class_pk
     * @param commentText 评论内容
     * @return
     */
    @POST("/moa/sylla/moa/comment/post")
    Observable<BaseBean> postCommentToGroup(@Query("presence") int type, @Query("class_name") String refCode, @Query("class_pk") int refUid, @Query("ref_code") String comment, @Query("ref_userid") String class_pk, @Query("comment") String commentText);

// 哈皮相关

    /**
     * 提交哈皮评论
     *
     * @param refCode
     * @param type
     * @param itsId
     * @param parentId
     * @param id
     * @param uId
     * @return
     */
    @POST("/moa/sylla/moa/comment/post?class_name=HAPPY")
    Observable<BaseBean<HappyBean.Comment>> postHappyComment(@Query("comment") String refCode, @Query("presence") int type, @Query("class_pk") int itsId, @Query("parent_id") int parentId, @Query("ref_code") String id, @Query("ref_userid") String uId);

    /**
     * 提交哈皮评论
     *
     * @param code
     * @param type
     * @param itsId
     * @param parentId
     * @param refCode
     * @param refUid
     * @return
     */
    @POST("/moa/sylla/happy/comment/post?class_name=HAPPY")
    Observable<BaseBean<HappyBean.Comment>> postHappyComment2(@Query("comment") String code, @Query("presence") int type, @Query("class_pk") int itsId, @Query("parent_id") int parentId, @Query("ref_code") String refCode, @Query("ref_userid") String refUid);

    /**
     * 提交哈皮评论
     *
     * @param type
     * @param itsId
     * @param parentId
     * @param uId
     * @param id
     * @param code
     * @param filePart
     * @param refCode
     * @param refUid
     * @return
     */
    @Multipart
    @POST("/moa/sylla/happy/comment/multipost")
    Observable<BaseBean<HappyBean.Comment>> postHappyComment3(@Part("presence") int type, @Part("class_pk") long itsId, @Part("parent_id") int parentId, @Part("ref_userid") RequestBody uId, @Part("ref_code") RequestBody id, @Part("comment") RequestBody code, @Part MultipartBody.Part[] filePart, @Part("presencesuff") RequestBody refCode, @Part("sound") RequestBody refUid);

    // 兴趣圈

    /**
     * 兴趣圈点赞
     *
     * @param type
     * @param refCode
     * @param refUid
     * @param uId
     * @return
     */
    @POST("/moa/sylla/moa/praise/infinite")
    Observable<BaseBean> praiseGroup(@Query("presence") int type, @Query("class_name") String refCode, @Query("class_pk") int refUid, @Query("ref_code") String uId, @Query("ref_userid") String class_pk);

    /**
     * 点赞
     *
     * @param type
     * @param itsId
     * @param refCode
     * @param pId
     * @return
     */
    @POST("/moa/sylla/moa/praise/infinite?class_name=HAPPY")
    Observable<BaseBean<HappyBean.Praise>> praiseHappy(@Query("presence") int type, @Query("class_pk") int itsId, @Query("ref_code") String refCode, @Query("ref_userid") String pId);

    /**
     * 点赞
     *
     * @param type
     * @param refCode
     * @param refUid
     * @param uId
     * @return
     */
    @POST("moa/sylla/happy/praise/infinite")
    Observable<BaseBean<HappyBean.Praise>> praiseHappy2(@Query("presence") int type, @Query("class_name") String refCode, @Query("class_pk") long refUid, @Query("ref_code") String class_pk, @Query("ref_userid") String ref_code);

    /**
     * 打赏命令订单创建
     *
     * @param type
     * @param refCode
     * @param refUid
     * @param refUserId
     * @param refUserName
     * @param refReward
     * @param refAlias
     * @return
     */
    @POST("moa/sylla/happy/praise/rewardorder")
    Observable<BaseBean<HappyRewardOrder>> praiseHappyRewardOrder(
            @Query("presence") int type, @Query("class_name") String refCode,
            @Query("class_pk") long refUid, @Query("ref_code") String refUserId,
            @Query("ref_userid") String refUserName, @Query("ref_username") String refReward,
            @Query("reward") String refAlias, @Query("gcode") String gcode);

    /**
     * 查询打赏支付状态
     *
     * @param businessCode
     * @return
     */
    @POST("moa/sylla/happy/praise/rewardostate")
    Observable<BaseBean<HappyBean.PayResult>> praiseRewardOrderState(@Query("businessCode") String businessCode);

    /**
     * 查询打赏数量
     *
     * @return
     */
    @POST("moa/sylla/happy/praise/rewardustate")
    Observable<BaseBean<HappyUserInfo>> praiseRewardUserState(@Query("userid") String businessCode);

    /**
     * 发送文字消息给订阅号
     *
     * @param ref
     * @param uid
     * @param pid
     * @param desc
     * @param code
     * @return
     */
    @POST("/moa/sylla/moa/pubno/chat")
    Observable<BaseBean<String>> pubNoChat(@Query("pubid") String ref, @Query("refuid") String uid, @Query("refpid") String pid, @Query("descs") String desc, @Query("refcode") String code);

    /**
     * 发布新公告
     *
     * @param gid
     * @param name
     * @return
     */
    @POST("/moa/sylla/mxpc/group/announcement")
    Observable<BaseBean<String>> publishGroupAnnoucement(@Query("gid") String gid, @Query("announcement") String name);

    /**
     * 发布兴趣圈文章
     *
     * @param title
     * @param content
     * @param gid
     * @param filePart
     * @return
     */
    @Multipart
    @POST("/moa/sylla/msns/article/create")
    Observable<BaseBean<InterestArticleDetailBean>> publishGroupArticle(@Part("title") RequestBody title, @Part("descs") RequestBody content, @Part("gid") RequestBody gid, @Part MultipartBody.Part[] filePart);

    @Multipart
    @POST("/moa/sylla/msns/article/create")
    Observable<BaseBean<InterestArticleDetailBean>> publishGroupArticleWithVideo(@Part("title") RequestBody title, @Part("descs") RequestBody content, @Part("gid") RequestBody gid, @Part("vcode") RequestBody vCode, @Part MultipartBody.Part[] filePart);

    /**
     * 发布哈皮
     *
     * @param type
     * @param id
     * @param content
     * @param filePart
     * @return
     */
    @Multipart
    @POST("/moa/sylla/mopa/article/ncreate")
    Observable<HappyBean> publishHappy(@Part("presence") int type, @Part("category") int id, @Part("descs") RequestBody content, @Part MultipartBody.Part[] filePart);

    /**
     * Sends to "/happy/article/ncreate", while publishHappy sends the same presence, category,
     * descs and file parts to "/mopa/article/ncreate"; the two are separate endpoints. This
     * variant adds the "presencesuff" and "sound" parts, and either one is left out of the request
     * when it is passed as null. The int parts "presence" and "category" are not RequestBody
     * values, so they go through the request-body converter registered on the Retrofit instance,
     * and changing that converter changes how these two numbers are encoded.
     */
    @Multipart
    @POST("/moa/sylla/happy/article/ncreate")
    Observable<HappyBean> publishHappy2(@Part("presence") int type, @Part("category") int id, @Part("descs") RequestBody content, @Part MultipartBody.Part[] filePart, @Part("presencesuff") RequestBody suff, @Part("sound") RequestBody sound);

    /**
     * Posts a video article to "/mopa/article/ncreate", the same path as publishHappy, and adds
     * only the "vcode" part; publishHappyVideo2 is the variant for "/happy/article/ncreate" that
     * also sends "presencesuff" and "sound". The argument order runs presence, category, descs,
     * vcode, then the file array, so a caller moving between this method and publishHappy has to
     * insert vCode before filePart. The unnamed MultipartBody.Part entries carry their own names,
     * because Retrofit gives them none.
     */
    @Multipart
    @POST("/moa/sylla/mopa/article/ncreate")
    Observable<HappyBean> publishHappyVideo(@Part("presence") int type, @Part("category") int id, @Part("descs") RequestBody content, @Part("vcode") RequestBody vCode, @Part MultipartBody.Part[] filePart);

    /***
     * 发布哈皮视频
     *
     * @param type     状态
     * @param id       类别
     * @param filePart
     * @param vCode
     * @return
     */
    @Multipart
    @POST("/moa/sylla/happy/article/ncreate")
    Observable<HappyBean> publishHappyVideo2(@Part("presence") int type, @Part("category") int id, @Part("descs") RequestBody content, @Part("vcode") RequestBody vCode, @Part MultipartBody.Part[] filePart, @Part("presencesuff") RequestBody suff, @Part("sound") RequestBody sound);

    /**
     * 不支持推送界面
     *
     * @return
     */
    @POST("/moa/sylla/mxpc/push/nosupport")
    Observable<BaseBean> pushNoSupport();

    /**
     * 根据 pddvid 查询会议室信息
     *
     * @param id
     * @return
     */
    @GET("/moa/sylla/meeting/room/info/get/pddvid")
    Observable<BaseBean<TransferScreenMeetingRoomInfo>> queryMeetingRoomInfo(@Query("pddvid") String id);

    /**
     * 退出群
     *
     * @param sid
     * @return
     */
    @POST("/moa/sylla/mxpc/stanza/quit")
    Observable<BaseBean<Object>> quitGroup(@Query("sid") String sid);

    /**
     * 重新开启任务
     *
     * @param id
     * @return
     */
    @POST("/moa/sylla/teamtask/unfinishTask")
    Observable<BaseBean> reOpenTask(@Query("id") int id);

    /**
     * 重新开启任务
     *
     * @param id 任务 ID
     * @return
     */
    @POST("/moa/sylla/teamtask/unfinish")
    Observable<BaseBean> reOpenTaskNew(@Query("id") int id);

    /**
     * 已读移动端授权请求
     *
     * @return
     */
    @POST("/moa/sylla/moa/user/mobshow/read")
    Observable<BaseBean<Integer>> readRequest();


    /**
     * 通知后台将要上传图片
     *
     * @param ids
     * @param status
     * @return
     */
    @GET("/moa/sylla/image/code/update")
    Observable<BaseBean> readyToUploadImgs(@Query("code") String ids, @Query("status") int status);

    /**
     * 推送注册
     *
     * @param appId
     * @param path
     * @param className
     * @param token
     * @param name
     * @param appSec
     * @param secret
     * @param key
     * @param certId
     * @param msec
     * @param descs
     * @return
     */
    @POST("/moa/sylla/mxpc/push/registe")
    Observable<BaseBean<Object>> registePush(@Query("appId") String appId, @Query("packagePath") String path, @Query("className") String className, @Query("channel") String token, @Query("channelAppId") String name, @Query("channelAppSec") String appSec, @Query("appSec") String secret, @Query("token") String key, @Query("imei") String certId, @Query("ptype") String msec, @Query("descs") String descs);

    /**
     * 解除绑定的座位号
     *
     * @return
     */
    @GET("/moa/sylla/qrcode/seat/relieve")
    Observable<BaseBean<RelieveSeatBean>> relieveSeatNo();

    /**
     * 删除好友
     *
     * @param bid
     * @return
     */
    @POST("/moa/sylla/mxpc/buddy/remove")
    Observable<StringBean> removeBuddy(@Query("bid") String bid);

    /**
     * 移除用户设备
     *
     * @param sn
     * @param mine
     * @return
     */
    @POST("/moa/sylla/shw/mydevice/release")
    Observable<BaseBean<Object>> removeDevice(@Query("sn") String sn, @Query("descs") String mine);

    /**
     * 踢掉群成员
     *
     * @param gid
     * @param mids
     * @return
     */
    @POST("/moa/sylla/mxpc/group/member/remove")
    Observable<BaseBean<Object>> removeMemberFromGroup(@Query("gid") String gid, @Query("mid") List<String> mids);

    /**
     * 重命名云盘文件
     *
     * @param id
     * @param name
     * @return
     */
    @POST("/xyn/sylla/ndisk/file/rename")
    Observable<BaseBean<Void>> renameDiskFile(@Query("id") long id, @Query("name") String name);

    /**
     * 上报 emoji 表情包数据
     *
     * @param name
     * @return
     */
    @POST("/moa/sylla/mapi/emoji/pkgsreport")
    Observable<BaseBean<Object>> reportEmojiPkgs(@Query("pkgs") String name);

    /**
     * 上报位置
     *
     * @param type
     * @param clickNum
     * @param name
     * @param descs
     * @return
     */
    @POST("/moa/sylla/moa/udata/location")
    Observable<BaseBean<Object>> reportLocation(@Query("longitude") String type, @Query("latitude") String clickNum, @Query("descs") String name, @Query("appid") String descs);

    /**
     * 上报 VPN 状态
     *
     * @param status
     * @param message
     * @return
     */
    @POST("/moa/sylla/moa/vpn/status")
    Observable<BaseBean<Object>> reportVpnStatus(@Query("status") int status, @Query("descs") String message);

    /**
     * 获取小云文件上传所需信息
     *
     * @param fileId
     * @return
     */
    @GET("/moa/sylla/mxpc/file/write")
    Observable<DwarfBaseBean<DwarfFileBean.DwarfJoinFileBean>> requestJoinDwarfFile(@Query("fileId") String fileId);

    /**
     * 获取小云文件下载地址
     *
     * @param fileId
     * @return
     */
    @GET("/moa/sylla/mxpc/file/download")
    Observable<DwarfBaseBean<DwarfFileBean.DwarfLoadFileBean>> requestLoadDwarfFile(@Query("fileId") String fileId);

    /**
     * 申请移动端授权
     *
     * @param uuid
     * @return
     */
    @POST("/moa/sylla/moa/user/mobshow/apply")
    Observable<BaseBean<Integer>> requestMobilePermission(@Query("uuid") String uuid);

    /**
     * 设置公众号授权
     *
     * @param uId
     * @param version
     * @param row
     * @return
     */
    @POST("/moa/sylla/moa/pubno/saveuauth")
    Observable<BaseBean> saveAuth(@Query("pubid") String uId, @Query("cols") int version, @Query("act") int row);


    /**
     * 将聊天中的文件保存到 ndisk 云盘
     *
     * @param code
     * @param name
     * @param pid
     * @param fileType
     * @param category
     * @return
     */
    @POST("/xyn/sylla/ndisk/file/fromchat/save/v2")
    Observable<BaseBean<DiskFileWrapperBean>> saveChatFileToDisk(@Query("code") String code, @Query("filename") String name, @Query("vid") String pid, @Query("vtype") int fileType, @Query("parentId") long category);

    /**
     * 保存日志草稿
     *
     * @param type
     * @param descs
     * @return
     */
    @FormUrlEncoded
    @POST("/moa/sylla/moa/journal/save")
    Observable<BaseBean<Object>> saveDailyInfo(@Field("type") int type, @Field("descs") String descs);

    /**
     * 保存设备配置
     *
     * @param sn
     * @param mac
     * @param name
     * @param location
     * @param remark
     * @return
     */
    @POST("/moa/sylla/shw/mydevice/savecfg")
    Observable<BaseBean> saveDeviceConfig(@Query("sn") String sn, @Query("mac") String mac, @Query("name") String name, @Query("location") String location, @Query("remark") String remark);

    /**
     * 保存 ndisk 网盘文件
     *
     * @param vid
     * @param vType
     * @param parentId
     * @param fileName
     * @param size
     * @param fileId
     * @return
     */
    @POST("/xyn/sylla/ndisk/file/save")
    Observable<BaseBean<DiskFileWrapperBean>> saveDiskFile(@Query("vid") String vid, @Query("vtype") int vType, @Query("parentId") long parentId, @Query("fileName") String fileName, @Query("size") long size, @Query("fileId") String fileId);

    /**
     * 添加 Emoji 到收藏列表
     *
     * @param checksum
     * @param descs
     * @param fId
     * @param vType
     * @return
     */
    @POST("/moa/sylla/mxpc/favorite/save")
    Observable<BaseBean<AddFavorEmojiResultBean>> saveFavorEmoji(@Query("checksum") String checksum, @Query("code") String descs, @Query("width") int fId, @Query("height") int vType);

    /**
     * 保存或修改日志关注状态
     *
     * @param status
     * @param uid
     * @return
     */
    @POST("/moa/sylla/moa/journal/savefollower")
    Observable<BaseBean<Object>> saveFollower(@Query("type") int status, @Query("tuid") String uid);

    /**
     * 搜索
     *
     * @param combined
     * @param keywords
     * @param best
     * @param byPinyin
     * @param pageLength
     * @return
     */
    @GET("/moa/sylla/moa/xiaop/search")
    Observable<BaseBean<List<SearchResultListBean>>> search(@Query("key") String combined, @Query("cate") String keywords, @Query("combine") int best, @Query("start") int byPinyin, @Query("size") int pageLength);

    /**
     * 搜索云盘文件
     *
     * @param vid
     * @param vType
     * @param key
     * @return
     */
    @GET("/xyn/sylla/ndisk/file/search")
    Observable<BaseBean<List<DiskFileBean>>> searchDiskFile(@Query("vid") String vid, @Query("vtype") int vType, @Query("key") String key);

    /**
     * 搜索 ndisk 用户
     *
     * @param vid
     * @param vType
     * @param vId
     * @param name
     * @param perm
     * @return
     */
    @GET("/xyn/sylla/ndisk/corp/user/search")
    Observable<BaseBean<DiskUserSearchResultBean>> searchDiskUser(@Query("vid") String vid, @Query("kw") String vType, @Query("scope") int vId, @Query("start") int name, @Query("size") int perm);

    /**
     * 获取搜搜词搜索结果
     *
     * @param appId
     * @param cmdAndSign
     * @param version
     * @param Uid
     * @param deviceId
     * @param deviceIp
     * @param isEmoji
     * @return
     */
    @GET("https://emoji-api.example/emoji/search")
    Observable<BaseResultBean<List<EmojiImgBean>>> searchEmoji(@Query("appid") int appId, @Query("sign") String cmdAndSign, @Query("query") String version, @Query("userid") String Uid, @Query("userip") String deviceId, @Query("imgType") String deviceIp, @Query("webp") int isEmoji);

    /**
     * 获取搜搜词搜索结果
     *
     * @param query
     * @param imgType
     * @param webp
     * @return
     */
    @GET("moa/sylla/moa/tgl/search")
    Observable<BaseResultBean<List<EmojiImgBean>>> searchEmoji(@Query("query") String query, @Query("imgType") String imgType, @Query("webp") int webp);

    /**
     * 根据关键字搜索群组
     *
     * @param key
     * @return
     */
    @GET("/moa/sylla/msns/sig/search")
    Observable<BaseBean<InterestSearchBean>> searchGroup(@Query("key") String key);

    /**
     * 搜索用户的日志信息
     *
     * @param offset
     * @return
     */
    @GET("/moa/sylla/moa/journal/usersearch")
    Observable<BaseBean<List<SearchResultListBean>>> searchUserWithDaily(@Query("key") String keyword, @Query("start") int offset, @Query("size") int pageSize);

    // 用户相关

    /**
     * 发送手机验证码
     *
     * @param status 手机号
     * @return
     */
    @GET("/moa/sylla/moa/user/mob/captcha")
    Observable<IntegerBean> sendMobileCaptcha(@Query("mob") String status);

    /**
     * 设置设备工作模式
     *
     * @param sn
     * @param sec
     * @return
     */
    @POST("/moa/sylla/shw/mydevice/ctl")
    Observable<BaseBean<Object>> setDeviceMode(@Query("sn") String sn, @Query("mode") String sec);

    /**
     * 设置设备静音
     *
     * @param sn
     * @param id
     * @return
     */
    @POST("/moa/sylla/shw/mydevice/ctl")
    Observable<BaseBean<Object>> setDeviceMute(@Query("sn") String sn, @Query("mute") String id);

    /**
     * 设置设备睡眠模式
     *
     * @param sn
     * @param sec
     * @return
     */
    @POST("/moa/sylla/shw/mydevice/ctl")
    Observable<BaseBean<Object>> setDeviceSleepMode(@Query("sn") String sn, @Query("sleepMode") String sec);

    /**
     * 设置设备风速
     *
     * @param sn
     * @param max
     * @return
     */
    @POST("/moa/sylla/shw/mydevice/ctl")
    Observable<BaseBean<Object>> setDeviceSpeed(@Query("sn") String sn, @Query("speed") String max);

    /**
     * 温度设置
     *
     * @param sn
     * @param min
     * @return
     */
    @POST("/moa/sylla/shw/mydevice/ctl")
    Observable<BaseBean<Object>> setDeviceTemperature(@Query("sn") String sn, @Query("temperature") int min);

    /***
     * 在会话页面设置置顶
     *
     * @param uId
     * @param pId
     * @return
     */
    @POST("/moa/sylla/mxpc/stanza/updatevtop")
    Observable<BaseBean<List<String>>> setFixedTop(@Query("sid") String uId, @Query("act") int pId);

    /**
     * 更新或者移除群组中我的昵称
     *
     * @param gid
     * @param name
     * @return
     */
    @POST("/moa/sylla/mxpc/group/member/setnickname")
    Observable<BaseBean> setNickName(@Query("gid") String gid, @Query("nickname") String name);

    /**
     * 修改推送状态
     *
     * @param sid
     * @param per
     * @return
     */
    @POST("/moa/sylla/mxpc/stanza/updateapns")
    Observable<BaseBean> setTopicIsNotify(@Query("sid") String sid, @Query("apns") int per);

    /**
     * 是否更新设置
     *
     * @param skey
     * @param sval
     * @return
     */
    @POST("/moa/sylla/moa/user/settings/edit")
    Observable<BaseBean> settingEdit(@Query("skey") String skey, @Query("sval") int sval);

    /***
     * 分享设备给其他人
     *
     * @param sn
     * @param mine
     * @return
     */
    @POST("/moa/sylla/shw/mydevice/share")
    Observable<BaseBean<Object>> shareDevice(@Query("sn") String sn, @Query("userid") String mine, @Query("descs") String message);

    /**
     * 分享坐标位置
     *
     * @param refCode
     * @param area
     * @param longitude
     * @param latitude
     * @param locationType
     * @return
     */
    @GET("/moa/sylla/mxpc/location/share")
    Observable<BaseBean<List<LocationInfoBean>>> shareLocation(@Query("sid") String refCode, @Query("location") String area, @Query("longitude") String longitude, @Query("latitude") String latitude, @Query("status") int locationType);

    /***
     * 开启会议室投屏
     *
     * @param pddvid
     * @param code
     * @param descs
     * @return
     */
    @GET("/moa/sylla/meeting/room/project/start")
    Observable<BaseBean<TransferScreenCodeInfo>> startTransferScreen(@Query("pddvid") String pddvid, @Query("name") String code, @Query("url") String descs);

    /***
     * 关闭会议室的投屏
     *
     * @param uid
     * @return
     */
    @POST("/moa/sylla/meeting/room/project/cancel")
    Observable<BaseBean<Void>> stopTransferScreen(@Query("code") String uid);

    /**
     * 取消会议预定
     * @param code
     * @return
     */
    @POST("/moa/sylla/meeting/room/terminal")
    Observable<StringBean> terminalBookingMeetingRoom(@Query("id") int code);

    /***
     * 测试扫描二维码的 API 请求
     *
     * @param url
     * @param needUserAgent
     * @return
     */
    @GET
    Observable<BaseBean<QrCodeActionBean>> testAPI(@Url String url, @Header("hasUserAgent") boolean needUserAgent);

    @GET
    Observable<String> testAPI2(@Url String url);

    /**
     * 转群
     *
     * @param gid
     * @param owner
     * @return
     */
    @POST("/moa/sylla/mxpc/group/owner")
    Observable<BaseBean<Object>> transferManager(@Query("gid") String gid, @Query("owner") String owner);

    /**
     * 语音转文字
     *
     * @param cid
     * @return
     */
    @GET("/moa/sylla/mxpc/asr/transcript")
    Observable<BaseBean<TranslateResultBean>> translateVoiceToText(@Query("code") String cid);

    /**
     * 取消完成自己的日历提醒
     *
     * @param id
     * @return
     */
    @POST("/moa/sylla/remind/unfinishremind")
    Observable<BaseBean> unFinishedMyCalendar(@Query("id") int id);


    /**
     * 取消关注订阅号
     *
     * @param uId
     * @return
     */
    @POST("/moa/sylla/moa/pubno/unfollow")
    Observable<BaseBean> unfollowServiceNo(@Query("pubid") String uId);

    /**
     * 更新提醒
     *
     * @param code
     * @param rname
     * @param remindTs
     * @param content
     * @return
     */
    @POST("/moa/sylla/remind/update")
    Observable<BaseBean<Object>> updateCalendar(@Query("code") String code, @Query("rname") String rname, @Query("remindts") long remindTs, @Query("descs") String content);

    /**
     * 更新设备信息
     *
     * @param sn
     * @param name
     * @param location
     * @param remark
     * @return
     */
    @POST("/moa/sylla/shw/mydevice/updatecfg")
    Observable<BaseBean<Object>> updateDeviceConfig(@Query("sn") String sn, @Query("name") String name, @Query("location") String location, @Query("remark") String remark);

    /**
     * 修改用户手机
     *
     * @param mob
     * @param code
     * @param idsufix
     * @return
     */
    @FormUrlEncoded
    @POST("/moa/sylla/moa/user/mob/edit")
    Observable<UserInfoBean> updateMobile(@Field("mob") String mob, @Field("code") String code, @Field("idsufix") String idsufix);

    /**
     * 更新日历提醒
     *
     * @param id
     * @param rname
     * @param remindTs
     * @param descs
     * @return
     */
    @POST("/moa/sylla/remind/updateremind")
    Observable<BaseBean> updateMyCalendar(@Query("id") int id, @Query("rname") String rname, @Query("remindts") long remindTs, @Query("descs") String descs);

    /**
     * 是否接收订阅号推送消息
     *
     * @param pId
     * @param isNeedPush
     * @return
     */
    @POST("/moa/sylla/moa/pubno/allowpush")
    Observable<BooleanBean> updatePubnoAllowPush(@Query("pubid") String pId, @Query("flag") boolean isNeedPush);

    /**
     * 用户修改显示手机类型
     *
     * @param type
     * @return
     */
    @POST("/moa/sylla/moa/user/mobshow/edit")
    Observable<UserInfoBean> updateShowMobile(@Query("flag") int type);

    /**
     * @param msec
     * @return
     */
    @POST("/moa/sylla/moa/user/edit/descs")
    Observable<SignatureUpdateBean> updateSignature(@Query("descs") String msec);

    /**
     * 更新任务信息
     *
     * @param id 任务 ID
     * @param content
     * @param mb
     * @param endDate 截止日期
     * @param sec
     * @return
     */
    @POST("/moa/sylla/teamtask/updatetask")
    Observable<BaseBean> updateTask(@Query("id") int id, @Query("descs") String content, @Query("name") String mb, @Query("deadtime") long endDate, @Query("owner") String sec);

    /**
     * 更新任务信息
     *
     * @param id 任务 ID
     * @param mb
     * @param sec
     * @return
     */
    @POST("/moa/sylla/teamtask/update")
    Observable<BaseBean> updateTaskNew(@Query("id") int id, @Query("descs") String content, @Query("name") String mb, @Query("deadtime") long endDate, @Query("owner") String sec);

    /**
     * 更新配置
     *
     * @param skey
     * @param sval
     * @return
     */
    @POST("/moa/sylla/moa/user/settings/edit")
    Observable<StringBean> updateUserSettings(@Query("skey") String skey, @Query("sval") String sval);

    /**
     * 上传文件到 ndisk 云盘
     *
     * @param pid
     * @param duration
     * @param name
     * @param descs
     * @return
     */
    @Multipart
    @POST("/xyn/sylla/ndisk/file/upload")
    Observable<BaseBean<DiskFileWrapperBean>> uploadDiskFile(@Part("vid") RequestBody pid, @Part("vtype") int duration, @Part("parentId") long name, @Part List<MultipartBody.Part> descs);

    /**
     * 小云文件上传
     *
     * @param filePart 文件 Part
     * @return
     */
    @Multipart
    @POST("/moa/sylla/mxpc/nfileup")
    Observable<BaseBean<String>> uploadFile(@Part List<MultipartBody.Part> filePart);

    /**
     * @param ids
     * @param filePart
     * @return
     */
    @Multipart
    @POST("/moa/sylla/image/upload/mult")
    Observable<BaseBean> uploadMultipleImgs(@Part("qrcode") RequestBody ids, @Part MultipartBody.Part[] filePart);

    /***
     * 上传用户头像
     *
     * @param filePart
     * @param type
     * @return
     */
    @Multipart
    @POST("/moa/sylla/moa/user/portrait/upload")
    Observable<PortraitUploadBean> uploadUserPortrait(@Part("filetype") int type, @Part MultipartBody.Part filePart);

    /**
     * 使用别名
     *
     * @param aName
     * @return
     */
    @GET("/moa/sylla/happy/happy/usealias")
    Observable<BaseBean<UseNickNameResultBean>> useNickName(@Query("aid") int aName);

    /**
     * 获取小P配置
     *
     * @param vid
     * @param vtype
     * @param id
     * @param mine
     * @param name
     * @return
     */
    @POST("/moa/sylla/moa/xiaop/config")
    Observable<BaseBean<VoipContainer>> xiaopConfig(@Query("sgudid") String vid, @Query("randid") String vtype, @Query("oaid") String id, @Query("imei") String mine, @Query("descs") String name);

}
