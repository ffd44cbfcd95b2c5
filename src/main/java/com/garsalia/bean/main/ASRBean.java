/*
 * Holds a status code, a timestamp and a nested result made of a usage flag, day and month counts
 * and a list of per-language entries. Accessors are written by hand, and Lombok adds only toString
 * at each level, so printing the outer bean descends through ResultBean into every OverdueBean.
 * With no equals or hashCode, two instances compare by identity.
 */
package com.garsalia.bean.main;

import java.util.List;

import lombok.ToString;

@ToString
public class ASRBean {

    private ResultBean result;
    private int status;
    private long timestamp;



    @ToString
    public static class ResultBean {

        /**
         * A boolean here, while the canUse in each OverdueBean is an int, so the two cannot be
         * copied into each other directly.
         */
        private boolean canUse;
        private int dayCanUse;
        private int monthCanUse;
        /**
         * Stays null until set, and the generated toString then prints null rather than an empty
         * list.
         */
        private List<OverdueBean> overdue;

        public boolean isCanUse() {
            return canUse;
        }

        public void setCanUse(boolean canUse) {
            this.canUse = canUse;
        }

        public int getDayCanUse() {
            return dayCanUse;
        }

        public void setDayCanUse(int dayCanUse) {
            this.dayCanUse = dayCanUse;
        }

        public int getMonthCanUse() {
            return monthCanUse;
        }

        public void setMonthCanUse(int monthCanUse) {
            this.monthCanUse = monthCanUse;
        }

        public List<OverdueBean> getOverdue() {
            return overdue;
        }

        public void setOverdue(List<OverdueBean> overdue) {
            this.overdue = overdue;
        }
        /**
         * Its overdue field is a long, unlike the list of the same name in the enclosing
         * ResultBean.
         */
        @ToString
        public static class OverdueBean {

            private int canUse;
            private String lang;
            private long overdue;
            private long remain;

            public int getCanUse() {
                return canUse;
            }

            public void setCanUse(int canUse) {
                this.canUse = canUse;
            }

            public String getLang() {
                return lang;
            }

            public void setLang(String lang) {
                this.lang = lang;
            }

            public long getOverdue() {
                return overdue;
            }

            public void setOverdue(long overdue) {
                this.overdue = overdue;
            }

            public long getRemain() {
                return remain;
            }

            public void setRemain(long remain) {
                this.remain = remain;
            }
        }
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
