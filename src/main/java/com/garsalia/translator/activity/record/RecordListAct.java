/*
 * Shows the saved record-pen recordings, with a RecordListPresenter built in initView doing the
 * data work. The public getters expose the list and empty views. This view turns presenter
 * requests into a popup menu, an item list dialog, a rename dialog and a delete sheet, and each of
 * these calls back into the presenter. Both menu forms map positions the same way: 0 renames, 1
 * shares, anything else deletes. While open, the screen is the 0x14 record listener, and a
 * RECORD_05 event stops playback, sends RECORD_05 back to the device and closes the screen.
 */
package com.garsalia.translator.activity.record;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonix.lib_base.view.dialog.TipDialog;
import com.welnonix.lib_base.view.dialog.IosSheetDialog;
import com.welnonix.lib_base.view.ui.RecyclerViewEmptySupport;
import com.garsalia.base.MyBaseAct;
import com.garsalia.ble.command.BleCommandDispatcher;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.commond.ExitPromptHelper;
import com.garsalia.db.RecordPenModel;
import com.garsalia.enums.RecordEnum;
import com.garsalia.translator.R;
import com.garsalia.translator.contract.RecordPenContract;
import com.garsalia.translator.network.RecordListHelper;
import com.garsalia.translator.presenter.RecordListPresenter;
import com.garsalia.ui.dialog.changename.ChangeNameDialog;

import java.util.Arrays;

import me.kareluo.ui.PopupMenuView;

public class RecordListAct extends MyBaseAct implements RecordPenContract.RecordPenView, BleCommandDispatcher.OnRecordListener {


    @BindView(R.id.act_main_draw_heard_img)
    ImageView actMainDrawHeardImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.act_recordList_ry)
    RecyclerViewEmptySupport actRecordListRy;
    @BindView(R.id.act_record_list_tv_empty)
    TextView actRecordListTvEmpty;
    @BindView(R.id.act_main_empty_cl)
    ConstraintLayout actMainEmptyCl;
    @BindView(R.id.act_record_list_img_empty)
    ImageView actRecordListImgEmpty;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;

    private ExitPromptHelper titleBar;
    private RecordListPresenter presenter;

    public ConstraintLayout getEmptyView() {
        return actMainEmptyCl;
    }

    public RecyclerViewEmptySupport getRecordList() {
        return actRecordListRy;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_list;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        titleBar = new ExitPromptHelper();
        // Created here, and initData is empty. initListeners and onDestroy rely on this presenter.
        presenter = new RecordListPresenter(this, new RecordListHelper());
    }

    @Override
    protected void initListeners() {
        titleBar.showExitPrompt(RecordListAct.this, titleTv, actMainDrawHeardImg, getResString(R.string.record_file));
        // The view is handed to the presenter before markAllRead runs.
        presenter.setup(this);
        presenter.markAllRead();
        // Takes the 0x14 listener over from RecordAct, which sets itself back in its onStart; this
        // screen does not clear the listener on destroy.
        BleCommandDispatcher.getInstance().setOn0x14Listener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any playback the presenter has going when the screen is destroyed.
        presenter.stopPlayback();
    }


    @Override
    public void showDeleteDialog(RecordPenModel model, int index) {
        // The sheet has a single delete item; cancel, back or an outside touch closes it without
        // deleting.
        new IosSheetDialog(RecordListAct.this)
                .builder()
                .setBackground(R.drawable.view_dialog_sheet)
                .setTitle(getResString(R.string.delete_record_file))
                .setCancelText(getResString(R.string.cancel))
                .setTitleColor(Color.BLACK)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .showTitle()
                .setItemTextColor(Color.GRAY)
                .setItemTextSize(18)
                .addSheetItem(getResString(R.string.sure_delete), IosSheetDialog.SheetItemColor.Red, (which) -> {
                    onDeleteSheetClick(model, index, which);
                }).show();
    }

    private void onDeleteSheetClick(RecordPenModel model, int index, int which) {
        // which is ignored, because the sheet has only one item.
        presenter.deleteRecord(model, index);
    }


    @Override
    public void showRenameDialog(RecordPenModel model, int index) {
        ChangeNameDialog dialog = new ChangeNameDialog(this);
        dialog.builder();
        dialog.setTitleText(getResString(R.string.record_change_name)).setConfirmListener((msg) -> onRenameConfirm(index, model, dialog, msg)).bindCancelClick().show();
        EditText input = dialog.getInput();
        // Names are capped at 100 characters as typed, and the cursor goes after the prefilled
        // name so editing starts at its end.
        InputFilter[] filters = {new InputFilter.LengthFilter(100)};
        input.setFilters(filters);
        input.setText(model.getRocordName());
        input.setSelection(model.getRocordName().length());
    }

    private void onRenameConfirm(int index, RecordPenModel model, ChangeNameDialog dialog, String msg) {
        // The dialog closes after renameRecord returns, whatever the presenter does with the new
        // name.
        presenter.renameRecord(msg, index, model);
        dialog.dismissDialog();
    }

    @Override
    public void showMessage(String message) {
        TipDialog.show(RecordListAct.this, message);
    }


    @Override
    public void showPopupMenu(RecordPenModel model, int index, View anchor) {
        PopupMenuView mMenu = new PopupMenuView(this);
        mMenu.setOnMenuClickListener((i, menuItem) -> onMenuClick(model, index, i, menuItem));
        mMenu.setMenuItems(Arrays.asList(
                new me.kareluo.ui.OptionMenu(getResString(R.string.record_change_name)),
                new me.kareluo.ui.OptionMenu(getResString(R.string.record_share)),
                new me.kareluo.ui.OptionMenu(getResString(R.string.record_delete))
        ));
        mMenu.setOrientation(0);
        mMenu.show(anchor);
    }

    private boolean onMenuClick(RecordPenModel model, int index, int i, me.kareluo.ui.OptionMenu menuItem) {
        // Position 0 renames, 1 shares and any other position deletes; the method returns true for
        // all three.
        if (i == 0) {
            showRenameDialog(model, index);
        } else if (i == 1) {
            presenter.shareRecord(model);
        } else {
            showDeleteDialog(model, index);
        }
        return true;
    }


    @Override
    public void showItemDialog(RecordPenModel model, int index) {
        final String[] items = new String[]{getResString(R.string.record_change_name), getResString(R.string.record_share), getResString(R.string.record_delete)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, (dialog, which) -> onItemClick(model, index, dialog, which));
        builder.show();
    }

    /**
     * Uses the same position mapping as onMenuClick. The dialog argument is not used, because a
     * list AlertDialog closes itself when an item is tapped.
     */
    private void onItemClick(RecordPenModel model, int index, DialogInterface dialog, int which) {
        if (which == 0) {
            showRenameDialog(model, index);
        } else if (which == 1) {
            presenter.shareRecord(model);
        } else {
            showDeleteDialog(model, index);
        }
    }

    @Override
    public void onRecordEvent(RecordEnum recordEnum) {
        // Every other record event is ignored here.
        if (recordEnum == RecordEnum.RECORD_05) {
            presenter.stopPlayback();
            // Playback stops first, then the same RECORD_05 is sent back to the device, then the
            // screen closes.
            CommandSender.getInstance().setRecordStatus(RecordEnum.RECORD_05);
            finish();
        }
    }
}
