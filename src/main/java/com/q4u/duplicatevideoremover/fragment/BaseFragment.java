/*
 * Gives fragments shortcuts to toast, progress-indicator and full-screen-ad calls on their host
 * activity. Each call is skipped while the fragment is detached and getActivity returns null.
 */
package com.q4u.duplicatevideoremover.fragment;

import android.support.v4.app.Fragment;

import com.q4u.duplicatevideoremover.activity.BaseActivity;

public class BaseFragment extends Fragment {

	public void showToast(String msg) {
		// The cast requires the host to be a BaseActivity.
		if (getActivity() != null) {
			((BaseActivity) getActivity()).showToast(msg);
		}

	}

	public void loadingProgressIndicator() {
		if (getActivity() != null) {
			((BaseActivity) getActivity()).loadingProgressIndicator();
		}

	}

	public void progressComplete() {
		if (getActivity() != null) {
			((BaseActivity) getActivity()).progressComplete();
		}

	}

	public void showFullAdsMust(){
		if (getActivity() != null) {
			((BaseActivity) getActivity()).showFullAdsMust();
		}
	}
}
