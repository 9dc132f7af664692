/*
 * Describes one entry of the share popup: a display name, an int channel type and a drawable
 * resource id. getShareList and getSysList each build a fresh list of fixed entries, types 3 to 6
 * for the share row and 7 to 10 for the system row. PopShareWidget inflates one item per entry and
 * reports the channel type as the mode on tap, so these numbers are exactly what PopShareInterface
 * receives. No entry uses 0, which keeps it apart from the dismissal mode.
 */
package com.telratra.app.widget.popshare;

import com.telratra.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareEntity implements Serializable
{
    private String channelName;

    /**
     * Passed to PopShareInterface.onClick; PopShareWidget stores it as the item view's tag.
     */
    private int channelType;

    public String getChannelName()
    {
        return channelName;
    }

    public void setChannelName(String channelName)
    {
        this.channelName = channelName;
    }

    public int getChannelType()
    {
        return channelType;
    }

    public void setChannelType(int channelType)
    {
        this.channelType = channelType;
    }


	/**
	 * Drawable resource id given to ImageView.setImageResource.
	 */
	private int iconResource;
	public int getIconResource() {
		return iconResource;
	}

	public void setIconResource(int iconResource){
		this.iconResource = iconResource;
	}

    /**
     * Returns a new list on each call, so changing it has no effect on later popups; items are
     * added to the row in list order.
     */
    public static List<ShareEntity> getShareList()
	{
		List<ShareEntity> list=new ArrayList<ShareEntity>();
		ShareEntity entity3 = new ShareEntity();
		entity3.setChannelType(3);
		entity3.setChannelName("分享到微信");
		entity3.setIconResource(R.drawable.share_to_wechat_icon);
		list.add(entity3);

		ShareEntity entity4 = new ShareEntity();
		entity4.setChannelType(4);
		entity4.setChannelName("分享到朋友圈");
		entity4.setIconResource(R.drawable.share_to_wechat_line_icon);
		list.add(entity4);

		ShareEntity entity5 = new ShareEntity();
		entity5.setChannelType(5);
		entity5.setChannelName("分享到QQ聊天");
		entity5.setIconResource(R.drawable.share_to_qq_icon);
		list.add(entity5);

		ShareEntity entity6 = new ShareEntity();
		entity6.setChannelType(6);
		entity6.setChannelName("分享到QQ空间");
		entity6.setIconResource(R.drawable.share_to_qq_zone_icon);
		list.add(entity6);
		return list;
	}
	/**
	 * Types 7 to 9 match keys "7" to "9" in MultiScreenEntity.getData by name; type 10 has no
	 * counterpart there.
	 */
	public static List<ShareEntity> getSysList(){
		List<ShareEntity> sysList=new ArrayList<ShareEntity>();
		ShareEntity entity7 = new ShareEntity();
		entity7.setChannelType(7);
		entity7.setChannelName("刷新");
		entity7.setIconResource(R.drawable.refresh_icon);
		sysList.add(entity7);

		ShareEntity entity8 = new ShareEntity();
		entity8.setChannelType(8);
		entity8.setChannelName("举报");
		entity8.setIconResource(R.drawable.report_icon);
		sysList.add(entity8);

		ShareEntity entity9 = new ShareEntity();
		entity9.setChannelType(9);
		entity9.setChannelName("复制链接");
		entity9.setIconResource(R.drawable.report_copy);
		sysList.add(entity9);

		ShareEntity entity10 = new ShareEntity();
		entity10.setChannelType(10);
		entity10.setChannelName("在浏览器打开");
		entity10.setIconResource(R.drawable.browser_icon);
		sysList.add(entity10);

		return sysList;
	}
}
