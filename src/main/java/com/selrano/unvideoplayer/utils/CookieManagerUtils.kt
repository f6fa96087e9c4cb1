/*
 * Holds one process-wide CookieManager whose policy, set once when the companion loads, keeps only
 * cookies from the server that set them.
 */
package com.selrano.unvideoplayer.utils

import java.net.CookieManager
import java.net.CookiePolicy

class CookieManagerUtils {

    companion object {

        var DEFAULT_COOKIE_MANAGER: CookieManager = CookieManager()

        init {
            DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }

    }
}
