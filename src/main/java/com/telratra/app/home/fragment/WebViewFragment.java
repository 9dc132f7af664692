/*
 * Adds a builder to _WebViewFragment: Builder keeps an MMConfigBean, and create passes it to the
 * protected constructor, or null if setConfig was never called.
 */
package com.telratra.app.home.fragment;

import com.telratra.app.home.bean.MMConfigBean;

/**
 * Description:构建模式
 *
 */
public class WebViewFragment extends _WebViewFragment {

    protected WebViewFragment(MMConfigBean config) {
        super(config);
    }

    public WebViewFragment() {}

    public static class Builder {
        private MMConfigBean config;

        public Builder setConfig(MMConfigBean config) {
            this.config = config;
            return this;
        }

        public WebViewFragment create() {
            return new WebViewFragment(config);
        }
    }
}
