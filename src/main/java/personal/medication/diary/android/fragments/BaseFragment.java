/*
 * Declares the hook that subclasses implement to reload their displayed data.
 */
package personal.medication.diary.android.fragments;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
	
	public abstract void refershData();
	
}
