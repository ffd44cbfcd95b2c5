/*
 * Holds the app config as plain beans: several lists whose elements pair a String f with a list t,
 * one ConfigKeyBean of strings and int switches, and SupportBean entries that each hold IBean
 * items. Nothing here validates or copies its input; setters store what they are given, and
 * readers must handle null fields. Most nested types have a hand-written toString, while
 * UninternationalBean relies on Lombok @Data, so only it and its TBean compare by value.
 */
package com.garsalia.bean;

import java.util.List;

import lombok.Data;

/**
 * Root holder with plain accessors. It has no toString, equals or hashCode, so it prints and
 * compares by identity. The getters hand back the stored lists themselves, so changing a returned
 * list changes this config.
 */
public class AppConfigBean {

    /**
     * Each list field stays null until its setter runs, so callers must check before iterating.
     */
    private List<InlandBean> inland;
    /**
     * Not a list, but likewise null until setConfigKey runs, so getConfigKey().getLogUrl() needs a
     * null check first.
     */
    private ConfigKeyBean configKey;
    private List<SupportBean> support;
    private List<TaiwanBean> taiwan;
    private List<LiteBean> lite;
    private List<UninternationalBean> uninternational;

    public List<InlandBean> getInland() {
        return inland;
    }

    /**
     * Stores the caller's list itself, so the caller's later changes show through getInland; the
     * other setters do the same.
     */
    public void setInland(List<InlandBean> inland) {
        this.inland = inland;
    }

    /**
     * Returns the held ConfigKeyBean, so calling its setters changes this config's keys in place.
     */
    public ConfigKeyBean getConfigKey() {
        return configKey;
    }

    public void setConfigKey(ConfigKeyBean configKey) {
        this.configKey = configKey;
    }

    public List<TaiwanBean> getTaiwan() {
        return taiwan;
    }

    public void setTaiwan(List<TaiwanBean> taiwan) {
        this.taiwan = taiwan;
    }

    public List<LiteBean> getLite() {
        return lite;
    }

    public void setLite(List<LiteBean> lite) {
        this.lite = lite;
    }

    public List<UninternationalBean> getUninternational() {
        return uninternational;
    }

    public void setUninternational(List<UninternationalBean> uninternational) {
        this.uninternational = uninternational;
    }

    public List<SupportBean> getSupport() {
        return support;
    }

    public void setSupport(List<SupportBean> support) {
        this.support = support;
    }

    /**
     * InlandBean, TaiwanBean and LiteBean share one shape but are separate types. A list of one
     * cannot be passed where another is expected, and a change to one shape must be repeated in
     * the other two.
     */
    public static class InlandBean {
        /**
         * A String with no default, so toString shows f=null until setF runs.
         */
        private String f;
        /**
         * The element type is InlandBean.TBean, declared just below, not the
         * UninternationalBean.TBean of the same simple name.
         */
        private List<TBean> t;

        /**
         * With f set to x and one TBean with p y and b 2, this gives AppConfigBean.InlandBean(f=x,
         * t=[AppConfigBean.InlandBean.TBean(p=y, b=2)]); a null t prints as t=null.
         */
        @Override
        public String toString() {
            // The elements of t print through their own toString, so each TBean shows its p and b.
            return "AppConfigBean.InlandBean(f=" + getF() + ", t=" + getT() + ")";
        }

        /**
         * There is no equals or hashCode, so two InlandBeans with the same f and t are unequal,
         * and List.contains finds only the same instance.
         */
        public String getF() {
            return f;
        }

        public void setF(String f) {
            this.f = f;
        }

        public List<TBean> getT() {
            return t;
        }

        public void setT(List<TBean> t) {
            this.t = t;
        }

        /**
         * Also lacks equals and hashCode, so indexOf or remove on t with a copy that has equal p
         * and b finds nothing.
         */
        public static class TBean {
            private String p;
            /**
             * This is a primitive int, so an absent value reads as 0 rather than null.
             */
            private int b;

            /**
             * The values come through the getters, so an override of getP or getB in a subclass
             * changes this output too.
             */
            @Override
            public String toString() {
                return "AppConfigBean.InlandBean.TBean(p=" + getP() + ", b=" + getB() + ")";
            }

            public String getP() {
                return p;
            }

            public void setP(String p) {
                this.p = p;
            }

            public int getB() {
                return b;
            }

            /**
             * Any int is stored, negatives included; nothing here checks a range.
             */
            public void setB(int b) {
                this.b = b;
            }
        }
    }

    /**
     * Its toString names TaiwanBean, so a log line shows which of the three same-shaped lists an
     * element came from.
     */
    public static class TaiwanBean {
        private String f;
        /**
         * TBeanX is this class's own element type, so a List<TBean> from an InlandBean cannot be
         * assigned here.
         */
        private List<TBeanX> t;

        @Override
        public String toString() {
            return "AppConfigBean.TaiwanBean(f=" + getF() + ", t=" + getT() + ")";
        }

        public String getF() {
            return f;
        }

        public void setF(String f) {
            this.f = f;
        }

        public List<TBeanX> getT() {
            return t;
        }

        public void setT(List<TBeanX> t) {
            this.t = t;
        }

        /**
         * Neither this class nor TBean extends the other, so moving data between them means
         * copying p and b by hand.
         */
        public static class TBeanX {
            private String p;
            /**
             * As in TBean, an unset b reads as 0.
             */
            private int b;

            @Override
            public String toString() {
                // Reads through getP and getB, so a subclass that overrides either changes this
                // string.
                return "AppConfigBean.TaiwanBean.TBeanX(p=" + getP() + ", b=" + getB() + ")";
            }

            public String getP() {
                return p;
            }

            public void setP(String p) {
                this.p = p;
            }

            public int getB() {
                return b;
            }

            public void setB(int b) {
                this.b = b;
            }
        }
    }

    /**
     * The third copy of the shape; its element type is TBeanXX.
     */
    public static class LiteBean {
        private String f;
        private List<TBeanXX> t;

        @Override
        public String toString() {
            // Prints t=null while setT has not run, and t=[] for an empty list.
            return "AppConfigBean.LiteBean(f=" + getF() + ", t=" + getT() + ")";
        }

        public String getF() {
            return f;
        }

        public void setF(String f) {
            this.f = f;
        }

        public List<TBeanXX> getT() {
            return t;
        }

        public void setT(List<TBeanXX> t) {
            this.t = t;
        }

        public static class TBeanXX {
            private String p;
            /**
             * An int as in the other two copies, so it reads 0 when unset.
             */
            private int b;

            @Override
            public String toString() {
                // p prints without quotes, so a null p and the text null look the same here.
                return "AppConfigBean.LiteBean.TBeanXX(p=" + getP() + ", b=" + getB() + ")";
            }

            public String getP() {
                return p;
            }

            public void setP(String p) {
                this.p = p;
            }

            public int getB() {
                return b;
            }

            public void setB(int b) {
                this.b = b;
            }
        }
    }

    /**
     * The pairs of the version that is not international, in the shape of InlandBean.
     */
    @Data
    public static class UninternationalBean {
        private String f;
        /**
         * Here TBean resolves to UninternationalBean.TBean below, a type separate from
         * InlandBean.TBean despite the same name.
         */
        private List<TBean> t;

        @Data
        public static class TBean {
            private String p;
            /**
             * A primitive again: it reads 0 when absent and takes part in equals and hashCode.
             */
            private int b;
        }
    }

    /**
     * Every int switch here reads 0 when never set, and the strings and ovsASREnvironment read
     * null.
     */
    public static class ConfigKeyBean {

        private int record_mandatory;
        private int record_show;
        /**
         * The only list in this type; getOvsASREnvironment hands back this same list, so edits to
         * it change the config.
         */
        private List<String> ovsASREnvironment;
        private String logUrl;
        private String msMtKey;
        private String ovsTTSUrl;
        private String ovsASRUrl;
        private String msTTSToken;
        private String msTTSAuthKey;
        private String msTTSUrl;
        private String msTTSKey;
        private int openLaboratoty;
        private int openRetry;
        private int openWallet;
        private int openRepair;
        private String wx_id;

        /**
         * The underscore stays in the accessor name, so bean introspection names this property
         * wx_id; the same holds for record_show and record_mandatory.
         */
        public String getWx_id() {
            return wx_id;
        }

        public void setWx_id(String wx_id) {
            this.wx_id = wx_id;
        }

        public String getLogUrl() {
            return logUrl;
        }

        public void setLogUrl(String logUrl) {
            this.logUrl = logUrl;
        }

        public String getMsMtKey() {
            return msMtKey;
        }

        public void setMsMtKey(String msMtKey) {
            this.msMtKey = msMtKey;
        }

        public String getOvsTTSUrl() {
            return ovsTTSUrl;
        }

        public void setOvsTTSUrl(String ovsTTSUrl) {
            this.ovsTTSUrl = ovsTTSUrl;
        }

        public String getOvsASRUrl() {
            return ovsASRUrl;
        }

        public void setOvsASRUrl(String ovsASRUrl) {
            this.ovsASRUrl = ovsASRUrl;
        }

        public String getMsTTSToken() {
            return msTTSToken;
        }

        public void setMsTTSToken(String msTTSToken) {
            this.msTTSToken = msTTSToken;
        }

        public String getMsTTSAuthKey() {
            return msTTSAuthKey;
        }

        public void setMsTTSAuthKey(String msTTSAuthKey) {
            this.msTTSAuthKey = msTTSAuthKey;
        }

        public String getMsTTSUrl() {
            return msTTSUrl;
        }

        public void setMsTTSUrl(String msTTSUrl) {
            this.msTTSUrl = msTTSUrl;
        }

        public String getMsTTSKey() {
            return msTTSKey;
        }

        public void setMsTTSKey(String msTTSKey) {
            this.msTTSKey = msTTSKey;
        }

        public int getOpenLaboratoty() {
            return openLaboratoty;
        }

        public void setOpenLaboratoty(int openLaboratoty) {
            this.openLaboratoty = openLaboratoty;
        }

        public int getOpenRetry() {
            return openRetry;
        }

        public void setOpenRetry(int openRetry) {
            this.openRetry = openRetry;
        }

        public int getOpenWallet() {
            return openWallet;
        }

        public void setOpenWallet(int openWallet) {
            this.openWallet = openWallet;
        }

        public int getOpenRepair() {
            return openRepair;
        }

        public void setOpenRepair(int openRepair) {
            this.openRepair = openRepair;
        }

        public int getRecord_show() {
            return record_show;
        }

        public void setRecord_show(int record_show) {
            this.record_show = record_show;
        }

        public int getRecord_mandatory() {
            return record_mandatory;
        }

        public void setRecord_mandatory(int record_mandatory) {
            this.record_mandatory = record_mandatory;
        }

        public List<String> getOvsASREnvironment() {
            return ovsASREnvironment;
        }

        /**
         * Stores the caller's list without copying it.
         */
        public void setOvsASREnvironment(List<String> ovsASREnvironment) {
            this.ovsASREnvironment = ovsASREnvironment;
        }
    }

    /**
     * Has a hand-written toString but no equals or hashCode, so two entries with the same fields
     * are unequal.
     */
    public static class SupportBean {

        /**
         * Reads the fields directly rather than through the getters, so overriding a getter in a
         * subclass does not change this text, unlike TBean's toString.
         */
        @Override
        public String toString() {
            // A null string field prints as 'null' inside quotes, which cannot be told apart from
            // the text null. IBean has no toString, so each element of i shows as a class name and
            // hash.
            return "SupportBean{" +
                    "name='" + name + '\'' +
                    ", list='" + list + '\'' +
                    ", ovsASR='" + ovsASR + '\'' +
                    ", msASR='" + msASR + '\'' +
                    ", msTTSKey='" + msTTSKey + '\'' +
                    ", msTTSVoice='" + msTTSVoice + '\'' +
                    ", i=" + i +
                    '}';
        }

        private String name;
        /**
         * list is a String, not a collection, so it prints quoted like the other strings; i is the
         * only list here and prints without quotes.
         */
        private String list;
        private String ovsASR;
        private String msASR;
        private String msTTSKey;
        private String msTTSVoice;
        /**
         * Null until setI runs, so toString shows i=null, and code that loops over getI must check
         * first.
         */
        private List<IBean> i;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getList() {
            return list;
        }

        public void setList(String list) {
            this.list = list;
        }

        public String getOvsASR() {
            return ovsASR;
        }

        public void setOvsASR(String ovsASR) {
            this.ovsASR = ovsASR;
        }

        public String getMsASR() {
            return msASR;
        }

        public void setMsASR(String msASR) {
            this.msASR = msASR;
        }

        public String getMsTTSKey() {
            return msTTSKey;
        }

        public void setMsTTSKey(String msTTSKey) {
            this.msTTSKey = msTTSKey;
        }

        public String getMsTTSVoice() {
            return msTTSVoice;
        }

        public void setMsTTSVoice(String msTTSVoice) {
            this.msTTSVoice = msTTSVoice;
        }

        /**
         * Returns the stored list itself, so adding to it changes this SupportBean.
         */
        public List<IBean> getI() {
            return i;
        }

        public void setI(List<IBean> i) {
            this.i = i;
        }

        /**
         * This type has no toString, equals or hashCode, so it prints with Object's default and
         * compares by identity.
         */
        public static class IBean {
            /**
             * All three IBean fields are Strings and read null until they are set.
             */
            private String n;
            private String p;
            private String t;

            public String getT() {
                return t;
            }

            public void setT(String t) {
                this.t = t;
            }

            public String getN() {
                return n;
            }

            public void setN(String n) {
                this.n = n;
            }

            public String getP() {
                return p;
            }

            public void setP(String p) {
                this.p = p;
            }

        }
    }
}
