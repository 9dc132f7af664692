package com.telratra.app.base.fragment;

import androidx.fragment.app.Fragment;

/**
 * Root of the app's fragments (androidx Fragment).
 */
public abstract class _CommonFragment extends Fragment {
}
