package com.garsalia.translator.presenter;

import com.garsalia.translator.activity.WebViewAct;
import com.garsalia.translator.contract.EmptyContract;
import com.garsalia.translator.network.RomVersionDetector;

/**
 * Reads page and share details straight from the RomVersionDetector on every getter call, with
 * nothing cached here.
 */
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

    public void shareContent(String title, String description, String linkUrl, String imageUrl, WebViewAct act) {

    }

    public void openUrl(String url, WebViewAct act) {

    }

}
