/*
 * Handles an incoming login-authorization message that never appears in the chat list: it has no
 * holder, no topic description and an empty bindView. needSendReceive returns true, and
 * dealNewMessage does the work when the message arrives. If the message is recent, its login info
 * becomes a QR action bean that is stored in ClientAuthUtils and posted as a sticky event for the
 * desktop-auth popup. The observable always emits a (true, message) pair and then completes,
 * unless parsing throws, in which case the exception goes to onError.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.business.auth.ClientAuthUtils;
import com.evrovan.xiaop_android.business.auth.bean.LoginInfoBean;
import com.evrovan.xiaop_android.business.auth.event.DesktopAuthPopupEvent;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.qrcode.bean.QrcodeActionObjectBean;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;

import rx.Emitter;
import rx.Observable;

public class XMT_LOGIN_AUTH extends MessageIgnore {

	public XMT_LOGIN_AUTH(Message message) {
		this.mMessage = message;
	}

	@Override
	public String getDescInTopic() {
		return null;
	}

	@Override
	public RecyclerView.ViewHolder getHolder(Context context, ViewGroup mainLayout, int viewType) {
		return null;
	}

	@Override
	public void bindView(RecyclerView.ViewHolder holder) {

	}

	@Override
	public boolean needSendReceive() {
		return true;
	}

	@Override
	public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean recResult, boolean isRead) {
		// LATEST backpressure keeps only the newest pending item, though only one item is ever
		// emitted.
		return Observable.fromEmitter(s -> {
			try {
				// 判断是否在三分钟内
				long calibrationTime = GlobalVars.getCalibrationTime();
				// Both times are in milliseconds, and the integer division truncates. A message
				// 100 s old gives 100, which passes; one 200 s old gives 200 and is skipped. 180.9
				// s still counts as 180, and a timestamp later than the calibration time gives a
				// negative value, which also passes.
				if ((calibrationTime - mMessage.getTs()) / 1000 <= 3 * 60) {
					LoginInfoBean loginInfo = LoginInfoBean.getLoginInfo(mMessage.getM(), null);
					QrcodeActionObjectBean qrcodeActionObjectBean = new QrcodeActionObjectBean(loginInfo.mtp, loginInfo.code);
					ClientAuthUtils.setMemBean(qrcodeActionObjectBean);
					// The event is posted sticky, so a subscriber that registers later still
					// receives the latest auth request.
					EventBus.getDefault().postSticky(new DesktopAuthPopupEvent(qrcodeActionObjectBean));
				}
				// Stale messages are still emitted, with the same pair, and only the popup is
				// skipped.
				s.onNext(Pair.of(true, mMessage));
				s.onCompleted();
			} catch (Exception e) {
				s.onError(e);
			}
		}, Emitter.BackpressureMode.LATEST);
	}
}
