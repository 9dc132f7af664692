// Stand-in for the androidx databinding runtime (not served by any registry): an object whose
// properties can be watched; bindings and beans register a callback and hear of each change.
package androidx.databinding;

public interface Observable {

    void addOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    abstract class OnPropertyChangedCallback {
        /** propertyId is a BR id, or 0 when the whole object changed. */
        public abstract void onPropertyChanged(Observable sender, int propertyId);
    }
}
