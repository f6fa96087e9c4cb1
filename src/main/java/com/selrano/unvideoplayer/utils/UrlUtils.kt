package com.selrano.unvideoplayer.utils

import java.net.MalformedURLException
import java.net.URL

class UrlUtils {
    companion object{
        fun getBaseUrl(fullUrl: String): String {
            try {
                val url = URL(fullUrl)
                return url.protocol + "://" + url.host + if (url.port != -1) ":" + url.port else ""
            } catch (e: MalformedURLException) {
                return fullUrl
            }
        }
    }
}
