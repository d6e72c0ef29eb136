/*
 * Holds a stored mailbox snapshot: the raw message list plus a new-message count, under JSON keys
 * "data" and "new_massages".
 */
package com.pritaza.tempmail.models

import androidx.annotation.Keep
import app.models.MailData
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class MailModel(
      @SerializedName("data")
      val data: ArrayList<MailData>,
      @SerializedName("new_massages")
      val new_massages: Long
)
