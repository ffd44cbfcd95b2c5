/*
 * Exposes five string getters that each return one RomVersionDetector result unchanged. It also
 * shares a link to a WeChat chat through WxApiHelper and opens a URL in an external viewer.
 */
package com.garsalia.translator.presenter;

import android.content.Intent;
import android.net.Uri;

import com.garsalia.translator.R;
import com.garsalia.translator.activity.WebViewAct;
import com.garsalia.translator.contract.EmptyContract;
import com.garsalia.translator.network.RomVersionDetector;
import com.garsalia.translator.wxapi.WxApiHelper;

public class WebPresenter {

    private RomVersionDetector dataSource;

    private EmptyContract.EmptyView view;

    public WebPresenter(EmptyContract.EmptyView view, RomVersionDetector dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }

    public String getUrl() {
        return dataSource.getEmuiVersion();
    }

    public String getTitle() {
        return dataSource.getMiuiVersion();
    }

    public String getDescription() {
        return dataSource.getFlymeVersion();
    }

    public String getShareUrl() {
        return dataSource.getVivoVersion();
    }

    public String getShareTitle() {
        return dataSource.getOppoVersion();
    }

    public void shareContent(String linkUrl, String title, String description, String imageUrl, WebViewAct act) {
        // Shares linkUrl, title and description with the app logo as the thumbnail.
        WxApiHelper.shareToSession(act, title, description, R.mipmap.logo, linkUrl);
    }

    public void openUrl(String url, WebViewAct act) {
        // Uses an implicit ACTION_VIEW intent; if no installed app can handle the URI,
        // startActivity throws ActivityNotFoundException.
        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

}
