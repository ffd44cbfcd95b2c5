/*
 * Binds ordinary translation rows and handles their taps. In select mode, taps toggle entries in a
 * timestamp-keyed map, capped at 20 selected. Outside select mode, a tap replays the translation
 * in one of three ways: it plays a local audio file, downloads the file first, or re-synthesizes
 * the text with TTS. Timestamps appear only on the first row and after gaps of more than five
 * minutes, read from the shared item list. Outcomes and refusals are reported through
 * TranslateItemListener callbacks.
 */
package com.garsalia.adapter.main;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.network.NetworkMonitor;
import com.dordeza.lib_base_command.download_upload.TransferProgressListener;
import com.zhy.adapter.delegate.ItemViewDelegate;
import com.zhy.adapter.delegate.ViewHolder;
import com.garsalia.ble.command.AudioSender;
import com.garsalia.bean.AppConfigBean;
import com.garsalia.commond.DownloadManager;
import com.garsalia.commond.FileUtils;
import com.garsalia.commond.TextConverter;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.dto.UserConfigInfo;
import com.garsalia.enums.TranslateStatusEnum;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.MainAct;
import com.garsalia.tts.TTSFactory;
import com.garsalia.ui.view.TVLanView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TranslateItemDelegate implements ItemViewDelegate<TranslateResultModel> {
    /**
     * Changed only through setSelectMode, so the listener is told about every switch.
     */
    private Boolean selectMode = false; //是否是编辑模式
    @SuppressLint("SimpleDateFormat")    //格式化时间
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Only true values are stored by the tap handler; deselecting removes the key, so size()
     * counts selected rows. Rows sharing a timestamp share one selection state. The getter returns
     * this live map, not a copy.
     */
    private ConcurrentHashMap<Long, Boolean> selectedItems = new ConcurrentHashMap<>();
    private MainAct activity;

    private TranslateItemListener translateListener;
    private TranslateItemLongClickListener longClickListener;
    /**
     * This must be the same list the adapter binds from, since convert reads the item at position
     * - 1 to decide whether to show a timestamp.
     */
    private List<TranslateResultModel> items;

    public TranslateItemDelegate(MainAct activity, List<TranslateResultModel> items) {
        this.activity = activity;
        this.items = items;
    }

    public Boolean getSelectMode() {
        return selectMode;
    }

    /**
     * Switching modes does not clear selectedItems; the caller clears it if needed.
     */
    public void setSelectMode(Boolean selectMode) {
        this.selectMode = selectMode;
        if (translateListener != null) {
            translateListener.onSelectModeChanged(selectMode);
        }
    }

    public ConcurrentHashMap<Long, Boolean> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public boolean isForViewType(TranslateResultModel item, int position) {
        return MainItemTypes.resolveType(item) == MainItemTypes.typeTranslate;
    }

    @Override
    public void convert(ViewHolder holder, TranslateResultModel model, int position) {
        ImageView imageView = holder.getView(R.id.main_left_select); //是否选择main_left_select
        // ConcurrentHashMap rejects null keys, so this lookup requires a non-null timestamp. A
        // missing entry and a false entry both show the unselected icon.
        Boolean selected = selectedItems.get(model.getTimestamp());
        if (selected != null) {
            if (selected) {
                imageView.setImageResource(R.mipmap.act_main_item_select_true);
            } else {
                imageView.setImageResource(R.mipmap.act_main_item_select_false);
            }
        } else {
            imageView.setImageResource(R.mipmap.act_main_item_select_false);
        }
        if (selectMode) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        //中英文
        String srcString = model.getSrcString();
        // Null texts are shown as empty strings, so a recycled view never keeps the previous row's
        // text.
        if (srcString == null) {
            srcString = "";
        }
        String destString = model.getDestString();
        if (destString == null) {
            destString = "";
        }
        // In Taiwan mode, both source and translated text pass through TextConverter before
        // display.
        if (activity.isTaiwan()) {
            holder.setText(R.id.item_main_left_tv_china, TextConverter.convert(srcString));
            holder.setText(R.id.item_main_left_tv_english, TextConverter.convert(destString));
        } else {
            holder.setText(R.id.item_main_left_tv_china, srcString);
            holder.setText(R.id.item_main_left_tv_english, destString);
        }

        //字体大小
        int type = UserConfigComponent.getInstance().getUserConfig().getTextSize();
        TextView cTv = holder.getView(R.id.item_main_left_tv_china);
        TextView eTv = holder.getView(R.id.item_main_left_tv_english);
        // Three size levels; any type other than Def or MIDDLE gets the largest, 40/25. The extra
        // line spacing is always 0.8 times the text size: 20 gives 16, 17 gives 13.6, 28 gives
        // 22.4 and 40 gives 32.
        if (type == UserConfigInfo.TvSpEnum.Def.getType()) {
            cTv.setTextSize(20);
            eTv.setTextSize(17);
            cTv.setLineSpacing(16, 1);
            eTv.setLineSpacing(13.6f, 1);
        } else if (type == UserConfigInfo.TvSpEnum.MIDDLE.getType()) {
            cTv.setTextSize(28);
            eTv.setTextSize(20);
            cTv.setLineSpacing(22.4f, 1);
            eTv.setLineSpacing(16, 1);
        } else {
            cTv.setTextSize(40);
            eTv.setTextSize(25);
            cTv.setLineSpacing(32, 1);
            eTv.setLineSpacing(20, 1);
        }

        //时间
        TextView timeTv = holder.getView(R.id.item_main_left_time);
        // The first row shows its timestamp whenever one exists, since there is no earlier row to
        // compare with.
        if (position == 0) {
            if (model.getTimestamp() != null) {
                timeTv.setVisibility(View.VISIBLE);
                timeTv.setText(timeFormat.format(new Date(model.getTimestamp())));
            } else {
                timeTv.setVisibility(View.GONE);
            }
        } else {
            Long lastTime = items.get(position - 1).getTimestamp(); //上一个的时间
            timeTv.setVisibility(View.VISIBLE);
            // A timestamp is shown only when more than 300000 ms (five minutes) have passed since
            // the previous row. For example, 10:00:00 followed by 10:04:59 hides it, 10:05:01
            // shows it, and a gap of exactly five minutes hides it.
            if (model.getTimestamp() - lastTime > 1000 * 60 * 5) {
                timeTv.setVisibility(View.VISIBLE);
                timeTv.setText(timeFormat.format(new Date(model.getTimestamp())));
            } else {
                timeTv.setVisibility(View.GONE);
            }
        }
        //背景颜色
        View view = holder.getView(R.id.item_main_left_ll);
        // Rows whose source language matches the user's current source language get the white
        // background; others get blue. When fromLanguage is null, no background is set here.
        if (model.getFromLanguage() != null) {
            String fromLanguage = UserConfigComponent.getInstance().getUserConfig().getFromLanguage();
            if (model.getFromLanguage().equals(fromLanguage)) {
                view.setBackgroundResource(R.drawable.view_main_bg_write);
            } else {
                view.setBackgroundResource(R.drawable.view_main_bg_blue);
            }
        }

        //语言
        TVLanView translateTv = holder.getView(R.id.item_main_two_language);
        translateTv.setLanguages(model.getFromLanguage(), model.getToLanguage());

        //item 点击事件
        ClickThrottle.setDebouncedClickListener(holder.getConvertView(), 1000, v -> onItemClickView(model, position, imageView, v));
        // Long press is attached directly, without the debounce used for single taps.
        holder.getConvertView().setOnLongClickListener((v) -> {
            return onItemLongClick(model, holder, position, v);
        });
    }

    private void onItemClickView(TranslateResultModel model, int position, ImageView imageView, View v) {
        onItemClick(model, position, imageView);
    }

    /**
     * Hands the listener the row's root view along with the model and the bind-time position.
     */
    private boolean onItemLongClick(TranslateResultModel model, ViewHolder holder, int position, View view) {
        Logger.log("[mainItem] 长按item model ==>" + model.toString());
        // Long press is ignored in select mode, where returning false leaves the event unconsumed.
        if (longClickListener != null && !selectMode) {
            longClickListener.onItemLongClicked(holder.getConvertView(), model, position);
            return true;
        }
        return false;
    }

    private void onItemClick(TranslateResultModel model, int position, ImageView imageView) {
        Logger.log("[mainItem] 点击item model ==>" + model.toString());

        // In select mode a tap only changes selection. Nothing happens at all if no listener is
        // set, and the method returns before any playback check.
        if (selectMode) { //选中或者取消选中
            if (translateListener != null) {
                // The limit blocks only new selections. For example, with 20 selected, tapping an
                // unselected row reports onSelectLimitReached, while tapping a selected row
                // removes it and leaves 19.
                if (selectedItems.size() >= 20 && !Boolean.TRUE.equals(selectedItems.get(model.getTimestamp()))) {
                    //提示最多选中20条数据
                    translateListener.onSelectLimitReached();
                } else {
                    Boolean selected = selectedItems.get(model.getTimestamp()); //是否选中
                    if (selected == null) {  //之前没保存  新的
                        selectedItems.put(model.getTimestamp(), true);
                    } else { //变化状态
                        if (selected) {  //选中状态->置为未选中
                            selectedItems.remove(model.getTimestamp());
                        } else {   //未选中->置为选中
                            selectedItems.put(model.getTimestamp(), true);
                        }
                    }
                }
                // Called even when the limit was hit, so the host can refresh the row either way.
                translateListener.onItemSelected(position);
            }
            return;
        }

        // Playback preconditions are checked in this order: Bluetooth connection, network, then an
        // idle translate status. Each failure returns early, and the first two notify the
        // listener.
        if (!DeviceComponent.getInstance().isConnected()) { //蓝牙状态
            Logger.log("[mainItem] 点击item ble not connect 不能处理");
            if (translateListener != null) {
                translateListener.onBleDisconnected();
            }
            return;
        }

        if (!NetworkMonitor.isNetworkAvailable(MyApplication.appContext)) {
            if (translateListener != null) {
                translateListener.onNetworkUnavailable();
            }
            return;
        }

        int status = AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus();
        // A busy status is ignored silently; the TTS branch below sets such a status itself.
        if (status != TranslateStatusEnum.TRANSLATE_NONE.getStatus()) { //正在处理中
            Logger.log("[mainItem] 点击item translateStatus is %s  不能处理", status);
            return;
        }

        // hasLocalFile builds the same device-serial path as the download target below, so a
        // completed download is played directly on the next tap.
        if (hasLocalFile(model)) {
            Logger.log("[mainItem] 文件存在  直接播放");
            AudioSender.getInstance().playFile(model.getResourcePath());
        } else {
            if (model.getDest() != null && model.getResourcePath() != null) {
                Logger.log("[mainItem] 文件不存在  请求下载");
                String dir = UserConfigComponent.getInstance().getDeviceSn();
                File file = new File(dir + "/" + model.getResourcePath());
                // Downloads for replay use a single transfer thread.
                DownloadManager.getInstance(MyApplication.appContext).setThreadCount(1);
                FileUtils.ensureParentDir(file);
                // This path equals the one hasLocalFile just found absent, so deletion only
                // happens if the file appeared in between.
                if (file.exists()) {
                    Logger.log("[mainItem] 文件义已存在  可能是之前下载的  需要删除");
                    file.delete();
                }

                //下载离线音频
                Logger.log("[mainItem] 准备下载  bucket : %s, key : %s", model.getBucket(), model.getDest());
                try {
                    // The bucket comes from the model and the object key is the model's dest
                    // field. onStart plays by the relative resource path, as in the local-file
                    // branch.
                    DownloadManager.getInstance(MyApplication.appContext).downloadFile(model.getBucket(), model.getDest(), file,
                            new TransferProgressListener() {
                                @Override
                                public void onProgress(int progress, long receivedBytes, long totalBytes) {

                                }

                                @Override
                                public void onStart() {
                                    AudioSender.getInstance().playFile(model.getResourcePath());
                                }

                                @Override
                                public void onFinish() {
                                    if (translateListener != null) {
                                        translateListener.onDownloadFailed();
                                    }
                                }
                            });
                } catch (Exception exception) {
                    // A download call that throws is reported the same way as a failed download.
                    if (translateListener != null) {
                        translateListener.onDownloadFailed();
                    }
                }
            } else {
                // Reached when there is no dest key or resource path. The translated text is
                // spoken again through TTS.
                TTSFactory.getInstance().releaseBing();
                Logger.log("[mainItem] 需要重新请求TTS toLanguage < %s >", model.getToLanguage());

                // toLanguage is non-null here because resolveType only assigns the translate type
                // when both languages are set. Both branches select Bing.
                if (!model.getToLanguage().equals("zh")) {
                    TTSFactory.getInstance().setType(TTSFactory.SupportType.Bing);
                } else {
                    TTSFactory.getInstance().setType(TTSFactory.SupportType.Bing);
                }
                // Marking the status as a TTS retry makes the status check above ignore further
                // taps until something resets it.
                AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_TTS_RETRY.getStatus());
                // findSupport returns null when no configured entry matches toLanguage, and that
                // null is passed on unchanged.
                TTSFactory.getInstance().startTts(findSupport(model.getToLanguage()), null);
                TTSFactory.getInstance().speak(model.getDestString());
            }
        }
    }

    /**
     * Linear scan of the app config's support list, returning the first entry whose name equals
     * toLanguage, or null. toLanguage must be non-null.
     */
    private AppConfigBean.SupportBean findSupport(String toLanguage) {
        List<AppConfigBean.SupportBean> support = AppConfigComponent.getInstance().getConfig().getAppConfig().getSupport();
        for (AppConfigBean.SupportBean bean : support) {
            if (toLanguage.equals(bean.getName())) {
                return bean;
            }
        }
        return null;
    }

    //本地是否存在文件
    public boolean hasLocalFile(TranslateResultModel model) {
        // The resource path is resolved under the device serial used as a directory, matching the
        // download target in onItemClick.
        String path = UserConfigComponent.getInstance().getDeviceSn() + "/" + model.getResourcePath();
        File file = new File(path);
        return file.exists();
    }


    /**
     * Until a listener is set, select-mode taps do nothing and playback refusals are not reported.
     */
    public void setOnTranslateItemClickListener(TranslateItemListener l) {
        this.translateListener = l;
    }

    public void setOnTranslateItemLongClickListener(TranslateItemLongClickListener l) {
        this.longClickListener = l;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_main_translate;
    }

    public interface TranslateItemListener {
        /**
         * 选择变化监听
         *
         * @param rightPos0
         */
        void onItemSelected(int rightPos0);

        /**
         * 是否是选择模式
         *
         * @param selectMode
         */
        void onSelectModeChanged(boolean selectMode);


        //最多选择20条
        void onSelectLimitReached();

        //网络不可用
        void onNetworkUnavailable();

        //蓝牙未连接
        void onBleDisconnected();

        //下载失败
        void onDownloadFailed();
    }

    /**
     * Fired only outside select mode; the handler then consumes the long press.
     */
    public interface TranslateItemLongClickListener {
        void onItemLongClicked(View v, TranslateResultModel model, int pos);
    }
}
