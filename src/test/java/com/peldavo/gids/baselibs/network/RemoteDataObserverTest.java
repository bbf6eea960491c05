/*
 * Plain JUnit tests that subscribe RemoteDataObserver to RxJava Observables and record, in order,
 * which ActionCallback methods it calls. Response treats only code 0 as valid and counts the
 * doTaskAward calls it receives. Observable.just and Observable.error emit during subscribe, so
 * the recorded list is complete when run returns.
 */
package com.peldavo.gids.baselibs.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.IRemoteData;
import com.peldavo.gids.baselibs.listener.RequestInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/** How a response reaches the request's callback: success, invalid data, errors, last page. */
public class RemoteDataObserverTest {

    static class Response implements IRemoteData {
        final int code;
        final boolean lastPage;
        int awards;

        Response(int code, boolean lastPage) {
            this.code = code;
            this.lastPage = lastPage;
        }

        @Override
        public int getErrCode() {
            return code;
        }

        @Override
        public String getErrMsg() {
            return "code " + code;
        }

        @Override
        public boolean dataIsValid() {
            // Code 0 is the only valid response; any other code is expected to reach onError with
            // that code and its message.
            return code == 0;
        }

        @Override
        public boolean isLastPage() {
            return lastPage;
        }

        @Override
        public boolean doTaskAward(Context cxt, Runnable run) {
            // Counts each call and returns false.
            awards++;
            return false;
        }
    }

    static class Recorder implements ActionCallback<Response> {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onStart(RequestInfo request) {
            calls.add("start");
        }

        @Override
        public void onSuccess(Response data, RequestInfo request) {
            calls.add("success");
        }

        @Override
        public void onError(RequestInfo request, int errorCode, String errorMsg) {
            calls.add("error " + errorCode + " " + errorMsg);
        }

        @Override
        public void onLastPage(RequestInfo request) {
            calls.add("last");
        }

        @Override
        public void onComplete() {
            calls.add("complete");
        }
    }

    private List<String> run(Observable<Response> source) {
        Recorder recorder = new Recorder();
        // A new RequestInfo is passed for each run, and the callbacks are recorded by a fresh
        // Recorder.
        source.subscribe(new RemoteDataObserver<Response>(recorder, new RequestInfo()));
        return recorder.calls;
    }

    @Test
    public void validDataSucceedsAndTheLastPageFollows() {
        Response response = new Response(0, true);
        assertEquals(List.of("start", "success", "last", "complete"), run(Observable.just(response)));
        // The award hook runs once for a valid response.
        assertEquals(1, response.awards);
    }

    @Test
    public void invalidDataIsAnErrorWithItsCodeYetStillEndsThePages() {
        Response response = new Response(410, true);
        // The message "code 410" comes from getErrMsg. The last-page call and the award hook still
        // happen after the error.
        assertEquals(List.of("start", "error 410 code 410", "last", "complete"), run(Observable.just(response)));
        assertEquals(1, response.awards);
    }

    @Test
    public void aFailedRequestIsErrorTwenty() {
        // An exception from the source becomes error code 20 with the exception's message, and
        // neither a last-page nor a complete call follows.
        assertEquals(List.of("start", "error 20 offline"),
                run(Observable.<Response>error(new java.io.IOException("offline"))));
    }
}
