/*
 * Serializable holder for questionnaire answer statistics received with a command code, as in the
 * sample for command 505. DataBean carries a real total person count and a list of StatisticsBean
 * entries. Each toString includes its nested object's toString, so logging the top-level object
 * prints the whole tree.
 */
package com.drarano.mwlive.socket.bean;

import java.io.Serializable;
import java.util.List;

public class MsgAnswerResult implements Serializable {


    /**
     * cmd : 505
     * data : {"statistics":[{"countSelect":["{\"A\":0,\"B\":2,\"C\":0}","{\"A\":0,\"B\":2,\"C\":0}",
     * "{\"A\":0,\"B\":1,\"C\":0}","{\"A\":0,\"B\":1,\"C\":0}","{\"A\":0,\"B\":1,\"C\":0}",
     * "{\"A\":0,\"B\":1,\"C\":1}"],"personSum":2}],"realTotalPerson":21}
     * msg :
     * questionnaireId : 1464365d-8513-47d2-a147-804f67c0a2ed
     */

    public int cmd;
    public DataBean data;
    public String msg;
    /**
     * Sits at the top level beside data rather than inside it, so the statistics are matched to a
     * questionnaire through this field.
     */
    public String questionnaireId;

    public static class DataBean implements Serializable {

        public int realTotalPerson;
        public List<StatisticsBean> statistics;

        public static class StatisticsBean implements Serializable {

            /**
             * As in the sample: one JSON object string per entry, so option keys such as A, B and
             * C need no fixed fields.
             */
            private List<String> countSelect;

            /**
             * Private with no accessor, so outside this class it is seen only through toString.
             */
            private int personSum;

            private String _id;

            /**
             * Prints _id first even though it is declared last. The list prints through
             * List.toString, so each count string appears as its raw JSON text.
             */
            @Override
            public String toString() {
                return "StatisticsBean{" +
                        "_id='" + _id + '\'' +
                        ", countSelect=" + countSelect +
                        ", personSum=" + personSum +
                        '}';
            }
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "realTotalPerson=" + realTotalPerson +
                    ", statistics=" + statistics +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "MsgAnswerResult{" +
                "cmd=" + cmd +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                ", questionnaireId='" + questionnaireId + '\'' +
                '}';
    }
}
