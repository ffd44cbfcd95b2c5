/*
 * Drives the ResultParser singleton directly and collects what it passes on through a
 * ServiceCallBack registered in setUp. setUp also stores an intent for sid s1 in the
 * TenantController; its AsrLang pair is what the parser's language numbers are drawn from. Each
 * test either feeds one record to onComplete, or runs a CmTenant against a loopback socket, and
 * then checks the result codes, records or failed sids gathered in the fields, which start empty
 * for each test.
 */
package com.cm.speech.localservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cm.speech.localservice.cmcm.CmTenant;
import com.cm.speech.localservice.results.ResultBean;
import com.cm.speech.localservice.results.ResultParser;
import com.cm.speech.localservice.wss.DataInfo;
import com.cm.speech.localservice.wss.ServiceCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records in the socket tenant's "Sid" format become ResultBean JSON for the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultParserTest {
    private final List<String> records = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();
    /**
     * A copy-on-write list because in the dropped-connection test onFailed is called away from the
     * test thread while the test thread polls this list.
     */
    private final List<String> failures = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        ResultParser.getParser().setServiceCallBack(new ServiceCallBack() {
            @Override
            public void onComplete(int result, String record) {
                codes.add(result);
                records.add(record);
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onFailed(String sid) {
                failures.add(sid);
            }
        });
        // The pair maps a to en-us and b to zh-cn; the first test expects zh-cn to be numbered 1
        // and en-us 2.
        Intent intent = new Intent().putExtra("sid", "s1").putExtra("AsrLang", "{\"a\":\"en-us\",\"b\":\"zh-cn\"}");
        TenantController.getController().putIntent(intent);
    }

    @Test
    public void recognisedRecordMapsLanguagesAndTranslation() {
        ResultParser.getParser().onComplete(0, "{\"Sid\":\"s1\",\"AsrText\":\"你好\",\"MtText\":\"hello\",\"SrcLang\":\"zh\"}");

        ResultBean bean = JSON.parseObject(records.get(0), ResultBean.class);
        // SrcLang zh is resolved against the pair to zh-cn, language 1.
        assertEquals(1, bean.getAsr_param().getLang());
        assertEquals("s1", bean.getAsr_param().getSid());
        assertEquals("你好", bean.getAsr_content().getNbest().get(0));
        JSONObject mt = JSON.parseObject(bean.getMt_result());
        assertEquals("hello", mt.getString("trans_nbest"));
        // source zh-cn (1) to the other side of the pair, en-us (2)
        assertEquals(1, mt.getIntValue("from_type"));
        assertEquals(2, mt.getIntValue("to_type"));
    }

    @Test
    public void errorWithoutRetryLeftIsReportedWithItsCode() {
        // Taking the retry count for s1 first uses it up, so the test expects error 3001 to reach
        // the caller with its code rather than be retried.
        TenantController.getController().getRetryTimes("s1");
        ResultParser.getParser().onComplete(3001, "{\"Sid\":\"s1\",\"AsrText\":\"x\"}");

        assertEquals(3001, (int) codes.get(0));
        ResultBean bean = JSON.parseObject(records.get(0), ResultBean.class);
        assertEquals(3001, bean.getAsr_param().getErr_no());
        assertEquals("error", bean.getAsr_param().getError());
    }

    @Test
    public void lastStatusThreeRecordWithoutPackageTypeStillReachesTheCaller() {
        // Already in the caller's asr_param shape, with status 3 and end_flag 1 but no package
        // type; the test expects it passed on byte for byte with code 0.
        String record = "{\"asr_param\":{\"sid\":\"s1\",\"err_no\":0,\"status\":3,\"end_flag\":1}}";
        ResultParser.getParser().onComplete(0, record);

        assertEquals(List.of(0), codes);
        assertEquals(List.of(record), records);
    }

    /** A speech server that drops the connection before it answers ends the sentence as failed for its sid. */
    @Test
    public void droppedConnectionReportsTheSentenceFailed() throws Exception {
        // Makes the parser the tenants' shared callback, so CmTenant's failure for s1 comes back
        // through onFailed above.
        BaseTenant.setCallBack(ResultParser.getParser());
        // Port 0 takes any free port; the socket listens on loopback only, with a backlog of 1.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Points the stored intent for s1 at this socket; the tenant takes its host and port
            // from there.
            TenantController.getController().getIntent("s1").putExtra("host", "127.0.0.1").putExtra("port", server.getLocalPort());
            new CmTenant().sendData(new DataInfo("s1", 0, new byte[320]));
            try (Socket accepted = server.accept()) {
                // the tenant's first write waits on the TLS handshake this connection never answers
                Thread.sleep(500);
            }
            // The failure is reported from another thread, so the test polls every 20 ms for up to
            // 5 seconds.
            long deadline = System.currentTimeMillis() + 5000;
            while (failures.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
        }
        assertEquals(List.of("s1"), failures);
    }

    @Test
    public void pathOfASingleCmTenantLeadsToTheCmTenant() {
        // A path_info naming only cm, stored for a second sid so the s1 intent from setUp is
        // untouched.
        TenantController.getController().putIntent(new Intent().putExtra("sid", "s2").putExtra("path_info", "{\"path\":\"cm\"}"));

        assertTrue(TenantController.getController().getNextTenant("s2") instanceof CmTenant);
    }
}
