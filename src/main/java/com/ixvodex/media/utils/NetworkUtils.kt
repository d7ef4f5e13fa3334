/*
 * Maps Wi-Fi scan results and saved configurations onto one four-value security type, and reads a
 * URL's body into a StringBuilder. Both getSecurity overloads test one type after another and
 * return on the first match.
 */
package com.ixvodex.media.utils

import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.MalformedURLException
import java.net.URL

object NetworkUtils {
    fun getSecurity(result: ScanResult): SecurityType {
        val capabilities = result.capabilities
        // Order settles mixed strings: WEP is checked first, and a capabilities string naming both
        // PSK and EAP gives PSK.
        return when {
            capabilities.contains("WEP") -> SecurityType.SECURITY_WEP
            capabilities.contains("PSK") -> SecurityType.SECURITY_PSK
            capabilities.contains("EAP") -> SecurityType.SECURITY_EAP
            else -> SecurityType.SECURITY_NONE
        }
    }

    fun getSecurity(config: WifiConfiguration): SecurityType {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SecurityType.SECURITY_PSK
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SecurityType.SECURITY_EAP
        }
        // When neither PSK nor EAP key management is set, a set first WEP key means WEP; otherwise
        // the network counts as open.
        return if (config.wepKeys[0] != null) SecurityType.SECURITY_WEP else SecurityType.SECURITY_NONE
    }

    enum class SecurityType {
        SECURITY_PSK, SECURITY_EAP, SECURITY_WEP, SECURITY_NONE
    }

    /**
     * Lines are joined without separators because readLine drops line ends. On a malformed URL or
     * a read error, the stack trace is printed and the text read so far, possibly empty, is
     * returned.
     */
    fun readFromUrl(sUrl: String): StringBuilder {
        var reader: BufferedReader? = null
        val content: StringBuilder = StringBuilder()
        try {
            val url = URL(sUrl)
            reader = BufferedReader(InputStreamReader(url.openStream()))
            while (true) {
                val line = reader.readLine() ?: break
                content.append(line)
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Errors from closing the reader are ignored, so they cannot replace the returned
            // content.
            try {
                if (reader != null) reader.close()
            } catch (e: Exception) {

            }
        }
        return content
    }
}
