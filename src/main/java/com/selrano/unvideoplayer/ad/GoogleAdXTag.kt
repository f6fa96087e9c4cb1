package com.selrano.unvideoplayer.ad

import java.net.URLEncoder

/**
 * Builds a Google ad tag whose ad unit is "/networkID/platform_adValue".
 *
 * @property adValue                      : Value appended to the platform in the ad unit.
 * @property networkID                    : Network ID value.
 * @property platform                     : Platform value.
 * @property cmsid                        : cmsid value.
 * @property playerProfile                : play profile.
 * @property permalink_url                : permalink url.
 * @property mcpid                        : Media content id.
 * @property mvpdHash                     : mvpd hash.
 * @property commaSeperatedTags           : comma seprated tags.
 * @property packageName                  : package name.
 * @property playerHeight                 : player height.
 * @property playerWidth                  : player width.
 */
class GoogleAdXTag(
    val adValue: String = "",
    var networkID: String = "",
    var platform: String = "",
    var cmsid: String = "",
    var playerProfile: String = "",
    var permalink_url: String = "",
    var mcpid: String = "",
    var mvpdHash: String = "",
    var commaSeperatedTags: String? = "",
    var packageName: String = "",
    var playerHeight: Int? = null,
    var playerWidth: Int? = null
) {

  fun getFormattedAdTag(): String {
    // For example, networkID "123", platform "android" and adValue "home" give
    // "/123/android_home".
    val adUnit: String = "/".plus(networkID).plus("/").plus(platform)
    .plus("_").plus(adValue)
    // Replaces any playerProfile passed in, so every tag sends pp=MobileApps, and the field keeps
    // this value after the call.
    playerProfile = "MobileApps"

    val adTag: StringBuilder = StringBuilder()
    adTag.append("https://pubads.g.doubleclick.net/gampad/ads?")
    adTag.append("sz=640x480&iu=")
    adTag.append(adUnit)
    adTag.append("&impl=s")
    adTag.append("&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1")
    adTag.append("&description_url=".plus(URLEncoder.encode(permalink_url, "UTF-8")).plus("&vpi=1&ad_rule=1"))
    adTag.append("&cmsid=".plus(cmsid).plus("&vid=").plus(mcpid)
    .plus("&pp=").plus(playerProfile))
    // cust_params holds its own key-value list, so its '=' and '&' are sent percent-encoded as %3D
    // and %26. The package and tags are percent-encoded, and a null commaSeperatedTags appears as
    // the text "null".
    adTag.append("&cust_params=mvpd%3D"
    .plus(mvpdHash)
    .plus("%26appbundle%3D").plus(URLEncoder.encode(packageName, "UTF-8"))
    .plus("%26tag%3D").plus(URLEncoder.encode(commaSeperatedTags.toString(), "UTF-8"))
    .plus(if (playerHeight != null && playerWidth != null) {
      "%26pw%3D".plus(playerWidth).plus("%26ph%3D").plus(playerHeight)
    } else {
      ""
    }))

    return adTag.toString()
  }
}
