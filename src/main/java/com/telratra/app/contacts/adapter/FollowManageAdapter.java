/*
 * Binds one row per member for three list modes, selected by the owner string: "followed",
 * "following" and "blacklist". Each bind loads the avatar, picks a display name, then rebuilds the
 * action area from a fresh inflate, so a recycled row carries no button state from its previous
 * item. Button taps and the bottom-sheet more menu pass the owner string and the member to
 * IFollowCallBack, and whole-row taps go to clickItem. setOwner should be called before rows bind;
 * with the default empty owner, the action button keeps its inflated defaults with no listener and
 * the more icon stays hidden.
 */
package com.telratra.app.contacts.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.contacts.bean.FollowItem;
import com.telratra.app.contacts.bean.MemberItemBean;
import com.telratra.app.contacts.interfaces.IFollowCallBack;
import com.telratra.app.dialog.BottomSheetDialog;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.listwrap.recyclerview.ItemClickListener;
import com.telratra.app.listwrap.recyclerview.RecyclerViewAdapter;
import com.telratra.app.listwrap.recyclerview.ViewHolder;
import com.telratra.app.utils.DensityUtil;

/**
 * 粉丝管理、关注管理、黑名单
 */
public class FollowManageAdapter extends RecyclerViewAdapter<FollowItem> implements ItemClickListener {

    private IFollowCallBack mCallBack;

    /**
     * Compared with equals in buildActionView, so it must not be set to null.
     */
    private String mOwner = "";

    /**
     * 更多操作弹出框
     */
    private Dialog mMoreMenu;

    public void setOwner(String owner) {
        mOwner = owner;
    }

    public FollowManageAdapter(Context context, IFollowCallBack callBack) {
        super(context);
        mCallBack = callBack;
    }

    @Override
    public void onItemClick(int position) {
        // Each FollowItem's data must be a MemberItemBean.
        final MemberItemBean member = ((MemberItemBean) mDatas.get(position).getData());
        mCallBack.clickItem(member);
    }

    @Override
    public void onItemClick(View view, int position) {
        //no impl...
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Runs after the base bind on every bind, filling avatar, name and action area.
        bindFollowedMember(holder, mDatas.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    private void bindFollowedMember(ViewHolder holder, final FollowItem item) {
        final MemberItemBean member = (MemberItemBean) item.getData();

        ImageView avatar = (ImageView) holder.getConvertView().findViewById(R.id.cfi_avatar);
        // The member's pic must be non-null; the avatar URL comes from its getM value.
        String logo = member.getPic().getM();
        GlideUtil.load(mContext, logo, avatar);

        TextView name = (TextView) holder.getConvertView().findViewById(R.id.cfi_name);
        String nick;
        // Mutual follows show the name and fall back to the nick when the name is empty; everyone
        // else shows the nick. A mutual member with name "" and nick "Tom" shows "Tom"; a
        // non-mutual member with name "Ann" and an empty nick shows "未知".
        if (member.isIsmutual()) {
            if (TextUtils.isEmpty(member.getName())) {
                nick = member.getNick();
            } else {
                nick = member.getName();
            }
        } else {
            nick = member.getNick();
        }

        name.setText(TextUtils.isEmpty(nick) ? "未知" : nick);

        buildActionView(holder, item);

        registerClickListener(holder, this);
    }

    private void buildActionView(ViewHolder holder, final FollowItem item) {
        // At most one of the first four flags becomes true, chosen by owner and mutual status;
        // isMore is set separately.
        boolean isMutualFollow = false;     //是否互相关注
        boolean isUnFollow = false;         //是否已关注的，可取消关注
        boolean isFollowed = false;         //是否还未关注的，可点击关注
        boolean isBlacklist = false;        //是否黑名单列表
        boolean isMore = false;             //是否可以弹出更多操作弹窗
        final MemberItemBean member = (MemberItemBean) item.getData();
        FrameLayout action = (FrameLayout) holder.getConvertView().findViewById(R.id.cfi_action);
        // Clearing and re-inflating on every bind drops listeners, icons and colors left by the
        // item this holder showed before.
        action.removeAllViews();
        LayoutInflater.from(mContext).inflate(R.layout.layout_contacts_follow_action, action);

        FrameLayout button = (FrameLayout) action.findViewById(R.id.cfa_action);
        TextView buttonTxt = (TextView) action.findViewById(R.id.cfa_action_text);
        ImageView buttonMore = (ImageView) action.findViewById(R.id.cfa_more);

        // followed plus mutual gives the mutual button with more; followed alone gives "关注" with
        // more; following plus mutual gives the mutual button with more; following alone gives
        // "取消关注" without more; blacklist gives "取消拉黑" without more.
        if (mOwner.equals("followed")) {
            //粉丝列表
            if (member.isIsmutual()) {
                //互相关注
                isMutualFollow = true;
                isMore = true;
            } else {
                //别人关注了我
                isFollowed = true;
                isMore = true;
            }
        } else if (mOwner.equals("following")) {
            //我的关注列表
            if (member.isIsmutual()) {
                //互相关注
                isMutualFollow = true;
                isMore = true;
            } else {
                //我关注了别人
                isUnFollow = true;
            }
        } else if (mOwner.equals("blacklist")) {
            //黑名单列表
            isBlacklist = true;
        }

        if (isFollowed) {
            //粉丝列表--别人关注了我
            button.setBackgroundResource(R.drawable.shape_rectangle_solid_45db81_100);
            buttonTxt.setText("关注");
            buttonTxt.setTextColor(mContext.getResources().getColor(R.color.white));
            // Only the follow state adds a leading icon; the other states start without it because
            // the action view is re-inflated each bind.
            buttonTxt.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_small_plus, 0, 0, 0);
            buttonTxt.setCompoundDrawablePadding(DensityUtil.dp2px(4));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.follow(mOwner, member);
                }
            });
        } else if (isUnFollow) {
            //我的关注列表--我关注了别人
            button.setBackgroundResource(R.drawable.shape_rectangle_solid_45db81_100);
            buttonTxt.setText("取消关注");
            buttonTxt.setTextColor(mContext.getResources().getColor(R.color.white));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.unFollow(mOwner, member);
                }
            });
        } else if (isMutualFollow) {
            //粉丝列表&我的关注列表--互相关注
            button.setBackgroundResource(R.drawable.shape_rectangle_hollow_4d000000_100);
            buttonTxt.setText("互相关注");
            buttonTxt.setTextColor(mContext.getResources().getColor(R.color.color_4d000000));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the mutual button calls unFollow, the same callback as the "取消关注"
                    // button.
                    mCallBack.unFollow(mOwner, member);
                }
            });
        } else if (isBlacklist) {
            //黑名单列表
            button.setBackgroundResource(R.drawable.shape_rectangle_hollow_4d000000_100);
            buttonTxt.setText("取消拉黑");
            buttonTxt.setTextColor(mContext.getResources().getColor(R.color.color_4d000000));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.unBlacklist(mOwner, member);
                }
            });
        }

        // INVISIBLE rather than GONE keeps the icon's space in the layout when there is no menu.
        buttonMore.setVisibility(isMore ? View.VISIBLE : View.INVISIBLE);
        // No listener is set when isMore is false; the fresh inflate above ensures none remains
        // from an earlier bind.
        if (isMore) {
            buttonMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickMore(item);
                }
            });
        }
    }

    private void clickMore(final FollowItem item) {
        // Only one menu is kept: a showing one is dismissed before the field is replaced by a new
        // dialog.
        if (mMoreMenu != null && mMoreMenu.isShowing()) {
            mMoreMenu.dismiss();
        }

        mMoreMenu = new BottomSheetDialog.Builder(mContext)
                .setContentView(R.layout.layout_contacts_follow_more)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build();

        // The menu's views are found through the dialog window's decor view, which holds the
        // layout set on the builder.
        Window window = mMoreMenu.getWindow();
        View decorView = window.getDecorView();

        View blacklist = decorView.findViewById(R.id.more_blacklist);
        blacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberItemBean member = (MemberItemBean) item.getData();
                mCallBack.blacklist(mOwner, member);
                // Dismisses after the callback; mMoreMenu here is this dialog, since any older one
                // was dismissed before being replaced.
                mMoreMenu.dismiss();
            }
        });

        View cancel = decorView.findViewById(R.id.more_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoreMenu.dismiss();
            }
        });

        mMoreMenu.show();
    }

    @Override
    protected int getItemLayoutId(int position) {
        // Every row uses the same layout regardless of list mode.
        return R.layout.layout_contacts_follow_item;
    }
}
