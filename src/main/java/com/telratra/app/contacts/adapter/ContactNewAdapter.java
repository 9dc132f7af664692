/*
 * Maps contact list entries to one of four row layouts according to the view type code each
 * BaseContactBean carries, and binds the matching generated binding class. getLayoutIds registers
 * the layouts with the base adapter, with the fixed layout also listing three child view ids;
 * setItemViewType returns a layout id as the view type. One holder class serves all layouts and
 * picks what to bind by checking both the binding's class and the item's bean class.
 */
package com.telratra.app.contacts.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.contacts.bean.BaseContactBean;
import com.telratra.app.contacts.bean.FirstLetterBean;
import com.telratra.app.contacts.bean.MutualFollowBean;
import com.telratra.app.contacts.bean.SchoolBean;
import com.telratra.app.databinding.LayoutContactsItemBinding;
import com.telratra.app.databinding.LayoutContactsItemFixedBinding;
import com.telratra.app.databinding.LayoutContactsItemLetterBinding;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.Arrays;
import java.util.List;

/**
 * 通讯录列表适配器
 */
public class ContactNewAdapter<T> extends MultiRecyclerViewAdapter<T> {

    public ContactNewAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> array = new SparseArray<>();
        // These three ids belong to layout_contacts_item_fixed; the other layouts map to null
        // because they list no such ids.
        List<Integer> ids = Arrays.asList(R.id.cif_manage, R.id.cif_school, R.id.cif_institution);
        array.put(R.layout.layout_contacts_item_fixed, ids);
        array.put(R.layout.layout_contacts_item_empty, null);
        array.put(R.layout.layout_contacts_item, null);
        array.put(R.layout.layout_contacts_item_letter, null);
        return array;
    }

    @Override
    public int setItemViewType(int position) {
        // Every item must be a BaseContactBean or this cast throws. Code 1 gives
        // layout_contacts_item, 2 the fixed layout, 3 the empty layout, 4 the letter layout; any
        // other code, such as 0 or 5, also falls back to the empty layout.
        int itemViewType = ((BaseContactBean) data.get(position)).getViewType();
        if (itemViewType == 2) {
            return R.layout.layout_contacts_item_fixed;
        } else if (itemViewType == 3) {
            return R.layout.layout_contacts_item_empty;
        } else if (itemViewType == 1) {
            return R.layout.layout_contacts_item;
        } else if (itemViewType == 4) {
            return R.layout.layout_contacts_item_letter;
        } else {
            return R.layout.layout_contacts_item_empty;
        }
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        // The same holder class is used for every layout; what it binds depends on the inflated
        // view's binding.
        return new ContactHolder<T>(view);
    }

    private static class ContactHolder<T> extends BaseViewHolder<T> {

        private final ViewDataBinding mBinding;

        public ContactHolder(View view) {
            super(view);
            // The concrete binding class depends on which of the registered layouts this view was
            // inflated from.
            mBinding = DataBindingUtil.bind(view);
        }

        @Override
        public void setData(T item) {
            // Both checks must pass, so an item whose bean type doesn't match the layout's binding
            // binds nothing; for example a SchoolBean in layout_contacts_item leaves the row
            // unchanged.
            if ((mBinding instanceof LayoutContactsItemBinding) && (item instanceof MutualFollowBean)) {
                MutualFollowBean member = (MutualFollowBean) item;
                ((LayoutContactsItemBinding) mBinding).setMember(member);
            }
            if ((mBinding instanceof LayoutContactsItemFixedBinding) && (item instanceof SchoolBean)) {
                SchoolBean school = (SchoolBean) item;
                ((LayoutContactsItemFixedBinding) mBinding).setSchool(school);
            }
            if ((mBinding instanceof LayoutContactsItemLetterBinding) && (item instanceof FirstLetterBean)) {
                FirstLetterBean letter = (FirstLetterBean) item;
                ((LayoutContactsItemLetterBinding) mBinding).setLetter(letter);
            }
        }
    }

}
