/*
 * Shows the inbox of a temporary email address. It reads saved addresses and cached messages from
 * preferences, rebuilds the message list on each resume, and posts JSON requests through one
 * OkHttpClient to create an address, fetch messages and mark messages seen. Responses arrive on
 * OkHttp threads and reach the views through runOnUiThread or through the Handler made in
 * onCreateView. The current address, the message lists, the opened and deleted ids and the online
 * flag live in AppState, which is shared with the runnables and callbacks that receive this
 * fragment. onCreateView must run first, because it creates the handler, the views and the polling
 * loop.
 */
package app.email

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.ClipData
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.models.EmailAddress
import app.models.EmailModel
import app.models.Mail
import app.util.AppPrefs
import app.util.DividerItemDecoration
import app.util.NetworkLiveData
import com.pritaza.tempmail.R
import com.pritaza.tempmail.models.MailModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import unnamed.ClickHandler
import unnamed.MessageListAdapter
import java.io.IOException

/**
 * A simple [Fragment] subclass.
 */
@Suppress("UNUSED_PARAMETER", "SpellCheckingInspection")
class InboxFragment : Fragment() {

    @JvmField var recyclerView: RecyclerView? = null
    @JvmField var inboxCountView: TextView? = null
    @JvmField var emailView: TextView? = null
    @JvmField var progressBar: ProgressBar? = null
    @JvmField var noMessageLayout: LinearLayout? = null
    @JvmField var newMailButton: ImageButton? = null
    @JvmField var placeholderView: ViewGroup? = null
    @JvmField var emailLayout: LinearLayout? = null
    /**
     * Created in onCreateView without a looper argument, so it is bound to the main thread. It
     * runs the AppState changes that createNewEmail posts, and it is where refreshTask is removed
     * from.
     */
    private var refreshHandler: Handler? = null
    @JvmField var refreshAnimator: ObjectAnimator? = null
    @JvmField var retryCount=0
    @JvmField val timeoutMillis=15000L
    /**
     * Shared by all three requests. enqueue calls back on OkHttp's threads, never on the main
     * thread.
     */
    val client = OkHttpClient()

    /**
     * Failures are ignored. Only with refresh set is the response read: a positive "page" value
     * cancels the pending refreshTask, moves AppState.page forward by one and fetches again with
     * shouldNotify true.
     */
    private fun markMessagesSeen(deviceId: String, ids: ArrayList<*>, refresh: Boolean) {

        val mediaType = "application/json".toMediaType()
        // ids is written through ArrayList.toString, so it becomes a JSON string: ids [3, 7] gives
        // "ids":"[3, 7]".
        val body = """{"auth_key":"${AppState.apiKey}","package_name":"${AppState.packageName}","version_name":"${AppState.versionName}","version_code":"${AppState.versionCode}","device_id":"$deviceId","ids":"$ids"}""".toRequestBody(mediaType)
        val request = Request.Builder()
            .url("${AppState.apiUrl}/messages/seen")
            .method("POST", body)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }
            override fun onResponse(call: Call, response: Response) {
                if (refresh) {
                    val responseBody = response.body?.string()
                    val data = responseBody?.let { JSONObject(it) }
                    if (data!=null && data.getInt("page") > 0) {
                        println("Pages")
                        refreshHandler?.removeCallbacks(refreshTask)
                        AppState.page+=1
                        fetchMessages("${AppState.apiUrl}/messages", deviceId, AppState.emailId, AppState.email,true)
                    }
                    // Runs whether or not another page was requested, so the list is redrawn after
                    // every refreshed response.
                    activity?.runOnUiThread(ResultUpdater(this@InboxFragment,0))
                }
            }

        })
    }

    /**
     * Can be called from any thread, since it only hands work to runOnUiThread and enqueue;
     * markMessagesSeen calls it from an OkHttp callback. shouldMarkRead goes only to
     * ProgressUpdater. shouldNotify goes to both ProgressUpdater and MailsCallback, and refresh
     * goes only to MailsCallback.
     */
    fun fetchMessages(
            url: String,
            deviceId: String,
            emailId: String,
            email: String,
            shouldNotify: Boolean = false,
            shouldMarkRead :Boolean = false,
            refresh: Boolean = false
    ){
        print("")
        // Progress is shown before the request is queued, so it appears even if the request fails.
        activity?.runOnUiThread(
            ProgressUpdater(shouldMarkRead,this,shouldNotify)
        )
        val mediaType = "application/json".toMediaType()
        val body = """{"auth_key":"${AppState.apiKey}","package_name":"${AppState.packageName}","version_name":"${AppState.versionName}","version_code":"${AppState.versionCode}","device_id":"$deviceId","email":"$email","email_id":"$emailId"}""".toRequestBody(mediaType)

        val request = Request.Builder()
            .url(url)
            .method("POST", body)
            .build()
        println("My We")

        client.newCall(request).enqueue(MailsCallback(this, shouldNotify, deviceId,refresh, email))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1 with RESULT_OK is handled, and data!! requires that the result
        // carries an Intent.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                val shouldCreate = data!!.getBooleanExtra("shouldCreate", false)
                if (shouldCreate) {
                    // A new address is requested only when none is set, so returning with
                    // shouldCreate does not replace an existing address.
                    if (AppState.email == "") {
                        print("dataaaa")
                        emailView?.text = "Generating..."
                        createNewEmail(AppState.username)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString("param1")
            it.getString("param2")
        }
    }

    @SuppressLint("ResourceType", "SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_inbox, container, false)
        refreshHandler  = Handler()
        inboxCountView = view.findViewById(R.id.inbox)
        val refresh = view.findViewById<Button>(R.id.refresh)
        progressBar = view.findViewById(R.id.progress)
        noMessageLayout = view.findViewById(R.id.no_message)
        emailView = view.findViewById(R.id.email)
        newMailButton = view.findViewById(R.id.newMail)
        val copyMailButton = view.findViewById<ImageButton>(R.id.copy_curr_mail)
        val shareButton = view.findViewById<ImageButton>(R.id.share)

        // Both observers use viewLifecycleOwner, so they stop when the view is destroyed. The
        // lambda redraws with code 0 when online and there are mails, and with code 1 when
        // offline.
        val networkLiveData = NetworkLiveData(view.context!!)
        networkLiveData.observe(viewLifecycleOwner){
            if (it){
                view.findViewById<ImageButton>(R.id.refresh_op)?.visibility = View.VISIBLE
                if(!AppState.mails.isEmpty()){
                    activity?.runOnUiThread(ResultUpdater(this,0))
                }
            }else{
                // Going offline sets openedMailId to deletedMailId, which startPolling then
                // compares against mail ids.
                AppState.openedMailId =AppState.deletedMailId
                activity?.runOnUiThread(
                        ResultUpdater(this,1)
                )
            }
        }
        networkLiveData.observe(viewLifecycleOwner, ConnectionObserver(view, this))

        fun shareEmail(email: String) {
            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, email)
                type = "text/plain"
            }

            val shareIntent = Intent.createChooser(sendIntent, "Copying Temporary Mail Text...")
            activity?.startActivity(shareIntent)
        }

        shareButton.setOnClickListener {
            // Sharing needs non-null text; the cast treats the CharSequence as a String.
            this.emailView?.text?.let { text ->
                shareEmail(text as String)
            }
        }

        copyMailButton.setOnClickListener {
            AppState.clipboardManager.setPrimaryClip(ClipData.newPlainText(null,  "${this.emailView?.text}"))
            // The Snackbar is made only when the view has text, so a null text copies but shows
            // nothing.
            val mbar = emailView?.text?.let { it1 -> Snackbar.make(view,"Copied $it1", Snackbar.LENGTH_SHORT) }
            mbar?.show()
        }
        val emailsButton = view.findViewById<ImageButton>(R.id.emailsButton)
        // The flag is read once, when the view is created.
        if(AppState.isOnline){
            progressBar?.visibility = View.VISIBLE
        }
        // The button stays disabled while the address is created. createNewEmail's onFailure
        // enables it again.
        newMailButton?.setOnClickListener {
            emailView?.text = "Generating..."
            it.isEnabled = false
            createNewEmail(AppState.username)
        }
        inboxCountView?.text = "Inbox ${AppState.mails.size}"
        recyclerView = view.findViewById(R.id.recycleView)

        recyclerView?.addItemDecoration(
            DividerItemDecoration(
                view.context,
                R.drawable.item_separator
            )
        )
    // Saved addresses are kept as JSON under the key "emails", the same key createNewEmail writes.
    // Gson returns null for a null string, and resp != null handles that.
    val emails = AppPrefs.preferences.getString("emails", null)
        val resp = GsonBuilder().create().fromJson(emails, EmailModel::class.java)
        if (resp != null && resp.emails.isNotEmpty()) {
            val primary = resp.emails.find { it.isPrimary }
            AppState.emails = resp.emails
            // The saved list must hold an address with isPrimary set, or the !! throws here.
            AppState.email = primary?.email!!
            AppState.emailId = primary.emailId
            emailView?.text = AppState.email
        } else {
            println("My value")
            // With no saved address, AppState.username is sent as the device id to create one.
            createNewEmail(AppState.username)
            progressBar?.visibility= View.GONE
        }
        // Load the cached messages of the current address and wait until they are in place
        val data = GlobalScope.async {
            try {
                // Messages are cached under the address itself as the key. If there is no cache,
                // messages is null and the !! throws; the catch takes that case, and isOnline ends
                // false either way.
                val adapter = GsonBuilder().create().fromJson(AppPrefs.preferences.getString(AppState.email, null), MailModel::class.java)
                val messages = adapter?.data
                AppState.rawMessages = messages!!
                for (msg in AppState.rawMessages) {
                    // Messages are appended without clearing first. onResume rebuilds
                    // AppState.mails from rawMessages anyway.
                    AppState.mails.add(Mail.fromMailData(msg))
                }
                AppState.isOnline =false
            } catch (exception: Exception){
                AppState.isOnline =false
            }
        }
        // Blocks the main thread until the cache is read, so the lists are filled before
        // startPolling and refreshTask read them.
        runBlocking {
            data.await()
        }
        for (drawable in refresh.compoundDrawables) {
            if (drawable != null) {
                // Each pass replaces refreshAnimator, so only the last non-null drawable keeps an
                // animator. It sweeps the drawable level from 0 to 10000 every 700 ms and repeats.
                refreshAnimator = ObjectAnimator.ofInt(drawable, "level", 0, 10000)
                refreshAnimator?.duration = 700
                refreshAnimator?.repeatCount = Animation.INFINITE
                refreshAnimator?.interpolator = LinearInterpolator()
            }

        }
        refresh.setOnClickListener {
            // With isOnline true, startPolling reschedules itself instead of changing the lists.
            AppState.isOnline=true
            context?.let {
                if(recyclerView !=null){
                    noMessageLayout?.visibility = View.GONE
                    refresh.isEnabled = false
                    progressBar?.visibility = View.VISIBLE
                    if (!AppState.mails.isEmpty()){
                        activity?.runOnUiThread(ResultUpdater(this,0))
                    }
                    // The pending refreshTask is cancelled so it cannot overlap this manual fetch.
                    // The fetch uses default flags, so refresh stays false.
                    refreshHandler?.removeCallbacks(refreshTask)
                    fetchMessages("${AppState.apiUrl}/messages", AppState.username, AppState.emailId,AppState.email)
                }
            }
        }
        emailsButton.setOnClickListener {
            context?.let {
                ClickHandler(view, this, 1).onClick(emailsButton)
            }
        }

        startPolling()
        // Runs on the calling thread at once. enqueue does not block, so the first refreshed fetch
        // is only queued here.
        refreshTask.run()
        return view
    }

    override fun onPause() {
        super.onPause()
        // The !! requires that onCreateView has created the handler.
        refreshHandler!!.removeCallbacks(refreshTask)
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // The break is needed because removeAt changes the list being iterated, and any further
        // step of the for loop would fail. Only the first message whose id equals deletedMailId is
        // removed.
        for (msg1 in AppState.rawMessages){
            val foundIndx = AppState.rawMessages.indexOf(msg1)
            if (msg1.getId()==AppState.deletedMailId){
                AppState.rawMessages.removeAt(foundIndx)
                break
            }
        }
        // The list is rebuilt from rawMessages on every resume. A new adapter and layout manager
        // are set each time, so the view matches rawMessages after the deleted message is dropped.
        AppState.mails.clear()
        for (mailData in AppState.rawMessages) {
            AppState.mails.add(Mail.fromMailData(mailData))
        }
        recyclerView?.adapter = MessageListAdapter(AppState.mails)
        inboxCountView?.text = "Inbox ${AppState.mails.size}"
        // view?.context!! requires the view to exist, which holds between onCreateView and
        // onDestroyView.
        recyclerView?.layoutManager = LinearLayoutManager(view?.context!!, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Fetches with refresh = true, so MailsCallback gets the refresh flag. onPause, the refresh
     * button and markMessagesSeen remove it from refreshHandler.
     */
    private val refreshTask = Runnable {
        fetchMessages("${AppState.apiUrl}/messages", AppState.username, AppState.emailId,AppState.email, refresh = true)
    }



    // Checks the inbox state every 500 ms on the main thread
    private fun startPolling() {
        // Waits 500 ms on the IO dispatcher, then checks on Main. While AppState.isOnline is true
        // it only calls itself again, so the check repeats every 500 ms. The first check that
        // finds it false updates the lists once and does not schedule another check.
        CoroutineScope(Dispatchers.IO).launch {
            delay(500)
            CoroutineScope(Dispatchers.Main).launch {
                if (!AppState.isOnline) {
                    println("My ${AppState.isOnline} We")
                    if (!AppState.mails.isEmpty()) {
                        for (mail in AppState.mails) {
                            // indexOf finds the first equal element, which for a unique mail is
                            // its own position in the loop.
                            val indexMail = AppState.mails.indexOf(mail)
                            // Ids are compared as strings. Example: openedMailId 42 matches a mail
                            // whose id is "42".
                            if (mail.id == AppState.openedMailId.toString()){
                                AppState.mails[indexMail].isSeen = "true"
                            }

                            println("My ${mail.id} : ${AppState.deletedMailId}")
                            // After a removal the loop stops. Example: if the deleted mail is at
                            // index 2, mails after it are not checked against openedMailId in this
                            // pass.
                            if (mail.id == AppState.deletedMailId.toString()) {
                                    AppState.mails.removeAt(indexMail)
                                    break
                                }
                            }
                        // The list is redrawn after every offline pass that found mails, whether
                        // or not anything changed.
                        activity?.runOnUiThread(ResultUpdater(this@InboxFragment,0))

                    } else {
                        // With no mails loaded, it fetches with shouldMarkRead true, which goes
                        // only to ProgressUpdater.
                        fetchMessages("${AppState.apiUrl}/messages", AppState.username, AppState.emailId,AppState.email, shouldMarkRead = true)
                    }
                } else {
                    startPolling()
                }
            }
        }

    }

    fun createNewEmail(deviceId: String) {
        println("MyDevice $deviceId")
        val mediaType = "application/json".toMediaType()
        // The device id goes into the body as a bare value, not as a quoted string like the other
        // fields.
        val body = """{"auth_key":"${AppState.apiKey}","package_name":"${AppState.packageName}","version_name":"${AppState.versionName}","version_code":"${AppState.versionCode}","deviceId":$deviceId}""".toRequestBody(mediaType)
        val request = Request.Builder()
            .url("${AppState.apiUrl}/email/new")
            .method("POST", body)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                println("My We Error")
                // The new-mail button, disabled by its click handler, is enabled again on the main
                // thread, which owns the views.
                activity?.runOnUiThread { newMailButton?.isEnabled = true }
            }
            override fun onResponse(call: Call, response: Response) {
                // Only 2xx responses are parsed. The JSON must hold "email" and "email_id", or the
                // catch redraws with code 1.
                if (response.code in 200..299) {
                    try {
                        val json = response.body?.string()
                        val obj = JSONObject(json!!)
                        val email = obj.getString("email")
                        val emailId = obj.getString("email_id")
                        // AppState's lists are shared with the main thread, so they change there.
                        refreshHandler?.post {
                            // With an empty list, a new one holds only the new address. Otherwise
                            // every address loses isPrimary and the new one goes first, so one
                            // address is primary: [a (primary), b] becomes [new (primary), a, b].
                            var model = EmailModel(AppState.emails)
                            val newEmail = EmailAddress(email, emailId, true)
                            if (model.emails.isEmpty()) {
                                model = EmailModel(ArrayList(listOf(newEmail)))
                            } else {
                                for (mail in model.emails){
                                    val indx = model.emails.indexOf(mail)
                                    model.emails[indx].isPrimary = false
                                }
                                model.emails.add(0, newEmail)
                            }

                            val adapter = GsonBuilder().create().toJson(model)
                            // This is the JSON that onCreateView reads back under "emails" to find
                            // the primary address.
                            AppPrefs.preferences.edit().putString("emails", adapter).apply()
                            AppState.emails =model.emails
                            AppState.email = email
                            AppState.emailId = emailId
                            // The message lists belong to the previous address, so both are
                            // emptied when the address changes.
                            AppState.rawMessages.clear()
                            AppState.mails.clear()
                            activity?.runOnUiThread(EmailViewUpdater(this@InboxFragment,newEmail))
                        }
                    } catch (e: Exception){
                        activity?.runOnUiThread(ResultUpdater(this@InboxFragment,1)
                        )
                    }
                }
                // string() closes a 2xx body; this closes the others, so the connection is freed.
                response.close()
                // Runs after every response, 2xx or not. For a 2xx it can run before the posted
                // AppState update.
                activity?.runOnUiThread(UiRunnable(this@InboxFragment,0) )
            }
        })
    }


    companion object {
        /**
         * The compiled default-argument form of fetchMessages that the Java callers use: a set bit
         * 16, 32 or 64 of mask leaves shouldNotify, shouldMarkRead or refresh at its default.
         */
        @JvmStatic
        fun fetchMessages(fragment: InboxFragment, url: String, deviceId: String, emailId: String, email: String,
                          shouldNotify: Boolean, shouldMarkRead: Boolean, refresh: Boolean, mask: Int) =
            fragment.fetchMessages(url, deviceId, emailId, email, shouldNotify && (mask and 16) == 0,
                shouldMarkRead && (mask and 32) == 0, refresh && (mask and 64) == 0)

        /**
         * Gives Java callers a static route to the private markMessagesSeen, with the fragment
         * passed in explicitly.
         */
        @JvmStatic
        fun markMessagesSeen(fragment: InboxFragment, deviceId: String, ids: ArrayList<*>, refresh: Boolean) =
            fragment.markMessagesSeen(deviceId, ids, refresh)
    }
}
