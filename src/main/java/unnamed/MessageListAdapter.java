/*
 * RecyclerView adapter that shows a list of mails, one mail_view row each, with sender, subject,
 * elapsed time, an unread marker and an attachment icon. Each bound row gets a mode-0
 * ClickHandler, so tapping it opens that mail.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.tempmail.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import app.models.Mail;
import app.util.AppPrefs;

public final class MessageListAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list itself is kept, not a copy, so changes to it show once the adapter is
     * notified.
     */
    public final ArrayList<Mail> items;

    /**
     * Caches the row's child views once, so binding does not search the layout again. Each lookup
     * throws if its id is missing from mail_view.
     */
    public static final class MessageViewHolder extends RecyclerView.ViewHolder {
        public final TextView senderView;
        public final TextView subjectView;
        public final LinearLayout seenLayout;
        public final TextView timeView;
        public final ImageView attachIcon;

        public MessageViewHolder(View itemView) {
            super(itemView);

            View findViewById = itemView.findViewById(R.id.sender);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.sender)");
            this.senderView = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.subject);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.subject)");
            this.subjectView = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.seen);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.seen)");
            this.seenLayout = (LinearLayout) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.seen_indicator);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.seen_indicator)");
            TextView seenIndicator = (TextView) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.time);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.time)");
            this.timeView = (TextView) findViewById5;
            View findViewById6 = itemView.findViewById(R.id.attach);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.findViewById(R.id.attach)");
            this.attachIcon = (ImageView) findViewById6;
        }
    }


    public MessageListAdapter(ArrayList<Mail> mList) {
        super();
        Intrinsics.checkNotNullParameter(mList, "mList");
        this.items = mList;
    }

    /**
     * Each visibility is set both ways because holders are recycled; otherwise a row would keep
     * the previous mail's state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MessageViewHolder holder = (MessageViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        Object item = this.items.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "mList[position]");
        Mail ItemsViewModel = (Mail) item;
        this.items.get(position);
        holder.itemView.setOnClickListener(new ClickHandler(holder, ItemsViewModel, 0));
        holder.senderView.setText(ItemsViewModel.senderName);
        holder.subjectView.setText(ItemsViewModel.subject);

        // formatElapsedSince must not return null, or the check below throws; a result of "5
        // minutes" is shown as "5 minutes ago".
        String time = AppPrefs.formatElapsedSince(ItemsViewModel.date.date);
        Intrinsics.checkNotNull(time);
        holder.timeView.setText(time + " ago");

        // Only the exact string "false" shows the unread marker; "true", any other text or null
        // hides it.
        if (Intrinsics.areEqual(ItemsViewModel.isSeen, "false")) {
            holder.seenLayout.setVisibility(View.VISIBLE);
        } else {
            holder.seenLayout.setVisibility(View.GONE);
        }

        // attachments must not be null; an empty list hides the attachment icon and any entry
        // shows it.
        if (ItemsViewModel.attachments.isEmpty()) {
            holder.attachIcon.setVisibility(View.GONE);
        } else {
            holder.attachIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Inflated with attachToRoot false because RecyclerView attaches rows itself; viewType is
     * ignored, so every row uses mail_view.
     */
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_view, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");

        return new MessageViewHolder(view);
    }
}
