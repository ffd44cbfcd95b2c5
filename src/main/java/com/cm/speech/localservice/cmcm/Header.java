/*
 * Builds the session header sent ahead of the audio. getJson turns the session Intent into compact
 * JSON, and getHead makes a fixed 32-byte binary prefix carrying the JSON's length and a checksum
 * over it. CmTenant sends the prefix and then the JSON, and SocketClient uses byte2Int to read the
 * server's reply header.
 */
package com.cm.speech.localservice.cmcm;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class Header {

    public static String getJson(Intent intent){
        JSONObject allData = new JSONObject();
        allData.put("AsrLang", JSON.parseObject(intent.getStringExtra("AsrLang")));
        allData.put("MtLang",JSON.parseObject(intent.getStringExtra("MtLang")));
        allData.put("DevId","ads");
        allData.put("Token",intent.getStringExtra("cmtoken"));
        allData.put("Sid", intent.getStringExtra("sid"));
        String tenantInfo = intent.getStringExtra("tenant_info");
        allData.put("Time",System.currentTimeMillis());
        // AudioType is 5 when audioFormat is 1, otherwise 1.
        allData.put("AudioType",intent.getIntExtra("audioFormat",-1)==1?5:1);
        // ReqNum defaults to 3. Protocol "0" gives 1, "400" or "4000" give 3, and "5" gives 5 and
        // adds the Query text.
        int num = 3;
        String protocol = intent.getStringExtra("protocol");
        if (TextUtils.equals(protocol,"0")) {
            num = 1;
        }
        else if (TextUtils.equals(protocol,"400") ||TextUtils.equals(protocol,"4000")){
            num = 3;
        }
        else if (TextUtils.equals(protocol,"5")) {
            allData.put("Query",intent.getStringExtra("Query"));
            num = 5;
        }

        allData.put("ReqNum", num);
        // Example: tenant_info {"asr":"a","mt":"b"} gives "a" for ReqNum 1 and "a_b" otherwise,
        // and mt "jicheng" leaves just "a".
        String platForm = num ==1 ? "google":"google_google";
        if (!TextUtils.isEmpty(tenantInfo)){
            JSONObject jsonObject = JSON.parseObject(tenantInfo);
            platForm = num==1? jsonObject.getString("asr"): (jsonObject.getString("asr")+(TextUtils.equals("jicheng",jsonObject.getString("mt"))? "":"_"+jsonObject.getString("mt")));
        }
        allData.put("Platform",platForm);
        String result = JSON.toJSONString(allData);
        CLog.d("cmcm",result);
        // Removes every space, including any inside values.
        return result.replaceAll(" ","");
    }

    /**
     * Layout: byte 0 is 1, bytes 1-4 hold the UTF-8 JSON length little-endian, bytes 5-6 hold the
     * length's second and third bytes, bytes 7-22 hold a 16-character MD5 slice, and the rest stay
     * zero.
     */
    public static  byte[] getHead(String jsonResult){
        //head protocol
        byte[] bytes =  new byte[32];
        //algorithm type
        bytes[0] = 1;
        //result bytes
        byte[] resultBytes = new byte[0];
        try {
            resultBytes = int2Byte(jsonResult.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        System.arraycopy(resultBytes,0,bytes,1,4);
        //fill protocal bytes
        bytes[5] = resultBytes[1];
        bytes[6] = resultBytes[2];
        // num is the length divided by 256, clipped to 16 bits. A 600-byte JSON is 0x0258, giving
        // bytes 5-6 of 2,0 and num 2. Under 256 bytes gives 0, which becomes 1 so the checksum
        // covers at least one character.
        int num = byte2Int(new byte[]{bytes[5],bytes[6],0,0});
        if (num == 0){
            bytes[5] = 1;
            num = 1;
        }
        //checksum
        String str = Md5Util.md5(ByteBuffer.wrap((jsonResult.substring(0,num)+ "YOUR_CHECKSUM_SALT").getBytes())).substring(9,25);
        byte[] jiaoyanBytes = str.getBytes();
        System.arraycopy(jiaoyanBytes,0,bytes,7,jiaoyanBytes.length);
        return bytes;
    }

    // little-endian: targets[0] holds the lowest byte
    private static byte[] int2Byte(int res) {
        byte[] targets = new byte[4];

        targets[3] = (byte) (res >> 24 & 0xff);
        targets[2] = (byte) (res >> 16 & 0xff);
        targets[1] = (byte) (res >> 8 & 0xff);
        targets[0] = (byte) (res & 0xff);

        return targets;
    }

    // little-endian: res[0] is the lowest byte
    public static int byte2Int(byte[] res) {
        int targets = (res[0] & 0xff) | ((res[1] & 0xff) << 8)
                | ((res[2] & 0xff) << 16) | ((res[3] & 0xff) << 24);
        return targets;
    }

    /**
     * Counts each character outside 0x00-0xFF twice, so "ab" plus one CJK character gives 4.
     */
    public static int getWordCountRegex(String s) {
        s = s.replaceAll("[^\\x00-\\xff]", "**");
        return s.length();
    }

}
