package com.drarano.mwlive.pusher;

/**
 * Receives push events; event is one of the MWLivePusher.PushInfo codes.
 */
public interface IMWLivePushListener {
	/**
	 * 推流回调事件
	 * @param  event 事件消息码
	 * {@link MWLivePusher.PushInfo}
	 */
	void onInfo(int event);
}
