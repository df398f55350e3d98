/*
 * Reads fields of a platform Icon and converts an IconCompat into a platform Icon. From API 28 the
 * accessors call the public Icon methods. Below that, they reach the same methods by reflection
 * and log failures, returning a fallback value instead of throwing. toIcon builds the Icon from
 * the IconCompat type code, applies its tint list and tint mode, and returns it.
 */
package com.torrodor.sec;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

public abstract class IconCompatHelper {
    /**
     * Returns 0 when reflection fails. Callers cannot tell that apart from a real resource id of
     * 0.
     */
    public static int getResId(Object icon) {
        if (Build.VERSION.SDK_INT >= 28) {
            return ((Icon) icon).getResId();
        }
        try {
            return ((Integer) icon.getClass().getMethod("getResId", new Class[0]).invoke(icon, new Object[0])).intValue();
        } catch (IllegalAccessException e) {
            Log.e("IconCompat", "Unable to get icon resource", e);
            return 0;
        } catch (InvocationTargetException e) {
            Log.e("IconCompat", "Unable to get icon resource", e);
            return 0;
        } catch (NoSuchMethodException e) {
            Log.e("IconCompat", "Unable to get icon resource", e);
            return 0;
        }
    }

    /**
     * Returns null when the reflective call fails.
     */
    public static String getResPackage(Object icon) {
        if (Build.VERSION.SDK_INT >= 28) {
            return ((Icon) icon).getResPackage();
        }
        try {
            return (String) icon.getClass().getMethod("getResPackage", new Class[0]).invoke(icon, new Object[0]);
        } catch (IllegalAccessException e) {
            Log.e("IconCompat", "Unable to get icon package", e);
            return null;
        } catch (InvocationTargetException e) {
            Log.e("IconCompat", "Unable to get icon package", e);
            return null;
        } catch (NoSuchMethodException e) {
            Log.e("IconCompat", "Unable to get icon package", e);
            return null;
        }
    }

    /**
     * Returns -1 when reflection fails, which is the same code toIcon treats as a wrapped platform
     * Icon.
     */
    public static int getType(Object icon) {
        if (Build.VERSION.SDK_INT >= 28) {
            return ((Icon) icon).getType();
        }
        try {
            return ((Integer) icon.getClass().getMethod("getType", new Class[0]).invoke(icon, new Object[0])).intValue();
        } catch (IllegalAccessException e) {
            Log.e("IconCompat", "Unable to get icon type " + icon, e);
            return -1;
        } catch (InvocationTargetException e) {
            Log.e("IconCompat", "Unable to get icon type " + icon, e);
            return -1;
        } catch (NoSuchMethodException e) {
            Log.e("IconCompat", "Unable to get icon type " + icon, e);
            return -1;
        }
    }

    /**
     * Returns null when the reflective call fails.
     */
    public static Uri getUri(Object icon) {
        if (Build.VERSION.SDK_INT >= 28) {
            return ((Icon) icon).getUri();
        }
        try {
            return (Uri) icon.getClass().getMethod("getUri", new Class[0]).invoke(icon, new Object[0]);
        } catch (IllegalAccessException e) {
            Log.e("IconCompat", "Unable to get icon uri", e);
            return null;
        } catch (InvocationTargetException e) {
            Log.e("IconCompat", "Unable to get icon uri", e);
            return null;
        } catch (NoSuchMethodException e) {
            Log.e("IconCompat", "Unable to get icon uri", e);
            return null;
        }
    }

    public static Drawable loadDrawable(Icon icon, Context context) {
        return icon.loadDrawable(context);
    }

    public static Icon toIcon(IconCompat iconCompat, Context context) {
        Icon adaptiveIcon;
        Icon icon;
        // The type code chooses the Icon factory. Any code not listed throws
        // IllegalArgumentException.
        switch (iconCompat.mType) {
            case -1:
                // An IconCompat that wraps a platform Icon is converted by IconCompat itself and
                // returned at once, without the tint steps below.
                return iconCompat.toIcon(context);
            case 1:
                icon = Icon.createWithBitmap(iconCompat.getBitmap());
                break;
            case 2:
                icon = Icon.createWithResource(iconCompat.getResPackage(), iconCompat.mInt1);
                break;
            case 3:
                // The bundle's byte array is used with mInt1 as the offset and mInt2 as the
                // length.
                icon = Icon.createWithData(iconCompat.toBundle().getByteArray("obj"), iconCompat.mInt1, iconCompat.mInt2);
                break;
            case 4:
                icon = Icon.createWithContentUri(iconCompat.getUri().toString());
                break;
            case 5:
                icon = AdaptiveIconUtils.createAdaptiveIcon((Bitmap) iconCompat.toBundle().getParcelable("obj"));
                break;
            case 6:
                // From API 30 the platform can build an adaptive icon straight from a content URI.
                if (Build.VERSION.SDK_INT >= 30) {
                    adaptiveIcon = Icon.createWithAdaptiveBitmapContentUri(iconCompat.getUri());
                } else {
                    InputStream inputStream = null;
                    // Below API 30 the URI has to be opened here, and that needs a Context.
                    if (context == null) {
                        throw new IllegalArgumentException("Context is required to resolve the file uri of the icon: " + iconCompat.getUri());
                    }
                    Uri uri = iconCompat.getUri();
                    String scheme = uri.getScheme();
                    // A URI that is neither content nor file is treated as a plain file path built
                    // from its whole string form.
                    if (!"content".equals(scheme) && !"file".equals(scheme)) {
                        try {
                            inputStream = new FileInputStream(new File(iconCompat.getUri().toString()));
                        } catch (FileNotFoundException e) {
                            Log.w("IconCompat", "Unable to load image from path: " + uri, e);
                        }
                    } else {
                        try {
                            inputStream = context.getContentResolver().openInputStream(uri);
                        } catch (Exception e) {
                            Log.w("IconCompat", "Unable to load image from URI: " + uri, e);
                        }
                    }
                    // Both open failures are only logged above, so a stream that is still null is
                    // turned into an IllegalStateException here.
                    if (inputStream == null) {
                        throw new IllegalStateException("Cannot load adaptive icon from uri: " + iconCompat.getUri());
                    }
                    try {
                        adaptiveIcon = AdaptiveIconUtils.createAdaptiveIcon(BitmapFactory.decodeStream(inputStream));
                    } finally {
                        // The stream is closed even if decoding throws. Errors on close are
                        // ignored.
                        try {
                            inputStream.close();
                        } catch (java.io.IOException ignored) {
                        }
                    }
                }
                icon = adaptiveIcon;
                break;
            default:
                throw new IllegalArgumentException("Unknown type");
        }
        ColorStateList colorStateList = iconCompat.mTintList;
        // The tint list is applied only when one is set, so an untinted icon keeps the platform
        // default.
        if (colorStateList != null) {
            icon.setTintList(colorStateList);
        }
        // The bundle names the tint mode only when it differs from the default.
        String mode = iconCompat.toBundle().getString("tint_mode");
        if (mode != null) {
            icon.setTintMode(PorterDuff.Mode.valueOf(mode));
        }
        return icon;
    }
}
