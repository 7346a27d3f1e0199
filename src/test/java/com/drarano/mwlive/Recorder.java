/*
 * Collects the socket, message and player callbacks an app's listeners would receive, so a test
 * can check what the SDK delivered. Messages of every kind and player states go into one list in
 * arrival order. Errors go into a separate list, and a connection success only sets a flag.
 */
package com.drarano.mwlive;

import com.drarano.mwlive.socket.IMException;
import com.drarano.mwlive.socket.OnPlayerStateListener;
import com.drarano.mwlive.socket.OnReceivedMsgListener;
import com.drarano.mwlive.socket.OnSocketStateListener;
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

import java.util.ArrayList;
import java.util.List;

/** Records every callback an app's listeners would get. */
class Recorder implements OnReceivedMsgListener, OnSocketStateListener, OnPlayerStateListener {
    /**
     * Holds message and player-state objects of every type in the order their callbacks ran;
     * last() searches this list from the end.
     */
    final List<Object> got = new ArrayList<>();
    final List<IMException> errors = new ArrayList<>();
    boolean connected;

    /**
     * The unchecked cast cannot fail, because isInstance has just passed for the same element.
     */
    @SuppressWarnings("unchecked")
    <T> T last(Class<T> type) {
        // Walks backwards so the newest match wins. After a gift, a message and a second gift,
        // last(MsgGift.class) gives the second gift. With no match, the result is null.
        for (int i = got.size() - 1; i >= 0; i--) {
            if (type.isInstance(got.get(i))) return (T) got.get(i);
        }
        return null;
    }

    /**
     * Nothing in this class sets the flag back to false, so a Recorder that sees a later error
     * still reports connected.
     */
    @Override public void onSuccess() { connected = true; }
    @Override public void onError(IMException e) { errors.add(e); }
    @Override public void onReceivedMessage(MsgMessage m) { got.add(m); }
    @Override public void onReceivedGift(MsgGift m) { got.add(m); }
    @Override public void onReceivedNotice(MsgNotice m) { got.add(m); }
    @Override public void onReceivedStar(MsgStar m) { got.add(m); }
    @Override public void onReceivedCustomMsg(MsgCustomize m) { got.add(m); }
    @Override public void onReceivedSysTip(MsgSystemTip m) { got.add(m); }
    @Override public void onReceivedSilence(MsgSilence m) { got.add(m); }
    @Override public void onReceivedQuestion(MsgQuestionnaire m) { got.add(m); }
    @Override public void onReceivedAnswerResult(MsgAnswerResult m) { got.add(m); }
    @Override public void onPlayerState(MsgVideoState m) { got.add(m); }
}
