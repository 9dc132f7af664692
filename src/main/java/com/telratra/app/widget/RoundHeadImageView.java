/*
 * Wraps a CircularImage inside an inner RelativeLayout padded by ringRadius on every side, so the
 * photo is inset by that margin within this view. The image setters forward to the photo.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.telratra.app.R;

public class RoundHeadImageView extends RelativeLayout {
	private Context context;
	/**
	 * The default comes from a dimension resource; setAttrSet can override it from the XML
	 * attribute.
	 */
	public int ringRadius = (int) getResources().getDimension(R.dimen.round_head_ring_radius);
	private Bitmap m_headBitmap;

	private CircularImage m_userPhoto;

	public RoundHeadImageView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public RoundHeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setAttrSet(attrs);
		initView();
	}

	public RoundHeadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setAttrSet(attrs);
		initView();
	}

	/**
	 * The setter only replaces the reference; the photo added in initView stays in the layout.
	 */
	public CircularImage getM_userPhoto() {
		return m_userPhoto;
	}

	public void setM_userPhoto(CircularImage m_userPhoto) {
		this.m_userPhoto = m_userPhoto;
	}

	private void setAttrSet(AttributeSet attrSet) {
		if (attrSet != null) {
			// Index 0 of the styleable gives a pixel offset, and the resource default is kept when
			// the attribute is absent.
			ringRadius = context.obtainStyledAttributes(attrSet, R.styleable.RoundHeadImageView).getDimensionPixelOffset(0, ringRadius);
		}
	}

	/**
	 * The padding is applied only here, so setRingRadius after construction changes the field but
	 * not the inset.
	 */
	public void initView() {
		RelativeLayout rl = new RelativeLayout(context);
		rl.setPadding(ringRadius, ringRadius, ringRadius, ringRadius);
		LayoutParams itemParam = new LayoutParams(LayoutParams.FILL_PARENT,
			LayoutParams.FILL_PARENT);
		m_userPhoto = new CircularImage(context);
		RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rl.addView(m_userPhoto, headParams);
		addView(rl, itemParam);
	}

	public void setRingRadius(int radius) {
		ringRadius = radius;
	}

	/**
	 * The bitmap is also kept so onDraw can apply it once more.
	 */
	public void setImageBitmap(Bitmap bm) {
		m_headBitmap = bm;
		m_userPhoto.setImageBitmap(bm);
		invalidate();
	}

	public void setImageBitmap(int resid) {
		m_headBitmap = null;
		m_userPhoto.setImageResource(resid);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Re-applies the bitmap from setImageBitmap(Bitmap) once. An image set by resource id is not
		// kept in m_headBitmap.
		if (m_headBitmap != null) {
			m_userPhoto.setImageBitmap(m_headBitmap);
			m_headBitmap = null;
		}
		super.onDraw(canvas);
	}
}
