/*
 * Singleton front over SocketManager and the key check. initConfig stores the config and listener,
 * then posts the SDK version and key to the check endpoint and reports the outcome through
 * OnConfigListener. Room calls such as login, logout, sending and listener registration are handed
 * straight to SocketManager, and each send is tagged with a fixed command number. The check result
 * is kept both in isCheck here and in LiveRoomConfig.isCheck. The socket methods in this class
 * forward their calls without consulting either flag.
 */
package com.drarano.mwlive;

import com.drarano.mwlive.net.NetBusiness;
import com.drarano.mwlive.net.OkRespCallBack;
import com.drarano.mwlive.socket.OnPlayerStateListener;
import com.drarano.mwlive.socket.OnReceivedMsgListener;
import com.drarano.mwlive.socket.OnSocketStateListener;
import com.drarano.mwlive.socket.SocketManager;
import com.drarano.mwlive.socket.bean.IMAnswer;
import com.drarano.mwlive.socket.bean.IMGift;
import com.drarano.mwlive.socket.bean.IMMessage;
import com.drarano.mwlive.socket.bean.IMUser;

import java.util.HashMap;
import java.util.Map;

public class LiveRoom {

    private static volatile LiveRoom mInstance = null;
    private LiveRoomConfig mLiveRoomConfig;
    public boolean isCheck;

    /**
     * Double-checked locking: the volatile field lets the unsynchronised first check see a fully
     * built instance, and the lock keeps two threads from creating two.
     */
    public static LiveRoom getInstance() {
        if (mInstance == null) {
            synchronized (LiveRoom.class) {
                if (mInstance == null) {
                    mInstance = new LiveRoom();
                }
            }
        }
        return mInstance;
    }

    private LiveRoom() {
    }

    /**
     * The config and listener must be stored before checkVersion runs, because its callbacks write
     * mLiveRoomConfig.isCheck and call onConfigListener, so neither may be null. Calling this
     * again replaces both and starts a new check.
     */
    public void initConfig(LiveRoomConfig liveRoomConfig, OnConfigListener mOnConfigListener) {
        //验证 key
        this.mLiveRoomConfig = liveRoomConfig;
        onConfigListener = mOnConfigListener;
        checkVersion(liveRoomConfig.key);
    }

    public OnConfigListener onConfigListener;

    public interface OnConfigListener {
        void onSuccess();

        void onError(String s);
    }


    //登录
    public void loginRoom(String roomId, IMUser user, final OnSocketStateListener onSocketStateListener,
                          final OnReceivedMsgListener onReceivedMsgListener) {
        // If a connection is already up, the call returns silently, so the roomId, user and
        // listeners passed here are ignored.
        if (SocketManager.getInstance().isConnect()) {
            return;
        }
        SocketManager.getInstance().loginRoom(roomId, user, onSocketStateListener, onReceivedMsgListener);
    }


    //退出登录
    public void logoutRoom() {
        SocketManager.getInstance().logoutRoom();
    }

    //发送消息
    public void sendMessage(IMMessage msg) {
        SocketManager.getInstance().sendMsgByCMD(1004, msg);
    }

    //发送礼物
    public void sendGift(IMGift gift) {
        SocketManager.getInstance().sendMsgByCMD(1005, gift);
    }


    //发送点赞
    public void sendStar() {
        // A like carries no payload, so null is passed as the body.
        SocketManager.getInstance().sendMsgByCMD(1006, null);
    }

    // 发送自定义消息
    public void sendCustomize(IMMessage msg) {
        SocketManager.getInstance().sendMsgByCMD(1055, msg);
    }

    // 提交答题
    public void sendAnswer(IMAnswer answer) {
        SocketManager.getInstance().sendMsgByCMD(2123, answer);
    }

    //提交答案详情
    public void sendQuestionResult(String json) {
        SocketManager.getInstance().sendQuestionResult(json);
    }

    //手动添加 连接状态监听器
    public void setOnSocketStateListener(OnSocketStateListener onSocketStateListener) {
        SocketManager.getInstance().setOnSocketStateListener(onSocketStateListener);
    }

    // 注册 接受消息监听器 记得对应解除注册
    public void registerOnReceivedMsgListener(OnReceivedMsgListener onReceivedMsgListener) {
        SocketManager.getInstance().registerOnReceivedMsgListener(onReceivedMsgListener);
    }

    // 注册 播放器连接状态监听器
    public void registerOnPlayerStateListener(OnPlayerStateListener onPlayerStateListener) {
        SocketManager.getInstance().registerOnPlayerStateListener(onPlayerStateListener);
    }

    //解除 接受消息的监听
    public void unregister() {
        SocketManager.getInstance().unregisterListener();
    }

    //解除指定的接受消息的监听
    public void unregister(OnReceivedMsgListener onReceivedMsgListener) {
        SocketManager.getInstance().unregisterListener(onReceivedMsgListener);
    }


    //开启日志 （默认开启）
    public void debug(boolean isDebug) {
        // Writes the static flag that every LogUtil method checks, so the setting affects all
        // logging in the process at once.
        LiveRoomConstants.ENBLAE_LOG = isDebug;
    }


    /*
     * 验证当前Key是否正确 网络请求
     */
    private void checkVersion(String key) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", LiveRoomConstants.SDK_VERSION);
        params.put("versionKey", key);
        params.put("sdkPv", "Android");
        // The reply is parsed into CheckBean. Both flags follow which callback fires; checkBean's
        // code, msg and obj are not read here.
        NetBusiness.getInstance().okhttpPost(LiveRoomConstants.CHECK_VERSION_URL, params, new OkRespCallBack<CheckBean>(CheckBean.class) {
            @Override
            public void onSuccess(CheckBean checkBean) {
                // 验证公匙是否通过
                mLiveRoomConfig.isCheck = true;
                isCheck = true;
                onConfigListener.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                mLiveRoomConfig.isCheck = false;
                isCheck = false;
                onConfigListener.onError(msg);
            }
        });
    }

    public LiveRoomConfig getLiveRoomConfig(){
        return mLiveRoomConfig;
    }

}
