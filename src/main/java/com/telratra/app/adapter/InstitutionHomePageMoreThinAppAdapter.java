/*
 * Lists an institution home page's light apps, each with its icon loaded from its photo URL and
 * its name. getView obtains a holder, then setViewState does the binding. Null items are skipped,
 * so a recycled row keeps showing its previous app.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GlideHelper;

public class InstitutionHomePageMoreThinAppAdapter extends BaseImageAdapter {

    public InstitutionHomePageMoreThinAppAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ThinApp thinApp = (ThinApp) getItem(position);

        if (convertView == null) {
            // Inflated with no parent, so the layout params on the item's root are not applied
            // against the list.
            convertView = mInflater.inflate(R.layout.list_item_institution_home_page_more_thin_app, null);
            holder = new ViewHolder();
            holder.mImage = (ImageView) convertView.findViewById(R.id.listview_item_image);
            holder.mName = (TextView) convertView.findViewById(R.id.listview_item_name);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        setViewState(holder, thinApp);

        return convertView;
    }

    private void setViewState(ViewHolder holder, ThinApp thinApp) {
        if (thinApp == null)
            return;

        // The default icon is passed to GlideHelper along with the photo URL and the target view.
        GlideHelper.displayImageFromUrl(mContext,thinApp.getPhotoUrl(), holder.mImage,R.drawable.ic_light_app_default_icon);

        holder.mName.setText(thinApp.getAppName());
        
    }

    private class ViewHolder {
        private ImageView mImage;
        private TextView mName;
    }
}
