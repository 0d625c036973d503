/*
 * Runs a chain of dependent requests as one observable. Each request is executed and its result
 * emitted, then the next request is derived from that result, until the factory or the executor
 * yields nothing.
 */
package com.atlassian.alternator.util;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

public class LazyChainingRequestExecutor<REQ, RES> {
    private final Function<REQ, Maybe<RES>> reqExec;
    private final Function<RES, Maybe<REQ>> nextReqFactory;

    public LazyChainingRequestExecutor(
            Function<REQ, Maybe<RES>> reqExec,
            Function<RES, Maybe<REQ>> nextReqFactory) {
        this.reqExec = reqExec;
        this.nextReqFactory = nextReqFactory;
    }

    /**
     * Example: request A yields result 1, whose factory gives B; B yields 2 and no further
     * request, so the stream emits 1, then 2, and completes. An empty Maybe from reqExec ends the
     * stream at that point.
     */
    public Observable<RES> getLazyResults(REQ request) {
        return Single.just(request)
                .flatMapMaybe(reqExec)
                .flatMapObservable(result -> Observable.just(result)
                        .concatWith(subsequentResults(nextRequestAfter(result))));
    }

    /**
     * The next request is built and run only when concatWith subscribes here after the current
     * result, so disposing early stops further requests.
     */
    private Observable<RES> subsequentResults(Maybe<REQ> nextRequest) {
        return nextRequest.flatMapObservable(this::getLazyResults);
    }

    private Maybe<REQ> nextRequestAfter(RES currentResult) {
        return Single.just(currentResult)
                .flatMapMaybe(nextReqFactory);
    }
}
