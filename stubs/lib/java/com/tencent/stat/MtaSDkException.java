// Stand-in for Tencent MTA (com.tencent.stat), which no registry serves: a start that can't go on.
package com.tencent.stat;

public class MtaSDkException extends Exception {

    public MtaSDkException(String message) {
        super(message);
    }
}
