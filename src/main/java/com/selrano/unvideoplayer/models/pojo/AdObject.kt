/*
 * Holds one ad's id, start time, links, duration, title and flags for showing and analytics
 * reporting. The init block copies each constructor argument into its field, and private state is
 * read and changed only through the explicit getter and setter methods.
 */
package com.selrano.unvideoplayer.models.pojo

import java.util.Date

class AdObject(
        id: String = "",
        dateStart: Int?,
        redirectLink: String,
        trackingLink: String,
        duration: String,
        isShowing: Boolean = false,
        title: String,
        isAnalyticsReported: Boolean = false,
        originalDate: Date?) {

    private val id: String
    /**
     * Not a constructor parameter and declared val, so it stays 0 for every instance.
     */
    val dateEnd: Int = 0
    val redirectLink: String
    val trackingLink: String
    val originalDate: Date?
    val duration: String
    private var isShowing: Boolean = false
    private var title: String
    private var isAnalyticsReported: Boolean = false
    /**
     * Not set by the constructor, so it starts false until a caller assigns it.
     */
    var delayFirstTime: Boolean = false
    private var _dateStart: Int? = null

    var dateStart: Int
        get() {
            // Reading dateStart throws NullPointerException while the constructor's null is still
            // stored; any later assignment gives a non-null Int.
            return _dateStart
                    ?: throw NullPointerException()
        }

        set(value) {
            _dateStart = value
        }

    init {
        this.id = id
        this._dateStart = dateStart
        this.redirectLink = redirectLink
        this.trackingLink = trackingLink
        this.duration = duration
        this.isShowing = isShowing
        this.title = title
        this.isAnalyticsReported = isAnalyticsReported
        this.originalDate = originalDate
    }

    fun getID(): String {
        return id
    }

    fun getisShowing(): Boolean {
        return isShowing
    }

    fun setisShowing(newValue: Boolean) {
        isShowing = newValue
    }

    fun getTitle(): String {
        return title
    }

    fun setTitle(titleNew: String) {
        title = titleNew
    }

    fun getIsAnalyticsReported(): Boolean {
        return isAnalyticsReported
    }

    fun setIsAnalyticsReported(value: Boolean) {
        isAnalyticsReported = value
    }
}
