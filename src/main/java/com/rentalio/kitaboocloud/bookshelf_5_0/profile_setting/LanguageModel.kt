package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting

/**
 * One language the user can pick in the language list (SelectLanguageAdapter shows its title).
 */
class LanguageModel(private val languageTitle: String) {
    fun getLanguageTitle(): String = languageTitle
}
