// Stand-in for the androidx databinding runtime (not served by any registry): one observable int;
// set() with a new value tells the bindings that watch it.
package androidx.databinding;

import java.io.Serializable;

/**
 * The library's ObservableInt is also Parcelable; this stub is only Serializable.
 */
public class ObservableInt extends BaseObservable implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mValue;

    public ObservableInt() {
    }

    public ObservableInt(int value) {
        mValue = value;
    }

    public int get() {
        return mValue;
    }

    public void set(int value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
