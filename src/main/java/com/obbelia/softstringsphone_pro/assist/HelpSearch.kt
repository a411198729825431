package com.obbelia.softstringsphone_pro.assist

import java.util.concurrent.ConcurrentHashMap

// Fuzzy topic search for the offline help.
//  - Typo tolerance: bounded edit distance + Kölner-style phonetic codes.
//  - Title/keyword matches outrank step matches (weights 3 / 2 / 1), and
//    query words that match many topics' title/keywords are discounted (IDF).
//  - Stopwords/filler and words shorter than 2 letters are stripped; a query
//    with nothing left yields an empty list.
object HelpSearch {
    // German, English, French and Spanish function words stripped from queries.
    private val stop = setOf(
        "wie","wo","was","warum","wieso","weshalb","wann","kann","kannst","koennen",
        "konnen","man","ich","du","mir","mich","mein","meine","meinen","meinem","ein",
        "eine","einen","einem","einer","der","die","das","den","dem","des","und","oder",
        "mit","von","vom","zu","zum","zur","an","am","auf","aus","in","im","fuer","bei",
        "bitte","mal","denn","dann","noch","geht","gehen","funktioniert","funktionieren",
        "mache","machen","macht","tun","tue","soll","sollte","will","moechte","gibt","es",
        "ist","sind","hat","habe","hab","haben","wird","werden","nicht","kein","keine",
        "da","hier","dort","jetzt","so","auch","nur","schon","einmal","etwas","was",
        "welche","welcher","welches","hilfe","help","erklaer","erklaere","zeig",
        // EN
        "how","do","does","can","could","i","you","my","a","an","the","to","of","for",
        "with","and","or","is","are","it","what","where","why","when","please","make",
        "want","get","this","that","on","at","from","show","me","not","no","any",
        "doesn","don","didn","isn","aren","won","cant","cannot",
        // FR
        "comment","ou","pourquoi","quand","que","qui","quoi","quel","quelle","quels",
        "quelles","puis","peut","peux","pouvez","on","je","il","elle","nous","vous",
        "ils","elles","moi","te","se","mon","ma","mes","notre","nos","votre","vos",
        "leur","leurs","le","la","les","un","une","du","au","aux","et","en","dans",
        "sur","sous","avec","pour","par","chez","ce","cet","cette","ces","ca","est",
        "sont","suis","avez","avons","ont","etre","avoir","faire","fait","fais","ne",
        "pas","aucun","aucune","rien","si","tres","aussi","encore","deja","ici",
        "merci","aide","veux","voudrais","dois","doit","faut",
        // ES
        "como","donde","por","porque","cuando","cual","quien","puedo","puede",
        "puedes","pueden","yo","tu","el","ella","usted","ustedes","mi","mis","su",
        "sus","las","lo","los","le","les","una","unos","unas","del","al","de","con","para",
        "sin","sobre","este","esta","esto","estos","estas","ese","esa","eso","son",
        "soy","estoy","estan","hay","tengo","tiene","hacer","hago","hace","ni","nada",
        "ningun","ninguna","muy","mas","tambien","aqui","ya","ayuda","quiero",
        "quisiera","necesito","debo","favor",
    )

    // Cache of Kölner phonetic codes, cleared once it grows past 8192 entries.
    private val codes = ConcurrentHashMap<String, String>()
    private fun code(s: String): String {
        codes[s]?.let { return it }
        // The cache is dropped all at once rather than evicted per entry, so its size stays
        // bounded near 8192 and a miss just recomputes the code.
        if (codes.size > 8192) codes.clear()
        val c = AssistantCommands.koelner(s)
        codes[s] = c
        return c
    }

    /**
     * Word-vs-word credit in [0,1]. Accepts exact, prefix, bounded edit
     * distance, Kölner phonetics (both >=4 letters) and compound containment.
     */
    internal fun match(w: String, word: String): Double = when {
        w == word -> 1.0
        // The branches run from highest to lowest credit and the first hit wins, so a word pair
        // never gets less than its best applicable credit.
        w.length >= 3 && word.startsWith(w) -> 0.85   // truncated/morph query word
        // The topic word must be at least half the query word, e.g. "druckerei" (9) still takes
        // "drucker" (7) since 14 >= 9.
        word.length >= 3 && w.startsWith(word) && word.length * 2 >= w.length -> 0.75 // query suffix
        // Two edits are allowed only when both words have 7 or more letters, otherwise one. The
        // length check rules out far-apart pairs before the Levenshtein call.
        w.length >= 4 && word.length >= 4 && withinEdits(w, word, if (minOf(w.length, word.length) >= 7) 2 else 1) -> 0.7
        // Codes shorter than 3 characters are ignored so short words don't collide.
        w.length >= 4 && word.length >= 4 && code(w).let { it.length >= 3 && it == code(word) } -> 0.6
        w.length >= 4 && word.length > w.length && word.contains(w) -> 0.55 // compound
        word.length >= 5 && w.length > word.length && w.contains(word) -> 0.5 // compound other way
        else -> 0.0
    }

    private fun withinEdits(a: String, b: String, max: Int): Boolean =
        Math.abs(a.length - b.length) <= max && AssistantCommands.levenshtein(a, b) <= max

    /** Per-topic tokens, cached per source list. */
    private class Topic(t: HelpText) {
        val title = AssistantCommands.words(t.title)
        val keys = AssistantCommands.words(t.keywords)
        val steps = t.steps.flatMap { AssistantCommands.words(it) }
        val head = AssistantCommands.words("${t.title} ${t.keywords}")
    }

    private class TopicIndex(val source: List<HelpText>, val topics: Array<Topic>)
    @Volatile private var lastIndex: TopicIndex? = null

    private fun index(list: List<HelpText>): TopicIndex {
        val last = lastIndex
        // Lists are compared by element equality, not identity. Only one index is kept, so
        // alternating between two lists rebuilds it each time.
        if (last != null && same(last.source, list)) return last
        // Defensive copy so later changes to the caller's list can't desync the cache.
        val src = ArrayList(list)
        val built = TopicIndex(src, Array(src.size) { Topic(src[it]) })
        lastIndex = built
        return built
    }

    private fun same(a: List<HelpText>, b: List<HelpText>): Boolean {
        if (a.size != b.size) return false
        val it = a.iterator(); val jt = b.iterator()
        // Equal sizes were checked first, so jt never runs out before it.
        while (it.hasNext()) if (it.next() != jt.next()) return false
        return true
    }

    /** Ranked help topics, best first (cap [limit]); empty if nothing matches. */
    fun rank(query: String, topics: List<HelpText>, limit: Int = 4): List<HelpText> {
        // Repeated query words are removed so they can't add credit twice.
        val words = AssistantCommands.words(query).filter { it.length >= 2 && it !in stop }.distinct()
        if (words.isEmpty()) return emptyList()
        val idx = index(topics)
        val matchers = words.associateWith { WordMatcher(it) }
        // IDF weight from how many topics' title/keywords match the word.
        val idf = words.associate { w ->
            val m = matchers.getValue(w)
            var df = 0
            // At the 0.7 threshold only exact, prefix, suffix and edit-distance matches count
            // toward df; phonetic and compound matches do not.
            for (t in idx.topics) if (t.head.any { m.match(it) >= 0.7 }) df++
            w to kotlin.math.ln(1.0 * topics.size / maxOf(df, 1) + 1.0)
        }
        // Equal scores keep the input order because the original index breaks ties.
        return topics.indices.asSequence()
            .map { Triple(topics[it], score(words, idx.topics[it], idf, matchers), it) }
            .filter { it.second > 0.0 }
            .sortedWith(compareByDescending<Triple<HelpText, Double, Int>> { it.second }.thenBy { it.third })
            .take(limit)
            .map { it.first }
            .toList()
    }

    // Scores a single topic for the given query words.
    internal fun score(query: List<String>, t: HelpText, idf: Map<String, Double> = emptyMap()): Double {
        // This builds a fresh Topic and skips the cached index.
        val topic = Topic(t)
        val matchers = query.associateWith { WordMatcher(it) }
        return score(query, topic, idf, matchers)
    }

    // Sum of each query word's best weighted match, scaled by the share of matched words.
    private fun score(query: List<String>, topic: Topic,
                       idf: Map<String, Double>, matchers: Map<String, WordMatcher>): Double {
        var credit = 0.0
        var matched = 0
        for (w in query) {
            val m = matchers[w] ?: WordMatcher(w)
            val tb = 3.0 * m.best(topic.title)
            val kb = 2.0 * m.best(topic.keys)
            val sb = m.best(topic.steps)
            // Only the strongest source counts. A title hit (3.0) outranks a keyword hit (2.0),
            // and the two are never added together.
            val base = maxOf(tb, maxOf(kb, sb))
            if (base > 0) matched++
            credit += base * (idf[w] ?: 1.0)
        }
        if (matched == 0) return 0.0
        // With 2 of 3 words matched the factor is 0.5 + 0.5 * 2/3 ≈ 0.83. With all words matched
        // it is 1.0.
        return credit * (0.5 + 0.5 * matched / query.size)
    }

    /** Memoizing word-vs-text matcher (one per distinct query word per call). */
    private class WordMatcher(val w: String) {
        private val memo = HashMap<String, Double>()
        fun match(word: String) = memo.getOrPut(word) { HelpSearch.match(w, word) }
        fun best(words: List<String>): Double {
            var b = 0.0
            // 1.0 is the highest possible credit, so the scan stops early.
            for (wd in words) { val s = match(wd); if (s > b) { b = s; if (b == 1.0) return b } }
            return b
        }
    }
}
