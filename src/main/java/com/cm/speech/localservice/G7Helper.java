package com.cm.speech.localservice;

import android.util.Log;

import com.cm.speech.localservice.wss.DataInfo;

/**
 * Cuts audio into BLOCK_SIZE (40-byte) blocks and carries a partial block across calls. Example:
 * 100 bytes into an empty helper sends two full blocks, and 20 bytes wait for the next call.
 */
public class G7Helper {

	private DataInfo mData;
	private SliceCallBack callBack;
	private int pos =40;
	private final String TAG="G7Helper";
	/**
	 * -100 means no index yet. The first block takes the caller's index and each block sent
	 * with a non-negative index increments it. A negative caller index, or any caller index after a
	 * negative one, replaces the counter.
	 */
	private int gindex=-100;
	public G7Helper(SliceCallBack callBack) {
		super();
		this.callBack = callBack;
	}
	public static final int BLOCK_SIZE=40;
	public synchronized void sliceAudioData(byte[] audio,int start,int end,int gindex){
		if(mData==null){
			mData=obtaionAudioData(gindex);
			pos=0;
			if(this.gindex==-100){
				this.gindex=gindex;
			}
		}
		if(gindex<0||this.gindex<0){
			this.gindex=gindex;
		}
		byte[] destData=mData.getData();
		int needCopyLength=destData.length-pos;
		int canCopylen=end-start;
		int copyLen=needCopyLength>canCopylen?canCopylen:needCopyLength;
		Log.d(TAG, "len:"+end+";needCopyLength:"+needCopyLength+";canCopylen:"+canCopylen+";copyLen:"+copyLen+"gindex:"+this.gindex);
		if(copyLen>0){
			System.arraycopy(audio, start, destData, pos,copyLen);
			start+=copyLen;
			pos+=copyLen;
			if(pos>=destData.length){
					if(callBack!=null){
						callBack.sendData(new DataInfo("",this.gindex, destData));
						if(this.gindex>=0){
							this.gindex++;
						}
					}
				mData=null;
				if(start<end){
					sliceAudioData(audio, start, end,this.gindex);
				}
			}
		}else {
			// Reached when nothing is copied, for example on empty input. With a negative index
			// the current block is sent as is, even partly filled.
			if(this.gindex<0){
				if(callBack!=null){//分包处理
						callBack.sendData(new DataInfo("",this.gindex, destData));
				}
			}
		}
	
	}
	private DataInfo obtaionAudioData(int gindex){
		return new DataInfo("",gindex, new byte[BLOCK_SIZE]);
	}
	public interface SliceCallBack{
		 void sendData(DataInfo data );
	}
}
