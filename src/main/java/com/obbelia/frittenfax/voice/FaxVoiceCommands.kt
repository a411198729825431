/*
 * Turns one spoken utterance into a fax action: a send-form command, a place to navigate to, an
 * action on the fax being shown, or a search term. Each public function tests its keyword sets in
 * a fixed order and returns the first match, or null when nothing matches. A first-word check,
 * startsLikeStatement, flags utterances that read like sentences, and for those most keyword hits
 * only count when the keyword is spoken alone. Free text for the subject, message, recipient or
 * search is taken from whatever follows a key phrase via SpokenInput.after. The only state is
 * immutable keyword sets, so the functions can be called in any order.
 */
package com.obbelia.frittenfax.voice

/**
 * Sprachbefehle für den Faxbereich: Senden, die Listen wechseln,
 * Eingang/Gesendet öffnen oder ein gezeigtes Fax bedienen. Reine
 * Zuordnung von Wörtern zu [SendCommand], [FaxPlace] und [FaxViewCommand]
 * – dort wird entschieden.
 *
 * Klingt eine Eingabe wie ein Satz, zählen meist nur allein gesprochene
 * Schlüsselwörter. Französische und spanische Formen gelten zusätzlich,
 * auch in der Suche.
 */
object FaxVoiceCommands {

    /** Ordnet eine Äußerung einem Befehl im Sendeformular zu. */
    fun send(text: String): SendCommand? {
        // send, place and view normalize first and keep the raw text as well: membership tests run
        // on the normalized form, while only, after and number receive the raw utterance.
        val normalized = SpokenInput.normalize(text)
        // When normalization leaves nothing, the function returns before any keyword set is
        // consulted.
        if (normalized.isEmpty()) return null

        // Clearing recipients is tested before anything else, so a phrase such as "empfänger
        // löschen" becomes ClearRecipients rather than reaching the recipient-key extraction
        // further down.
        if (SpokenInput.has(normalized, clearRecipients)) {
            return SendCommand.ClearRecipients
        }
        if (SpokenInput.has(normalized, coverOff)) {
            return SendCommand.Cover(false)
        }
        // Cover-off is tested before cover-on, so an utterance matching phrases from both sets
        // switches the cover page off.
        if (SpokenInput.has(normalized, coverOn)) {
            return SendCommand.Cover(true)
        }

        // The flag is computed once and reused for the DE/EN subject, message and recipient
        // extraction and for the four tool-word checks at the end.
        val looksLikeAnswer = startsLikeStatement(normalized)

        // "Betreff ..." und "Nachricht ..." tragen Freitext: Der Rest der
        // Äußerung gehört vollständig hinein.
        // FR/ES-Einleitung gilt auch ohne Satzstart-Prüfung.
        keyed(text, subjectFrEs)?.let { return SendCommand.Subject(it) }
        // The subject is tried before the message, so when FR/ES phrases for both appear, the
        // subject wins. Blank captures fall through instead of producing an empty field.
        keyed(text, messageFrEs)?.let { return SendCommand.Message(it) }

        // Deutsch/EN: normale Keys nur ohne Satzstart-Warnung.
        if (!looksLikeAnswer) {
            // If "Betreff" is spoken with nothing after it, takeIf discards the blank capture and
            // parsing continues, so the bare keyword never sets an empty subject.
            SpokenInput.after(text, subjectKeys)?.takeIf { it.isNotBlank() }
                ?.let { return SendCommand.Subject(it) }
            SpokenInput.after(text, messageKeys)?.takeIf { it.isNotBlank() }
                ?.let { return SendCommand.Message(it) }
        }

        // The send check comes after subject and message extraction, so a message that merely
        // contains a send word stays a message. It only fires when the utterance is nothing but a
        // send phrase.
        if (SpokenInput.only(text, send)) return SendCommand.Send

        // "Empfänger ..." trägt Freitext, bei dem das Senden-Wort am Ende
        // stehen darf ("Empfänger 0301234 senden"). FR/ES nur mit Empfängerwort
        // oder Send-Schlüsselwort.
        keyed(text, recipientFrEs)?.let { spoken ->
            stripSend(spoken).takeIf { it.isNotBlank() }?.let {
                // stripSend runs before the blank check. An utterance made only of the key and a
                // send word leaves nothing and falls through, and is not taken as a recipient.
                return SendCommand.Recipient(it)
            }
        }
        if (!looksLikeAnswer) {
            // The DE/EN recipient keys are used only when the utterance does not read like a
            // sentence. The FR/ES branch above has no such gate.
            SpokenInput.after(text, recipientKeys)?.let {
                stripSend(it).takeIf { spoken -> spoken.isNotBlank() }
                    ?.let { spoken -> return SendCommand.Recipient(spoken) }
            }
        }

        // Eine gesprochene Nummer mit mindestens fünf Ziffern wird Empfänger,
        // solange die Äußerung kurz genug ist und keine Nachricht einleitet.
        // FR/ES-Zahlwörter dürfen mehr Wörter belegen.
        val number = SpokenInput.number(text)
        // A spoken number in French or Spanish words needs more words for the same digits, so the
        // cap is 24 words instead of 14. A 20-word utterance qualifies only when hasFrEsNumber is
        // true.
        val dialWordLimit = if (SpokenInput.hasFrEsNumber(text)) 24 else 14
        // Example: "0301234" yields 7 digits (at least 5) and 1 word (at most 14). It counts as a
        // recipient unless a message keyword is followed by text, which would make the number part
        // of a message.
        if (number.count { it.isDigit() } >= 5 &&
            normalized.split(' ').size <= dialWordLimit &&
            SpokenInput.after(text, setOf("nachricht", "message", "mensaje")) == null
        ) {
            // The whole raw utterance is handed on as the recipient, not the extracted digit
            // string.
            return SendCommand.Recipient(text)
        }

        // Scannen, Vorlage, Datei oder Kontakte.
        if (sendAsked(looksLikeAnswer, text, normalized, scan)) return SendCommand.Scan
        // The tool checks run in order (scan, template, file, contacts) and the first set that
        // matches decides.
        if (sendAsked(looksLikeAnswer, text, normalized, template)) return SendCommand.Template
        if (sendAsked(looksLikeAnswer, text, normalized, file)) return SendCommand.PickFile
        if (sendAsked(looksLikeAnswer, text, normalized, contacts)) return SendCommand.Contacts
        // null tells the caller that nothing in the send form matched.
        return null
    }

    /** Nach einem Satzstart zählt nur das allein gesprochene Wort. */
    private fun sendAsked(
        looksLikeAnswer: Boolean,
        text: String,
        normalized: String,
        keywords: Set<String>,
    ): Boolean = if (looksLikeAnswer) SpokenInput.only(text, keywords) else SpokenInput.has(normalized, keywords)

    /** Zieht das Senden-Wort vom Ende einer Empfängerzeile ab. */
    private fun stripSend(spoken: String): String =
        Regex(
            """\s+(senden|schicken|faxen|abschicken|verschicken|send|send it|envoyer|envoie|faxer|enviar|envía|envia|mandar)$""",
            RegexOption.IGNORE_CASE,
        ).replace(spoken, "").trim()

    /** Deutsche und englische Empfänger-Wörter. */
    private val recipientKeys =
        setOf(
            "empfänger",
            "empfaenger",
            "empfängerin",
            "nummer",
            "faxnummer",
            "fax nummer",
            "",
            "",
            "schick an",
            "senden an",
            "recipient",
            "",
            "number",
            "fax number",
            "",
            "send to",
        )

    /** Französische und spanische Empfänger- und Sendewendungen (lose). */
    private val recipientFrEs =
        SpokenInput.loose(
            "destinataire", "le destinataire est", "numéro", "numéro de fax",
            "envoyer à", "envoyer au", "envoie à", "envoie au", "", "",
            "envoyer le fax à", "envoyer le fax au", "envoyer un fax à", "envoyer un fax au",
            "faxer à", "faxer au", "", "",
            "destinatario", "el destinatario es", "número", "número de fax",
            "enviar a", "enviar al", "envía a", "envía al", "envíe a", "envíe al",
            "mandar a", "mandar al", "manda a", "manda al",
            "enviar el fax a", "", "enviar un fax a", "", "", "",
        ) + ""

    /** Betreff-Zeile angeben. */
    private val subjectKeys =
        setOf(
            "betreff", "betreffzeile", "titel", "überschrift",
            "subject", "title", "heading",
        )

    /**
     * FR/ES subject phrases are only read through keyed, which allows link words from frEsLinks
     * between phrase and content and skips the sentence-start gate.
     */
    private val subjectFrEs =
        SpokenInput.loose(
            "objet", "", "sujet", "le sujet est", "titre", "le titre est",
            "asunto", "el asunto es", "tema", "el tema es", "título", "el título es", "encabezado",
        )

    /** Gesprochener Fließtext für das Anschreiben. */
    private val messageKeys =
        setOf(
            "nachricht", "text", "mitteilung", "notiz", "anschreiben", "schreib", "schreibe",
            "message", "note", "write",
        )

    /**
     * FR/ES message phrases work the same way as the subject phrases. Because they are checked
     * after the subject, an utterance matching both is read as a subject.
     */
    private val messageFrEs =
        SpokenInput.loose(
            "texte", "écris", "écrivez", "écrire",
            "mensaje", "texto", "nota", "escribe", "escriba", "escribir",
        )

    /** Bindewörter zwischen FR/ES-Schlüsselwort und Inhalt. */
    private val frEsLinks = SpokenInput.loose("", "", "sera", "", "")

    /** Deckblatt an/aus (DE/EN + FR/ES lose). */
    private val coverOff =
        setOf(
            "ohne deckblatt", "deckblatt aus", "deckblatt weg", "kein deckblatt",
            "deckblatt entfernen",
            "no cover", "without cover", "cover off", "remove cover",
            "no cover page", "without cover page",
        ) + SpokenInput.loose(
            "sans page de garde",
            "pas de page de garde",
            "désactiver la page de garde",
            "retirer la page de garde",
            "enlever la page de garde",
            "supprimer la page de garde",
            "sin portada",
            "no portada",
            "quitar portada",
            "quitar la portada",
            "eliminar la portada",
            "desactivar la portada",
        )

    /**
     * Cover-on is only reached when no cover-off phrase matched.
     */
    private val coverOn =
        setOf(
            "mit deckblatt", "deckblatt an", "deckblatt ein", "deckblatt einschalten",
            "with cover", "cover on", "with cover page", "add cover page",
        ) + SpokenInput.loose(
            "avec page de garde",
            "activer la page de garde",
            "ajouter une page de garde",
            "ajouter la page de garde",
            "con portada",
            "añadir portada",
            "añadir la portada",
            "poner portada",
            "poner la portada",
            "activar la portada",
        )

    /** Empfänger löschen. */
    private val clearRecipients =
        setOf(
            "empfänger löschen", "empfänger entfernen", "nummer löschen", "nummern löschen",
            "clear recipient", "clear recipients", "clear number", "remove recipient",
        ) + SpokenInput.loose(
            "effacer le destinataire", "effacer les destinataires",
            "supprimer le destinataire", "supprimer les destinataires",
            "retirer le destinataire", "effacer le numéro", "effacer les numéros",
            "borrar destinatario", "borrar destinatarios",
            "borrar el destinatario", "borrar los destinatarios",
            "eliminar el destinatario", "eliminar los destinatarios",
            "quitar el destinatario",
            "borrar el número", "borrar los números",
        )

    /**
     * The scan words only trigger Scan from within send. For sentence-like input, the whole
     * utterance must be one of them.
     */
    private val scan =
        setOf(
            "scannen", "scanne", "einscannen", "scan", "scanner",
            "abfotografieren", "fotografieren", "dokument scannen",
        ) + SpokenInput.loose("numériser", "numérise", "numérisez", "scannez", "photographier", "escanear", "escanea", "escanee", "escáner", "digitalizar", "fotografiar")

    /**
     * File-picking words are checked after scan and template, so an utterance matching several of
     * these sets triggers the earlier action.
     */
    private val file =
        setOf(
            "datei", "dateien", "pdf", "", "anhang", "anhängen",
            "dokument hinzufügen", "dokument wählen", "datei wählen",
            "file", "files", "attach", "attachment", "add document",
            "choose file", "pick file",
        ) + SpokenInput.loose(
            "fichier", "fichiers", "pièce jointe", "pièces jointes", "joindre",
            "ajouter un document", "choisir un document",
            "archivo", "archivos", "adjunto", "adjuntos", "adjuntar",
            "añadir documento", "añadir un documento", "elegir documento",
        )

    /**
     * Template words, both singular and plural, map to SendCommand.Template.
     */
    private val template =
        setOf("vorlage", "vorlagen", "template", "templates") +
            SpokenInput.loose("modèle", "modèles", "plantilla", "plantillas")

    /**
     * These contact words belong to the send form. place uses its own contactsTab set to navigate
     * to the contacts page.
     */
    private val contacts =
        setOf("adressbuch", "kontakte", "kontakt", "contacts", "contact", "address book") +
            SpokenInput.loose(
                "carnet d adresses",
                "répertoire",
                "contactos",
                "los contactos",
                "contacto",
                "libreta de direcciones",
            )

    /** Deutsche, englische und unter FR/ES lose Worte, die das Senden anstoßen. */
    private val send =
        setOf(
            "senden", "absenden", "abschicken", "verschicken", "schicken",
            "faxen", "fax senden", "fax abschicken", "fax verschicken",
            "", "", "raus damit", "schick es ab",
            "schick ab", "abschicken jetzt",
            "send", "send it", "", "send the fax", "send now", "",
        ) + SpokenInput.loose(
            "envoyer", "envoie", "", "envoyer fax", "envoie fax",
            "", "faxer", "expédier", "expédie", "expédiez",
            "", "enviar", "envía", "envíe", "envíalo", "envíelo",
            "enviar fax", "envía fax", "envíe fax",
            "mandar", "manda", "mande", "mándalo", "mándelo", "mandar fax",
        )

    /** Erste Wörter, mit denen ein Satz statt eines Befehls beginnt. */
    private val statementStart =
        SpokenInput.loose(
            "", "", "", "elle", "elles", "nous", "vous", "quel", "quelle", "quels", "quelles", "quand",
            "", "", "", "", "", "", "", "", "cette", "", "voici", "voilà",
            "", "", "", "", "", "", "", "", "dans", "pour", "", "tengo", "tiene",
            "", "", "cuándo", "dónde", "", "quién", "porque", "", "estoy", "", "este",
            "", "", "", "", "", "", "",
        )

    // Teile des ersten Worts, die auf einen Satz deuten.
    private val statementElided =
        listOf("", "", "", "", "", "", "", "")

    /**
     * The heuristic looks only at the first word, so a command phrased later in a sentence is not
     * flagged.
     */
    private fun startsLikeStatement(normalized: String): Boolean {
        // Trailing commas are removed from the first word, so "vous," is compared as "vous".
        val first = normalized.substringBefore(' ').trimEnd(',')
        if (first in statementStart) return true
        // Besides exact first words, a first word also counts when it contains any of the
        // statementElided fragments anywhere.
        return statementElided.any { first.contains(it) }
    }

    /** Text nach einem FR/ES-Schlüsselwort, oder null, wenn nichts folgt. */
    private fun keyed(
        text: String,
        frEs: Set<String>,
    ): String? =
        SpokenInput.after(
            text,
            frEs,
            frEsLinks,
            1,
        )?.takeIf { it.isNotBlank() }

    /**
     * Returns the navigation target, with the latest fax checked first, then a new fax, then the
     * pages, then refresh. The first match wins.
     */
    fun place(text: String): FaxPlace? {
        val normalized = SpokenInput.normalize(text)
        if (normalized.isEmpty()) return null
        // The sentence-start flag gates every keyword hit below that is not spoken alone.
        val looksLikeAnswer = startsLikeStatement(normalized)

        // Das neueste Fax nur mit Öffnen-Wort ohne Satzstart oder allein gesprochen.
        if (
            SpokenInput.has(normalized, latest) &&
            ((!looksLikeAnswer && SpokenInput.has(normalized, openWords)) || SpokenInput.only(text, latest))
        ) {
            return FaxPlace.LATEST
        }

        // Ein Seitenwort allein reicht. Sonst braucht es ein Öffnen-Wort,
        // keinen Satzstart und höchstens fünf Wörter.
        fun placePage(keywords: Set<String>): Boolean =
            SpokenInput.only(text, keywords) ||
                (
                    !looksLikeAnswer &&
                        SpokenInput.has(normalized, keywords) && SpokenInput.has(normalized, openWords) &&
                        normalized.split(' ').size <= 5
                )
        // && binds tighter than ||, so this reads as (no sentence start and a new-fax phrase
        // present) or the utterance is only a new-fax phrase. No open word is needed here, unlike
        // in placePage.
        if (!looksLikeAnswer && SpokenInput.has(normalized, newFax) || SpokenInput.only(text, newFax)) return FaxPlace.NEW_FAX
        // Inbox is checked before sent, settings, contacts and home. An utterance matching several
        // page sets opens the first of these.
        if (placePage(inbox)) return FaxPlace.INBOX
        if (placePage(sent)) return FaxPlace.SENT
        if (placePage(settings)) return FaxPlace.SETTINGS
        if (placePage(contactsTab)) return FaxPlace.CONTACTS
        if (placePage(home)) return FaxPlace.HOME
        // Refresh never fires from within a longer utterance. It must be spoken alone.
        if (SpokenInput.only(text, refresh)) return FaxPlace.REFRESH
        return null
    }

    /** Eine Maskenaktion auf dem gezeigten Fax. */
    fun view(text: String): FaxViewCommand? {
        // Returns the action for the fax on screen, checked in the order reply, forward, call,
        // edit, PDF, close.
        val normalized = SpokenInput.normalize(text)
        if (normalized.isEmpty()) return null
        // DE/EN words may appear anywhere in a non-sentence utterance, while FR/ES forms must make
        // up the entire utterance.
        if (viewAsked(text, normalized, reply, REPLY_FR_ES)) return FaxViewCommand.REPLY
        if (viewAsked(text, normalized, forward, FORWARD_FR_ES)) return FaxViewCommand.FORWARD
        if (viewAsked(text, normalized, call, CALL_FR_ES)) return FaxViewCommand.CALL
        if (viewAsked(text, normalized, edit, EDIT_FR_ES)) return FaxViewCommand.EDIT
        if (viewAsked(text, normalized, toPdf, TO_PDF_FR_ES)) return FaxViewCommand.TO_PDF
        // Close is stricter than the other actions: words like "fertig" or "done" count only when
        // spoken alone, in either language group.
        if (SpokenInput.only(text, close) || SpokenInput.only(text, CLOSE_FR_ES)) return FaxViewCommand.CLOSE
        return null
    }

    /**
     * The sentence-start check is recomputed on each call, up to five times per view call.
     */
    private fun viewAsked(
        text: String,
        normalized: String,
        keywords: Set<String>,
        frEs: Set<String>,
    ): Boolean = SpokenInput.only(text, frEs) || (!startsLikeStatement(normalized) && SpokenInput.has(normalized, keywords))

    /**
     * Call words lead to FaxViewCommand.CALL. They are checked after reply and forward.
     */
    private val call =
        setOf(
            "anrufen", "absender anrufen", "zurückrufen", "", "ruf zurück", "",
            "call", "call back", "call sender", "call the sender",
        )
    /**
     * Reply comes first in view, so an utterance that contains both a reply word and a forward
     * word is treated as a reply.
     */
    private val reply = setOf("antworten", "antwort", "antworte", "beantworten", "reply", "answer", "respond")
    private val forward = setOf("weiterleiten", "weiterfaxen", "weitersenden", "forward")
    private val edit = setOf("bearbeiten", "unterschreiben", "ausfüllen", "edit", "sign", "fill in")
    private val toPdf = setOf("", "", "", "", "", "", "", "") + SpokenInput.loose("", "")
    private val close = setOf("schließen", "schliessen", "zumachen", "fertig", "close", "done")

    // Französische und spanische Formen (lose).
    private val CALL_FR_ES =
        SpokenInput.loose(
            "appeler",
            "appelle",
            "appelez",
            "rappeler",
            "rappelle",
            "rappelez",
            "appeler l expéditeur",
            "appelle l expéditeur",
            "appelez l expéditeur",
            "rappeler l expéditeur",
            "llamar",
            "llama",
            "llame",
            "llamar al remitente",
            "llama al remitente",
            "llame al remitente",
            "devolver la llamada",
        )

    private val REPLY_FR_ES =
        SpokenInput.loose(
            "répondre",
            "réponds",
            "répondez",
            "réponse",
            "répondre au fax",
            "responder",
            "responde",
            "responda",
            "respuesta",
            "contestar",
            "contesta",
            "conteste",
            "responder al fax",
        )

    private val FORWARD_FR_ES =
        SpokenInput.loose(
            "transférer",
            "transfère",
            "transférez",
            "transférer fax",
            "faire suivre",
            "reenviar",
            "reenvía",
            "reenvíe",
            "reenviar fax",
        )

    private val EDIT_FR_ES =
        SpokenInput.loose(
            "modifier",
            "modifie",
            "modifiez",
            "éditer",
            "signer",
            "signe",
            "signez",
            "remplir",
            "remplis",
            "remplissez",
            "editar",
            "edita",
            "edite",
            "modificar",
            "modifica",
            "modifique",
            "firmar",
            "firme",
            "rellenar",
            "rellena",
            "rellene",
        )

    private val TO_PDF_FR_ES =
        setOf("", "", "", "", "", "", "")

    private val CLOSE_FR_ES =
        SpokenInput.loose(
            "fermer",
            "ferme",
            "fermez",
            "fermer fax",
            "ferme fax",
            "fini",
            "cerrar",
            "cierra",
            "cierre",
            "cerrar fax",
            "cierra fax",
            "listo",
        )

    /**
     * "réception" is added as a plain entry next to the loose FR/ES set.
     */
    private val inbox =
        setOf(
            "eingang", "posteingang", "empfangene", "empfangene faxe", "eingegangene faxe",
            "inbox", "received", "received faxes",
        ) + SpokenInput.loose("boîte de réception", "reçus", "fax reçus", "entrada", "bandeja de entrada", "recibidos", "los recibidos", "faxes recibidos", "fax recibidos", "los faxes recibidos") +
            "réception"
    /**
     * The sent page also answers to log and report words such as "protokoll", "log" and
     * "sendebericht".
     */
    private val sent =
        setOf(
            "gesendet", "gesendete", "gesendete faxe", "sendebericht", "sendeberichte",
            "ausgang", "postausgang", "protokoll",
            "sent", "sent faxes", "outbox", "log", "send report",
        ) + SpokenInput.loose("envoyés", "envoyé", "fax envoyés", "rapport d envoi", "rapports d envoi", "boîte d envoi", "enviados", "enviado", "los enviados", "faxes enviados", "fax enviados", "los faxes enviados", "informe de envío", "informes de envío", "bandeja de salida")
    private val contactsTab =
        setOf(
            "kontakte", "adressbuch", "fax kontakte", "faxkontakte",
            "contacts", "address book",
        ) + SpokenInput.loose("carnet d adresses", "contactos", "los contactos", "contactos de fax", "libreta de direcciones")
    private val home =
        setOf(
            "start", "startseite", "übersicht",
            "home", "overview", "dashboard",
        ) + SpokenInput.loose("accueil", "page d accueil", "aperçu", "vue d ensemble", "tableau de bord", "inicio", "página de inicio", "resumen")
    private val settings =
        setOf(
            "einstellungen", "fax einstellungen", "faxeinstellungen",
            "settings", "fax settings",
        ) + SpokenInput.loose(
            // Französisch zuerst, dann Spanisch.
            "réglages", "réglages fax", "réglages du fax", "paramètres",
            "paramètres fax", "paramètres du fax",
            "ajustes", "ajustes de fax", "ajustes del fax", "configuración",
        )
    /**
     * A new-fax phrase is checked before the pages, so "envoyer un fax" opens the new fax even
     * though "envoyer" also appears in other sets.
     */
    private val newFax =
        setOf(
            "", "", "", "", "",
            "", "", "", "", "",
        ) + SpokenInput.loose("nouveau fax", "envoyer un fax", "envoyer un nouveau fax", "envoyer fax", "écrire un fax", "nuevo fax", "fax nuevo", "enviar fax", "enviar un fax", "enviar fax nuevo", "mandar un fax", "escribir un fax")
    /**
     * Refresh words are only used when spoken alone; see place.
     */
    private val refresh =
        setOf(
            "aktualisieren", "neu laden", "",
            "refresh", "reload", "update",
        ) + SpokenInput.loose("actualiser", "actualise", "actualisez", "rafraîchir", "recharger", "actualizar", "actualiza", "actualice", "recargar", "refrescar")
    /**
     * Latest-fax phrases need an open word in a non-sentence utterance, or they must be spoken
     * alone.
     */
    private val latest =
        setOf(
            "neuestes fax", "neueste fax", "letztes fax", "letzte fax", "das neueste", "das letzte",
            "latest fax", "newest fax", "", "the latest", "most recent fax",
        ) + SpokenInput.loose("dernier fax", "le dernier", "fax le plus récent", "le plus récent", "último fax", "el último", "", "el más reciente")
    /**
     * The open words are shared by the latest-fax check and placePage. Apart from a page word
     * spoken alone, they are what turns a mention into navigation.
     */
    private val openWords =
        setOf(
            "öffne", "öffnen", "zeig", "zeige", "zeigen",
            "open", "show",
        ) + SpokenInput.loose("ouvre", "", "", "affiche", "afficher", "affichez", "montre", "montrer", "montrez", "aller à", "", "aller au", "", "abre", "abrir", "abra", "muestra", "mostrar", "muestre", "", "", "", "")

    /** Bindewörter zwischen FR/ES-Suchwort und Suchbegriff. */
    private val searchLinks = SpokenInput.loose("", "", "")

    // FR/ES-Suchwörter (lose).
    private val searchFrEs =
        SpokenInput.loose(
            "cherche",
            "chercher",
            "cherchez",
            "rechercher",
            "recherchez",
            "trouve",
            "trouver",
            "trouvez",
            "busca",
            "buscar",
            "busque",
            "encuentra",
            "encontrar",
            "encuentre",
        )

    /**
     * DE/EN search keys are tried before the FR/ES ones and without link words.
     */
    private val searchKeys =
        setOf(
            "suche", "such", "suchen", "suche nach", "such nach",
            "finde", "finden", "find",
            "search", "search for", "look for", "",
        )

    /**
     * Unlike the other entry points, search neither normalizes nor applies the sentence-start
     * check. It relies on SpokenInput.after and, with freeText, on the raw text.
     */
    fun search(
        text: String,
        freeText: Boolean = false,
    ): String? {
        // When a key phrase matches but nothing follows it, the blank result is dropped and the
        // FR/ES keys are tried next.
        SpokenInput.after(text, searchKeys)?.takeIf { it.isNotBlank() }?.let { return it }
        // FR/ES mit eigenen Bindewörtern.
        SpokenInput.after(text, searchFrEs, searchLinks, 1)?.takeIf {
            it.isNotBlank()
        }?.let {
            return it
        }
        // Without freeText, only keyed searches count. With it, trailing ".", "!" and "?" are
        // trimmed and the text is split on single spaces: "Müller Rechnung!" gives "Müller
        // Rechnung" (2 words), while a five-word utterance returns null.
        if (!freeText) return null
        // Mit freeText gilt eine kurze Äußerung (bis vier Wörter) selbst als Suchbegriff.
        return text.trim().trimEnd('.', '!', '?').takeIf { it.isNotEmpty() && it.split(' ').size <= 4 }
    }
}
