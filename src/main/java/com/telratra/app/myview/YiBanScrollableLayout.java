/*
 * Scrollable layout that listens to its own scroll changes. On each change it turns load-more on
 * for the attached refresh layout only at the bottom of the scroll range. It also sets the header
 * view's alpha from scroll progress. The host sets the refresh layout and the header, and both are
 * optional.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.telratra.app.refresh.YibanRefreshHomeLayout;
import com.telratra.framework.log.LogManager;

import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

public class YiBanScrollableLayout extends ScrollableLayout implements OnScrollChangedListener {


    public YiBanScrollableLayout(Context context) {
        this(context,null);
    }

    public YiBanScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public YiBanScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The listener is added in the constructor, so onScrollChanged can run before a header or
        // refresh view has been set; the null checks cover that case.
        addOnScrollChangedListener(this);
    }

    private View headView;
    /**
     * 当前是否是吸顶状态
     */
    public static boolean isStickyTop;
    private static final float LIMIT_MAX_HEIGHT = 300f;
    private YibanRefreshHomeLayout refreshView;

    public void setHeadView(View view){
        headView=view;
    }

    @Override
    public void onScrollChanged(int y, int oldY, int maxY) {

        if(refreshView!=null){
            // Load-more is on only when y equals maxY, that is, when the view is fully scrolled;
            // any position above that turns it off.
            refreshView.setEnableLoadMore(y==maxY?true:false);
        }
        LogManager.getInstance().w("44444"," y = "+y+" oldY = "+oldY+" maxY = "+maxY+" y / LIMIT_MAX_HEIGHT = "+(y / LIMIT_MAX_HEIGHT ));

        if (null != headView) {
            // Below 5px the header stays fully opaque. From 5px on, alpha is y / maxY: with maxY
            // 300, y 150 gives 0.5 and y 300 gives 1.0.
            if (y >= 5) {
                float top_hidden_rate = y * 1.0f / maxY;
                headView.setAlpha(top_hidden_rate);
            } else {
                headView.setAlpha(1.0f);
            }
        }

    }

    public void setRefreshView(YibanRefreshHomeLayout refreshHomeLayout) {
        refreshView=refreshHomeLayout;
    }

    public YibanRefreshHomeLayout getRefreshView(){
        return refreshView;
    }
}
