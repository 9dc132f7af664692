package com.telratra.app.base.fragment;

import com.telratra.app.fragment.BaseFragment;

/**
 * Root of the app's fragments: the page steps (beforeInitView, initView, setViewStatus, run once
 * the host activity is created) and the disk cache of fragment.BaseFragment.
 */
public abstract class _CommonFragment extends BaseFragment {
}
