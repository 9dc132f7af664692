/*
 * Shows a QR code card. A bundle of logo, name, school name, QR string, title and self flag
 * becomes a QrCodeBean, which is bound to the layout while GlideUtil loads the logo. Before
 * binding, the QR image is sized as a square from the screen width. BundleBuilder writes that
 * bundle under the fragment's keys, and its nested Builder collects the values fluently, with a
 * default title when none is given. The bean is built in getInstance and built again from the
 * arguments when the fragment is recreated without it.
 */
package com.telratra.app.minehome.fragment.qrcode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.databinding.FragmentQrcodeBinding;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.minehome.bean.BaseBuilder;
import com.telratra.app.minehome.bean.BaseBundleBuilder;
import com.telratra.app.minehome.bean.QrCodeBean;
import com.telratra.app.utils.ScreenUtil;

/**
 * <p/>
 * 二维码名片界面
 */

public class QrCodeFragment extends CommonFragment {
    public static final String LOGO_KEY = "logo_key";
    public static final String NAME_KEY = "name_key";
    public static final String QR_CODE_KEY = "qrcode_key";
    public static final String TITLE_KEY = "title_key";
    public static final String IS_SELF_KEY = "is_self_key";
    public static final String SCHOOL_NAME_KEY = "school_name_key";
    private FragmentQrcodeBinding mBinding;
    private QrCodeBean mBean;
    /**
     * Fraction of the screen width used for both sides of the QR image. For example, 1080 px wide
     * gives (int)(1080 * 0.64) = 691 px.
     */
    private static final double ratio = 0.64;

    public static CommonFragment getInstance(Bundle bundle) {
        QrCodeFragment fragment = new QrCodeFragment();
        // The bean is built from the bundle here; the bundle is also kept as the fragment
        // arguments so the bean can be rebuilt after recreation.
        fragment.setArguments(bundle);
        fragment.mBean = QrCodeBean.convert2Bean(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_qrcode, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sizing comes before binding and needs mBinding from onCreateView.
        calculateQrCodeSize();
        // After the system recreates the fragment through its no-argument constructor, mBean is
        // null, so it is rebuilt from the saved arguments.
        if (mBean == null && getArguments() != null) {
            mBean = QrCodeBean.convert2Bean(getArguments());
        }
        // With neither a bean nor arguments, nothing is bound and the views keep their layout
        // defaults.
        if (mBean != null) {
            mBinding.setData(mBean);
            GlideUtil.loadMutable(getContext(), mBean.getLogo(), mBinding.ivIcon, true);
        }
    }

    /**
     * <p>
     * 计算二维码大小
     * </p>
     * <p>
     * 二维码大小权重：屏幕总宽度的0.64
     * </p>
     * <p>
     * <strong>注意：此处直接取屏幕的宽度计算，如果日后需要横屏，则横屏状态需要取屏幕高度计算</strong>
     * </p>
     */
    private void calculateQrCodeSize() {
        int qrCodeSize = (int) (ScreenUtil.getScreenWidth(mContext) * ratio);
        // This reuses the params from the inflated layout, so ivQrcode must already have them;
        // setLayoutParams then requests a new layout.
        ViewGroup.LayoutParams layoutParams = mBinding.ivQrcode.getLayoutParams();
        layoutParams.width = qrCodeSize;
        layoutParams.height = qrCodeSize;
        mBinding.ivQrcode.setLayoutParams(layoutParams);
    }

    /**
     * Fixed snapshot of the card values, with mTitle inherited from BaseBundleBuilder.
     */
    public static class BundleBuilder extends BaseBundleBuilder {
        private final String mLogo;
        private final String mName;
        private final String mQrCodeString;
        private final boolean mIsSelf;
        private final String mSchoolName;

        public BundleBuilder(String logo, String name, String schoolName, String qrCodeString, boolean isSelf, String title) {
            mLogo = logo;
            mName = name;
            mQrCodeString = qrCodeString;
            mTitle = title;
            mIsSelf = isSelf;
            mSchoolName = schoolName;
        }

        /**
         * Every key is written even when its value is null, so a missing value reads back as null,
         * and the self flag is false unless the Builder set it.
         */
        public Bundle builder() {
            Bundle bundle = new Bundle();
            bundle.putString(LOGO_KEY, mLogo);
            bundle.putString(NAME_KEY, mName);
            bundle.putString(SCHOOL_NAME_KEY, mSchoolName);
            bundle.putString(QR_CODE_KEY, mQrCodeString);
            bundle.putString(TITLE_KEY, mTitle);
            bundle.putBoolean(IS_SELF_KEY, mIsSelf);
            return bundle;
        }

        /**
         * mTitle is inherited from BaseBuilder. Setters may be called in any order, and any left
         * unset stay null.
         */
        public static class Builder extends BaseBuilder {
            private String mLogo;
            private String mName;
            private String mQrCodeString;
            private boolean isSelf;
            private String mSchoolName;

            public Builder setLogo(String logo) {
                mLogo = logo;
                return this;
            }

            public Builder setName(String name) {
                mName = name;
                return this;
            }

            public Builder setSchoolName(String schoolName) {
                mSchoolName = schoolName;
                return this;
            }

            public Builder setQrCodeString(String qrCodeString) {
                mQrCodeString = qrCodeString;
                return this;
            }

            public Builder setTitle(String title) {
                mTitle = title;
                return this;
            }

            public Builder isSelf(boolean isSelf) {
                this.isSelf = isSelf;
                return this;
            }

            public BundleBuilder create() {
                // A null or empty title is replaced by the default card title, so the bundle
                // always carries a non-empty title.
                return new BundleBuilder(mLogo, mName, mSchoolName, mQrCodeString, isSelf, TextUtils.isEmpty(mTitle) ? "二维码名片" : mTitle);
            }
        }
    }
}
