/*
 * Checks that one recognised utterance is spoken with identical audio by each network TTS engine
 * type and then replayed from a saved file, against a backend started fresh for each test. The
 * recognition path runs first, and the first string of its onFile answer is the translation JSON
 * while the second is the TTS params JSON. The params go into the TTS settings before any engine
 * speaks. The helper speak then sets up the TTSFactory singleton in a fixed order for each engine
 * type. The saved-audio part needs both a database row and a file under the settings' root path.
 */
package com.garsalia.tts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dordeza.lib_base_command.callback.TransferListener;
import com.garsalia.asr.AsrFactory;
import com.garsalia.asr2.AsrEngine;
import com.garsalia.asr2.AsrEngineTest;
import com.garsalia.bean.MTResultBean;
import com.garsalia.bean.main.TTsParamsBean;
import com.garsalia.commond.LanguageInfo;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.translator.AppLaunch;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;

/**
 * The spoken translation through TTSFactory, as MainAct.onFile and MainPresenter.prepareTts join it: the answer's
 * TTS params name the engine ("orion" OVS, "orion_sdk" OVS_SDK, "ms" Bing), and a translation spoken before plays
 * from its saved audio (Local). Every engine hands the listener the device's audio frames.
 * Runs under flock /tmp/port5002.lock (it binds 5002, 443 and 80).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TTSFactoryTest {

    /**
     * Created in setUp and stopped in tearDown, so no backend outlives a test.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        AppLaunch.start();
        // The TLS keystore path is read from a JVM system property, so the run must supply it.
        server = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
    }

    @After
    public void tearDown() {
        // Teardown reverses setUp: the server stops first, then the app launch is reset.
        server.stop();
        AppLaunch.reset();
    }

    /** Speaks the translation with the engine prepareTts picked; returns what the listener got. */
    private static AsrEngineTest.Audio speak(TTSFactory.SupportType type, MTResultBean mt, String audioFile) {
        // A new Audio per call keeps frames from one engine out of the next engine's result.
        AsrEngineTest.Audio audio = new AsrEngineTest.Audio();
        // The listener is set before the type and before startTts and speak, so every callback of
        // this call lands in the returned Audio.
        TTSFactory.getInstance().setTTSListener(audio);
        TTSFactory.getInstance().setType(type);
        // The language is found from the translation's target type; audioFile is null for the
        // network engines and is the cached path for Local.
        TTSFactory.getInstance().startTts(LanguageInfo.getInstance().findSupportByAsr(mt.getTo_type()), audioFile);
        TTSFactory.getInstance().speak(mt.getTrans_nbest());
        return audio;
    }

    @Test
    public void speaksTheTranslationWithTheEngineItsAnswerNames() throws Exception {
        // an utterance recognised from English to Chinese, at the app config's address
        BlockingQueue<String[]> answers = new ArrayBlockingQueue<>(1);
        AsrEngine.getInstance().setSession(AppConfigComponent.getInstance().getConfig().getAppConfig().getConfigKey().getOvsASRUrl());
        AsrEngine.getInstance().setIds(new int[]{2, 1});
        AsrFactory.getInstance().initAsr(AsrFactory.SupportType.OVS);
        // Both callbacks feed a queue that holds one entry, and add throws IllegalStateException
        // once it is full, so only the first callback is kept; a status arriving first makes the
        // JSON parsing fail instead of waiting out the timeout.
        AsrEngine.getInstance().setOnAsrOvsListener(new TransferListener() {
            @Override
            public void onStatus(int state, String msg) {
                answers.add(new String[]{"status " + state});
            }

            @Override
            public void onFile(String sid, String json, String result, String destName) {
                answers.add(new String[]{json, destName});
            }
        });
        // The whole utterance is one all-zero 4000-byte buffer, sent with the flag true.
        AsrFactory.getInstance().sendAudio(AsrFactory.SupportType.OVS, new byte[4000], true, 0);
        // poll returns null after 20 s without an answer, which assertNotNull reports.
        String[] answer = answers.poll(20, TimeUnit.SECONDS);
        assertNotNull(answer);
        MTResultBean mt = new Gson().fromJson(answer[0], MTResultBean.class);
        TTsParamsBean params = new Gson().fromJson(answer[1], TTsParamsBean.class);
        assertEquals("orion", params.getTtsType());
        // Stored before the first speak call, as the answer delivered it.
        AppConfigComponent.getInstance().getTtsSettings().setTtsParams(params);

        AsrEngineTest.Audio ovs = speak(TTSFactory.SupportType.OVS, mt, null);
        ovs.assertSpoken(mt.getTrans_nbest(), 0);
        AsrEngineTest.Audio sdk = speak(TTSFactory.SupportType.OVS_SDK, mt, null);
        sdk.assertSpoken(mt.getTrans_nbest(), 0);
        AsrEngineTest.Audio bing = speak(TTSFactory.SupportType.Bing, mt, null);
        // Unlike the first two engine types, the third is checked with 1 as assertSpoken's second
        // argument, yet all three must yield byte-identical frames.
        bing.assertSpoken(mt.getTrans_nbest(), 1);
        assertArrayEquals(ovs.bytes(), sdk.bytes());
        assertArrayEquals(ovs.bytes(), bing.bytes());

        // saved where MainAct.onChunk saves it, the same translation later plays from the file
        TranslateResultModel spoken = new TranslateResultModel();
        spoken.setUser("u1");
        spoken.setTimestamp(1000L);
        spoken.setDestString(mt.getTrans_nbest());
        // The path is relative: root path, user "u1" and "3/1000.dest" joined give the file
        // written below.
        spoken.setResourcePath("3/1000.dest");
        spoken.save();
        File file = new File(AppConfigComponent.getInstance().getTtsSettings().getRootPath(), "u1/3/1000.dest");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bing.bytes());
        // This row carries only a later timestamp (2000 against 1000) and the same text, and the
        // lookup still finds the earlier saved file.
        TranslateResultModel current = new TranslateResultModel();
        current.setTimestamp(2000L);
        current.setDestString(mt.getTrans_nbest());
        String cached = TTSFactory.getInstance().findCachedAudio(current);
        assertEquals(file.getPath(), cached);
        AsrEngineTest.Audio local = speak(TTSFactory.SupportType.Local, mt, cached);
        local.assertSpoken(mt.getTrans_nbest(), 2);
        // Local must play back exactly the bytes written, which are the third engine's output.
        assertArrayEquals(bing.bytes(), local.bytes());

        // the file gone: no cached audio, and a player given the old path reports the local error
        file.delete();
        // The row still exists, so a null here shows that findCachedAudio also requires the file
        // itself.
        assertNull(TTSFactory.getInstance().findCachedAudio(current));
        // Speaking the stale path must report -4 through error(2) rather than play anything.
        assertEquals(Integer.valueOf(-4), speak(TTSFactory.SupportType.Local, mt, cached).error(2));
    }
}
