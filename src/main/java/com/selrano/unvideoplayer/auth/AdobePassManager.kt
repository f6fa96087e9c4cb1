/*
 * Wraps a single MvpdAuthenticator behind a process-wide instance. getInstance builds the manager
 * and its MvpdConfig from the first url, key and appName, and initMvpd must then create the
 * authenticator before authorizeResource is called. The manager registers itself as the
 * authenticator's listener, relays each event to an optional LoginListener and keeps isReady in
 * step with those events. The provider getters read the authenticator's selected MVPD and fall
 * back to an empty string while none exists.
 */
package com.selrano.unvideoplayer.auth

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.selrano.unadobepass.adobepass.MvpdAuthenticator
import com.selrano.unadobepass.adobepass.MvpdConfig
import com.selrano.unadobepass.adobepass.util.AdobePassExceptions
import com.selrano.unadobepass.interfaces.AuthenticationProviderListener
import com.selrano.unadobepass.interfaces.AuthorizationTokenCallback
import java.util.Locale

class AdobePassManager(
    private val mContext: Context,
    url: String,
    key: String,
    appName: String?
) : AuthenticationProviderListener {

    private var mConfig: MvpdConfig

    @Volatile
    private var mMvpdAuthenticator: MvpdAuthenticator? = null

    /**
     * Creates the authenticator once and registers this manager as its listener.
     */
    fun initMvpd() {
        // Only the first call creates and registers an authenticator; later calls leave the
        // existing one and its listener in place.
        if (mMvpdAuthenticator == null) {
            mMvpdAuthenticator = MvpdAuthenticator(mContext, mConfig)
            mMvpdAuthenticator!!.addAuthenticationProviderListener(this)
        }
    }

    val isAuthorized: Boolean
        get() = if (mMvpdAuthenticator != null) {
            mMvpdAuthenticator!!.isAuthorized
        } else {
            false
        }

    val providerName: String
        get() = mMvpdAuthenticator?.selectedMvpd?.displayName ?: ""

    val providerHash: String
        get() = mMvpdAuthenticator?.selectedMvpd?.getMVPDHash() ?: ""

    /**
     * Lowercases with the default locale and turns spaces into underscores, so an id of "My
     * Provider" becomes "my_provider"; empty when nothing is selected.
     */
    val providerID: String
        get() = mMvpdAuthenticator?.selectedMvpd?.id?.lowercase(Locale.getDefault())?.replace(' ', '_') ?: ""


    /**
     * @param resourceId            resource to authorize
     * @param optionalExtraData     extra data passed to the authenticator
     * @param callback              Authorization callback
     */
    fun authorizeResource(
        resourceId: String, optionalExtraData: Map<String, Any?>?,
        callback: AuthorizationTokenCallback
    ) {
        // Needs initMvpd to have run first, since the !! throws NullPointerException while no
        // authenticator exists.
        mMvpdAuthenticator!!.authorizeResource(resourceId, optionalExtraData, callback)
    }

    fun login() {
        // Both login and logout do nothing until initMvpd has created the authenticator.
        mMvpdAuthenticator?.login(mContext)
    }

    fun logout() {
        mMvpdAuthenticator?.logout(mContext)
    }

    /**
     * Set true by onLoggedOut, onLoggedIn and onReady and false by onInitializing and onError;
     * onTokenExpired and onCancel leave it unchanged.
     */
    @Volatile
    var isReady = false
        get() = field
        private set

    @Volatile
    private var mListener: LoginListener? = null

    /**
     * {@inheritDoc}
     */
    override fun onTokenExpired() {
        if (mListener != null) {
            mListener?.onTokenExpired()
        }
        Log.d(TAG, "onTokenExpired")
    }

    /**
     * {@inheritDoc}
     */
    override fun onLoggedOut() {
        if (mListener != null) {
            mListener?.onLoggedOut()
        }
        isReady = true
        Log.d(TAG, "onLoggedOut")
    }

    /**
     * {@inheritDoc}
     */
    override fun onInitializing() {
        if (mListener != null) {
            mListener?.onInitializing()
        }
        isReady = false
        Log.d(TAG, "onInitializing")
    }

    /**
     * {@inheritDoc}
     */
    override fun onLoggedIn() {
        if (mListener != null) {
            mListener?.onLoggedIn()
        }
        isReady = true
        Log.d(TAG, "onLoggedIn")
    }

    /**
     * {@inheritDoc}
     */
    override fun onReady() {
        if (mListener != null) {
            mListener?.onReady()
        }
        isReady = true
        Log.d(TAG, "onReady")
    }

    /**
     * {@inheritDoc}
     */
    override fun onCancel() {
        if (mListener != null) {
            mListener?.onCancelled()
        }
        Log.d(TAG, "onCancel")
    }

    /**
     * {@inheritDoc}
     */
    override fun onError(exception: AdobePassExceptions.AdobePassAuthenticationException?) {
        if (mListener != null) {
            // The listener gets the exception's message prefixed with "Error: "; a null exception
            // or message shows up as the text null.
            mListener?.onError("Error: " + exception?.message)
        }
        isReady = false
        Log.d(TAG, "onError")
    }

    // LoginListener
    fun setLoginListener(listener: LoginListener?) {
        mListener = listener
    }

    interface LoginListener {
        fun onTokenExpired()

        fun onLoggedOut()

        fun onInitializing()

        fun onLoggedIn()

        fun onReady()

        fun onCancelled()

        fun onError(error: String)
    }

    companion object {
        private val TAG: String = AdobePassManager::class.java.name

        fun getInstance(
            context: Context,
            url: String,
            key: String,
            appName: String?
        ): AdobePassManager {
            // Double-checked locking: the unlocked read skips the lock once an instance exists,
            // and the second read inside synchronized stops two threads from both constructing
            // one. Arguments passed after the first successful call are ignored.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AdobePassManager(
                    context,
                    url,
                    key,
                    appName
                ).also { INSTANCE = it }
            }
        }

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: AdobePassManager? = null
    }

    init {
        mConfig = MvpdConfig.Builder()
            .setProfileURL(url)
            .setApiKey(key)
            .setDebug(true)
            .setNavigationBarFaqUrl("www.google.com")
            .setAppName(appName)
            .build()
    }
}
