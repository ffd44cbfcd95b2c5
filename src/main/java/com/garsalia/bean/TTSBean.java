/*
 * Wrapper that holds one nested TtsEntityBean with speech-synthesis settings. The nested class
 * carries three ms-prefixed fields (key, URL, token URL), the same three as TTsInterBean, plus
 * four ovs-prefixed fields (aue, pdt, token URL, URL). Both levels are plain getter/setter holders
 * with no logic or validation.
 */
package com.garsalia.bean;

/**
 * 类描述：新接口拼接的实体文件，自己做一个桥梁
 */

public class TTSBean {

    /**
     * Stays null until setTtsEntity is called, so callers must check getTtsEntity before reading
     * any nested field.
     */
    private TtsEntityBean ttsEntity;

    public TtsEntityBean getTtsEntity() {
        return ttsEntity;
    }

    public void setTtsEntity(TtsEntityBean ttsEntity) {
        this.ttsEntity = ttsEntity;
    }

    /**
     * Static nested class, so it can be created and filled without an outer TTSBean instance.
     */
    public static class TtsEntityBean {

        /**
         * The first three fields mirror TTsInterBean.
         */
        private String msTTSKey;
        private String msTTSUrl;
        private String msTTSTokenUrl;
        /**
         * The four ovs fields exist only here, not in TTsInterBean.
         */
        private String ovsTTSAue;
        private String ovsTTSPdt;
        private String ovsTTSTokenUrl;
        private String ovsTTSUrl;

        public String getMsTTSTokenUrl() {
            return msTTSTokenUrl;
        }

        public void setMsTTSTokenUrl(String msTTSTokenUrl) {
            this.msTTSTokenUrl = msTTSTokenUrl;
        }

        public String getMsTTSKey() {
            return msTTSKey;
        }

        public void setMsTTSKey(String msTTSKey) {
            this.msTTSKey = msTTSKey;
        }

        public String getMsTTSUrl() {
            return msTTSUrl;
        }

        public void setMsTTSUrl(String msTTSUrl) {
            this.msTTSUrl = msTTSUrl;
        }

        public String getOvsTTSAue() {
            return ovsTTSAue;
        }

        public void setOvsTTSAue(String ovsTTSAue) {
            this.ovsTTSAue = ovsTTSAue;
        }

        public String getOvsTTSPdt() {
            return ovsTTSPdt;
        }

        public void setOvsTTSPdt(String ovsTTSPdt) {
            this.ovsTTSPdt = ovsTTSPdt;
        }

        public String getOvsTTSTokenUrl() {
            return ovsTTSTokenUrl;
        }

        public void setOvsTTSTokenUrl(String ovsTTSTokenUrl) {
            this.ovsTTSTokenUrl = ovsTTSTokenUrl;
        }

        public String getOvsTTSUrl() {
            return ovsTTSUrl;
        }

        public void setOvsTTSUrl(String ovsTTSUrl) {
            this.ovsTTSUrl = ovsTTSUrl;
        }
    }
}
