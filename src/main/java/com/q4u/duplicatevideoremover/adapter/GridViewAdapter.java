/*
 * Shows video thumbnails in a grid from a list of ModelDuplicate items, each cell opening its
 * video when tapped. getView inflates a cell or reuses a recycled one through a cached holder,
 * loads the thumbnail with CodeUtil.loadImage and wires a tap handler. If the host is a
 * ListVideoActivity, the tap handler first shows a full-screen ad, then starts VideoActivity with
 * the item's path. loadData offers a separate route that decodes a thumbnail on a background
 * AsyncTask.
 */
package com.q4u.duplicatevideoremover.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.q4u.duplicatevideoremover.R;
import com.q4u.duplicatevideoremover.activity.ListVideoActivity;
import com.q4u.duplicatevideoremover.activity.VideoActivity;
import com.q4u.duplicatevideoremover.asynctask.AllVideoThumbnailAsynctask;
import com.q4u.duplicatevideoremover.model.ModelDuplicate;
import com.q4u.duplicatevideoremover.utils.CodeUtil;

import java.util.List;

public class GridViewAdapter
        extends BaseAdapter {

    private Context context;
    List<ModelDuplicate> modelArrayList;
    /**
     * Static, so one flag is shared by every GridViewAdapter instance rather than held per grid.
     */
    public static boolean isEnable = false;
    public boolean [] is_true = null;

    public GridViewAdapter(Context context, List<ModelDuplicate> modelArrayList) {

        this.context = context;
        this.modelArrayList = modelArrayList;
        // One flag per item, sized from the list length only once, at construction.
        is_true = new boolean[modelArrayList.size()];
    }

    @Override
    public int getCount() {
        return modelArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return modelArrayList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolderItem holder = null;

        // A new cell is inflated, and its two image views cached in a holder tag, only when no
        // recycled view is offered; otherwise the cached holder is reused, which avoids repeated
        // findViewById calls.
        if (view == null) {

            LayoutInflater layoutInflater = LayoutInflater.from(context);

            view = layoutInflater.inflate(R.layout.gridviewadapter_layout, viewGroup, false);
            holder = new ViewHolderItem();

            holder.imageViewItem =  view.findViewById(R.id.image_view_grid);
            holder.cb =  view.findViewById(R.id.checkbox_grid);
            view.setTag(holder);

        } else {
            holder = (ViewHolderItem) view.getTag();
        }

        CodeUtil.loadImage(context, modelArrayList.get(position).getUri(), holder.imageViewItem, true);

        // The second image view shows a fixed play icon rather than any per-item state.
        holder.cb.setImageResource(R.drawable.play_40x40);
        // The listener is replaced on every bind, so a recycled cell opens the video for its
        // current position, not the one it was first built for.
        holder.imageViewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad shows only when the host is a ListVideoActivity; the video opens either
                // way.
                if(context instanceof ListVideoActivity) {
                    ((ListVideoActivity)context).showFullAds();
                }
                Intent in = new Intent(context, VideoActivity.class);
                // The item's path string is passed to VideoActivity under the key video.
                in.putExtra("video", Uri.parse(modelArrayList.get(position).getUri()).toString());
                context.startActivity(in);
            }
        });
        return view;
    }

    /**
     * AsyncTask's default executor runs tasks one after another, so THREAD_POOL_EXECUTOR is used
     * to let several AllVideoThumbnailAsynctask decodes for different urls run at the same time.
     */
    public void loadData(ViewHolderItem holder, String url, Context context, ImageView imageView) {
        AllVideoThumbnailAsynctask bitmapWorkerTask = new AllVideoThumbnailAsynctask(this, url, context, imageView);

        // Load thumbnails in parallel
        bitmapWorkerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    private static class ViewHolderItem {
        ImageView imageViewItem;
        ImageView cb;
    }

}
