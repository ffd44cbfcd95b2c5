/*
 * Builds the list of translation pairs shown to the user and answers lookups against the app
 * configuration held by AppConfigComponent. getLanguageItems stores the calling activity and then
 * picks one of two sources. When the new config is disabled, getDeviceItems reconciles the saved
 * source language with the system locale and hands off to one of four per-device builders: inland,
 * lite, Taiwan or uninternational. Otherwise getSystemLanguageItems reads targets from the new
 * config. The builders label pairs through getSupportInfo and grade paid targets through
 * setPayStatus. A reset flag in the TTS settings links the steps: getDeviceItems raises it when
 * the source language changes, and a builder clears it after re-picking the target language.
 */
package com.garsalia.commond;

import com.welnonix.lib_base.base.BaseActivity;
import com.welnonix.lib_base.locale.LocaleUtils;
import com.welnonix.lib_base.log.Logger;
import com.garsalia.base.MyBaseAct;
import com.garsalia.bean.AppConfigBean;
import com.garsalia.bean.main.NewAppConfig;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.dto.LanguageItemDto;
import com.garsalia.enums.DevTypeEnum;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageInfo {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static LanguageInfo instance;

    /**
     * Lazily creates the shared instance. It checks again under the class lock, so two threads
     * racing on the first call still leave one instance stored.
     */
    public static LanguageInfo getInstance() {
        if (instance == null) {
            synchronized (LanguageInfo.class) {
                if (instance == null) {
                    instance = new LanguageInfo();
                }
            }
        }

        return instance;
    }

    /**
     * Activity recorded by the latest getLanguageItems call; the builders pass it to
     * getSupportInfo, and setPayStatus reads resource strings from it. Until that call it is null,
     * so pair labels fall back to "empty" and no remaining-time text is set.
     */
    private MyBaseAct activity;

    public LanguageInfo() {

    }

    /**
     * Returns the mark for a language code from whichever config is active. With the new config
     * disabled, it returns the list value of the support entry whose name equals code, or "empty"
     * if there is none. Otherwise it returns the mark of the first language entry whose language
     * equals code, or "" if none matches.
     */
    public String getLanguageMark(String code) {

        if (AppConfigComponent.getInstance().getConfig().getNewAppConfig().isDisabled()) {
            List<AppConfigBean.SupportBean> support = AppConfigComponent.getInstance().getConfig().getAppConfig().getSupport();
            for (AppConfigBean.SupportBean s : support) {
                if (s.getName().equals(code)) {
                    return s.getList();
                }
            }
            return "empty";
        } else {
            List<NewAppConfig.LanguageBean> languageBeanList = AppConfigComponent.getInstance().getConfig().getNewAppConfig().getLanguage();
            for (NewAppConfig.LanguageBean bean : languageBeanList) {
                // code is the receiver here, so a null code throws on this path, while the
                // disabled-config path above just finds no match.
                if (code.equals(bean.getLanguage())) {
                    return bean.getMark();
                }

                for (int j = 0; j < bean.getTargets().size(); j++) {
                    if (bean.getLanguage().equals(code)) {
                        return bean.getMark();
                    }
                }
            }
        }

        return "";
    }

    public String[] getSupportInfo(MyBaseAct activity, String model) {

        List<AppConfigBean.SupportBean> support = AppConfigComponent.getInstance().getConfig().getAppConfig().getSupport();

        String[] result = new String[2];

        for (AppConfigBean.SupportBean s : support) {
            if (s.getName().equals(model)) {
                List<AppConfigBean.SupportBean.IBean> flag = s.getI();
                for (AppConfigBean.SupportBean.IBean info : flag) {
                    if (activity != null) {
                        if (activity.getLanguageTag().toLowerCase().equals(info.getT().toLowerCase())) {
                            result[0] = info.getP();
                            result[1] = info.getN();
                            return result;
                        }
                    }
                }
            }
        }

        result[0] = "empty";
        result[1] = "empty";
        return result;
    }

    /**
     * Same lookup for any BaseActivity, but activity must be non-null because its language tag is
     * read without a check.
     */
    public String[] getSupportInfo(BaseActivity activity, String model) {

        List<AppConfigBean.SupportBean> support = AppConfigComponent.getInstance().getConfig().getAppConfig().getSupport();

        String[] result = new String[2];

        for (AppConfigBean.SupportBean s : support) {
            if (s.getName().equals(model)) {
                List<AppConfigBean.SupportBean.IBean> flag = s.getI();
                for (AppConfigBean.SupportBean.IBean info : flag) {
                    if (activity.getLanguageTag().toLowerCase().equals(info.getT().toLowerCase())) {
                        result[0] = info.getP();
                        result[1] = info.getN();
                        return result;
                    }
                }
            }
        }

        result[0] = "empty";
        result[1] = "empty";
        return result;
    }

    /**
     * Appends one item per target of the first Taiwan group whose F equals from, keeping the
     * targets in order, and returns the same result list. When the reset flag is 1, the group's
     * first target becomes toLanguage, is saved to user config and the flag is cleared, so the
     * group must hold at least one target at that point. Targets with B == 1 get a pay status from
     * the stored PAY_REMAIN and PAY_OVERDUE values for that target, both defaulting to 0.
     */
    private ArrayList<LanguageItemDto> addTaiwanItems(String from, String toLanguage, AppConfigBean config, ArrayList<LanguageItemDto> result) {

        for (AppConfigBean.TaiwanBean inland : config.getTaiwan()) {
            if (inland.getF().equals(from)) {
                List<AppConfigBean.TaiwanBean.TBeanX> list2 = inland.getT();

                if (AppConfigComponent.getInstance().getTtsSettings().getResetToLanguageFlag() == 1) {
                    toLanguage = list2.get(0).getP();
                    UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.toLanguage, toLanguage);
                    AppConfigComponent.getInstance().getTtsSettings().setResetToLanguageFlag(0);
                }

                String[] infoFrom = LanguageInfo.getInstance().getSupportInfo(activity, from);

                for (AppConfigBean.TaiwanBean.TBeanX item : list2) {
                    LanguageItemDto bean = new LanguageItemDto();
                    String[] infoTo = LanguageInfo.getInstance().getSupportInfo(activity, item.getP());
                    // Title joins the P values of both sides, as in "A - B"; ShowTitle joins their
                    // N values with ⇋.
                    bean.setTitle(infoFrom[0] + " - " + infoTo[0]);
                    bean.setShowTitle(infoFrom[1] + " ⇋ " + infoTo[1]);
                    // Selection uses toLanguage after any reset above, so a freshly reset list
                    // marks its first target as selected.
                    bean.setIsSelect(toLanguage.equals(item.getP()));
                    bean.setFrom(from);
                    bean.setTo(item.getP());

                    if (item.getB() == 1) {
                        Long remain = PrefsManager.getInstance().getPrefs().getLong("PAY_REMAIN" + item.getP(), Long.valueOf(0));
                        Long overDue = PrefsManager.getInstance().getPrefs().getLong("PAY_OVERDUE" + item.getP(), Long.valueOf(0));
                        setPayStatus(bean, remain, overDue);
                    }
                    result.add(bean);
                }
                // Only the first matching group is used; later groups with the same F are ignored.
                break;
            }
        }

        return result;
    }

    /**
     * Records activity for later labeling and then builds items from the old per-device config
     * when the new config is disabled, or from the new config otherwise.
     */
    public ArrayList<LanguageItemDto> getLanguageItems(MyBaseAct activity) {
        this.activity = activity;
        if (AppConfigComponent.getInstance().getConfig().getNewAppConfig().isDisabled()) {
            return getDeviceItems();
        } else {
            return getSystemLanguageItems();
        }
    }

    /**
     * Builds items for the system locale's language, with Chinese in Taiwan mapped to "zh-tw".
     * Only the first language entry matching that code is used, and an empty list comes back if
     * none matches. An item is selected when its target equals the user's saved toLanguage.
     */
    private ArrayList<LanguageItemDto> getSystemLanguageItems() {
        NewAppConfig config = AppConfigComponent.getInstance().getConfig().getNewAppConfig();
        Locale locale = LocaleUtils.getLocale(MyApplication.context);
        String currentLanguage = locale.getLanguage();

        if (currentLanguage.equals("zh") && locale.getCountry().toLowerCase().equals("tw")) {
            currentLanguage = "zh-tw";
        }

        ArrayList<LanguageItemDto> result = new ArrayList<>();
        for (NewAppConfig.LanguageBean bean : config.getLanguage()) {
            if (bean.getLanguage().equals(currentLanguage)) {
                List<NewAppConfig.LanguageBean.TargetsBean> targetsBeanList = bean.getTargets();
                for (NewAppConfig.LanguageBean.TargetsBean target : targetsBeanList) {
                    LanguageItemDto item = new LanguageItemDto();
                    item.setIsSelect(target.getLanguage().equals(UserConfigComponent.getInstance().getUserConfig().getToLanguage()));
                    item.setTitle(bean.getSign() + " - " + target.getSign());
                    item.setShowTitle(bean.getTitle() + " ⇋ " + target.getTitle());
                    item.setFrom(bean.getLanguage());
                    item.setTo(target.getLanguage());
                    // Targets without IAP data get status 0. For IAP targets, expiration is scaled
                    // by 1000 and the larger of that and the stored PAY_REMAIN wins. For example,
                    // expiration 3600 gives 3,600,000, and with 1,000,000 stored, newRemain is
                    // 3,600,000.
                    if (target.getIap() != null) {
                        Long remain = PrefsManager.getInstance().getPrefs().getLong("PAY_REMAIN" + target.getLanguage(), Long.valueOf(0));
                        Long overDue = PrefsManager.getInstance().getPrefs().getLong("PAY_OVERDUE" + target.getLanguage(), Long.valueOf(0));

                        long newRemain = target.getExpiration() * 1000L;
                        newRemain = remain > newRemain ? remain : newRemain;

                        if (newRemain > 0) {
                            // The second argument is always non-zero here, so setPayStatus skips
                            // its status-1 branch and grades by newRemain alone.
                            setPayStatus(item, newRemain, System.currentTimeMillis() + newRemain);
                        } else {
                            // With nothing remaining, the status is 1 if no PAY_OVERDUE value was
                            // stored (0) and 3 otherwise; isPackageExpired treats both as expired.
                            if (overDue == 0) {
                                item.setStatus(1);
                            } else {
                                item.setStatus(3);
                            }
                        }
                    } else {
                        item.setStatus(0);
                    }
                    result.add(item);
                }
                break;
            }
        }

        return result;
    }

    /**
     * Rebuilds the items through the same source choice as getLanguageItems and returns true if
     * any item whose target equals language has status 1 or 3. It reuses the activity from the
     * last getLanguageItems call. On the device path it can rewrite the saved source language and
     * the reset flag, just as getDeviceItems does.
     */
    public boolean isPackageExpired(String language) {
        boolean result = false;
        ArrayList<LanguageItemDto> items = AppConfigComponent.getInstance().getConfig().getNewAppConfig().isDisabled() ? getDeviceItems() : getSystemLanguageItems();
        for (LanguageItemDto item : items) {
            if (item.getTo().equals(language)) {
                if (item.getStatus() == 1 || item.getStatus() == 3) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Reconciles the saved source language with the system locale and then builds items for the
     * current device type. Any change writes the locale language to user config and raises the
     * reset flag, so the chosen builder re-picks the target.
     */
    private ArrayList<LanguageItemDto> getDeviceItems() {
        String fromLanguage = UserConfigComponent.getInstance().getUserConfig().getFromLanguage();

        Locale locale = LocaleUtils.getLocale(MyApplication.context);

        String s = locale.getLanguage().toLowerCase();

        Logger.info("[LanguageInfoUtil] getRecyclerData fromLanguage %s , select language %s", fromLanguage, s);
        // A saved "es-mx" survives only while the locale renders as the same language-country
        // pair. For example, es_MX gives "es-mx" and nothing changes, while en_US gives "en-us"
        // and the source becomes plain "en".
        if (fromLanguage.equals("es-mx")) {
            String temp = s + "-" + locale.getCountry().toLowerCase();
            Logger.info("[LanguageInfoUtil] getRecyclerData 墨西哥的配置 %s , select fromLanguage %s", temp, fromLanguage);
            if (!temp.equals(fromLanguage)) {
                UserConfigComponent.getInstance().getUserConfig().setFromLanguage(s);
                UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.fromLanguage, s);
                AppConfigComponent.getInstance().getTtsSettings().setResetToLanguageFlag(1);
                fromLanguage = s;
            }
        } else if (!s.equals(fromLanguage)) {
            UserConfigComponent.getInstance().getUserConfig().setFromLanguage(s);
            UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.fromLanguage, s);
            AppConfigComponent.getInstance().getTtsSettings().setResetToLanguageFlag(1);
            fromLanguage = s;
        }

        String toLanguage = UserConfigComponent.getInstance().getUserConfig().getToLanguage();
        AppConfigBean config = AppConfigComponent.getInstance().getConfig().getAppConfig();
        int temp = DeviceComponent.getInstance().getDeviceType();

        ArrayList<LanguageItemDto> list = new ArrayList<>();

        // With no device connected, the type saved under LAST_DEV_AREA is used. It defaults to
        // NONE, which falls through to the inland builder below.
        if (DevTypeEnum.NONE.getType() == temp) {
            temp = PrefsManager.getInstance().getPrefs().getInt("LAST_DEV_AREA", DevTypeEnum.NONE.getType());
            Logger.info("[dialog] 设备未连接 使用  上一次是 < %s > 版本的设备进行连接的", DevTypeEnum.getName(temp));
        }

        Logger.info("[dialog] 显示语种 当前是 < %s > 版本的设备进行连接的", DevTypeEnum.getName(temp));

        // BASE, RECORD and any unlisted type share the inland groups, while LITE, TAIWAN and
        // INTEGER each read their own group list.
        if (DevTypeEnum.TYPE_BASE.getType() == temp) {
            list = addInlandItems(fromLanguage, toLanguage, config, list);
        } else if (DevTypeEnum.TYPE_RECORD.getType() == temp) {
            list = addInlandItems(fromLanguage, toLanguage, config, list);
        } else if (DevTypeEnum.TYPE_LITE.getType() == temp) {
            list = addLiteItems(fromLanguage, toLanguage, config, list);
        } else if (DevTypeEnum.TYPE_TAIWAN.getType() == temp) {
            list = addTaiwanItems(fromLanguage, toLanguage, config, list);
        } else if (DevTypeEnum.TYPE_INTEGER.getType() == temp) {
            list = addUninternationalItems(fromLanguage, toLanguage, config, list);
        } else {
            list = addInlandItems(fromLanguage, toLanguage, config, list);
        }

        return list;
    }

    /**
     * Same steps as addTaiwanItems, over the config's uninternational groups.
     */
    private ArrayList<LanguageItemDto> addUninternationalItems(String from, String toLanguage, AppConfigBean config, ArrayList<LanguageItemDto> result) {

        for (AppConfigBean.UninternationalBean inland : config.getUninternational()) {
            if (inland.getF().equals(from)) {
                List<AppConfigBean.UninternationalBean.TBean> list2 = inland.getT();

                if (AppConfigComponent.getInstance().getTtsSettings().getResetToLanguageFlag() == 1) {
                    toLanguage = list2.get(0).getP();
                    UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.toLanguage, toLanguage);
                    AppConfigComponent.getInstance().getTtsSettings().setResetToLanguageFlag(0);
                }

                String[] infoFrom = LanguageInfo.getInstance().getSupportInfo(activity, from);

                for (AppConfigBean.UninternationalBean.TBean item : list2) {
                    LanguageItemDto bean = new LanguageItemDto();
                    String[] infoTo = LanguageInfo.getInstance().getSupportInfo(activity, item.getP());
                    bean.setTitle(infoFrom[0] + " - " + infoTo[0]);
                    bean.setShowTitle(infoFrom[1] + " ⇋ " + infoTo[1]);
                    bean.setIsSelect(toLanguage.equals(item.getP()));
                    bean.setFrom(from);
                    bean.setTo(item.getP());

                    if (item.getB() == 1) {
                        Long remain = PrefsManager.getInstance().getPrefs().getLong("PAY_REMAIN" + item.getP(), Long.valueOf(0));
                        Long overDue = PrefsManager.getInstance().getPrefs().getLong("PAY_OVERDUE" + item.getP(), Long.valueOf(0));
                        setPayStatus(bean, remain, overDue);
                    }
                    result.add(bean);
                }
                break;
            }
        }

        return result;
    }

    /**
     * Same steps as addTaiwanItems, over the lite groups.
     */
    private ArrayList<LanguageItemDto> addLiteItems(String from, String toLanguage, AppConfigBean config, ArrayList<LanguageItemDto> result) {

        for (AppConfigBean.LiteBean inland : config.getLite()) {
            if (inland.getF().equals(from)) {
                List<AppConfigBean.LiteBean.TBeanXX> list2 = inland.getT();

                if (AppConfigComponent.getInstance().getTtsSettings().getResetToLanguageFlag() == 1) {
                    toLanguage = list2.get(0).getP();
                    UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.toLanguage, toLanguage);
                    AppConfigComponent.getInstance().getTtsSettings().setResetToLanguageFlag(0);
                }

                String[] infoFrom = LanguageInfo.getInstance().getSupportInfo(activity, from);

                for (AppConfigBean.LiteBean.TBeanXX item : list2) {
                    LanguageItemDto bean = new LanguageItemDto();
                    String[] infoTo = LanguageInfo.getInstance().getSupportInfo(activity, item.getP());
                    bean.setTitle(infoFrom[0] + " - " + infoTo[0]);
                    bean.setShowTitle(infoFrom[1] + " ⇋ " + infoTo[1]);
                    bean.setIsSelect(toLanguage.equals(item.getP()));
                    bean.setFrom(from);
                    bean.setTo(item.getP());

                    if (item.getB() == 1) {
                        Long remain = PrefsManager.getInstance().getPrefs().getLong("PAY_REMAIN" + item.getP(), Long.valueOf(0));
                        Long overDue = PrefsManager.getInstance().getPrefs().getLong("PAY_OVERDUE" + item.getP(), Long.valueOf(0));
                        setPayStatus(bean, remain, overDue);
                    }
                    result.add(bean);
                }
                break;
            }
        }

        return result;
    }

    /**
     * Same steps as addTaiwanItems, over the inland groups. getDeviceItems also routes unknown
     * device types here.
     */
    private ArrayList<LanguageItemDto> addInlandItems(String from, String toLanguage, AppConfigBean config, ArrayList<LanguageItemDto> result) {

        for (AppConfigBean.InlandBean inland : config.getInland()) {
            if (inland.getF().equals(from)) {
                List<AppConfigBean.InlandBean.TBean> list2 = inland.getT();

                if (AppConfigComponent.getInstance().getTtsSettings().getResetToLanguageFlag() == 1) {
                    toLanguage = list2.get(0).getP();
                    UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.toLanguage, toLanguage);
                    AppConfigComponent.getInstance().getTtsSettings().setResetToLanguageFlag(0);
                }

                String[] infoFrom = LanguageInfo.getInstance().getSupportInfo(activity, from);

                for (AppConfigBean.InlandBean.TBean item : list2) {
                    LanguageItemDto bean = new LanguageItemDto();
                    String[] infoTo = LanguageInfo.getInstance().getSupportInfo(activity, item.getP());
                    bean.setTitle(infoFrom[0] + " - " + infoTo[0]);
                    bean.setShowTitle(infoFrom[1] + " ⇋ " + infoTo[1]);
                    bean.setIsSelect(toLanguage.equals(item.getP()));
                    bean.setFrom(from);
                    bean.setTo(item.getP());

                    if (item.getB() == 1) {
                        Long remain = PrefsManager.getInstance().getPrefs().getLong("PAY_REMAIN" + item.getP(), Long.valueOf(0));
                        Long overDue = PrefsManager.getInstance().getPrefs().getLong("PAY_OVERDUE" + item.getP(), Long.valueOf(0));
                        setPayStatus(bean, remain, overDue);
                    }
                    result.add(bean);
                }
                break;
            }
        }

        return result;
    }

    /**
     * Sets status from millisecond values. overDue 0 gives status 1 whatever remain is. Otherwise,
     * more than a day left gives status 2 with a day count, any time left gives status 2 with an
     * hour count, and none gives status 3. While the device is not connected, both time-left cases
     * give status 0 instead. The label is set only when the activity field is non-null.
     */
    private void setPayStatus(LanguageItemDto item, Long remain, Long overDue) {
        if (overDue == 0) {
            item.setStatus(1);
        } else {
            // One day is 86,400,000 ms. For example, remain 90,000,000 gives dayCount 1, and the
            // label shows dayCount + 1, that is 2.
            if (remain > (24 * 60 * 60 * 1000)) {
                //过期时间大于  24小时
                long dayCount = (remain / 24 / 60 / 60 / 1000);
                if (!DeviceComponent.getInstance().isConnected()) {
                    item.setStatus(0);
                } else {
                    item.setStatus(2);
                    if (activity != null) {
                        item.setHasTime(" (" + activity.getResString(R.string.remaining) + (dayCount + 1) + " " + activity.getResString(R.string.day_left) + ")");
                    }

                }
            } else if (remain > 0) {
                // Whole hours left, floored; for example, 9,000,000 ms gives 2 and the label shows
                // 3.
                long min = (remain / 60 / 60 / 1000);
                if (!DeviceComponent.getInstance().isConnected()) {
                    item.setStatus(0);
                } else {
                    if (activity != null) {
                        item.setHasTime(" (" + activity.getResString(R.string.remaining) + (min + 1) + " " + activity.getResString(R.string.hour) + ")");
                    }
                    item.setStatus(2);
                }
            } else {
                item.setTitle(item.getTitle());
                // Reached when overDue is non-zero but remain is 0 or less.
                item.setStatus(3);
            }
        }
    }

    /**
     * Returns the first support entry whose OvsASR, parsed as an int, equals asr, or null if none
     * does. asr is unboxed, so it must be non-null. Each OvsASR is parsed as it is reached, so a
     * non-numeric value before the match throws NumberFormatException.
     */
    public AppConfigBean.SupportBean findSupportByAsr(Integer asr) {
        List<AppConfigBean.SupportBean> languageBeanList = AppConfigComponent.getInstance().getConfig().getAppConfig().getSupport();
        for (AppConfigBean.SupportBean bean : languageBeanList) {
            if (asr.intValue() == Integer.parseInt(bean.getOvsASR())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Returns the first support entry whose name equals name, or null; a null name throws because
     * it is the receiver.
     */
    public AppConfigBean.SupportBean findSupportByName(String name) {
        List<AppConfigBean.SupportBean> languageBeanList = AppConfigComponent.getInstance().getConfig().getAppConfig().getSupport();
        for (AppConfigBean.SupportBean bean : languageBeanList) {
            if (name.equals(bean.getName())) {
                return bean;
            }
        }
        return null;
    }
}
