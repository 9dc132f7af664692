/*
 * Opens one target fragment inside the swatch container. Both go methods first record a RouteInfo
 * for the target class, holding its name and any arguments, in RouteInfoHelper. They then tell
 * FragmentFactory which fragment name to produce, and only after that do they navigate. If the top
 * activity implements IFragmentCallback, the factory's target fragment is added to it directly;
 * otherwise the "/yiban/Swatch" route opens, with a request code in the for-result case.
 */
package com.telratra.app.minehome.helper;

import android.app.Activity;
import android.os.Bundle;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.minehome.bean.RouteInfo;
import com.telratra.app.minehome.callback.IFragmentCallback;
import com.telratra.app.minehome.factory.FragmentFactory;
import com.telratra.arouter.ARouterHelper;

/**
 * 单 Fragment 创建助手
 */
public class SinglePageHelper {
    private final FragmentFactory mFactory;
    private final RouteInfoHelper mInfoHelper;
    private volatile static SinglePageHelper mHelper;

    /**
     * Double-checked creation on a volatile field, so only one instance is built even when threads
     * race.
     */
    public static SinglePageHelper of() {
        if (mHelper == null) {
            synchronized (SinglePageHelper.class) {
                if (mHelper == null) {
                    mHelper = new SinglePageHelper();
                }
            }
        }
        return mHelper;
    }

    private SinglePageHelper() {
        mFactory = FragmentFactory.getInstance();
        mInfoHelper = RouteInfoHelper.of();
    }

    public static void navSwatchActivity() {
        Activity activity = YibanApplication.getTopActivity();
        // With no activity on top, navigation is dropped silently.
        if (activity == null) {
            return;
        }
        if (activity instanceof IFragmentCallback) {
            ((IFragmentCallback) activity).addFragment(FragmentFactory.getInstance().getTargetFragment());
        } else {
            NavigationHelper.pageToNoParamsPage("/yiban/Swatch");
        }
    }

    public static void navSwatchActivityForResult(int requestCode) {
        Activity activity = YibanApplication.getTopActivity();
        if (activity == null) {
            return;
        }
        // Same choice as navSwatchActivity, except that the route path passes requestCode so the
        // result returns to this activity.
        if (activity instanceof IFragmentCallback) {
            ((IFragmentCallback) activity).addFragment(FragmentFactory.getInstance().getTargetFragment());
        } else {
            ARouterHelper.getInstance().build("/yiban/Swatch").navigation(activity , requestCode);
        }
    }

    private void initConfigFragment(Class<?> targetClass) {
        initConfigFragment(targetClass, null);
    }


    private void initConfigFragment(Class<?> targetClass, Bundle arguments) {
        // The entry is keyed by the class's full name, and hasParams is true only for non-null
        // arguments. Calling again with the same class replaces the earlier entry.
        mInfoHelper.addInfo(targetClass.getName(), new RouteInfo.RouteInfoBuilder()
            .setHasParams(arguments != null)
            .setData(arguments)
            .setTargetName(targetClass.getName())
            .builder());
        mFactory.setWhichFragmentName(targetClass.getName());
    }

    public void goTargetFragment(Class<?> targetClass, Bundle arguments) {
        // The lambda captures targetClass and arguments and runs only inside nextFragment, just
        // before navigation.
        GoPage goPage = new GoPage(() -> initConfigFragment(targetClass, arguments));
        goPage.nextFragment();
    }

    public void goTargetFragmentForResult(Class<?> targetClass, Bundle arguments, int requestCode) {
        GoPageForResult goPageForResult = new GoPageForResult(() -> initConfigFragment(targetClass, arguments), requestCode);
        goPageForResult.nextFragment();
    }

    /**
     * Runs an optional setup step, then navigates; the subclass changes only the navigation call.
     */
    private static class GoPage {
        protected final IBeforeGo iGo;
        protected interface IBeforeGo {
            void config();
        }

        GoPage(IBeforeGo beforeGo) {
            this.iGo = beforeGo;
        }

        public void nextFragment() {
            if (iGo != null) {
                iGo.config();
            }

            navSwatchActivity();
        }
    }

    private static final class GoPageForResult extends GoPage {
        private final int requestCode;

        GoPageForResult(IBeforeGo beforeGo, int requestCode) {
            super(beforeGo);
            this.requestCode = requestCode;
        }

        @Override
        public void nextFragment() {
            // The setup step is repeated here rather than calling super.nextFragment, which would
            // navigate without the request code.
            if (iGo != null) {
                iGo.config();
            }

            navSwatchActivityForResult(requestCode);
        }
    }
}
