package com.garsalia.translator.contract;

public interface ScanContract {

    /**
     * onScanResult takes no arguments, so the view gets no result data through it.
     */
    interface ScanView {

        //显示返回的数据
        void onScanResult();

        //停止扫描后
        void onScanStop();

        void showUpdateFailed();

    }

}
