/*
 * Backs a selectable friend list: contacts are sorted by pinyin and shown with an avatar, a
 * display name and a letter header, and tapping a row toggles it, up to 20 at a time. Callers set
 * the list with setmList and then call initSections. That call keys each contact by user id in
 * dic_items, sorts the list, and records the first row of each letter in alphaIndexer and
 * sections. getView and onClick then fetch every row's contact through dic_items by user id. The
 * display name is the remark when present, else the nickname, and the header letter is the
 * uppercase first letter of its pinyin.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telratra.app.R;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.utils.PingYinUtil;
import com.telratra.app.utils.PinyinComparator;

import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class AllFriendsAdapter extends ArrayAdapter<Contact> implements
		View.OnClickListener {

	/**
	 * Rows in display order; initData sorts this list in place, so every stored index refers to
	 * sorted positions.
	 */
	private List<Contact> mList;
	private Context context;
	private LayoutInflater mflater;
	private ImageLoader mLoader;
	/**
	 * Holder of the row being bound; getView reassigns it on every call, so it refers to the
	 * current row only during that call.
	 */
	private ViewHolder mViewHolder;
	/**
	 * Scratch letters for the previous and current row, shared by initData and getView and
	 * overwritten by each.
	 */
	private String previewStr, currentStr;
	/**
	 * Maps a header letter to the row that opens it, e.g. {A=0, B=2}; a letter that opens a run
	 * again later overwrites its earlier index.
	 */
	public HashMap<String, Integer> alphaIndexer;
	/**
	 * Same length as the list; holds the letter at each row that opens a letter run and null
	 * elsewhere.
	 */
	public String[] sections;
	/**
	 * Contacts keyed by "" + userId; entries are never removed, and a later contact with the same
	 * id replaces the earlier one.
	 */
	public Dictionary<String, Contact> dic_items = new Hashtable<String, Contact>();
	// 默认单个字母
	private String OldChat = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Shows the default avatar while loading, for an empty URI and on failure, draws with corner
	 * radius 5, and decodes as RGB_565.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.avatar_def)
			.showImageForEmptyUri(R.drawable.avatar_def)
			.showImageOnFail(R.drawable.avatar_def).cacheInMemory()
			.cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(5))
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public List<Contact> getmList() {
		return mList;
	}

	public void setmList(List<Contact> mList) {
		this.mList = mList;
	}

	public AllFriendsAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
		mflater = LayoutInflater.from(context);
		mLoader = ImageLoader.getInstance();
		alphaIndexer = new HashMap<String, Integer>();
	}

	/**
	 * The parameter only sizes sections; initData works on the field mList, so setmList must have
	 * set the same list first. A null argument leaves sections null and builds no index.
	 */
	public void initSections(List<Contact> mList) {
		if (mList != null) {
			sections = new String[mList.size()];
			initData();
		} else {
			sections = null;
			if (mList != null) {
				mList.clear();
			}
		}
	}

	/**
	 * Trims before taking the first character, so " zhang" gives "Z"; blank pinyin gives "".
	 */
	private static String firstLetter(String pinyin) {
		String trimmed = pinyin.trim();
		return trimmed.length() > 0 ? trimmed.substring(0, 1).toUpperCase() : "";
	}

	private void initData() {
		for (int i = 0; i < mList.size(); i++) {
			if (!TextUtils.isEmpty("" + mList.get(i).getUserId())) {
				dic_items.put("" + mList.get(i).getUserId(), mList.get(i));
			}

		}
		// The map is keyed by id, so sorting after filling it does not affect it; the loop below
		// walks the sorted order.
		Collections.sort(mList, new PinyinComparator());
		for (int i = 0; i < mList.size(); i++) {
			if (TextUtils.isEmpty(dic_items.get("" + mList.get(i).getUserId())
					.getRemarks())
					&& TextUtils.isEmpty(dic_items.get(
							"" + mList.get(i).getUserId()).getNickName())) {

			} else {
				// The remark wins over the nickname. An empty trimmed pinyin gives an empty
				// letter.
				currentStr = firstLetter(PingYinUtil
						.getPingYin(TextUtils.isEmpty(dic_items.get(
								"" + mList.get(i).getUserId()).getRemarks()) ? dic_items
								.get("" + mList.get(i).getUserId())
								.getNickName() : dic_items.get(
								"" + mList.get(i).getUserId()).getRemarks()));

				// Unlike currentStr, the previous row's letter comes from the untrimmed pinyin.
				if (i - 1 >= 0) {
					if (!TextUtils.isEmpty(PingYinUtil.getPingYin(TextUtils
							.isEmpty(dic_items.get(
									"" + mList.get(i - 1).getUserId())
									.getRemarks()) ? dic_items.get(
									"" + mList.get(i - 1).getUserId())
									.getNickName() : dic_items.get(
									"" + mList.get(i - 1).getUserId())
									.getRemarks())))
						previewStr = PingYinUtil
								.getPingYin(
										TextUtils.isEmpty(dic_items.get(
												"" + mList.get(i - 1).getUserId())
												.getRemarks()) ? dic_items.get(
												"" + mList.get(i - 1).getUserId())
												.getNickName() : dic_items.get(
												"" + mList.get(i - 1).getUserId())
												.getRemarks()).substring(0, 1)
								.toUpperCase();
					else
						previewStr = "";
				} else {
					previewStr = "";
				}

				// Trace: pinyin anna, alex, bob give letters A, A, B; rows 0 and 2 differ from
				// their predecessor (row 0 compares with ""), so alphaIndexer becomes {A=0, B=2}
				// and sections holds A at 0 and B at 2.
				if (!previewStr.equals(currentStr)) {
					String name = "";
					if (!TextUtils
							.isEmpty(PingYinUtil.getPingYin(TextUtils
									.isEmpty(dic_items.get(
											"" + mList.get(i).getUserId())
											.getRemarks()) ? dic_items.get(
											"" + mList.get(i).getUserId())
											.getNickName() : dic_items.get(
											"" + mList.get(i).getUserId())
											.getRemarks())))
						name = PingYinUtil
								.getPingYin(
										TextUtils.isEmpty(dic_items.get(
												"" + mList.get(i).getUserId())
												.getRemarks()) ? dic_items.get(
												"" + mList.get(i).getUserId())
												.getNickName() : dic_items.get(
												"" + mList.get(i).getUserId())
												.getRemarks()).substring(0, 1)
								.toUpperCase();
					// A row whose pinyin is empty opens no section.
					if (!TextUtils.isEmpty(name)) {
						alphaIndexer.put(name, i);
						sections[i] = name;
					}

				}

			}

		}

	}

	@Override
	public int getCount() {
		return (mList != null && mList.size() > 0) ? mList.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates only when no recycled view is given and caches child views in a holder stored
		// as the view's tag; later calls reuse it.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mflater.inflate(R.layout.list_item_contact, null);

			mViewHolder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.contactitem_avatar_iv);

			mViewHolder.tvNick = (TextView) convertView
					.findViewById(R.id.contactitem_nick);
			mViewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			mViewHolder.view1 = convertView.findViewById(R.id.view1);
			mViewHolder.view2 = convertView.findViewById(R.id.view2);
			mViewHolder.view3 = convertView.findViewById(R.id.view3);
			// 显示好友列表项布局
			mViewHolder.overlay = (RelativeLayout) convertView
					.findViewById(R.id.overlay);
			mViewHolder.isCheck = (ImageView) convertView
					.findViewById(R.id.img_isCheck);

			mViewHolder.contactitem_layout = (RelativeLayout) convertView
					.findViewById(R.id.contactitem_layout);

			// The adapter itself is the listener for every row; onClick finds the row through the
			// overlay's tag.
			mViewHolder.overlay.setOnClickListener(this);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mLoader.displayImage(dic_items.get("" + mList.get(position).getUserId())
				.getSmallAvatarUrl(), mViewHolder.ivAvatar, options);

		// Set on every bind because a recycled view still carries its previous row's position.
		mViewHolder.overlay.setTag(position);
		if (dic_items.get("" + mList.get(position).getUserId()).isCheck()) {
			mViewHolder.isCheck
					.setImageResource(R.drawable.group_chat_checkbox_press);
		} else {
			mViewHolder.isCheck
					.setImageResource(R.drawable.group_chat_checkbox_default);
		}
		// 显示布局
		mViewHolder.contactitem_layout.setVisibility(View.VISIBLE);
		// Reset to visible first, since a recycled view may have been hidden for a nameless
		// contact.
		mViewHolder.view3.setVisibility(View.VISIBLE);
		// A contact with neither remark nor nickname gets no visible row body.
		if (TextUtils.isEmpty(dic_items.get("" + mList.get(position).getUserId())
				.getRemarks())
				&& TextUtils.isEmpty(dic_items.get(
						"" + mList.get(position).getUserId()).getNickName())) {
			mViewHolder.contactitem_layout.setVisibility(View.GONE);
			mViewHolder.view3.setVisibility(View.GONE);
		} else {
			mViewHolder.tvNick.setText(TextUtils.isEmpty(dic_items.get(
					"" + mList.get(position).getUserId()).getRemarks()) ? dic_items
					.get("" + mList.get(position).getUserId()).getNickName()
					: dic_items.get("" + mList.get(position).getUserId())
							.getRemarks());
		}

		// “#”的处理
		currentStr = !TextUtils.isEmpty(PingYinUtil.getPingYin(TextUtils
				.isEmpty(dic_items.get("" + mList.get(position).getUserId())
						.getRemarks()) ? dic_items.get(
				"" + mList.get(position).getUserId()).getNickName() : dic_items
				.get("" + mList.get(position).getUserId()).getRemarks())) ? firstLetter(PingYinUtil
				.getPingYin(
						TextUtils.isEmpty(dic_items.get(
								"" + mList.get(position).getUserId())
								.getRemarks()) ? dic_items.get(
								"" + mList.get(position).getUserId())
								.getNickName() : dic_items.get(
								"" + mList.get(position).getUserId())
								.getRemarks()))
				: "";
		// Row 0 has no predecessor; "" differs from any letter, so row 0 always counts as a
		// change.
		if (position - 1 >= 0) {
			previewStr = !TextUtils.isEmpty(PingYinUtil.getPingYin(TextUtils
					.isEmpty(dic_items.get(
							"" + mList.get(position - 1).getUserId())
							.getRemarks()) ? dic_items.get(
							"" + mList.get(position - 1).getUserId())
							.getNickName() : dic_items.get(
							"" + mList.get(position - 1).getUserId())
							.getRemarks())) ? firstLetter(PingYinUtil
					.getPingYin(
							TextUtils.isEmpty(dic_items.get(
									"" + mList.get(position - 1)
											.getUserId()).getRemarks()) ? dic_items
									.get("" + mList.get(position - 1).getUserId())
									.getNickName() : dic_items
									.get("" + mList.get(position - 1).getUserId())
									.getRemarks())) : "";
		} else {
			previewStr = "";
		}

		// Shows a header when this row's letter differs from the previous row's, e.g. rows A, A, B
		// get headers at 0 and 2. String.contains is true for an empty letter, so a row without
		// pinyin also takes this branch.
		if (OldChat.contains(currentStr) && OldChat.contains(currentStr)) {
			String name = currentStr;
			if (!previewStr.equals(name)) {
				mViewHolder.alpha.setVisibility(View.VISIBLE);
				mViewHolder.view1.setVisibility(View.GONE);
				mViewHolder.view2.setVisibility(View.VISIBLE);
				mViewHolder.alpha.setText(name);

			} else

			{
				mViewHolder.alpha.setVisibility(View.GONE);
				mViewHolder.view1.setVisibility(View.GONE);
				mViewHolder.view2.setVisibility(View.GONE);
			}

		} else {
			// Letter outside A–Z, e.g. a digit: only row 0 shows a "#" header, and later such rows
			// show none.
			mViewHolder.alpha.setVisibility(View.GONE);
			if (position == 0) {
				mViewHolder.alpha.setText("#");
				mViewHolder.alpha.setVisibility(View.VISIBLE);
				mViewHolder.view2.setVisibility(View.VISIBLE);
				mViewHolder.view1.setVisibility(View.GONE);
			} else {
				mViewHolder.view1.setVisibility(View.GONE);
				mViewHolder.view2.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView ivAvatar, isCheck;
		private TextView tvNick, alpha;
		private View view1;
		private View view2;
		private View view3;
		private RelativeLayout overlay;
		private RelativeLayout contactitem_layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.overlay:
			// The position comes from the overlay tag set in getView.
			int position = (Integer) v.getTag();

			if (dic_items.get("" + mList.get(position).getUserId()).isCheck()) {
				dic_items.get("" + mList.get(position).getUserId())
						.setCheck(false);
			} else {
				// 计算已选好友个数
				int m = 0;
				// Counts checked contacts through mList's elements, while the flags are set
				// through dic_items.
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).isCheck()) {
						m++;
					}
				}
				// The limit applies only when checking: with 20 already checked the tap is
				// refused, and break skips notifyDataSetChanged, so nothing changes. Unchecking is
				// always allowed.
				if (m >= 20) {
					Toast.makeText(context, "最多只能分享给20个好友哟",
							Toast.LENGTH_LONG).show();
					break;
				}
				dic_items.get("" + mList.get(position).getUserId())
						.setCheck(true);
			}

			// Redraws so that getView swaps the checkbox icons.
			notifyDataSetChanged();

			break;

		default:
			break;
		}

	}
}
