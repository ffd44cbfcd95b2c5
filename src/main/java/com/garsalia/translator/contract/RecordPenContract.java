/*
 * View operations for a list of RecordPenModel items. Each dialog or popup receives the item and
 * its list position, and the popup also receives the View it anchors to.
 */
package com.garsalia.translator.contract;

import android.view.View;

import com.garsalia.db.RecordPenModel;

public interface RecordPenContract {
    interface RecordPenView {
        //消息显示
        void showMessage(String msg);

        void showDeleteDialog(RecordPenModel recordPenBean, int position);

        void showPopupMenu(RecordPenModel recordPenBean, int position, View view);

        void showRenameDialog(RecordPenModel recordPenBean, int position);

        void showItemDialog(RecordPenModel recordPenBean, int position);
    }
}
