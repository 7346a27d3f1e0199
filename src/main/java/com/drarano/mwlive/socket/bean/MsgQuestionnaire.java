/*
 * A questionnaire pushed with cmd 2121: an id, title and type, and a list of topics. Each topic
 * has an id, a number, question text and options whose content is a letter. Answers go back as
 * IMAnswer, matched by questionnaireId and topicId.
 */
package com.drarano.mwlive.socket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 问卷 (cmd 2121)，用 IMAnswer 作答
 */
public class MsgQuestionnaire implements Serializable {

    public int cmd;
    public String questionnaireId;
    public String questionnaireTitle;
    //问卷类型 A-答案问卷  B-调查问卷
    public String type;
    public List<Topic> topics;

    public static class Topic implements Serializable {
        //题目id
        public String topicId;
        //题目序号
        public int number;
        //题目名称
        public String question;
        public List<Option> options;
    }

    public static class Option implements Serializable {
        public String id;
        //A、B、C
        public String content;
        public String sort;
    }
}
