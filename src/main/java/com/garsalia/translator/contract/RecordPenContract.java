package com.garsalia.translator.contract;

import android.view.View;

import com.garsalia.db.RecordPenModel;

public interface RecordPenContract {
    /**
     * Each callback gets the pen model and its position. A long click also passes the pressed
     * View.
     */
    interface RecordPenView {
        //消息显示
        void showPenMessage(String msg);

        void onPenClick(RecordPenModel recordPenBean, int position);

        void onPenLongClick(RecordPenModel recordPenBean, int position, View view);

        void onPenDelete(RecordPenModel recordPenBean, int position);

        void onPenRename(RecordPenModel recordPenBean, int position);
    }
}
