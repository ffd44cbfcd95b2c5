/*
 * Data and network layer behind the main translation screen. It turns language names into numeric
 * codes from whichever app config is active, and it pages translation history by topping up a
 * local cache with server rows. It also wraps many single HTTP calls whose results go straight to
 * the callback the caller passes in. Most methods read shared singletons for headers, user, device
 * and config rather than fields of this class; the only field is a date format used for logging.
 * History paging needs the caller to pass back its current list, because the first item's
 * timestamp becomes the cursor.
 */
package com.garsalia.translator.network;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.retrofit.XRetrofit;
import com.welnonix.lib_base.retrofit.api.ResultCallback;
import com.welnonix.lib_base.retrofit.api.SimpleCallback;
import com.welnonix.lib_base.locale.LocaleUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garsalia.base.AppEnvironment;
import com.garsalia.base.MyBaseAct;
import com.garsalia.bean.AppConfigBean;
import com.garsalia.bean.BaseHttpResponse;
import com.garsalia.bean.PermissUrlBean;
import com.garsalia.bean.ShareResult;
import com.garsalia.bean.TranslateBean;
import com.garsalia.bean.UploadResultTranslateBean;
import com.garsalia.bean.UploadTranslateBean;
import com.garsalia.bean.log.ASRMsgBean;
import com.garsalia.bean.main.ASRBean;
import com.garsalia.bean.main.CheckSnBean;
import com.garsalia.bean.main.NewAppConfig;
import com.garsalia.bean.main.NewConfigFrom;
import com.garsalia.bean.main.OverDueBean;
import com.garsalia.bean.main.TipsAllBean;
import com.garsalia.bean.main.UploadErrorBean;
import com.garsalia.ble.receive.BleReceiveManager;
import com.garsalia.commond.AreaCacheManager;
import com.garsalia.commond.HttpLog;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.enums.EAIError;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.activity.MainAct;
import com.garsalia.translator.contract.TranslateContract;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no view and no request state, so calling a method twice sends two independent requests.
 * Request results arrive only through the callback argument; return values come only from the
 * helpers that compute codes, indexes, joined ids, names or trimmed lists.
 */
public class MainModel implements TranslateContract.TranslatePresenter {


    /**
     * Formats milliseconds as local date and time to the second. Here it only feeds log lines, but
     * getDateFormat hands out this same instance, so a pattern change affects every caller that
     * borrows it.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    /**
     * 获取语种对应的编号，找不到时返回 1
     */
    public int getLanguageCode(String startLang){


        // The two config sources exclude each other. While the new config is not flagged disabled,
        // codes come only from its language list; once it is disabled, only the old support list's
        // ovsASR values are used.
        if (!AppConfigComponent.getInstance().getConfig().getNewAppConfig().isDisabled()){


            int lestLan = 1;

            Logger.info("[mainModel] 语种获取来自北京配置 ");
            List<NewAppConfig.LanguageBean> oldLanguageRes = AppConfigComponent.getInstance().getConfig().getNewAppConfig().getLanguage();
            Locale locale = LocaleUtils.getLocale(MyApplication.appContext);
            //简体里面和台湾做下处理
            if (locale.getLanguage().equals("zh")){
                if (locale.getCountry().toLowerCase().equals("tw") ) {
                    if (startLang.equals("zh")){
                        startLang = "zh-tw";
                    }
                }
            }

            // The test on each pass does not depend on the entry, so for a given call the whole
            // loop does one of two searches. When startLang equals the user's configured source
            // language it searches source languages; otherwise it searches every entry's targets.
            // A target hit returns at once, so the first matching target in list order wins even
            // if a later entry lists the same language with another code.
            for (NewAppConfig.LanguageBean languageBean : oldLanguageRes) {

                if (startLang.equals(UserConfigComponent.getInstance().getUserConfig().getFromLanguage())) {
                    if (startLang.equals(languageBean.getLanguage())) {
                        // Codes are stored as strings. A value that is not a decimal integer makes
                        // Integer.parseInt throw NumberFormatException out of this method, since
                        // nothing here catches it.
                        lestLan = Integer.parseInt(languageBean.getCode());
                        break;
                    }
                } else {
                    for(NewAppConfig.LanguageBean.TargetsBean targetBean : languageBean.getTargets()){
                        if (startLang.equals(targetBean.getLanguage())) {
                            return Integer.parseInt(targetBean.getCode());
                        }
                    }
                }
            }

            // Reached after a source search, hit or miss, or after a target search that found
            // nothing; a miss in either search returns 1.
            return lestLan;

        }else {
            // On the old config path, the first support entry whose name equals startLang wins,
            // and its ovsASR string is the code. getLanguageNameByCode performs the reverse lookup
            // over the same list.
            List<AppConfigBean.SupportBean> removeRepeatSupport = AppConfigComponent.getInstance().getConfig().getAppConfig().getSupport();

            for (AppConfigBean.SupportBean supportBean : removeRepeatSupport) {
                if (startLang.equals(supportBean.getName())) {
                    return Integer.parseInt(supportBean.getOvsASR());
                }
            }
            return 1;
        }

    }

    /**
     * 月份下标
     */
    public Integer getMonthIndex(long time){
        // Counts whole months since January 1970 in the default time zone. Calendar.MONTH is
        // zero-based, so a time in the second month of 1971 gives 12 * (1971 - 1970) + 1 = 13.
        // Consecutive months differ by exactly one, even across year boundaries, and times before
        // 1970 give negative indexes.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int currentYear = calendar.get(Calendar.YEAR);
        return 12*(currentYear - 1970) + calendar.get(Calendar.MONTH);
    }

    /**
     * Loads the next page of at most ten history rows older than the first element of results.
     * Local rows come from AreaCacheManager first, and a full cached page is delivered without any
     * request. Guests (login type 1) never reach the server; for everyone else, the remaining
     * slots are filled by a server request. The cache and guest paths call back synchronously on
     * the calling thread, while the other paths call back from the request callback.
     */
    public void loadTranslateResults(final Gson gson,final List<TranslateResultModel> results, final TranslateContract.TranslatePresenter.TranslateListCallback callback) {
        Long createTime;
        if (results.size() == 0){
            createTime = System.currentTimeMillis();
        }else {
            // An empty list means the first page, so paging starts from now. Any Throwable while
            // reading the first item's timestamp also falls back to now rather than failing the
            // load.
            try {
                createTime = results.get(0).getTimestamp();
            } catch (Throwable throwable) {
                createTime = System.currentTimeMillis();
            }
        }

        // This log runs before the null check below, so it can print null for a first row that has
        // no timestamp.
        Logger.info("[mainModel]  time is %s ",createTime);

        //没有时间戳时使用当前时间
        if (createTime == null) {
            createTime = System.currentTimeMillis();
        }
        ArrayList<TranslateResultModel> newResults = new ArrayList<>();

        //这里先读取数据库数据

        List<TranslateResultModel> cacheResults = AreaCacheManager.getInstance().findRecordsBefore(createTime, 10);


        Logger.info("[mainModel] 缓存数据 %s 条, time is %s , 时间 %s", cacheResults.size(), createTime, dateFormat.format(createTime));



        //数据库存在，并且是10条满的，则取数据库，如果不足10条，则继续走接口请求数据
        if (cacheResults.size() == 10) {
            newResults.addAll(cacheResults);
            callback.onListLoaded(newResults);
            return;
        }

        // For guests the page ends here with onListStart. Any one to nine cached rows already
        // found are not passed to the callback.
        if (AppConfigComponent.getInstance().getTtsSettings().getLoginType() == 1){
            //游客模式
            Logger.info("[mainModel] 加载数据 游客模式 不加载网络数据");
            callback.onListStart();
            return;
        }


        //数据库存在，但是不满10条，去服务器请求（根据时间点分页）
        // The cached rows come first, newest first as queryBefore returned them, and the server's
        // page, also newest first, follows them.
        newResults.addAll(cacheResults);
        // The server is asked only for the slots the cache left empty. For example, three cached
        // rows give pageSize 7 and a cursor equal to the third row's timestamp; no cached rows
        // give pageSize 10 and keep the cursor computed above.
        int pageSize = 10 - cacheResults.size();
        if (cacheResults.size() != 0) {
            // The server page starts before the oldest cached row, so it repeats none of them.
            // Without cached rows it starts before the caller's first item, or now.
            createTime = cacheResults.get(cacheResults.size() - 1).getTimestamp();
        }

        Logger.info("[mainModel] 从 时间搓 %s  ， 时间点 %s 开始，数据库 %s 条 ， 需要在获取 %s 条", createTime, dateFormat.format(createTime), cacheResults.size(), pageSize);

        // This copy exists because the anonymous callback can only capture effectively final
        // variables.
        Long finalTime2 = createTime;
        // Sends createtime as the cursor in milliseconds and pagesize as the count still needed.
        // The request goes through the shared XRetrofit instance with the app's standard headers.
        XRetrofit.getInstance()
                .setHeaders(AppEnvironment.getHeaders())
                .setBaseUrl("https://api.backend.example:5002")
                .get(TranslateBean.class, "v1/api/translate/result", new ResultCallback<TranslateBean>() {

                    @Override
                    public void fillParams(Map<String, String> params) {
                        params.put("createtime", String.valueOf(finalTime2));
                        params.put("pagesize", String.valueOf(pageSize));

                    }

                    @Override
                    public void onSuccess(TranslateBean translateBean) {

                        // Only status 200 counts as success. Any other status becomes an exception
                        // carrying the status number and goes to onListError, the same callback
                        // used for request errors.
                        if (translateBean.getStatus() == 200) {
                            // With no server rows but some cached rows, the cached rows alone are
                            // delivered. Only when both are empty does the caller get onListStart,
                            // the same callback the guest path uses.
                            if (translateBean.getResult().getCount() != 0 || cacheResults.size() != 0) {
                            List<TranslateBean.ResultBean.DataBean> dataBeans = translateBean.getResult().getData();
                            for (TranslateBean.ResultBean.DataBean dataBean : dataBeans) {
                                UploadTranslateBean uploadTranslateBean = null;
                                TranslateResultModel item = new TranslateResultModel();
                                try {
                                    // Each server row carries the full record as a JSON string in
                                    // info, which is decoded and copied field by field. The
                                    // exceptions are bucket, dest and src, taken from the row
                                    // itself; feedback, reset to 0; and recordTime, stored back as
                                    // a JSON string.
                                    uploadTranslateBean = gson.fromJson(dataBean.getInfo(), UploadTranslateBean.class);

                                    item.setUid(uploadTranslateBean.getUid());
                                    item.setTimestamp(uploadTranslateBean.getTimestamp());
                                    item.setUser(uploadTranslateBean.getUser());
                                    item.setToLanguage(uploadTranslateBean.getToLanguage());
                                    item.setDestString(uploadTranslateBean.getDestString());
                                    item.setResourcePath(uploadTranslateBean.getResourcePath());
                                    item.setRemotePath(uploadTranslateBean.getRemotePath());
                                    item.setDestSampleRate(uploadTranslateBean.getDestSampleRate());
                                    item.setFromLanguage(uploadTranslateBean.getFromLanguage());
                                    item.setSrcString(uploadTranslateBean.getSrcString());
                                    item.setSrcPath(uploadTranslateBean.getSrcPath());
                                    item.setSrcRemotePath(uploadTranslateBean.getSrcRemotePath());
                                    item.setSrcSampleRate(uploadTranslateBean.getSrcSampleRate());
                                    item.setVersion(uploadTranslateBean.getVersion());
                                    item.setBucket(dataBean.getBucket());
                                    item.setDest(dataBean.getDest());
                                    item.setSrc(dataBean.getSrc());
                                    item.setEngine(uploadTranslateBean.getEngine());
                                    item.setMessageType(uploadTranslateBean.getMessageType());
                                    item.setUploadStatus(uploadTranslateBean.getUploadStatus());
                                    item.setError(uploadTranslateBean.getError());
                                    item.setFeedback(0);
                                    item.setSid(uploadTranslateBean.getSid());
                                    item.setSystem(uploadTranslateBean.getSystem());
                                    item.setRecordTime(gson.toJson(uploadTranslateBean.getRecordTime()));
                                    newResults.add(item);
                                } catch (Exception e) {
                                    Logger.error("[mainModel] 服务器数据解析异常 " + dataBean.getInfo());
                                    item.setTimestamp(((JsonObject) new JsonParser().parse(dataBean.getInfo())).get("timestamp").getAsLong());
                                    newResults.add(item);
                                }
                            }
                            // The delivered list holds the cached rows first, then the server rows
                            // in the order the response listed them.
                            callback.onListLoaded(newResults);
                        } else {
                            callback.onListStart();
                         }
                        } else {
                            callback.onListError(new Exception("translate result status " + translateBean.getStatus()));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onListError(throwable);
                    }
                });
    }

    /**
     * Looks up the device's region by serial number. The parsed bean goes to onSnChecked
     * unchanged, and errors the request layer reports go to onSnError.
     */
    public void checkSnRegion(final String sn, final TranslateContract.TranslatePresenter.CheckSnCallback callback) {
        XRetrofit.getInstance()
                .setHeaders(AppEnvironment.getHeaders())
                .setBaseUrl("https://api.backend.example:5002")
                .get(CheckSnBean.class, "v1/api/device/region/ex", new ResultCallback<CheckSnBean>() {

                    @Override
                    public void fillParams(Map<String, String> params) {
                        params.put("sn", sn);
                    }

                    @Override
                    public void onSuccess(CheckSnBean bindBean) {
                        callback.onSnChecked(bindBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onSnError(throwable);
                    }
                });
    }

    /**
     * Joins the map's keys with commas and ignores the Boolean values, and the index check leaves
     * no trailing comma. ConcurrentHashMap iteration order is not insertion order, so keys 5 and 9
     * give "5,9" or "9,5"; an empty map gives an empty string.
     */
    public String joinIdList(ConcurrentHashMap<Long, Boolean> map) {
        StringBuffer idsBuffer = new StringBuffer();
        int index = 0;
        for (Map.Entry<Long, Boolean> entry : map.entrySet()) {
            if (index == map.size() - 1) {
                idsBuffer.append(entry.getKey());
            } else {
                idsBuffer.append(entry.getKey());
                idsBuffer.append(",");
            }
            index++;
        }
        return idsBuffer.toString();
    }

    /**
     * Sends createTime unchanged as the createtime parameter. Any parsed response goes to
     * onBindSuccess whatever its status field, and errors the request layer reports go to
     * onBindError.
     */
    public void deleteTranslateResult(final String createTime, final TranslateContract.TranslatePresenter.BindCallback callback) {
        XRetrofit.getInstance()
                .setHeaders(AppEnvironment.getHeaders())
                .setBaseUrl("https://api.backend.example:5002")
                .post(BaseHttpResponse.class, "v1/api/translate/result/delete", new ResultCallback<BaseHttpResponse>() {

                    @Override
                    public void fillParams(Map<String, String> params) {
                        params.put("createtime", createTime);
                    }

                    @Override
                    public void onSuccess(BaseHttpResponse baseHttpResponse) {
                        callback.onBindSuccess(baseHttpResponse);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onBindError(throwable);
                    }
                });


    }

    /**
     * Removes, in place, the first item whose timestamp equals the given one. Long.equals compares
     * values where == would compare boxes. Later duplicates stay, a missing match leaves the list
     * unchanged, and the returned list is the same object that was passed in.
     */
    public List<TranslateResultModel> removeByTimestamp(List<TranslateResultModel> resultList, Long timestamp) {
        for (int i = 0; i < resultList.size(); i++) {
            TranslateResultModel item = resultList.get(i);
            if (item.getTimestamp().equals(timestamp)) {
                resultList.remove(i);
                break;
            }
        }

        return resultList;
    }

    /**
     * The map's keys are joined by joinIdList and posted under createtime, the same parameter name
     * the delete request uses.
     */
    public void shareResults(ConcurrentHashMap<Long, Boolean> deleteIds, final SimpleCallback<ShareResult> callback) {
        final String createTime = joinIdList(deleteIds);
        XRetrofit.getInstance()
                .setHeaders(AppEnvironment.getHeaders())
                .setBaseUrl("https://api.backend.example:5002")
                .post(ShareResult.class, "v1/api/share", new ResultCallback<ShareResult>() {

                    @Override
                    public void fillParams(Map<String, String> params) {
                        params.put("createtime", createTime);
                    }

                    @Override
                    public void onSuccess(ShareResult shareResult) {
                        callback.onSuccess(shareResult);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(throwable);
                    }
                });
    }

    @Override
    public void getLanguageTips(final SimpleCallback<TipsAllBean> callback) {
        // fillParams adds nothing, so only the standard headers go with this GET.
        XRetrofit.getInstance()
                .setHeaders(AppEnvironment.getHeaders())
                .setBaseUrl("https://api.backend.example:5002")
                .get(TipsAllBean.class, "v1/api/promote/tips/all", new ResultCallback<TipsAllBean>() {
                    @Override
                    public void onSuccess(TipsAllBean result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(throwable);
                    }

                    @Override
                    public void fillParams(Map<String, String> params) {

                    }
                });


    }

    /**
     * 关闭该语种的语言包提示
     */
    public void closeLanguageTips(final TranslateResultModel translateResultModel, final SimpleCallback<BaseHttpResponse> callback){
        XRetrofit.getInstance()
                .setHeaders(AppEnvironment.getHeaders())
                .setBaseUrl("https://api.backend.example:5002")
                .post(BaseHttpResponse.class, "v1/api/promote/lang/package/tips/close", new ResultCallback<BaseHttpResponse>() {
                    @Override
                    public void fillParams(Map<String, String> params) {
                        // The tip is closed for the record's target language, not its source
                        // language.
                        params.put("lang", translateResultModel.getToLanguage());
                    }

                    @Override
                    public void onSuccess(BaseHttpResponse baseHttpResponse) {
                        callback.onSuccess(baseHttpResponse);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(throwable);

                    }
                });
    }

    /**
     * Sets the device name on the shared user config singleton before serializing it, so the
     * posted JSON is the whole component including that name. The change stays in that singleton
     * whatever the request outcome.
     */
    public void updateUserInfo(final MainAct context, String oldName, final SimpleCallback<BaseHttpResponse> callback){


        final UserConfigComponent component = UserConfigComponent.getInstance();

        component.setDeviceName(oldName);
        final String json = context.getGson().toJson(component);
        XRetrofit.getInstance()
                .setHeaders(AppEnvironment.getHeaders())
                .setBaseUrl("https://api.backend.example:5002")
                .post(BaseHttpResponse.class, "v1/api/user/info", new ResultCallback<BaseHttpResponse>() {
                    @Override
                    public void fillParams(Map<String, String> params) {
                        params.put("userconfig", json);
                    }

                    @Override
                    public void onSuccess(BaseHttpResponse baseHttpResponse) {
                        callback.onSuccess(baseHttpResponse);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(throwable);

                    }
                });
    }

    @Override
    public void uploadBindInfo(final SimpleCallback<BaseHttpResponse> callback) {
        XRetrofit.getInstance()
                .setHeaders(AppEnvironment.getHeaders())
                .setBaseUrl("https://api.backend.example:5002")
                .post(BaseHttpResponse.class, "v1/api/device/use/bind", new ResultCallback<BaseHttpResponse>() {
                    @Override
                    public void fillParams(Map<String, String> params) {
                        // appversion is a fixed string here and in getNewConfig and
                        // uploadErrorRecord, so all three must change together.
                        params.put("appversion", "1.2.7");
                        // deviceversion is a JSON text built by String.format, with the device
                        // model under resource and the device code under firmware.
                        params.put("deviceversion", String.format("{\"resource\":\"%s\",\"firmware\":\"%s\"}", DeviceComponent.getInstance().getDeviceModel(), DeviceComponent.getInstance().getDeviceCode()));
                        params.put("sn", DeviceComponent.getInstance().getDeviceSn());
                        // time is taken in epoch milliseconds at the moment the parameters are
                        // filled.
                        params.put("time", String.valueOf(System.currentTimeMillis()));
                        params.put("system", "Android");

                    }

                    @Override
                    public void onSuccess(BaseHttpResponse baseHttpResponse) {
                        callback.onSuccess(baseHttpResponse);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(throwable);

                    }
                });
    }

    /**
     * Posts the serial number, and the number of seconds under the time parameter. The server's
     * ASRBean reply is passed on unchanged.
     */
    public void addAsrUsageTime(final String sn, final int secondsAdded, final SimpleCallback<ASRBean> callback) {
        XRetrofit.getInstance()
                .setHeaders(AppEnvironment.getHeaders())
                .setBaseUrl("https://api.backend.example:5002")
                .post(ASRBean.class, "v1/api/device/use/time/add", new ResultCallback<ASRBean>() {
                    @Override
                    public void fillParams(Map<String, String> params) {
                        params.put("sn", sn);
                        params.put("time", String.valueOf(secondsAdded));
                    }

                    @Override
                    public void onSuccess(ASRBean asrBean) {
                        callback.onSuccess(asrBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(throwable);

                    }
                });
    }

    /**
     * 获取用户在该版本app下的套餐信息
     */
    @Override
    public void checkUserLanguageInfo(final SimpleCallback<OverDueBean> callback){
        // fillParams adds nothing, so only the standard headers go with this GET.
        XRetrofit.getInstance()
                .setHeaders(AppEnvironment.getHeaders())
                .setBaseUrl("https://api.backend.example:5002")
                .get(OverDueBean.class, "v1/api/purchase/lang/overdue", new ResultCallback<OverDueBean>() {
                    @Override
                    public void onSuccess(OverDueBean result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(throwable);

                    }

                    @Override
                    public void fillParams(Map<String, String> params) {

                    }
                });
    }
    public void getAutostartPermission(final MyBaseAct context, final SimpleCallback<PermissUrlBean> callback) {
        XRetrofit.getInstance()
                .setHeaders(AppEnvironment.getHeaders())
                .setBaseUrl("https://api.backend.example:5002")
                .get(PermissUrlBean.class, "v1/api/app/mobile/autostart", new ResultCallback<PermissUrlBean>() {
                    @Override
                    public void fillParams(Map<String, String> params) {
                        // mobiletype is the device brand from Build.BRAND, and lang is the
                        // activity's language tag lowercased, so "zh-CN" becomes "zh-cn".
                        params.put("mobiletype", Build.BRAND);
                        params.put("lang", context.getLanguageTag().toLowerCase());
                    }

                    @Override
                    public void onSuccess(PermissUrlBean permissUrlBean) {
                        callback.onSuccess(permissUrlBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(throwable);

                    }
                });
    }

    /**
     * 获取北京配置数据
     */
    public void getNewConfig(String sn, final SimpleCallback<NewAppConfig> callback) {


        // Unlike the other requests, this one posts a JSON body of serial number, user id and app
        // version to a separate config host through ApiService.fetchConfig, and it does not call
        // setHeaders.
        NewConfigFrom newConfigFrom = new NewConfigFrom();
        newConfigFrom.setSn(sn);
        // The user id is read through the stored login result chain, so a login result must
        // already be present when this is called.
        newConfigFrom.setUid(UserConfigComponent.getInstance().getLoginResult().getResult().getUserId());
        newConfigFrom.setVersion("1.2.7");

        String json = new Gson().toJson(newConfigFrom);
        Logger.info("[北京配置]getNewConfig json %s", json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);

        XRetrofit.getInstance()
                .request("https://config.partner.example/", ApiService.class )
                .fetchConfig(body)
                .enqueue(new Callback<NewAppConfig>() {
                    @Override
                    public void onResponse(Call<NewAppConfig> call, Response<NewAppConfig> response) {
                        // Retrofit calls onResponse for any HTTP reply, and body() is null for a
                        // non-2xx status, so onSuccess can receive null. Only failures to complete
                        // the call reach onError.
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onFailure(Call<NewAppConfig> call, Throwable t) {
                        callback.onError(t);
                    }
                });
    }

    /**
     * Uploads a record that carries an error code: it builds the error JSON, optionally attaches
     * the source audio, and posts both with the record timestamp. Everything up to enqueue runs in
     * one try, so a throw while building, such as a missing login result, reaches callback.onError
     * synchronously.
     */
    public void uploadErrorRecord(TranslateResultModel record, MainAct activity, final SimpleCallback<BaseHttpResponse> callback) {
        try {
            UploadErrorBean bean = new UploadErrorBean();
            bean.setAppVersion("1.2.7");
            bean.setCreateTime(record.getTimestamp());
            bean.setSrcPath(record.getSrcPath());
            bean.setSystem("android");
            bean.setVersion(2);
            bean.setUid(record.getUid());
            UserConfigComponent userConfigComponent = UserConfigComponent.getInstance();
            bean.setUser(userConfigComponent.getLoginResult().getResult().getUserId());

            // The stored error code is mapped twice: EAIError supplies the message text nested in
            // errorInfo, and HttpLog supplies the code sent as errorCode.
            EAIError eaiError = EAIError.convert(record.getError());
            HttpLog.HttpErrorEnum httpError = HttpLog.fromCode(record.getError());

            ASRMsgBean msgBean = new ASRMsgBean();
            msgBean.setErrorCode(record.getError());
            msgBean.setMsg(eaiError.info);
            msgBean.setSid(record.getSid());

            // errorInfo holds the message bean as a JSON string, so the outer info JSON carries it
            // as an escaped string rather than a nested object.
            bean.setErrorInfo(activity.getGson().toJson(msgBean));
            bean.setErrorCode(httpError.getCode() + "");

            String info = activity.getGson().toJson(bean);

            RequestBody infoBody = RequestBody.create(MediaType.parse("text/plain"), info);
            MultipartBody.Part partBody = null;
            //拼接src音频文件
            String path = UserConfigComponent.getInstance().getDeviceSn();

            if (!TextUtils.isEmpty(record.getSrcPath())) {
                File file = new File(path + "/" + record.getSrcPath());
                if (file.exists()) {
                    partBody = buildFilePart("src", record.getSrcPath());
                }
            }
            Logger.info("[MainModel] 上传错误数据  info %s", info);

            XRetrofit.getInstance()
                    .setHeaders(AppEnvironment.getHeaders())
                    .request("https://api.backend.example:5002", ApiService.class)
                    .uploadSpeech(infoBody, partBody, record.getTimestamp())
                    .enqueue(new Callback<BaseHttpResponse>() {
                        @Override
                        public void onResponse(Call<BaseHttpResponse> call, Response<BaseHttpResponse> response) {
                            callback.onSuccess(response.body());
                        }

                        @Override
                        public void onFailure(Call<BaseHttpResponse> call, Throwable t) {
                            callback.onError(t);
                        }
                    });
        } catch (Throwable e) {
            callback.onError(e);

        }
    }

    /**
     * Reverse of the old-config branch of getLanguageCode. It scans only the old support list,
     * even when the new config is active, and returns the first name whose ovsASR parses to the
     * code, or null when none does.
     */
    public String getLanguageNameByCode(Integer languageCode) {

        List<AppConfigBean.SupportBean> removeRepeatSupport = AppConfigComponent.getInstance().getConfig().getAppConfig().getSupport();

        for (AppConfigBean.SupportBean supportBean : removeRepeatSupport) {
            // languageCode is unboxed for this comparison because the right side is an int.
            if (languageCode == Integer.parseInt(supportBean.getOvsASR())) {
                return supportBean.getName();
            }
        }
        return null;
    }


    /**
     * Copies the record field by field into the upload bean, the reverse of the mapping in
     * loadTranslateResults. Feedback comes from the argument, and recordTime is read from
     * BleReceiveManager at upload time rather than from the record.
     */
    public void uploadTranslateResult(MainAct activity, int feedback, TranslateResultModel record, final TranslateContract.TranslatePresenter.TranslateUploadCallback callback) {

        UploadTranslateBean bean = new UploadTranslateBean();
        bean.setUid(record.getUid());
        bean.setTimestamp(record.getTimestamp());
        bean.setUser(record.getUser());
        bean.setToLanguage(record.getToLanguage());
        bean.setDestString(record.getDestString());
        bean.setResourcePath(record.getResourcePath());
        bean.setRemotePath(record.getRemotePath());
        bean.setDestSampleRate(record.getDestSampleRate());
        bean.setFromLanguage(record.getFromLanguage());
        bean.setSrcString(record.getSrcString());
        bean.setSrcPath(record.getSrcPath());
        bean.setSrcRemotePath(record.getSrcRemotePath());
        bean.setSrcSampleRate(record.getSrcSampleRate());
        bean.setVersion(record.getVersion());
        bean.setBucket(record.getBucket());
        bean.setDest(record.getDest());
        bean.setSrc(record.getSrc());
        bean.setEngine(record.getEngine());
        bean.setMessageType(record.getMessageType());
        bean.setUploadStatus(record.getUploadStatus());
        bean.setError(record.getError());
        bean.setFeedback(feedback);
        bean.setSid(record.getSid());
        bean.setSystem(record.getSystem());
        bean.setRecordTime(BleReceiveManager.getInstance().getTimeRecord());


        String info = activity.getGson().toJson(bean);


        RequestBody infoBody = RequestBody.create(MediaType.parse("text/plain"), info);
        MultipartBody.Part partBody = null;
        MultipartBody.Part dstBody = null;
        //拼接src音频文件
        String path = UserConfigComponent.getInstance().getDeviceSn();

        // Source and destination audio are checked separately, so either part may be null, and
        // each is attached under its own field name, src or dest.
        if (!TextUtils.isEmpty(record.getSrcPath())) {
            File file = new File(path + "/" + record.getSrcPath());
            if (file.exists()) {
                partBody = buildFilePart("src", record.getSrcPath());
            }
        }
        if (!TextUtils.isEmpty(record.getResourcePath())) {
            File file = new File(path + "/" + record.getResourcePath());
            if (file.exists()) {
                dstBody = buildFilePart("dest", record.getResourcePath());
            }
        }

        XRetrofit.getInstance()
                .setHeaders(AppEnvironment.getHeaders())
                .request("https://api.backend.example:5002", ApiService.class)
                .uploadTranslateResult(infoBody, partBody, dstBody, record.getTimestamp())
                .enqueue(new Callback<UploadResultTranslateBean>() {
                    @Override
                    public void onResponse(Call<UploadResultTranslateBean> call, Response<UploadResultTranslateBean> response) {
                        callback.onUploadSuccess(response.body());
                    }

                    @Override
                    public void onFailure(Call<UploadResultTranslateBean> call, Throwable t) {
                        callback.onUploadError(t);
                    }
                });
    }

    /**
     * Creates the serial-number directory if it is absent, then wraps the file at that directory
     * plus path as a form part whose filename is the serial, a slash, and the path. The File
     * constructor resolves the child's leading slash relative to the parent, so this is the same
     * file the callers checked. OkHttp reads the file when the body is written, not here.
     */
    private MultipartBody.Part buildFilePart(String filePartFiled, String path) {

        String rootPath1 = UserConfigComponent.getInstance().getDeviceSn();
        File file = new File(rootPath1);
        if (!file.exists()) {
            file.mkdirs();
        }

        File audioFile = new File(UserConfigComponent.getInstance().getDeviceSn(), "/" + path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("text/html"), audioFile);
        MultipartBody.Part partFile = MultipartBody.Part.createFormData(filePartFiled, UserConfigComponent.getInstance().getDeviceSn() + "/" + path, requestFile);
        return partFile;
    }
}
