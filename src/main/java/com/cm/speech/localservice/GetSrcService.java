/*
 * Handles start intents one at a time on its own HandlerThread and forwards the audio to
 * WSService. An intent with isInit only starts WSService with that flag. A data intent has its
 * extras copied onto one reused intent and is either forwarded directly or, when servercodec is
 * set, cut by G7Helper into 40-byte blocks. G7Helper hands each block back through sendData, which
 * decodes it to 640 bytes and batches the results before forwarding. Arrival and decode times are
 * recorded per index.
 */
package com.cm.speech.localservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cm.speech.G7Codec;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.localservice.wss.DataInfo;

import java.util.HashMap;
import java.util.Map;

public class GetSrcService extends Service implements G7Helper.SliceCallBack {
	private volatile Looper mServiceLooper;
	private volatile ServiceHandler mServiceHandler;
	private String mName;
	private boolean mRedelivery;
	private Intent wssIntent;
	private G7Helper g7Helper;
	private int index;
	private final String TAG = "GetSrcService";
	private Intent intent;
	/**
	 * Each 40-byte block decodes into these 640 bytes, which the next block overwrites.
	 */
	private byte[] g7TempBuffer=new byte[640];
	private G7Codec codec=new G7Codec();
	private int timeindex;
	private Map<Integer, Long> map=new HashMap<>();
	private Map<Integer, Long> reciveTime=new HashMap<>();
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The start id is added as the arg extra before handling.
			intent = (Intent) msg.obj;
			intent.putExtra("arg", msg.arg1);
			onHandleIntent((Intent) msg.obj);
		}
	}

	public void setIntentRedelivery(boolean enabled) {
		mRedelivery = enabled;
	}

	public void onCreate() {
		super.onCreate();
		HandlerThread thread = new HandlerThread("IntentService[" + mName
				+ "]");
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		g7Helper=new G7Helper(this);
	}

	public void onStart(Intent intent, int startId) {
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		// mRedelivery is false unless set, so the default is START_NOT_STICKY.
		return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
	}

	public void onDestroy() {
		mServiceLooper.quit();
	}

	/**
	 * 存放获取到的原始数据
	 * 
	 * @param intent
	 */
	private void onHandleIntent(Intent intent) {
		if (wssIntent == null) {
			wssIntent = new Intent(this, WSService.class);
		}
		boolean isInit = intent.getBooleanExtra("isInit", false);
		if (isInit) {
			wssIntent.putExtra("isInit", true);
			startService(wssIntent);
			// Removed so that later data intents, which reuse wssIntent, do not carry the init
			// flag.
			wssIntent.removeExtra("isInit");
		} else {
			// An intent without index records its times under 100.
			timeindex=intent.getIntExtra("index", 100);
			CLog.i(TAG, "recive data "+timeindex+" time is :"+System.currentTimeMillis());
			reciveTime.put(timeindex,System.currentTimeMillis());
			// putExtras adds this intent's extras, so keys it lacks keep their values from earlier
			// intents.
			wssIntent.putExtras(intent);
			int audiotype=intent.getIntExtra("audioFormat", -1);
			//使用内置G7编码 不在这里进行编码
			if(!TextUtils.isEmpty(intent.getStringExtra("servercodec"))){
				if(g7Helper==null){
					g7Helper=new G7Helper(this);
				}
				byte[] src=wssIntent.getByteArrayExtra("data");
				g7Helper.sliceAudioData(src, 0, src.length, wssIntent.getIntExtra("index", -100));
			}else {
				if(audiotype==1){
					// An audioFormat of 1 is forwarded as audio_type 2.
					wssIntent.putExtra("audio_type", 2);
				}
				startService(wssIntent);
			}
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private int pos;
	private int num = 8;
	/**
	 * Holds num = 8 decoded blocks, 640 * 8 = 5120 bytes.
	 */
	private byte[] slicedData = new byte[640 * num];
	@Override
	public void sendData(DataInfo data) {
		// 调用解码
		map.put(timeindex, System.currentTimeMillis());
		codec.acodecDecode(data.getData(), data.getData().length, g7TempBuffer, g7TempBuffer.length);
		if(timeindex<0){
			CLog.i(TAG, "send data " +System.currentTimeMillis());
		}
				
		System.arraycopy(g7TempBuffer, 0, slicedData, pos * 640, g7TempBuffer.length);
		pos++;
		// A negative index marks the end of an utterance. Resetting index to 0 makes the check
		// below forward the blocks gathered so far at once.
		if(data.getIndex()<0){
			index = 0;//为一句话新开始
			pos = 0;
		}
		// With num = 8, the first block (index 0) goes out alone. Blocks at index 1 to 8 fill
		// slots 0 to 7 and go out together when index reaches 8.
		if (index % num == 0) {
			wssIntent.putExtra("data", slicedData);
			wssIntent.putExtra("index", data.getIndex());
			startService(wssIntent);
			slicedData = new byte[640 * num];
			pos = 0;
		}
		index++;

	}
}
