/*
 * Supplies square avatar tiles for FancyCoverFlow from a list of CoverFlowImage entries. Each tile
 * is sized imageSize by imageSize and shows its entry's title. A tile with a URL loads it through
 * Glide and gets a corner badge chosen by type, and for type 1 also by isDefault. A tile with an
 * empty URL passes the entry's id to setImageBitmap instead and gets no badge. setImages swaps the
 * list reference and setType changes the badge for tiles bound later; neither method notifies the
 * view.
 */
package com.telratra.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.telratra.app.R;
import com.telratra.app.utils.StringUtil;
import com.telratra.app.widget.RoundHeadImageView;
import com.telratra.app.helper.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {

    /**
     * Starts empty. setImages may store null, and getCount then reports 0.
     */
    private List<CoverFlowImage> coverImages = new ArrayList<CoverFlowImage>();
    
    private int imageSize;
    
    private int type;

    private boolean isDefault;
    
    public FancyCoverFlowSampleAdapter(int imageSize,int type,boolean isDefault) {
		super();
		this.imageSize = imageSize;
		this.type=type;
		this.isDefault = isDefault;
	}

	public void setImages(List<CoverFlowImage> coverImages) {
        this.coverImages = coverImages;
    }
	
	public void setType(int type) {
		this.type = type;
	}

    @Override
    public int getCount() {
        return coverImages == null ? 0 : coverImages.size();
    }

    @Override
    public CoverFlowImage getItem(int i) {
        // No bounds check, so the index must be below getCount.
        return coverImages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }
    
    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {

        // Inflated without a parent only when there is no view to reuse. The layout params are
        // applied right after.
        if (reuseableView == null) {
            reuseableView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_item_layout, null);
        }

        // Set on every bind so that recycled tiles also take the current imageSize.
        reuseableView.setLayoutParams(new FancyCoverFlow.LayoutParams(imageSize,imageSize));
        
        RoundHeadImageView loopImageView = (RoundHeadImageView) reuseableView.findViewById(R.id.gallery_item_avatar);
        TextView titleTV=(TextView) reuseableView.findViewById(R.id.gallery_item_title);
        ImageView avatarIconIV=(ImageView) reuseableView.findViewById(R.id.gallery_item_avatar_iv);
        
        if(! StringUtil.isEmpty(coverImages.get(i).url)){
        	GlideHelper.displayImageFromUrl(reuseableView.getContext(), coverImages.get(i).url, loopImageView.getM_userPhoto(), R.drawable.avatar_def);
        	// 按类型显示头像角标
        	switch (type) {
			case 31:
				avatarIconIV.setImageResource(R.drawable.small_province_head_icon);
				avatarIconIV.setVisibility(View.VISIBLE);
				break;
			case 3:
				avatarIconIV.setImageResource(R.drawable.small_org_head_icon);
				avatarIconIV.setVisibility(View.VISIBLE);
				break;
			case 1:
				if (isDefault) {
					avatarIconIV.setImageResource(R.drawable.default_small_self_head_icon);
				}else {
					avatarIconIV.setImageResource(R.drawable.small_self_head_icon);
				}
				
				avatarIconIV.setVisibility(View.VISIBLE);
				break;
			case 2:
				avatarIconIV.setImageResource(R.drawable.small_pub_head_icon);
				avatarIconIV.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
        	
        }else{
            // An empty or null url sends the int id to RoundHeadImageView.setImageBitmap, and the
            // badge is not touched.
            loopImageView.setImageBitmap(getItem(i).id);
        }
        
        // Bound for every tile. The title is null for entries built with the two-argument
        // constructor.
        titleTV.setText(coverImages.get(i).title);

        return reuseableView;
    }

    // =============================================================================
    // Inner classes
    // =============================================================================

    public static class CoverFlowImage {
        /**
         * Package-private fields that the adapter reads directly, not through the getters.
         */
        int id;
        String url;
        String title;

        public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

		public CoverFlowImage(int id, String url, String title) {
			super();
			this.id = id;
			this.url = url;
			this.title = title;
		}

        /**
         * Leaves title null, so the tile shows an empty title.
         */
        public CoverFlowImage(int id, String url) {
            super();
            this.id = id;
            this.url = url;
        }

    }

}
