/*
 * Helpers for Fresco image views: setting a loading placeholder, building the Uri an image is
 * loaded from, and clearing one local image from Fresco's caches. Local file paths become a plain
 * file Uri below Android N and a FileProvider content Uri from N on. Cache clearing builds the
 * same Uri form, so the memory entry and both disk entries it removes are the ones created when
 * the file was loaded.
 */
package com.go247.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.go247.R;

import java.io.File;

public class ImageUtils {

    public static void setPlaceHolderFresco(SimpleDraweeView simpleDraweeView){
        GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
        // CENTER_INSIDE scales the placeholder down to fit but never stretches it past its own
        // size.
        hierarchy.setPlaceholderImage(R.drawable.progress_animation, ScalingUtils.ScaleType.CENTER_INSIDE);
    }

    public static void removeCacheForFrescoLib(String uri, Activity activity){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Fresco.getImagePipeline().evictFromMemoryCache(Uri.fromFile(new File(uri))) ;}

        else
        { Fresco.getImagePipeline().evictFromMemoryCache(ImageUtils.getFileUriForNougat(activity, new File(uri)));}

        // Disk caches are keyed by the string of the Uri the image was loaded from, the same form
        // as above.
        SimpleCacheKey diskCacheKey = new SimpleCacheKey(setImageUriLocalStorage(uri, activity).toString());
        // Both disk caches are cleared because an image may have been stored in either the main
        // cache or the small-image cache.
        Fresco.getImagePipelineFactory().getMainFileCache().remove(diskCacheKey);
        Fresco.getImagePipelineFactory().getSmallImageFileCache().remove(diskCacheKey);
    }

    public static Uri setImageUriLocalStorage(String uri, Activity activity){
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)? Uri.fromFile(new File(uri)) :
                getFileUriForNougat(activity, new File(uri));
    }

    public static Uri getFileUriForNougat(Activity activity, File file) {
        // FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
        // the paths configured for this authority.
        return FileProvider.getUriForFile(activity, "com.go247.rider.provider",file);
    }


    /**
     * The string is parsed as given, with no encoding or validation.
     */
    public static Uri setImageUriNetworkUrl(String uri){
        return Uri.parse(uri) ;
    }

}
