/*
 * Renders one list holding two kinds of Group rows: kind 1 uses the public header text and kind 2
 * the institution header text. A header appears on the first row and on the first kind-2 row that
 * follows a different kind. A "more" footer is shown under the fifth row of a section when that
 * section's total, set by the caller through pGroupDataSize or pOrgDataSize, exceeds 5. A row tap
 * reaches onClick, which checks isRepostContact before isShareDynamic. It then shows either a
 * send-confirm dialog or a share dialog, each of which returns the group as the activity result,
 * or otherwise opens ChatActivity. A footer tap starts MoreGroupListActivity for a result,
 * carrying the section kind and the current mode flags. The context must be a
 * PublicTalkGroupListActivity, and setmActivity must be called before a plain row tap, because
 * onClick writes mActivity.isGroupBack.
 */
package com.telratra.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.ChatActivity;
import com.telratra.app.activity.MoreGroupListActivity;
import com.telratra.app.activity.PublicTalkGroupListActivity;
import com.telratra.app.db.entity.Group;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.dialog.shareInfo.ShareInfoDialog;
import com.telratra.app.helper.GlideHelper;

import java.util.List;

public class PublicTaklGroupAdapter extends BaseImageAdapter implements View.OnClickListener {
    private static final int TYPE_CONTACT = 0;
    private static final int TYPE_GROUP = 1;
    /**
     * 公共群的总的数量
     */
    private int pGroupDataSize;
    /**
     * 机构群的总的数量
     */
    private int pOrgDataSize;

    private boolean isRepostContact = false;
    private boolean isShareDynamic = false;
    private String shareUrl;
    private ExtractData extractData;
	/**
	 * The field is shared across getView calls and is only updated when position is above 0. At
	 * position 0 it therefore keeps whatever kind the previously bound row left in it.
	 */
	private int previewKind = -1;// 上一个的type值
    
	/**
	 * This context is cast to Activity and to PublicTalkGroupListActivity in the click handlers,
	 * so the adapter works only inside that activity.
	 */
	private Context mContext;
	private PublicTalkGroupListActivity mActivity;
    public PublicTaklGroupAdapter(Context mContext, List tgList) {
		super(mContext);
		this.mContext=mContext;
	}


    public PublicTalkGroupListActivity getmActivity() {
		return mActivity;
	}


	public void setmActivity(PublicTalkGroupListActivity mActivity) {
		this.mActivity = mActivity;
	}


	public int getpGroupDataSize() {
		return pGroupDataSize;
	}

	public void setpGroupDataSize(int pGroupDataSize) {
		this.pGroupDataSize = pGroupDataSize;
	}

	public int getpOrgDataSize() {
		return pOrgDataSize;
	}

	public void setpOrgDataSize(int pOrgDataSize) {
		this.pOrgDataSize = pOrgDataSize;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_talkgroup_list_item, null);
			holder = new ViewHolder();

			holder.txt_talkgroup_title = (TextView) convertView
					.findViewById(R.id.txt_talkgroup_title);
			holder.r_talkgroup_middle = (RelativeLayout) convertView
					.findViewById(R.id.r_talkgroup_middle);
			holder.txt_talkgroup_name = (TextView) convertView
					.findViewById(R.id.txt_talkgroup_name);
			holder.iv_talkgroup_icon = (ImageView) convertView
					.findViewById(R.id.iv_talkgroup_icon);

			holder.txt_shadow = (TextView) convertView
					.findViewById(R.id.txt_shadow);
			holder.l_talkgroup_bottom = (LinearLayout) convertView
					.findViewById(R.id.l_talkgroup_bottom);
			holder.view2 =(View) convertView
					.findViewById(R.id.view2);
			holder.view3 =(View) convertView
					.findViewById(R.id.view3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row's position is stored as a tag so that the single shared onClick can find the
		// tapped group again.
		holder.r_talkgroup_middle.setTag(position);
		holder.r_talkgroup_middle.setOnClickListener(this);
		Group group = (Group) getItem(position);
		// The footer, its divider and the header are hidden on every bind and then shown again
		// only where the section rules below require it, so recycled rows do not carry them over.
		holder.l_talkgroup_bottom.setVisibility(View.GONE);
		holder.view3.setVisibility(View.GONE);
		holder.txt_talkgroup_title.setVisibility(View.GONE);

		GlideHelper.displayImageFromUrl(mContext, ((Group) mData.get(position)).getAvatarUrl(), holder.iv_talkgroup_icon, Integer.valueOf(R.drawable.group_aval_def));
		holder.txt_talkgroup_name.setText(group.getGroupName());

		int userKind=group.getUserKind();
    	if (this.mData!=null && position+1<this.mData.size()){
			((Group) this.mData.get(position+1)).getUserKind();
		}
		if(position-1 >= 0 ){
			previewKind=((Group) mData.get(position-1)).getUserKind();
		}
		// Position 0 always shows its header and hides the shadow strip, whichever kind it is. On
		// other rows the shadow strip keeps its last visibility unless the institution rule sets
		// it.
		holder.view2.setVisibility(View.VISIBLE);
		if (position == 0) {
			holder.txt_shadow.setVisibility(View.GONE);
			holder.txt_talkgroup_title.setVisibility(View.VISIBLE);
			holder.view2.setVisibility(View.VISIBLE);
		}
		// The public footer is placed at absolute position 4, which counts public rows from the
		// top of the list. For example, with pGroupDataSize 8, the footer appears under row 4 and
		// nowhere else in that section.
		if (group.getUserKind() == 1) {
			holder.txt_talkgroup_title.setText("公共群");
			if(this.getpGroupDataSize()> 5 ){
				if(position == 4){
					holder.l_talkgroup_bottom.setVisibility(View.VISIBLE);
					holder.view3.setVisibility(View.VISIBLE);
					holder.view2.setVisibility(View.VISIBLE);
				}
			}
		}
		// The institution header appears when this row's kind differs from the previous row's. For
		// example, if rows 0 to 4 are public and row 5 is kind 2, then previewKind is 1 at
		// position 5 and the header is shown.
		if (group.getUserKind() == 2) {
			holder.txt_talkgroup_title.setText("机构群");
			if (userKind != previewKind) {
				holder.txt_shadow.setVisibility(View.VISIBLE);
				holder.txt_talkgroup_title.setVisibility(View.VISIBLE);
				holder.view2.setVisibility(View.VISIBLE);
			}
			// As a worked case, if pOrgDataSize is 7 and the first kind-2 row is at index 5, then
			// firstOrgPosition() + 4 is 9. The footer is shown only at position 9. The scan runs
			// again on every kind-2 bind.
			if(this.getpOrgDataSize()> 5 ){
				// The footer goes under the fifth institution row, counted from the first row of
				// kind 2.
				if(position == firstOrgPosition() + 4 ){
					holder.l_talkgroup_bottom.setVisibility(View.VISIBLE);
					holder.view3.setVisibility(View.VISIBLE);
					holder.view2.setVisibility(View.VISIBLE);
				}
			}
		}

		// A fresh listener is attached on each bind so the footer always captures the position it
		// is currently drawn for.
		holder.l_talkgroup_bottom.setOnClickListener(new MoreOnClickListener(position));
		return convertView;
	}
	
	/**
	 * Handles a footer tap. The kind is read from the group at the captured position, so the right
	 * section is requested from MoreGroupListActivity.
	 */
	private class MoreOnClickListener implements View.OnClickListener{
		private int position;
		public MoreOnClickListener(int position) {
			super();
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, MoreGroupListActivity.class);
			// A footer on a public row asks for kind "1" and one on an institution row for kind "2".
			int kind = ((Group) getItem(this.position)).getUserKind();
			if(kind == 1){
				intent.putExtra("intent_extra_moregroup_kind", "1");
			}else if(kind == 2){
				intent.putExtra("intent_extra_moregroup_kind", "2");
			}
			((PublicTalkGroupListActivity) mContext).isGroupBack = false;
			// Share mode forwards the share flag, URL and extract data with request code 8210. Any
			// other mode forwards only the repost flag, with request code 8208.
			if (isShareDynamic) {
				intent.putExtra("intent_extra_share_dynamic", true);
				intent.putExtra("intent_extra_share_url", shareUrl);
				intent.putExtra("intent_extra_share_extractdata", extractData);
				((Activity) mContext).startActivityForResult(intent, 8210);
			} else {
				intent.putExtra("intent_extra_repost_contact", isRepostContact);
				((Activity) mContext).startActivityForResult(intent, 8208);
			}
		}
	}
	
	/**
	 * Returns the index of the first kind-2 group, found by a linear scan of mData, or -1 when the
	 * list has no such group.
	 */
	private int firstOrgPosition() {
		for (int i = 0; i < mData.size(); i++) {
			if (((Group) mData.get(i)).getUserKind() == 2) {
				return i;
			}
		}
		return -1;
	}

	private static class ViewHolder {
        TextView txt_shadow;
        TextView txt_talkgroup_title;
        RelativeLayout r_talkgroup_middle;
        TextView txt_talkgroup_name;
        ImageView iv_talkgroup_icon;
        LinearLayout l_talkgroup_bottom;
        View view2;
        View view3;
    }

	public void setRepostContact(boolean isRepostContact) {
		this.isRepostContact = isRepostContact;
	}
	
	public void setShareDynamic(boolean isShareDynamic) {
        this.isShareDynamic = isShareDynamic;
    }
    
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

	public void setExtractData(ExtractData extractData) {
		this.extractData = extractData;
	}

	/**
	 * Shows the share dialog and fills it from extractData after show() is called. OK writes the
	 * typed message into the shared extractData, attaches the group when one is passed, sets
	 * RESULT_OK on the hosting activity and finishes it. extractData must therefore be set before
	 * a share-mode tap.
	 */
	private void showShareDialog(final Object object) {
		final ShareInfoDialog dialog = new ShareInfoDialog(mContext, R.style.shareDialog);
		dialog.show();
		dialog.setViewStatus(extractData);
		dialog.setShareOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				String info = dialog.getSendMessage();
				extractData.setMessage(info);
				if (object instanceof Group) {
					intent.putExtra("intent_extra_repost_object", (Group) object);
				}
				intent.putExtra("intent_extra_share_url", shareUrl);
				intent.putExtra("intent_extra_share_extractdata", extractData);
				((Activity) mContext).setResult(Activity.RESULT_OK, intent);
				((Activity) mContext).finish();
				dialog.cancel();
			}
		});
		dialog.setShareCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
	}
    
    /**
     * Asks for confirmation with a message that ends in the group name. Confirming destroys the
     * dialog, returns the group as RESULT_OK and finishes the activity. Cancelling only destroys
     * the dialog.
     */
    private void groupShowDialogs(final int position){
    	final Group group = (Group) getItem(position);
    	final String str="确定发送给："+group.getGroupName();
    	 final CreateDialog deleteThinAppDialog=new CreateDialog(mContext);
 	   	 deleteThinAppDialog.setMessage(str);
 	   	 deleteThinAppDialog.setPositiveText("确定");
 	   	 deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {
 		   @Override
 		   public void onClick(DialogInterface dialog, int which) {
 			   deleteThinAppDialog.destoryDialog();
 			Intent intent = new Intent();    				
			intent.putExtra("intent_extra_repost_object", group); 
			((Activity)mContext).setResult(Activity.RESULT_OK, intent);
			((Activity)mContext).finish();
 		   }
 	   });
 	   	deleteThinAppDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
 		   @Override
 		   public void onClick(DialogInterface dialog, int which) {
 			   deleteThinAppDialog.destoryDialog();
 		   }
 	   });
 	   	deleteThinAppDialog.initDialog();
 	   	deleteThinAppDialog.showDialog();
    }

	/**
	 * Only taps on the middle area of a row are handled here. Footer taps go to
	 * MoreOnClickListener instead.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.r_talkgroup_middle) {
			int position = (Integer) v.getTag();
			Group group = (Group) getItem(position);
			if(isRepostContact){
				groupShowDialogs(position);
			}else if (isShareDynamic) {
				showShareDialog(group);
			}else{
				Intent intent = new Intent(mContext, ChatActivity.class);
		    	intent.putExtra("common_intent_extra_base_object", group);
		    	// The flag is set to true before the chat opens. A footer tap sets it to false, so
		    	// the activity can tell which path the user left by.
		    	mActivity.isGroupBack = true;
		    	mContext.startActivity(intent);
			}
		}
	}

   
}
