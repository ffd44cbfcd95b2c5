/*
 * Subscribes on the io scheduler, so onNext, onComplete and onError run one after another on an io
 * thread. An empty list gives onStart followed by onComplete. No subscription is returned, so a
 * walk cannot be stopped once it has begun.
 */
package com.welnonix.lib_base.task;

import com.welnonix.lib_base.log.Logger;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Walks a list on a background thread, one item after the other, so a callback may take its time
 * with each item.
 */
public class ListLooper {

    public interface Callback<T> {
        void onStart();

        void onNext(T item);

        void onComplete();

        void onError();
    }

    /**
     * onStart runs at once on the calling thread. An exception thrown by onNext stops the walk and
     * ends in onError instead of onComplete.
     */
    public static <T> void run(List<T> list, Callback<T> callback) {
        Observable.fromIterable(list)
                .subscribeOn(Schedulers.io())
                .subscribe(callback::onNext, error -> {
                    Logger.error("[ListLooper] %s", error);
                    callback.onError();
                }, callback::onComplete, disposable -> callback.onStart());
    }
}
