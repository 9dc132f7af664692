/*
 * Binds recommended phone contacts to grouped list rows. Each row's label, colour and click action
 * depend on the contact's ctType: 1 offers adding a friend, 2 offers an SMS invitation, and 3
 * marks an existing friend whose avatar opens their home page. getView first resets recycled views
 * and fills in the name and nick text. It then applies the per-type settings and shows a section
 * title on the first row and on each row whose ctType differs from the row before. The click
 * handlers start activities through mActivity, so setmActivity must be called before any row is
 * tapped.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.AddFriendActivity;
import com.telratra.app.activity.RecommendContactsListActivity;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.db.entity.MobileContact;
import com.telratra.app.helper.GlideHelper;

import java.util.List;

public class RecommendContactsAdapter extends BaseImageAdapter implements View.OnClickListener {
	
  

	private static final int TYPE_CONTACT = 0;
	private static final int TYPE_GROUP = 1;
	/**
	 * Holds the ctType of the row before the one being bound. It is overwritten on every getView
	 * call past position 0 and is compared only in that same call, after the update.
	 */
	private int previewKind = -1;
	
	public RecommendContactsListActivity getActivity() {
		return mActivity;
	}

	public void setmActivity(RecommendContactsListActivity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Owning screen used as the Context for every Intent the click handlers start; it stays null
	 * until setmActivity is called.
	 */
	private RecommendContactsListActivity mActivity;
	public RecommendContactsAdapter(Context context, List talkList) {
		super(context);
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		View view = convertView;
		
			 if (view == null) {
				 view = mInflater.inflate(R.layout.activity_recommedcontact_list_item, parent, false);
	             holder = new ViewHolder();
	             holder.txt_talkgroup_title = (TextView) view.findViewById(R.id.txt_talkgroup_title);
	             holder.txt_ct_opreation=(TextView) view.findViewById(R.id.txt_ct_opreation);
	             holder.r_talkgroup_middle=(RelativeLayout) view.findViewById(R.id.r_talkgroup_middle);
	             holder.txt_talkgroup_name=(TextView) view.findViewById(R.id.txt_talkgroup_name);
	             
		         holder.txt_nick_name=(TextView) view.findViewById(R.id.txt_nick_name);
		         holder.iv_talkgroup_icon=(ImageView) view.findViewById(R.id.iv_talkgroup_icon);
		         holder.txt_shadow = (TextView) view.findViewById(R.id.txt_shadow);
		         holder.l_ct_opera=(LinearLayout) view.findViewById(R.id.l_ct_opera);
		         holder.view2=view.findViewById(R.id.view2);
		         
		         view.setTag(holder);
	          } else {
	             holder = (ViewHolder) view.getTag();
	          }
		
	        // Stores the row position on the middle area so the adapter's own onClick can map the
	        // tapped view back to its item through getItem.
	        holder.r_talkgroup_middle.setTag(position);
			holder.r_talkgroup_middle.setOnClickListener(this);
			
		          MobileContact contact = (MobileContact) getItem(position);
	
		          // Rows are recycled, so the title, the button background and both listeners are
		          // cleared first. Without this, a reused row would keep the shape_btn background
		          // or a click listener from the contact it showed before.
		          holder.txt_talkgroup_title.setVisibility(View.GONE);
                  holder.l_ct_opera.setBackgroundDrawable(null);
                  holder.l_ct_opera.setOnClickListener(null);
                  holder.iv_talkgroup_icon.setOnClickListener(null);
			       
                  GlideHelper.displayImageFromUrl(mContext,((MobileContact) mData.get(position)).getPic_s(),holder.iv_talkgroup_icon,R.drawable.avatar_def);
	               
					if (!TextUtils
							.isEmpty(contact.getContactName())) {
						holder.txt_talkgroup_name.setText(contact.getContactName());
						holder.txt_talkgroup_name
								.setVisibility(View.VISIBLE);
					} else {
						holder.txt_talkgroup_name.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(contact.getPriorinameWithRealAndNick())) {
						holder.txt_nick_name.setText(contact.getPriorinameWithRealAndNick());
						holder.txt_nick_name.setVisibility(View.VISIBLE);
					} else {
						holder.txt_nick_name.setVisibility(View.GONE);
					}
					 // Saved for the section check below. For example, with ctTypes 1, 1, 2 the
					 // row at position 2 reads previewKind 1, finds a difference and shows its
					 // shadow and title.
					 int currentKind =  contact.getCtType();
					 
					 // By default the shadow is hidden and the nick name is shown when it is set. Type 2 hides
					 // the nick name again, and a section start shows the shadow.
					 holder.txt_shadow.setVisibility(View.GONE);
					 holder.txt_nick_name.setVisibility(TextUtils.isEmpty(contact.getPriorinameWithRealAndNick()) ? View.GONE : View.VISIBLE);

					 if (mData != null && position + 1 < mData.size()) {
						 ((MobileContact) mData.get(position + 1)).getCtType();
					}
					if (position - 1 >=0) {
						 previewKind =  ((MobileContact) mData.get(position - 1)).getCtType();
					}
					// ctType 1: white label on the shape_btn background, and the operation area
					// opens AddFriendActivity for this contact.
					if(contact.getCtType()==1){
						holder.txt_talkgroup_title.setText("添加好友" );
						holder.txt_ct_opreation.setText("添加");
						holder.txt_ct_opreation.setTextColor(Color.WHITE);
						holder.l_ct_opera.setBackgroundResource(R.drawable.shape_btn);
						holder.l_ct_opera.setOnClickListener(new ContactOnClickListener(contact.getCtType(),contact));
					}  else if(contact.getCtType()==2){
						holder.txt_talkgroup_title.setText("邀请好友" );
						holder.txt_ct_opreation.setText("邀请加入");
						holder.txt_ct_opreation.setTextColor(Color.BLUE);
						holder.l_ct_opera.setOnClickListener(new ContactOnClickListener(contact.getCtType(),contact));			
						holder.txt_nick_name.setVisibility(View.GONE);
					} else if(contact.getCtType()==3){
						holder.txt_talkgroup_title.setText("好友" );
						holder.txt_ct_opreation.setText("已添加");
						holder.txt_ct_opreation.setTextColor(Color.GRAY);
						holder.iv_talkgroup_icon.setOnClickListener(new ContactOnClickListener(contact.getCtType(),contact));
					}

					// The first row always shows a title without a shadow. A later row shows both
					// only where the ctType changes, and otherwise keeps the title hidden by the
					// reset above. For example, ctTypes 1, 1, 2, 3 give titles at positions 0, 2
					// and 3 and shadows at 2 and 3.
					if (position == 0) {
						holder.txt_shadow.setVisibility(View.GONE);
						holder.txt_talkgroup_title.setVisibility(View.VISIBLE);
						holder.view2.setVisibility(View.VISIBLE);
					} else if (currentKind != previewKind) {
						holder.txt_shadow.setVisibility(View.VISIBLE);
						holder.txt_talkgroup_title.setVisibility(View.VISIBLE);
						holder.view2.setVisibility(View.VISIBLE);
					} 
					return view;
					
				
		
	}
	/**
	 * Captures the contact and its ctType when the row is bound, so a tap acts on the contact the
	 * view was last bound to.
	 */
	private class ContactOnClickListener implements View.OnClickListener{

		private int ctType;
		private MobileContact mCt;
		
		public ContactOnClickListener(int ctType,MobileContact ct) {
			this.ctType=ctType;
			this.mCt=ct;
		}

		@Override
		public void onClick(View v) {
			System.out.println("ctType=="+ctType);
			// Types 1 and 3 pass the contact's user id under intent_extra_user_id; any other
			// ctType does nothing.
			if(ctType==1){
				Intent intent=new Intent(mActivity,AddFriendActivity.class);
				intent.putExtra("intent_extra_user_id", mCt.getUserId());
				mActivity.startActivity(intent);
			} else if(ctType==2){
				sendSMS(mCt.getTel(), "活力无限，尽在易班移动客户端 https://www.campus.example/mobile/index.html");
			} else if(ctType==3){
				Intent intent=new Intent(mActivity,UserHomePageActivity.class);
				intent.putExtra("intent_extra_user_id", mCt.getUserId());
				mActivity.startActivity(intent);
			}
			
		}
		
	}
	//发送短信
	private void sendSMS(String phoneNumber,String message){       
        //隐式意图，调用系统发送信息       
        Uri uri = Uri.parse("smsto:"+phoneNumber);   
        // ACTION_SENDTO with an smsto: URI hands the number to a messaging app, and the sms_body
        // extra pre-fills the text.
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);       
        it.putExtra("sms_body", message);       
        mActivity.startActivity(it);       
    } 

	@Override
	public void onClick(View view) {
		if (view.getId()==R.id.r_talkgroup_middle) {
			MobileContact contact=(MobileContact) getItem((Integer) view.getTag());
		}

	}
	
	private static class ViewHolder{
		
		TextView txt_talkgroup_title;
		TextView txt_ct_opreation;
		RelativeLayout r_talkgroup_middle; 
		TextView txt_talkgroup_name;
		TextView txt_nick_name;
		ImageView iv_talkgroup_icon;
		TextView txt_shadow;
		LinearLayout l_ct_opera;
		View view2;
	}
}
