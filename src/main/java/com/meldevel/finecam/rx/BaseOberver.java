/*
 * Observer base whose onSubscribe and onComplete do nothing; the Disposable is not kept, so
 * subclasses supply only onNext and onError.
 */
package com.meldevel.finecam.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * RxJavaUtil 的观察者：只需实现 onNext 和 onError
 */
public abstract class BaseOberver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }
}
