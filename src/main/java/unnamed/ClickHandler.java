/*
 * One click listener serves three screens, chosen by mode. Mode 0 opens the tapped mail in
 * MessageView, and mode 1 shows a bottom sheet listing every stored address. Any other mode
 * records the shown mail's id in AppState.deletedMailId and closes MessageView. owner and item
 * hold the objects each mode needs and are cast in onClick, so they must match the mode or the
 * cast throws.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritaza.tempmail.MessageView;
import com.pritaza.tempmail.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.jvm.internal.Intrinsics;

import app.email.AppState;
import app.email.InboxFragment;
import app.email.MailSelectListener;
import app.email.OptionClickListener;

import app.models.EmailAddress;
import app.models.Mail;

import androidx.core.content.res.ResourcesCompat;

import androidx.core.graphics.drawable.DrawableCompat;

public final class ClickHandler implements View.OnClickListener {
   public final Object owner;
   public final Object item;
   public final int mode;


   /**
    * Arguments are owner, item and mode. Mode 0 expects a MessageViewHolder and a Mail; mode 1
    * expects a View and an InboxFragment.
    */
   public ClickHandler(Object obj, Object obj2, int id) {
      this.mode = id;
      this.owner = obj;
      this.item = obj2;
   }

   @Override
   public final void onClick(View view) {

      switch (this.mode) {
         case 0: {
            MessageListAdapter.MessageViewHolder holder = (MessageListAdapter.MessageViewHolder) this.owner;
            Mail mail = (Mail) this.item;

            Intrinsics.checkNotNullParameter(holder, "$holder");
            Intrinsics.checkNotNullParameter(mail, "$ItemsViewModel");
            // The mail goes to MessageView as the "mail" extra, so Mail must be storable in an
            // Intent.
            Intent intent = new Intent(holder.itemView.getContext(), MessageView.class);

            intent.putExtra("mail", mail);
            intent.putExtra("mail", mail);
            holder.itemView.getContext().startActivity(intent);
            return;
         }
         case 1: {
            // The anchor view supplies the context and the container that is looked up for
            // inflating the sheet.
            View anchorView = (View) this.owner;
            InboxFragment fragment = (InboxFragment) this.item;
            Intrinsics.checkNotNullParameter(fragment, "this$0");


                // Create a new BottomSheetDialog instance
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(anchorView.getContext(),
                        R.style.CustomBottomSheetDialog);

                // Inflate the layout for the bottom sheet content
               LayoutInflater inflater = LayoutInflater.from(anchorView.getContext());
               View bottomSheetView = inflater.inflate(R.layout.bottom_sheet_layout, (ViewGroup) anchorView.findViewById(R.id.bottom_sheet_container));
               // scrollList receives one row per address; when AppState.emails is empty it stays
               // empty, but the sheet still opens.
               LinearLayout scrollList = (LinearLayout) bottomSheetView.findViewById(R.id.scrollList);

                // Add one row per stored address and handle interactions with its buttons

                for (EmailAddress emailAddress : AppState.emails) {


                   LayoutInflater inflater2 = LayoutInflater.from(bottomSheetView.getContext());

                   // Inflated with attachToRoot false, so the row takes scrollList's layout params
                   // but is added only by addView below.
                   View view2 = inflater2.inflate(R.layout.bottom_sheet_item, scrollList, false);
                   TextView emailText = (TextView)view2.findViewById(R.id.email_text);
                   Intrinsics.checkNotNullExpressionValue(emailText, "view.findViewById(R.id.email_text)");
                   ImageButton copyButton = (ImageButton)view2.findViewById(R.id.copy);
                   Intrinsics.checkNotNullExpressionValue(copyButton, "view.findViewById(R.id.copy)");
                   // Tapping a row hands the address, fragment and dialog to MailSelectListener;
                   // the copy button uses OptionClickListener with option 2.
                   view2.setOnClickListener(new MailSelectListener(emailAddress, fragment, bottomSheetDialog));
                   copyButton.setOnClickListener(new OptionClickListener(bottomSheetDialog, 2, emailAddress));
                   // The primary address gets no copy button (8 is View.GONE), a background tinted
                   // with the theme's colorSecondary, and the black font.
                   if (emailAddress.isPrimary) {
                      copyButton.setVisibility(8);
                      Drawable background = view2.getBackground();
                      Intrinsics.checkNotNullExpressionValue(background, "view.background");
                      // mutate() keeps the tint from changing drawable state shared with other
                      // rows inflated from the same layout.
                      Drawable iconDrawable = DrawableCompat.wrap(background.mutate());
                      Intrinsics.checkNotNullExpressionValue(iconDrawable, "wrap(iconDrawable)");
                      Context context = view2.getContext();
                      Intrinsics.checkNotNull(context);
                      TypedValue primaryColor = new TypedValue();
                      // resolveRefs true follows attribute references, so data holds the final
                      // colour value.
                      context.getTheme().resolveAttribute(R.attr.colorSecondary, primaryColor, true);
                      iconDrawable.setTint(primaryColor.data);
                      view2.setBackground(iconDrawable);
                      emailText.setTypeface(ResourcesCompat.getFont(view2.getContext(), R.font.font_textaaltblack));
                   }

                   emailText.setText(emailAddress.email);
                   scrollList.addView(view2);
                }

                // Set the content view for the bottom sheet
                bottomSheetDialog.setContentView(bottomSheetView);
                // Show the bottom sheet dialog
                bottomSheetDialog.show();

            return;
         }
         // Covers mode 2 and any other value that is not 0 or 1.
         default: {
            Mail data = (Mail) this.item;
            MessageView messageView = (MessageView) this.owner;
            Intrinsics.checkNotNullParameter(data, "$data");
            Intrinsics.checkNotNullParameter(messageView, "this$0");

            String interval = "My " + data.id;
            System.out.print(interval);
            // parseLong throws NumberFormatException when the id is not a decimal number, and the
            // activity then stays open.
            AppState.deletedMailId = Long.parseLong(data.id);
            messageView.finish();

         }
      }
   }

   /**
    * Shortcut for the default branch that fixes mode to 2.
    */
   public ClickHandler(Mail item, MessageView owner) {
      this.mode = 2;
      this.item = item;
      this.owner = owner;
   }
}
