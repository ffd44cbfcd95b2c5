/*
 * Turns WSService result strings into listener events. setResultListener registers this object as
 * WSService's callback. Each result is parsed: final results are reported as 10014 and running
 * results as 10015, while empty input, parse errors and exception results are reported as 10002
 * with the error id and sid in the bundle.
 */
package com.cm.speech.localservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.cm.speech.AsrEventListener;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.http.HttpResult;
import com.cm.speech.http.Result;
import com.cm.speech.localservice.results.ResultBean;
import com.cm.speech.localservice.wss.ServiceCallBack;

/**
 * 服务 分析数据
 * 
 *
 */
public class ServiceParser implements ServiceCallBack {
	private AsrEventListener mListener;
	private final String TAG = "ServiceParser";
	private Context context;
	public ServiceParser(Context context) {
		super();
		this.context = context;
	}

	public void sendData(Intent intent) {
		context.startService(intent);
	}

	public void setResultListener(AsrEventListener listener) {
		WSService.setCallBack(this);
		mListener = listener;
	}

	@Override
	public void onComplete(int arg, String result) {
		CLog.d(TAG, "service data is："+ result);
		Result.JsonResult jsonResult = null;
		// An empty result is reported as 10002 with a null bundle.
		if(TextUtils.isEmpty(result)){
			if(mListener!=null){
				mListener.onEvent(10002, null);
			}
			return;
		}
		Bundle resultBundle = new Bundle();
		try {
			jsonResult = Result.parse(new HttpResult(result, new byte[0]));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// The parse exception is turned into an error result. If that conversion also
				// throws, jsonResult stays null and none of the branches below matches.
				Result.JsonResult r = Result.parse(e);
				if(mListener!=null){
					mListener.onEvent(10002, r.toBundle());
				}
				return;
			} catch (Exception e2) {
				e2.printStackTrace();
				resultBundle.putString("asr_error_id", "102");// 出现异常
			}
		}
		if (jsonResult != null) {
			resultBundle = jsonResult.toBundle();
		}
		if (jsonResult instanceof Result.FinalResult) {
			if (null != mListener) {
				mListener.onEvent(10014, resultBundle);
			}
		} else if (jsonResult instanceof Result.RunningResult) {
			if (null != mListener) {
				mListener.onEvent(10015, resultBundle);
			}
		} else if (jsonResult instanceof Result.ExceptionResult) {
			Log.d(TAG, "ExceptionResult;"+result);
			// The raw JSON is parsed again into ResultBean to read err_no and sid from asr_param.
			ResultBean exceptionResult = JSONObject.parseObject(result, ResultBean.class);
			resultBundle.putInt("asr_error_id", exceptionResult.getAsr_param().getErr_no());
			resultBundle.putString("asr_sid", exceptionResult.getAsr_param().getSid());
			if (null != mListener) {
				mListener.onEvent(10002, resultBundle);
			}
			
		}
	}

	@Override
	public void onDestroy() {
		Log.d(TAG,"onDestroy");
		
	}

	@Override
	public void onClosed() {
		CLog.d(TAG,"onClosed");
		
	}

	@Override
	public void onFailed(String sid) {
		Bundle b=new Bundle();
		b.putString("asr_sid", sid);
		b.putInt("asr_error_id", 1003);
		// Reported as error id 1003 with the sid. mListener has to be set beforehand because it is
		// not checked for null here.
		mListener.onEvent(10002, b);
	}

}
