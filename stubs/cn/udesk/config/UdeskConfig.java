/*
 * Stand-in for the Udesk SDK's chat configuration (not served by any registry): a plain holder
 * built by its Builder.
 */
package cn.udesk.config;

import java.util.Map;

public class UdeskConfig {

    /** Called with the text of a tapped chat message. */
    public interface OnTxtMessageClick {
        void onClick(String message);
    }

    public final boolean showCustomerNickname;
    public final Map<String, String> defaultUserInfo;
    public final Map<String, String> definedUserTextField;
    public final int titlebarBgResId;
    public final int titlebarMiddleTextResId;
    public final int backArrowIconResId;
    public final OnTxtMessageClick txtMessageClick;

    private UdeskConfig(Builder b) {
        showCustomerNickname = b.showCustomerNickname;
        defaultUserInfo = b.defaultUserInfo;
        definedUserTextField = b.definedUserTextField;
        titlebarBgResId = b.titlebarBgResId;
        titlebarMiddleTextResId = b.titlebarMiddleTextResId;
        backArrowIconResId = b.backArrowIconResId;
        txtMessageClick = b.txtMessageClick;
    }

    public static class Builder {
        private boolean showCustomerNickname = true;
        private Map<String, String> defaultUserInfo;
        private Map<String, String> definedUserTextField;
        private int titlebarBgResId;
        private int titlebarMiddleTextResId;
        private int backArrowIconResId;
        private OnTxtMessageClick txtMessageClick;

        public Builder isShowCustomerNickname(boolean show) {
            showCustomerNickname = show;
            return this;
        }

        public Builder setDefaultUserInfo(Map<String, String> info) {
            defaultUserInfo = info;
            return this;
        }

        public Builder setDefinedUserTextField(Map<String, String> fields) {
            definedUserTextField = fields;
            return this;
        }

        public Builder setUdeskTitlebarBgResId(int resId) {
            titlebarBgResId = resId;
            return this;
        }

        public Builder setUdeskTitlebarMiddleTextResId(int resId) {
            titlebarMiddleTextResId = resId;
            return this;
        }

        public Builder setUdeskbackArrowIconResId(int resId) {
            backArrowIconResId = resId;
            return this;
        }

        public Builder setTxtMessageClick(OnTxtMessageClick click) {
            txtMessageClick = click;
            return this;
        }

        public UdeskConfig build() {
            return new UdeskConfig(this);
        }
    }
}
