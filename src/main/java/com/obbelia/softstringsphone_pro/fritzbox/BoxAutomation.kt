/*
 * Drives a router over TR-064 SOAP through a Tr064Client. Each public method picks one of three
 * service controls, sends one action with string arguments and an optional token, and reads one
 * tag from the reply. List replies carry embedded XML that the companion parsers turn into IpPhone
 * and BoxNumber records. The barring list instead needs a second GET to a URL the box returns.
 * startSecondFactor yields a token that the token parameters of the other calls can carry, and
 * stopSecondFactor ends it.
 */
package com.obbelia.softstringsphone_pro.fritzbox

/** TR-064 automation: IP-phone accounts, second factor, contacts and call barring. */
class BoxAutomation(private val client: Tr064Client) {

    /**
     * These three are getters, so every access calls client.control again rather than reusing a
     * stored result.
     */
    private val voip get() = client.control("urn:dslforum-org:service:X_VoIP:1", "/upnp/control/x_voip")
    private val auth get() = client.control("urn:dslforum-org:service:X_AVM-DE_Auth:1", "/upnp/control/x_auth")
    private val ontel get() = client.control("urn:dslforum-org:service:X_AVM-DE_OnTel:1", "/upnp/control/x_contact")

    // ---- IP phones (X_VoIP) ----

    fun ipPhones(): List<IpPhone> {
        // A missing client-list tag becomes an empty string, which is handed to parseClients
        // unchanged.
        val xml = client.tag(client.soap(voip, "urn:dslforum-org:service:X_VoIP:1", "X_AVM-DE_GetClients"),
            "NewX_AVM-DE_ClientList").orEmpty()
        return parseClients(xml)
    }

    fun numbers(): List<BoxNumber> {
        val xml = client.tag(client.soap(voip, "urn:dslforum-org:service:X_VoIP:1", "X_AVM-DE_GetNumbers"),
            "NewNumberList").orEmpty()
        return parseNumbers(xml)
    }

    /** Returns the internal number the box reports for the account. */
    fun setIpPhone(
        index: Int,
        password: String,
        username: String,
        phoneName: String,
        clientId: String,
        outgoing: String = "",
        incomingXml: String = "",
        token: String? = null,
    ): String {
        // All seven arguments are always sent, even when empty. The index goes as a decimal
        // string, and outgoing and incomingXml default to empty strings.
        val resp = client.soap(voip, "urn:dslforum-org:service:X_VoIP:1", "X_AVM-DE_SetClient4", mapOf(
            "NewX_AVM-DE_ClientIndex" to index.toString(),
            "NewX_AVM-DE_ClientPassword" to password,
            "NewX_AVM-DE_ClientUsername" to username,
            "NewX_AVM-DE_PhoneName" to phoneName,
            "NewX_AVM-DE_ClientId" to clientId,
            "NewX_AVM-DE_OutGoingNumber" to outgoing,
            "NewX_AVM-DE_InComingNumbers" to incomingXml,
        ), token)
        // Returns an empty string when the reply lacks the internal-number tag.
        return client.tag(resp, "NewX_AVM-DE_InternalNumber").orEmpty()
    }

    fun deleteIpPhone(index: Int, token: String? = null) {
        client.soap(voip, "urn:dslforum-org:service:X_VoIP:1", "X_AVM-DE_DeleteClient",
            mapOf("NewX_AVM-DE_ClientIndex" to index.toString()), token)
    }

    // ---- second factor (X_AVM-DE_Auth) ----

    /** Starts the second factor; returns token, state and methods. */
    fun startSecondFactor(): SecondFactor {
        // The start action is sent without a token, and each of the three reply fields falls back
        // to an empty string if absent.
        val r = client.soap(auth, "urn:dslforum-org:service:X_AVM-DE_Auth:1", "SetConfig",
            mapOf("NewAction" to "start"))
        return SecondFactor(
            client.tag(r, "NewToken").orEmpty(),
            client.tag(r, "NewState").orEmpty(),
            client.tag(r, "NewMethods").orEmpty(),
        )
    }

    /**
     * Reads the state for an existing token; yields an empty string if the tag is missing.
     */
    fun secondFactorState(token: String): String =
        client.tag(client.soap(auth, "urn:dslforum-org:service:X_AVM-DE_Auth:1", "GetState",
            token = token), "NewState").orEmpty()

    fun stopSecondFactor(token: String) {
        // runCatching discards any exception from the stop call, so this method never throws to
        // its caller.
        runCatching {
            client.soap(auth, "urn:dslforum-org:service:X_AVM-DE_Auth:1", "SetConfig",
                mapOf("NewAction" to "stop"), token)
        }
    }

    // ---- contacts & barring (X_AVM-DE_OnTel) ----

    /** Add/update a contact; returns the unique id. */
    fun saveContact(bookId: Int, entry: PhonebookEntry, token: String? = null): String {
        // The entry is serialized with toXml, and the returned unique id is an empty string if the
        // reply has none.
        val resp = client.soap(ontel, "urn:dslforum-org:service:X_AVM-DE_OnTel:1", "SetPhonebookEntryUID",
            mapOf("NewPhonebookID" to bookId.toString(), "NewPhonebookEntryData" to entry.toXml()), token)
        return client.tag(resp, "NewPhonebookEntryUniqueID").orEmpty()
    }

    fun deleteContact(bookId: Int, uniqueId: String, token: String? = null) {
        client.soap(ontel, "urn:dslforum-org:service:X_AVM-DE_OnTel:1", "DeletePhonebookEntryUID",
            mapOf("NewPhonebookID" to bookId.toString(), "NewPhonebookEntryUniqueID" to uniqueId), token)
    }

    /** The call-barring list, read as a phonebook from the URL the box returns. */
    fun barringList(): List<BoxContact> {
        // With no URL tag in the reply, this returns an empty list and makes no second request.
        val url = client.tag(client.soap(ontel, "urn:dslforum-org:service:X_AVM-DE_OnTel:1",
            "GetCallBarringList"), "NewPhonebookURL") ?: return emptyList()
        // The returned URL passes through client.boxUrl, then a GET with no headers and no body
        // fetches the phonebook for PhonebookParser.
        return PhonebookParser.parse(client.request("GET", client.boxUrl(url), emptyMap(), null))
    }

    fun addBarring(name: String, number: String, token: String? = null): String {
        // Builds a one-number entry with an empty first argument; for example, number "0301234"
        // becomes the single pair ("0301234", "home").
        val entry = PhonebookEntry("", name, listOf(number to "home"))
        val resp = client.soap(ontel, "urn:dslforum-org:service:X_AVM-DE_OnTel:1", "SetCallBarringEntry",
            mapOf("NewPhonebookEntryData" to entry.toXml()), token)
        return client.tag(resp, "NewPhonebookEntryUniqueID").orEmpty()
    }

    fun deleteBarring(uniqueId: String, token: String? = null) {
        client.soap(ontel, "urn:dslforum-org:service:X_AVM-DE_OnTel:1", "DeleteCallBarringEntryUID",
            mapOf("NewPhonebookEntryUniqueID" to uniqueId), token)
    }

    companion object {
        /**
         * Items whose client index is missing or not an integer, such as "abc", are dropped; every
         * other missing field becomes an empty string.
         */
        fun parseClients(xml: String): List<IpPhone> = Tr064Xml.items(xml).mapNotNull { f ->
            f["X_AVM-DE_ClientIndex"]?.toIntOrNull()?.let {
                IpPhone(
                    it,
                    f["X_AVM-DE_ClientUsername"].orEmpty(),
                    f["X_AVM-DE_ClientRegistrar"].orEmpty(),
                    f["X_AVM-DE_PhoneName"].orEmpty(),
                    f["X_AVM-DE_ClientId"].orEmpty(),
                    f["X_AVM-DE_OutGoingNumber"].orEmpty(),
                    f["X_AVM-DE_InternalNumber"].orEmpty(),
                )
            }
        }

        fun parseNumbers(xml: String): List<BoxNumber> = Tr064Xml.items(xml).mapNotNull { f ->
            f["Number"]?.takeIf { it.isNotBlank() }?.let {
                BoxNumber(it, f["Type"].orEmpty(), f["Index"]?.toIntOrNull() ?: 0, f["Name"].orEmpty())
            }
        }
    }
}
