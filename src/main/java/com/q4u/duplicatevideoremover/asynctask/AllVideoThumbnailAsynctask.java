/*
 * Loads a video's mini-size thumbnail off the main thread for a grid cell and shows it as the
 * background of the given ImageView. The path, context and view are fixed in the constructor, so
 * the task is started with no arguments. doInBackground decodes a frame and wraps it in a
 * rounded-bitmap drawable with circular clipping turned off. onPostExecute then hands that
 * drawable to the view on the UI thread.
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

import com.q4u.duplicatevideoremover.adapter.GridViewAdapter;

import java.lang.ref.WeakReference;

public class AllVideoThumbnailAsynctask extends AsyncTask<String, Context, RoundedBitmapDrawable> {

        private final WeakReference<GridViewAdapter> galleryViewReference;
        private String path;
        private Context context;
        private ImageView imageview;

        public AllVideoThumbnailAsynctask(GridViewAdapter galleryView, String path, Context context, ImageView imageview) {
            galleryViewReference = new WeakReference<GridViewAdapter>(galleryView);
            this.path = path;
            this.context = context;
            this.imageview = imageview;
        }

        @Override
        protected RoundedBitmapDrawable doInBackground(String... params) {
            Bitmap bmThumbnail;
            // MINI_KIND asks the platform for the smaller of its thumbnail sizes. The call returns
            // null when no frame can be read from the file.
            bmThumbnail = ThumbnailUtils.createVideoThumbnail(path,
                    MediaStore.Images.Thumbnails.MINI_KIND);
            RoundedBitmapDrawable rbd;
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
            // This runs on the UI thread, so touching the view is allowed here. The drawable
            // replaces the view's background, not its image content.
            imageview.setBackgroundDrawable(result);
        }
    }
