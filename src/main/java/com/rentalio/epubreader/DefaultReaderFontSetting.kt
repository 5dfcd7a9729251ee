/*
 * Immutable reader display defaults, with every value except the scroll flag stored as a string;
 * equality compares all fields.
 */
package com.rentalio.epubreader

data class DefaultReaderFontSetting(
        val align: String,
        val font: String,
        val fontSize: String,
        val lineSpacing: String,
        val margin: String,
        val mode: String,
        val srollEnabled: Boolean
)
