/*
 * Each instance starts four daemon threads that block on one shared PriorityBlockingQueue. add
 * wraps a request in an Entry stamped with a rising sequence number. A worker takes the
 * best-ranked Entry, performs it through UrlConnectionPerformer, parses it on that worker and
 * posts delivery to the main looper. The workers start in the constructor and stop only when
 * interrupted, so each new RequestQueue adds four more threads.
 */
package com.dorlelor.adsdk.request.core;

import android.os.Handler;
import android.os.Looper;

import com.dorlelor.adsdk.request.http.RequestPerformer;
import com.dorlelor.adsdk.request.http.UrlConnectionPerformer;

import java.io.IOException;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Performs requests on a few daemon worker threads, higher priority first and in order of arrival
 * within a priority, and delivers results and errors on the main thread.
 */
public class RequestQueue {

    private static final int WORKER_COUNT = 4;

    private final PriorityBlockingQueue<Entry> queue = new PriorityBlockingQueue<Entry>();
    private final AtomicInteger sequence = new AtomicInteger();
    private final RequestPerformer performer = new UrlConnectionPerformer();
    /**
     * Bound to the main Looper explicitly, so delivery lands on the main thread whichever thread
     * builds the queue.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue() {
        for (int i = 0; i < WORKER_COUNT; i++) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // take blocks until an entry exists, and the loop then goes straight
                            // back for the next one.
                            perform(queue.take().request);
                        } catch (InterruptedException e) {
                            // Interruption is the only way out of the loop; the thread then ends
                            // and leaves any queued entries in place.
                            return;
                        }
                    }
                }
            }, "adsdk-request-" + i);
            // Daemon threads do not keep the process's JVM alive once only they remain.
            worker.setDaemon(true);
            worker.start();
        }
    }

    public void add(NetRequest<?> request) {
        // getAndIncrement gives each entry a distinct, rising number, which breaks ties so
        // requests of equal priority leave in the order they were added.
        queue.add(new Entry(request, sequence.getAndIncrement()));
    }

    /**
     * An I/O failure gives an error with its cause, a status of 400 or more an error with the
     * response; otherwise the body is parsed here and the parse result delivered.
     */
    private <T> void perform(final NetRequest<T> request) {
        ParsedResponse<T> parsed;
        try {
            RawResponse response = performer.performRequest(request);
            // A status of 400 or more never reaches the parser; a 404, for example, becomes a
            // RequestError that carries the response.
            if (response.statusCode >= 400) {
                parsed = ParsedResponse.error(new RequestError(response));
            } else {
                parsed = request.parseNetworkResponse(response);
            }
        } catch (RuntimeException e) {
            // UrlConnectionPerformer wraps each IOException in a RuntimeException, so unwrapping
            // gives the listener the real I/O cause. Any other RuntimeException, including one
            // from parseNetworkResponse, is kept whole.
            Throwable cause = e.getCause() instanceof IOException ? e.getCause() : e;
            parsed = ParsedResponse.error(new RequestError(cause));
        }
        // Copied to a final local so the anonymous Runnable can capture it.
        final ParsedResponse<T> result = parsed;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A parser that returns null leads to an IllegalStateException error rather than
                // an exception thrown on the main thread.
                if (result != null && result.isSuccess()) {
                    request.deliverResponse(result.result);
                } else {
                    request.deliverError(result != null ? result.error
                            : new RequestError(new IllegalStateException("No parse result")));
                }
            }
        });
    }

    private static class Entry implements Comparable<Entry> {
        final NetRequest<?> request;
        final int sequence;
        final int priority;

        Entry(NetRequest<?> request, int sequence) {
            this.request = request;
            this.sequence = sequence;
            NetRequest.Priority p = request.getPriority();
            // A null priority counts as NORMAL. The ordinal is read once here, so a later change
            // in getPriority does not move an entry already queued.
            this.priority = (p == null ? NetRequest.Priority.NORMAL : p).ordinal();
        }

        @Override
        public int compareTo(Entry other) {
            if (priority != other.priority) {
                // A higher ordinal sorts first: IMMEDIATE (3) against NORMAL (1) returns -1, and
                // PriorityBlockingQueue hands out the smallest entry first.
                return priority > other.priority ? -1 : 1;
            }
            // Equal priority falls back to arrival order, e.g. sequence 5 leaves before sequence
            // 9.
            return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
        }
    }
}
