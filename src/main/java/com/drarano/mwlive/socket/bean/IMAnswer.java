/*
 * Serializable data holder for one user's submitted answers to one questionnaire. Its public
 * fields are filled either by the all-arguments constructor or one by one after the empty
 * constructor. The nested Answer type holds the choice for one topic in two forms, as
 * colon-terminated strings and as string lists, as the sample in the comment shows.
 */
package com.drarano.mwlive.socket.bean;

import java.io.Serializable;
import java.util.List;

public class IMAnswer implements Serializable {
    /**
     * questionnaireId : 668c3b39-3d58-45b7-ab62-5b493bd45cfc
     * type : A
     * answer : [{"topicId":"be8b92c3-e358-4370-830b-22f66401141a","selectContent":"A:B:C:","selectId":"e80a2661-5eb8-4ed3-8f30-5228b13741f8:46fb6184-008c-4c74-a7b4-f07e15868d8e:","number":1,"question":"1",
     * "selectMultipleContent":["A","B","C"],"selectMultipleId":["e80a2661-5eb8-4ed3-8f30-5228b13741f8","46fb6184-008c-4c74-a7b4-f07e15868d8e"],
     * "optionSort":["1","2","3"]}]
     */

    public String questionnaireId;
    public String questionnaireTitle;
    //用户信息 昵称
    public String userName;
    //用户ID
    public String userId;
    //问卷类型 A-答案问卷  B-调查问卷
    public String type;
    /**
     * One entry per answered topic. The constructor stores the caller's list reference as is, so
     * later changes to that list show up here.
     */
    public List<Answer> answer;

    /**
     * Leaves every field null, and number at 0 in each Answer, so the fields must be assigned
     * afterwards.
     */
    public IMAnswer() {
    }

    /**
     * Assigns each argument without null or format checks, so a null answer list stays null.
     */
    public IMAnswer(String questionnaireId, String questionnaireTitle, String userName, String userId, String type,
                    List<Answer> answer) {
        this.questionnaireId = questionnaireId;
        this.questionnaireTitle = questionnaireTitle;
        this.userName = userName;
        this.userId = userId;
        this.type = type;
        this.answer = answer;
    }


    /**
     * Static, so it can be created without an enclosing IMAnswer. It must be Serializable for Java
     * serialization of an IMAnswer holding a list of these to succeed.
     */
    public static class Answer implements Serializable {
        /**
         * topicId : be8b92c3-e358-4370-830b-22f66401141a
         * selectContent : A:B:C:
         * selectId : e80a2661-5eb8-4ed3-8f30-5228b13741f8:46fb6184-008c-4c74-a7b4-f07e15868d8e:
         * number : 1
         * question : 1
         * selectMultipleContent : ["A","B","C"]
         * selectMultipleId : ["e80a2661-5eb8-4ed3-8f30-5228b13741f8","46fb6184-008c-4c74-a7b4-f07e15868d8e"]
         * optionSort : ["1","2","3"]
         */
        //题目序号
        public int number;
        //题目名称
        public String question;
        //A：B：C：
        public String selectContent;
        //前端随机生产的id
        public String selectId;
        //题目id
        public String topicId;
        //["A","B","C"]
        public List<String> selectMultipleContent;
        //["e80a2661-5eb8-4ed3-8f30-5228b13741f8","46fb6184-008c-4c74-a7b4-f07e15868d8e"]
        public List<String> selectMultipleId;
        //["1","2","3"]
        public List<String> optionSort;

        public Answer() {
        }

        /**
         * Stores each argument as given. The string and list forms of the choice are not checked
         * against each other.
         */
        public Answer(String topicId, int number, String question, String selectContent, String selectId,
                      List<String> selectMultipleContent, List<String> selectMultipleId,
                      List<String> optionSort) {
            this.topicId = topicId;
            this.number = number;
            this.question = question;
            this.selectContent = selectContent;
            this.selectId = selectId;
            this.selectMultipleContent = selectMultipleContent;
            this.selectMultipleId = selectMultipleId;
            this.optionSort = optionSort;
        }
    }
}
