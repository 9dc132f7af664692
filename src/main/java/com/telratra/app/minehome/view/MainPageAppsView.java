/*
 * A horizontal row of app shortcut tiles. The constructor fixes padding, background and
 * orientation. update then copies the item's ThinApp list and adds up to three app tiles, plus a
 * "more" tile when further apps exist, each a quarter of the usable width. Clicks on any tile go
 * to the IMainPage saved by update, with the tapped app, or null for the more tile.
 */
package com.telratra.app.minehome.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.minehome.bean.MainPageDetailItem;
import com.telratra.app.minehome.interfaces.IMainPage;
import com.telratra.app.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MainPageAppsView extends LinearLayout {
    /**
     * Three apps plus the more tile fill the four slots that update divides the width into.
     */
    private final int MAX_ITEMS = 3;

    private IMainPage mMainPage;

    public MainPageAppsView(Context context) {
        this(context, null);
    }

    public MainPageAppsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainPageAppsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 15dp of side padding and 25dp of top and bottom padding.
        final int h = DensityUtil.dp2px(15);
        final int v = DensityUtil.dp2px(25);
        setPadding(h, v, h, v);
        setBackgroundResource(R.drawable.shape_home_page_apps_bg);
        setOrientation(HORIZONTAL);
    }


    public void update(final int width, final MainPageDetailItem data, final IMainPage mainPage) {

        final List<ThinApp> apps = new ArrayList<>();

        // Works on a new ArrayList holding the item's apps, not on the item's own list.
        apps.addAll(data.getThinApps());

        // Kept in a field, so the click handlers read the listener current at click time.
        mMainPage = mainPage;

        Context context = mainPage.context();
        mainPage.mainPageType();
        User.getCurrentUser().getUserId();

        final int pd = DensityUtil.dp2px(15);
        // pd matches the 15dp side padding. Example: width 1080 px at density 3 gives pd 45, and
        // (1080 - 90) / 4 = 247 after integer division.
        final int appItemWidth = (width - pd*2) / 4;

        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(appItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // show at most MAX_ITEMS apps, followed by a "more" entry when there are further apps
        boolean more = apps.size() > MAX_ITEMS;
        // Example: 5 apps gives more true, three app tiles and a more tile. 3 apps gives three
        // tiles and no more tile. 0 apps adds nothing.
        final int appCount = more ? MAX_ITEMS : apps.size();

        for (int i=0; i < appCount; i++) {
            // Final, so each anonymous listener captures the app from its own iteration.
            final ThinApp app = apps.get(i);
            View view = buildApp(context, app);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMainPage != null) {
                        mMainPage.clickThinApp(app);
                    }
                }
            });
            // All tiles share one LayoutParams object, so every tile gets the same width.
            addView(view, param);
        }

        if (more) {
            addView(buildMore(context), param);
        }

    }

    private ThinApp createLibraryThinApp(Context context) {  // ##静态添加”资源库“
        ThinApp app = new ThinApp();
        app.setLinkUrl("##cloudDisk");
        app.setPhotoResId(R.drawable.resource_lib_app);
        app.setAppName(context.getResources().getString(R.string.user_home_page_resource_lib));
        return app;
    }

    private View buildApp(Context context, ThinApp app) {
        // Inflated without a parent, so the item root's own layout params are dropped, and the
        // params given to addView set the size.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_main_page_thin_apps_item, null);

        ImageView imageView = (ImageView)view.findViewById(R.id.mp_thinapp_icon);

        // The icon source is chosen in order: a non-empty photo URL, with the default icon as
        // placeholder and error image; then a nonzero bundled resource id; otherwise the default
        // icon.
        if (!TextUtils.isEmpty(app.getPhotoUrl())) {
            GlideUtil.load(context, app.getPhotoUrl(),
                    R.drawable.ic_light_app_default_icon,
                    R.drawable.ic_light_app_default_icon,
                    imageView);
        } else if (app.getPhotoResId() != 0){
            GlideUtil.load(context, "", app.getPhotoResId(),
                    app.getPhotoResId(),
                    imageView);
        } else {
            GlideUtil.load(context, "",
                    R.drawable.ic_light_app_default_icon,
                    R.drawable.ic_light_app_default_icon,
                    imageView);
        }

        String name = app.getAppName();

        // A null or empty name falls back to a fixed label.
        if (TextUtils.isEmpty(name)) name = "未知";

        TextView textView = (TextView) view.findViewById(R.id.mp_thinapp_text);

        textView.setText(name);

        // Every tile gets 4dp of horizontal padding; buildMore applies the same value.
        view.setPadding(DensityUtil.dp2px(4), 0, DensityUtil.dp2px(4), 0);
        return view;
    }

    private View buildMore(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_main_page_thin_apps_item, null);

        ImageView imageView = (ImageView)view.findViewById(R.id.mp_thinapp_icon);
        imageView.setImageResource(R.mipmap.icon_hp_app_more);

        // CENTER_INSIDE shrinks the icon to fit if needed but never enlarges it.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        TextView text = (TextView)view.findViewById(R.id.mp_thinapp_text);

        text.setText("更多");


        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMainPage != null) {
                    // null tells clickThinApp that the more tile was tapped rather than a
                    // particular app.
                    mMainPage.clickThinApp(null);
                }
            }
        });

        view.setPadding(DensityUtil.dp2px(4), 0, DensityUtil.dp2px(4), 0);
        return view;
    }
}
