/*
 * Feeds raw server JSON through Result.parse, which picks RunningResult, FinalResult or
 * ExceptionResult, then through toBundle and SpeechResultParser.buildNLUResult. The tests check
 * the text, end flag, translation and sid that reach the listener, the error ids Er reads from an
 * exception message, and the records that give no result at all.
 */
package com.cm.speech.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.cm.speech.asr.Er;
import com.cm.speech.http.HttpResult;
import com.cm.speech.http.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A server record as the engine hands it on: Result classifies it and builds the bundle,
 * SpeechResultParser turns the bundle into the listener's result.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechResultParserTest {

    private static Result.JsonResult parse(String json) throws Exception {
        // Only the JSON text is supplied; the second HttpResult argument stays null.
        return Result.parse(new HttpResult(json, null));
    }

    @Test
    public void finalRecordJoinsNbestAndCarriesTranslation() throws Exception {
        // end_flag 1 with err_no 0 makes a FinalResult, and mt_result is itself JSON held inside a
        // string.
        Result.JsonResult result = parse("{\"asr_param\":{\"sid\":\"s1\",\"err_no\":0,\"end_flag\":1},"
                + "\"asr_content\":{\"nbest\":[\"a\",\"b\"]},\"mt_result\":\"{\\\"trans_nbest\\\":\\\"x\\\"}\"}");
        assertTrue(result instanceof Result.FinalResult);
        NaturalLanguageUnderstanding nlu = SpeechResultParser.buildNLUResult(result.toBundle());
        // The nbest entries are joined with a comma.
        assertEquals("a,b", nlu.getText());
        assertTrue(nlu.isEnd());
        assertEquals("x", nlu.getMtResult().getString("trans_nbest"));
        assertEquals("s1", nlu.getSid());

        // With no end_flag the record is a RunningResult, and the listener result reports not
        // ended.
        Result.JsonResult running = parse("{\"asr_param\":{\"sid\":\"s1\"},\"asr_content\":{\"nbest\":[\"a\"]}}");
        assertTrue(running instanceof Result.RunningResult);
        assertFalse(SpeechResultParser.buildNLUResult(running.toBundle()).isEnd());
    }

    @Test
    public void serverErrorBecomesExceptionResultWithCodes() throws Exception {
        // A non-zero err_no gives an ExceptionResult that keeps both the code and the sid.
        Result.JsonResult result = parse("{\"asr_param\":{\"sid\":\"s2\",\"err_no\":-3005,\"error\":\"no speech\"}}");
        assertTrue(result instanceof Result.ExceptionResult);
        Result.ExceptionResult error = (Result.ExceptionResult) result;
        assertEquals(-3005, error.errorNo);
        assertEquals("s2", error.sid);
        String message = error.getException().getMessage();
        // Er extracts main id 2 and Android's ERROR_SERVER from the exception message; a message
        // without these ids gives -1.
        assertEquals(2, Er.getErrorMainID(message));
        assertEquals(android.speech.SpeechRecognizer.ERROR_SERVER, Er.getErrorSystemAndroidID(message));
        // Error records produce no listener result.
        assertNull(SpeechResultParser.buildNLUResult(result.toBundle()));
        assertEquals(-1, Er.getErrorSystemAndroidID("plain message"));
    }

    @Test
    public void recordWithoutTextOrParamsGivesNoResult() throws Exception {
        // A final record with no asr_content text still gives null.
        assertNull(SpeechResultParser.buildNLUResult(parse("{\"asr_param\":{\"sid\":\"s3\",\"end_flag\":1}}").toBundle()));
        Bundle noParams = new Bundle();
        // buildNLUResult reads the record under the "origin_result" key and returns null when
        // asr_param is absent.
        noParams.putString("origin_result", "{\"asr_content\":{}}");
        assertNull(SpeechResultParser.buildNLUResult(noParams));
    }
}
