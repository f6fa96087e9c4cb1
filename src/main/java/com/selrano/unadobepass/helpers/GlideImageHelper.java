/*
 * Implements ImageHelper with Glide, putting images into ImageViews, or for a ViewGroup into its
 * background through a custom target. Each load and clear first walks the view's Context chain to
 * find the hosting Activity. It skips the call when there is no Activity or it is finishing, and
 * on API 17 and above also when it is destroyed. The URL-only loads start requests from the
 * application context, the placeholder variants from the view's own context, and clears from the
 * Activity. The nine-argument load delegates to the five-argument ImageView load.
 */
package com.selrano.unadobepass.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selrano.unadobepass.util.ImagePriority;

public class GlideImageHelper implements ImageHelper {
    /**
     * The process-wide Glide instance, taken from the application context so this helper holds no
     * Activity reference.
     */
    private final Glide glide;

    public GlideImageHelper(Context context) {
        glide = Glide.get(context.getApplicationContext());
    }

    public ImageView getDefaultImageView(Context context) {
        return new ImageView(context);
    }

    /**
     * Activity.isDestroyed exists only from API 17, so older devices check isFinishing alone.
     */
    public void loadImage(ImageView imageView, String imageUrl) {
        Activity activity = getActivity(imageView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity(imageView) != null && !activity.isFinishing() && !activity.isDestroyed()) {
                // Starting from the application context means this request is not tied to the
                // Activity's lifecycle.
                glide.with(imageView.getContext().getApplicationContext())
                        .load(imageUrl)
                        .into(imageView);
            }
        } else {
            if (getActivity(imageView) != null && !activity.isFinishing()) {
                glide.with(imageView.getContext().getApplicationContext())
                        .load(imageUrl)
                        .into(imageView);
            }
        }
    }

    @Override
    public void loadImage(ViewGroup viewGroup, String imageUrl) {
        Activity activity = getActivity(viewGroup);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity(viewGroup) != null && !activity.isFinishing() && !activity.isDestroyed()) {
                glide.with(viewGroup.getContext().getApplicationContext())
                        .load(imageUrl)
                        .into(targetGenerator(viewGroup));
            }
        } else {
            if (getActivity(viewGroup) != null && !activity.isFinishing()) {
                glide.with(viewGroup.getContext().getApplicationContext())
                        .load(imageUrl)
                        .into(targetGenerator(viewGroup));
            }
        }
    }

    public void loadImage(final ImageView imageView,
                          final String imageUrl,
                          @DrawableRes final int placeholderImage,
                          final boolean isCenterCrop,
                          final boolean isFadeIn) {
        Activity activity = getActivity(imageView);
        boolean shouldLoadImage;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity(imageView) != null && !activity.isFinishing() && !activity.isDestroyed()) {
                shouldLoadImage = true;
            } else {
                shouldLoadImage = false;
            }
        } else {
            if (getActivity(imageView) != null && !activity.isFinishing()) {
                shouldLoadImage = true;
            } else {
                shouldLoadImage = false;
            }
        }


        if (shouldLoadImage) {
            RequestOptions options = new RequestOptions();

            RequestBuilder<Drawable> requestBuilder = glide.with(imageView.getContext())
                    .load(imageUrl);

            if (requestBuilder != null) {
                // The same drawable is used while loading and when loading fails.
                options = options
                        .error(placeholderImage)
                        .placeholder(placeholderImage);
            }

            // centerCrop fills the view and crops the overflow; fitCenter shows the whole image
            // scaled inside the view.
            RequestOptions requestOptions = isCenterCrop ? options.centerCrop() : options.fitCenter();

            if (isFadeIn)
                requestBuilder.transition(new DrawableTransitionOptions().crossFade());

            requestBuilder.apply(requestOptions)
                    .into(imageView);
        }
    }

    @Override
    public void loadImage(ViewGroup viewGroup,
                          String imageUrl,
                          @DrawableRes int placeholderImage,
                          boolean isCenterCrop,
                          boolean isFadeIn) {
        Activity activity = getActivity(viewGroup);
        boolean shouldLoadImage;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity(viewGroup) != null && !activity.isFinishing() && !activity.isDestroyed()) {
                shouldLoadImage = true;
            } else {
                shouldLoadImage = false;
            }
        } else {
            if (getActivity(viewGroup) != null && !activity.isFinishing()) {
                shouldLoadImage = true;
            } else {
                shouldLoadImage = false;
            }
        }

        if (shouldLoadImage) {
            RequestOptions options = new RequestOptions();

            RequestBuilder<Drawable> requestBuilder = glide.with(viewGroup.getContext())
                    .load(imageUrl);

            // The four branches cover each combination of isFadeIn and isCenterCrop. For example,
            // fade false and crop true reaches the third branch; each branch ends by loading into
            // a background target.
            if (isFadeIn && isCenterCrop) {
                options.error(placeholderImage).centerCrop();
                requestBuilder.transition(new DrawableTransitionOptions().crossFade());
                requestBuilder.apply(options)
                        .into(targetGenerator(viewGroup));
                return;
            }

            if (isFadeIn) {
                options.error(placeholderImage);
                requestBuilder.transition(new DrawableTransitionOptions().crossFade());
                requestBuilder.apply(options)
                        .into(targetGenerator(viewGroup));
                return;
            }

            if (isCenterCrop) {
                options.error(placeholderImage).centerCrop();
                requestBuilder.apply(options)
                        .into(targetGenerator(viewGroup));
                return;
            }

            options.error(placeholderImage);
            requestBuilder.apply(options)
                    .into(targetGenerator(viewGroup));
        }
    }

    @Override
    public void loadImage(ImageView imageView,
                          String imageUrl,
                          int placeholderImage,
                          boolean isCenterCrop,
                          boolean isFadeIn,
                          boolean doNotCache,
                          boolean skipDiskCache,
                          @Nullable ImagePriority priority,
                          String tag) {
        loadImage(imageView, imageUrl, placeholderImage, isCenterCrop, isFadeIn);
    }

    public void loadImageFromResource(int imageResourceId, ImageView imageView) {
        // Set synchronously on the view, without Glide and without the Activity check.
        imageView.setImageResource(imageResourceId);
    }

    @Override
    public void init(Object option) {

    }

    @Override
    public void clearImage(ImageView imageView) {
        Activity activity = getActivity(imageView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity(imageView) != null && !activity.isFinishing() && !activity.isDestroyed()) {
                // Clearing through the Activity's request manager cancels any pending load for
                // this view and frees its resource.
                glide.with(activity).clear(imageView);
            }
        } else {
            if (getActivity(imageView) != null && !activity.isFinishing()) {
                glide.with(activity).clear(imageView);
            }
        }
    }

    @Override
    public void clearImage(ViewGroup viewGroup) {
        Activity activity = getActivity(viewGroup);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity(viewGroup) != null && !activity.isFinishing() && !activity.isDestroyed()) {
                glide.with(activity).clear(viewGroup);
            }
        } else {
            if (getActivity(viewGroup) != null && !activity.isFinishing()) {
                glide.with(activity).clear(viewGroup);
            }
        }
    }

    @Override
    public void pauseTag(String tag) {

    }

    @Override
    public void cancelTag(String tag) {

    }

    @Override
    public void resumeTag(String tag) {

    }

    /**
     * Builds a target that shows the loaded drawable as the group's background rather than as
     * image content.
     */
    protected ViewTarget<ViewGroup, Drawable> targetGenerator(ViewGroup viewGroup) {
        return new ViewTarget<ViewGroup, Drawable>(viewGroup) {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                // getCurrent returns the drawable currently in use, which for container drawables
                // is the active child.
                this.view.setBackground(drawable.getCurrent());
            }
        };
    }

    /**
     * Unwraps ContextWrapper layers, such as a theme wrapper around an Activity, until it reaches
     * an Activity. It returns null for an application context or any non-wrapper context.
     */
    protected Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }
}
