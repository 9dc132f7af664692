/*
 * Wraps ARouter's navigation builder so callers route through one helper instead of using the
 * library directly. getInstance lazily creates a single shared helper. build asks ARouter for a
 * Postcard for a path and wraps it in a Bus. Each Bus method forwards to that one Postcard, and
 * each setter returns the same Bus, so extras, flags, animations and options can be chained before
 * a navigation call ends the chain. inject is static and needs no helper instance; it fills the
 * annotated fields of an object that was opened through such a route.
 */
package com.telratra.arouter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
import java.util.ArrayList;

public class ARouterHelper {

    /**
     * Created on the first getInstance call and then reused; the helper holds no other state, so
     * any instance would behave the same.
     */
    private static ARouterHelper helper;

    /**
     * Double-checked: the outer null test skips the lock once the helper exists, and the inner
     * test under the class lock stops two threads that both saw null from each creating one.
     */
    public static ARouterHelper getInstance() {
        if (helper == null) {
            synchronized (ARouterHelper.class) {
                if (helper == null) {
                    helper = new ARouterHelper();
                }
            }
        }
        return helper;
    }

    /**
     * Inject annotation parameters here,example: @Autowired
     */
    public static void inject(Object thiz) {
        // Inject annotation parameters here
        ARouter.getInstance().inject(thiz);
    }

    /**
     * Each call makes a new Bus around a new Postcard, so values set on one chain never reach
     * another; the path is a route string such as RouterString.HomeActivity, which is
     * "/yiban/Home".
     */
    public Bus build(String path) {
        return new Bus(ARouter.getInstance().build(path));
    }

    public static class Bus {

        /**
         * Final and set once in the constructor; every setter changes this same postcard, so the
         * changes pile up until navigation reads them.
         */
        private final Postcard mTransferPostcard;

        /**
         * Package-private, so code outside this package can only get a Bus from build.
         */
        Bus(Postcard mTransferPostcard) {
            this.mTransferPostcard = mTransferPostcard;
        }

        public boolean isGreenChannel() {
            return mTransferPostcard.isGreenChannel();
        }

        public Object getTag() {
            return mTransferPostcard.getTag();
        }

        public Bus setTag(Object tag) {
            mTransferPostcard.setTag(tag);
            return this;
        }

        public Bundle getExtras() {
            return mTransferPostcard.getExtras();
        }

        public int getTimeout() {
            return mTransferPostcard.getTimeout();
        }

        public Bus setTimeout(int timeout) {
            mTransferPostcard.setTimeout(timeout);
            return this;
        }

        public Uri getUri() {
            return mTransferPostcard.getUri();
        }

        public Bus setUri(Uri uri) {
            mTransferPostcard.setUri(uri);
            return this;
        }

        public Bundle getOptionsBundle() {
            return mTransferPostcard.getOptionsBundle();
        }

        public int getEnterAnim() {
            return mTransferPostcard.getEnterAnim();
        }

        public int getExitAnim() {
            return mTransferPostcard.getExitAnim();
        }

        public IProvider getProvider() {
            return mTransferPostcard.getProvider();
        }

        public Bus setProvider(IProvider provider) {
            mTransferPostcard.setProvider(provider);
            return this;
        }

        /**
         * Passes a null context down through the overloads, so the chain ends in the Postcard's
         * navigation with a null context and a null callback.
         */
        public Object navigation() {
            return navigation(null);
        }

        public Object navigation(Context context) {
            return navigation(context, null);
        }

        /**
         * Returns whatever ARouter returns for the route, which the caller must cast; the
         * callback, when given, reports the outcome of this one navigation.
         */
        public Object navigation(Context context, NavigationCallback callback) {
            return mTransferPostcard.navigation(context, callback);
        }

        public void navigation(Activity mContext, int requestCode) {
            navigation(mContext, requestCode, null);
        }

        /**
         * The request code is passed along with the Activity so the opened screen's result can
         * come back to it; nothing is returned here.
         */
        public void navigation(Activity mContext, int requestCode, NavigationCallback callback) {
            mTransferPostcard.navigation(mContext, requestCode, callback);
        }

        /**
         * Marks the postcard to skip ARouter's interceptors; isGreenChannel reads this flag back.
         */
        public Bus greenChannel() {
            mTransferPostcard.greenChannel();
            return this;
        }

        public Bus with(Bundle bundle) {
            mTransferPostcard.with(bundle);
            return this;
        }

        /**
         * Replaces the stored intent flags, while addFlags below ORs new bits into them; for
         * example, withFlags(0x10) then addFlags(0x04) leaves getFlags at 0x14.
         */
        public Bus withFlags(int flag) {
            mTransferPostcard.withFlags(flag);
            return this;
        }

        public Bus addFlags(int flags) {
            mTransferPostcard.addFlags(flags);
            return this;
        }

        public int getFlags() {
            return mTransferPostcard.getFlags();
        }

        /**
         * ARouter turns the value into a JSON string through its SerializationService, which here
         * is JsonServiceImpl, so the object must be something GsonHelper can write.
         */
        public Bus withObject(String key, Object value) {
            mTransferPostcard.withObject(key, value);
            return this;
        }

        public Bus withString(String key, String value) {
            mTransferPostcard.withString(key, value);
            return this;
        }

        public Bus withBoolean(String key, boolean value) {
            mTransferPostcard.withBoolean(key, value);
            return this;
        }

        public Bus withShort(String key, short value) {
            mTransferPostcard.withShort(key, value);
            return this;
        }

        public Bus withInt(String key, int value) {
            mTransferPostcard.withInt(key, value);
            return this;
        }

        public Bus withLong(String key, long value) {
            mTransferPostcard.withLong(key, value);
            return this;
        }

        public Bus withDouble(String key, double value) {
            mTransferPostcard.withDouble(key, value);
            return this;
        }

        public Bus withByte(String key, byte value) {
            mTransferPostcard.withByte(key, value);
            return this;
        }

        public Bus withChar(String key, char value) {
            mTransferPostcard.withChar(key, value);
            return this;
        }

        public Bus withFloat(String key, float value) {
            mTransferPostcard.withFloat(key, value);
            return this;
        }

        public Bus withCharSequence(String key, CharSequence value) {
            mTransferPostcard.withCharSequence(key, value);
            return this;
        }

        public Bus withParcelable(String key, Parcelable value) {
            mTransferPostcard.withParcelable(key, value);
            return this;
        }

        public Bus withParcelableArray(String key, Parcelable[] value) {
            mTransferPostcard.withParcelableArray(key, value);
            return this;
        }

        public Bus withParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
            mTransferPostcard.withParcelableArrayList(key, value);
            return this;
        }

        public Bus withSparseParcelableArray(String key, SparseArray<? extends Parcelable> value) {
            mTransferPostcard.withSparseParcelableArray(key, value);
            return this;
        }

        public Bus withIntegerArrayList(String key, ArrayList<Integer> value) {
            mTransferPostcard.withIntegerArrayList(key, value);
            return this;
        }

        public Bus withStringArrayList(String key, ArrayList<String> value) {
            mTransferPostcard.withStringArrayList(key, value);
            return this;
        }

        public Bus withCharSequenceArrayList(String key, ArrayList<CharSequence> value) {
            mTransferPostcard.withCharSequenceArrayList(key, value);
            return this;
        }

        public Bus withSerializable(String key, Serializable value) {
            mTransferPostcard.withSerializable(key, value);
            return this;
        }

        public Bus withByteArray(String key, byte[] value) {
            mTransferPostcard.withByteArray(key, value);
            return this;
        }

        public Bus withShortArray(String key, short[] value) {
            mTransferPostcard.withShortArray(key, value);
            return this;
        }

        public Bus withCharArray(String key, char[] value) {
            mTransferPostcard.withCharArray(key, value);
            return this;
        }

        public Bus withFloatArray(String key, float[] value) {
            mTransferPostcard.withFloatArray(key, value);
            return this;
        }

        public Bus withCharSequenceArray(String key, CharSequence[] value) {
            mTransferPostcard.withCharSequenceArray(key, value);
            return this;
        }

        public Bus withBundle(String key, Bundle value) {
            mTransferPostcard.withBundle(key, value);
            return this;
        }

        /**
         * Both values are animation resource ids; getEnterAnim and getExitAnim return them.
         */
        public Bus withTransition(int enterAnim, int exitAnim) {
            mTransferPostcard.withTransition(enterAnim, exitAnim);
            return this;
        }

        public String getAction() {
            return mTransferPostcard.getAction();
        }

        /**
         * Sets the intent action that getAction reads back.
         */
        public Bus withAction(String action) {
            mTransferPostcard.withAction(action);
            return this;
        }

    }
}
