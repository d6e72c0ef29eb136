/*
 * OkHttp callback for an inbox request that moves the follow-up onto the main thread. A response
 * schedules a DelayedUpdate and a failure schedules a DelayedRefresh, each built from the fragment
 * and the refresh flag given at construction. OkHttp runs these methods on a background thread,
 * which is why the work goes through runOnUiThread.
 */
package app.email;

import android.app.Activity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class ResponseCallback implements Callback {
    public final InboxFragment fragment;
    public final boolean refresh;

    public ResponseCallback(InboxFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(Call call, Response response) {
        Intrinsics.checkNotNullParameter(call, "call");
        // getActivity returns null once the fragment is detached, and the result is then dropped
        // instead of posted.
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            InboxFragment inboxFragment = this.fragment;
            boolean refresh = this.refresh;
            activity.runOnUiThread(new DelayedUpdate(inboxFragment, refresh, 3));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            InboxFragment inboxFragment = this.fragment;
            boolean refresh = this.refresh;
            activity.runOnUiThread(new DelayedRefresh(inboxFragment, refresh, 2));
        }
    }
}
