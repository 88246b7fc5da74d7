/*
 * Sends login and payment straight to the channel, recording tracking events around login. Login
 * passes the channel's own authorize code to mLoginListener. Pay wraps the caller's listener
 * through the project decorator. On success it stamps the channel-returned order id onto the order
 * and stores it through OrderAction; on failure it reports to OrderAction. Either way it then
 * notifies the wrapped listener.
 */
package com.velvonex.project;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.order.OrderAction;
import com.velvonex.core.parse.project.Project;

public class CustomProject extends Project {
	@Override
	protected void realLogin() {
		// The invoke event is saved before the channel call, so a login that never calls back
		// still leaves a record.
		EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.invokeChannelLogin());
		mChannel.login(new CallBackListener<LoginInfo>() {
			@Override
			public void onSuccess(LoginInfo loginInfo) {
				EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.channelLoginResult(1, ""));
				mLoginListener.onLoginSuccess(loginInfo.getAuthorizeCode());
			}

			@Override
			public void onFailure(int status, String message) {
				EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.channelLoginResult(0, message));
				mLoginListener.onLoginFail(status, message);
			}
		});
	}

	@Override
	public void pay(final Order order, final PayListener payListener) {
		Log.d("CustomProject pay");
		Log.s("Order : " + order.toString());
		// Both outcomes below go to this decorator-wrapped listener, not to payListener directly.
		final PayListener mPayListener = getProjectDecorator().pay(payListener);
		mChannel.pay(order, new PayListener() {
			@Override
			public void paySuccess(String velvoNexOrderId) {
				// The id is set before addOrder so the stored order carries the channel's order
				// id.
				order.setVelvonexOrderId(velvoNexOrderId);
				OrderAction.getInstance().addOrder(mContext, order);
				mPayListener.paySuccess(velvoNexOrderId);
			}

			@Override
			public void payFail() {
				OrderAction.getInstance().onPayFail(mContext, order, "");
				mPayListener.payFail();
			}
		});
	}
}
