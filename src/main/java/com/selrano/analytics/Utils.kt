/*
 * Strips accents by NFD-decomposing and deleting combining marks, so é becomes e.
 */
package com.selrano.analytics

import java.text.Normalizer

fun String.removedDiacritics(): String {
    return Normalizer.normalize(this, Normalizer.Form.NFD)
        .replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
}
