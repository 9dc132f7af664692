/*
 * Lists contacts in a pinyin-sorted, letter-grouped list with an optional checkbox on each row,
 * and lets at most 20 be checked through clicks. setmList supplies the list, then initSections
 * sorts it in place, indexes the contacts by user id text in dic_items and records where each
 * first letter starts. getView and onClick read row data through dic_items, so the map must be
 * filled before rows are drawn. getView repeats the first-letter comparison with the previous row
 * to decide whether to show a letter header. onClick flips the checked flag on the shared Contact
 * objects and then redraws.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.utils.PingYinUtil;
import com.telratra.app.utils.PinyinComparator;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.YibanToastHelper;

import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class BaseAllFriendsAdapter extends ArrayAdapter<Contact> implements View.OnClickListener {
    /**
     * Maps an uppercase first letter to the sorted position of the first contact whose letter
     * differs from the row above; only initData fills it.
     */
    public HashMap<String, Integer> alphaIndexer;
    /**
     * Holds the letter at each position where a new letter group starts and null elsewhere; it is
     * null when initSections got a null list.
     */
    public String[] sections;
    private List<Contact> mList;
    private LayoutInflater mflater;
    private Context context;
    /**
     * Scratch letters for the current row and the row above, shared by initData and getView and
     * overwritten on every use.
     */
    private String currentStr, previewStr;
    /**
     * Keyed by the user id as text; a later contact with the same id replaces an earlier one, so a
     * duplicate id maps to the last such contact.
     */
    public Dictionary<String, Contact> dic_items = new Hashtable<String, Contact>();
    /**
     * When true, getView hides the checkbox image.
     */
    private boolean noCheckView = false;

    public BaseAllFriendsAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        mflater = LayoutInflater.from(context);
        alphaIndexer = new HashMap<>();
    }

    public void setNoCheckView(boolean isView) {
        noCheckView = isView;
    }

    public List<Contact> getmList() {
        return mList;
    }

    public void setmList(List<Contact> mList) {
        this.mList = mList;
    }


    /**
     * Sizes sections from dataList, but initData walks mList, so setmList must be called first
     * with a list of the same length; a null dataList only clears sections and builds no index.
     */
    public void initSections(final List<Contact> dataList) {

        if (null != dataList) {
            sections = new String[dataList.size()];
            initData();
        } else {
            sections = null;
        }
    }


    private void initData() {
        for (int i = 0; i < mList.size(); i++) {
            if (TextUtils.isEmpty(mList.get(i).getUserId() + ""))
                continue;
            // Stores the same Contact instances that mList holds, so flags set through the map
            // show up when mList is read.
            dic_items.put(mList.get(i).getUserId() + "", mList.get(i));
        }
        // Sorting after the map is built does not disturb lookups, which go by id rather than by
        // position; the indexes recorded below are positions in the sorted list.
        Collections.sort(mList, new PinyinComparator());
        for (int i = 0; i < mList.size(); i++) {
            // Contacts with neither remarks nor a nickname get no letter and never start a group.
            if (TextUtils.isEmpty(dic_items.get(mList.get(i).getUserId() + "").getRemarks())
                    && TextUtils.isEmpty(dic_items.get(mList.get(i).getUserId() + "").getNickName())) {
                continue;
            } else {
                Contact currentContact = dic_items.get(mList.get(i).getUserId() + "");
                String remarkName = NameUtil.getRemarkNameBeforeRealName(context, currentContact.getUserId(), currentContact.getNickName());
                // Takes the first character of the trimmed pinyin of the displayed name,
                // uppercased, or an empty string when that pinyin is blank.
                currentStr = TextUtils.isEmpty(PingYinUtil.getPingYin(remarkName).trim()) ? ""
                        : PingYinUtil.getPingYin(remarkName).trim()
                        .substring(0, 1).toUpperCase();
                // Position 0 compares against an empty previous letter, so a first contact with a
                // letter always opens a group.
                int t_i = i - 1;
                if (t_i >= 0) {
                    if (!TextUtils.isEmpty(PingYinUtil.getPingYin(NameUtil.getRemarkNameBeforeRealName(context, dic_items.get(mList.get(t_i).getUserId() + "").getUserId(), dic_items.get(mList.get(t_i).getUserId() + "").getNickName())))) {
                        Contact contact = dic_items.get(mList.get(t_i).getUserId() + "");
                        String prevRemarkName = NameUtil.getRemarkNameBeforeRealName(context, contact.getUserId(), contact.getNickName());
                        previewStr = PingYinUtil.getPingYin(prevRemarkName)
                                .substring(0, 1).toUpperCase();
                    } else {
                        previewStr = "";
                    }
                } else {
                    previewStr = "";
                }

                // Example: sorted names whose pinyin starts with A, B, B give alphaIndexer A→0 and
                // B→1, while position 2 matches the row above and adds nothing.
                if (!previewStr.equals(currentStr)) {
                    String currentRemarkName = NameUtil.getRemarkNameBeforeRealName(context, currentContact.getUserId(), currentContact.getNickName());
                    String name = "";
                    if (!TextUtils.isEmpty(PingYinUtil.getPingYin(currentRemarkName))) {
                        name = PingYinUtil.getPingYin(currentRemarkName).substring(0,
                                1).toUpperCase();
                    }
                    if (!TextUtils.isEmpty(name)) {
                        alphaIndexer.put(name, i);
                        sections[i] = name;
                    }
                }
            }
        }
    }

    /**
     * Returns 0 instead of failing when setmList was never called or the list is empty.
     */
    public int getCount() {
        if (mList != null && mList.size() > 0) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public View getView(final int nIndex, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mflater.inflate(R.layout.list_item_contact, parent, false);

            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
            holder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick);
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            holder.view1 = convertView.findViewById(R.id.view1);
            holder.view2 = convertView.findViewById(R.id.view2);
            holder.view3 = convertView.findViewById(R.id.view3);
            holder.overlay = (RelativeLayout) convertView.findViewById(R.id.overlay);
            holder.isCheck = (ImageView) convertView.findViewById(R.id.img_isCheck);
            holder.contactitem_layout = (RelativeLayout) convertView.findViewById(R.id.contactitem_layout);
            // The listener is attached once per inflated row; the tag refreshed on every bind
            // tells onClick which position the reused row now shows.
            holder.overlay.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GlideHelper.displayImageFromUrl(context, dic_items.get(mList.get(nIndex).getUserId() + "").getSmallAvatarUrl(), holder.ivAvatar, R.drawable.avatar_def);
        holder.overlay.setTag(nIndex);
        // The checkbox image mirrors the contact's checked flag unless setNoCheckView(true) was
        // called.
        if (!noCheckView) {
            holder.isCheck.setVisibility(View.VISIBLE);
            if (!dic_items.get(mList.get(nIndex).getUserId() + "").isCheck()) {
                holder.isCheck.setImageResource(R.drawable.group_chat_checkbox_default);
            } else {
                holder.isCheck.setImageResource(R.drawable.group_chat_checkbox_press);
            }
        } else {
            holder.isCheck.setVisibility(View.GONE);
        }
        // Visibility is reset to VISIBLE first because a recycled row may have been hidden for an
        // unnamed contact.
        holder.contactitem_layout.setVisibility(View.VISIBLE);
        holder.view3.setVisibility(View.VISIBLE);
        // Rows for contacts with neither remarks nor a nickname collapse to nothing but still
        // count in getCount.
        if (TextUtils.isEmpty(dic_items.get(mList.get(nIndex).getUserId() + "").getRemarks())
                && TextUtils.isEmpty(dic_items.get(mList.get(nIndex).getUserId() + "").getNickName())) {
            holder.contactitem_layout.setVisibility(View.GONE);
            holder.view3.setVisibility(View.GONE);
        } else {
            Contact currentContact = dic_items.get(mList.get(nIndex).getUserId() + "");
            String remarkName = NameUtil.getRemarkNameBeforeRealName(context, currentContact.getUserId(), currentContact.getNickName());
            holder.tvNick.setText(remarkName);
        }

        // The letters of this row and of the row above are derived in the same way as in initData.
        Contact currentContact = dic_items.get(mList.get(nIndex).getUserId() + "");
        String remarkName = NameUtil.getRemarkNameBeforeRealName(context, currentContact.getUserId(), currentContact.getNickName());
        currentStr = TextUtils.isEmpty(PingYinUtil.getPingYin(remarkName).trim()) ? ""
                : PingYinUtil.getPingYin(remarkName).trim()
                .substring(0, 1).toUpperCase();

        int t_i = nIndex - 1;
        if (t_i >= 0) {
            if (!TextUtils.isEmpty(PingYinUtil.getPingYin(NameUtil.getRemarkNameBeforeRealName(context, dic_items.get(mList.get(t_i).getUserId() + "").getUserId(), dic_items.get(mList.get(t_i).getUserId() + "").getNickName())).trim())) {
                Contact contact = dic_items.get(mList.get(t_i).getUserId() + "");
                String prevRemarkName = NameUtil.getRemarkNameBeforeRealName(context, contact.getUserId(), contact.getNickName());
                previewStr = PingYinUtil.getPingYin(prevRemarkName).trim()
                        .substring(0, 1).toUpperCase();
            } else {
                previewStr = "";
            }
        } else {
            previewStr = "";
        }

        // String.contains also returns true for an empty currentStr, so names without a pinyin
        // letter take this branch too; a lettered row gets a header only when its letter differs
        // from the row above, e.g. B after A shows B, while B after B shows none.
        if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(currentStr)) {
            if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(currentStr)) {
                if (!previewStr.equals(currentStr)) {
                    holder.alpha.setVisibility(View.VISIBLE);
                    holder.view1.setVisibility(View.GONE);
                    holder.view2.setVisibility(View.VISIBLE);
                    holder.alpha.setText(currentStr);
                } else {
                    holder.alpha.setVisibility(View.GONE);
                    holder.view1.setVisibility(View.GONE);
                    holder.view2.setVisibility(View.GONE);
                }
            }
        } else {
            // A first character outside A–Z, such as a digit, shows a "#" header only at position
            // 0; later rows of that kind show no header.
            holder.alpha.setVisibility(View.GONE);
            if (nIndex == 0) {
                holder.alpha.setText("#");
                holder.alpha.setVisibility(View.VISIBLE);
                holder.view2.setVisibility(View.VISIBLE);
                holder.view1.setVisibility(View.GONE);
            } else {
                holder.view1.setVisibility(View.GONE);
                holder.view2.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.overlay:
                // The tag holds the position that getView last bound to this reused row.
                int nIndex = (int) view.getTag();
                if (dic_items.get(mList.get(nIndex).getUserId() + "").isCheck()) {
                    dic_items.get(mList.get(nIndex).getUserId() + "").setCheck(false);
                } else {

                    // Counts the checked contacts across mList; once 20 are checked, a further
                    // check is refused with an info toast, while unchecking is always allowed.
                    int n = 0;
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isCheck()) {
                            n++;
                        }
                    }
                    if (n >= 20) {
                        YibanToastHelper.infoToast("最多只能分享给20个好友哟");
                        return;
                    }
                    dic_items.get(mList.get(nIndex).getUserId() + "").setCheck(true);
                }
                // Redraws every row so the checkbox images follow the changed flag.
                notifyDataSetChanged();
                break;
        }
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        private ImageView ivAvatar;
        private TextView tvNick, alpha;
        private View view1, view2, view3;
        private RelativeLayout overlay;
        private ImageView isCheck;
        private RelativeLayout contactitem_layout;
    }
}
