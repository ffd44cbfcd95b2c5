/*
 * Runs a network diagnosis against the hosts of four configured service URLs, one host after
 * another, and shows and saves the results. initData reduces each URL to its host and starts a
 * NetDiagnoser on the first one, with this activity as its listener. Each finished report is
 * written to a timestamped file, then onDiagnoFinished moves index forward and starts a new
 * diagnoser on the next host. Progress messages from every host are shown in pingTv, and onDestroy
 * cancels whatever diagnoser is still held.
 */
package com.dordeza.spark.activity.laboratory;

import android.annotation.SuppressLint;
import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.logger.core.AppLogger;
import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.bean.AppConfig;
import com.dordeza.spark.component.AppManager;
import com.dordeza.spark.component.config.AppConfigComponent;
import com.dordeza.spark.helper.title.TitleBarHelper;
import com.dordeza.spark.ping.LDNetDiagnoService.DiagnoListener;
import com.dordeza.spark.ping.LDNetDiagnoService.NetDiagnoser;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PingAct extends BaseAct implements DiagnoListener {


    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    @BindView(R.id.ping_tv)
    TextView pingTv;
    /**
     * Only one diagnoser is held at a time; it is replaced after each report and set to null once
     * the last host is done or the activity is destroyed.
     */
    private NetDiagnoser netDiagnoser;
    /**
     * Grows with every progress message and is never cleared, so the view shows the log of all
     * hosts diagnosed so far.
     */
    private String output = "";
    String datePattern = "yyyy-MM-dd-HH-mm-ss";
    /**
     * Formats the save time into file names, so file names go down to the second.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
    private ArrayList<String> hosts;
    /**
     * Position in hosts of the host being diagnosed; it only moves forward, in onDiagnoFinished.
     */
    private int index = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.acivity_ping);
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper().setTitleBar(this, titleTv, titleImg, mainTitle1, 0, "网络检测");
    }

    /**
     * Returns only the host part of url, dropping scheme, port and path, or null when the string
     * can't be parsed as a URL; the exception is printed and not rethrown.
     */
    private String parseHost(String url) {
        String host = null;
        try {
            URL url2 = new URL(url);
            host = url2.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return host;
    }

    @Override
    protected void initData() {
        AppConfig.ConfigKeyBean configKey = AppConfigComponent.getInstance().getConfigInfo().getAppConfig().getConfigKey();
        hosts = new ArrayList<>();
        String ovsASRUrl = parseHost(configKey.getOvsASRUrl());
        String ovsTTSUrl = parseHost(configKey.getOvsTTSUrl());
        String msTXTCitationUrl = parseHost(configKey.getMsTTSToken());
        String msTTSUrl = parseHost(configKey.getMsTTSUrl());
        AppLogger.log(ovsASRUrl);
        AppLogger.log(ovsTTSUrl);
        AppLogger.log(msTXTCitationUrl);
        AppLogger.log(msTTSUrl);
        hosts.add(ovsASRUrl);
        hosts.add(ovsTTSUrl);
        hosts.add(msTXTCitationUrl);
        hosts.add(msTTSUrl);
        // Only the first host is started here; the other three are chained from onDiagnoFinished,
        // so hosts must be fully filled before this call. Trace and connect steps are switched off
        // for every host.
        netDiagnoser = new NetDiagnoser(getApplicationContext(), hosts.get(0), this);
        netDiagnoser.setTraceEnabled(false);
        netDiagnoser.setConnectEnabled(false);
        netDiagnoser.execute();
    }


    @Override
    public void onDiagnoStart(String toDomain) {

    }

    @Override
    public void onDiagnoFinished(String diagnoReport) {
        AppLogger.log("OnNetDiagnoFinished===>" + diagnoReport);
        saveResult(diagnoReport);
        // With four hosts, the report for the last one brings index to 4, which equals
        // hosts.size(), so no new diagnoser starts and the chain ends.
        index++;
        if (index >= hosts.size()) {
            if (netDiagnoser != null) {
                netDiagnoser.cancel(true);
                netDiagnoser = null;
            }
            return;
        }
        // The finished diagnoser is cancelled and dropped, and a fresh instance is built for
        // hosts.get(index) rather than reusing the old one.
        if (netDiagnoser != null) {
            netDiagnoser.cancel(true);
            netDiagnoser = null;
        }

        // diagnose the next host in the list
        netDiagnoser = new NetDiagnoser(getApplicationContext(), hosts.get(index), this);
        netDiagnoser.setTraceEnabled(false);
        netDiagnoser.setConnectEnabled(false);
        netDiagnoser.execute();
    }

    @Override
    public void onDiagnoProgress(String msg) {
        output += msg;
        pingTv.setText(output);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any diagnosis still held when the screen closes, so no further host is started
        // from it.
        if (netDiagnoser != null) {
            netDiagnoser.cancel(true);
            netDiagnoser = null;
        }
    }

    /**
     * Appends the report plus a CRLF to rootPath/ping/<timestamp>.txt, creating the ping folder
     * first if absent (mkdir makes only that last level). Because the stream opens in append mode,
     * reports saved within the same second share one file; any failure is only logged.
     */
    public void saveResult(String ping) {
        String path = AppManager.getInstance().getRootPath() + "/ping";
        File dir = new File(path);
        if (!dir.exists()) dir.mkdir();
        try {
            FileOutputStream trace = new FileOutputStream(path + "/" + dateFormat.format(new Date(System.currentTimeMillis())) + ".txt", true);
            trace.write(ping.getBytes());
            trace.write("\r\n".getBytes());
            trace.flush();
            trace.close();
        } catch (Exception e) {
            AppLogger.log("保存ping 文件失败");
        }
    }
}
