/*
 * Base for channels that take audio or a previous channel's result through sendData and report
 * through one ServiceCallBack shared by all instances.
 */
package com.cm.speech.localservice;

import com.cm.speech.localservice.wss.ServiceCallBack;

/**
 * 识别/翻译通道。各通道的结果统一交给 back（ResultParser）
 */
public abstract class BaseTenant {
    protected static volatile ServiceCallBack back;

    public static void setCallBack(ServiceCallBack callBack) {
        back = callBack;
    }

    /**
     * @param data 音频块（DataInfo）或上一通道的结果（ResultBean）
     */
    public abstract void sendData(Object data);
}
