/*
 * Shows a list whose header card holds a QR code image, with an underlined link below it that
 * switches between two QR payloads. The host sets the payload string, the pixel width and whether
 * the card is visible, and then calls setView once the header has been built in initView.
 * generateQRCode does all the rendering. It draws either the plain payload string or a string
 * built from the current user's id, the stored session and a coarse timestamp. currentCode carries
 * the selected payload type between clicks.
 */
package com.telratra.app.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.telratra.app.R;
import com.telratra.app.activity.BaseHomePageActivity;
import com.telratra.app.adapter.UserPageLeftAdapter;
import com.telratra.app.entity.User;
import com.telratra.app.utils.EncodingHandler;
import com.telratra.app.widget.NoScrollListView;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;

public class PublicUserHomePageRightFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Payload for code type 0. It must be non-empty, or generateQRCode logs an error and draws
     * nothing.
     */
    private String qrCodeString;

    private ImageView mQrImageView;
    private RelativeLayout mQrImageLayout;
    private LayoutInflater mInflater;
    private NoScrollListView mUserHomePageRightLV;
    private TextView tvSwitchCode;
    /**
     * Read on every generateQRCode call to show or hide both the QR card and the switch link
     * together.
     */
    private boolean isQrView = false;

    /**
     * Pixel size passed to EncodingHandler.createQRCode. It should be set before setView.
     */
    private int width;
    /**
     * Selected payload type, 0 or 1. onClick flips it, and the link label reflects it.
     */
    private int currentCode = 0;

    public void setQrView(boolean isQrView) {
        this.isQrView = isQrView;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public ListView getListView() {
        return mUserHomePageRightLV;
    }

    public void setQrCodeString(String qrCodeString) {
        this.qrCodeString = qrCodeString;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getHeadView inflates the header through this inflater, so this must run before initView.
        mInflater = LayoutInflater.from(getActivity());
        mContentView = inflater.inflate(R.layout.fragment_user_home_page_right, container, false);
        return mContentView;
    }

    @Override
    public void initView() {
        super.initView();

        mUserHomePageRightLV = (NoScrollListView) mContentView.findViewById(R.id.user_home_page_right_lv);
        // getHeadView also assigns mQrImageView and mQrImageLayout. Until this runs,
        // generateQRCode returns early.
        mUserHomePageRightLV.addHeaderView(getHeadView(), null, true);

        UserPageLeftAdapter leftAdapter = new UserPageLeftAdapter(getActivity());

        mUserHomePageRightLV.setAdapter(leftAdapter);

        // The list reports scrolling to the host only when the host is a BaseHomePageActivity.
        if (getActivity() instanceof BaseHomePageActivity) {
            BaseHomePageActivity activity = (BaseHomePageActivity) getActivity();
            activity.addOnScrollListener(mUserHomePageRightLV);
        }

        tvSwitchCode = (TextView) mContentView.findViewById(R.id.tv_switch_code);
        tvSwitchCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvSwitchCode.setText(currentCode == 0 ? R.string.hardware_switch_login : R.string.hardware_switch_user);

    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        tvSwitchCode.setOnClickListener(this);
    }

    /**
     * Always draws type 0, whatever currentCode holds.
     */
    public void setView() {
        generateQRCode(0);
    }

    /**
     * 生成二维码
     */
    private void generateQRCode(int codeTyp) {
        // A null mQrImageLayout means the header was not built yet. Rendering is skipped in that
        // case and in the empty-payload case.
        if (TextUtils.isEmpty(qrCodeString) || mQrImageLayout == null) {
            LogManager.getInstance().e(TAG, "Text can not be empty");
            return;
        }
        if (isQrView) {
            tvSwitchCode.setVisibility(View.VISIBLE);
            mQrImageLayout.setVisibility(View.VISIBLE);
        } else {
            tvSwitchCode.setVisibility(View.GONE);
            mQrImageLayout.setVisibility(View.GONE);
        }
        // A new bitmap is built only while the image view reports no drawing cache. Otherwise the
        // current image stays.
        if (mQrImageView.getDrawingCache() == null) {
            Bitmap qrCodeBitmap = null;
            try {
                // Any codeTyp other than 0 or 1 leaves the bitmap null and ends in the "generate
                // fail" log.
                if (codeTyp == 0) {
                    qrCodeBitmap = EncodingHandler.createQRCode(qrCodeString, width, Color.BLACK);
                } else if (codeTyp == 1) {
                    User user = User.getCurrentUser();
                    String session = JsonResponse.loadSession(getActivity());
                    String currentTime = String.valueOf(System.currentTimeMillis());
                    // Dropping the last six digits of the millisecond clock makes the value change
                    // about every 1000 seconds. For example, "1234567890123" becomes "1234567".
                    currentTime = currentTime.substring(0, currentTime.length() - 6);
                    // The payload joins the user id, the session and the truncated time with '|'
                    // after the fixed prefix.
                    qrCodeBitmap = EncodingHandler.createQRCode(String.format("ybhd://%d|%s|%s", user.getUserId(), session, currentTime), width, Color.BLACK);
                }
            } catch (WriterException e) {
                e.printStackTrace();
            }
            if (mQrImageView != null && qrCodeBitmap != null) {
                mQrImageView.setImageBitmap(qrCodeBitmap);
            } else {
                LogManager.getInstance().e(TAG, "generate fail");
            }

        }


    }


    public View getHeadView() {
        // Inflated with a null parent because the list owns the header once addHeaderView receives
        // it.
        View view = mInflater.inflate(R.layout.fragment_user_home_page_head_qr, null);
        mQrImageView = (ImageView) view.findViewById(R.id.iv_towcode);
        mQrImageLayout = (RelativeLayout) view.findViewById(R.id.r_twocode_card);
        return view;
    }

    @Override
    public void onDestroy() {
        // Drops the bitmap reference from the image view before the fragment is torn down.
        mQrImageView.setImageBitmap(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_switch_code:
                // Toggles 0 to 1 and 1 to 0, then relabels the link and redraws with the new type.
                currentCode = currentCode == 0 ? 1 : 0;
                tvSwitchCode.setText(currentCode == 0 ? R.string.hardware_switch_login : R.string.hardware_switch_user);
                generateQRCode(currentCode);
                break;
            default:
                break;
        }
    }
}
