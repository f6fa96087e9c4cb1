/*
 * Defines image operations independent of any one library: loading a URL into an ImageView, or
 * into a ViewGroup's background, with optional placeholder, crop and fade settings. It also covers
 * loading a drawable resource, clearing views, and tag-based pause, cancel and resume.
 */
package com.selrano.unadobepass.helpers;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.selrano.unadobepass.util.ImagePriority;

public interface ImageHelper {
    ImageView getDefaultImageView(Context context);

    void loadImage(ImageView imageView, String imageUrl);
    void loadImage(ViewGroup viewGroup, String imageUrl);
    void loadImage(final ImageView imageView,
                          final String imageUrl,
                          @DrawableRes final int placeholderImage,
                          final boolean centerCrop,
                          final boolean fadeIn);


    /**
     * Extends the five-argument load with cache flags, a priority that may be null, and a tag.
     */
    void loadImage(ImageView imageView,
                   String imageUrl,
                   @DrawableRes int placeholderImage,
                   boolean isCenterCrop,
                   boolean isFadeIn,
                   boolean doNotCache,
                   boolean skipDiskCache,
                   @Nullable ImagePriority priority,
                   String tag);

    void loadImage(ViewGroup viewGroup, String imageUrl, @DrawableRes int placeholderImage, boolean centerCrop, boolean fadeIn);
    void loadImageFromResource(int imageResourceId, ImageView imageView);

    /**
     * Takes an untyped option, so each implementation decides what it accepts.
     */
    void init(Object option);

    void clearImage(ImageView imageView);
    void clearImage(ViewGroup viewGroup);

    void pauseTag(String tag);
    void cancelTag(String tag);
    void resumeTag(String tag);
}
