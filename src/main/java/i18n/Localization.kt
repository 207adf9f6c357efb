package i18n

import java.util.Locale
import java.util.Properties

/**
 * English is the source text: translate() gives the text of the current locale's language from
 * i18n/<language>.properties, or the key itself where there is none.
 */
object Localization {
    /**
     * Keyed by normalized language; filled once per language and kept for the process.
     */
    private val tables = mutableMapOf<String, Properties>()

    fun getLocale(): String = Locale.getDefault().toLanguageTag()

    /**
     * E.g. "pt-BR" and "pt_BR" both give "pt".
     */
    fun getLanguage(locale: String): String = normalize(locale.split('-', '_')[0])

    /**
     * Maps the old ISO codes that Java still reports to the current ones, e.g. "iw" to "he".
     */
    fun normalize(lang: String): String {
        return when (val code = lang.lowercase(Locale.ROOT)) {
            "iw" -> "he"
            "in" -> "id"
            "ji" -> "yi"
            else -> code
        }
    }

    fun translate(key: String): String {
        val lang = getLanguage(getLocale())
        val table = tables.getOrPut(lang) {
            val result = Properties()
            // A missing file leaves the table empty, and the empty table is cached too.
            Localization::class.java.getResourceAsStream("/i18n/$lang.properties")?.reader(Charsets.UTF_8)?.use {
                result.load(it)
            }
            result
        }
        return table.getProperty(key) ?: key
    }
}
