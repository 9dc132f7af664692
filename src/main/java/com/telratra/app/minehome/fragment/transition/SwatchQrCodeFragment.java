/*
 * Fills the swatch container with a QrCodeFragment made from this fragment's own arguments,
 * returned as a CommonFragment through a covariant override.
 */
package com.telratra.app.minehome.fragment.transition;

import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.minehome.fragment.BaseSwatchFragment;
import com.telratra.app.minehome.fragment.qrcode.QrCodeFragment;

public class SwatchQrCodeFragment extends BaseSwatchFragment {

    @Override
    protected CommonFragment retrieveContentFragment() {
        return QrCodeFragment.getInstance(getArguments());
    }
}
