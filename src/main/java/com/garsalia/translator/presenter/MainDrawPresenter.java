/*
 * Presenter for the main screen's side drawer. It loads and uploads the user's avatar, shows a
 * masked phone number or the user name, and builds the drawer menu, turning row taps into screen
 * launches. Wallet and after-sales rows fetch a URL before opening a web page, and the record row
 * enters record mode over BLE. Record mode is a handshake: startRecord registers this object as
 * the record listener, sends RECORD_IN and starts a 500 ms timer. onRecordEvent then either
 * cancels that timer and opens the record screen, or the timer fires and an error is shown. The
 * page, items and adapter fields are shared across calls, so loadHeader and setupDrawList must run
 * before the methods that read them.
 */
package com.garsalia.translator.presenter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.timer.DelayTimer;
import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.dordeza.lib_camera.CameraHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.garsalia.base.RecyclerAdapterHelper;
import com.garsalia.bean.BuyerAfterBean;
import com.garsalia.bean.DrawRyItemBean;
import com.garsalia.bean.ImageBean;
import com.garsalia.ble.command.BleCommandDispatcher;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.commond.PrefsManager;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.enums.DevTypeEnum;
import com.garsalia.enums.RecordEnum;
import com.garsalia.enums.TranslateStatusEnum;
import com.garsalia.event.UpgradeEvents.ErrorEvent;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.AboutAct;
import com.garsalia.translator.activity.After_sales.ENBuyerAfterAct;
import com.garsalia.translator.activity.After_sales.TWBuyerAfterAct;
import com.garsalia.translator.activity.HelpAct;
import com.garsalia.translator.activity.LaboratoryAct;
import com.garsalia.translator.activity.MyDevAct;
import com.garsalia.translator.activity.SettingAct;
import com.garsalia.translator.activity.WebViewAct;
import com.garsalia.translator.activity.record.RecordAct;
import com.garsalia.translator.contract.AfterSalesContract.AfterSalesView;
import com.garsalia.translator.contract.AfterSalesContract.AfterSalesPresenter.AfterSalesCallback;
import com.garsalia.translator.contract.AfterSalesContract.AfterSalesPresenter.ImageCallback;
import com.garsalia.translator.contract.AfterSalesContract.AfterSalesPresenter.ImageLoadCallback;
import com.garsalia.translator.main.ui.MainDrawFragment;
import com.garsalia.translator.network.MainDrawRepository;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class MainDrawPresenter implements BleCommandDispatcher.OnRecordListener {

    /**
     * Receives everything the user is told: showMessage for the phone or name text, showUrl for
     * short result messages, and onDone when the camera permission is already held.
     */
    private AfterSalesView mainView;
    private MainDrawRepository repository;
    /**
     * Set only by loadHeader; startRecord, onRecordTimeout, showRecordEntry and onRecordEvent read
     * this field, so loadHeader must have run before any of them.
     */
    private MainDrawFragment page;
    /**
     * Holds at most one pending record-mode timeout; startRecord cancels and replaces it on every
     * request.
     */
    private DelayTimer recordTimer;
    /**
     * Menu rows from the repository, changed in place (status updates, record row insertion,
     * red-dot clearing) and followed by an adapter notify so the visible list matches.
     */
    private List<DrawRyItemBean> items;
    private CommonAdapter adapter;
    /**
     * Passed as the request code to requestPermissions in onAvatarClick; the permission result
     * handler has to compare against the same value.
     */
    public static int cameraRequestCode;

    public MainDrawPresenter(AfterSalesView mainView, MainDrawRepository repository) {
        this.mainView = mainView;
        this.repository = repository;
    }



    /**
     * Prefers a local file whose path is cached under the "heardImg" key, and otherwise asks the
     * repository for the image and caches what it returns.
     */
    public void loadHeader(MainDrawFragment page) {
        this.page = page;
        String up = PrefsManager.getInstance().getPrefs().getString("heardImg", "");
        Logger.info("[MainDrawFragment] 加载头像 path:" + up);
        boolean exists = new File(up).exists();
        Logger.info("[MainDrawFragment] 加载头像 文件是否存在 " + exists);
        if (exists) {
            // The mipmap resource is the placeholder shown while loading or when the load fails.
            page.getImageLoader().load(up, R.mipmap.act_main_draw_heard_img, page.getHeadImg());
        } else {
            repository.getImg(new ImageLoadCallback() {
                @Override
                public void onImageLoaded(String imageUrl) {
                    page.getImageLoader().load(imageUrl, R.mipmap.act_main_draw_heard_img, page.getHeadImg());
                    // Saving the returned value under the same key means the next loadHeader
                    // checks it with File.exists first.
                    PrefsManager.getInstance().getPrefs().putString("heardImg", imageUrl);
                }

                @Override
                public void onImageStart() {
                }

            });
        }
    }

    /**
     * 加载手机号码
     *
     */
    public void showMaskedPhone(MainDrawFragment page) {
        // Login type 1 shows the please-login prompt instead of any number and stops here.
        int state = AppConfigComponent.getInstance().getTtsSettings().getLoginType();
        if (state == 1){
            mainView.showMessage(page.getString(R.string.main_per_please_login));
            return;
        }
        String phone = UserConfigComponent.getInstance().getLoginResult().getResult().getPhone();
        Logger.info("[MainDrawFragment] 用户手机号号码 " + phone);
        // With no phone on record, the user name is shown instead, unmasked.
        if (phone == null || phone.isEmpty()) {
            String name = UserConfigComponent.getInstance().getLoginResult().getResult().getUserName();
            Logger.info("[MainDrawFragment]显示用户name " + name);
            mainView.showMessage(name);
            return;
        }
        // "+886" is tested before "+86" because a "+886" number also contains "+86"; swapping the
        // order would mask Taiwan numbers with the mainland offsets.
        if (phone.contains("+886")) {
            // Length 14, as in "+8860912345678", gives "091****678"; length 13, as in
            // "+886912345678", gives "912****78". Any other length shows nothing.
            if (phone.length() == 14) {
                String prefix = phone.subSequence(4, 7).toString();
                String suffix = phone.subSequence(phone.length() - 3, phone.length()).toString();
                mainView.showMessage(prefix + "****" + suffix);
            } else if (phone.length() == 13) {
                String prefix = phone.subSequence(4, 7).toString();
                String suffix = phone.subSequence(phone.length() - 2, phone.length()).toString();
                mainView.showMessage(prefix + "****" + suffix);
            }
        } else if (phone.contains("+86")) {
            // Assumes a 14-char "+86" number: "+8613812345678" gives "138****5678". Shorter input
            // shows nothing.
            if (phone.length() >= 14) {
                String prefix = phone.subSequence(3, 6).toString();
                String suffix = phone.subSequence(10, 14).toString();
                mainView.showMessage(prefix + "****" + suffix);
            }
        } else if (phone.length() >= 11) {
            // Needs at least 11 characters: "13812345678" gives "138****5678". Shorter input
            // shows nothing.
            String prefix = phone.subSequence(0, 3).toString();
            String suffix = phone.subSequence(7, 11).toString();
            mainView.showMessage(prefix + "****" + suffix);
        }
    }

    public void setupDrawList(MainDrawFragment page) {
        // The repository builds the rows from the page, so their titles and icons depend on it.
        items = repository.buildMenuItems(page);
        // The lambda runs on every bind, including rebinds after the notify calls elsewhere in
        // this class, so it must set every view state from the bean.
        adapter = RecyclerAdapterHelper.bindAdapter(
                page.getActivity(), page.getDrawerList(), R.layout.item_main_draw,
                items, (holder, bean, position) -> {
                    holder.setText(R.id.view_left_tv_one, bean.getTitle());
                    page.getImageLoader().load(bean.getRes(), (ImageView) holder.getView(R.id.view_left_img));
                    System.out.println("[MainDrawFragment] 侧滑列表 " + bean.toString());

                    // Only showRed == 1 shows the dot; 0 or any other value hides it.
                    holder.setVisible(R.id.view_left_img_red, bean.getShowRed() == 1);

                    // Tag 0 is the device row. Its title width is capped at dp_100 so the status
                    // text on the right fits, and bleStatus 0 shows "not connected" instead of
                    // power.
                    if (bean.getTag() == 0) {
                        TextView tv = holder.getView(R.id.view_left_tv_one);
                        tv.setMaxWidth((int) page.getResources().getDimension(R.dimen.dp_100));
                        TextView view = holder.getView(R.id.view_left_tv_right);
                        int bleStatus = bean.getBleStatus();
                        view.setVisibility(View.VISIBLE);
                        if (bleStatus == 0) {
                            view.setText(page.getString(R.string.main_per_dev_not_connect));
                        } else {
                            int chargeState = DeviceComponent.getInstance().getChargeState();
                            // Charge state 0 shows the battery percentage; any other value shows
                            // the charging text.
                            if (chargeState == 0) {
                                view.setText(page.getString(R.string.main_per_delctricity) + bean.getPower() + "%");
                            } else {
                                view.setText(page.getString(R.string.main_per_charging));
                            }
                        }
                    }
                    // The record row hides the right-hand text, because recycled row views may
                    // still show the device status set for tag 0.
                    if (bean.getTag() == 1) {
                        TextView view = holder.getView(R.id.view_left_tv_right);
                        view.setVisibility(View.GONE);
                    }
                    /**
                     * 侧滑列表点击事件
                     */
                    ClickThrottle.setDebouncedClickListener(holder.getConvertView(), 1000L, v -> {
                        // Taps are debounced for 1000 ms so a double tap opens one screen; the
                        // switch uses the tag of the bean bound at this position.
                        switch (bean.getTag()) {
                            case 0:         //我的设备
                                page.openActivity(MyDevAct.class);
                                break;
                            case 1:         //录音入口
                                startRecord();
                                break;
                            case 2:         //设置

                                page.openActivity(SettingAct.class);
                                break;
                            case 3:         //钱包
                                openWallet(page);
                                break;
                            case 4:         //售后
                                openAfterSales(page);
                                break;
                            case 5:         //帮助中心
                                page.openActivity(HelpAct.class);
                                break;
                            case 6:         //关于
                                page.openActivity(AboutAct.class);
                                break;
                            case 7:         //实验室

                                page.openActivity(LaboratoryAct.class);
                                break;
                            default:
                                break;
                        }
                    });
                }
        );
    }

    /**
     * 录音入口
     */
    private void startRecord() {
        // Without a connected device the record screen opens directly, with no BLE handshake and
        // no timeout.
        boolean connected = DeviceComponent.getInstance().isConnected();
        if (!connected) {
            page.openActivity(RecordAct.class);
            return;
        }
        // Registered before the command goes out so that the device's reply reaches onRecordEvent.
        BleCommandDispatcher.getInstance().setOn0x14Listener(this);
        // 检查是否需要启动录音模式
        int state = AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus();
        Logger.info("[MainDrawFragment] 准备进入录音模式 当前asr 状态 %s ", state);
        // Any status other than TRANSLATE_NONE returns quietly: no loading indicator and no
        // command, though the listener stays registered.
        if (state != TranslateStatusEnum.TRANSLATE_NONE.getStatus()) {
            return;
        }

        page.showLoading();
        // Cancelling the previous timer stops an older request's timeout from firing during this
        // one.
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        // 请求进入录音模式
        CommandSender.getInstance().setRecordStatus(RecordEnum.RECORD_IN);
        // If no RECORD_IN reply arrives within 500 ms, onRecordTimeout hides the loading indicator
        // and shows the error text.
        recordTimer = new DelayTimer();
        // 启动超时计时器
        recordTimer.delay(500L, this::onRecordTimeout);
    }

    /**
     * 录音超时处理
     */
    private void onRecordTimeout(long time) {
        // 关闭加载中标识
        page.hideLoading();

        // 取消录音计时
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        // The failure text goes through showUrl, the same channel used for the avatar upload
        // results.
        mainView.showUrl(page.getString(R.string.record_model_error));

    }

    /**
     * 钱包
     */
    private void openWallet(MainDrawFragment page) {
        // The loading indicator is hidden in both callbacks, so it stays up until the repository
        // answers.
        page.showLoading();
        repository.getWalletData(new AfterSalesCallback() {
            @Override
            public void onAfterSales(BuyerAfterBean buyerAfterBean) {
                page.hideLoading();
                String url;
                String devices = DeviceComponent.getInstance().getDeviceSn();
                // A known serial is appended with "&", e.g. result "…?uid=7" and serial "A1" give
                // "…?uid=7&sn=A1", so the result is expected to already carry a query string.
                if (devices == null || devices.isEmpty()) {
                    url = buyerAfterBean.getResult();
                } else {
                    url = buyerAfterBean.getResult() + "&sn=" + devices;
                }
                Intent intent = new Intent(page.getActivity(), WebViewAct.class);
                intent.putExtra("url", url);
                intent.putExtra("web", page.getString(R.string.wallet));
                page.startActivity(intent);
            }

            @Override
            public void onAfterSalesError(Throwable throwable) {
                page.hideLoading();
                Logger.info("[幸运钱包]url 获取失败：" + throwable.getMessage());
                // On failure the web screen still opens, with error = 1 and the title but no "url"
                // extra.
                Intent intent = new Intent(page.getActivity(), WebViewAct.class);
                intent.putExtra("error", 1);
                intent.putExtra("web", page.getString(R.string.wallet));
                page.startActivity(intent);
            }
        });
    }

    /**
     * 打开售后
     */
    private void openAfterSales(MainDrawFragment page) {

        // Taiwan goes to its own native screen and release builds to the EN screen; only the
        // remaining builds fetch a URL and use the web view, built the same way as in openWallet.
        if (page.isTaiwan()) {
            page.openActivity(TWBuyerAfterAct.class);
            return;
        }
        if (AppFlags.releaseBuild){
            page.openActivity(ENBuyerAfterAct.class);
            return;
        }
        page.showLoading();
        repository.getAfterSalesUrl(new AfterSalesCallback() {
            @Override
            public void onAfterSales(BuyerAfterBean buyerAfterBean) {
                page.hideLoading();
                String url;
                String devices = DeviceComponent.getInstance().getDeviceSn();
                if (devices == null || devices.isEmpty()) {
                    url = buyerAfterBean.getResult();
                } else {
                    url = buyerAfterBean.getResult() + "&sn=" + devices;
                }
                Intent intent = new Intent(page.getActivity(), WebViewAct.class);
                intent.putExtra("url", url);
                intent.putExtra("web", page.getString(R.string.left_buy_after));
                page.startActivity(intent);
            }

            @Override
            public void onAfterSalesError(Throwable throwable) {
                page.hideLoading();
                Logger.info("[售后维修]url 获取失败：" + throwable.getMessage());
                Intent intent = new Intent(page.getActivity(), WebViewAct.class);
                intent.putExtra("error", 1);
                intent.putExtra("web", page.getString(R.string.left_buy_after));
                page.startActivity(intent);
            }
        });
    }

    /**
     * 刷新我的设备
     */
    public void refreshDeviceStatus() {
        // Guards calls made before setupDrawList; without it items.size() would throw.
        if (items == null) return;
        for (int i = 0; i < items.size(); i++) {
            DrawRyItemBean bean = items.get(i);
            // Only the first tag-0 row is updated; the loop stops there.
            if (bean.getTag() == 0) {
                // Stored as 1 or 0 because the binder treats bleStatus 0 as "not connected".
                int connected = DeviceComponent.getInstance().isConnected() ? 1 : 0;
                bean.setBleStatus(connected);
                bean.setPower(DeviceComponent.getInstance().getBatteryLevel());
                // Rebinding this single position re-runs the binder, which rereads the charge
                // state as well.
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 显示录音入口
     */
    public void showRecordEntry() {

        System.out.println("[MainDrawFragment] 显示录音入口  type " + DeviceComponent.getInstance().getDeviceType());
        // Only record-type devices get a record row.
        if (DeviceComponent.getInstance().getDeviceType() != DevTypeEnum.TYPE_RECORD.getType())
            return;
        boolean isAdd = false;
        // Stops repeated calls from inserting a second record row.
        for (DrawRyItemBean item : items) {
            if (item.getTag() == 1) {
                isAdd = true;
                break;
            }
        }
        if (isAdd) {
            return;
        }
        // A stored true gives showRed 0; false, or a missing key, gives 1 and shows the dot.
        boolean aBoolean = PrefsManager.getInstance().getPrefs().getBoolean("SHOW_RECORD_RED", false);
        System.out.println("[MainDrawFragment] 显示录音入口  aBoolean " + aBoolean);
        DrawRyItemBean itemBean = new DrawRyItemBean.Builder()
                .tag(1)
                .showRed(aBoolean ? 0 : 1)
                .title(page.getString(R.string.record)).res(R.mipmap.fg_draw_left_record).build();
        System.out.println("[MainDrawFragment] 显示录音入口  itemBean " + itemBean.toString());
        // Index 1 places the record row right after the first row, so the list must already hold
        // at least one item or add throws IndexOutOfBoundsException.
        items.add(1, itemBean);
        adapter.notifyItemInserted(1);

    }

    /**
     * 消失红点
     */
    public void hideRedDot() {
        // Clears the dot only on the first tag-1 row; if there is no record row, nothing changes.
        for (DrawRyItemBean item : items) {
            if (item.getTag() == 1) {
                System.out.println("[mainDrawFragment] 消失红点 " + item.toString());
                item.setShowRed(0);
                // Rebinds from position 1 onward, where showRecordEntry inserts the record row.
                adapter.notifyItemRangeChanged(1, items.size());
                break;
            }
        }

    }

    /**
     * 点击头像
     */
    public void onAvatarClick(MainDrawFragment page) {
        // Login type 1 here logs out instead of changing the avatar: it resets the type to 0,
        // clears the user and posts ErrorEvent(1) for subscribers.
        int ttsState = AppConfigComponent.getInstance().getTtsSettings().getLoginType();
        if (ttsState == 1){
            //退出登录
            AppConfigComponent.getInstance().getTtsSettings().setLoginType(0);
            UserConfigComponent.getInstance().logout();
            EventBus.getDefault().post(new ErrorEvent(1));
            return;
        }
        // With the permission held, the view continues through onDone; otherwise the system dialog
        // is requested and the flow resumes from the permission result.
        boolean cameraPermission = repository.hasCameraPermission(page.getActivity());
        if (cameraPermission) {
            mainView.onDone();
        } else {
           ActivityCompat.requestPermissions(page.getActivity(), new String[]{android.Manifest.permission.CAMERA}, cameraRequestCode);
        }
    }

    /**
     * 拍照设置头像
     */
    public void takePhoto(MainDrawFragment page) {
        // The folder is the serial plus "/img", and the file name is the current time in
        // milliseconds, so each capture gets a new name.
        CameraHelper.with(page.getActivity()).takePhoto(UserConfigComponent.getInstance().getDeviceSn() + "/img", String
                .valueOf(System.currentTimeMillis()), "com.garsalia.translator", true);
    }

    /**
     * 选取照片设置头像
     */
    public void pickPhoto(MainDrawFragment page) {
        // At most one photo is picked, stored under the same folder and timestamp naming as
        // takePhoto.
        CameraHelper.with(page.getActivity()).pickPhotos(1, UserConfigComponent.getInstance().getDeviceSn() + "/img", String
                .valueOf(System.currentTimeMillis()), true);

    }

    /**
     * 上传图片
     */
    public void uploadHeader(MainDrawFragment page, String path) {
        Logger.info("[上传头像] path %s", path);
        // Success shows the changed message and stores the returned result under Key.Image;
        // failure only shows the failed message. Neither path writes the "heardImg" key that
        // loadHeader reads.
        repository.uploadImage(path, new ImageCallback() {
            @Override
            public void onImage(ImageBean image) {
                Logger.info("[上传头像] success %s", image.toString());
                mainView.showUrl(page.getString(R.string.heard_change_success));
                UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.Image,image.getResult());
            }

            @Override
            public void onImageError(Throwable throwable) {
                Logger.info("[上传头像] failed %s", throwable.toString());
                mainView.showUrl(page.getString(R.string.heard_change_failed));
            }
        });
    }

    @Override
    public void onRecordEvent(RecordEnum recordEnum) {
        // Both branches need record pen mode 0; with any other mode the reply is only logged.
        int status = AppConfigComponent.getInstance().getTtsSettings().getRecordPenMode();

        Logger.info("[MainDrawFragment]  录音状态返回 %s, msg:%s  , app是否在录音界面 %s",
                recordEnum.getStatus(), recordEnum.getMsg(), status);

        // 进入录音模式成功
        if (status == 0 && recordEnum == RecordEnum.RECORD_IN) {

            // 取消录音计时
            if (recordTimer != null) {
                recordTimer.cancel();
            }
            // 关闭加载中标识
            page.hideLoading();

            // The record screen opens only after the device confirms RECORD_IN. A RECORD_05 reply
            // in mode 0 instead sends RECORD_OUT to leave record mode.
            page.openActivity(RecordAct.class);


        } else if (status == 0 && recordEnum == RecordEnum.RECORD_05) {

            // 退出录音模式
            CommandSender.getInstance().setRecordStatus(RecordEnum.RECORD_OUT);

        }
    }
}
