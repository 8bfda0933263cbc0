package com.midera.cutanduse.connection;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * The link that ResponseReader reads from and writes to: a stream of received data, a send that
 * waits for the reply, and a send that only completes.
 */
public interface DataLink {

    Observable<byte[]> stream();

    void prepare();

    Single<byte[]> send(byte[] data, int amount);

    Completable send(byte[] data);
}
