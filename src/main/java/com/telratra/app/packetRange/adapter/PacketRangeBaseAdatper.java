/*
 * Generic list adapter that picks a row holder class by view type. The Builder collects the data
 * list and a map from type number to holder class. On each getView the adapter either creates a
 * holder with its no-argument constructor, inflates that holder's layout and stores the holder in
 * the view's tag, or takes the holder back from a recycled view's tag. Then, in this order, it
 * passes the context to the holder, lets it find its child views, and binds the item at that
 * position.
 */
package com.telratra.app.packetRange.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telratra.app.packetRange.viewholder.BaseItemInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PacketRangeBaseAdatper<T> extends BaseAdapter {
    private final static String TAG = "PacketRangeBaseAdatper";

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> datas;
    /**
     * Maps a view type number to the holder class built for rows of that type; it comes straight
     * from the Builder and is read on every new row.
     */
    protected HashMap<Integer, Class<? extends BaseItemInterface<T>>> itemsInfos;
    /**
     * Holds -1 until getViewTypeCount() first runs, then caches the result; types added to the map
     * after that are not counted.
     */
    private int viewTypeCount = -1;

    public PacketRangeBaseAdatper(Context mContext, Builder<T> builder) {
        super();
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.datas = builder.datas;
        this.itemsInfos = builder.mItemsInfos;
    }

    /**
     * 用于更新底层的集合数据
     *
     * @param datas 需要设置进来的datas
     */
    public void setDatas(List<T> datas) {
        // Only swaps the list reference; the ListView shows the new rows only after
        // notifyDataSetChanged() is called.
        this.datas = datas;
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    // 最大的类型值 + 1
    @Override
    public int getViewTypeCount() {
        // ListView requires every view type to be at least 0 and less than this count, so the
        // largest registered key plus one is used. For keys 10 to 15 this gives 16, and slots 0 to
        // 9 are simply never used.
        if (-1 == viewTypeCount) viewTypeCount = getViewTypeCountFromItemInfos() + 1;
        return viewTypeCount;
    }

    /**
     * Scans the keys for the largest one, starting from 0. A null or empty map yields 0, so the
     * count becomes 1.
     */
    private int getViewTypeCountFromItemInfos() {
        int maxType = 0;
        HashMap<Integer, Class<? extends BaseItemInterface<T>>> infos = itemsInfos;
        if (infos != null) {
            for (Map.Entry<Integer, Class<? extends BaseItemInterface<T>>> entry : infos.entrySet()) {
                if (entry.getKey() > maxType) maxType = entry.getKey();
            }
        }
        return maxType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItemInterface<T> tempItemInterface = null;
        // The type is read before the recycled-view check because it selects the holder class for
        // a new view and is also passed to onBindData.
        int vType = getItemViewType(position);

        //未加载
        if (convertView == null) {
            // ListView only offers a recycled view of the same type, so a new holder is needed
            // only when convertView is null.
            Class<? extends BaseItemInterface<T>> iClass = itemsInfos.get(vType);

            BaseItemInterface<T> newInstance=null;
            try {
                // Class.newInstance needs a public no-argument constructor. If it throws, the
                // exception is only printed and newInstance stays null.
                newInstance = iClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            if (newInstance != null) {
                View inflate =
                        mInflater.inflate(newInstance.getViewRes(), parent, false);
                convertView = inflate;
                // Tying the holder to its view through the tag means each holder keeps the cached
                // child views of exactly one inflated row.
                convertView.setTag(newInstance);
                tempItemInterface = newInstance;
            }
        } else {
            // The tag was set when this view was inflated, so the holder comes back with its child
            // view references already found.
            tempItemInterface = (BaseItemInterface<T>) convertView.getTag();
        }

        //设置context
        tempItemInterface.setXContext(mContext);

        //executor item convert
        tempItemInterface.onFindView(convertView);

        //绑定数据
        tempItemInterface.onBindData(position, convertView, getItem(position), vType);

        return convertView;
    }

    /**
     * 子类必须实现此方法
     */
    public abstract int getItemViewType(int position);

    /**
     * Fluent collector for the adapter's data list and type map; build() returns the same
     * instance. Only the list constructor sets datas, so with the no-argument one setDatas must
     * run before the list asks for getCount().
     */
    public static class Builder<T> {
        private Context mContext;
        private List<T> datas;
        private HashMap<Integer, Class<? extends BaseItemInterface<T>>> mItemsInfos;

        public Builder() {
            this.mItemsInfos = new HashMap<>();
        }

        public Builder(List<T> datas) {
            this.mItemsInfos = new HashMap<>();
            this.datas = datas;
        }

        /**
         * HashMap.put means registering the same type twice keeps only the later class.
         */
        public Builder addType(int type, Class<? extends BaseItemInterface<T>> viewInter) {
            mItemsInfos.put(type, viewInter);
            return this;
        }

        public Builder build() {
            return this;
        }
    }
}
