/*
 * Builds and parses hotspot names that carry a name and an index: a marker part, an underscore,
 * then URL-safe Base64 of name$index, with padding stripped. getHotspotName pads both parts again
 * and accepts only names whose first part decodes to text holding the _sf_ marker.
 */
package com.ixvodex.media.utils

import android.util.Base64
import android.util.Pair
import java.util.Random

object NameUtils {
    private val POST = "_sf_"
    private val random = Random(System.currentTimeMillis())

    fun createHotspotName(name: String, i: Int): String {
        // The random letters on each side of the marker make the first part vary between calls for
        // the same name and index.
        val start1 = 'A' + random.nextInt(26)
        val start2 = 'A' + random.nextInt(26)
        val stringBuffer = StringBuffer(Base64.encodeToString((start1 + POST + start2).toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE))
        stringBuffer.append("_")
        stringBuffer.append(Base64.encodeToString("$name$$i".toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE))
        // Removes every '=' so the result holds only Base64 characters and underscores;
        // getHotspotName restores the padding.
        while (true) {
            val index = stringBuffer.indexOf("=")
            if (index == -1) {
                break
            } else {
                stringBuffer.deleteCharAt(index)
            }
        }
        return stringBuffer.toString()
    }

    fun getHotspotName(hotspotName: String?): Pair<String?, Int>? {
        if (hotspotName == null) return null
        val index1 = hotspotName.indexOf("_")
        if (index1 == -1 || index1 == hotspotName.length - 1) return null
        var part1 = hotspotName.substring(0, index1)
        var part2 = hotspotName.substring(index1 + 1)

        // Restores padding to a multiple of 4: a 6-character part gets (4 - 2) % 4 = 2 '='
        // characters, and an 8-character part gets none.
        val missing1 = (4 - (part1.length % 4)) % 4
        for (j in 0 until missing1) {
            part1 += "="
        }

        val missing2 = (4 - (part2.length % 4)) % 4
        for (j in 0 until missing2) {
            part2 += "="
        }

        // Invalid Base64, or a non-numeric index after the $, throws here and ends in null.
        try {
            if (!String(Base64.decode(part1, Base64.NO_WRAP or Base64.URL_SAFE)).contains(POST)) return null
            val part = String(Base64.decode(part2, Base64.NO_WRAP or Base64.URL_SAFE))
            val index2 = part.indexOf("$")
            if (index2 == -1 || index2 == hotspotName.length - 1) return null
            val name = part.substring(0, index2)
            val sIndex = part.substring(index2 + 1).toInt()
            return Pair(name, sIndex)
        } catch (e: Exception) {
            return null
        }
    }
}
