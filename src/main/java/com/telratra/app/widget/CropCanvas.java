/*
 * Shows a bitmap in an ImageView, lets the user move and resize a selection box over it, and
 * returns the selected pixels as a new bitmap. setBitmap records the bitmap's bounds in src. The
 * first onDraw maps src through the image matrix into the on-screen rect dst and centres
 * ChooseArea in it. A touch either moves the box (pressed well inside it) or drags one corner
 * (pressed near a handle, tracked in recFlag), with edges clamped against dst and a minimum of
 * AREA_SIZE times the scale. Each change refreshes the corner handles and the shaded rectangles,
 * and getSubsetBitmap converts ChooseArea back to bitmap pixels.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.telratra.app.utils.Util;

public class CropCanvas extends ImageView {
	/**
	 * Working copy of the bitmap in RGB_565, made by setBitmap; getSubsetBitmap cuts from this
	 * copy, not from the caller's bitmap.
	 */
	private Bitmap bitMap = null;
	/**
	 * Bounds in bitmap pixels that imageScale maps to the screen: the full bitmap after setBitmap,
	 * the last crop after getSubsetBitmap.
	 */
	private RectF src = null;
	/**
	 * On-screen rectangle the image occupies; moving and resizing the box are clamped against it.
	 */
	private RectF dst = null;
	/**
	 * Selection box in view coordinates; the corner handles and shaded strips are all derived from
	 * it.
	 */
	private RectF ChooseArea = null;
	private Paint mPaint = null;

	/**
	 * Reset after each handled move, so each MOVE event applies only the delta since the previous
	 * one.
	 */
	private int mx = 0, my = 0;// 手指移动时候的坐标
	/**
	 * True from an ACTION_DOWN that hit the box or a handle until the next ACTION_UP; MOVE events
	 * are ignored otherwise.
	 */
	private boolean touchFlag = false;
	private boolean cutFlag = false;
	// 裁剪框大小
	private static final int AREA_SIZE = 100;
	/**
	 * Stays -1 while the whole box is being moved, which makes isOutOfArea return false.
	 */
	private int recFlag = -1;// 用于标记点中的是哪个顶点
	private static final int PRESS_LB = 0;
	private static final int PRESS_LT = 1;
	private static final int PRESS_RB = 2;
	private static final int PRESS_RT = 3;
	// 用于判断控件刚加载进来
	private boolean firstFlag = false;
	/**
	 * About half of 255, so the shading outside the box is half transparent.
	 */
	private static final int LEFT_AREA_ALPHA = 127;

	private RectF recLT = null, recRT = null;// 左上、右上顶点
	private RectF recLB = null, recRB = null;// 左下、右下顶点
	private RectF leftRectL = null, leftRectR = null;// 裁剪区域之外的区域，区域1-4
	private RectF leftRectT = null, leftRectB = null;
	private Paint leftAreaPaint = null;// 画裁剪区域外剩余区域的画笔

	// 图片的比例和尺寸适应的换算比例
	private int scaleX = 1;
	/**
	 * Multiplier on AREA_SIZE for the initial box and the minimum size, also applied to each
	 * corner-drag delta; set only through setScale.
	 */
	private int scaleY = 1;

	public CropCanvas(Context context) {
		super(context);
		init();
	}

	public CropCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Shared by both constructors. firstFlag defers placing the box to draw time, where the
	 * current image matrix is used.
	 */
	public void init() {
		// 由于我们复写了onTouchEvent方法，所以接下来我要手动控制是否可以脚本处理。
		cutFlag = true;
		recLT = new RectF();
		recLB = new RectF();
		recRT = new RectF();
		recRB = new RectF();
		dst = new RectF();
		leftRectB = new RectF();
		leftRectL = new RectF();
		leftRectR = new RectF();
		leftRectT = new RectF();
		// 裁剪框画笔
		mPaint = new Paint();
		mPaint.setColor(Color.RED);

		mPaint.setStyle(Paint.Style.STROKE);// 空心的长方形，沿边线画
		mPaint.setStrokeWidth(2f);// 画笔宽度

		ChooseArea = new RectF();// 裁剪框
		// ChooseArea is still empty here, so the handles start as 16-pixel squares around the
		// origin until imageScale runs.
		setPressRecLoc();

		src = null;
		// 用于标记控件是否第一次画，第一次画的时候要初始化
		firstFlag = true;
		leftAreaPaint = new Paint();// 用于画区域1，2，3，4
		leftAreaPaint.setStyle(Paint.Style.FILL);
		leftAreaPaint.setAlpha(LEFT_AREA_ALPHA);
	}

	/**
	 * Call this before the view is first drawn, because the first onDraw maps src. The shaded
	 * rectangles are replaced with empty ones and stay empty through the first draw, which runs
	 * imageScale instead of recomputing them.
	 */
	public void setBitmap(Bitmap bMap) {
		src = new RectF(0, 0, bMap.getWidth(), bMap.getHeight());
		bitMap = bMap.copy(Bitmap.Config.RGB_565, true);
		setImageBitmap(bitMap);
		leftRectB = new RectF();
		leftRectL = new RectF();
		leftRectR = new RectF();
		leftRectT = new RectF();
	}

	/**
	 * 将图片适应控件显示
	 */
	public void imageScale() {
		imageScale(scaleX, scaleY);
	}

	/**
	 * Maps src through the image matrix into dst, shifts every edge of dst by the bottom padding,
	 * and centres a box with half-size AREA_SIZE times the scale on it. Example: dst centre (300,
	 * 400) at scale 1 gives ChooseArea (200, 300, 400, 500). Any exception is swallowed, skipping
	 * what remains of the placement and the redraw.
	 */
	public void imageScale(int scaleXImage, int scaleYImage) {
		try {
			// 将绘制到canvas画布上的图片的新坐标记录到dst中
			getImageMatrix().mapRect(dst, src);// 矩阵与X轴数组相乘
			dst.set(dst.left + getPaddingBottom(), dst.top + getPaddingBottom(),
					dst.right + getPaddingBottom(), dst.bottom
							+ getPaddingBottom());
			// 计算出图片显示区域的中心坐标
			int xx = (int) ((dst.left + dst.right) / 2);
			int yy = (int) ((dst.top + dst.bottom) / 2);

			ChooseArea = new RectF(xx - AREA_SIZE * scaleXImage, yy
					- AREA_SIZE * scaleYImage, xx + AREA_SIZE * scaleXImage, yy
					+ AREA_SIZE * scaleYImage);
			setPressRecLoc();
			invalidate();

		} catch (Exception e) {
		}

	}

	/**
	 * 获取选定区域的子图
	 */
	public Bitmap getSubsetBitmap() {
		// The ratios convert view pixels to bitmap pixels and stay 0 when dst has no width or
		// height, which collapses the crop so the 100-pixel fallback below applies. Example: a
		// 1000-pixel-wide bitmap shown 500 pixels wide gives ratioX 2, so a box starting 50 pixels
		// right of dst.left yields l = 100.
		float ratioX = 0;// 原图与控件的水平方向缩放比例
		float ratioY = 0;// 原图与控件的垂直方向缩放比例
		if (dst.right != dst.left) {
			ratioX = bitMap.getWidth() / (dst.right - dst.left);
		}
		if (dst.bottom != dst.top) {
			ratioY = bitMap.getHeight() / (dst.bottom - dst.top);
		}

		// l uses the absolute offset from dst.left while t does not, so only t can come out
		// negative before clamping.
		int l = (int) (Math.abs(ChooseArea.left - dst.left) * ratioX);
		int r = (int) (l + (ChooseArea.right - ChooseArea.left) * ratioX);
		int t = (int) ((ChooseArea.top - dst.top) * ratioY);
		int b = (int) (t + (ChooseArea.bottom - ChooseArea.top) * ratioY);
		// The crop becomes the new src and firstFlag is set, so the next onDraw runs imageScale on
		// these bounds and recentres the box.
		src = new RectF(l, t, r, b);
		firstFlag = true;
		set_LeftArea_Alpha();
		if (l < 0)
			l = 0;
		if (t < 0)
			t = 0;
		// Width and height are trimmed to fit inside the bitmap, and a non-positive size falls
		// back to 100 pixels before Bitmap.createBitmap cuts the region.
		int w = r - l;
		int h = b - t;
		if ((w + l) > bitMap.getWidth()) {
			w = bitMap.getWidth() - l;
		}
		if (w > bitMap.getWidth()) {
			w = bitMap.getWidth();
		}
		if ((h + t) > bitMap.getHeight()) {
			h = bitMap.getHeight() - t;
		}
		if (h > bitMap.getHeight()) {
			h = bitMap.getHeight();
		}
		if (w <= 0) {
			w = 100;
		}
		if (h <= 0) {
			h = 100;
		}
		return Bitmap.createBitmap(bitMap, l, t, w, h);
	}

	/**
	 * Returns the live rectangle, not a copy; changing it moves the box without refreshing the
	 * handles.
	 */
	public RectF getChooseArea() {
		return ChooseArea;
	}

	/**
	 * If the shifted box stays inside dst, it is translated by the delta. Otherwise each edge that
	 * would cross dst is snapped flush to it with the size kept, and the delta is not applied on
	 * either axis. Example: box left 12, dst.left 10, delX -5, delY 3 gives left 10 and no
	 * vertical move.
	 */
	public void moveChooseArea(int delX, int delY) {
		if (ChooseArea.left + delX >= dst.left
				&& ChooseArea.right + delX <= dst.right
				&& ChooseArea.top + delY >= dst.top
				&& ChooseArea.bottom + delY <= dst.bottom) {
			ChooseArea.set(ChooseArea.left + delX, ChooseArea.top + delY,
					ChooseArea.right + delX, ChooseArea.bottom + delY);
		} else {
			if (ChooseArea.left + delX < dst.left) {
				ChooseArea.set(dst.left, ChooseArea.top, ChooseArea.right
						+ dst.left - ChooseArea.left, ChooseArea.bottom);
			}
			if (ChooseArea.right + delX > dst.right) {
				ChooseArea.set(ChooseArea.left + dst.right - ChooseArea.right,
						ChooseArea.top, dst.right, ChooseArea.bottom);
			}
			if (ChooseArea.top + delY < dst.top) {
				ChooseArea.set(ChooseArea.left, dst.top, ChooseArea.right,
						ChooseArea.bottom + dst.top - ChooseArea.top);
			}
			if (ChooseArea.bottom + delY > dst.bottom) {
				ChooseArea.set(ChooseArea.left, ChooseArea.top + dst.bottom
						- ChooseArea.bottom, ChooseArea.right, dst.bottom);
			}
		}
		setPressRecLoc();
		// Green marks a box being dragged; onTouchEvent sets the colour back to red at the start
		// of the next event.
		mPaint.setColor(Color.GREEN);
		invalidate();

	}

	/**
	 * ACTION_DOWN tests the inner area of the box first, so a press inside the box that is also
	 * within a handle's zone moves the box instead of resizing it. Returning true on ACTION_DOWN
	 * keeps the rest of the gesture coming to this view; a press that hits neither falls through
	 * to ImageView. MOVE either resizes through isOutOfArea or moves by the delta from the last
	 * position. ACTION_UP clears the corner and drag state.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 无论怎么样先设成红色
		mPaint.setColor(Color.RED);
		// 按下事件，而且裁剪开关打开
		if ((event.getAction() == MotionEvent.ACTION_DOWN) && cutFlag) {
			// 记录此时的手指位置
			mx = (int) event.getX();
			my = (int) event.getY();
			// 如果点在选择框内
			if (judgeLocation(mx, my)) {
				touchFlag = true;
				mPaint.setColor(Color.GREEN);
				invalidate();
				return true;
			}

			if (findPresseddst((int) event.getX(), (int) event.getY())) {
				touchFlag = true;
				mPaint.setColor(Color.RED);
				return true;
			}
		}// end if
		if (event.getAction() == MotionEvent.ACTION_MOVE && touchFlag) {
			// 判断是否超出区域
			if (isOutOfArea((int) event.getX(), (int) event.getY())) {
				return true;
			}

			// When the box exactly covers dst, moving is skipped and mx, my are not updated.
			if (ChooseArea.left == dst.left && ChooseArea.top == dst.top
					&& ChooseArea.right == dst.right
					&& ChooseArea.bottom == dst.bottom) {
			} else {
				moveChooseArea((int) event.getX() - mx, (int) event.getY() - my);
				mx = (int) event.getX();
				my = (int) event.getY();
			}

		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			recFlag = -1;
			invalidate();
			touchFlag = false;
		}
		// 把事件交给父类ImageView处理
		return super.onTouchEvent(event);
	}

	/**
	 * 判断是否超出区域
	 */
	private boolean isOutOfArea(int x, int y) {
		// Applies the corner drag chosen by recFlag using the delta from mx, my, then stores the
		// new position and returns true. With no corner pressed it returns false, so the caller
		// moves the whole box.
		switch (recFlag) {
		case PRESS_LB:// 按到左下角时可以改变长或宽
			pressLB(x - mx, y - my);
			break;
		case PRESS_LT:
			pressLT(x - mx, y - my);
			break;
		case PRESS_RB:
			pressRB(x - mx, y - my);
			break;
		case PRESS_RT:
			pressRT(x - mx, y - my);
			break;
		default:
			return false;
		}
		mx = x;
		my = y;
		invalidate();
		return true;
	}

	/**
	 * 判断是否点中四个顶点
	 */
	public boolean findPresseddst(int x, int y) {
		// Handles are tested in the order LB, LT, RB, RT, so where the enlarged zones overlap on a
		// small box the first match wins.
		if (isInRect(x, y, recLB)) {
			recFlag = PRESS_LB;
		} else if (isInRect(x, y, recLT)) {
			recFlag = PRESS_LT;
		} else if (isInRect(x, y, recRB)) {
			recFlag = PRESS_RB;
		} else if (isInRect(x, y, recRT)) {
			recFlag = PRESS_RT;
		} else {
			return false;
		}
		return true;
	}

	// 感应区域
	public boolean isInRect(int x, int y, RectF rectF) {
		// Widens the rectangle by 20 dp on each side so a 16-pixel handle responds to touches
		// around it; the x bounds are inclusive and the y bounds exclusive.
		if (x >= rectF.left - Util.dip2px(getContext(), 20f)
				&& x <= rectF.right + Util.dip2px(getContext(), 20f)
				&& y > rectF.top - Util.dip2px(getContext(), 20f)
				&& y < rectF.bottom + Util.dip2px(getContext(), 20f)) {
			return true;
		} else {
			return false;
		}
	}

	// 改变长或宽，左下角时候 
	private void pressLB(int posX, int posY) {
		// The left edge follows the horizontal delta times scaleX, and the bottom moves by the
		// same delta times scaleY in the opposite direction, so both sides change together.
		// Example: at scale 1, dragging 10 pixels left lowers left by 10 and raises bottom by 10.
		float left, right, top, bottom;
		left = ChooseArea.left + scaleX * posX;
		right = ChooseArea.right;
		top = ChooseArea.top;
		bottom = ChooseArea.bottom - posX * scaleY;// 按水平位移同比例改变高度
		if (left > right - AREA_SIZE * scaleX || left < dst.left
				|| bottom > dst.bottom || bottom < top + AREA_SIZE * scaleY) {
			// If only one edge is out of dst, that edge is pinned to dst and the other keeps its
			// old value; if both are out, both keep their old values. The minimum size of
			// AREA_SIZE times the scale is enforced afterwards.
			if (left < dst.left && bottom < dst.bottom) {
				left = dst.left;
				bottom = ChooseArea.bottom;
			} else if (bottom > dst.bottom && left > dst.left) {
				bottom = dst.bottom;
				left = ChooseArea.left;
			} else if (left < dst.left && bottom > dst.bottom) {
				left = ChooseArea.left;
				bottom = ChooseArea.bottom;
			}
			if (left > right - AREA_SIZE * scaleX) {
				left = right - AREA_SIZE * scaleX;
			}
			if (bottom < top + AREA_SIZE * scaleY) {
				bottom = top + AREA_SIZE * scaleY;
			}
			ChooseArea.set(left, top, right, bottom);
		} else {

			ChooseArea.set(left, top, right, bottom);
		}
		setPressRecLoc();
	}

	// 改变长或宽，左上角时候
	private void pressLT(int posX, int posY) {
		float left, right, top, bottom;
		left = ChooseArea.left + scaleX * posX;
		right = ChooseArea.right;
		// Top moves with the horizontal delta in the same direction as left, so dragging 10 pixels
		// left at scale 1 lowers top by 10 and enlarges the box.
		top = ChooseArea.top + posX * scaleY;
		bottom = ChooseArea.bottom;
		if (left > right - AREA_SIZE * scaleX || left < dst.left
				|| top > bottom - AREA_SIZE * scaleY || top < dst.top) {
			// Same pinning rule as the left-bottom corner, applied to the left and top edges.
			if (left < dst.left && top > dst.top) {
				left = dst.left;
				top = ChooseArea.top;
			} else if (top < dst.top && left > dst.left) {
				top = dst.top;
				left = ChooseArea.left;
			} else if (left < dst.left && top < dst.top) {
				left = ChooseArea.left;
				top = ChooseArea.top;
			}
			if (left > right - AREA_SIZE * scaleX) {
				left = right - AREA_SIZE * scaleX;
			}
			if (top > bottom - AREA_SIZE * scaleY) {
				top = bottom - AREA_SIZE * scaleY;
			}
			ChooseArea.set(left, top, right, bottom);
		} else {

			ChooseArea.set(left, top, right, bottom);
		}

		setPressRecLoc();
	}

	// 改变长或宽，//右上角时候
	private void pressRT(int posX, int posY) {
		float left, right, top, bottom;
		left = ChooseArea.left;
		right = ChooseArea.right + scaleX * posX;
		// Top moves opposite to right: at scale 1, dragging right by 10 lowers top by 10.
		top = ChooseArea.top - posX * scaleY;
		bottom = ChooseArea.bottom;
		if (right > dst.right || right < left + AREA_SIZE * scaleX
				|| top > bottom - AREA_SIZE * scaleY || top < dst.top) {
			if (right > dst.right && top > dst.top) {
				right = dst.right;
				top = ChooseArea.top;
			} else if (top < dst.top && right < dst.right) {
				top = dst.top;
				right = ChooseArea.right;
			} else if (right > dst.right && top < dst.top) {
				right = ChooseArea.right;
				top = ChooseArea.top;
			}
			if (right < left + AREA_SIZE * scaleX) {
				right = left + AREA_SIZE * scaleX;
			}
			if (top > bottom - AREA_SIZE * scaleY) {
				top = bottom - AREA_SIZE * scaleY;
			}
			ChooseArea.set(left, top, right, bottom);
		} else {

			ChooseArea.set(left, top, right, bottom);
		}
		setPressRecLoc();
	}

	// 改变长或宽,右下角时候
	private void pressRB(int posX, int posY) {
		float left, right, top, bottom;
		left = ChooseArea.left;
		right = ChooseArea.right + scaleX * posX;
		top = ChooseArea.top;
		// Bottom follows the horizontal delta, so at scale 1 dragging right by 10 raises bottom by
		// 10.
		bottom = ChooseArea.bottom + posX * scaleY;
		if (right > dst.right || right < left + AREA_SIZE * scaleX
				|| bottom > dst.bottom || bottom < top + AREA_SIZE * scaleY) {
			if (right > dst.right && bottom < dst.bottom) {
				right = dst.right;
				bottom = ChooseArea.bottom;
			} else if (bottom > dst.bottom && right < dst.right) {
				right = ChooseArea.right;
				bottom = dst.bottom;
			} else if (right > dst.right && bottom > dst.bottom) {
				right = ChooseArea.right;
				bottom = ChooseArea.bottom;
			}

			if (right < left + AREA_SIZE * scaleX) {
				right = left + AREA_SIZE * scaleX;
			}
			if (bottom < top + AREA_SIZE * scaleY) {
				bottom = top + AREA_SIZE * scaleY;
			}
			System.out.println("right = " + right);
			System.out.println("bottom = " + bottom);
			ChooseArea.set(left, top, right, bottom);
		} else {

			ChooseArea.set(left, top, right, bottom);
		}
		setPressRecLoc();
	}

	/**
	 * Places 16-pixel squares centred on the four corners; they are both the drawn handles and the
	 * hit targets that isInRect enlarges.
	 */
	private void setPressRecLoc() {
		recLT.set(ChooseArea.left - 8, ChooseArea.top - 8, ChooseArea.left + 8,
				ChooseArea.top + 8);
		recLB.set(ChooseArea.left - 8, ChooseArea.bottom - 8,
				ChooseArea.left + 8, ChooseArea.bottom + 8);
		recRT.set(ChooseArea.right - 8, ChooseArea.top - 8,
				ChooseArea.right + 8, ChooseArea.top + 8);
		recRB.set(ChooseArea.right - 8, ChooseArea.bottom - 8,
				ChooseArea.right + 8, ChooseArea.bottom + 8);
	}

	public boolean judgeLocation(float x, float y) {
		float left = this.getChooseArea().left;
		float top = this.getChooseArea().top;
		float right = this.getChooseArea().right;
		float bottom = this.getChooseArea().bottom;
		// The point must be more than 10 pixels inside every edge, which leaves a border band
		// where only the corner handles respond.
		if (x > left + 10 && x < right - 10 && y > top + 10 && y < bottom - 10) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 绘制裁剪框、四个顶点及裁剪框之外的半透明区域
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// The first draw after init or a crop places the box and leaves the shaded rectangles
		// unchanged; later draws recompute them from the current box.
		super.onDraw(canvas);
		// 如果是第一次刚进来，则进行初始化，把图片显示在控件上
		if (firstFlag) {
			imageScale();
			firstFlag = false;
			mPaint.setColor(Color.RED);
		} else {// 如果不是第一次进入，则重新计算区域1234的边界
			set_LeftArea_Alpha();
		}

		// 把裁剪框画到图片上
		canvas.drawRect(ChooseArea, mPaint);
		// Handles are always drawn blue, and mPaint remains blue after drawing until the next
		// touch or draw-time setup changes it.
		mPaint.setColor(Color.BLUE);
		canvas.drawRect(recLT, mPaint);
		canvas.drawRect(recLB, mPaint);
		canvas.drawRect(recRT, mPaint);
		canvas.drawRect(recRB, mPaint);

		// 对裁剪框之外的区域1234涂颜色
		canvas.drawRect(leftRectL, leftAreaPaint);
		canvas.drawRect(leftRectR, leftAreaPaint);
		canvas.drawRect(leftRectT, leftAreaPaint);
		canvas.drawRect(leftRectB, leftAreaPaint);
	}

	/**
	 * 重新计算剪切框之外剩余的区域所围成矩形的边界
	 */
	public void set_LeftArea_Alpha() {
		leftRectL.set(dst.left, dst.top, ChooseArea.left, dst.bottom);
		leftRectR.set(ChooseArea.right, dst.top, dst.right, dst.bottom);
		leftRectT.set(ChooseArea.left, dst.top, ChooseArea.right,
				ChooseArea.top);
		leftRectB.set(ChooseArea.left, ChooseArea.bottom, ChooseArea.right,
				dst.bottom);
	}

	/**
	 * Only stores the factors. They take effect at the next imageScale and on later corner drags,
	 * and no redraw is requested.
	 */
	public void setScale(int scaleX, int scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
}
