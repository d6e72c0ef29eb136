/*
 * When onResponse is called off the main thread, it only copies the body and reposts itself to the
 * main looper, and the second call there is the one that touches AppState. The outcomes map to UI
 * runnables: AdapterUpdate after a merge, DelayedUpdate kind 0 after a transport failure,
 * DelayedUpdate kind 1 to schedule the next poll after an address switch or an answer with no
 * messages, DelayedUpdate kind 2 for a non-2xx status, and DelayedRefresh kind 0 when parsing or
 * merging throws. Each runnable is posted only while the fragment still has an activity.
 */
package app.email;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import unnamed.MessageListAdapter;
import app.models.Mail;
import app.models.MailData;
import app.util.AppPrefs;

import com.pritaza.tempmail.models.MailModel;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;

/**
 * Handles a message-list fetch. On the main thread it merges new messages into AppState, caches them
 * per address, updates the UI, then marks messages seen or schedules the next poll.
 */
public final class MailsCallback implements Callback {
    public final InboxFragment fragment;
    /**
     * Passed to the runnables that may end the refresh animation.
     */
    public final boolean endAnimation;
    public final String user;
    /**
     * Passed on as the enabled flag of the next-poll runnables and to markMessagesSeen; a false
     * value stops the poll chain at DelayedRefresh.
     */
    public final boolean autoRefresh;
    // The address the request asked for.
    public final String email;

    public MailsCallback(InboxFragment inboxFragment, boolean endAnimation, String user, boolean autoRefresh, String email) {
        this.fragment = inboxFragment;
        this.endAnimation = endAnimation;
        this.user = user;
        this.autoRefresh = autoRefresh;
        this.email = email;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new DelayedUpdate(this.fragment, this.endAnimation, 0));
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onResponse(Call call, Response response) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // AppState's lists are shared with the main thread: the body is read here, off it, and
            // the answer is handled there.
            Response read;
            try {
                // peekBody(Long.MAX_VALUE) reads the whole body into memory, so the copy stays
                // readable after the original response is closed on the next line.
                read = response.newBuilder().body(response.peekBody(Long.MAX_VALUE)).build();
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }
            response.close();
            new Handler(Looper.getMainLooper()).post(() -> onResponse(call, read));
            return;
        }
        String body;
        boolean success;
        int code = response.code();
        // Any 2xx code counts as success: for example, 204 takes the parse path, while 304 or 500
        // go to the non-2xx branch.
        if (200 <= code && code < 300) {
            success = true;
        } else {
            success = false;
        }
        if (success && !Objects.equals(this.email, AppState.email)) {
            // The user switched address during the request: the answer goes into neither this
            // inbox nor its cache, its mail stays unseen for that address's next fetch, and the
            // next poll, as after an empty answer, asks for the address now shown.
            Activity activity = this.fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new DelayedUpdate(this.fragment, this.autoRefresh, 1));
            }
            return;
        }
        if (success) {
            Gson converter = new Gson();
            try {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    body = responseBody.string();
                } else {
                    body = null;
                }
                System.out.println("getMails " + body + " " + this.fragment.retryCount);
                // A null body makes fromJson return null, and the getData call then throws into
                // the catch below, which restores the views without scheduling another poll.
                MailModel model = converter.fromJson(body, MailModel.class);
                ArrayList<MailData> data = model.getData();
                ArrayList ids = new ArrayList();
                Iterator it = data.iterator();
                while (it.hasNext()) {
                    MailData mailData = (MailData) it.next();
                    boolean known = false;
                    // ids collects every message in the answer, new or already known, narrowed to
                    // int; the known check below compares the unnarrowed ids as strings.
                    ids.add(Integer.valueOf((int) mailData.getId()));
                    Iterator<MailData> it2 = AppState.rawMessages.iterator();
                    while (true) {
                        if (it2.hasNext()) {
                            if (Objects.equals(String.valueOf(it2.next().getId()), String.valueOf(mailData.getId()))) {
                                known = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    if (!known) {
                        // New messages are inserted at the front one at a time, so they end up in
                        // reverse answer order: with rawMessages [C] and an answer [A, B], the
                        // result is [B, A, C].
                        AppState.rawMessages.add(0, mailData);
                    }
                }
                System.out.println("getMails Ids " + ids + " " + this.fragment.retryCount);
                // mails is rebuilt in full from rawMessages, so the two lists keep the same order
                // and length.
                AppState.mails.clear();
                Iterator<MailData> it3 = AppState.rawMessages.iterator();
                while (it3.hasNext()) {
                    ArrayList<Mail> arrayList2 = AppState.mails;
                    MailData next = it3.next();
                    arrayList2.add(Mail.fromMailData(next));
                }
                // The cache holds the merged list, not just this answer, together with the
                // answer's new_massages value.
                MailModel mailModel = new MailModel(AppState.rawMessages, model.getNew_massages());
                String str = AppState.email;
                Gson converter2 = new GsonBuilder().create();
                StringWriter writer = new StringWriter();
                try {
                    converter2.toJson(mailModel, MailModel.class, converter2.newJsonWriter(writer));
                } catch (IOException e) {
                    throw new JsonIOException(e);
                }
                String json = writer.toString();
                SharedPreferences preferences = AppPrefs.preferences;
                // The cache key is AppState.email, the address the request asked for, matching the
                // lookup in MailSelectListener.
                preferences.edit().putString(str, json).apply();
                // The adapter is created here on the main thread over AppState.mails itself and
                // handed to AdapterUpdate to install.
                MessageListAdapter messageListAdapter = new MessageListAdapter(AppState.mails);
                Activity activity = this.fragment.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new AdapterUpdate(this.fragment, messageListAdapter, this.endAnimation));
                }
                // Any message in the answer, even one already known, leads to markMessagesSeen;
                // the next-poll runnable below is posted only when the answer listed no messages.
                if (!ids.isEmpty()) {
                    InboxFragment.markMessagesSeen(this.fragment, this.user, ids, this.autoRefresh);
                    return;
                }
                Activity activity2 = this.fragment.getActivity();
                if (activity2 != null) {
                    activity2.runOnUiThread(new DelayedUpdate(this.fragment, this.autoRefresh, 1));
                    return;
                }
                return;
            } catch (Exception error) {
                Activity activity3 = this.fragment.getActivity();
                if (activity3 != null) {
                    // The catch covers parsing, the merge and the cache write; DelayedRefresh kind
                    // 0 restores the views, ends the animation if asked, and schedules no further
                    // fetch.
                    activity3.runOnUiThread(new DelayedRefresh(this.fragment, this.endAnimation, 0));
                }
                System.out.println(new StringBuilder("getMails Error ").append(error.getMessage()).toString());
                return;
            }
        } else {
            Activity activity4 = this.fragment.getActivity();
            if (activity4 != null) {
                activity4.runOnUiThread(new DelayedUpdate(this.fragment, this.endAnimation, 2));
            }
        }
    }
}
