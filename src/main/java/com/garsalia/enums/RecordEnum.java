/*
 * Maps each recording state or device recording command to an int status code and a Chinese
 * message.
 */
package com.garsalia.enums;

/**
 * 录音常量
 */
public enum RecordEnum {
    //不录音
    RECORD_CANCEL(0,"不能录音"),
    //录音开始
    RECORD_START(1,"录音开始"),
    //录音结束
    RECORD_STOP(2,"录音停止"),
    //进入录音
    RECORD_IN(3,"进入录音模式"),
    //退出录音
    RECORD_OUT(4,"退出录音模式"),
    /**
     * The message describes a handshake: the device sends 0x05 to ask to record, and the app
     * answers 0x05 to start or 0x00 to decline.
     */
    RECORD_05(5," dev发送0x05命令，设备请求开始录音,APP回复0x05开始录音,如果不录音，则回复0x00"),
    RECORD_ERROR(6,"dev发送0x06命令，告知APP蓝牙异常发送数据慢");


    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    RecordEnum(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }
}
