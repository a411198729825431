/*
 * Reads every phone number from the system contacts provider, sorted by display name, and turns
 * each row into a ContactNumber with a readable label and a fax flag. hasPermission gates load, so
 * without READ_CONTACTS the caller gets an empty list and no query is made. Rows are collapsed by
 * name plus the key that RecipientBook.keyOf gives the number.
 */
package com.obbelia.frittenfax.data

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.ContactsContract
import androidx.core.content.ContextCompat

/**
 * Liest alle Telefonnummern aus dem Systemadressbuch – Labels werden direkt mit
 * ausgelesen, Fax-Art wird aus Typ + Label erkannt.
 */
object ContactsSource {

    /** Prüft, ob READ_CONTACTS gewährt ist. */
    fun hasPermission(context: Context) =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) ==
            PackageManager.PERMISSION_GRANTED

    fun load(context: Context): List<ContactNumber> {
        if (!hasPermission(context)) return emptyList()
        val result = ArrayList<ContactNumber>()
        context.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL,
            ),
            null,
            null,
            "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} COLLATE LOCALIZED ASC",
        )?.use { cur ->
            while (cur.moveToNext()) {
                // Column indices follow the projection order: 0 name, 1 number, 2 type, 3 label.
                // Null or blank numbers are skipped.
                val number = cur.getString(1)?.trim().orEmpty()
                if (number.isEmpty()) continue
                val type = cur.getInt(2)
                val label = cur.getString(3)
                // getTypeLabel gives the custom label for custom types and the standard type name
                // otherwise, so the text check below also catches user-made labels containing
                // "fax".
                val labelText = ContactsContract.CommonDataKinds.Phone
                    .getTypeLabel(context.resources, type, label).toString()
                val isFax = type == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME ||
                    type == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK ||
                    labelText.contains("fax", ignoreCase = true)
                result += ContactNumber(
                    name = cur.getString(0) ?: "",
                    number = number,
                    isFax = isFax,
                    label = labelText,
                )
            }
        }
        // The first row for each pair of name and number key wins. The raw number is used when
        // keyOf returns null.
        return result
            .distinctBy { it.name to (RecipientBook.keyOf(it.number) ?: it.number) }
    }
}
