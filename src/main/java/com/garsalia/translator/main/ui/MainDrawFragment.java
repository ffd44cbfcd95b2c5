/*
 * Runs the main navigation drawer: it shows the user's avatar, a phone text and a drawer list, all
 * loaded through MainDrawPresenter, and lets the user replace the avatar. Tapping the avatar goes
 * to the presenter, which answers through onDone; that registers this fragment for camera results
 * and opens a sheet offering camera or album, each choice handed back to the presenter. A picked
 * photo is saved to preferences under heardImg, shown in the header and uploaded through the
 * presenter, while an empty album result shows a failure tip.
 */
package com.garsalia.translator.main.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welnonix.lib_base.base.BaseFragment;
import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.view.dialog.IosSheetDialog;
import com.welnonix.lib_base.view.dialog.TipDialog;
import com.dordeza.lib_camera.CameraHelper;
import com.garsalia.commond.PrefsManager;
import com.garsalia.lib_img.ImageLoader;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.R;
import com.garsalia.translator.contract.AfterSalesContract;
import com.garsalia.translator.network.MainDrawRepository;
import com.garsalia.translator.presenter.MainDrawPresenter;

import java.util.List;

public class MainDrawFragment extends BaseFragment implements CameraHelper.OnCameraListener, AfterSalesContract.AfterSalesView {

    private MainDrawPresenter presenter;
    private ImageView headImg;
    private TextView phoneView;
    private RecyclerView drawerList;
    private ImageLoader imageLoader;

    /**
     * These getters return the views bound in initView and the loader built in initListener, so
     * they give null before those steps run.
     */
    public ImageView getHeadImg() {
        return headImg;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public RecyclerView getDrawerList() {
        return drawerList;
    }

    public String getResString(int resId) {
        return getString(resId);
    }

    public static MainDrawFragment newInstance() {
        return new MainDrawFragment();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View v, Bundle state) {
        headImg = v.findViewById(R.id.act_main_draw_heard_img);
        phoneView = v.findViewById(R.id.act_main_draw_heard_phone);
        drawerList = v.findViewById(R.id.act_main_draw_heard_ry);
    }

    @Override
    protected void initListener() {
        imageLoader = new ImageLoader(getActivity());
        // Presenter and image loader are built here rather than in initData, and the header, masked
        // phone and drawer list load right after.
        presenter = new MainDrawPresenter(this,new MainDrawRepository());
        presenter.loadHeader(this);
        presenter.showMaskedPhone(this);
        presenter.setupDrawList(this);
        // Release builds hide the avatar and shift the phone text to the dp_25 left margin in its
        // place; the avatar's click listener below is still attached, but a hidden view gets no
        // taps.
        if (AppFlags.releaseBuild) {
            headImg.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) phoneView.getLayoutParams();
            params.leftMargin = (int) getResources().getDimension(R.dimen.dp_25);
            phoneView.setLayoutParams(params);
        }
        ClickThrottle.setDebouncedClickListener(headImg,1000,this::onHeadClick);
    }
    private void onHeadClick(View v){
        presenter.onAvatarClick(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_main_draw;
    }

    /**
     * Lets the host open the avatar flow without a tap, through the same presenter call as
     * onHeadClick.
     */
    public void onHeadDialogRequest() {
        presenter.onAvatarClick(this);
    }

    /**
     * Forwards to presenter.refreshDeviceStatus; like loadDrawerList and loadPhone below, it only
     * delegates, each to a presenter method with a different name.
     */
    public void loadUserInfo() {
        presenter.refreshDeviceStatus();
    }

    public void loadDrawerList() {
        presenter.showRecordEntry();
    }

    public void loadPhone() {
        presenter.hideRedDot();
    }

    @Override
    public void showMessage(String message) {
        phoneView.setText(message);
    }

    @Override
    public void onDone() {
        // Done before the sheet opens, so this fragment is already the camera listener by the time
        // either item starts a capture or a pick.
        CameraHelper.with(getActivity()).setOnCameraListener(this);
        new IosSheetDialog(getActivity()).builder().setBackground(R.drawable.view_dialog_sheet)
                .setTitle(getString(R.string.main_per_setting_heard_img))
                .setTitleColor(-16777216).setCancelable(true).setCanceledOnTouchOutside(true).showTitle()
                .setCancelTextColor(-7829368).setCancelTextSize(18)
                .addSheetItem(getString(R.string.main_per_camera),
                        IosSheetDialog.SheetItemColor.Blue,
                        this::onCameraSelected)
                .addSheetItem(getString(R.string.main_per_photo),
                        IosSheetDialog.SheetItemColor.Blue,
                        this::onPhotoSelected)
                .show();

    }

    private void onCameraSelected(int which) {
        presenter.takePhoto(this);
    }

    private void onPhotoSelected(int which) {
        presenter.pickPhoto(this);
    }

    @Override
    public void showUrl(String message) {
        TipDialog.show(getActivity(), message);
    }

    /**
     * A camera capture yields one path and goes straight to the shared picked-photo handling.
     */
    @Override
    public void onCameraResult(String path) {
        onHeadImgPicked(path);
    }

    /**
     * The avatar picks one photo; an empty list means it could not be read.
     */
    @Override
    public void onAlbumResult(List<String> imgPathList) {
        if (imgPathList.isEmpty()) {
            onHeadImgError();
        } else {
            onHeadImgPicked(imgPathList.get(0));
        }
    }

    /**
     * The path is saved under heardImg before the image is loaded and uploaded, so it stays stored
     * even if the upload that follows fails.
     */
    private void onHeadImgPicked(String path) {
        Logger.log("[设置头像] path %s",path);
        PrefsManager.getInstance().getPrefs().putString("heardImg",path);
        imageLoader.load(path, R.mipmap.act_main_draw_heard_img,headImg);
        presenter.uploadHeader(this,path);

    }

    /**
     * Shows the failure through showUrl, the same tip dialog the presenter can trigger.
     */
    private void onHeadImgError() {
        Logger.log("[设置头像] path error");
        showUrl(getString(R.string.heard_change_failed));
    }
}
