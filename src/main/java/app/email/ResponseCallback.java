package app.email;

import android.app.Activity;

import http.HttpCall;
import http.HttpCallback;
import http.HttpResponse;

import java.io.IOException;

import runtime.Preconditions;

/**
 * HTTP callback that hands the outcome back to the fragment on the UI thread. The response body is
 * not read here.
 */
public final class ResponseCallback implements HttpCallback {
    public final InboxFragment fragment;
    public final boolean refresh;

    public ResponseCallback(InboxFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(HttpCall call, HttpResponse response) {
        Preconditions.checkArgumentNotNull(call, "call");
        // With no host activity there is no UI thread to post to, so the result is dropped with no
        // UI work.
        Activity activity = this.fragment.getHostActivity();
        if (activity != null) {
            InboxFragment inboxFragment = this.fragment;
            boolean refresh = this.refresh;
            // Success and failure post different runnables, each with its own count. The refresh
            // flag passes through unchanged.
            activity.runOnUiThread(new DelayedUpdate(inboxFragment, refresh, 3));
        }
    }

    @Override
    public void onFailure(HttpCall call, IOException e) {
        Preconditions.checkArgumentNotNull(call, "call");
        Activity activity = this.fragment.getHostActivity();
        if (activity != null) {
            InboxFragment inboxFragment = this.fragment;
            boolean refresh = this.refresh;
            activity.runOnUiThread(new DelayedRefresh(inboxFragment, refresh, 2));
        }
    }
}
