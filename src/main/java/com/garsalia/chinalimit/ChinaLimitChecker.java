/*
 * Checks whether a device serial may use translation. A cached area record with chinaStatus 1 ends
 * the check at once with a CancelEvent. Otherwise VoiceRecognizer produces a message, and that
 * message is posted to the activation endpoint. The returned status then updates the area cache
 * and TTS settings and posts one UpgradeEvents. Each recognizer callback moves to the main thread
 * through ThreadHelper, and the server result is acted on 3000 ms after it arrives.
 */
package com.garsalia.chinalimit;

import android.app.Activity;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.click.ThreadHelper;
import com.welnonix.lib_base.timer.DelayTimer;
import com.welnonix.lib_base.retrofit.XRetrofit;
import com.welnonix.lib_base.retrofit.api.ResultCallback;
import com.dordeza.lib_base_command.log.ErrorCallback;
import com.garsalia.bean.ChinaBean;
import com.garsalia.commond.AreaCacheManager;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.SNArea;
import com.garsalia.enums.TranslateStatusEnum;
import com.garsalia.event.UpgradeEvents;
import com.garsalia.speech.VoiceRecognizer;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChinaLimitChecker {

    /**
     * start sets these fields. The delayed status handler reads the sn field, so a second start
     * replaces the serial that an earlier pending request will use.
     */
    private Activity activity;
    private String sn;

    public void start(Activity activity, String sn) {
        this.activity = activity;
        this.sn = sn;
        fetchPhoneInfo(sn);
    }

    private void fetchPhoneInfo(String sn) {
        SNArea snArea = AreaCacheManager.getInstance().getArea(sn);
        Logger.info("[判断本地是否有缓存 ] %s",snArea);
        // Only chinaStatus 1 skips the request. A cached status 2 still sends it, and its 24-hour
        // window is checked only after the server answers.
        if(snArea != null && snArea.getChinaStatus() == 1) {
            EventBus.getDefault().post(new UpgradeEvents.CancelEvent());
            return;
        }
        // The user id comes from the stored login result and goes to the recognizer together with
        // sn.
        String userId = UserConfigComponent.getInstance().getLoginResult().getResult().getUserId();
        Logger.info("开始获取sdk返回的info  sn %s , userId %s", sn, userId);
        VoiceRecognizer.startRecognize(activity, sn, userId, 123, new ErrorCallback() {

            @Override
            public void onMessage(String message) {
                // On success the returned message becomes the params value of the activation
                // request.
                ThreadHelper.main(() -> onPhoneInfoSuccess(message));
            }

            private void onPhoneInfoSuccess(String message) {
                Logger.info("获取手机信息 success %s", message);
                checkChinaLimit(message);
            }

            @Override
            public void onError(int code, String error) {
                ThreadHelper.main(() -> onPhoneInfoFailed(code, error));
            }

            private static void onPhoneInfoFailed(int code, String error) {
                Logger.info("获取手机信息 code %s , failed %s", code, error);
                // A recognizer failure, a recognizer exception, a network error and an unknown
                // server status all set TRANSLATE_INTER_NO and post CodeEvent(13).
                AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_INTER_NO.getStatus());
                EventBus.getDefault().post(new UpgradeEvents.CodeEvent(13));
            }

            @Override
            public void onException(Throwable e) {
                ThreadHelper.main(() -> onPhoneInfoError(e));
            }

            private static void onPhoneInfoError(Throwable e) {
                Logger.info("出现了bug  error %s", e.getMessage());
                AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_INTER_NO.getStatus());
                EventBus.getDefault().post(new UpgradeEvents.CodeEvent(13));
            }
        });
    }

    /**
     * 检查版本状态
     */
    private void checkChinaLimit(String params) {
        // The base URL is set on the shared XRetrofit instance before the post. fillParams adds
        // the recognizer message as params and a fixed version V0.
        XRetrofit.getInstance()
                .setBaseUrl("https://api.example/")
                .post(ChinaBean.class,
                        "device/1/api/active/",
                        new ResultCallback<ChinaBean>() {
                            @Override
                            public void fillParams(Map<String, String> map) {
                                map.put("params", params);
                                map.put("version", "V0");
                            }

                            @Override
                            public void onSuccess(ChinaBean bean) {
                                Logger.info("国内版限制 网络请求成功 %s", bean.toString());
                                DelayTimer delayer = new DelayTimer();
                                // The delay timer runs handleActiveStatus 3000 ms after a
                                // successful response rather than at once.
                                delayer.delay(3000L, l -> {
                                    handleActiveStatus(bean, l);
                                });
                            }

                            private void handleActiveStatus(ChinaBean bean, long l) {
                                // Status 0 and status 3 set TRANSLATE_INTER_NO and post 10 and 11.
                                // Status 1 caches chinaStatus 1 and posts 14 without changing the
                                // translate status. Status 2 is handled below, and any other value
                                // ends like a failure with 13.
                                if (bean.getResult().getStatus() == 0) {
                                    AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_INTER_NO.getStatus());
                                    EventBus.getDefault().post(new UpgradeEvents.CodeEvent(10));
                                } else if (bean.getResult().getStatus() == 1) {
                                    // Reuses this sn's cached record or creates one. Saving
                                    // chinaStatus 1 makes the next fetchPhoneInfo cancel before
                                    // any request.
                                    SNArea snArea = AreaCacheManager.getInstance().getArea(sn);
                                    if (snArea == null) {
                                        snArea = new SNArea();
                                        snArea.setSn(sn);
                                    }
                                    snArea.setChinaStatus(1);
                                    snArea.save();// 保存缓存
                                    EventBus.getDefault().post(new UpgradeEvents.CodeEvent(14));
                                } else if (bean.getResult().getStatus() == 2) {
                                    SNArea snArea = AreaCacheManager.getInstance().getArea(sn);
                                    Logger.info("体验状态 snarea %s", snArea);
                                    // A record stamped within the last 24 hours (24 * 60 * 60 *
                                    // 1000 = 86,400,000 ms) stops here: CancelEvent is posted and
                                    // nothing is saved. For example, a stamp 23 h old cancels,
                                    // while a stamp 25 h old or a missing record goes on.
                                    if (snArea != null && System.currentTimeMillis() - snArea.getTime() <= 24 * 60 * 60 * 1000) {
                                        EventBus.getDefault().post(new UpgradeEvents.CancelEvent());
                                        return;
                                    }
                                    if (snArea == null) {
                                        snArea = new SNArea();
                                        snArea.setSn(sn);
                                    }
                                    snArea.setChinaStatus(2);
                                    // The timestamp is refreshed only on this path, and that
                                    // starts a new 24-hour window.
                                    snArea.setTime(System.currentTimeMillis());
                                    snArea.save();// 保存缓存
                                    AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_INTER_NO.getStatus());
                                    // Integer division by 86400, raised to at least 1. For
                                    // example, 200000 gives 2, 90000 gives 1, and 3600 gives 0,
                                    // which becomes 1.
                                    int days = bean.getResult().getRemain_time() / 86400;
                                    if (days <= 1) {
                                        days = 1;
                                    }
                                    AppConfigComponent.getInstance().getTtsSettings().setRemainDays(days);
                                    EventBus.getDefault().post(new UpgradeEvents.CodeEvent(12));
                                } else if (bean.getResult().getStatus() == 3) {
                                    AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_INTER_NO.getStatus());
                                    EventBus.getDefault().post(new UpgradeEvents.CodeEvent(11));
                                } else {
                                    AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_INTER_NO.getStatus());
                                    EventBus.getDefault().post(new UpgradeEvents.CodeEvent(13));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A network failure ends the same way as a recognizer failure:
                                // TRANSLATE_INTER_NO and CodeEvent(13).
                                Logger.info("国内版限制 网络请求失败 %s", e.getMessage());
                                AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_INTER_NO.getStatus());
                                EventBus.getDefault().post(new UpgradeEvents.CodeEvent(13));
                            }
                        });
    }
}
