package com.selrano.unadobepass.helpers;

import com.selrano.unadobepass.adobepass.MvpdConfig;

/**
 * Holds what the library's screens share: the MvpdConfig in use, a default one until an
 * authenticator sets its own.
 */
public class DIHelper {
    private static final DIHelper INSTANCE = new DIHelper();

    public MvpdConfig config = new MvpdConfig.Builder().build();

    public static DIHelper getInstance() {
        return INSTANCE;
    }
}
