/*
 * Bridges a DataLink to UI-side listeners. The constructor subscribes to the link's incoming
 * stream, running the work on RxJava's io scheduler and delivering each chunk or error on the
 * Android main thread. Requests go out either blocking through process, which returns the reply
 * bytes, or asynchronously through fetch. The listener fields are shared by both paths and can be
 * set at any time; anything that arrives before setListeners is dropped. All subscriptions live in
 * one CompositeDisposable, so dispose cancels them together.
 */
package com.midera.cutanduse.connection;

import app.errors.Logger;
import com.midera.cutanduse.activities.XorStringHelper;

public class ResponseReader {

    private DataListener dataListener;
    private CompletionListener completionListener;
    private ResultListener resultListener;
    private ErrorListener errorListener;

    /**
     * Holds the stream subscription and every pending fetch, so one dispose call stops them all;
     * once disposed, any subscription added later is disposed at once.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private final DataLink source;

    ResponseReader(DataLink source) {

        this.source = source;

        disposables.add(
                source.stream()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this::deliverData, this::reportError)
        );
    }

    void dispose() {

        // stop any on-going pending operation

        disposables.dispose();
    }

    public void setListeners(DataListener dataListener, CompletionListener completionListener, ResultListener resultListener, ErrorListener errorListener) {

        // remember for later use

        this.dataListener = dataListener;
        this.completionListener = completionListener;
        this.resultListener = resultListener;
        this.errorListener = errorListener;
    }

    public byte[] process(byte[] data, int amount) {

        // sync send data and wait for result

        source.prepare();
        // prepare runs on the caller's thread first; the caller then blocks until the send emits,
        // and blockingGet rethrows a send error here instead of passing it to the error listener.
        return source.send(data, amount)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .blockingGet();
    }

    DataLink getSource() {

        return source;
    }

    public void fetch(byte[] data) {

        // async send data and wait for result

        source.prepare();
        disposables.add(
                source.send(data)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> deliverResult(data),
                                this::reportError
                        )
        );
    }

    private void deliverData(byte[] data) {

        // forward received data

        DataListener dataListener = this.dataListener;
        if (dataListener != null) {
            dataListener.onData(data);
        }
    }

    private void deliverResult(byte[] data) {

        // sends current result

        ResultListener resultListener = this.resultListener;
        if (resultListener != null) {
            Logger.log(XorStringHelper.decode("", 32), Logger.Level.DEBUG);
            resultListener.onResult(data);
        }
    }

    private void reportError(Throwable error) {

        // forward received errors

        ErrorListener errorListener = this.errorListener;
        if (errorListener != null) {
            Logger.log(XorStringHelper.decode("", 85), Logger.Level.DEBUG);
            errorListener.onError(error);
        }
    }

    public interface DataListener {

        void onData(byte[] data);
    }

    public interface CompletionListener {
    }

    public interface ResultListener {

        void onResult(byte[] data);
    }

    public interface ErrorListener {

        void onError(Throwable error);
    }
}
