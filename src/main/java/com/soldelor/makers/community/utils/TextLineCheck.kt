/*
 * Wraps greedily: each word joins the current line while the measured line still fits maxWidth,
 * and otherwise starts a new line. Each newline in the text also starts a new line.
 */
package com.soldelor.makers.community.utils

import android.graphics.Paint

/**
 * Splits a text into the lines it takes at a given width, breaking between words.
 */
class TextLineCheck {

    fun splitWordsIntoStringsThatFit(text: String, maxWidth: Float, paint: Paint): MutableList<String> {
        val lines = ArrayList<String>()
        for (paragraph in text.split("\n")) {
            var line = StringBuilder()
            for (word in paragraph.split(" ")) {
                val candidate = if (line.isEmpty()) word else "$line $word"
                // A word is never split, so one wider than maxWidth gets a line to itself. For
                // example, if "aa bb" is too wide, it gives "aa" and then "bb".
                if (line.isNotEmpty() && paint.measureText(candidate) > maxWidth) {
                    lines.add(line.toString())
                    line = StringBuilder(word)
                } else {
                    line = StringBuilder(candidate)
                }
            }
            lines.add(line.toString())
        }
        return lines
    }

    fun splitWordsIntoStringsThatFit(text: String, maxWidth: Int, paint: Paint): MutableList<String> =
        splitWordsIntoStringsThatFit(text, maxWidth.toFloat(), paint)
}
