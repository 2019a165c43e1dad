/*
 * Holds time constants in milliseconds and two helpers: one turns a byte count into a short size
 * label, and one loads a file's image into an ImageView with Glide. formatSize picks a binary unit
 * and hands the scaled value to formatDecimal for rounding; loadImage is static and needs no
 * instance.
 */
package com.q4u.duplicatevideoremover.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.q4u.duplicatevideoremover.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class CodeUtil {
    public final static String MyPREFERENCES = "MyPrefs";
    /**
     * Six hours is 21,600,000 ms; DAY_1 is 86,400,000 ms and the other DAY values are multiples of
     * it.
     */
    public static final long CHECK_UPDATE = TimeUnit.MILLISECONDS.convert(6, TimeUnit.HOURS);
    public static long DAY_1 = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
    public static long DAY_7 = TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS);
    public static long DAY_15 =TimeUnit.MILLISECONDS.convert(15, TimeUnit.DAYS);
    public static long DAY_30 =TimeUnit.MILLISECONDS.convert(30, TimeUnit.DAYS);

    public String formatSize(long size) {
        // Thresholds are 2^30 and 2^20, so 1,572,864 bytes gives 1.5MB; anything below 1 MB,
        // including 0 or negative, falls to KB, so 500 bytes gives 0.5KB.
        if (size >= 1073741824) {
            return formatDecimal(size / 1073741824.0, 1) + "GB";
        }
        if (size >= 1048576) {
            return formatDecimal(size / 1048576.0, 1) + "MB";
        }
        return formatDecimal(size / 1024.0, 1) + "KB";
    }

    public String formatDecimal(double n, int scale) {
        // BigDecimal(double) keeps the exact binary value, so HALF_DOWN only rounds down on true
        // ties such as 1.25 giving 1.2; toString keeps the scale, so 0 becomes 0.0.
        BigDecimal bd = new BigDecimal(n);
        bd = bd.setScale(scale, BigDecimal.ROUND_HALF_DOWN);
        return bd.toString();
    }

    public static void loadImage(Context context, String path, ImageView imageview, boolean isAllowedGif) {
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.transparent);
        // When false, both Glide caches are skipped so the image is read from the file each time.
        if (!isAllowedGif) {
            requestOptions.skipMemoryCache(true);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);

        }
        // A tenth-size thumbnail shows first, and a failed load shows the transparent drawable set
        // above.
        Glide.with(context).applyDefaultRequestOptions(requestOptions).load(Uri.fromFile(new File(path)))
                .thumbnail(0.1f)
                .into(imageview);
    }
}
