/*
 * Wraps the array in a one-item Observable that is observed on the Android main thread. data must
 * not be null, since Observable.just rejects null. Disposing the result before delivery drops the
 * call.
 */
package com.welnonix.lib_base.rx;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Hands a byte array received on another thread on to the main thread.
 */
public class RxHelper {

    public static Disposable dispatch(byte[] data, Consumer<byte[]> consumer) {
        return Observable.just(data).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }
}
