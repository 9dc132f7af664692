/*
 * A switch drawn as one image that swaps between on and off drawables when the container is
 * tapped. init adds the image and registers the click handler for every constructor. A tap flips
 * mChecked, refreshes the image and notifies the listener, while setChecked only updates state and
 * image.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telratra.app.R;
import com.telratra.app.utils.DensityUtil;

public class NewSwitch extends RelativeLayout implements View.OnClickListener{
	private ImageView ivSwitch;
	/**
	 * Single source of truth for the switch; the image always mirrors it through setCheckedImage.
	 */
	private boolean mChecked = false;
	
	private OnCheckedChangeListener mCheckedChangeListener = null;
    @Override
    public void onClick(View v) {
        // Flip, redraw, then notify, so the listener sees the new value in both isChecked and its
        // argument.
        this.mChecked = !this.mChecked;
        this.setCheckedImage(mChecked);
        if(mCheckedChangeListener!=null)
        {
        	mCheckedChangeListener.onCheckedChanged(this, mChecked);
        }
    }
	
	
	public NewSwitch(Context context){
		super(context);
		init();
	}
	
	public NewSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NewSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		ivSwitch = new ImageView(getContext());
		// The image fills the container, inset 8 dp at top and bottom, and CENTER_INSIDE keeps the
		// drawable unstretched.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.topMargin = DensityUtil.dp2px(8);
		layoutParams.bottomMargin = DensityUtil.dp2px(8);
		ivSwitch.setLayoutParams(layoutParams);
		ivSwitch.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// ivSwitch is created above, before this first image update uses it.
		this.setCheckedImage(mChecked);
		addView(ivSwitch);

		this.setOnClickListener(this);
	}
	
	/**
	 * Changes the state without calling the listener, so code can set it without triggering
	 * callbacks.
	 */
	public void setChecked(boolean checked){
		this.mChecked = checked;
		this.setCheckedImage(mChecked);
	}
	
	public boolean isChecked(){
		return this.mChecked;
	}
	
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
		this.mCheckedChangeListener = listener;
	}
	
	private void setCheckedImage(boolean isChecked){
		if(isChecked){
			ivSwitch.setImageResource(R.drawable.newic_switch_on);
		}else{
			ivSwitch.setImageResource(R.drawable.newic_switch_off);
		}
	}
	
	public interface OnCheckedChangeListener{
		public abstract void onCheckedChanged(View view, boolean isChecked);
	}
	
}
