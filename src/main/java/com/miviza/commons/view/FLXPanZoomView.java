/*
 * Abstract View that pans and zooms what a subclass draws and overlays fading scrollbars. Touch
 * events go to a ScaleGestureDetector and, when no pinch is in progress, to a GestureDetector.
 * Their callbacks and the public pan and zoom methods all pass new offsets and scale through
 * updateDimens, which clamps them. onDraw calls preScaledDraw, then scaledDraw under a translate
 * by the negative offsets and a scale, then postScaledDraw. A self-reposting run loop, started in
 * init, moves flings and counts down the scrollbar fade.
 */
package com.miviza.commons.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public abstract class FLXPanZoomView 
extends View
implements Runnable,GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
	/**
	 * Rotation angles in degrees for drawCenteredText's angle argument.
	 */
	protected static final float TEXT_LEFT_TO_RIGHT = 0.0f;
	protected static final float TEXT_TOP_TO_BOTTOM = 90.0f;
	protected static final float TEXT_RIGHT_TO_LEFT = 180.0f;
	protected static final float TEXT_BOTTOM_TO_TOP = -90.0f;
	
	private TextPaint mPaintScrollbar;
	private RectF mHScrollRect,mVScrollRect;
	/**
	 * Frames left in the scrollbar fade. onDraw derives alpha from it while mShowScrollbars is
	 * false, and run decrements it on each tick.
	 */
	private int mShowScrollbarsCounter = 0;
	/**
	 * True from onDown until onUp, and set during scroll, pinch and fling. It holds the scrollbars
	 * at alpha 128.
	 */
	private boolean mShowScrollbars = false;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	/**
	 * These hold frame counts derived in init: 500/50 gives 10 scrollbar frames and 1000/50 gives
	 * 20 fling frames.
	 */
	private int mScrollbarsReset;
	private int mFlingCounterReset;
	private int mFlingCounter = 0;
	/**
	 * Remaining travel of the current fling. run removes half of it each frame.
	 */
	private float mFlingSpanX;
	private float mFlingSpanY;
	
	/**
	 * Milliseconds between run ticks. The three timing getters are read in init, which the
	 * constructors call.
	 */
	public int getFrameRate() {
		return 50;
	}
	
	public int getScrollbarsDuration() {
		return 500;
	}
	
	public int getFlingDuration() {
		return 1000;
	}
	
	/**
	 * Offsets are content pixels, after scaling, scrolled past the left and top edges. mScale only
	 * changes through updateDimens, which clamps it to at least 1.
	 */
	protected float mOffsetX = 0;
	protected float mOffsetY = 0;
	protected float mScale = 1;

	/**
	 * mScaled marks an active pinch. mPrescale and mOriginalSpan hold the scale and finger span at
	 * its start, so each onScale measures from the pinch start instead of compounding.
	 */
	private boolean mScaled = false;
	private float mPrescale = 1;
	private float mOriginalSpan = -1;
	/**
	 * Shared by getSizeOfText and getHeightOfText, so each call overwrites it.
	 */
	private Rect mRect = new Rect();

	public FLXPanZoomView(Context context) {
		super(context);
		init(context,null,0);
	}

	public FLXPanZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs,0);
	}

	public FLXPanZoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public float getPanOffsetX() {
		return mOffsetX;
	}

	public float getPanOffsetY() {
		return mOffsetY;
	}

	public float getZoomFactor() {
		return mScale;
	}
	
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		mScaleDetector = new ScaleGestureDetector(getContext(),this);
		mGestureDetector = new GestureDetector(getContext(), this, null, true);
		
		mPaintScrollbar = new TextPaint();
		mPaintScrollbar.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaintScrollbar.setColor(Color.argb(128, 128, 128, 128));
		mPaintScrollbar.setStyle(Paint.Style.FILL_AND_STROKE);
		
		mHScrollRect = new RectF();
		mVScrollRect = new RectF();
		mScrollbarsReset = getScrollbarsDuration() / getFrameRate();
		mFlingCounterReset = getFlingDuration() / getFrameRate();
		
		// Starts the frame loop. run reposts itself on every tick, so the loop does not stop on
		// its own.
		postDelayed(this,getFrameRate()); 
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both sizes come from the measure specs, with the current size as the default.
		int viewWidth = getDefaultSize(getWidth(), widthMeasureSpec);
		int viewHeight = getDefaultSize(getHeight(), heightMeasureSpec);
		setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * Offsets are clamped with newScale, so a pinch keeps its focus point. For example, width 400
	 * at scale 2 allows offsetX from 0 to 400.
	 */
	public void updateDimens(float newOffsetX, float newOffsetY, float newScale) {
		if(newScale<1) {
			newScale = 1;
		}
		float maxOffsetX = getWidth() * (newScale-1);
		if(newOffsetX>maxOffsetX) {
			newOffsetX = maxOffsetX;
		}
		if(newOffsetX<0) {
			newOffsetX = 0;
		}

		float maxOffsetY = getHeight() * (newScale-1);
		if(newOffsetY>maxOffsetY) {
			newOffsetY = maxOffsetY;
		}
		if(newOffsetY<0) {
			newOffsetY = 0;
		}
		
		mOffsetX = newOffsetX;
		mOffsetY = newOffsetY;

		// Checks that the content's right and bottom edges, scaled by newScale, still reach the
		// view edges before the scale is accepted. For example, offset 0, width 400 and newScale
		// 1.5 give right 600.
		float right = (mOffsetX/mScale+getWidth())*newScale;
		float bottom = (mOffsetY/mScale+getHeight())*newScale;
		if((right>=getWidth())&&(bottom>=getHeight())) {
			mScale = newScale;
		}
		
	}

	protected PointF getSizeOfText(TextPaint paint,String text) {
		paint.getTextBounds(text, 0, text.length(), mRect);
		return new PointF(mRect.width(),mRect.height());
	}

	protected float getHeightOfText(TextPaint paint,String text) {
		paint.getTextBounds(text, 0, text.length(), mRect);
		return mRect.height();
	}

	protected void drawCenteredText(Canvas canvas,TextPaint paint,String text,float cx,float cy,float w,float h,float angle) {
		PointF size = getSizeOfText(paint, text);
	
		canvas.save();
		
		canvas.translate(cx, cy);
		canvas.rotate(angle, 0, 0);
		// drawText places the baseline at y, so shifting left by half the width and down by half
		// the height centres the text on the rotated origin.
		canvas.translate(-size.x/2, size.y/2);

		canvas.drawText(text,0, 0, paint);
		
		canvas.restore();
	}
	
	protected float bestFitFontSize(Paint paint,String text,int width,int height) {
		Rect bounds = new Rect();

		// Starts at four times the smaller side and shrinks until the text fits in 90% of the box,
		// with coarser steps at larger sizes: 200 drops by 8, 40 by 4. It returns 4 or less if
		// nothing larger fits, and the paint keeps the last size set.
		float fontSize = Math.min(width*4,height*4);
		while(fontSize>4) {
			paint.setTextSize(fontSize);
			paint.getTextBounds(text, 0, text.length(), bounds);
			if(((bounds.width()>width*0.9))||(bounds.height()>(height*0.9))) {
				if(fontSize>96) {
					fontSize-=8;
				} else if(fontSize>48) {
					fontSize-=6;
				} else if(fontSize>24) {
					fontSize-=4;
				} else if(fontSize>12) {
					fontSize-=2;
				} else {
					fontSize--;
				}
			} else {
				break;
			}
		}
		return fontSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Re-clamping before each frame keeps offsets in range after a resize or after run changes
		// them directly.
		updateDimens(mOffsetX,mOffsetY,mScale);
		
		preScaledDraw(canvas);

		canvas.save();
		
		canvas.translate(-mOffsetX, -mOffsetY);
		canvas.scale(mScale, mScale);

		scaledDraw(canvas);
		
		canvas.restore();
		
		postScaledDraw(canvas);
		
		if(mShowScrollbars||(mShowScrollbarsCounter>0)) {
			// Alpha is 128 while touched. Otherwise it fades with the counter, so 5 of 10 frames
			// left gives 64.
			int color = Color.argb((mShowScrollbars ? 128 : (mShowScrollbarsCounter*128/mScrollbarsReset)), 0, 0, 0);
			mPaintScrollbar.setColor(color);
			
			float hscrScale = mScale;
			if(hscrScale<1) {
				hscrScale = 1;
			}
			// The thumb shows the visible fraction of the content. At scale 2 on a 400-wide view
			// with offset 200, the bar spans 100 to 300.
			mHScrollRect.left = mOffsetX/hscrScale;
			mHScrollRect.right = mHScrollRect.left + getWidth()/hscrScale;
			mHScrollRect.top = getHeight()-10;
			mHScrollRect.bottom = getHeight();
			canvas.drawRoundRect(mHScrollRect, 5, 5, mPaintScrollbar);
			
			float vscrScale = mScale;
			if(vscrScale<1) {
				vscrScale = 1;
			}
			mVScrollRect.left = getWidth()-10;
			mVScrollRect.right = getWidth();
			mVScrollRect.top =  mOffsetY/vscrScale;
			mVScrollRect.bottom = mVScrollRect.top + getHeight()/vscrScale;
			canvas.drawRoundRect(mVScrollRect, 5, 5, mPaintScrollbar);
		}
	}

	@Override
	public void run() {
		// Each fling tick moves half the remaining span, and the last tick moves the rest, so
		// total travel equals the initial span.
		if(mFlingCounter>0) {
			float dx = 5*mFlingSpanX/10;
			float dy = 5*mFlingSpanY/10;
			mOffsetX -= dx;
			mOffsetY -= dy;
			mFlingSpanX -= dx;
			mFlingSpanY -= dy;
			mFlingCounter--;
			if(mFlingCounter==0) {
				mOffsetX -= mFlingSpanX;
				mOffsetY -= mFlingSpanY;
			}
		} else if(mShowScrollbarsCounter>=0) {
			mShowScrollbarsCounter--;
		}
		if(mShowScrollbarsCounter>=0) {
			invalidate();
		}
		postDelayed(this,getFrameRate()); 
	}
	
	public void panLeft(int px) {
		updateDimens(mOffsetX-px,mOffsetY,mScale);
		// The pan methods take px in scaled content pixels. Like zoom and zoomBy, they set a fixed
		// 10-frame fade instead of mScrollbarsReset.
		mShowScrollbarsCounter = 10;
		invalidate();
	}
	
	public void panRight(int px) {
		updateDimens(mOffsetX+px,mOffsetY,mScale);
		mShowScrollbarsCounter = 10;
		invalidate();
	}
	
	public void panTop(int px) {
		updateDimens(mOffsetX,mOffsetY-px,mScale);
		mShowScrollbarsCounter = 10;
		invalidate();
	}
	
	public void panBottom(int px) {
		updateDimens(mOffsetX,mOffsetY+px,mScale);
		mShowScrollbarsCounter = 10;
		invalidate();
	}
	
	public void zoomBy(float factor) {
		updateDimens(mOffsetX,mOffsetY,mScale*factor);
		mShowScrollbarsCounter = 10;
		invalidate();
	}
	
	/**
	 * zoom sets an absolute factor, while zoomBy multiplies the current one. Both keep the clamped
	 * offsets, so the zoom anchors on the top-left instead of a focus point.
	 */
	public void zoom(float factor) {
		updateDimens(mOffsetX,mOffsetY,factor);
		mShowScrollbarsCounter = 10;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Let the ScaleGestureDetector inspect all events.
		mScaleDetector.onTouchEvent(event);

		// The GestureDetector is skipped during a pinch, so the same finger motion is not also
		// read as a scroll or fling.
		if(!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}

		boolean resp = true;
		int action = event.getAction();
		// ACTION_UP goes to onUp here, because OnGestureListener has no callback for every finger
		// lift. Its result becomes the return value.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			resp = onUp(event);
			break;
		}

		return resp;
	}
	
	protected abstract void preScaledDraw(Canvas canvas);
	protected abstract void scaledDraw(Canvas canvas);
	protected abstract void postScaledDraw(Canvas canvas);

	@Override
	public boolean onDown(MotionEvent e) {
		mShowScrollbars = true;
		return true;
	}
	
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Ending a pinch saves its scale into mPrescale and clears mScaled, so the next pinch starts
	 * from the current scale.
	 */
	public boolean onUp(MotionEvent event) {
		if(mScaled) {
			mPrescale = mScale;
		}
		mScaled = false;
		mShowScrollbars = false;
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// distanceX/Y are the last move reversed, so adding them makes the content follow the
		// finger.
		updateDimens(mOffsetX+distanceX,mOffsetY+distanceY,mScale);
		
		mShowScrollbarsCounter = mScrollbarsReset;
		mShowScrollbars = true;
		invalidate();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if(!mScaled) {
			mPrescale = mScale;
			mOriginalSpan = detector.getCurrentSpan();
		}
		mScaled = true;
		// The new scale is the start scale times the span ratio: a pinch started at 1.5 with span
		// 200 gives 2.25 at span 300.
		float newScale = mPrescale * detector.getCurrentSpan() / mOriginalSpan;
		// Keeps the content point under the focus fixed. Its content coordinate, offset plus
		// focus, scales by newScale/mScale, and subtracting the focus gives the new offset: offset
		// 0, focus 100 and scale 1 to 2 give 100.
		float newOffsetX = (mOffsetX + detector.getFocusX()) * newScale/mScale - detector.getFocusX();
		float newOffsetY = (mOffsetY + detector.getFocusY()) * newScale/mScale - detector.getFocusY();
		updateDimens(newOffsetX,newOffsetY,newScale);

		mShowScrollbarsCounter = mScrollbarsReset;
		mShowScrollbars = true;
		invalidate();
		
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Total fling travel is velocity divided by the frame count, times the scale. For example,
		// 4000 px/s over 20 frames at scale 2 gives 400.
		mFlingSpanX = velocityX / mFlingCounterReset * mScale;
		mFlingSpanY = velocityY / mFlingCounterReset * mScale;
		// Flings whose summed absolute velocity is under 5000 px/s start no motion, though the
		// span fields are still overwritten.
		if((velocityX<0 ? -velocityX : velocityX)+(velocityY<0 ? -velocityY : velocityY)<5000) {
			return true;
		}
		mFlingCounter = mFlingCounterReset;
		mShowScrollbarsCounter = mScrollbarsReset;
		mShowScrollbars = true;
		invalidate();
		return true;
	}

}
