/*
 * ViewPager2 adapter with three keyboard pages: number, character and word, in that order. The
 * page count comes from a list built in the constructor, while createFragment makes each
 * position's fragment itself. The two must stay in step when a page is added.
 */
package com.telratra.app.yiban.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.telratra.app.keyboard.BaseKeyboradFragment;
import com.telratra.app.keyboard.CharKBFragment;
import com.telratra.app.keyboard.NumberKBFragment;
import com.telratra.app.keyboard.WordKBFragment;

import java.util.ArrayList;
import java.util.List;

public class KbAdapter extends FragmentStateAdapter {
    /**
     * Filled only by initFragment. Its size, three, is what getItemCount reports.
     */
    private List<BaseKeyboradFragment> fragments;

    private KbAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        initFragment();
    }

    private void initFragment() {
        // Clearing before adding keeps the count at three even if the list already holds entries.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.clear();
        fragments.add(NumberKBFragment.getInstance());
        fragments.add(CharKBFragment.getInstance());
        fragments.add(WordKBFragment.getInstance());
    }

    @Override
    public Fragment createFragment(int position) {
        // A new fragment is built on every call. A position outside 0..2 throws
        // IndexOutOfBoundsException.
        switch (position) {
            case 0:
                return NumberKBFragment.getInstance();
            case 1:
                return CharKBFragment.getInstance();
            case 2:
                return WordKBFragment.getInstance();
            default:
                throw new IndexOutOfBoundsException("Invalid position " + position);
        }
    }

    @Override
    public int getItemCount() {
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * The constructor is private, so this factory is the only way to build the adapter.
     */
    public static KbAdapter getInstance(@NonNull FragmentActivity fragmentActivity) {
        return new KbAdapter(fragmentActivity);
    }
}
