/*
 * Turns a server response into a ConsentResult, then posts a TaskRunnable carrying the success
 * listener to the main looper.
 */
package ads.client;

import android.os.Handler;
import android.os.Looper;

import consent.InfoUpdateSuccessListener;
import di.ConsentComponents;

public final class RequestTask {
    public final ConsentComponents components;
    public final ServerResponse response;
    public final InfoUpdateSuccessListener listener;
    public ConsentResult result;

    public RequestTask(ConsentComponents components, ServerResponse response, InfoUpdateSuccessListener listener) {
        this.components = components;
        this.response = response;
        this.listener = listener;
    }

    public void execute() {
        // result is assigned before the post, so it is already set when the main-thread task is
        // queued.
        result = new BloomFilter(components, response).applyServerResponse();
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(listener, 2));
    }
}
