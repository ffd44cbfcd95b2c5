/*
 * Double-checked lazy holder: create runs once under the holder's lock, unless it returns null, in
 * which case the next get calls it again.
 */
package com.cm.speech.util;

/**
 * 延迟创建的单例：第一次 get() 时调用 create()
 */
public abstract class LazySingleton<T> {
    private volatile T instance;

    protected abstract T create();

    public final T get() {
        T result = instance;
        if (result == null) {
            synchronized (this) {
                result = instance;
                if (result == null) {
                    instance = result = create();
                }
            }
        }
        return result;
    }
}
