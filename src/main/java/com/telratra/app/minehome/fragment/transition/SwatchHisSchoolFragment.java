/*
 * Fills the swatch container with a HisSchoolFragment built from this fragment's arguments,
 * passing itself as the second parameter.
 */
package com.telratra.app.minehome.fragment.transition;

import androidx.fragment.app.Fragment;

import com.telratra.app.minehome.fragment.BaseSwatchFragment;
import com.telratra.app.minehome.fragment.hisschool.HisSchoolFragment;

public class SwatchHisSchoolFragment extends BaseSwatchFragment {
    @Override
    protected Fragment retrieveContentFragment() {
        return HisSchoolFragment.getInstance(getArguments(), this);
    }
}
