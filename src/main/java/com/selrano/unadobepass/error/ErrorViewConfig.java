/*
 * Holds optional look settings for an error view: an icon, theme, background, message and
 * sub-message colors, and whether the icon is tinted. Every value starts unset, so code reading
 * the getters can tell "not configured" apart from a real value. The icon and each color can be
 * given directly or as a resource id that is resolved through a Context when the setter is called.
 * Tinting defaults to on.
 */
package com.selrano.unadobepass.error;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public class ErrorViewConfig {
    Drawable icon = null;
    /**
     * Boxed Integers let null mean "not set", because 0 is a valid, fully transparent color.
     */
    Integer themeColor = null, backgroundColor = null, messageColor = null, subMessageColor = null;
    boolean shouldColorTintIcon = true;

    @Nullable
    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIcon(Context context, @DrawableRes int icon) {
        // Resolved once, at call time, into a Drawable; a later theme change is not picked up.
        this.icon = ContextCompat.getDrawable(context, icon);
    }

    @Nullable
    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundColor(Context context, @ColorRes int backgroundColor) {
        // Turns the resource id into a packed ARGB int straight away, so the getter returns a
        // color, not a resource id.
        this.backgroundColor = context.getResources().getColor(backgroundColor);
    }

    @Nullable
    public Integer getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(Integer themeColor) {
        this.themeColor = themeColor;
    }

    public void setThemeColor(Context context, @ColorRes int themeColor) {
        this.themeColor = context.getResources().getColor(themeColor);
    }

    @Nullable
    public Integer getMessageColor() {
        return messageColor;
    }

    public void setMessageColor(Integer messageColor) {
        this.messageColor = messageColor;
    }

    public void setMessageColor(Context context, @ColorRes int messageColor) {
        this.messageColor = context.getResources().getColor(messageColor);
    }

    @Nullable
    public Integer getSubMessageColor() {
        return subMessageColor;
    }

    public void setSubMessageColor(Integer subMessageColor) {
        this.subMessageColor = subMessageColor;
    }

    public void setSubMessageColor(Context context, @ColorRes int subMessageColor) {
        this.subMessageColor = context.getResources().getColor(subMessageColor);
    }

    /**
     * True unless setShouldColorTintIcon(false) has been called.
     */
    public boolean shouldColorTintIcon() {
        return shouldColorTintIcon;
    }

    public void setShouldColorTintIcon(boolean shouldColorTintIcon) {
        this.shouldColorTintIcon = shouldColorTintIcon;
    }
}
