/*
 * Loads the duplicate groups in the background, shows them, and deletes the videos the user
 * checked. onCreateView starts DuplicateGroupTask, whose worker asks
 * MyStartServiceReceiver.getDuplicateGroups for a map of groups; onPostExecute either shows the
 * empty message and hides ScanVideoActivity's shared footer, or builds the adapter.
 * getSelectedItem reads the checked flags back from that adapter's groups, so it finds nothing
 * until the task has finished with at least one group.
 */
package com.q4u.duplicatevideoremover.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.q4u.duplicatevideoremover.R;
import com.q4u.duplicatevideoremover.activity.ScanVideoActivity;
import com.q4u.duplicatevideoremover.adapter.VideoGalleryAdapter;
import com.q4u.duplicatevideoremover.broadcastReceiver.MyStartServiceReceiver;
import com.q4u.duplicatevideoremover.model.ModelDuplicate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The page of ScanVideoActivity: the duplicate groups of the stored hashes, shown through
 * VideoGalleryAdapter. getSelectedItem deletes the checked videos.
 */
public class VideoRecyclerViewFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView noDuplicate;
    private VideoGalleryAdapter adapter;

    public static VideoRecyclerViewFragment newInstance() {
        return new VideoRecyclerViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_recycler, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        noDuplicate = view.findViewById(R.id.tv_no_duplicate);
        // The application context outlives the activity, so the worker can still use it if the
        // screen goes away before the query ends.
        new DuplicateGroupTask(getActivity().getApplicationContext()).execute();
        return view;
    }

    /**
     * Deletes every checked video, its media-store row and its file, and returns the deleted ones.
     */
    public List<ModelDuplicate> getSelectedItem() {
        List<ModelDuplicate> deleted = new ArrayList<>();
        // The adapter stays null until a non-empty result arrives, and a detached fragment has no
        // activity to reach the resolver; both cases return an empty list.
        if (adapter == null || getActivity() == null) {
            return deleted;
        }
        // Groups come out in HashMap iteration order, so the returned list follows no fixed group
        // order.
        for (List<ModelDuplicate> group : adapter.getModelList().values()) {
            for (ModelDuplicate video : group) {
                if (video.isChecked()) {
                    // Removes the media-store row whose DATA column equals the stored path, then
                    // the file itself; the uri field is used here as a plain file path.
                    getActivity().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Video.Media.DATA + "=?", new String[]{video.getUri()});
                    new File(video.getUri()).delete();
                    deleted.add(video);
                }
            }
        }
        return deleted;
    }

    private class DuplicateGroupTask extends AsyncTask<Void, Void, HashMap<Integer, List<ModelDuplicate>>> {
        private final Context context;

        DuplicateGroupTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingProgressIndicator();
        }

        @Override
        protected HashMap<Integer, List<ModelDuplicate>> doInBackground(Void... voids) {
            return MyStartServiceReceiver.getDuplicateGroups(context);
        }

        @Override
        protected void onPostExecute(HashMap<Integer, List<ModelDuplicate>> groups) {
            super.onPostExecute(groups);
            progressComplete();
            // A fragment detached while the worker ran skips every view update.
            if (getActivity() == null) {
                return;
            }
            if (groups.isEmpty()) {
                noDuplicate.setVisibility(View.VISIBLE);
                ScanVideoActivity.footer.setVisibility(View.GONE);
            } else {
                adapter = new VideoGalleryAdapter(groups, getActivity());
                recyclerView.setAdapter(adapter);
            }
        }
    }
}
