/*
 * Declares one callback that receives a Fragment to be added.
 */
package com.telratra.app.minehome.callback;

import androidx.fragment.app.Fragment;

public interface IFragmentCallback {
    void addFragment(Fragment fragment);
}
