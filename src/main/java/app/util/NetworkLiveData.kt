/*
 * Publishes whether the device has a connected network as a LiveData<Boolean>, watching for
 * changes only while it has active observers. onActive reads the state once, then registers either
 * the default-network callback on API 24 and up or a connectivity broadcast receiver below that.
 * onInactive removes whichever one was registered. The receiver turns each broadcast into a call
 * to refreshConnectionState.
 */
package app.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import androidx.lifecycle.LiveData

class NetworkLiveData(val context: Context) : LiveData<Boolean>() {
  val connectivityManager =
    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

  val receiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = refreshConnectionState()
  }

  val callback = ConnectivityCallback(this)

  override fun onActive() {
    // Reading the state first gives new observers a current value before any change arrives.
    refreshConnectionState()
    when {
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ->
        connectivityManager.registerDefaultNetworkCallback(callback)
      else -> context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }
  }

  override fun onInactive() {
    // What onActive registered goes, so each activation holds one callback or receiver.
    when {
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> connectivityManager.unregisterNetworkCallback(callback)
      else -> context.unregisterReceiver(receiver)
    }
  }

  fun refreshConnectionState() {
    // A null activeNetworkInfo counts as disconnected, so the value is never null once refreshed.
    // Assigning value must happen on the main thread, as LiveData requires.
    value = connectivityManager.activeNetworkInfo?.isConnected == true
  }
}
