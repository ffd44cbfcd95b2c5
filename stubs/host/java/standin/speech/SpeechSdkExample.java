/*
 * Example (README): the speech SDK's public entry, OrionSDK, run against the speech stand-in. Not a test (surefire
 * runs it only when named): it starts the back-end stand-in, whose port 80 is the proxy that carries the SDK's default
 * address to StreamingAsr, sends one sentence of audio and prints the recognised text and its translation.
 */
package standin.speech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.cm.speech.asr.SpeechRecognitionService;
import com.cm.speech.sdk.NaturalLanguageUnderstanding;
import com.cm.speech.sdk.OrionSDK;
import com.cm.speech.sdk.listener.SpeechResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SpeechSdkExample {

    @Test
    public void recogniseAndTranslate() throws Exception {
        BackendServer backend = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
        Application app = RuntimeEnvironment.getApplication();
        // The system's part: the SDK binds its recognition service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeechRecognitionService.class),
                Robolectric.buildService(SpeechRecognitionService.class).create().get().onBind(new Intent()));
        AtomicBoolean done = new AtomicBoolean();

        OrionSDK.setSpeechResultListener(new SpeechResultListener() {
            @Override
            public void onWakeUpReady() {
            }

            @Override
            public void onStartSpeech() {
            }

            @Override
            public void onSpeechResult(NaturalLanguageUnderstanding result) {
                System.out.println((result.isEnd() ? "final:   " : "partial: ") + result.getText());
                if (result.isEnd()) {
                    System.out.println("translation: " + result.getMtResult());
                    done.set(true);
                }
            }

            @Override
            public void onSpeechError(int errorCode, String sid) {
                System.out.println("error " + errorCode);
                done.set(true);
            }
        });
        OrionSDK.init(app);
        OrionSDK.setLanguageRange(new int[]{1, 2}); // Chinese and English
        byte[] packet = new byte[160];
        for (int i = 1; i <= 5; i++) OrionSDK.inputAudioBuffer(1, packet, i, packet.length);
        OrionSDK.inputAudioBuffer(1, new byte[0], -1, 0); // end of the sentence

        for (int i = 0; i < 500 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        backend.stop();
    }
}
