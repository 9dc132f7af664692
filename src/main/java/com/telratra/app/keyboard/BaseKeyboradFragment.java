/*
 * Abstract base for custom keyboard pages. onCreateView inflates the subclass layout and binds its
 * views with ButterKnife before calling initData, so subclasses can use bound views there. Key
 * taps go through handlerOnItemClick, which routes on the tapped view's tag to the shared
 * listener. popUpView shows a key preview popup that is created once and reused.
 */
package com.telratra.app.keyboard;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telratra.app.R;
import com.telratra.app.listener.KBItemListener;
import com.telratra.app.myview.CustomPopWindow;

public abstract class BaseKeyboradFragment extends Fragment {


    /**
     * Created on the first popUpView call, sized to the key tapped then, and reused for later
     * keys.
     */
    private CustomPopWindow popWindow;

    /**
     * Assigned by the subclasses' static factories. While it is null, every tap is ignored.
     */
    protected KBItemListener listener;

    private Unbinder bind;
    private Button button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(getLayout(), container, false);
        // Must run before initData, because subclasses read bound fields in it.
        bind = ButterKnife.bind(this, inflate);
        initData();
        return inflate;
    }


    protected abstract int getLayout();

    protected abstract void initData();


    @Override
    public void onDetach() {
        super.onDetach();
        // Null when onCreateView never ran for this fragment.
        if (bind != null)
            bind.unbind();
    }

    /**
     * Tags are compared with String.equals, so a non-String tag such as an Integer never matches
     * and the tap is sent as an item. Tag "-1" means delete, "-2" means confirm and "-5" only
     * closes the preview.
     */
    protected void handlerOnItemClick(View view, String item) {
        if (listener == null)
            return;
        if ("-1".equals(view.getTag())) {
            listener.onDeleteClick();
        } else if ("-2".equals(view.getTag())) {
            listener.onConfirmClick();
        } else if ("-5".equals(view.getTag())) {
            if (popWindow != null)
                popWindow.dissmiss();
        } else {
            listener.onItemClick(item);
        }
    }

    private void popUpView(View view) {
        try {
            int[] vs = new int[2];
            view.getLocationOnScreen(vs);
            if (popWindow == null) {
                FrameLayout inflate = (FrameLayout) getLayoutInflater().inflate(R.layout.item_number, null, false);
                button = inflate.findViewById(R.id.btn_item);
                popWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                        .size(view.getWidth(), view.getHeight())
                        .setView(inflate)
                        .create();
            }
            button.setText(((Button) view).getText());
            // Centres the popup over the key, with its bottom half a key height above the key. For
            // example, a key at (100, 500) sized 80x120 with an 80x120 popup gives x = 100 + 40 -
            // 40 = 100 and y = 500 - 120 - 60 = 320.
            popWindow.showAtLocation(view, Gravity.NO_GRAVITY, (int) (vs[0] + view.getWidth() * 0.5 - popWindow.getWidth() * 0.5), (int) (vs[1] - popWindow.getHeight() - view.getHeight() * 0.5));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
