/*
 * Streams queued request packets over a native qnet connection and hands the server's replies to a
 * ResponseCallback. call() starts a PostTask thread that connects, then takes HttpReqData items
 * that offerData() put on a blocking deque and sends each one; a packet whose index is zero or
 * below is sent and also closes the sending side. Native events arrive through the
 * QnetEventCallback methods, and replies and error reports go to the callback through a
 * single-thread executor, so they reach it in the order they were submitted. The native handle is
 * shared between threads: every create, send and destroy runs while holding handlerSync. close()
 * stops the task, destroys the handle, shuts down the executor and drops any packets still queued.
 */
package com.cm.speech.http;

import android.util.Log;

import com.cm.speech.android.CFun;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.asr.Er;
import com.cm.speech.qnet.QnetRequestParams;
import com.cm.speech.streaming.QnetEventCallback;
import com.cm.speech.streaming.Streaming;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public final class StreamingQnet implements QnetEventCallback {

	public interface ResponseCallback {
		/**
		 * 接收到服务器返回的结果
		 * 
		 * @param result
		 */
		void onResponse(HttpResult result);

		/**
		 * 出现异常 回调
		 * 
		 * @param exception
		 */
		void onResponse(Exception exception);
	}

	private static final String PARAM_KEY_PREFIX = "decoder_server.";
	// 基础参数 必须要携带的参数
	private static final String PARAM_BASIC = "app, idx, sid, pid, svad, devid, ver, pfm, protocol, request_type, silence_end, ins_mode";
	private static final String PARAM_PKG_FIRST_OPTIONAL = "app_param, ext_sn, ext_sn_delta_ts, ext_sn_seq_num, tts_param,mt";

	private static final String TAG = "StreamingQnet";

	/** 最大连接超时 */
	private static final int QNET_CONNECT_TIMEOUT = 15 * 1000;

	/**
	 * send logs only packets whose index is below this value: indexes 0 and 1 and any negative
	 * final index are logged, and 2 onward are not.
	 */
	private static final int MAX_PRINT_INDEX = 2;

	private QnetRequestParams mParams;

	private String sid;

	/**
	 * Native connection handle, where 0 means there is none. connect() sets it and qnetDestroy()
	 * resets it to 0.
	 */
	private long qnetHandler = 0;

	/**
	 * Set by connect(). send() calls connect() again while this is false.
	 */
	private boolean isConnected;

	private static final int QNET_FIRST_PACKAGE = 1;

	private ResponseCallback callback;

	/**
	 * Unbounded deque filled by offerData() and drained by the PostTask loop, which keeps packets
	 * in the order they were offered.
	 */
	private BlockingDeque<HttpReqData> dataCache = new LinkedBlockingDeque<HttpReqData>();

	/**
	 * Lock for every read, create and destroy of qnetHandler, which the sender thread, executor
	 * tasks and close() all touch.
	 */
	private final Object handlerSync = new Object();

	@Override
	public void onConnectEvent(long err) {
		CLog.i(TAG, "onConnectEvent :" + err);
	}

	/**
	 * One worker thread, so callbacks run one at a time in submission order. After stop() shuts it
	 * down, execute() throws and the event handlers catch and print that.
	 */
	private ExecutorService service = Executors.newSingleThreadExecutor();

	private PostTask postTask = null;

	public StreamingQnet(QnetRequestParams params) {
		super();
		mParams = params;
		this.sid = params.getSid();

	}

	public void setResponseCallback(ResponseCallback callback) {
		this.callback = callback;
	}

	/**
	 * Only starts the sender thread; the connection is made on that thread, so any connect failure
	 * reaches the callback rather than this caller.
	 */
	public void call() {
		postTask = new PostTask();
		postTask.start();
	}

	/**
	 * The task is stopped before the deque is cleared, so no packet is taken and sent in between;
	 * packets still queued are discarded unsent.
	 */
	public void close() {

		if (postTask != null) {
			postTask.stop();
		}
		Log.i(TAG, "close." + sid + ",dataCache 剩余的数据包数量=" + dataCache.size());

		try {
			dataCache.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Because the deque is unbounded, put does not wait for space. On interruption the packet is
	 * lost and only a stack trace is printed.
	 */
	public void offerData(HttpReqData data) {
		try {
			dataCache.put(data);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void onDataReceived(byte[] data, byte[] extraData, long err) {

		// Null data leaves the text empty, so the callback still gets a result that carries only
		// extraData.
		String text = "";

		if (null != data) {
			try {
				text = new String(data, "UTF-8").trim();
			} catch (UnsupportedEncodingException e) {
				CLog.w(TAG, "parse data error", e);
			}
		}

		try {
			// Replies arriving after stop() are dropped. Before call(), postTask is null and
			// replies still go through.
			if (postTask != null && postTask.isClosed()) {
				return;
			}

			final HttpResult httpResult = new HttpResult(text, extraData);
			service.execute(new Runnable() {
				@Override
				public void run() {
					// 给上层数据
					if (callback != null) {
						callback.onResponse(httpResult);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionClosedEvent(long err) {

		CLog.d(TAG, "OnConnectionClosedEvent: err = " + err);

		try {
			// The handle is destroyed on the executor thread, in the same order as queued replies,
			// and the network error is then delivered as an Exception.
			service.execute(new Runnable() {

				@Override
				public void run() {

					synchronized (handlerSync) {
						qnetDestroy();

						String desc = Er.setErrorInfo(2,
								Er.ErDescriptor.ERROR_QNET_CONNECT_NETWORK + " sid = " + sid);
						CLog.e(TAG, desc);
						Exception exception = new Exception(desc);
						callback.onResponse(exception);
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackendErrorEvent(long err) {
		CLog.d(TAG, "OnBackendErrorEvent: err = " + err);
		try {
			// Same path as a closed connection, but the reported error is the backend error.
			service.execute(new Runnable() {

				@Override
				public void run() {

					synchronized (handlerSync) {
						qnetDestroy();

						String desc = Er.setErrorInfo(2,
								Er.ErDescriptor.ERROR_QNET_BACKEND + " sid = " + sid);
						CLog.e(TAG, desc);
						Exception exception = new Exception(desc);
						callback.onResponse(exception);
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

	}

	/**
	 * Resetting the handle to 0 makes repeated calls harmless; every caller holds handlerSync.
	 */
	private void qnetDestroy() {
		try {
			if (qnetHandler != 0) {
				Streaming.qnetDestroy(qnetHandler);
				qnetHandler = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The handle is created from the params' JSON. A zero handle or a failed connect becomes an
	 * IOException, which the catch turns into destroying the handle and an onResponse(Exception)
	 * call instead of a throw.
	 */
	private synchronized void connect() {
		try {
			synchronized (handlerSync) {
				String config = getQnetCreateConfig();
				CLog.i(TAG, "qnet create config = " + config);
				qnetHandler = Streaming.qnetCreate(config, this);
				if (qnetHandler == 0) {
					String desc = Er.setErrorInfo(2,
							Er.ErDescriptor.ERROR_QNET_CREATE_FAILED + " sid = " + sid);
					CLog.e(TAG, desc);
					throw new IOException(desc);
				}
				CLog.i(TAG, "QnetConnect");
				// Waits up to QNET_CONNECT_TIMEOUT, 15 * 1000 = 15000.
				isConnected = Streaming.qnetConnect(qnetHandler, QNET_CONNECT_TIMEOUT);
				CLog.i(TAG, " connectSuccess = " + isConnected);
				if (!isConnected) {
					String desc = Er.setErrorInfo(2,
							Er.ErDescriptor.ERROR_QNET_CONNECT_FAILED + " sid = " + sid);
					CLog.e(TAG, desc);
					throw new IOException(desc);
				}
			}
		} catch (Exception e) {
			synchronized (handlerSync) {
				qnetDestroy();
				e.printStackTrace();
				callback.onResponse(e);
			}
		}
	}

	private Object getEssentialParam(Map<String, Object> tParams, String name) throws IOException {
		Object obj = tParams.get(name);
		if (obj == null) {
			String desc = Er.ErDescriptor.ERROR_SERVER_ESSENTIAL_PARAM + name;
			throw new IOException(Er.setErrorInfo(2, desc));
		}
		return obj;
	}

	private HttpResult resolveResponse(byte[] response, String boundary) throws Exception {
		HttpResult r = new HttpResult();
		String bound = "--" + boundary;
		byte[] boundBytes = bound.getBytes("utf-8");
		int json_pos = CFun.indexOf(response, boundBytes, 0);
		if (json_pos < 0) {
			r.text = new String(response, "utf-8");
			return r;
		}
		{
			byte[] buf = new byte[json_pos];
			System.arraycopy(response, 0, buf, 0, buf.length);
			r.text = new String(buf, "utf-8");
		}
		{
			int pos = json_pos + boundBytes.length;
			int aud_pos = CFun.indexOf(response, boundBytes, pos);
			if (aud_pos > json_pos) {
				byte[] buf = new byte[aud_pos - (json_pos + boundBytes.length)];
				System.arraycopy(response, json_pos + boundBytes.length, buf, 0, buf.length);
				r.audio = buf;
			}
		}
		return r;
	}

	public String getQnetCreateConfig() {
		return mParams.toJsonString();
	}

	private class PostTask implements Runnable {
		/**
		 * Volatile because it is written by close() and read by the sender loop, send() and
		 * onDataReceived on other threads.
		 */
		private volatile boolean isClosed = false;

		Thread thread = null;

		PostTask() {
			thread = new Thread(this);
		}

		boolean isClosed() {
			return isClosed;
		}

		public void start() {
			if (thread != null) {
				thread.start();
			}
		}

		/**
		 * The flag is set first so that send() returns early and replies are dropped. The handle
		 * is then destroyed under the lock, queued callbacks are discarded, and the thread is
		 * interrupted.
		 */
		synchronized void stop() {
			isClosed = true;

			synchronized (handlerSync) {
				qnetDestroy();
			}
			service.shutdownNow();
			try {
				if (thread != null) {
					// Interrupting wakes dataCache.take(); the loop then sees isClosed and ends.
					thread.interrupt();
					thread = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void run() {
			// If this fails, the loop still runs, and each send() tries connect() again because
			// isConnected stays false.
			connect();

			while (!isClosed) {

				HttpReqData data = null;
				try {
					// Blocks until a packet arrives. On interruption data stays null and the loop
					// re-checks isClosed.
					data = dataCache.take();
				} catch (InterruptedException e) {
					CLog.w(TAG, e.toString());
				}

				if (data != null) {
					try {

						send(data.idx, data.blkData, data.blkData.length);

					} catch (IOException e) {
						// A failed send destroys the handle and reports the IOException, but the
						// loop keeps taking packets.
						synchronized (handlerSync) {
							qnetDestroy();
							e.printStackTrace();
							callback.onResponse(e);
						}
					}
				}

			}

		}

		void send(int sendIndex, byte[] buf, int bufLength) throws IOException {

			// Holding the lock keeps stop() or an error event from destroying the handle in the
			// middle of a send.
			synchronized (handlerSync) {
				if (isClosed) {
					CLog.w(TAG, "qnet sid=" + sid + " already closed ! send " + sendIndex + " fail");
					return;
				}

				if (!isConnected) {
					connect();
				}

				// With no handle, the packet is skipped without an error.
				if (qnetHandler != 0) {

					long rc = 0;

					// A positive index is an ordinary packet. Zero or a negative index sends and
					// closes, so index 3 uses qnetSendData and index -5 uses qnetSendDataAndClose.
					if (sendIndex > 0) {
						rc = Streaming.qnetSendData(qnetHandler, buf, bufLength, 0, "");
					} else {
						rc = Streaming.qnetSendDataAndClose(qnetHandler, buf, bufLength, 0, "");
					}
					if (sendIndex < MAX_PRINT_INDEX) {
						CLog.i(TAG, "send pkg." + sid + " " + sendIndex);
					}
					// A zero return code counts as a failed send and is thrown so that run() can
					// report it.
					if (rc == 0) {
						String desc = Er.setErrorInfo(2,
								Er.ErDescriptor.ERROR_QNET_CREATE_FAILED + " sid = " + sid);
						CLog.e(TAG, desc);
						throw new IOException(desc);
					}
				}

			}

		}

	}

}
