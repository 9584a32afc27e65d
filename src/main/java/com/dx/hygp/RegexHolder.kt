/*
 * Shares one compiled regex that matches any character that is not an ASCII letter or digit.
 */
package com.dx.hygp

import kotlin.text.Regex

object RegexHolder {
    val nonAlphanumericRegex = Regex("[^0-9a-zA-Z]")
}
