/*
 * Suspend loader that returns the contact numbers from ContactsSource for the held Context; the
 * scope argument is unused.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import com.obbelia.frittenfax.data.ContactNumber
import com.obbelia.frittenfax.data.ContactsSource
import kotlinx.coroutines.CoroutineScope

internal class ContactsTabLoader(private val context: Context) : suspend (CoroutineScope) -> List<ContactNumber> {
    override suspend fun invoke(scope: CoroutineScope): List<ContactNumber> = ContactsSource.load(context)
}
