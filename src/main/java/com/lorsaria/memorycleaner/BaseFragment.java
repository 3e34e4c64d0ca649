/*
 * Supplies page fragments with a Context through getContext(), which simply hands back whatever
 * activity the fragment is currently attached to.
 */
package com.lorsaria.memorycleaner;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of every page fragment. The support library's Fragment has no getContext(), so the
 * attached activity stands for it (null while detached).
 */
public class BaseFragment extends Fragment {

	public Context getContext() {
		return getActivity();
	}
}
