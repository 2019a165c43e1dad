/*
 * Lists groups of duplicate videos in a sectioned RecyclerView, one section per group, and tracks
 * which files are selected along with their combined size. The constructor checks every item
 * except the first of each group, counts the checked items and sums their file sizes. After that,
 * each checkbox tap adjusts the count, the byte total and the formatted mFileSelectedSize string,
 * which callers read directly. Tapping a thumbnail or a name row may show an ad and then opens
 * VideoActivity. getModelList hands back the same map with each item's checked flag, so callers
 * can act on the selection.
 */
package com.q4u.duplicatevideoremover.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.q4u.duplicatevideoremover.R;
import com.q4u.duplicatevideoremover.activity.ScanVideoActivity;
import com.q4u.duplicatevideoremover.activity.VideoActivity;
import com.q4u.duplicatevideoremover.asynctask.VideoThumbnailAsyncTask;
import com.q4u.duplicatevideoremover.model.ModelDuplicate;
import com.q4u.duplicatevideoremover.utils.CodeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VideoGalleryAdapter extends SectionedRecyclerViewAdapter<VideoGalleryAdapter.MainVH> {
    /**
     * Number of checked items: it starts at zero, is built up by getNoOfSelectedFile, and then
     * moves by one on each checkbox tap.
     */
    private int mFileSelectCount;
    /**
     * Human-readable form of fileSize, read by callers through this public field.
     */
    public String mFileSelectedSize;
    private Context mContext;
    private List<String> selSizeCount;
    /**
     * Running byte total of the checked items, kept in step with mFileSelectedSize.
     */
    long fileSize = 0;
    /**
     * Groups keyed by section index. The loops below read keys 0 to size()-1, so the keys are
     * expected to run contiguously from zero.
     */
    public HashMap<Integer, List<ModelDuplicate>> mGalleryList;

    public VideoGalleryAdapter(HashMap<Integer, List<ModelDuplicate>> modelDuplicates, Context context) {
        this.mFileSelectCount = 0;
        this.mFileSelectedSize = "";
        System.out.println("VideoGalleryAdapter.VideoGalleryAdapter 001");
        if (this.mGalleryList == null) {
            this.mGalleryList = new HashMap<>();
        }
        this.mGalleryList = modelDuplicates;
        this.mContext = context;
        // Order matters: the checked flags are set first, and the count and size computed next
        // assume that exact pattern of every item but the first being checked.
        setSelFirstItemOfSection();
        getNoOfSelectedFile();
        this.mFileSelectedSize = getSelFileSize();
    }

    public int getSectionCount() {
        return this.mGalleryList.size();
    }

    public int getItemCount(int section) {
        System.out.println("VideoGalleryAdapter.getItemCountff " + section);
        // Throws if no group is stored under this section key.
        return this.mGalleryList.get(section).size();
    }

    public void onBindHeaderViewHolder(MainVH holder, int section, boolean expanded) {
        // Sections are zero-based, so section 0 is shown as Group 1.
        holder.title.setText("Group " + (section + 1));
    }

    public void onBindFooterViewHolder(MainVH holder, int section) {
    }

    public void onBindViewHolder(final MainVH holder, final int section, final int relativePosition, int absolutePosition) {
        String uri = this.mGalleryList.get(section).get(relativePosition).getUri();
        CodeUtil.loadImage(this.mContext, uri, holder.image, true);

        // Tapping the thumbnail or the name/size row acts the same way: an ad when hosted in
        // ScanVideoActivity, then VideoActivity with the item's path under the key video.
        holder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mContext instanceof ScanVideoActivity) {
                    ((ScanVideoActivity)mContext).showFullAds();
                }
                Intent intent = new Intent(mContext, VideoActivity.class);
                intent.putExtra("video", Uri.parse(mGalleryList.get(section).get(relativePosition).getUri()).toString());
                mContext.startActivity(intent);
            }
        });
        holder.linearlayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mContext instanceof ScanVideoActivity) {
                    ((ScanVideoActivity)mContext).showFullAds();
                }
                Intent intent = new Intent(mContext, VideoActivity.class);
                intent.putExtra("video", Uri.parse(mGalleryList.get(section).get(relativePosition).getUri()).toString());
                mContext.startActivity(intent);
            }
        });

        holder.filename.setText(this.mGalleryList.get(section).get(relativePosition).getNameList());
        holder.filesize.setText(this.mGalleryList.get(section).get(relativePosition).getSize());
        // The file size is read on every tap. File.length() returns 0 for a missing file, so such
        // an item changes the count but not the byte total.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                File thumbnail = new File(mGalleryList.get(section).get(relativePosition).getUri());
                long file_size = thumbnail.length();

                // By the time onClick runs, the CheckBox has already toggled, so isChecked() gives
                // the new state. Example: with two 10 MB files checked (count 2, 20 MB),
                // unchecking one leaves count 1 and 10 MB.
                if (holder.checkbox.isChecked()) {
                    mGalleryList.get(section).get(relativePosition).setChecked(true);
                    mFileSelectCount = mFileSelectCount + 1;
                    fileSize = fileSize + file_size;

                    mFileSelectedSize = new CodeUtil().formatSize(fileSize);
                } else {
                    mGalleryList.get(section).get(relativePosition).setChecked(false);
                    mFileSelectCount = mFileSelectCount - 1;
                    fileSize = fileSize - file_size;

                    mFileSelectedSize = new CodeUtil().formatSize(fileSize);
                }

                // When nothing is selected, the byte total is forced to exactly zero and the label
                // to 0.0KB, whatever the subtractions left.
                if(mFileSelectCount == 0)
                {
                    fileSize = 0;
                    mFileSelectedSize = "0.0KB";
                }
            }
        });

        // Restores the recycled CheckBox from the model. setChecked does not fire the
        // OnClickListener, so this leaves the count and size unchanged.
        if (this.mGalleryList.get(section).get(relativePosition).isChecked()) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }
        holder.filepathname.setText(this.mGalleryList.get(section).get(relativePosition).getUri());
    }

    public void loadData(MainVH holder, String url, Context context, ImageView imageView) {
        VideoThumbnailAsyncTask bitmapWorkerTask = new VideoThumbnailAsyncTask(this, url, context, imageView);

        // Load thumbnails in parallel
        bitmapWorkerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }


    // Leaves the first item of each group unchecked and checks all the others
    private void setSelFirstItemOfSection() {
        int sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {

            for (int m = 0; m < mGalleryList.get(i).size(); m++) {
                if (m == 0) {
                    mGalleryList.get(i).get(m).setChecked(false);
                } else {
                    mGalleryList.get(i).get(m).setChecked(true);
                }
            }
        }
    }

    /**
     * Adds itemCount - 1 for each group to the current count instead of resetting it, which
     * matches the first-unchecked pattern. For example, groups of 3 and 2 give 2 + 1 = 3, and a
     * group of 1 adds 0. This relies on the constructor having zeroed mFileSelectCount first.
     */
    public int getNoOfSelectedFile() {
        int sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            int itemCount = getItemCount(i);
            mFileSelectCount = mFileSelectCount + (itemCount - 1);
        }
        return mFileSelectCount;
    }

    /**
     * Formats a millisecond timestamp as dd/MM/yyyy using an English-locale calendar.
     */
    private String getDate(long timeStamp) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timeStamp);
        return DateFormat.format("dd/MM/yyyy", cal).toString();
    }

    /**
     * Recomputes fileSize from zero by summing File.length() for every item after index 0 in each
     * group, which are the same items setSelFirstItemOfSection checks. It then formats the total
     * with CodeUtil.formatSize, stores it in mFileSelectedSize and also returns it.
     */
    private String getSelFileSize() {
        selSizeCount = new ArrayList<>();
        fileSize = 0;
        for (int i = 0; i < mGalleryList.size(); i++) {
            for (int j = 0; j < mGalleryList.get(i).size(); j++) {

                if (j > 0) {
                    File file = new File(mGalleryList.get(i).get(j).getUri());
                    fileSize = fileSize + file.length();
                }

            }
        }
        System.out.println("VideoGalleryAdapter.getSelFileSize totalfilesize 00 = " + fileSize);
        mFileSelectedSize = new CodeUtil().formatSize(fileSize);
        System.out.println("VideoGalleryAdapter.getSelFileSize totalfilesize 01 = " + mFileSelectedSize);
        return mFileSelectedSize;
    }

    /**
     * Requests a rebind and then returns the adapter's own map, not a copy, so callers see each
     * item's current checked flag.
     */
    public HashMap<Integer, List<ModelDuplicate>> getModelList() {
        notifyDataSetChanged();
        return mGalleryList;
    }

    @NonNull
    public MainVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = R.layout.list_item_card_big;
        // VIEW_TYPE_ITEM gets the small card layout; every other type gets the big card.
        if (viewType == VIEW_TYPE_ITEM) {
            layout = R.layout.list_item_card_small;
        }
        // Each holder keeps a reference to this adapter along with its view type.
        return new MainVH(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false), this, viewType);
    }

    /**
     * All view lookups run for every layout; findViewById returns null for ids missing from the
     * inflated layout, so those fields stay null for that holder.
     */
    static class MainVH extends SectionedViewHolder implements View.OnClickListener {
        final LinearLayout linearlayout;
        final CheckBox checkbox;
        final TextView filepathname;
        final ImageView image;
        final TextView filename;
        final TextView filesize;
        final VideoGalleryAdapter adapter;
        final TextView title;

        public MainVH(View view, VideoGalleryAdapter videoGalleryAdapter, int viewType) {
            super(view);
            this.title = view.findViewById(R.id.list_item_header);
            this.linearlayout = view.findViewById(R.id.name_size);
            this.checkbox = view.findViewById(R.id.checkbox);
            this.image = view.findViewById(R.id.thumbnail);
            this.filename = view.findViewById(R.id.file_name);
            this.filesize = view.findViewById(R.id.file_size);
            this.filepathname = view.findViewById(R.id.file_path_name);
            this.adapter = videoGalleryAdapter;
            view.setOnClickListener(this);
        }

        public void onClick(View view) {
            // Header and footer clicks stop here; taps on items are handled by the listeners set
            // in onBindViewHolder.
            if (isFooter() || isHeader()) {
                return;
            }
        }
    }
}
