/*
 * Represents one favorites list entry and converts between it and chat messages. copy(FavorBean)
 * fills it from a stored favor record, and copy(Message) maps the message type to a favor type and
 * writes the message into content. toMessage rebuilds a Message from that content. Memo favors
 * keep the raw oz string; every other kind wraps m, tp, ts and an oz object in BaseFavorContent
 * JSON. No copy method sets the two selection flags.
 */
package com.evrovan.xiaop_android.myfavor.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ChatTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.myfavor.MyFavorConstants;

public class MyFavorItemBean {

	public String id;

	public String sid; //源sid

	/**
	 * One of the MyFavorConstants favor types; it decides how content is encoded and decoded.
	 */
	public int favorType;
	public int stype;
	public String content;
	public String fr;

	public String fromName;
	public String groupName;
	public long cts;//来源时间
	public long lts;//编辑时间
	public boolean isMultiSelect = false;
	public boolean isSelected = false;

	/**
	 * Works like BaseFavorContent.getFavorContent: it returns defaultVal when Gson yields null or
	 * throws.
	 */
	public static MyFavorItemBean getFavorItem(String data,
												   MyFavorItemBean defaultVal) {

		try {
			MyFavorItemBean bean = new Gson().fromJson(data,
					MyFavorItemBean.class);
			if (bean != null) {
				defaultVal = bean;
			}
		} catch (Exception e) {
		}

		return defaultVal;
	}

	public MyFavorItemBean() {

	}

	public MyFavorItemBean(int favorType) {
		this.favorType = favorType;
	}

	public MyFavorItemBean copy(FavorBean bean) {
		if (bean != null) {
			this.favorType = bean.ftype;
			this.id = bean.id;
			this.sid = bean.sid;
			this.stype = bean.stype;
			this.content = bean.content;
			this.fr = bean.fr;
			this.fromName = bean.from0;
			this.groupName = bean.from1;
			this.cts = bean.lcts;
			this.lts = bean.llts;
		}
		return this;
	}

	/**
	 * Marks the source as a user and, when the topic resolves to a GroupTopic, keeps its title as
	 * groupName. A null message changes nothing.
	 */
	public MyFavorItemBean copy(Topic topic, Message message) {
		if (message != null) {
			this.stype = MyFavorConstants.FAVOR_FROM_TYPE_USER;
			BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
			if (baseTopic != null && baseTopic instanceof GroupTopic) {
				this.groupName = topic.getTitle();
			}
		}
		return copy(message);
	}

	public MyFavorItemBean copy(Message message) {
		if (message != null) {
			// For example, tp 5, 20 and 24 all become FAVOR_TYPE_FILE, and any tp not listed, such
			// as 6, becomes FAVOR_TYPE_UNKNOWN.
			int tp = message.getTp();
			// 消息类型映射为收藏类型
			switch (tp) {
				case 1:
					this.favorType = MyFavorConstants.FAVOR_TYPE_TEXT;
					break;
				case 2:
					this.favorType = MyFavorConstants.FAVOR_TYPE_IMAGE;
					break;
				case 3:
					this.favorType = MyFavorConstants.FAVOR_TYPE_VOICE;
					break;
				case 4:
					this.favorType = MyFavorConstants.FAVOR_TYPE_VIDEO;
					break;
				case 5:
				case 20:
				case 24:
					this.favorType = MyFavorConstants.FAVOR_TYPE_FILE;
					break;
				case 11:
					this.favorType = MyFavorConstants.FAVOR_TYPE_FWD;
					break;
				case 23:
					this.favorType = MyFavorConstants.FAVOR_TYPE_CHAT_RECORD;
					break;
				case 28:
					this.favorType = MyFavorConstants.FAVOR_TYPE_HAPPY;
					break;
				case 30:
					this.favorType = MyFavorConstants.FAVOR_TYPE_MEMO;
					break;
				case 138:
					this.favorType = MyFavorConstants.FAVOR_TYPE_INTEREST;
					break;
				default:
					this.favorType = MyFavorConstants.FAVOR_TYPE_UNKNOWN;

			}

			this.fromName = message.getFn();

			this.sid = message.getSid();

			this.fr = message.getFr();

			// Memo content is the message's oz string itself; toMessage reverses this with setOz.
			if (favorType == MyFavorConstants.FAVOR_TYPE_MEMO) {
				this.content = message.getOz();
			} else {
				BaseFavorContent tmp = new BaseFavorContent();
				tmp.m = message.getM();
				tmp.tp = message.getTp();
				tmp.ts = message.getTs();

				// oz is stored as the object from getOZObject, so it is nested as JSON inside
				// content; toMessage turns it back into a string.
				Object obj = MessageManager.getInstance().getMessageByTP(message).getOZObject();
				tmp.oz = obj;
				this.content = new Gson().toJson(tmp);

			}
		}

		return this;
	}

	/**
	 * Rebuilds a Message from this favor. It returns null when favorType matches none of the
	 * branches below.
	 */
	public Message toMessage() {
		Message message = null;
		if (this.favorType == MyFavorConstants.FAVOR_TYPE_MEMO) {
			message = new Message(30);
			message.setOz(this.content);
		} else {
			BaseFavorContent content = new Gson().fromJson(this.content, BaseFavorContent.class);

			// Interest, forward and happy favors restore only type and m; sid, sender and oz stay
			// unset.
			if (this.favorType == MyFavorConstants.FAVOR_TYPE_INTEREST) {
				message = new Message(138, content.m);
			} else if (this.favorType == MyFavorConstants.FAVOR_TYPE_FWD) {
				message = new Message(11, content.m);
			} else if (this.favorType == MyFavorConstants.FAVOR_TYPE_HAPPY) {
				message = new Message(28, content.m);
			} else if (this.favorType == MyFavorConstants.FAVOR_TYPE_TEXT || this.favorType == MyFavorConstants.FAVOR_TYPE_IMAGE || this.favorType == MyFavorConstants.FAVOR_TYPE_VOICE || this.favorType == MyFavorConstants.FAVOR_TYPE_VIDEO || this.favorType == MyFavorConstants.FAVOR_TYPE_CHAT_RECORD || this.favorType == MyFavorConstants.FAVOR_TYPE_FILE) {
				// Uses the tp stored in content, not favorType, so a file favor made from tp 24
				// comes back as tp 24.
				message = new Message(content.tp, content.m);
				String oz = new Gson().toJson(content.oz);
				message.setOz(oz);
				message.setTs(content.ts);
				message.setSid(this.sid);
				message.setFr(this.fr);
				// An empty sender name falls back to the current user's name only when
				// GlobalVars.isMySelf(fr) holds.
				message.setFn(TextUtils.isEmpty(this.fromName) && GlobalVars.isMySelf(this.fr) ? GlobalVars.name() : this.fromName);
			}
		}
		return message;
	}

	/**
	 * True when favorType is none of the eleven listed types; FAVOR_TYPE_IMAGE_TEXT counts as
	 * known even though copy(Message) never produces it.
	 */
	public boolean isUnknown() {
		return this.favorType != MyFavorConstants.FAVOR_TYPE_TEXT && this.favorType != MyFavorConstants.FAVOR_TYPE_IMAGE && this.favorType != MyFavorConstants.FAVOR_TYPE_VOICE && this.favorType != MyFavorConstants.FAVOR_TYPE_VIDEO
				&& this.favorType != MyFavorConstants.FAVOR_TYPE_FILE && this.favorType != MyFavorConstants.FAVOR_TYPE_CHAT_RECORD && this.favorType != MyFavorConstants.FAVOR_TYPE_IMAGE_TEXT && this.favorType != MyFavorConstants.FAVOR_TYPE_INTEREST
				&& this.favorType != MyFavorConstants.FAVOR_TYPE_FWD && this.favorType != MyFavorConstants.FAVOR_TYPE_HAPPY && this.favorType != MyFavorConstants.FAVOR_TYPE_MEMO;
	}

	/**
	 * Returns false when no topic is found for sid, because instanceof rejects null.
	 */
	public boolean isSingleChat() {
		return TopicManager.getInstance().getTopicBySidType(this.sid) instanceof ChatTopic;
	}

	/**
	 * Edit time wins; cts is used only when lts is 0, so lts 0 and cts 1000 gives 1000.
	 */
	public long getShowTime() {
		return this.lts == 0 ? this.cts : this.lts;
	}

	public MyFavorItemBean setSType(int stype) {
		this.stype = stype;
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality rests only on id, so two null ids compare equal; MyFavorDeleteEvent's contains
		// check depends on this.
		if (obj instanceof  MyFavorItemBean) {
			MyFavorItemBean other = (MyFavorItemBean)obj;

			return TextUtils.equals(other.id, this.id);
		}
		return super.equals(obj);
	}
}
