package com.garsalia.translator.contract;

public interface ScanContract {

    /**
     * The firmware upgrade's three states: in progress, done and failed.
     */
    interface ScanView {

        //升级完成
        void showUpdateDone();

        //升级中
        void showUpdating();

        void showUpdateFailed();

    }

}
