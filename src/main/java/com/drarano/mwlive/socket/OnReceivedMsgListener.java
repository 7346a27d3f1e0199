/*
 * Callback for incoming socket messages, with one method for each of nine message types. Each
 * method receives its parsed bean from the bean package. There are no default methods, so an
 * implementer must define all nine, even for types it ignores.
 */
package com.drarano.mwlive.socket;

import com.drarano.mwlive.socket.bean.MsgAnswerResult;
import com.drarano.mwlive.socket.bean.MsgCustomize;
import com.drarano.mwlive.socket.bean.MsgGift;
import com.drarano.mwlive.socket.bean.MsgMessage;
import com.drarano.mwlive.socket.bean.MsgNotice;
import com.drarano.mwlive.socket.bean.MsgQuestionnaire;
import com.drarano.mwlive.socket.bean.MsgSilence;
import com.drarano.mwlive.socket.bean.MsgStar;
import com.drarano.mwlive.socket.bean.MsgSystemTip;

public interface OnReceivedMsgListener {
    void onReceivedMessage(MsgMessage message);
    void onReceivedGift(MsgGift gift);
    void onReceivedNotice(MsgNotice notice);
    void onReceivedStar(MsgStar msgStar);
    void onReceivedCustomMsg(MsgCustomize customizeMsg);
    void onReceivedSysTip(MsgSystemTip tip);
    void onReceivedSilence(MsgSilence msgSilence);
    void onReceivedQuestion(MsgQuestionnaire msgQuestionnaire);
    void onReceivedAnswerResult(MsgAnswerResult answerResult);
}
