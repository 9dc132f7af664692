/*
 * Keeps one process-wide map from string keys to ViewModels, so one screen can register its view
 * model under a name and other screens can look it up by that name. All access goes through the
 * single instance returned by of(). Every method is synchronized on that instance, so registering,
 * looking up and removing may happen on any thread.
 */
package com.telratra.app.helper;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import java.util.HashMap;
import java.util.Map;

/**
 * 跨页面共享的 ViewModel：一个页面按名字登记，其他页面按名字取用（如红点通知）。
 */
public class ViewModelHelper {

    private static final ViewModelHelper INSTANCE = new ViewModelHelper();

    private final Map<String, ViewModel> mViewModels = new HashMap<>();

    public static ViewModelHelper of() {
        return INSTANCE;
    }

    /**
     * Gets (or makes) the owner's view model of that class and registers it under the key.
     */
    public synchronized <T extends ViewModel> T viewModelAddWatcher(String key, Class<T> modelClass, ViewModelStoreOwner owner) {
        // The provider returns the owner's existing instance of this class if there is one, so
        // repeated calls for the same owner register the same object.
        T model = new ViewModelProvider(owner).get(modelClass);
        // A later registration under the same key replaces the earlier one. The map keeps the
        // model until removeViewModel or clearAllViewModel drops it.
        mViewModels.put(key, model);
        return model;
    }

    /**
     * The view model registered under the key, or null.
     */
    public synchronized ViewModel getViewModel(String key) {
        return mViewModels.get(key);
    }

    public synchronized void removeViewModel(String key) {
        mViewModels.remove(key);
    }

    public synchronized void clearAllViewModel() {
        mViewModels.clear();
    }
}
