/*
 * Keeps one SharedPreferences handle for storing objects as JSON strings, and turns a timestamp
 * into a short elapsed-time label. preferences is lateinit, so it must be assigned before
 * saveObject runs, or Kotlin throws UninitializedPropertyAccessException. formatElapsedSince never
 * reads it.
 */
package app.util

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.google.gson.GsonBuilder
import com.google.gson.JsonIOException
import java.io.IOException
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.TimeZone

object AppPrefs {
  @JvmStatic
  lateinit var preferences: SharedPreferences

  @JvmStatic
  fun saveObject(value: Any, key: String) {
    val g = GsonBuilder().create()
    val writer = StringWriter()
    try {
      // Serializing with the runtime class rather than the declared Any type keeps subclass fields
      // in the JSON. A write failure surfaces as Gson's unchecked JsonIOException.
      g.toJson(value, value.javaClass, g.newJsonWriter(writer))
    } catch (e: IOException) {
      throw JsonIOException(e)
    }
    var jsonString = writer.toString()
    // apply() updates the in-memory preferences at once and writes to disk in the background, so
    // the call returns without waiting.
    return preferences.edit()
      .putString(key, jsonString)
      .apply()
  }

  /**
   * Parses time as local wall-clock text in the yyyy-MM-dd HH:mm:ss pattern and reports only the
   * largest non-zero unit elapsed since then, followed by a trailing space. For example, 1 day 3
   * hours gives "1 Day " and 90 seconds gives "1 minute ", while anything under one second gives
   * an empty string. Text that doesn't match the pattern makes parse throw ParseException.
   */
  @SuppressLint("NewApi", "SimpleDateFormat")
  @JvmStatic
  fun formatElapsedSince(time: String): String {
    val timeZone = TimeZone.getTimeZone(TimeZone.getDefault().toZoneId())
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val date = dateFormat.parse(time) as Date
    println(date)
    val dateobj = Date()
    val currentTimeMillis = System.currentTimeMillis()
    timeZone.getOffset(currentTimeMillis)
    var duration = Duration
      .between(date.toInstant(), dateobj.toInstant())
    var secondsRemainder: java.time.Duration = duration
    // Each unit is removed before the next one is read, so hours, minutes and seconds are
    // remainders: 26 hours 5 minutes yields days 1, hours 2, minutes 5.
    val days = secondsRemainder.toDays()
    secondsRemainder =
      secondsRemainder.minusDays(days)
    val hours = secondsRemainder.toHours()
    secondsRemainder =
      secondsRemainder.minusHours(hours)
    val minutes: Long = secondsRemainder.toMinutes()
    secondsRemainder =
      secondsRemainder.minusMinutes(minutes)
    val seconds: Long = secondsRemainder.seconds
    val timeString: StringBuilder = StringBuilder()
    timeString.append(
      if (days != 0L) "$days ${if (days == 1L) "Day" else "Days"} "
      else if (hours != 0L) "$hours ${if (hours == 1L) "hour" else "hours"} "
      else if (minutes != 0L) "$minutes ${if (minutes == 1L) "minute" else "minutes"} "
      else if (seconds != 0L) {
        // Less than a minute is left, so the seconds have at most two digits
        val index = if (seconds > 9) 2 else 1
        "${
          if (index == 2) seconds.toString().substring(0, index)
          else seconds
        } ${if (seconds == 1L) "second" else "seconds"} "
      } else {
        ""
      }
    )
    return timeString.toString()
  }
}
