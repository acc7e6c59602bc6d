package com.evrovan.xiaop_android.myfavor.bean;

/**
 * Copied field by field into MyFavorItemBean by its copy(FavorBean).
 */
public class FavorBean {

	public String id;
	public String uid;
	public int ftype; //收藏类型
	public String sid; //来源id   收藏时候的会话id
	public long lcts; //来源时间
	public long llts; //修改时间
	public int stype;  //收藏时候的会话类型
	public String content; //内容
	public String fr; //发送者id
	public String from0; //发送者名称
	public String from1; //群组名称

}
