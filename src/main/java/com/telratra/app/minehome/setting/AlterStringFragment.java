/*
 * A fragment that edits a single text value of the user profile, the nickname or the signature,
 * chosen by comparing the title passed in its arguments. Callers build those arguments with the
 * nested Builder and BundleBuilder, then pass the Bundle to getInstance. onActivityCreated copies
 * the arguments into observable fields bound to the layout. While the user types, onTextChanged
 * keeps minValue as a halved character count. alterString validates the text, sends one
 * updateUserInfo field, and on success shows a toast, posts an event and navigates back.
 */
package com.telratra.app.minehome.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.blankj.utilcode.util.KeyboardUtils;
import com.telratra.app.R;
import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.databinding.FragmentAlterStringBinding;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.eventbus.event.NickEvent;
import com.telratra.app.eventbus.event.SignEvent;
import com.telratra.app.minehome.bean.BaseBuilder;
import com.telratra.app.minehome.bean.BaseBundleBuilder;
import com.telratra.app.minehome.bean.StatusBean;
import com.telratra.app.minehome.callback.IAlterStringCallback;
import com.telratra.app.minehome.services.UserHomeService;
import com.telratra.app.utils.StringUtil;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改昵称或者签名的fragment
 */
public class AlterStringFragment extends CommonFragment implements TextWatcher, IAlterStringCallback {

    /**
     * These are the argument Bundle keys; BundleBuilder.builder writes them and initViewData reads
     * them back.
     */
    public static final String TITLE_KEY = "title_key";
    private static final String SIZE_KEY = "size_key";
    private static final String CONTENT_KEY = "content_key";
    private static final String TYPE_KEY = "type_key";
    private static final String USER_ID_KEY = "user_id_key";

    /**
     * The value -1 means no user id, and modifyNickName sends nothing while it holds.
     * Bundle.getInt returns 0 for an absent key, so once arguments are read this becomes 0 rather
     * than -1.
     */
    private int mUserId = -1;

    private FragmentAlterStringBinding mBinding;
    private String mTitle;
    /**
     * minValue holds the current length in halved units computed by onTextChanged. maxValue holds
     * the limit taken from SIZE_KEY.
     */
    private final ObservableInt minValue = new ObservableInt();
    private final ObservableInt maxValue = new ObservableInt();
    private final ObservableField<String> mContent = new ObservableField<>();
    private final UserHomeService service = RetrofitUtil.createService(UserHomeService.class);

    public AlterStringFragment() {

    }

    public static AlterStringFragment getInstance(Bundle bundle) {
        AlterStringFragment fragment = new AlterStringFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_alter_string, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBinding.etContent.addTextChangedListener(this);
        initViewData();
    }

    private void initViewData() {
        // With no arguments nothing is bound and mTitle stays null, although alterString
        // dereferences it.
        if (getArguments() == null) return;
        mContent.set(getArguments().getString(CONTENT_KEY));
        minValue.set(0);
        // SIZE_KEY defaults to 0 when absent, which makes any non-empty text exceed the limit.
        maxValue.set(getArguments().getInt(SIZE_KEY));
        mBinding.setMin(minValue);
        mBinding.setMax(maxValue);
        mBinding.setContent(mContent);
        mTitle = getArguments().getString(TITLE_KEY);
        mUserId = getArguments().getInt(USER_ID_KEY);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null) {
            minValue.set(StringUtil.returnCharNum(s.toString()));
            // A raw count of exactly twice the limit plus one is bumped by one, so halving lands
            // above the limit. With max 10, a count of 21 becomes 22 and halves to 11, which fails
            // the check; otherwise it would halve to 10 and pass. Other odd counts, such as 19,
            // simply truncate to 9.
            if (minValue.get() == 2 * maxValue.get() + 1) {
                minValue.set(minValue.get() + 1);
            }
            // The int cast truncates, so a half unit is dropped.
            minValue.set((int) (minValue.get() * 0.5));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void alterString() {
        final Editable str = mBinding.etContent.getText();
        // Empty text does nothing at all: no toast is shown and the keyboard stays open.
        if (!TextUtils.isEmpty(str)) {
            final String content = str.toString();
            // Checks run in order and the first failure shows its toast and returns. A title of
            // "简介" skips the less2Str check.
            if (!mTitle.equals("简介") && StringUtil.less2Str(content)) {
                showWarnToast(mTitle + "至少一个汉字哟");
                return;
            } else if ("".equals(content.trim())) {
                showWarnToast(mTitle + "不能全为空格，请修改！");
                return;
            } else if (minValue.get() > maxValue.get()) {
                showWarnToast(mTitle + "最多" + maxValue.get() + "个汉字哟");
                return;
            }
            // The title decides which field is sent. A title matching neither resource sends
            // nothing, but the keyboard is still hidden.
            if (getString(R.string.common_nickname).equals(mTitle)) {
                modifyNickName();
            } else if (getString(R.string.user_info_sign).equals(mTitle)) {
                modifySignName();
            }

            if (null != mHostActivity) {
                KeyboardUtils.hideSoftInput(mHostActivity);
            }
        }
    }

    /**
     * 修改昵称
     */
    private void modifyNickName() {
        // No request is sent and no toast is shown while the id is still the -1 default.
        if (mUserId == -1) {
            return;
        }
        final String nickName = mBinding.etContent.getText().toString();
        // Exceptions thrown synchronously while building or starting the request are printed and
        // swallowed. Server failures arrive in onFailure instead.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("nick", nickName);
            RetrofitUtil.request(this,service.updateUserInfo(map), new CallBack<StatusBean>() {
                @Override
                public void onResponse(StatusBean statusBean) {
                    showToast("修改成功");
                    // A NickEvent carrying the submitted name is posted before the screen is
                    // popped.
                    EventBusHelper.postEvent(new NickEvent(nickName));
                    if (null != mHostActivity) {
                        mHostActivity.onBackPressed();
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    showWarnToast(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as modifyNickName, but sends the "signature" field and posts a
     * SignEvent. It has no user-id check and no try block.
     */
    private void modifySignName() {
        final String sign = mBinding.etContent.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("signature", sign);
        RetrofitUtil.request(this,service.updateUserInfo(map), new CallBack<StatusBean>() {
            @Override
            public void onResponse(StatusBean statusBean) {
                showToast("修改成功");
                EventBusHelper.postEvent(new SignEvent(sign));
                if (null != mHostActivity) {
                    mHostActivity.onBackPressed();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                showWarnToast(message);
            }
        });
    }

    /**
     * Holds the values fixed at construction and writes them under the same keys initViewData
     * reads; mTitle is inherited from BaseBundleBuilder.
     */
    public static class BundleBuilder extends BaseBundleBuilder {
        private final String content;
        private final int size;
        private final int type;
        private final int userId;

        public BundleBuilder(String content, String title, int size, int type, int userId) {
            this.content = content;
            this.mTitle = title;
            this.size = size;
            this.type = type;
            this.userId = userId;
        }

        /**
         * Each call returns a new Bundle.
         */
        public Bundle builder() {
            Bundle bundle = new Bundle();
            bundle.putString(CONTENT_KEY, content);
            bundle.putString(TITLE_KEY, mTitle);
            bundle.putInt(SIZE_KEY, size);
            bundle.putInt(TYPE_KEY, type);
            bundle.putInt(USER_ID_KEY, userId);
            return bundle;
        }

        /**
         * Provides fluent setters that each return the builder for chaining. Unset ints stay 0 and
         * unset strings stay null, and mTitle is inherited from BaseBuilder.
         */
        public static class Builder extends BaseBuilder {
            private int size;
            private String content;
            private int type;
            private int userId;

            public BundleBuilder.Builder setSize(int size) {
                this.size = size;
                return this;
            }

            public BundleBuilder.Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public BundleBuilder.Builder setType(int type) {
                this.type = type;
                return this;
            }

            public Builder setTitle(String title) {
                this.mTitle = title;
                return this;
            }

            public BundleBuilder.Builder setUserId(int userId) {
                this.userId = userId;
                return this;
            }

            /**
             * Copies the current values into an immutable BundleBuilder, so later setter calls do
             * not affect it.
             */
            public BundleBuilder create() {
                return new BundleBuilder(content, mTitle, size, type, userId);
            }
        }
    }

}
