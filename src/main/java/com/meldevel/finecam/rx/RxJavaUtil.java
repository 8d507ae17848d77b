/*
 * Runs work on RxJava's io scheduler and delivers its outcome on the Android main thread. Each
 * syncRun overload builds an observer that forwards the emitted value to the caller's result
 * callback, then an Observable whose create block performs the work. The first overload emits the
 * value an IFunction returns, the second only runs an IConsumer and emits nothing, and the third
 * passes the work a callback through which it may emit any number of values. When the work throws,
 * the error reaches onError, which hands the result callback null.
 */
package com.meldevel.finecam.rx;

import com.meldevel.finecam.utils.LogCatUtils;
import com.meldevel.functionlib.IConsumer;
import com.meldevel.functionlib.IConsumerSecond;
import com.meldevel.functionlib.IFunction;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * rxjava同步操作工具类，例如调用有返回值的方法，并且返回值接受回调的使用场景
 */
public class RxJavaUtil<T,R> {

    private static final String TAG = RxJavaUtil.class.getName();

    /**
     * 需要返回值
     *
     * @param ct        需要操作的对象，在rxjava后台线程中，会操作ct中的实体方法，
     *                  再将返回值给result
     * @param consumer  操作实体的方法
     * @param result    react后的结果
     */
    public void syncRun(T ct, IFunction<T, R> consumer, IConsumer<R> result){
        // The result callback is reached only on the main thread, because of observeOn further
        // down.
        BaseOberver<R> oberver = new BaseOberver<R>() {
            @Override
            public void onNext(R data) {
                if(result != null){
                    result.accept(data);
                }
            }

            // Callers get null for any failure, so a null result cannot be told apart from a null
            // value that was delivered.
            @Override
            public void onError(Throwable t) {
                if(result != null){
                    result.accept(null);
                }
            }
        };

        // Anything thrown inside this block is routed by RxJava to the observer's onError instead
        // of escaping on the io thread.
        Observable.<R>create(emitter -> {
            R response = null;
            try {
                if(consumer!=null) {
                    response = consumer.apply(ct);
                }

                // When consumer is null, response is still null here, and RxJava 2 refuses null
                // values, so the stream ends in onError and result receives null.
                emitter.onNext(response);

            }catch (Exception e){
                throw new Exception("rx ex:"+e.getMessage());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(oberver);
    }

    /**
     * 不需要返回值,调用无返回值的实体方法
     *
     * @param ct        需要操作的对象，在rxjava后台线程中，会操作ct中的实体方法
     * @param consumer  操作实体的方法
     */
    public void syncRun(T ct, IConsumer<T> consumer){

        // Both callbacks are empty, so the outcome of the work, success or failure, is discarded.
        BaseOberver<R> oberver = new BaseOberver<R>() {
            @Override
            public void onNext(R data) {

            }

            @Override
            public void onError(Throwable t) {

            }
        };

        Observable.<R>create(emitter -> {
            try {

                if(consumer != null) consumer.accept(ct);

            }catch (Exception e){
                throw new Exception("rx ex:"+e.getMessage());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(oberver);

    }



    /**
     * 实体方法无返回值，结果通过回调交给result
     *
     * @param ct        需要操作的对象，在rxjava后台线程中，会操作ct中的实体方法，
     *                  再将回调的结果给result
     * @param consumer  操作实体的方法
     * @param result    react后的结果
     */
    public void syncRun(T ct, IConsumerSecond<T, IConsumer<R>> consumer, IConsumer<R> result){
        BaseOberver<R> oberver = new BaseOberver<R>() {
            @Override
            public void onNext(R data) {
                if(result != null){
                    result.accept(data);
                }
            }

            @Override
            public void onError(Throwable t) {
                if(result != null){
                    result.accept(null);
                }
            }
        };

        Observable.<R>create(emitter -> {
            try {
                if(consumer != null) {

                    // The work can call m from any thread and more than once, and each non-null
                    // value becomes one onNext.
                    consumer.accept(ct, m -> {
                        if(m != null) {
                            emitter.onNext(m);
                        }else {
                            // RxJava 2 turns a null onNext into an error that ends the stream, so
                            // null values are logged and dropped to keep later values flowing to
                            // the UI.
                            LogCatUtils.error(TAG,"注意，m不能为null,如果为null.Rx2.0就会走onError,从而结束整个流程，从而导致后面的返回值无法返回给界面");
                        }
                    });

                }


            }catch (Exception e){
                throw new Exception("rx ex:"+e.getMessage());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(oberver);

    }

}
