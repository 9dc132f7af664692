// Stand-in for the androidx databinding runtime (not served by any registry): one observable value;
// set() with a new value tells the bindings that watch it.
package androidx.databinding;

import java.io.Serializable;

public class ObservableField<T> extends BaseObservable implements Serializable {

    private static final long serialVersionUID = 1L;

    private T mValue;

    public ObservableField() {
    }

    public ObservableField(T value) {
        mValue = value;
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
