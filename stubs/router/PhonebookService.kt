/*
 * Stands in for the FRITZ!Box's phonebooks and its call barring list (TR-064 X_AVM-DE_OnTel):
 * GetPhonebookList, GetPhonebook (a session URL for /phonebook.lua, the book as the box exports
 * it), SetPhonebookEntryUID, DeletePhonebookEntryUID, GetCallBarringList (/barring.lua),
 * SetCallBarringEntry and DeleteCallBarringEntryUID. It answers from the books it keeps, so a
 * contact saved by the app is in the next load. Registered with [Tr064Service] by RouterStub.
 */
package stubs.router

import java.io.ByteArrayInputStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

class PhonebookService(private val tr064: Tr064Service) {
    /** A contact: its unique id, name and (number, type) pairs. */
    data class Contact(val uid: Int, val name: String, val numbers: List<Pair<String, String>>)

    class Book(val id: Int, val name: String) {
        val contacts = CopyOnWriteArrayList<Contact>()
    }

    /** The phonebooks, by id; the box always has book 0. */
    val books = CopyOnWriteArrayList(listOf(Book(0, "Telefonbuch")))

    /** The call barring list (numbers the box rejects). */
    val barring = Book(-1, "Sperrliste")

    private val nextUid = AtomicInteger(1)

    init {
        val service = Tr064Service.ONTEL
        val control = Tr064Service.CONTACT_CONTROL
        tr064.action(service, control, "GetPhonebookList") {
            mapOf("NewPhonebookList" to books.joinToString(",") { it.id.toString() })
        }
        tr064.action(service, control, "GetPhonebook") { args ->
            val book = book(args)
            mapOf("NewPhonebookName" to book.name, "NewPhonebookExtraID" to "", "NewPhonebookURL" to tr064.sessionUrl("/phonebook.lua", "&pbid=${book.id}"))
        }
        tr064.action(service, control, "SetPhonebookEntryUID") { args ->
            mapOf("NewPhonebookEntryUniqueID" to put(book(args), args["NewPhonebookEntryData"].orEmpty()).toString())
        }
        tr064.action(service, control, "DeletePhonebookEntryUID") { args ->
            remove(book(args), args["NewPhonebookEntryUniqueID"])
            emptyMap()
        }
        tr064.action(service, control, "GetCallBarringList") { mapOf("NewPhonebookURL" to tr064.sessionUrl("/barring.lua")) }
        tr064.action(service, control, "SetCallBarringEntry") { args ->
            mapOf("NewPhonebookEntryUniqueID" to put(barring, args["NewPhonebookEntryData"].orEmpty()).toString())
        }
        tr064.action(service, control, "DeleteCallBarringEntryUID") { args ->
            remove(barring, args["NewPhonebookEntryUniqueID"])
            emptyMap()
        }
        tr064.page("/phonebook.lua") { query ->
            tr064.checkSession(query)
            export(books.firstOrNull { it.id.toString() == query["pbid"] } ?: throw Tr064Service.Fault(713, "Invalid array index"))
        }
        tr064.page("/barring.lua") { query ->
            tr064.checkSession(query)
            export(barring)
        }
    }

    /** Adds a phonebook (as a user does in the box's web interface). */
    fun addBook(name: String): Book = Book(books.maxOf { it.id } + 1, name).also { books += it }

    /** Adds a contact to [book] (as a user does in the box's web interface). */
    fun addContact(book: Book, name: String, vararg numbers: Pair<String, String>): Contact =
        Contact(nextUid.getAndIncrement(), name, numbers.toList()).also { book.contacts += it }

    private fun book(args: Map<String, String>): Book =
        books.firstOrNull { it.id.toString() == args["NewPhonebookID"] } ?: throw Tr064Service.Fault(713, "Invalid array index")

    /** Stores the contact of the box's contact XML: a new one, or the one its uniqueid names. */
    private fun put(book: Book, xml: String): Int {
        val contact = runCatching {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ByteArrayInputStream(xml.toByteArray())).documentElement
        }.getOrNull() ?: throw Tr064Service.Fault(402, "Invalid arguments")
        fun text(name: String) = contact.getElementsByTagName(name).item(0)?.textContent?.trim().orEmpty()
        val numbers = contact.getElementsByTagName("number").let { list ->
            (0 until list.length).map { list.item(it) as Element }.map { it.textContent.trim() to it.getAttribute("type") }
        }
        val old = text("uniqueid").toIntOrNull()?.let { uid -> book.contacts.firstOrNull { it.uid == uid } }
            ?: if (text("uniqueid").isNotEmpty()) throw Tr064Service.Fault(714, "No such array entry") else null
        val stored = Contact(old?.uid ?: nextUid.getAndIncrement(), text("realName"), numbers)
        if (old != null) book.contacts[book.contacts.indexOf(old)] = stored else book.contacts += stored
        return stored.uid
    }

    private fun remove(book: Book, uid: String?) {
        if (!book.contacts.removeIf { it.uid.toString() == uid }) throw Tr064Service.Fault(714, "No such array entry")
    }

    private fun export(book: Book): String = buildString {
        append("<?xml version=\"1.0\" encoding=\"utf-8\"?><phonebooks><phonebook name=\"")
        append(Tr064Service.esc(book.name).replace("\"", "&quot;")).append("\">")
        for (c in book.contacts) {
            append("<contact><category>0</category><person><realName>").append(Tr064Service.esc(c.name))
            append("</realName></person><telephony>")
            c.numbers.forEachIndexed { i, (number, type) ->
                append("<number type=\"").append(Tr064Service.esc(type)).append("\" prio=\"").append(if (i == 0) 1 else 0)
                append("\" id=\"").append(i).append("\">").append(Tr064Service.esc(number)).append("</number>")
            }
            append("</telephony><uniqueid>").append(c.uid).append("</uniqueid></contact>")
        }
        append("</phonebook></phonebooks>")
    }
}
