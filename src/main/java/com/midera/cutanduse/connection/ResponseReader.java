package com.midera.cutanduse.connection;

import app.errors.Logger;
import com.midera.cutanduse.activities.XorStringHelper;

public class ResponseReader {

    private DataListener dataListener;
    private CompletionListener completionListener;
    private ResultListener resultListener;
    private ErrorListener errorListener;

    private final d.a.t.a_2 disposables = new d.a.t.a_2();
    private final Shape source;

    ResponseReader(Shape source) {

        this.source = source;

        disposables.c(
                source.stream()
                        .b(d.a.z.a_2.b())
                        .a(d.a.s.b.a_2.a())
                        .a(this::deliverData, this::reportError)
        );
    }

    void dispose() {

        // stop any on-going pending operation

        disposables.b();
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
        return source.send(data, amount)
                .b(d.a.z.a_2.b())
                .a();
    }

    Shape getSource() {

        return source;
    }

    public void fetch(byte[] data) {

        // async send data and wait for result

        source.prepare();
        disposables.c(
                source.send(data)
                        .b(d.a.z.a_2.b())
                        .a(d.a.s.b.a_2.a())
                        .a(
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
        if (completionListener != null) {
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
