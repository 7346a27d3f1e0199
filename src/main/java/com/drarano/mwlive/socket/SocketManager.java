/*
 * Keeps one chat-room connection per process over Socket.IO for a live session. loginRoom stores
 * the user and callbacks, then fetchRoomID posts the live ID over HTTP to get a server address and
 * room ID. It builds the join payload in mUserObj and opens a websocket-only socket, and each
 * connect emits that payload. Incoming "sys" events are posted to the main thread, parsed by their
 * cmd code into bean types and passed to every registered listener, then to the login listener;
 * cmd 2002 goes only to player listeners. Outgoing messages reuse one shared JSON envelope built
 * from the user, and logoutRoom emits leave, tears the socket down and clears listeners and cached
 * payloads.
 */
package com.drarano.mwlive.socket;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.drarano.mwlive.base.GsonUtil;
import com.drarano.mwlive.base.HandlerUtil;
import com.drarano.mwlive.base.LogUtil;
import com.drarano.mwlive.net.NetBusiness;
import com.drarano.mwlive.net.OkRespCallBack;
import com.drarano.mwlive.socket.bean.IMRoom;
import com.drarano.mwlive.socket.bean.IMUser;
import com.drarano.mwlive.socket.bean.MsgAnswerResult;
import com.drarano.mwlive.socket.bean.MsgCustomize;
import com.drarano.mwlive.socket.bean.MsgGift;
import com.drarano.mwlive.socket.bean.MsgMessage;
import com.drarano.mwlive.socket.bean.MsgNotice;
import com.drarano.mwlive.socket.bean.MsgQuestionnaire;
import com.drarano.mwlive.socket.bean.MsgSilence;
import com.drarano.mwlive.socket.bean.MsgStar;
import com.drarano.mwlive.socket.bean.MsgSystemTip;
import com.drarano.mwlive.socket.bean.MsgVideoState;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//单例
public class SocketManager{

    private static final String TAG = "SocketManager";

    /**
     * Turns each incoming message's full JSON text into the bean class chosen by its cmd code.
     */
    private Gson gson = new Gson();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance, so a thread that skips the lock never sees a half-built object.
     */
    private static volatile SocketManager mInstance;
    public static SocketManager getInstance(){
        if(mInstance == null){
            synchronized (SocketManager.class){
                if(mInstance == null){
                    mInstance = new SocketManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * TODO===============================================Socket消息=====================================
     */
    private IO.Options mSocketOpts;
    /**
     * Created only after the room lookup succeeds, so it stays null between loginRoom and the HTTP
     * reply; methods that use it check for null first.
     */
    private Socket mSocket;
    private static final String IM_URL = "http://im.example:9882/dispatcher.action";   //请求聊天室地址
    private JSONObject mUserObj;   //用户数据
    private JSONObject mCommonMsgObj;   //通用数据
    private JSONObject mMsgDataObj;   //通用数据 具体消息data
    private boolean hasReconnected;  //是否已重连过
    /**
     * Only the two multi-listener lists are created here; the single state and message listeners
     * arrive through loginRoom or the setter.
     */
    private SocketManager(){
        msgListeners = new ArrayList<>();
        playerListeners = new ArrayList<>();
    }
    /**
     * Returns before any connection exists: the socket is opened later, from fetchRoomID's HTTP
     * callback. Reconnection is left on and only the websocket transport is allowed, and the two
     * callbacks given here replace any from an earlier login.
     */
    public void loginRoom(String liveID,IMUser imUser, OnSocketStateListener onSocketStateListener,OnReceivedMsgListener onReceivedMsgListener){
        hasReconnected = false;
        this.imUser = imUser;
        mSocketOpts = new IO.Options();
        mSocketOpts.reconnection = true;
        mSocketOpts.transports = new String[]{"websocket"};
        this.onSocketStateListener = onSocketStateListener;
        this.onReceivedMsgListener = onReceivedMsgListener;
        fetchRoomID(liveID);
    }

    /**
     * Returns straight away when no socket was ever created, so in that case the listeners and
     * cached payloads stay as they are. Otherwise leave is emitted before disconnecting, because
     * the emit needs the socket that disconnect then shuts down.
     */
    public void logoutRoom(){
        LogUtil.e(TAG,"===================== logoutRoom =====================");
        hasReconnected = false;
        if(mSocket == null) return;
        sendLeaveCMD(); //发送离开命令
        disConnectSocket();
        unregisterListener();
        // Clearing mCommonMsgObj forces the next send to rebuild the envelope from the
        // then-current imUser.
        mUserObj = null;
        mCommonMsgObj = null;
        mMsgDataObj = null;
    }

    //开始socket连接
    private void startConnectSocket(String remoteAddress){
        try {
            // Dropping any earlier socket first keeps an old connection from reconnecting and
            // firing these shared listener objects a second time.
            disConnectSocket();
            mSocket = IO.socket(remoteAddress,mSocketOpts);
            mSocket.on("connect",onConnectSuccess);
            mSocket.on("connect_error",onConnectError);
            mSocket.on("connect_timeout",onConnectTimeOutError);
            mSocket.on("reconnect",onReconnectSuccess);
            mSocket.on("sys",onReceivedMsg); //接收消息
            mSocket.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //断开socket连接
    private void disConnectSocket(){
        // off() removes by listener instance, which works because each handler is a single field
        // object registered in startConnectSocket.
        if(mSocket == null) return;
        mSocket.disconnect(); //连接中或重连中也要断开，否则会一直重连
        mSocket.off("connect",onConnectSuccess);
        mSocket.off("connect_error",onConnectError);
        mSocket.off("connect_timeout",onConnectTimeOutError);
        mSocket.off("reconnect",onReconnectSuccess);
        mSocket.off("sys",onReceivedMsg);
    }

    //socket 连接状态
    public boolean isConnect(){
        if(mSocket == null) return false;
        return mSocket.connected();
    }

    //发送离开命令
    private void sendLeaveCMD(){
        try {
            // Without a join payload the room was never entered, so there is nothing to leave.
            if(mUserObj == null) return;
            // The leave event carries only the room and user fields; removing "cmd" drops the 1001
            // join code, and this changes the cached mUserObj itself.
            mUserObj.remove("cmd");
            mSocket.emit("leave",mUserObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //发送进入命令
    private void sendJoinCMD(){
        // mSocket is used without a null check, so callers must reach this only after
        // startConnectSocket has created it.
        if(mUserObj == null) return;
        mSocket.emit("join",mUserObj);
    }

    //发送消息 emit 在事件线程中才序列化，发送副本，之后对通用数据的修改不影响已发出的消息
    private void sendMsg(JSONObject obj) throws JSONException {
        if(mSocket != null) mSocket.emit("msg",new JSONObject(obj.toString()));
    }

    //后台返回连接成功 客户端告知已成功连接
    private Emitter.Listener onConnectSuccess = new Emitter.Listener() {
        // Runs on the Socket.IO event thread. The state callback is posted to the main thread,
        // while the join is emitted here at once, so the join can go out before onSuccess runs.
        @Override
        public void call(Object... args) {
            LogUtil.e(TAG,"===================== onConnectSuccess ========================");
            HandlerUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if(onSocketStateListener != null) onSocketStateListener.onSuccess();  //主线程串行
                }
            });
            if(mUserObj != null){ //发送进入房间命令
                // hasReconnected is set by the reconnect event and reset only by loginRoom or
                // logoutRoom. Once it is true, every later connect adds "sendMsg": 0 to the join
                // payload, and the key then stays in mUserObj, also in the later leave payload.
                if(hasReconnected){ //重连成功
                    try {
                        mUserObj.put("sendMsg",0);
                        sendJoinCMD(); //发送进入命令
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{ //第一次连接成功
                    sendJoinCMD();
                }
            }
        }
    };

    //后台返回网络异常
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.e(TAG,"===================== onConnectError ========================");
            HandlerUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if(onSocketStateListener != null) onSocketStateListener.onError(new IMException(IMException.ERROR_CONNECT,"连接异常")); //主线程串行
                }
            });
        }
    };

    //超时
    private Emitter.Listener onConnectTimeOutError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.e(TAG,"===================== onConnectTimeOutError ========================");
            HandlerUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if(onSocketStateListener != null) onSocketStateListener.onError(new IMException(IMException.ERROR_CONNECT_TIME_OUT,"连接超时")); //主线程串行
                }
            });
        }
    };

    //重连成功
    private Emitter.Listener onReconnectSuccess = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.e(TAG,"===================== onReConnectSuccess ========================");
            // Only records the reconnect; the join itself is sent from onConnectSuccess.
            hasReconnected = true;
        }
    };

    //接收消息回调
    private Emitter.Listener onReceivedMsg = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // All parsing and listener dispatch below happen on the main thread, so listeners may
            // update the UI directly.
            HandlerUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e(TAG,"===================== onReceivedMsg ========================");
                    if(args.length == 0){
                        if(onSocketStateListener != null) onSocketStateListener.onError(new IMException(IMException.ERROR_RECEIVE_MSG_FAIL,"没有获取消息")); //主线程串行
                        return;
                    }
                    // Only the first event argument is read; it must be a JSONObject holding an
                    // int "cmd".
                    JSONObject msg = (JSONObject) args[0];
                    if(msg == null){
                        if(onSocketStateListener != null) onSocketStateListener.onError(new IMException(IMException.ERROR_RECEIVE_MSG_FAIL,"获取消息为空")); //主线程串行
                        return;
                    }
                    onMsgHandle(msg);
                }
            });

        }
    };
    /**
     * Filled by registerOnReceivedMsgListener with no duplicate check, so a listener added twice
     * gets every message twice.
     */
    private List<OnReceivedMsgListener> msgListeners;

    /**
     * Reads "cmd", then has Gson parse the whole message text into the matching bean. Registered
     * listeners are called in list order, then the login listener. A cmd not listed here is logged
     * and ignored, while a missing or non-int cmd, or JSON that Gson rejects, becomes an
     * ERROR_PARSE_MSG_FAIL error on the state listener.
     */
    private void onMsgHandle(JSONObject msg) {
        try {
            int cmd = msg.getInt("cmd"); //消息类型
            String data =  msg.toString();
            LogUtil.e(TAG, "receivedMsg cmd = " + cmd + " msg = " + data);
            switch (cmd) {
                case 999: //系统消息
                    MsgSystemTip systemTip = gson.fromJson(data, MsgSystemTip.class);
                    if (msgListeners != null && msgListeners.size() > 0) {
                        for (int i = 0; i < msgListeners.size(); i++) {
                            msgListeners.get(i).onReceivedSysTip(systemTip);
                        }
                    }
                    if (onReceivedMsgListener != null) onReceivedMsgListener.onReceivedSysTip(systemTip);
                    break;
                case 1004: //收到评论
                    MsgMessage message = gson.fromJson(data, MsgMessage.class);
                    if (msgListeners != null && msgListeners.size() > 0) {
                        for (int i = 0; i < msgListeners.size(); i++) {
                            msgListeners.get(i).onReceivedMessage(message);
                        }
                    }
                    if (onReceivedMsgListener != null) onReceivedMsgListener.onReceivedMessage(message);
                    break;
                case 1005: //收到礼物
                    MsgGift gift = gson.fromJson(data, MsgGift.class);
                    if (msgListeners != null && msgListeners.size() > 0) {
                        for (int i = 0; i < msgListeners.size(); i++) {
                            msgListeners.get(i).onReceivedGift(gift);
                        }
                    }
                    if (onReceivedMsgListener != null) onReceivedMsgListener.onReceivedGift(gift);
                    break;
                case 1006: //收到点赞
                    MsgStar star = gson.fromJson(data, MsgStar.class);
                    if (msgListeners != null && msgListeners.size() > 0) {
                        for (int i = 0; i < msgListeners.size(); i++) {
                            msgListeners.get(i).onReceivedStar(star);
                        }
                    }
                    if (onReceivedMsgListener != null) onReceivedMsgListener.onReceivedStar(star);
                    break;
                //禁言、踢人、移除等
                case 2010:
                case 2011:
                case 2012:
                case 2013:
                case 2022:
                case 2024:
                    MsgSilence silence = gson.fromJson(data, MsgSilence.class);
                    if (msgListeners != null && msgListeners.size() > 0) {
                        for (int i = 0; i < msgListeners.size(); i++) {
                            msgListeners.get(i).onReceivedSilence(silence);
                        }
                    }
                    if (onReceivedMsgListener != null) onReceivedMsgListener.onReceivedSilence(silence);
                    break;
                case 2121: //问卷
                    MsgQuestionnaire msgQuestionnaire = gson.fromJson(data, MsgQuestionnaire.class);
                    if (msgListeners != null && msgListeners.size() > 0) {
                        for (int i = 0; i < msgListeners.size(); i++) {
                            msgListeners.get(i).onReceivedQuestion(msgQuestionnaire);
                        }
                    }
                    if (onReceivedMsgListener != null) onReceivedMsgListener.onReceivedQuestion(msgQuestionnaire);
                    break;
                case 2125: //问卷统计结果
                    MsgAnswerResult answerResult = gson.fromJson(data, MsgAnswerResult.class);
                    if (msgListeners != null && msgListeners.size() > 0) {
                        for (int i = 0; i < msgListeners.size(); i++) {
                            msgListeners.get(i).onReceivedAnswerResult(answerResult);
                        }
                    }
                    if (onReceivedMsgListener != null) onReceivedMsgListener.onReceivedAnswerResult(answerResult);
                    break;
                case 5001: //公告
                    MsgNotice msgNotice = gson.fromJson(data, MsgNotice.class);
                    if (msgListeners != null && msgListeners.size() > 0) {
                        for (int i = 0; i < msgListeners.size(); i++) {
                            msgListeners.get(i).onReceivedNotice(msgNotice);
                        }
                    }
                    if (onReceivedMsgListener != null) onReceivedMsgListener.onReceivedNotice(msgNotice);
                    break;
                case 1055: //自定义消息
                    MsgCustomize customizeMsg = gson.fromJson(data, MsgCustomize.class);
                    if (msgListeners != null && msgListeners.size() > 0) {
                        for (int i = 0; i < msgListeners.size(); i++) {
                            msgListeners.get(i).onReceivedCustomMsg(customizeMsg);
                        }
                    }
                    if (onReceivedMsgListener != null) onReceivedMsgListener.onReceivedCustomMsg(customizeMsg);
                    break;
                // Player state goes only to playerListeners; neither the message listeners nor the
                // login listener receive cmd 2002.
                case 2002:  //播放状态
                    MsgVideoState videoStateMsg = gson.fromJson(data, MsgVideoState.class);
                    if(playerListeners != null && playerListeners.size()>0){
                        for (int i = 0; i < playerListeners.size(); i++) {
                            playerListeners.get(i).onPlayerState(videoStateMsg);
                        }
                    }
                    break;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            if (onSocketStateListener != null)
                onSocketStateListener.onError(new IMException(IMException.ERROR_PARSE_MSG_FAIL, "获取消息解析错误")); //主线程串行
        } catch (JSONException e) {
            e.printStackTrace();
            if (onSocketStateListener != null)
                onSocketStateListener.onError(new IMException(IMException.ERROR_PARSE_MSG_FAIL, "获取消息解析错误")); //主线程串行
        }
    }

    /**
     * 通用消息json封装
     * @param cmd 消息类型
     * @param object 消息bean 为空表示cmd 中没有data
     */
    public void sendMsgByCMD(int cmd, Object object){
        try {
            if(mCommonMsgObj == null){ //初始化消息通用数据
                mCommonMsgObj = new JSONObject();
                mCommonMsgObj.put("nickName", imUser.nickName).put("imgUrl", imUser.imgUrl).put("user_id", imUser.user_id);
            }
            mCommonMsgObj.put("cmd" ,cmd);
            // The envelope is reused between sends, so fields from the previous message are
            // removed first; otherwise an old data body or questionnaireId would ride along with
            // the new cmd.
            mCommonMsgObj.remove("data");
            mCommonMsgObj.remove("msg");
            mCommonMsgObj.remove("questionnaireId");
            if(object != null){
                String json = GsonUtil.createGsonString(object);
                // The bean is turned into a JSON string and parsed back so it nests as a
                // JSONObject under "data".
                mMsgDataObj = new JSONObject(json);
                mCommonMsgObj.put("data",mMsgDataObj);
            }
            // A cmd not listed here is sent without a "msg" field. Here 2125 carries no
            // questionnaireId, which only sendQuestionResult adds.
            switch (cmd){
                case 1004:
                    mCommonMsgObj.put("msg","聊天文本");
                    break;
                case 1005:
                    mCommonMsgObj.put("msg","送礼");
                    break;
                case 1006:
                    mCommonMsgObj.put("msg","点赞");
                    break;
                case 2123:
                    mCommonMsgObj.put("msg","用户提交问卷");
                    break;
                case 2125:
                    mCommonMsgObj.put("msg","获取问卷统计结果");
                    break;
                case 1055:
                    mCommonMsgObj.put("msg","自定义消息");
                    break;
            }
            sendMsg(mCommonMsgObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取问卷调查结果消息json封装
     * @param questionnaireId 问卷调查id
     */
    public void sendQuestionResult(String questionnaireId){
        try {
            if(mCommonMsgObj == null){ //初始化消息通用数据
                mCommonMsgObj = new JSONObject();
                mCommonMsgObj.put("nickName", imUser.nickName).put("imgUrl", imUser.imgUrl).put("user_id", imUser.user_id);
            }
            mCommonMsgObj.put("cmd" ,2125);
            mCommonMsgObj.remove("data");
            mCommonMsgObj.put("msg","获取问卷统计结果");
            mCommonMsgObj.put("questionnaireId",questionnaireId);
            sendMsg(mCommonMsgObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * TODO===============================================监听器=====================================
     */
    private OnSocketStateListener onSocketStateListener;
    private OnReceivedMsgListener onReceivedMsgListener;
    private List<OnPlayerStateListener> playerListeners;
    private IMUser imUser;

    /**
     * Replaces the callback that loginRoom set; errors and connect results go only to this single
     * listener.
     */
    public void setOnSocketStateListener(OnSocketStateListener listener){
        this.onSocketStateListener = listener;
    }
    public void registerOnReceivedMsgListener(OnReceivedMsgListener onReceivedMsgListener){
        msgListeners.add(onReceivedMsgListener);
    }
    public void registerOnPlayerStateListener(OnPlayerStateListener onPlayerStateListener){
        playerListeners.add(onPlayerStateListener);
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener registered twice still
     * gets one copy of each message.
     */
    public void unregisterListener(OnReceivedMsgListener listener){
        if (msgListeners != null && msgListeners.size()>0){
            msgListeners.remove(listener);
        }
    }

    /**
     * Clears both listener lists and both single callbacks, so the manager then delivers nothing
     * until new listeners are set.
     */
    public void unregisterListener(){
        if (msgListeners != null && msgListeners.size()>0){
            msgListeners.clear();
        }
        if (playerListeners != null && playerListeners.size()>0){
            playerListeners.clear();
        }
        if(onReceivedMsgListener != null) onReceivedMsgListener = null;
        if(onSocketStateListener != null) onSocketStateListener = null;
    }
    /**
     * TODO===============================================请求Socket连接=====================================
     */
    private void fetchRoomID(String liveID){
        Map<String, String> params = new HashMap<>();
        params.put("cmd","lb");
        params.put("liveID",liveID);
        NetBusiness.getInstance().okhttpPost(IM_URL, params, new OkRespCallBack<IMRoom>(IMRoom.class){
            @Override
            public void onSuccess(IMRoom imRoom) {
                String remoteAddress = imRoom.getData().getOut_room_ServerAddress();
                String roomId = imRoom.getData().getOut_roomID()+"";
                // An empty address ends the login here: no join payload is built and no socket is
                // opened.
                if(TextUtils.isEmpty(remoteAddress)){
                    if(onSocketStateListener != null) onSocketStateListener.onError(new IMException(IMException.ERROR_REQUEST_FAIL,"请求聊天室地址异常"));
                    return;
                }
                try {//加入房间
                    // Built fresh for every lookup, so an earlier leave-time removal of "cmd" or
                    // an added "sendMsg" does not carry over into a new join.
                    mUserObj = new JSONObject();
                    mUserObj.put("cmd",1001).put("roomID",roomId)
                    .put("nickName", imUser.nickName)
                    .put("user_id", imUser.user_id)
                    .put("imgUrl", imUser.imgUrl);
                    // Connecting only after mUserObj is ready guarantees the connect handler
                    // always has a join payload to emit.
                    startConnectSocket(remoteAddress);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if(onSocketStateListener != null) onSocketStateListener.onError(new IMException(IMException.ERROR_REQUEST_FAIL,"请求聊天室地址异常"));
            }
        });
    }


}
