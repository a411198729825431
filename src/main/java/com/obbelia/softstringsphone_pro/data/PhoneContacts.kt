/*
 * Reads every phone number row from the device's contacts provider and turns each into a
 * DeviceContact with a readable type label, a fax flag and the box phonebook's type name. Rows
 * with an empty number are skipped, as are repeats of the same number under the same name. The
 * permission check runs before the query. The result is sorted by name, or by number where the
 * name is blank.
 */
package com.obbelia.softstringsphone_pro.data

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.ContactsContract.CommonDataKinds.Phone

/** The phone's own address book (needs READ_CONTACTS). */
object PhoneContacts {

    fun hasPermission(context: Context): Boolean =
        context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED

    /**
     * Every number of every contact, sorted by name; a number written twice for one contact (same
     * [Numbers.key] for [country]) is listed once. Empty without the permission.
     */
    fun load(context: Context, country: String): List<DeviceContact> {
        // Without READ_CONTACTS, an empty list comes back instead of a failing query.
        if (!hasPermission(context)) return emptyList()
        val out = ArrayList<DeviceContact>()
        val seen = HashSet<Pair<String, String>>()
        context.contentResolver.query(
            Phone.CONTENT_URI,
            arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.LABEL),
            null, null, null,
        )?.use { c ->
            while (c.moveToNext()) {
                val name = c.getString(0).orEmpty().trim()
                val number = c.getString(1).orEmpty().trim()
                if (number.isEmpty()) continue
                // The key pairs the name with Numbers.key, or with the trimmed raw number when
                // that is no phone number; with country 49, "030 123" and "+4930123" under one
                // name keep only the first row, while one number under two names keeps both.
                if (!seen.add(name to (Numbers.key(number, country) ?: number))) continue
                val type = c.getInt(2)
                out += DeviceContact(
                    name = name,
                    number = number,
                    typeLabel = Phone.getTypeLabel(context.resources, type, c.getString(3)).toString(),
                    isFax = type == Phone.TYPE_FAX_WORK || type == Phone.TYPE_FAX_HOME || type == Phone.TYPE_OTHER_FAX,
                    boxType = when (type) {
                        Phone.TYPE_MOBILE -> "mobile"
                        Phone.TYPE_HOME -> "home"
                        Phone.TYPE_WORK -> "work"
                        // These are the same three types that set isFax, so every fax number is
                        // "fax_work".
                        Phone.TYPE_FAX_WORK, Phone.TYPE_FAX_HOME, Phone.TYPE_OTHER_FAX -> "fax_work"
                        else -> "other"
                    },
                )
            }
        }
        // Case is ignored, and a contact with a blank name sorts by its number.
        return out.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name.ifBlank { it.number } })
    }
}
