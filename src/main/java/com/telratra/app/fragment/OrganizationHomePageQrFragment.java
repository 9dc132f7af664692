/*
 * Renders the current member's QR code string as a bitmap in a list header, on an organization
 * home page whose pull-to-refresh is turned off. getHeadView inflates the header and keeps the
 * image view and its container, which updateUI needs. setViewStatus disables refreshing and then
 * calls updateUI. updateUI shows or hides the container according to the flag from setQrView and
 * encodes the code at the size from setWidth, so both setters take effect only if called before it
 * runs. onDestroy clears the image before the base class tears down.
 */
package com.telratra.app.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.WriterException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telratra.app.R;
import com.telratra.app.utils.EncodingHandler;
import com.telratra.framework.log.LogManager;

public class OrganizationHomePageQrFragment extends BaseOrganizationHomePageFragment {

    /**
     * Read only in updateUI; false sets the QR container to GONE, but the bitmap is still
     * generated into the hidden image view.
     */
    private boolean isQrView = false;

    public void setQrView(boolean isQrView) {
        this.isQrView = isQrView;
    }

    /**
     * Passed as the size argument to createQRCode; it stays 0 unless setWidth is called before
     * updateUI.
     */
    private int width;
    private ImageView mQrImageView;
    private RelativeLayout mQrImageLayout;

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        updateUI();
    }

    public void setWidth(int width) {
        this.width = width;
    }


    @Override
    public void updateUI() {

        // mMember comes from the base class, and mQrImageLayout is null until getHeadView has run,
        // so an early call does nothing at all.
        if (mMember != null && mQrImageLayout != null) {
            String code = mMember.getQrCode();
            if (!TextUtils.isEmpty(code) && mQrImageView != null) {
                String text = code;
                if (!TextUtils.isEmpty(text)) {
                    if (isQrView) {
                        mQrImageLayout.setVisibility(View.VISIBLE); //显示二维码部分
                    } else {
                        mQrImageLayout.setVisibility(View.GONE);
                    }
                    // Encoding only happens while the image view reports a null drawing cache, so
                    // later updateUI calls can skip regenerating the bitmap.
                    if (mQrImageView.getDrawingCache() == null) {
                        Bitmap qrCodeBitmap = null;
                        try {
                            // A WriterException is printed and leaves qrCodeBitmap null, which
                            // falls through to the "generate fail" log below instead of setting an
                            // image.
                            qrCodeBitmap = EncodingHandler.createQRCode(new String(text), width, Color.BLACK);
                        }catch(WriterException e){
                            e.printStackTrace();
                        }
                        if (qrCodeBitmap != null) {
                            mQrImageView.setImageBitmap(qrCodeBitmap);
                        } else {
                            LogManager.getInstance().e(TAG, "generate fail");
                        }
                    }
                } else {
                    LogManager.getInstance().e(TAG, "Text can not be empty");
                }
            }
        }
    }


    @Override
    public View getHeadView() {
        View headView = mInflater.inflate(R.layout.fragment_organization_home_page_head_qr, null);

        mQrImageView = (ImageView) headView.findViewById(R.id.iv_towcode);
        mQrImageLayout = (RelativeLayout) headView.findViewById(R.id.r_twocode_card);
        return headView;
    }

    @Override
    public void onDestroy() {
        // Drops the bitmap from the view before the base class destroy runs.
        mQrImageView.setImageBitmap(null);
        super.onDestroy();
    }
}
