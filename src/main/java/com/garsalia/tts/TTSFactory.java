/*
 * Picks one of four speech engines by type and routes setup and speaking to it. A caller sets the
 * type and listener, then calls startTts, which configures the selected engine and hands it the
 * listener, and then speak, which sends text to that same engine. The engines are created once
 * with the shared instance, so their state lasts across calls, and calling setType between
 * startTts and speak sends speech to an engine that may not have been started. Bing parameters are
 * built from app and interface config and then narrowed by a language table, and findCachedAudio
 * looks up audio stored for an earlier matching translation.
 */
package com.garsalia.tts;

import com.BingTtsParams;
import com.TTSBingImpl;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.locale.LocaleUtils;
import com.dordeza.lib_asr_ovs.tts.TtsController;
import com.dordeza.lib_asr_ovs.tts.TtsParams;
import com.dordeza.lib_asr_ovs.tts.TtsSpeaker;
import com.dordeza.lib_base_command.callback.ProgressCallback;
import com.garsalia.bean.AppConfigBean;
import com.garsalia.bean.TTsInterBean;
import com.garsalia.bean.main.NewAppConfig;
import com.garsalia.bean.main.TTsParamsBean;
import com.garsalia.commond.AreaCacheManager;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.MyApplication;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class TTSFactory {
    /**
     * Passed to an engine only inside startTts, so a newly set listener reaches an engine only on
     * the next startTts.
     */
    private ProgressCallback ttsListener;
    private static TTSFactory instance;
    private TtsController ovsTtsEngine = new TtsController();
    private TTSBingImpl bingTts = new TTSBingImpl();
    private FileAudioPlayer localTts = new FileAudioPlayer();

    private TtsSpeaker ovsSdkTts = new TtsSpeaker();
    /**
     * Stays OVS unless setType is called first.
     */
    private SupportType type = SupportType.OVS;


    private TTSFactory() {
    }

    public void setType(SupportType type) {
        this.type = type;
    }

    public void setTTSListener(ProgressCallback listener) {
        this.ttsListener = listener;
    }

    /**
     * Creates the shared instance lazily. The second null check inside the lock stops a thread
     * that waited on the lock from creating a second instance.
     */
    public static TTSFactory getInstance() {
        if (instance == null) {
            synchronized (TTSFactory.class) {
                if (instance == null) {
                    instance = new TTSFactory();
                }
            }
        }
        return instance;
    }


    public enum SupportType {
        OVS,
        Bing,
        Local,
        OVS_SDK
    }

    /**
     * ttsBean is read only on the Bing path and localFile only on the Local path; the other types
     * ignore both.
     */
    public void startTts(AppConfigBean.SupportBean ttsBean, String localFile) {
        if (SupportType.OVS == type) {
            // OVS settings are copied field by field from the stored TTS settings into a fresh
            // TtsParams on every call.
            TTsParamsBean ovsTTS = AppConfigComponent.getInstance().getTtsSettings().getTtsParams();

            TtsParams ttsParams = new TtsParams();
            ttsParams.setClientId(ovsTTS.getClientId());
            ttsParams.setKey(ovsTTS.getKey());
            ttsParams.setAue(ovsTTS.getOvsTTSAue());
            ttsParams.setEper(ovsTTS.getOvsTTSEper());
            ttsParams.setPdt(ovsTTS.getOvsTTSPdt());
            ttsParams.setUrl(ovsTTS.getUrl());
            ttsParams.setTokenUrl(ovsTTS.getTokenUrl());
            ttsParams.setTtsType(ovsTTS.getTtsType());
            ttsParams.setPer(ovsTTS.getOvsTTSPer());
            ttsParams.setSecret(ovsTTS.getSecret());

            ovsTtsEngine.setParams(ttsParams);
            ovsTtsEngine.start(ttsListener);
        } else if (SupportType.Local == type) {
            // The path is only stored here; the file is read when speak is called.
            localTts.setFilePath(localFile);
            localTts.start(ttsListener);
        } else if (SupportType.OVS_SDK == type) {
            ovsSdkTts.start(ttsListener);
        } else if (SupportType.Bing == type) {
            BingTtsParams ttsParams = createBingParams(ttsBean);
            // When the new language config is disabled, the voice and locale from createBingParams
            // are used as they are.
            if (!AppConfigComponent.getInstance().getConfig().getNewAppConfig().isDisabled()) {
                String fromLanguage = ttsBean.getName();
                Logger.log("[mainModel] 语种获取来自北京配置 ");
                List<NewAppConfig.LanguageBean> languageBeans = AppConfigComponent.getInstance().getConfig().getNewAppConfig().getLanguage();
                Locale locale = LocaleUtils.getLocale(MyApplication.appContext);
                // Example: a device locale of zh_TW (country compared in lower case) with the name
                // "zh" gives "zh-tw", and that string is used for the table lookup.
                if (locale.getLanguage().equals("zh") && locale.getCountry().toLowerCase().equals("tw") && fromLanguage.equals("zh")) {
                    fromLanguage = "zh-tw";
                }
                Logger.log("[tts] bing 使用北京配置 fromLanguage %s", fromLanguage);

                for (NewAppConfig.LanguageBean languageBean : languageBeans) {


                    // When the language differs from the user's chosen source language, it is
                    // matched against each entry's targets; otherwise it is matched against the
                    // entry's own language.
                    if (!fromLanguage.equals(UserConfigComponent.getInstance().getUserConfig().getFromLanguage())) {
                        List<NewAppConfig.LanguageBean.TargetsBean> targetsBeans = languageBean.getTargets();
                        for (NewAppConfig.LanguageBean.TargetsBean targetsBean : targetsBeans) {
                            String toLanguage = targetsBean.getLanguage();
                            if (!fromLanguage.equals(toLanguage)) {
                                continue;
                            }
                            NewAppConfig.LanguageBean.TargetsBean.TtsBeanX ttsBeanX = targetsBean.getTts();
                            ttsParams.setLocale(ttsBeanX.getLocale());
                            ttsParams.setVoiceName(ttsBeanX.getName());
                            ttsParams.setGender(ttsBeanX.getGender());
                            // This break leaves only the targets loop, so the outer loop goes on
                            // and a match in a later entry overwrites an earlier one.
                            break;
                        }
                    } else {
                        if (!fromLanguage.equals(languageBean.getLanguage())) {
                            continue;
                        }
                        NewAppConfig.LanguageBean.TtsBean ttsBean1 = languageBean.getTts();
                        ttsParams.setLocale(ttsBean1.getLocale());
                        ttsParams.setVoiceName(ttsBean1.getName());
                        ttsParams.setGender(ttsBean1.getGender());
                        // This break leaves the outer loop, so the first matching entry wins.
                        break;
                    }
                }
            }
            // If nothing matched, the locale, voice and gender from createBingParams are sent
            // unchanged.
            Logger.log("[tts] bing ttsBean:" + ttsParams.toString());
            bingTts.setParams(ttsParams);
            bingTts.start(ttsListener);
        }
    }

    /**
     * Builds Bing parameters from stored config. The auth key has no interface-config alternative
     * and always comes from the app config keys, unlike the key and the two URLs below.
     */
    public BingTtsParams createBingParams(AppConfigBean.SupportBean ttsBean) {
        BingTtsParams ttsParams = new BingTtsParams();
        String from = ttsBean.getMsTTSVoice();
        AppConfigBean.ConfigKeyBean configKey = AppConfigComponent.getInstance().getConfig().getAppConfig().getConfigKey();
        // Requires a stored login result holding a result object, since the authorization is read
        // straight from it.
        ttsParams.setAuthorization(UserConfigComponent.getInstance().getLoginResult().getResult().getAuthorization());
        ttsParams.setServerUrl("https://prod.translate.example:5002");
        TTsInterBean ttsInterBean = AppConfigComponent.getInstance().getConfig().getTtsInterBean();
        // Prefer non-empty values from the TTS interface config, otherwise fall back to the app config keys
        if ((ttsInterBean != null) && (ttsInterBean.getMsTTSKey() != null) && (!ttsInterBean.getMsTTSKey().isEmpty())) {
            Logger.log("[tts ping] use Contoso的 key");
            ttsParams.setKey(ttsInterBean.getMsTTSKey());
        } else {
            Logger.log("[tts ping] use Fabrikam的 key");
            ttsParams.setKey(configKey.getMsTTSKey());
        }
        ttsParams.setAuthKey(configKey.getMsTTSAuthKey());
        if ((ttsInterBean != null) && (ttsInterBean.getMsTTSUrl() != null) && (!ttsInterBean.getMsTTSUrl().isEmpty())) {
            Logger.log("[tts ping] use Contoso的 tts url");
            ttsParams.setTtsUrl(ttsInterBean.getMsTTSUrl());
        } else {
            Logger.log("[tts ping] use Fabrikam的 tts url");
            ttsParams.setTtsUrl(configKey.getMsTTSUrl());
        }
        if ((ttsInterBean != null) && (ttsInterBean.getMsTTSTokenUrl() != null) && (!ttsInterBean.getMsTTSTokenUrl().isEmpty())) {
            Logger.log("[tts ping] use Contoso的 tts token url");
            ttsParams.setTokenUrl(ttsInterBean.getMsTTSTokenUrl());
        } else {
            Logger.log("[tts ping] use Fabrikam的 tts token url");
            ttsParams.setTokenUrl(configKey.getMsTTSToken());
        }

        // The voice name comes from the support bean's voice field; startTts may later replace it,
        // along with locale and gender, from the language table.
        ttsParams.setVoiceName(from);
        ttsParams.setLocale(ttsBean.getMsTTSKey());
        ttsParams.setDeviceSn(UserConfigComponent.getInstance().getDeviceSn());
        return ttsParams;
    }

    /**
     * msg is ignored on the Local path, which plays the file set by the last startTts.
     */
    public void speak(String msg) {
        Logger.log("[tts] type is %s  , msg ==> %s , isInter: %s", type, msg, AppFlags.releaseBuild);
        if (SupportType.OVS == type) {
            ovsTtsEngine.speak(msg);
        } else if (SupportType.OVS_SDK == type) {
            ovsSdkTts.speak(msg, MyApplication.appContext);
        } else if (SupportType.Local == type) {
            localTts.playFile();
        } else if (SupportType.Bing == type) {
            bingTts.speak(msg);
        }
    }


    /**
     * Asks the Bing engine to fetch a token, passing null as its argument.
     */
    public void refreshBingToken() {
        if (bingTts != null) {
            bingTts.getToken(null);
        }
    }

    /**
     * Returns the path of stored audio for a matching earlier record. Returns null when there is
     * no destination text, no matching record, or no file. Path layout is
     * rootPath/user/resourcePath; for example "/a", "u1", "x.mp3" gives "/a/u1/x.mp3".
     */
    public String findCachedAudio(TranslateResultModel currentModel) {
        if (currentModel.getDestString() == null) {
            return null;
        }
        TranslateResultModel translateResultModel = AreaCacheManager.getInstance().findSameRecord(currentModel);
        Logger.log("[tts] 查看本地是否有相同的音频文件 model  %s, currentModel %s", translateResultModel, currentModel.toString());
        if (translateResultModel == null) {
            return null;
        }
        // The path is built from the matched earlier record's user and resource path, not from the
        // current model's.
        String destPath = AppConfigComponent.getInstance().getTtsSettings().getRootPath() + "/" + translateResultModel.getUser() + "/" + translateResultModel.getResourcePath();
        File audio = new File(destPath);
        Logger.log("[tts] 查看本地是否有相同的音频文件 destPath  %s", destPath);
        if (!audio.exists()) {
            return null;
        }
        return destPath;
    }

    /**
     * Releases only the Bing engine; the other engines are left as they are.
     */
    public void releaseBing() {
        if (bingTts != null) {
            bingTts.release();
        }
    }
}
