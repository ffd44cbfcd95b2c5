/*
 * Shows a language tip row: a background image, plus a title and message parsed from JSON held in
 * the model's source string. The image is cached in a "tips" folder under the TTS root path. When
 * the image is missing, it is downloaded from the logged-in user's bucket and loaded when the
 * download starts. Taps on the go and cancel views are debounced to 1000 ms and forwarded, with
 * the holder's current adapter position, to a LanguageItemListener set through the setter.
 */
package com.garsalia.adapter.main;

import android.view.View;
import android.widget.ImageView;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.dordeza.lib_base_command.download_upload.TransferProgressListener;
import com.zhy.adapter.delegate.ItemViewDelegate;
import com.zhy.adapter.delegate.ViewHolder;
import com.garsalia.bean.main.LanguageTipsBean;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.commond.DownloadManager;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.MainAct;

import java.io.File;

public class LanguageItemDelegate implements ItemViewDelegate<TranslateResultModel> {
    /**
     * Stays null until setOnMainLanguageItemClickListener is called; until then both click
     * handlers do nothing.
     */
    private LanguageItemListener listener;
    private MainAct activity;

    public LanguageItemDelegate(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_main_language;
    }

    @Override
    public boolean isForViewType(TranslateResultModel item, int position) {
        return MainItemTypes.resolveType(item) == MainItemTypes.typeLanguage;
    }

    @Override
    public void convert(ViewHolder holder, TranslateResultModel model, int i) {
        ImageView imageView = holder.getView(R.id.item_main_tips_language_img_bg);
        // The tips folder is created on each bind if it is absent, so the download below always
        // has a parent directory to write into.
        final String artified = AppConfigComponent.getInstance().getTtsSettings().getRootPath() + "/tips";
        File file = new File(artified);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The local file name is the last path segment of the model's bucket key. For example,
        // "tips/en/bg.png" becomes "<root>/tips/bg.png". A key with no "/" is used whole.
        String[] split = model.getBucket().split("/");
        String filePath = artified + "/" + split[split.length - 1];
        File audio = new File(filePath);

        if (!audio.exists()) {
            // The bucket name comes from the login result, while the object key is the model's own
            // bucket field. This needs a logged-in user.
            final String bucket = UserConfigComponent.getInstance().getLoginResult().getResult().getBucket();
            final String key = model.getBucket();
            DownloadManager.getInstance(MyApplication.appContext).downloadFile(bucket, key, audio, new TransferProgressListener() {
                @Override
                public void onProgress(int progress, long receivedBytes, long totalBytes) {

                }

                @Override
                public void onStart() {
                    // This runs from the download callback, so the activity may already be gone.
                    // Loading is skipped then, to avoid using a destroyed activity's image helper.
                    if (activity.isDestroyed()) {
                        return;
                    }
                    activity.getImageHelper().load(filePath, imageView);
                }

                @Override
                public void onFinish() {

                }
            });
        } else {
            activity.getImageHelper().load(filePath, imageView);
        }

        String srcString = model.getSrcString();
        // For this row type the source string holds a JSON LanguageTipsBean, not translation text,
        // so it is parsed with the activity's Gson instance.
        LanguageTipsBean bean = activity.getGson().fromJson(srcString, LanguageTipsBean.class);
        holder.setText(R.id.item_main_tips_language_tv_title, bean.getTitle());
        holder.setText(R.id.item_main_tips_language_tv_msg, bean.getMsg());

        //跳转
        ClickThrottle.setDebouncedClickListener(holder.getView(R.id.item_main_tips_language_tv_goto), 1000, v -> onGotoClick(holder, model, v));

        //取消显示
        ClickThrottle.setDebouncedClickListener(holder.getView(R.id.item_main_tips_language_img_cancel), 1000, v -> onCancelClick(holder, model, v));
    }

    /**
     * Uses holder.getAdapterPosition at click time rather than the bind-time position, so rows
     * shifted since binding report where they are now.
     */
    private void onGotoClick(ViewHolder holder, TranslateResultModel model, View v) {
        if (listener != null) {
            listener.onGotoClicked(holder.getAdapterPosition(), model);
        }
    }

    private void onCancelClick(ViewHolder holder, TranslateResultModel model, View v) {
        if (listener != null) {
            listener.onLanguageTipCancelClicked(holder.getAdapterPosition(), model);
        }
    }

    public void setOnMainLanguageItemClickListener(LanguageItemListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host so it can act on a tip row by its position and model, for example
     * removing it after a cancel tap.
     */
    public interface LanguageItemListener {
        void onLanguageTipCancelClicked(int pos, TranslateResultModel model);

        void onGotoClicked(int pos, TranslateResultModel model);
    }
}
