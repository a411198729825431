package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import com.obbelia.softstringsphone_pro.data.DeviceContact
import com.obbelia.softstringsphone_pro.data.PhoneContacts

/** Loads the phone's own contacts. */
internal suspend fun loadDeviceContacts(context: Context, country: String): List<DeviceContact> =
    PhoneContacts.load(context, country)
