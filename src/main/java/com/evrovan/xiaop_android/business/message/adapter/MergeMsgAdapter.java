/*
 * Shows messageList by handing holder creation and binding to per-type message objects from
 * MessageManager. getItemViewType gets each message's type. onCreateViewHolder builds a holder for
 * that type in layout type 1. onBindViewHolder binds it with flags that hide the time label and
 * sender head when the message is close to the previous one. Holders implementing
 * IUnRegisterViewHolder are collected so unRegisterAll can unregister them from the event bus.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.manager.message.MessageCanSendByUser;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_UNKNOW;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import java.util.LinkedList;
import java.util.List;

public class MergeMsgAdapter extends RecyclerView.Adapter {
	
	public List<Message> messageList = new LinkedList<>();
	private BaseFragment mFragment;

	/**
	 * Grows with every matching holder created and is never cleared here, so unRegisterAll reaches
	 * all holders made over the adapter's life.
	 */
	public List<IUnRegisterViewHolder> needUnRegisterViewHolders = new LinkedList<>();
	public static final int FROM_TYPE_MERGE = 0;
	public static final int FROM_TYPE_FAVOR_MERGE = 1;
	public static final int FROM_TYPE_FAVOR_FAVORMERGE = 2;

	/**
	 * Copied into each MergeViewHolder only at creation, so setFromType affects only holders
	 * created afterwards.
	 */
	protected int fromType = FROM_TYPE_MERGE;

	/**
	 * Set only when position 0 is bound, and handed to every message bound after that.
	 */
	private long baseTime = 0;

	public MergeMsgAdapter(BaseFragment frag) {
		this.mFragment = frag;
	}

	public MergeMsgAdapter(BaseFragment frag, int type) {
		this.mFragment = frag;
		this.fromType = type;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseMessage message = MessageManager.getInstance().getMessageByViewType(viewType);
		message.setLayoutType(1);
		RecyclerView.ViewHolder holder = message.getHolder(parent.getContext(), parent, viewType);
		// This check runs before the null fallback below, so a holder made by that fallback is
		// never added to the list.
		if (holder instanceof IUnRegisterViewHolder) {
			needUnRegisterViewHolders.add((IUnRegisterViewHolder) holder);
		}
		// onBindViewHolder binds any XMT_UNKNOW.ViewHolder through XMT_UNKNOW instead of the
		// manager.
		if (null == holder) {
			// Unknow
			XMT_UNKNOW unknowMessage = new XMT_UNKNOW(null);
			unknowMessage.setLayoutType(1);
			holder = unknowMessage.getHolder(parent.getContext(), parent, viewType);
		}
		if (holder instanceof MessageCanSendByUser.MergeViewHolder) {
			((MessageCanSendByUser.MergeViewHolder)holder).fromType = fromType;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		try {
			Message msg = messageList.get(position);
			// 如果是第一个，或者和上一个相差超过2分钟，就显示时间
			boolean isShowTime = true;
			// 如果是同一个人发的，同屏不显示头像和名字
			boolean isShowHead = true;
			if (position != 0) {
				Message previous = messageList.get(position - 1);
				// Example: messages at 0 and 120000 ms (exactly two minutes apart) hide the second
				// time label, while 120001 ms shows it.
				if (msg.getTs() - previous.getTs() <= 2 * 60 * 1000) {//2分钟
					isShowTime = false;
				}
				// The head is hidden only when the sender is non-empty and matches the previous
				// sender, ignoring case.
				if (!TextUtils.isEmpty(msg.getFr()) && msg.getFr().equalsIgnoreCase(previous.getFr())) {
					isShowHead = false;
				}
			} else if (position == 0 && messageList.size() > 0) {
				baseTime = messageList.get(0).getTs();
			}
			if (holder instanceof XMT_UNKNOW.ViewHolder) {
				XMT_UNKNOW unknowMessage = new XMT_UNKNOW(msg);
				unknowMessage.setLayoutType(1);
				unknowMessage.setShowTimeLabel(isShowTime);
				unknowMessage.setShowHeadLabel(isShowHead);
				unknowMessage.baseTime = baseTime;

				unknowMessage.bindView(holder);
			} else {
				BaseMessage message = MessageManager.getInstance().getMessageByTP(msg);
				message.setLayoutType(1);
				message.setShowTimeLabel(isShowTime);
				message.setShowHeadLabel(isShowHead);
				message.baseTime = baseTime;
				message.setmFragment(mFragment);
				message.bindView(holder);
			}
		} catch (Exception e) {
			SogouPlus.onException(e);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The returned type is later mapped back by getMessageByViewType in onCreateViewHolder, so
		// both lookups must agree.
		BaseMessage message = MessageManager.getInstance().getMessageByTP(messageList.get(position));
		return message.getType();
	}

	@Override
	public int getItemCount() {
		return messageList.size();
	}

	public void unRegisterAll() {
		for (IUnRegisterViewHolder holder : needUnRegisterViewHolders) {
			try {
				// A failure on one holder is skipped so the remaining holders are still
				// unregistered.
				holder.unregisterEventBus();
			} catch (Exception e) {
				continue;
			}
		}
	}

	public void setFromType(int type) {
		fromType = type;
	}
}
