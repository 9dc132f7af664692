/*
 * Fills the swatch container with a MineHomePageSettingFragment made from this fragment's
 * arguments, narrowing the return type to CommonFragment through a covariant override.
 */
package com.telratra.app.minehome.fragment.transition;

import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.minehome.fragment.BaseSwatchFragment;
import com.telratra.app.minehome.setting.MineHomePageSettingFragment;

public class SwatchMineHomePageSettingFragment extends BaseSwatchFragment {

    @Override
    protected CommonFragment retrieveContentFragment() {
        return MineHomePageSettingFragment.getInstance(getArguments());
    }
}
