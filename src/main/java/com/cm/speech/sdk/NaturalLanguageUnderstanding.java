/*
 * Mutable result bean filled through setters: text and end describe one recognition result,
 * mtResult carries the translation object or null, and sid ties the result to its session.
 */
package com.cm.speech.sdk;

import org.json.JSONObject;

/**
 * 一条识别结果：识别文本、是否一句话的最终结果、翻译结果（mt_result）、会话 ID
 */
public class NaturalLanguageUnderstanding {
    private String text;
    private boolean end;
    private JSONObject mtResult;
    private String sid;
    /** 语义意图，结果带语义时才有 */
    private String intent;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    /**
     * @return {"trans_nbest":"..","from_type":1,"to_type":2}，没有翻译时为 null
     */
    public JSONObject getMtResult() {
        return mtResult;
    }

    public void setMtResult(JSONObject mtResult) {
        this.mtResult = mtResult;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getIntent() {
        return intent;
    }

    @Override
    public String toString() {
        // Unset fields print as null, e.g. text='null' and mtResult=null; mtResult prints through
        // JSONObject.toString.
        return "NaturalLanguageUnderstanding{text='" + text + "', end=" + end + ", mtResult=" + mtResult
                + ", sid='" + sid + "', intent='" + intent + "'}";
    }
}
