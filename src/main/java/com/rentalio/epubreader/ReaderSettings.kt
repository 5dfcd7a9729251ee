/*
 * Combines the default font setting with one boolean flag, compared by value as a data class.
 */
package com.rentalio.epubreader

data class ReaderSettings(
        val defaultReaderFontSetting: DefaultReaderFontSetting,
        val kitabooauthor: Boolean
)
