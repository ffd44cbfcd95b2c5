/*
 * Picks the settings for one language pair out of a tenant config and returns them as JSON.
 * buildConfigJson reads the pair's two numeric ids from a range JSON string, and idToLang turns
 * them into short codes. pickResult then tries both orders of the codes against the getters on
 * config.getResult(). langToId goes the other way, from language strings to the same ids.
 */
package com.cm.speech.sdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.sdk.beans.BaseConfigBean;
import com.cm.speech.sdk.beans.MTBean;

public class TenantConfigHelper {
    private final String tag = "TenantUtil";

    private static TenantConfigHelper instance;
    public static TenantConfigHelper getInstance(){
        if(instance==null){
            instance = new TenantConfigHelper();
        }
        return instance;
    }
    public TenantConfigHelper() {
    }

    /**
     * Returns null when range is empty; otherwise range must parse to an MTBean whose range list
     * holds at least two ids, source first and target second, or get throws.
     */
    public String buildConfigJson( BaseConfigBean config,String range, int pn) {
        if(!TextUtils.isEmpty(range)){
            MTBean mtBean = JSONObject.parseObject(range, MTBean.class);
            int ids = mtBean.getRange().get(0);
            int idd = mtBean.getRange().get(1);

            String src_lang = idToLang(ids);
            String dst_lang = idToLang(idd);

            Object langSet = pickResult(config, src_lang, dst_lang);

            return JSON.toJSONString(langSet);
        }
        return null;
    }

    /**
     * Builds "src_dst" and "dst_src" keys and checks key1 before key2, so direction does not
     * matter: ids 2 and 1 give key1 "en_zh" and match at once, while 1 and 2 give key1 "zh_en",
     * miss, and match through key2 "en_zh".
     */
    private Object pickResult( BaseConfigBean config, String src_lang, String dst_lang)   {
        String key1=src_lang+'_'+dst_lang;
        String key2=dst_lang+'_'+src_lang;
        CLog.d("TenantUtil","1" +key1+";2:"+key2);
        switch (key1) {
            case "en_zh":
                return  config.getResult().getEn_zh();
            case "en_es":
                return  config.getResult().getEn_es();
            case "en_kr":
                return  config.getResult().getEn_kr();
            case "jp_kr":
                return  config.getResult().getJp_kr();
            case "en_jp":
                return  config.getResult().getEn_jp();
            case "zh_jp":
                return  config.getResult().getZh_jp();
            // Some keys read a getter named in the other order: "es_jp" returns getJp_es and
            // "th_jp" returns getJp_th.
            case "es_jp":
                return  config.getResult().getJp_es();
            case "th_jp":
                return  config.getResult().getJp_th();
            // Since "es_mx" contains its own underscore, these cases match only when es_mx is the
            // source, as with ids 7 and 1 giving "es_mx_zh".
            case "es_mx_zh":
                return  config.getResult().getZh_es_mx();
            case "es_mx_en":
                return  config.getResult().getEn_es_mx();
            case "es_mx_jp":
                return  config.getResult().getJp_es_mx();
            case "es_mx_kr":
                return  config.getResult().getKr_es_mx();
            case "es_mx_th":
                return  config.getResult().getTh_es_mx();
        }

        switch (key2) {
            case "en_zh":
                return  config.getResult().getEn_zh();
            case "en_es":
                return  config.getResult().getEn_es();
            case "en_kr":
                return  config.getResult().getEn_kr();
            case "jp_kr":
                return  config.getResult().getJp_kr();
            case "en_jp":
                return  config.getResult().getEn_jp();
            case "zh_jp":
                return  config.getResult().getZh_jp();
            case "es_jp":
                return  config.getResult().getJp_es();
            case "th_jp":
                return  config.getResult().getJp_th();
            case "zh_es_mx":
                return  config.getResult().getZh_es_mx();
            case "en_es_mx":
                return  config.getResult().getEn_es_mx();
            case "jp_es_mx":
                return  config.getResult().getJp_es_mx();
            case "kr_es_mx":
                return  config.getResult().getKr_es_mx();
            case "th_es_mx":
                return  config.getResult().getTh_es_mx();
        }
        // When es_mx is the target, key1 is e.g. "zh_es_mx" and key2 "es_mx_zh", and neither
        // switch matches that pair, so these checks catch it: ids 1 and 7 end here with
        // getZh_es_mx.
        if(TextUtils.equals("zh_es_mx", key1)||TextUtils.equals("zh_es_mx", key2)){
            return  config.getResult().getZh_es_mx();
        }
        if(TextUtils.equals("jp_es_mx", key1)||TextUtils.equals("jp_es_mx", key2)){
            return  config.getResult().getJp_es_mx();
        }
        if(TextUtils.equals("th_es_mx", key1)||TextUtils.equals("th_es_mx", key2)){
            return  config.getResult().getTh_es_mx();
        }
        if(TextUtils.equals("kr_es_mx", key1)||TextUtils.equals("kr_es_mx", key2)){
            return  config.getResult().getKr_es_mx();
        }
        if(TextUtils.equals("en_es_mx", key1)||TextUtils.equals("en_es_mx", key2)){
            return  config.getResult().getEn_es_mx();
        }
        // Any other pair returns null, including one with an unknown id, whose code is "" and
        // gives keys such as "_en".
        return null;
    }

    /**
     * Accepts both short codes and some locale strings; "es" and anything starting "es-",
     * including "es-mx", give 6 and never 7. "ko" gives 3 although idToLang(3) returns "kr",
     * unknown strings give 0, and lang must not be null.
     */
    public int langToId(String lang) {
        Log.d(tag, "getLanNo:" + lang);
        if(lang.equals("zh"))
            return 1;
        else if(lang.equals("en"))
            return 2;
        else if(lang.equals("ko"))
            return 3;
        else if(lang.equals("jp"))
            return 4;
        else if(lang.equals("th"))
            return 5;
        else if(lang.equals("es")||lang.split("-")[0].equals("es"))
            return 6;
        else if(lang.equals("zh-cn"))
            return 1;
        else if (lang.equals("ja-jp"))
            return 4;
        else
            return 0;
    }

    /**
     * Returns the short codes pickResult keys on, with 7 giving the two-part "es_mx" and unlisted
     * ids giving "".
     */
    public String idToLang(int id) {
        if (id == 1)
            return "zh";
        else if (id == 2)
            return "en";
        else if (id == 3)
            return "kr";
        else if (id == 4)
            return "jp";
        else if(id == 5)
            return "th";
        else if(id == 6)
            return "es";
        else if(id == 7)
            return "es_mx";
        else
            return "";
    }
}
