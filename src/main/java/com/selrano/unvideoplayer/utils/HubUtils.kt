/*
 * Builds service URLs from a Config: getEndPoint picks the QA or PROD base URL by environment, and
 * getMvpdUrl appends the profile path with the player profile ID substituted.
 */
package com.selrano.unvideoplayer.utils

import com.selrano.unvideoplayer.api.HubService
import com.selrano.unvideoplayer.api.ProfileService
import com.selrano.unvideoplayer.interfaces.Config

class HubUtils {

    companion object {

        fun getEndPoint(sdk: Config): String {
            var baseUrl: String? = null
            val environment = sdk.environment

            if (environment == Config.PlayerEnvironment.QA) {
                baseUrl = HubService.BASE_URL_QA
            } else if (environment == Config.PlayerEnvironment.PROD) {
                baseUrl = HubService.BASE_URL_PROD
            }

            // Any environment other than QA or PROD leaves baseUrl null and throws
            // NullPointerException.
            if (baseUrl == null) {
                throw NullPointerException()
            }

            return baseUrl
        }

        fun getMvpdUrl(sdk: Config) : String {
            // The endpoint is resolved first, so an unknown environment fails before a null
            // playerProfileID throws its own NullPointerException.
            return getEndPoint(sdk) + ProfileService.PROFILE_URL.replace("{id}", sdk.playerProfileID?: throw NullPointerException())
        }
    }
}
