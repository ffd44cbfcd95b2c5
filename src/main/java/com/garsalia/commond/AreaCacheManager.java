/*
 * Per-user queries over the LitePal tables for translation records, record-pen entries and
 * serial-number areas. Each query binds userId, which getInstance overwrites from the current
 * login result on every call, so every holder of the shared instance follows the same user.
 * Numbers are passed as strings to fill the ? placeholders. getArea and findSameRecord are the
 * only queries not filtered by user.
 */
package com.garsalia.commond;

import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.RecordPenModel;
import com.garsalia.db.SNArea;
import com.garsalia.db.TranslateResultModel;

import java.util.List;

import org.litepal.LitePal;

public class AreaCacheManager {
    private String userId;
    private static AreaCacheManager instance;

    public static AreaCacheManager getInstance() {
        if (instance == null) {
            synchronized (AreaCacheManager.class) {
                instance = new AreaCacheManager();
            }
        }

        instance.userId = UserConfigComponent.getInstance().getLoginResult().getResult().getUserId();
        return instance;
    }


    /**
     * userId is read when the instance is built and read again on every getInstance() call, so
     * user-scoped queries follow the currently logged-in user.
     */
    public AreaCacheManager() {
        this.userId = UserConfigComponent.getInstance().getLoginResult().getResult().getUserId();
    }


    /**
     * Returns at most count rows strictly older than timestamp, newest first. Passing the oldest
     * timestamp of one page fetches the next older page.
     */
    public List<TranslateResultModel> findRecordsBefore(Long timestamp, int count) {
        return LitePal.where("user = ? and timestamp < ?", userId, Long.toString(timestamp))
                .order("timestamp desc")
                .limit(count)
                .find(TranslateResultModel.class);
    }


    public TranslateResultModel findLastUnfeedback() {

        // findLast picks the last matching row by id, so this is the most recently stored record
        // of this user still at feedback 0.
        return LitePal.where("user = ? and feedback = 0", userId)
                .findLast(TranslateResultModel.class);
    }


    public int deleteAllTranslate() {
        // Returns the number of this user's rows that were removed.
        return LitePal.deleteAll(TranslateResultModel.class, "user = ?", userId);
    }

    public TranslateResultModel findByUid(String uid) {
        return LitePal.where("user = ? and uid = ?", userId, uid)
                .findFirst(TranslateResultModel.class);
    }

    public TranslateResultModel findByTimestamp(String timestamp) {
        return LitePal.where("user = ? and timestamp = ?", userId, timestamp)
                .findFirst(TranslateResultModel.class);
    }

    //检验是否存在音频文件的重复
    public TranslateResultModel findSameRecord(TranslateResultModel record) {
        // Matches any user's record with the same destString and a non-empty resourcePath. It
        // leaves out the given record by its timestamp, which is written into the condition text
        // instead of being bound.
        return LitePal.where("destString = ? and resourcePath != '' and timestamp != " + record.getTimestamp(), record.getDestString())
                .findFirst(TranslateResultModel.class);
    }


    public SNArea getArea(String sn) {
        // Returns the last stored SNArea row for this serial number, whatever the user, or null
        // when none matches.
        return LitePal.where("sn = ?", sn).findLast(SNArea.class);
    }


    public int deleteByTimestamp(Long timestamp) {
        // Long.toString unboxes timestamp, so a null argument throws NullPointerException.
        return LitePal.deleteAll(TranslateResultModel.class, "user = ? and timestamp = ?", userId, Long.toString(timestamp));
    }

    public TranslateResultModel findLastByLanguage(String language) {
        return LitePal.where("user = ? and feedback = -9 and  toLanguage = ?",
                userId, language).findLast(TranslateResultModel.class);
    }


    public TranslateResultModel findLastUpdateRow() {
        return LitePal.where("user = ? and feedback = -5 ", userId)
                .findLast(TranslateResultModel.class);
    }

    /**
     * 按类型查询录音笔数据
     */
    public List<RecordPenModel> findPenRecordsByType(int type) {
        return LitePal.where("user = ? and type = ?", userId, String.valueOf(type))
                .find(RecordPenModel.class);
    }

    public List<RecordPenModel> findUnreadPenRecordsByType(int type) {
        return LitePal.where("user = ? and type = ? and isRead = 0", userId, String.valueOf(type))
                .find(RecordPenModel.class);
    }

    public void deletePenRecord(RecordPenModel record) {
        // Deletes by user and timestamp, so every row of this user that shares the record's
        // timestamp goes, not only this object's row.
        LitePal.deleteAll(RecordPenModel.class, "user = ? and timestamp = ?", userId, Long.toString(record.getTimestamp()));
    }

    public RecordPenModel findPenRecordByTimestamp(Long timestamp) {
        // String.valueOf on a null Long yields the text "null" instead of throwing, unlike
        // deleteByTimestamp.
        return LitePal.where("user = ?  and timestamp = ?", userId, String.valueOf(timestamp)).findFirst(RecordPenModel.class);
    }


}
