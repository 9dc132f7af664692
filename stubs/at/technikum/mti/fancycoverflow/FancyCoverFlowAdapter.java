/*
 * Stand-in for fancycoverflow (at.technikum.mti.fancycoverflow, not served by any registry):
 * the adapter of FancyCoverFlow. Subclasses build each item in getCoverFlowItem, which gets the
 * view to reuse (or null) and the parent.
 * Written from the callers in this app.
 */
package at.technikum.mti.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return getCoverFlowItem(position, convertView, parent);
    }

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
