/*
 * Decodes a video's small thumbnail in the background for a gallery adapter cell, then sets it as
 * an ImageView background once done. All inputs come in through the constructor, so execute needs
 * no arguments. The drawable is built with circular clipping off and no corner radius set.
 */
package com.q4u.duplicatevideoremover.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.q4u.duplicatevideoremover.adapter.VideoGalleryAdapter;

import java.lang.ref.WeakReference;

public class VideoThumbnailAsyncTask extends AsyncTask<String, Context, RoundedBitmapDrawable> {

    private final WeakReference<VideoGalleryAdapter> galleryViewReference;
    private String path;
    private Context context;
    private ImageView imageview;

    public VideoThumbnailAsyncTask(VideoGalleryAdapter galleryView, String path, Context context, ImageView imageview) {
        galleryViewReference = new WeakReference<VideoGalleryAdapter>(galleryView);
        this.path = path;
        this.context = context;
        this.imageview = imageview;
    }

    @Override
    protected RoundedBitmapDrawable doInBackground(String... params) {
        Bitmap bmThumbnail;
        bmThumbnail = ThumbnailUtils.createVideoThumbnail(path,
                MediaStore.Images.Thumbnails.MINI_KIND);
        RoundedBitmapDrawable rbd;
        // Passing the resources gives the drawable the display density it uses to size the bitmap.
        rbd = RoundedBitmapDrawableFactory.create(context.getResources(), bmThumbnail);
        rbd.setCircular(false);
        return rbd;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RoundedBitmapDrawable result) {
        super.onPostExecute(result);
        // Runs on the UI thread after doInBackground returns, so the view can be changed safely
        // here.
        imageview.setBackgroundDrawable(result);
    }

}
