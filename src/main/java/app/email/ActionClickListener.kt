/*
 * Dispatches a view click to one of four actions chosen by link, each casting klass to the type
 * that action needs. Link 0 copies the stored email address to the clipboard. Link 1 asks an
 * InboxFragment to fetch messages again, and link 2 closes a MessageView. Any other value checks
 * connectivity from a NoConnection activity. The listener keeps only its two constructor values,
 * and a klass that doesn't match its link's type fails with ClassCastException at click time, not
 * at construction.
 */
package app.email

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.Toast
import app.models.Mail
import com.pritaza.tempmail.MessageView
import com.pritaza.tempmail.NoConnection
import com.pritaza.tempmail.R

// link selects the action; klass is the view, fragment or activity it acts on
class ActionClickListener(val klass: Any, val link: Int) : View.OnClickListener {
  override fun onClick(view: View) {
    when (link) {
      0 -> {
        (klass as View).run {
          val context = this@run.context
          val data = AppState.email
          val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
          // The clip's label is the same copied string the toast shows, and its text is
          // AppState.email as it stands at the moment of the click.
          val clipData = ClipData.newPlainText(
            context.resources.getString(R.string.copied),
            data
          )
          val toast = Toast.makeText(
            context,
            context.resources.getString(R.string.copied),
            Toast.LENGTH_SHORT
          )
          clipboard.setPrimaryClip(clipData)
          toast.show()
        }
      }
      1 -> {
        (klass as InboxFragment).run {
          fetchMessages(
            AppState.apiUrl + "/messages",
            AppState.username, AppState.emailId, AppState.email, true
          )
        }
      }
      2 -> {
        klass as MessageView
        klass.finish()
      }
      else -> {
        klass as NoConnection
        val connectivityManager =
          klass.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo =
          connectivityManager.activeNetworkInfo
        // activeNetworkInfo is null when there is no default network, so only a network that is
        // present and connected counts.
        val isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected
        if (isConnected) {
          val mailsList: ArrayList<Mail> = AppState.mails
          val i = Intent()
          i.putExtra("shouldCreate", true)
          // The RESULT_OK result with shouldCreate set to true goes back to whichever activity
          // started NoConnection for a result, and it is set only when a connection exists.
          klass.setResult(Activity.RESULT_OK, i)
          klass.finish()
        } else
          Toast.makeText(
            klass.applicationContext,
            "No Internet",
            Toast.LENGTH_SHORT
          )
            .show()
      }
    }
  }
}
