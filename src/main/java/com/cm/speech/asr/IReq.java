package com.cm.speech.asr;

/**
 * 一次识别请求
 */
public interface IReq {
    /**
     * 取下一条通知，暂时没有时返回 null
     */
    Info notice() throws Exception;

    /**
     * @param cancel true 立即终止，不再回调；false 结束录音并等待服务端结果
     */
    void cancel(boolean cancel);
}
