/*
 * Shows one received mail. The mail comes in as a serialized extra named "mail". Its subject,
 * sender and elapsed time go into text views, and its HTML body is rendered in a WebView with
 * JavaScript turned off. Opening the mail also marks the matching raw message as seen in AppState
 * and rebuilds AppState.mails from AppState.rawMessages. The whole raw list is then saved as JSON
 * in the app preferences, keyed by the current AppState.email. Finally, two buttons get listeners
 * that are built with this activity.
 */
package com.pritaza.tempmail

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.email.ActionClickListener
import app.email.AppState
import app.util.AppPrefs
import androidx.appcompat.app.AppCompatActivity
import b3.u_2
import app.models.Mail as MailDetails
import com.pritaza.tempmail.models.MailModel
import com.google.gson.GsonBuilder
import unnamed.ClickHandler

class MessageView : AppCompatActivity() {
    init {
        u_2()
    }

    @SuppressLint("SetJavaScriptEnabled", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_view)
        // A missing extra, or one of another type, makes this non-null cast throw and ends
        // onCreate.
        val mailData = intent.getSerializableExtra("mail") as MailDetails
        val subject: TextView = findViewById(R.id.textView)
        val senderEmail: TextView = findViewById(R.id.sender_email)
        val senderName: TextView = findViewById(R.id.sender_name)
        val timeDiff: TextView = findViewById(R.id.time_diff)
        val webView: WebView = findViewById(R.id.webview)
        val userAgent = webView.settings.userAgentString
        val button: ImageButton = findViewById(R.id.button)
        val back: ImageButton = findViewById(R.id.back_button)
        webView.apply {
            with(settings) {
                // Scripts embedded in the mail HTML do not run; the SetJavaScriptEnabled
                // suppression above covers the lint check.
                javaScriptEnabled = false
            }
            // With a null base URL the body loads as an about:blank origin, and the content is
            // declared as UTF-8 HTML.
            loadDataWithBaseURL(null, mailData.content, "text/html", "utf-8", null)
            subject.text = mailData.subject
            senderEmail.text = mailData.senderEmail
            senderName.text = mailData.senderName
            // The !! throws if formatElapsedSince returns null, and the returned text gets an "
            // ago" suffix.
            timeDiff.text = "${AppPrefs.formatElapsedSince(mailData.date.date)!!} ago"
            val mailId = mailData.id
            AppState.openedMailId = mailId.toLong()
            val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, 0, 0, 20)
            }
            // This is a linear search by id that flags only the first match as seen and then
            // stops.
            for (i in AppState.rawMessages) {
                if (i.id == mailId.toLong()) {
                    AppState.rawMessages[AppState.rawMessages.indexOf(i)].isSeen = true
                    break
                }
            }
            // The display list is rebuilt from rawMessages, so the seen flag set above shows up in
            // AppState.mails.
            AppState.mails.clear()
            for (mail in AppState.rawMessages) {
                AppState.mails.add(MailDetails.fromMailData(mail))
            }
            // The new-message count is saved as 0, and apply() writes the preferences
            // asynchronously.
            val mailModel = MailModel(data = AppState.rawMessages, new_massages = 0L)
            val mailJson = GsonBuilder().create().toJson(mailModel, MailModel::class.java)
            val editor = AppPrefs.preferences.edit()
            editor.putString(AppState.email, mailJson)
            editor.apply()
            println("My ${mailData.attachments.size}")
        }
        button.setOnClickListener(ClickHandler(mailData, this@MessageView))
        back.setOnClickListener(ActionClickListener(this@MessageView, 2))
    }
    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
