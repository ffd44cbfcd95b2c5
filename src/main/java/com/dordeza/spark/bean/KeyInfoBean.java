/*
 * Holds service settings as plain values: top-level strings for app IDs, keys and server URLs, two
 * int switches, three default-engine beans and one ZMSUPPORTLANGUAGEBean of per-language lists.
 * Every accessor only stores or returns its field, with no check or conversion, so unset strings
 * and beans read as null and the int switches read 0. Inside ZMSUPPORTLANGUAGEBean, each asr,
 * translate and tts entry pairs a language string with one small bean per engine, ovs and
 * microsoft, holding that language's key. The top-level ZM_OVS and ZM_MICROSOFT fields sit beside
 * those beans, and nothing in the class links the two.
 */
package com.dordeza.spark.bean;

import java.util.List;

public class KeyInfoBean {

    /**
     * Field names keep their upper-case underscore form, and each accessor repeats it after get or
     * set. Under the JavaBeans rule, a property whose first two letters are capitals keeps its
     * case, so the bean view and the field view give the same name: getZM_OPEN_RETRY maps to
     * ZM_OPEN_RETRY. Renaming only one side splits them apart.
     */
    private ZMSUPPORTLANGUAGEBean ZM_SUPPORT_LANGUAGE;

    /**
     * Each getter here returns the raw field with no default or fallback, so a setting that was
     * never filled reaches callers as null.
     */
    public String getZM_AWS_IDENTITYPOOLLD() {
        return ZM_AWS_IDENTITYPOOLLD;
    }

    public void setZM_AWS_IDENTITYPOOLLD(String ZM_AWS_IDENTITYPOOLLD) {
        this.ZM_AWS_IDENTITYPOOLLD = ZM_AWS_IDENTITYPOOLLD;
    }

    private String ZM_AWS_IDENTITYPOOLLD;

    public String getZM_WX_APPID() {
        return ZM_WX_APPID;
    }

    public void setZM_WX_APPID(String ZM_WX_APPID) {
        this.ZM_WX_APPID = ZM_WX_APPID;
    }

    private String ZM_WX_APPID;

    public String getZM_GDMAP_APIKEY() {
        return ZM_GDMAP_APIKEY;
    }

    public void setZM_GDMAP_APIKEY(String ZM_GDMAP_APIKEY) {
        this.ZM_GDMAP_APIKEY = ZM_GDMAP_APIKEY;
    }

    private String ZM_GDMAP_APIKEY;

    public String getZM_UM_APPKEY() {
        return ZM_UM_APPKEY;
    }

    public void setZM_UM_APPKEY(String ZM_UM_APPKEY) {
        this.ZM_UM_APPKEY = ZM_UM_APPKEY;
    }

    private String ZM_UM_APPKEY;

    public String getZM_IFly_SPEECH_APPID() {
        return ZM_IFly_SPEECH_APPID;
    }

    public void setZM_IFly_SPEECH_APPID(String ZM_IFly_SPEECH_APPID) {
        this.ZM_IFly_SPEECH_APPID = ZM_IFly_SPEECH_APPID;
    }

    private String ZM_IFly_SPEECH_APPID;

    public String getZM_BD_SPEECH_APIKEY() {
        return ZM_BD_SPEECH_APIKEY;
    }

    public void setZM_BD_SPEECH_APIKEY(String ZM_BD_SPEECH_APIKEY) {
        this.ZM_BD_SPEECH_APIKEY = ZM_BD_SPEECH_APIKEY;
    }

    private String ZM_BD_SPEECH_APIKEY;

    public String getZM_BD_SPEECH_SECRETKEY() {
        return ZM_BD_SPEECH_SECRETKEY;
    }

    public void setZM_BD_SPEECH_SECRETKEY(String ZM_BD_SPEECH_SECRETKEY) {
        this.ZM_BD_SPEECH_SECRETKEY = ZM_BD_SPEECH_SECRETKEY;
    }

    private String ZM_BD_SPEECH_SECRETKEY;

    public String getZM_BD_SPEECH_APPID() {
        return ZM_BD_SPEECH_APPID;
    }

    public void setZM_BD_SPEECH_APPID(String ZM_BD_SPEECH_APPID) {
        this.ZM_BD_SPEECH_APPID = ZM_BD_SPEECH_APPID;
    }

    private String ZM_BD_SPEECH_APPID;




    public String getZM_OVS_PID() {
        return ZM_OVS_PID;
    }

    public void setZM_OVS_PID(String ZM_OVS_PID) {
        this.ZM_OVS_PID = ZM_OVS_PID;
    }

    /**
     * ZM_OVS_PID and ZM_OVS_DEVICEID are separate strings, and nothing here requires both to be
     * set together, so a caller that needs the pair must check each one.
     */
    private String ZM_OVS_PID;

    public String getZM_OVS_DEVICEID() {
        return ZM_OVS_DEVICEID;
    }

    public void setZM_OVS_DEVICEID(String ZM_OVS_DEVICEID) {
        this.ZM_OVS_DEVICEID = ZM_OVS_DEVICEID;
    }

    private String ZM_OVS_DEVICEID;

    public String getZM_OVSTRANSLATE_URL() {
        return ZM_OVSTRANSLATE_URL;
    }

    public void setZM_OVSTRANSLATE_URL(String ZM_OVSTRANSLATE_URL) {
        this.ZM_OVSTRANSLATE_URL = ZM_OVSTRANSLATE_URL;
    }

    /**
     * The ZM_OVS URL strings are kept unparsed; a malformed value is not caught here and only
     * fails where a caller uses it.
     */
    private String ZM_OVSTRANSLATE_URL;


    public String getZM_OVSTTS_SERVERURL() {
        return ZM_OVSTTS_SERVERURL;
    }

    public void setZM_OVSTTS_SERVERURL(String ZM_OVSTTS_SERVERURL) {
        this.ZM_OVSTTS_SERVERURL = ZM_OVSTTS_SERVERURL;
    }

    private String ZM_OVSTTS_SERVERURL;


    public String getZM_OVSASR_SERVERURL() {
        return ZM_OVSASR_SERVERURL;
    }

    public void setZM_OVSASR_SERVERURL(String ZM_OVSASR_SERVERURL) {
        this.ZM_OVSASR_SERVERURL = ZM_OVSASR_SERVERURL;
    }

    private String ZM_OVSASR_SERVERURL;

    public String getZM_MICROSOFTASR_KEY() {
        return ZM_MICROSOFTASR_KEY;
    }

    public void setZM_MICROSOFTASR_KEY(String ZM_MICROSOFTASR_KEY) {
        this.ZM_MICROSOFTASR_KEY = ZM_MICROSOFTASR_KEY;
    }

    /**
     * The ZM_MICROSOFT keys are single strings, while AsrBean and TtsBean hold a microsoft asr_key
     * or tts_key for each language; nothing in this class picks between the two.
     */
    private String ZM_MICROSOFTASR_KEY;


    public String getZM_MICROSOFTTTS_KEY() {
        return ZM_MICROSOFTTTS_KEY;
    }

    public void setZM_MICROSOFTTTS_KEY(String ZM_MICROSOFTTTS_KEY) {
        this.ZM_MICROSOFTTTS_KEY = ZM_MICROSOFTTTS_KEY;
    }

    private String ZM_MICROSOFTTTS_KEY;

    /**
     * ZM_SOGOU_USERID and ZM_SOGOU_KEY are independent strings; setting one neither sets nor
     * clears the other.
     */
    private String ZM_SOGOU_USERID;

    public String getZM_SOGOU_USERID() {
        return ZM_SOGOU_USERID;
    }

    public void setZM_SOGOU_USERID(String ZM_SOGOU_USERID) {
        this.ZM_SOGOU_USERID = ZM_SOGOU_USERID;
    }

    public String getZM_SOGOU_KEY() {
        return ZM_SOGOU_KEY;
    }

    public void setZM_SOGOU_KEY(String ZM_SOGOU_KEY) {
        this.ZM_SOGOU_KEY = ZM_SOGOU_KEY;
    }

    private String ZM_SOGOU_KEY;

    /**
     * Of the three default beans, only ZMDEFAULTTTSBean has a zh entry beside all; the asr and
     * translate defaults carry all alone.
     */
    private ZMDEFAULTTTSBean ZM_DEFAULT_TTS;

    public ZMDEFAULTASRBean getZM_DEFAULT_ASR() {
        return ZM_DEFAULT_ASR;
    }

    public void setZM_DEFAULT_ASR(ZMDEFAULTASRBean ZM_DEFAULT_ASR) {
        this.ZM_DEFAULT_ASR = ZM_DEFAULT_ASR;
    }

    public ZMDEFAULTTRANSLATEBean getZM_DEFAULT_TRANSLATE() {
        return ZM_DEFAULT_TRANSLATE;
    }

    public void setZM_DEFAULT_TRANSLATE(ZMDEFAULTTRANSLATEBean ZM_DEFAULT_TRANSLATE) {
        this.ZM_DEFAULT_TRANSLATE = ZM_DEFAULT_TRANSLATE;
    }

    public ZMDEFAULTTTSBean getZM_DEFAULT_TTS() {
        return ZM_DEFAULT_TTS;
    }

    public void setZM_DEFAULT_TTS(ZMDEFAULTTTSBean ZM_DEFAULT_TTS) {
        this.ZM_DEFAULT_TTS = ZM_DEFAULT_TTS;
    }

    /**
     * The default beans stay null when never set, so calling getZM_DEFAULT_ASR().getAll() without
     * a null check throws NullPointerException.
     */
    private ZMDEFAULTASRBean ZM_DEFAULT_ASR;
    private ZMDEFAULTTRANSLATEBean ZM_DEFAULT_TRANSLATE;

    /**
     * 1 开启实验室
     */
    private int ZM_OPEN_LABORATORY;

    /**
     * This is an int, not a boolean. The comment above names 1 as the enabling value, and a
     * missing value leaves the primitive at 0, so an absent setting reads as not 1.
     */
    public int getZM_OPEN_LABORATORY() {
        return ZM_OPEN_LABORATORY;
    }

    public void setZM_OPEN_LABORATORY(int ZM_OPEN_LABORATORY) {
        this.ZM_OPEN_LABORATORY = ZM_OPEN_LABORATORY;
    }

    /**
     * ZM_OPEN_RETRY is also a primitive int with no stated range; it reads 0 unless set, and any
     * int, negative ones included, is stored as given.
     */
    public int getZM_OPEN_RETRY() {
        return ZM_OPEN_RETRY;
    }

    public void setZM_OPEN_RETRY(int ZM_OPEN_RETRY) {
        this.ZM_OPEN_RETRY = ZM_OPEN_RETRY;
    }

    private int ZM_OPEN_RETRY;

    public ZMSUPPORTLANGUAGEBean getZM_SUPPORT_LANGUAGE() {
        return ZM_SUPPORT_LANGUAGE;
    }

    public void setZM_SUPPORT_LANGUAGE(ZMSUPPORTLANGUAGEBean ZM_SUPPORT_LANGUAGE) {
        this.ZM_SUPPORT_LANGUAGE = ZM_SUPPORT_LANGUAGE;
    }

    /**
     * The four lists are independent: nothing aligns their indexes or ensures that a language
     * appears in every list, so a position in one list says nothing about another.
     */
    public static class ZMSUPPORTLANGUAGEBean {
        /**
         * Any list stays null until set. A set list is kept by reference, not copied, so later
         * changes the caller makes to it show up through the getter.
         */
        private List<SupportLanguageBean> support_language;
        private List<AsrBean> asr;
        private List<TranslateBean> translate;
        private List<TtsBean> tts;

        public List<SupportLanguageBean> getSupport_language() {
            return support_language;
        }

        public void setSupport_language(List<SupportLanguageBean> support_language) {
            this.support_language = support_language;
        }

        public List<AsrBean> getAsr() {
            return asr;
        }

        public void setAsr(List<AsrBean> asr) {
            this.asr = asr;
        }

        public List<TranslateBean> getTranslate() {
            return translate;
        }

        public void setTranslate(List<TranslateBean> translate) {
            this.translate = translate;
        }

        public List<TtsBean> getTts() {
            return tts;
        }

        public void setTts(List<TtsBean> tts) {
            this.tts = tts;
        }

        /**
         * One support_language entry holds five independent strings; nothing checks that
         * language_one and language_two are set or that they differ.
         */
        public static class SupportLanguageBean {

            private String home_list_language;
            private String language_one;
            private String language_two;
            private String title;
            private String navbar;

            public String getHome_list_language() {
                return home_list_language;
            }

            public void setHome_list_language(String home_list_language) {
                this.home_list_language = home_list_language;
            }

            public String getLanguage_one() {
                return language_one;
            }

            public void setLanguage_one(String language_one) {
                this.language_one = language_one;
            }

            public String getLanguage_two() {
                return language_two;
            }

            public void setLanguage_two(String language_two) {
                this.language_two = language_two;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getNavbar() {
                return navbar;
            }

            public void setNavbar(String navbar) {
                this.navbar = navbar;
            }
        }

        /**
         * Pairs a language with per-engine keys. Either ovs or microsoft may be null, so a caller
         * that picks an engine must check the bean it reads.
         */
        public static class AsrBean {

            private String language;
            private OvsBean ovs;
            private MicrosoftBean microsoft;

            public String getLanguage() {
                return language;
            }

            public void setLanguage(String language) {
                this.language = language;
            }

            public OvsBean getOvs() {
                return ovs;
            }

            public void setOvs(OvsBean ovs) {
                this.ovs = ovs;
            }

            public MicrosoftBean getMicrosoft() {
                return microsoft;
            }

            public void setMicrosoft(MicrosoftBean microsoft) {
                this.microsoft = microsoft;
            }

            /**
             * OvsBean and MicrosoftBean share the same single asr_key field yet are distinct
             * classes, so one cannot be assigned where the other is expected.
             */
            public static class OvsBean {

                private String asr_key;

                public String getAsr_key() {
                    return asr_key;
                }

                public void setAsr_key(String asr_key) {
                    this.asr_key = asr_key;
                }
            }

            public static class MicrosoftBean {

                private String asr_key;

                public String getAsr_key() {
                    return asr_key;
                }

                public void setAsr_key(String asr_key) {
                    this.asr_key = asr_key;
                }
            }
        }

        /**
         * Same shape as AsrBean, but its per-engine beans hold from_key instead of asr_key.
         */
        public static class TranslateBean {

            private String language;
            private MicrosoftBeanX microsoft;
            private OvsBeanX ovs;

            public String getLanguage() {
                return language;
            }

            public void setLanguage(String language) {
                this.language = language;
            }

            public OvsBeanX getOvs() {
                return ovs;
            }

            public void setOvs(OvsBeanX ovs) {
                this.ovs = ovs;
            }

            public MicrosoftBeanX getMicrosoft() {
                return microsoft;
            }

            public void setMicrosoft(MicrosoftBeanX microsoft) {
                this.microsoft = microsoft;
            }

            /**
             * MicrosoftBeanX and OvsBeanX each hold only from_key; the X suffix sets them apart in
             * source from AsrBean's OvsBean and MicrosoftBean, which use a different key field.
             */
            public static class MicrosoftBeanX {

                private String from_key;

                public String getFrom_key() {
                    return from_key;
                }

                public void setFrom_key(String from_key) {
                    this.from_key = from_key;
                }
            }

            public static class OvsBeanX {

                private String from_key;

                public String getFrom_key() {
                    return from_key;
                }

                public void setFrom_key(String from_key) {
                    this.from_key = from_key;
                }
            }
        }

        /**
         * The two engine beans differ: only MicrosoftBeanXX has tts_voiceFont, so the ovs side
         * carries a key and nothing else.
         */
        public static class TtsBean {
            private String language;
            private OvsBeanXX ovs;
            private MicrosoftBeanXX microsoft;

            public String getLanguage() {
                return language;
            }

            public void setLanguage(String language) {
                this.language = language;
            }

            public OvsBeanXX getOvs() {
                return ovs;
            }

            public void setOvs(OvsBeanXX ovs) {
                this.ovs = ovs;
            }

            public MicrosoftBeanXX getMicrosoft() {
                return microsoft;
            }

            public void setMicrosoft(MicrosoftBeanXX microsoft) {
                this.microsoft = microsoft;
            }

            public static class OvsBeanXX {
                private String tts_key;

                public String getTts_key() {
                    return tts_key;
                }

                public void setTts_key(String tts_key) {
                    this.tts_key = tts_key;
                }
            }

            /**
             * tts_voiceFont is a second string beside tts_key, and either may be set without the
             * other.
             */
            public static class MicrosoftBeanXX {
                private String tts_key;
                private String tts_voiceFont;

                public String getTts_key() {
                    return tts_key;
                }

                public void setTts_key(String tts_key) {
                    this.tts_key = tts_key;
                }

                public String getTts_voiceFont() {
                    return tts_voiceFont;
                }

                public void setTts_voiceFont(String tts_voiceFont) {
                    this.tts_voiceFont = tts_voiceFont;
                }
            }
        }
    }

    /**
     * zh and all are separate strings; nothing here falls back from zh to all when zh is null, so
     * that choice rests with the caller.
     */
    public static class ZMDEFAULTTTSBean {
        private String zh;

        public String getZh() {
            return zh;
        }

        public void setZh(String zh) {
            this.zh = zh;
        }

        public String getAll() {
            return all;
        }

        public void setAll(String all) {
            this.all = all;
        }

        private String all;
    }

    /**
     * ZMDEFAULTTRANSLATEBean and ZMDEFAULTASRBean have the same single all field but are separate
     * types, so neither can stand in for the other.
     */
    public static class ZMDEFAULTTRANSLATEBean {

        private String all;

        public String getAll() {
            return all;
        }

        public void setAll(String all) {
            this.all = all;
        }
    }

    /**
     * As in the translate default, all reads null if it was never set.
     */
    public static class ZMDEFAULTASRBean {

        private String all;

        public String getAll() {
            return all;
        }

        public void setAll(String all) {
            this.all = all;
        }
    }
}
