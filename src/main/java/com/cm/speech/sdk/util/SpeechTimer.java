/*
 * Runs one ten-second watchdog per speech session. startTimer replaces any running timer and
 * schedules a TimeoutTask, and stopTimer cancels it. If the task fires first, it sends an error
 * event carrying the session id to the listener.
 */
package com.cm.speech.sdk.util;

import android.os.Bundle;

import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.AsrEventListener;

import java.util.Timer;
import java.util.TimerTask;

public class SpeechTimer {


    private Timer timer;
    private TimeoutTask timeoutTask;
    private AsrEventListener listener;
    private final String tag="TimerUtil";
    /**
     * One Bundle serves every session, so each start overwrites asr_sid, and once a timeout has
     * fired the error id stays in it.
     */
    private Bundle bundle=new Bundle();



    public SpeechTimer() {
    }


    public synchronized void startTimer(String speechId,AsrEventListener listener){
        // Cancelling the old Timer first means only the latest session's task can still fire.
        if(null!=timer)
            timer.cancel();
        timer=new Timer();
        timeoutTask=new TimeoutTask();
        this.listener=listener;
        bundle.putString("asr_sid",speechId);
        // The delay is 1000*10 milliseconds, which is ten seconds.
        timer.schedule(timeoutTask,1000*10);
    }


    public synchronized void stopTimer(){
        if(null!=timer) {
            timer.cancel();
            timer=null;
        }
        if(null!=timeoutTask)
            timeoutTask=null;
    }


    // Reports a timeout error to the listener when the timer fires.
    class TimeoutTask extends TimerTask{
        /**
         * Runs on the Timer's own background thread, not on the thread that called startTimer.
         */
        @Override
        public synchronized void run() {
            CLog.d(tag,"timer error");
            if(null != listener) {
                bundle.putInt("asr_error_id", 1003);
                listener.onEvent(10002, bundle);
            }
        }
    }


}
