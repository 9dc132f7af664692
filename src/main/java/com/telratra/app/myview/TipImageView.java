/*
 * Icon view made of an image and two red-dot badges, one plain and one holding a number, inflated
 * from tip_image_view. Construction binds the child views, reads the width, height and initial dot
 * flag from XML attributes, applies that size as layout params and then sets badge visibility.
 * After that, toggleRedView switches the plain dot and displayText shows a positive count, and
 * each one hides the other badge. Images load through GlideHelper, which is passed half the view
 * width.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telratra.app.R;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.yiban.newyiban.nav.RedDotView;
import com.telratra.app.utils.DensityUtil;

/**
 * 自定义可显示提示的imageview
 */
public class TipImageView extends FrameLayout {

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.rdv_red_view)
    RedDotView rdvRedView;
    @BindView(R.id.rdv_red_view_text)
    RedDotView rdvRedViewText;

    /**
     * The default size is 40dp in each direction and is kept when the matching attribute is
     * absent.
     */
    private int mWidth=DensityUtil.dp2px(40f);
    private int mHeight=DensityUtil.dp2px(40f);
    private boolean showTip = false;


    public TipImageView(Context context) {
        this(context,null);
    }


    public TipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    /**
     * The order matters: the views must be bound before initRedView touches them, and the
     * attributes must be read before initViewSize uses mWidth and mHeight.
     */
    private void init(Context context,AttributeSet attrs) {

        initView(context);
        initCommonData(context,attrs);
        initViewSize();
        initRedView();
    }

    private void initCommonData(Context context,AttributeSet attrs){

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TipImageView);

        // styleable indices: 3 = width, 0 = height, 2 = showTip
        float width = typedArray.getDimension(3, -1);
        // The attribute lookup returns -1 when the attribute is missing, so only a set value
        // replaces the default. That value is truncated to whole pixels, so 52.7px becomes 52.
        if(width!=-1){
            mWidth = (int) width;
        }

        float height = typedArray.getDimension(0, -1);
        if(height!=-1){
            mHeight = (int) height;
        }

        showTip = typedArray.getBoolean(2, false);

        // A TypedArray must be recycled once its values have been read.
        typedArray.recycle();

    }

    private void initViewSize(){
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mWidth, mHeight);
        setLayoutParams(layoutParams);
    }

    private void initRedView(){
        rdvRedViewText.setVisibility(View.GONE);
        rdvRedView.setVisibility(showTip?View.VISIBLE:View.GONE);
    }

    private void initView(Context context) {
        // With a root and attachToRoot set to true, inflate returns the root itself, so binding
        // view fills this object's own fields.
        View view=LayoutInflater.from(context).inflate(getLayoutId(),this,true);
        ButterKnife.bind(view);
    }

    protected int getLayoutId(){
        return R.layout.tip_image_view;
    }



    protected ImageView getIcon() {
        return ivIcon;
    }

    public void displayImageFromUrl(Object url){
        // Passes half the current width to the image helper; a 120px view passes 60.
        GlideHelper.displayRoundImageFromUrl(getContext(),url,ivIcon,(int)(mWidth*0.5f));
    }

    public void displayImageFromUrl(Object url, int errorImage){
        GlideHelper.displayRoundImageFromUrl(getContext(),url,ivIcon,(int)(mWidth*0.5f),errorImage);
    }

    /**
     * 切换是否显示
     * @param show
     */
    public void toggleRedView(boolean show){
        showTip = show;
        // Reapplying initRedView also hides the number badge, so this call clears any count shown
        // by displayText.
        initRedView();
    }


    public void displayText(int text){
        // A zero or negative count returns early and changes nothing, so whichever badge was
        // showing stays.
        if(text<=0){
            return;
        }
        rdvRedViewText.displayText(String.valueOf(text));
        rdvRedViewText.setVisibility(View.VISIBLE);
        rdvRedView.setVisibility(View.GONE);
    }
}
