/*
 * Feeds a ViewPager2 three keyboard pages, each given the same KBItemListener: numbers at 0,
 * characters at 1 and words at 2. The page count comes from the fragments list that initFragment
 * fills in the constructor. createFragment builds a fresh fragment for each request, so the list
 * and the switch must name the same pages in the same order.
 */
package com.telratra.app.adaptervr;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.telratra.app.keyboard.BaseKeyboradFragment;
import com.telratra.app.keyboard.CharKBFragment;
import com.telratra.app.keyboard.NumberKBFragment;
import com.telratra.app.keyboard.WordKBFragment;
import com.telratra.app.listener.KBItemListener;

import java.util.ArrayList;
import java.util.List;

public class KbAdapter extends FragmentStateAdapter {
    /**
     * Holds the three keyboards; getItemCount reads only its size.
     */
    private List<BaseKeyboradFragment> fragments;
    /**
     * Kept so that createFragment can hand it to each new page.
     */
    private final KBItemListener listener;

    private KbAdapter(@NonNull FragmentActivity fragmentActivity, KBItemListener listener) {
        super(fragmentActivity);
        this.listener = listener;
        initFragment(listener);
    }

    /**
     * Clears before filling, so a repeated call still leaves exactly three entries.
     */
    private void initFragment(KBItemListener listener){
        if(fragments == null) fragments = new ArrayList<>();
        fragments.clear();
        fragments.add(NumberKBFragment.getInstance(listener));//0
        fragments.add(CharKBFragment.getInstance(listener)); //1
        fragments.add(WordKBFragment.getInstance(listener)); //2
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Builds a new fragment on each call. Positions outside 0 to 2 throw.
        switch (position) {
            case 0:
                return NumberKBFragment.getInstance(listener);
            case 1:
                return CharKBFragment.getInstance(listener);
            case 2:
                return WordKBFragment.getInstance(listener);
            default:
                throw new IndexOutOfBoundsException("Invalid position " + position);
        }
    }

    @Override
    public int getItemCount() {
        // This is three once the constructor has run; a null list would mean zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * The constructor is private, so pagers are built through this factory.
     */
    public static KbAdapter getInstance(@NonNull FragmentActivity fragmentActivity, KBItemListener listener){
        return new KbAdapter(fragmentActivity,listener);
    }
}
