package app.util

import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper

/**
 * Default-network callback of [NetworkLiveData]: when the network comes or goes, the live data
 * publishes the state again on the main thread.
 */
class ConnectivityCallback(val liveData: NetworkLiveData) : ConnectivityManager.NetworkCallback() {
  private val mainHandler = Handler(Looper.getMainLooper())

  override fun onAvailable(network: Network) {
    mainHandler.post { liveData.refreshConnectionState() }
  }

  override fun onLost(network: Network) {
    mainHandler.post { liveData.refreshConnectionState() }
  }
}
