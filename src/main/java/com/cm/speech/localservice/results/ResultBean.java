/*
 * Holds one result packet of the local speech service, which fastjson converts to and from JSON in
 * ResultParser and JiChengClient. The top level groups four nested entities, for voiceprint, TTS,
 * ASR parameters and ASR text, plus mt_result, a JSON string carrying the translation. Tenants
 * pass the bean along the pipeline and fill its fields in place. clone gives Jicheng a second bean
 * that shares the nested entities with the first.
 */
package com.cm.speech.localservice.results;

import java.util.List;

/**
 * 本地服务器字段
 */
public class ResultBean implements Cloneable {

    private VoiceprintEntity voiceprint;

    private Tts_paramEntity tts_param;

    private Asr_paramEntity asr_param;

    private Asr_contentEntity asr_content;


    /**
     * mt_result is JSON text, not an object: callers build it as
     * {"trans_nbest":...,"from_type":...,"to_type":...}, so it serializes as a quoted string
     * inside the outer JSON.
     */
    private String mt_result;

    public void setMt_result(String mt_result) {
        this.mt_result = mt_result;
    }

    public String getMt_result() {
        return mt_result;
    }

    public void setVoiceprint(VoiceprintEntity voiceprint) {
        this.voiceprint = voiceprint;
    }

    public void setTts_param(Tts_paramEntity tts_param) {
        this.tts_param = tts_param;
    }

    public void setAsr_param(Asr_paramEntity asr_param) {
        this.asr_param = asr_param;
    }

    public void setAsr_content(Asr_contentEntity asr_content) {
        this.asr_content = asr_content;
    }

    public VoiceprintEntity getVoiceprint() {
        return voiceprint;
    }

    public Tts_paramEntity getTts_param() {
        return tts_param;
    }

    public Asr_paramEntity getAsr_param() {
        return asr_param;
    }

    public Asr_contentEntity getAsr_content() {
        return asr_content;
    }
    /**
     * Because the class implements Cloneable, super.clone() does not throw here. The copy is
     * shallow, so both beans point at the same asr_param, asr_content, tts_param and voiceprint,
     * and only reassigning a top-level field separates them.
     */
    @Override
    public Object clone() {

        Object clone = null;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    /**
     * Unlike the other entities, this is a non-static inner class, so each instance is tied to an
     * enclosing ResultBean.
     */
    public class VoiceprintEntity {
        private int context;
        private String aid;

        public void setContext(int context) {
            this.context = context;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public int getContext() {
            return context;
        }

        public String getAid() {
            return aid;
        }
    }

    /**
     * TTS fields; in the code here ResultParser only attaches an empty instance, so the key is
     * present when the bean is serialized.
     */
    public static class Tts_paramEntity {
        private int tts_idx;
        private int tts_percent;
        private String tts_sn;
        private int err_no;
        private String tts_body;

        public void setTts_idx(int tts_idx) {
            this.tts_idx = tts_idx;
        }

        public void setTts_percent(int tts_percent) {
            this.tts_percent = tts_percent;
        }

        public void setTts_sn(String tts_sn) {
            this.tts_sn = tts_sn;
        }

        public void setErr_no(int err_no) {
            this.err_no = err_no;
        }

        public void setTts_body(String tts_body) {
            this.tts_body = tts_body;
        }

        public int getTts_idx() {
            return tts_idx;
        }

        public int getTts_percent() {
            return tts_percent;
        }

        public String getTts_sn() {
            return tts_sn;
        }

        public int getErr_no() {
            return err_no;
        }

        public String getTts_body() {
            return tts_body;
        }
    }

    /**
     * Status and routing data: ResultParser treats a non-zero err_no as a failure, status 3 with
     * pkg_type "decoder" as a finished recognition to forward, and end_flag 1 as the last packet
     * on the connection.
     */
    public static class Asr_paramEntity {
        private int end_flag;
        private int status;
        private int cpid;
        private int err_no;
        /**
         * Numeric language id; Jicheng maps ids 1 to 7 to language codes, and ResultParser sets it
         * from the server's language string.
         */
        private int lang;
        private String error;
        private int idx;
        private String pkg_type;
        private String sid;

        public void setEnd_flag(int end_flag) {
            this.end_flag = end_flag;
        }

        public void setCpid(int cpid) {
            this.cpid = cpid;
        }

        public void setError(String error) {
            this.error = error;
        }

        public void setIdx(int idx) {
            this.idx = idx;
        }

        public void setLang(int lang){
         this.lang = lang;
        }

        public void setErr_no(int err_no) {
            this.err_no = err_no;
        }

        public void setPkg_type(String pkg_type) {
            this.pkg_type = pkg_type;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getEnd_flag() {
            return end_flag;
        }

        public int getCpid() {
            return cpid;
        }

        public String getError() {
            return error;
        }

        public int getIdx() {
            return idx;
        }

        public int getLang(){
        return lang;
        }

        public int getErr_no() {
            return err_no;
        }

        public String getPkg_type() {
            return pkg_type;
        }

        public String getSid() {
            return sid;
        }

        public int getStatus() {
            return status;
        }

    }

    /**
     * nbest holds recognition hypotheses; ResultParser stores exactly one entry, and Jicheng
     * translates only the first.
     */
    public static class Asr_contentEntity {
        private String backend;
        private List<String> nbest;

        public void setBackend(String backend) {
            this.backend = backend;
        }

        public void setNbest(List<String> nbest) {
            this.nbest = nbest;
        }

        public String getBackend() {
            return backend;
        }

        public List<String> getNbest() {
            return nbest;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }

        private String resource;

        public String getResource() {
            return resource;
        }
    }
}
