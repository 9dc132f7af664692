/*
 * Binds a list of provinces to rows grouped under initial-letter headers, and opens school
 * selection when a row is tapped. setmList stores the list, and sortData indexes each province by
 * id in dic_items and sorts the list with ProvinceComparator. getView then reads each row's name
 * back through dic_items and compares the row's pinyin initial with the one above it to decide
 * whether a header shows. currentStr, previewStr and nextStr are shared fields written by both
 * getView and sortData, so each call leaves its values for the next.
 */
package com.telratra.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.RegProvinceActivity;
import com.telratra.app.activity.RegSchoolActivity;
import com.telratra.app.entity.Province;
import com.telratra.app.utils.PingYinUtil;
import com.telratra.app.utils.ProvinceComparator;
import com.telratra.framework.log.LogManager;

import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class ProvinceAdapter extends ArrayAdapter<Province> {

    /**
     * The constructor casts its Activity to RegProvinceActivity, so only that activity can host
     * this adapter; its from field and startActivityForResult are used when a row is tapped.
     */
    private RegProvinceActivity mActivity;
    /**
     * Maps province id to province. getView fetches every name from here rather than from mList,
     * so every listed id must be present before rows are bound. A later province with the same id
     * replaces an earlier one.
     */
    public Dictionary<String, Province> dic_items = new Hashtable<String, Province>();
    private LayoutInflater mflater;
    private List<Province> mList;
    private static final String TAG = "ProvinceAdapter";

    private String locDesc;

    public String getLocDesc() {
        return locDesc;
    }

    public void setLocDesc(String locDesc) {
        this.locDesc = locDesc;
    }

    /**
     * The list is not passed to the ArrayAdapter superclass, because getCount and getView read
     * mList directly. Passing it here neither fills dic_items nor sorts it; only setmList does
     * that.
     */
    public ProvinceAdapter(Activity mActivity, int textViewResourceId, List<Province> list) {
        super(mActivity, textViewResourceId);
        this.mActivity = (RegProvinceActivity) mActivity;
        this.mflater = LayoutInflater.from(mActivity);
        this.mList = list;
    }

    public Dictionary<String, Province> getDic_items() {
        return dic_items;
    }

    public void setDic_items(Dictionary<String, Province> dic_item) {
        this.dic_items = dic_item;
    }

    /**
     * A null list is kept and skips sorting, so getCount then reports zero rows. A non-null list
     * is sorted in place, and its provinces are added to dic_items.
     */
    public void setmList(List<Province> mList) {
        this.mList = mList;
        if (mList == null) {
            return;
        }
        sortData(mList);
    }

    /**
     * Reuses the ViewHolder from the tag of a recycled view; otherwise it inflates
     * reg_province_list_item and caches its child views once.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = mflater.inflate(R.layout.reg_province_list_item, null);
            viewHolder.tvNick = ((TextView) view.findViewById(R.id.txt_citynames));
            viewHolder.ivAvatar = ((ImageView) view.findViewById(R.id.contactitem_avatar_iv));
            viewHolder.l_province_item = ((LinearLayout) view.findViewById(R.id.l_province_item));
            viewHolder.alpha = ((TextView) view.findViewById(R.id.alpha));
            viewHolder.view2 = view.findViewById(R.id.view2);
            viewHolder.view3 = view.findViewById(R.id.view3);
            viewHolder.isCheck = ((ImageView) view.findViewById(R.id.img_isCheck));
            viewHolder.contactitem_layout = (RelativeLayout) view
                    .findViewById(R.id.contactitem_layout);
            viewHolder.mshadow = (TextView) view.findViewById(R.id.txt_shadow);
            view.setTag(viewHolder);

        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        if (mList == null) {
            return view;
        }

        // A recycled row may arrive hidden by an earlier extra row or nameless row, so the layout
        // is made visible again before binding.
        viewHolder.contactitem_layout.setVisibility(View.VISIBLE);
        //点击事件无效
        viewHolder.contactitem_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        viewHolder.contactitem_layout.setVisibility(View.VISIBLE);
        viewHolder.ivAvatar.setVisibility(View.GONE);
        viewHolder.ivAvatar.setVisibility(View.GONE);
        // Position mList.size() is the extra row added by getCount; it has no province and is
        // hidden in the else branch.
        if (position < mList.size()) {
            if (!TextUtils.isEmpty(dic_items.get(mList.get(position).getId()).getName())) {
                viewHolder.tvNick.setText(dic_items.get(mList.get(position).getId()).getName());
                // Only named rows get a tap listener, and it carries that row's province.
                viewHolder.l_province_item.setOnClickListener(new onItemClick(viewHolder, position,
                        mList.get(position)));
            } else {
                viewHolder.contactitem_layout.setVisibility(View.GONE);
            }
            // The header letter is the first character of PingYinUtil's result for the trimmed
            // name, upper-cased in the default locale; a hidden row without a name gets none, so
            // no header shows above it. On the extra row, currentStr keeps the value from the
            // previously bound row.
            if (!TextUtils.isEmpty(dic_items.get(mList.get(position).getId()).getName())) {
                currentStr = PingYinUtil
                        .getPingYin(dic_items.get(mList.get(position).getId()).getName().trim())
                        .substring(0, 1).toUpperCase(Locale.getDefault());
            } else {
                currentStr = "";
            }
        } else {
            viewHolder.contactitem_layout.setVisibility(View.GONE);
        }

        // 当前的position减1如果大于0,把以前的名称截取第一个显示,显示在A,B,C..上
        if (position - 1 >= 0 && !TextUtils.isEmpty(dic_items.get(mList.get(position - 1).getId()).getName())) {
            previewStr = PingYinUtil
                    .getPingYin(dic_items.get(mList.get(position - 1).getId()).getName().trim())
                    .substring(0, 1).toUpperCase(Locale.getDefault());
        } else {
            previewStr = "";
        }
        // nextStr is taken from this row's own name, not from the following row. It differs from
        // currentStr only in applying trim after the pinyin conversion rather than before it, and
        // it is empty on the extra row.
        if (position < mList.size() && !TextUtils.isEmpty(PingYinUtil.getPingYin(dic_items.get(mList.get(position).getId()).getName()))) {
            nextStr = PingYinUtil
                    .getPingYin(dic_items.get(mList.get(position).getId()).getName()).trim()
                    .substring(0, 1).toUpperCase(Locale.getDefault());
        } else {
            nextStr = "";
        }

        // A header shows only when this row's initial differs from the row above. Row 0 compares
        // against "", so it always gets one unless it is a hidden row without a name.
        if (!previewStr.equals(currentStr)) {
            viewHolder.alpha.setVisibility(View.VISIBLE);
            viewHolder.mshadow.setVisibility(View.VISIBLE);
            viewHolder.view2.setVisibility(View.VISIBLE);
            viewHolder.alpha.setText(currentStr);
        } else {
            viewHolder.alpha.setVisibility(View.GONE);
            viewHolder.mshadow.setVisibility(View.GONE);
            viewHolder.view2.setVisibility(View.GONE);
        }

        LogManager.getInstance().d(TAG, "currentStr= " + currentStr + "#####  nextStr=" + nextStr);

        // view3 shows when nextStr matches currentStr. On the extra row, nextStr is empty while
        // currentStr keeps the previous row's initial, so view3 is hidden there.
        if (!currentStr.equals(nextStr)) {
            viewHolder.view3.setVisibility(View.GONE);
        } else {
            viewHolder.view3.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public String currentStr;
    public String nextStr;
    public String previewStr;

    /**
     * Reports one row more than the list holds; for example, 34 provinces give 35 rows, and the
     * last is drawn as a hidden row. A null or empty list gives 0.
     */
    @Override
    public int getCount() {
        if (null != mList && mList.size() > 0) {
            return mList.size() + 1;
        } else {
            return 0;
        }
    }

    /**
     * 数组集合排序, 展示的时候用
     *
     * @param list
     */
    public void sortData(List<Province> list) {

        // Null or empty input leaves both dic_items and the order untouched.
        if (list == null || 0 >= list.size())
            return;

        for (int i = 0; i < list.size(); i++) {
            // Only non-null ids are stored, since Hashtable rejects null keys; an empty id is
            // stored too, as getView and the loop below look every province up by its id.
            if (list.get(i).getId() != null) {
                dic_items.put(list.get(i).getId(), list.get(i));
            }
        }

        // 对数组集合排序
        Collections.sort(list, new ProvinceComparator());

        // This loop only leaves currentStr and previewStr holding values from the last named row,
        // and getView recomputes both for each row it binds. Here currentStr is the raw first
        // character of the name, not its pinyin initial, and previewStr runs PingYinUtil on the
        // already cut first character.
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(dic_items.get(list.get(i).getId()).getName())) {
                continue;
            }
            // currentStr主要是A,B,C...显示
            currentStr = dic_items.get(list.get(i).getId())
                    .getName().substring(0, 1).toUpperCase(Locale.getDefault());
            if (i - 1 >= 0 && !TextUtils.isEmpty(PingYinUtil.getPingYin(dic_items.get(list.get(i - 1).getId()).getName()))) {
                previewStr = PingYinUtil.getPingYin(dic_items.get(list.get(i - 1).getId()).getName().substring(0, 1).toUpperCase(Locale.getDefault()));
            } else {
                previewStr = "";
            }
        }

    }

    /**
     * Keeps the tapped row's province. On a tap it starts RegSchoolActivity for a result, passing
     * the province as a serializable extra along with the activity's from value; the result
     * returns to RegProvinceActivity under PROVINCECODE.
     */
    private class onItemClick implements android.view.View.OnClickListener {

        private Province province;

        public onItemClick(ViewHolder viewholder, int position, Province province) {
            this.province = province;
        }

        @Override
        public void onClick(View v) {
            if (R.id.l_province_item == v.getId()) {
                Intent mIntent = new Intent(mActivity, RegSchoolActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("intent_extra_province", province);
                mIntent.putExtras(mBundle);
                mIntent.putExtra("intent_extra_set_school_from", mActivity.from);
                mActivity.startActivityForResult(mIntent, RegProvinceActivity.PROVINCECODE);
            }
        }

    }


    /**
     * Caches a row's child views on the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        TextView tvNick;
        LinearLayout l_province_item;
        ImageView ivAvatar;
        ImageView ivTag;
        TextView alpha;
        View view2;
        View view3;
        ImageView isCheck;
        RelativeLayout contactitem_layout;
        TextView mshadow;

    }

}
