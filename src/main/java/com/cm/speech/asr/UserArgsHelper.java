/*
 * Turns the extras of a recognition Intent into one command-line style string of internal option
 * names and values. A static table maps each public extra name to its internal dotted key, and any
 * extra not in the table is rejected. The constructor checks that SpeechRecognitionService is not
 * exported, and parseArgs accepts calls only from this process's own uid. Each accepted extra
 * becomes a "--key value " pair in the order the extras' key set returns them.
 */
package com.cm.speech.asr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.util.AndroidRuntimeException;

import com.cm.speech.ashmem.log.CLog;

import java.util.HashMap;

/**
 * 用户参数处理工具类
 */
final class UserArgsHelper {
    /**
     * Shared by all instances and filled once in the static block; a key added here becomes
     * accepted by parseArgs, and a key removed makes parseArgs throw for it.
     */
    private static HashMap<String, String> sKeyMapping = new HashMap();//用户参数映射表
    static {
        // 用户参数名到内部参数名的映射
        sKeyMapping.put("app_id", "app"); // 应用ID
        sKeyMapping.put("input_file", "audio.input_file"); //语音源文件
        sKeyMapping.put("output_file", "audio.output_file"); //录音输出文件
        sKeyMapping.put("sample", "audio.sample"); //采样率
        sKeyMapping.put("wakeup_url", "decoder_server.wakeup_url"); //唤醒线上服务地址
        sKeyMapping.put("url", "decoder_server.url"); //语音识别服务地址
        sKeyMapping.put("h2url", "decoder_server.h2url"); //h2服务地址
        sKeyMapping.put("pid", "decoder_server.pid"); //服务端pid
        sKeyMapping.put("protocol", "decoder_server.protocol"); //协议类型
        sKeyMapping.put("app_param", "decoder_server.app_param"); //自定义参数
        sKeyMapping.put("host", "decoder_server.host"); //服务请求的host
        sKeyMapping.put("tts_param", "decoder_server.tts_param"); //语音合成参数
        sKeyMapping.put("corpus_store", "corpus.need_save"); //标识是否保存语料
        sKeyMapping.put("vad_required", "vad.param_11"); //是否需要端点检测
        sKeyMapping.put("vad_max_speech_end_silence_length", "vad.param_9"); //语音结束最大静音长度
        sKeyMapping.put("package_len_mills", "decoder_server.package_len_mills"); //音频包时长(毫秒)
        sKeyMapping.put("vad_res_file", "vad.res_file"); //vad资源文件
        sKeyMapping.put("wakeup_mode", "wakeup.wakeup"); //语音唤醒模式
        sKeyMapping.put("wakeup_res_file", "wakeup.res_file"); //唤醒资源文件
        sKeyMapping.put("wakeup_words", "wakeup.words"); //唤醒词
        sKeyMapping.put("license_file", "wakeup.license_file"); //license文件
        sKeyMapping.put("local_recognition_mode", "decoder_local.decoder_local"); //本地识别模式
        sKeyMapping.put("local_recognition_res_file", "decoder_local.res_file"); //本地识别资源文件
        sKeyMapping.put("local_recognition_scene", "decoder_local.scene"); //本地识别场景
        sKeyMapping.put("channel_stereo", "audio.channel_stereo");//录音声道设置
        sKeyMapping.put("server_mode", "decoder_server.server_mode");  //服务器模式选择
        sKeyMapping.put("user_semantics", "user_defined.user_semantics"); //用户自定义语义
        sKeyMapping.put("model_silence_millis", "vad.model_silence_millis");//模型vad判停的静音时间
    }

    /**
     * Looks up SpeechRecognitionService in this package's manifest and fails hard if it is
     * exported; if the service is not declared, the lookup failure is only logged and construction
     * still succeeds.
     */
    public UserArgsHelper(Context context) {
        ServiceInfo serviceInfo = null;
        try {
            serviceInfo = context.getPackageManager().getServiceInfo(
                    new ComponentName(context.getPackageName(), SpeechRecognitionService.class.getName()),
                    PackageManager.GET_META_DATA);
            if (serviceInfo.exported) {
                throw new AndroidRuntimeException(SpeechRecognitionService.class.getName() + ", 'android:exported' should be false, please modify AndroidManifest.xml");
            }
        } catch (PackageManager.NameNotFoundException e) {
            CLog.u("exception", e.getMessage());
        }
    }

    /**
     * 解析用户参数
     *
     * @param intent 用户传入的参数
     * @throws Exception 解析用户参数时的异常
     */
    public String parseArgs(Intent intent) throws Exception {
        // Binder.getCallingUid returns the caller's uid inside a binder call and this process's
        // uid otherwise, so direct in-process calls pass and calls from another app's uid are
        // refused.
        if (android.os.Process.myUid() != Binder.getCallingUid()) {
            throw new Exception("does not allow non-current program calls");
        }

        // No intent or no extras means there is nothing to convert, so null is returned rather
        // than an empty string.
        if (intent == null || intent.getExtras() == null) {
            return null;
        }

        final StringBuilder sb = new StringBuilder();
        for (String arg_key : intent.getExtras().keySet()) { // 遍历解析参数
            final String new_key = sKeyMapping.get(arg_key);
            // An unsupported key aborts the whole parse; no partial string is returned.
            if (new_key == null) { // 新key类型映射失败
                throw new Exception(Er.setErrorInfo(Er.ErDescriptor.ERROR_NON_SUPPORT_USER_PARAM_TYPE + arg_key));
            }
            final Object object = intent.getExtras().get(arg_key);
            // String concatenation turns a null object into the text "null", so the null check
            // below must test the object itself and not only the string.
            final String value = "" + object;
            if (object == null || "".equals(value)) { // 参数值为空值
                throw new Exception(Er.setErrorInfo(Er.ErDescriptor.ERROR_USER_PARAM_NULL_VALUE + arg_key));
            }
            // 错误处理完毕,接下来进行拼接参数
            sb.append("--" + new_key + " " + value + " ");
        }
        // Example: extras {sample=16000, url=X} give "--audio.sample 16000 --decoder_server.url X
        // " in key-set order, each pair followed by one space, including the last.
        return sb.toString();
    }
}
