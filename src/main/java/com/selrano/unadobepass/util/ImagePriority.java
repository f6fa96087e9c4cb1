package com.selrano.unadobepass.util;

/**
 * The priority of an image load.
 */
public enum ImagePriority {
    LOW, NORMAL, HIGH, IMMEDIATE
}
