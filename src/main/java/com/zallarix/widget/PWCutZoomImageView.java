/*
 * Shows one bitmap in a view sized from the screen width and the image's aspect ratio, lets the
 * user drag and pinch-zoom it, and crops the visible window back out of the source. setBitmap
 * sizes the view, works out the scale limits and sets the starting matrix. onTouchEvent rebuilds
 * currentMatrix from a snapshot in savedMatrix taken at each gesture start, and checkMatrix and
 * checkBounds keep it in range before it is applied. Single taps are held back by a background
 * delay so that a second nearby tap can claim them. getCutBitmap maps the view window back to
 * source pixels, then crops, rescales and compresses; before setBitmap, touches go to the base
 * view and getCutBitmap yields null.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zallarix.util.BitmapUtil;

import com.zallarix.util.ScreenUtil;

/**
 * 这个类用于修改图像的窗口，具有放大和缩小图片功能
 */
public class PWCutZoomImageView extends AppCompatImageView {
	private static final String TAG = "CutZoomImageView";

	/**
	 * 当前的图像变换矩阵
	 */
	Matrix currentMatrix = new Matrix();

	/**
	 * 用来保存图像的原图
	 */
	Bitmap sourceBitmap = null;

	/**
	 * 图像的实际宽度
	 */
	int imageWidth = 0;

	/**
	 * 图像的实际高度
	 */
	int imageHeight = 0;

	/**
	 * 窗口的实际宽度
	 */
	int windowWidth = 0;

	/**
	 * 窗口的实际高度
	 */
	int windowHeight = 0;

	/**
	 * 图像可以被缩放到的最小倍数
	 */
	float minScale = 1.0F;

	/**
	 * 图像可以被缩放到的最大倍数
	 */
	float maxScale = 8.0F;

	/**
	 * 当前触摸模式
	 */
	int mode = 0;

	/**
	 * 不动
	 */
	static final int NONE = 0;

	/**
	 * 拖动
	 */
	static final int DRAG = 1;

	/**
	 * 缩放
	 */
	static final int ZOOM = 2;

	/**
	 * 开始圖片矩陣 
	 */
	Matrix savedMatrix = new Matrix();

	/**
	 * 拖动的起始点
	 */
	PointF startPoint = new PointF();

	/**
	 * 多点触控时两触控点之间的中点
	 */
	PointF midPoint = new PointF();

	/**
	 * 多点触控时，初始的两点间距离
	 */
	float oldDistance = 1.0F;

	/**
	 * 缩放的临界值
	 */
	double scaleEpsilon = 1.0E-4D;

	/**
	 * Left and top of the image at minScale, centered; recorded in setBitmap and used by
	 * startZoomIn as the spot the animation shifts toward.
	 */
	float initialLeft = 0.0F;

	float initialTop = 0.0F;

	/**
	 * Latest pointer position during a drag; zeroed when a gesture ends.
	 */
	float currentX = 0.0F;

	float currentY = 0.0F;

	/**
	 * Pointer position at the previous event; each drag delta is measured from it, so it is set on
	 * down and after every move.
	 */
	float lastX = 0.0F;

	float lastY = 0.0F;

	/**
	 * Total drag offset since the finger went down. Each move rebuilds currentMatrix from
	 * savedMatrix and adds this whole sum, so it must be zeroed when a gesture ends, as up and
	 * cancel do.
	 */
	float translateX = 0.0F;

	float translateY = 0.0F;

	/**
	 * Scale at which setBitmap first shows the image, fitting the image's shorter side to the
	 * view's matching side.
	 */
	float baseScale = 0.0F;
    /**
     * In pixels; serves both as the tap movement tolerance and as the least finger spacing for a
     * pinch, which keeps the zoom ratio's divisor away from zero.
     */
    private static final float CLICK_SLOP = 15.0f;

	/** 视图高度的最大值和最小值 */
	int maxViewHeight = ScreenUtil.getMinScreenSide() * 4 / 3;
	/**
	 * With a shortest screen side of 1080 these come to 1440 and 810; integer division truncates,
	 * so 1081 gives 1441 and 810.
	 */
	int minViewHeight = ScreenUtil.getMinScreenSide() * 3 / 4;

	/**
	 * While false, onTouchEvent hands every event to the base view.
	 */
	private boolean zoomEnabled = false; // 控制缩放
	/**
	 * Read during a drag: when set and the image's left edge (or, for mostRight, its right edge)
	 * is at or inside the window, the parent is still kept from intercepting.
	 */
	private boolean mostLeft = false;
    private boolean mostRight = false;

    /**
     * Fired by Task only for a single tap that no second tap claimed.
     */
    private OnImageClickListener onImageClickListener = null;
    /**
     * Most milliseconds from down to up for a tap to count.
     */
    private static final int CLICK_TIMEOUT = 1000;
    /**
     * Milliseconds a first tap waits for a second one before it is reported as a single tap.
     */
    private static final int DOUBLE_CLICK_DELAY = 400;
    /**
     * Spread over 10 animation frames, so each frame waits 30 ms.
     */
    private static final int ZOOM_DURATION = 300;
    private static final int ZOOM_STEP_DELAY = 30;

    public PWCutZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public PWCutZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PWCutZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 缩放控制
	 * 
	 * @param enable
	 *            true：是 false：否
	 */
	private void setAbleZoom(boolean enable) {
		this.zoomEnabled = enable;
	}

	/**
	 * Size the view is laid out at; init fills in screen sides, and setBitmap replaces them with
	 * the size it picks.
	 */
	private int viewWidth;

	private int viewHeight;

	/**
	 * Drag limits in view pixels. setBitmap sets the window size equal to the view size, so these
	 * come out as 0, the window width, 0 and the window height.
	 */
	private int leftBound;

	private int rightBound;

	private int topBound;

	private int bottomBound;

	/**
	 * Placeholder size until setBitmap picks one; the height starts at the longer screen side.
	 */
	private void init(Context context) {
        viewWidth = ScreenUtil.getMinScreenSide();
        viewHeight = ScreenUtil.getMaxScreenSide();
    }

	/**
	 * 设置位图
	 */
	public void setBitmap(final Bitmap paramBitmap, boolean allowZoom) {
		// The image is set before any checks, so a null bitmap also clears the displayed picture.
		super.setImageBitmap(paramBitmap);
		this.sourceBitmap = paramBitmap;
		// A null bitmap zeroes the size and turns zoom off, so touches fall back to the base view
		// and getCutBitmap yields null.
		if (this.sourceBitmap == null) {
			this.imageHeight = 0;
			this.imageWidth = 0;
			setAbleZoom(false);
			return;
		}
		setAbleZoom(allowZoom);
		this.imageHeight = this.sourceBitmap.getHeight();
		this.imageWidth = this.sourceBitmap.getWidth();

        viewWidth = ScreenUtil.getMinScreenSide();

        // Width over height picks the view height. With a 1080 side, 2000x1000 (2.0) gets 810,
        // 600x1000 (0.6) gets 1440, and 1000x1200 (0.83) gets 1200*1080/1000 = 1296, which is kept
        // because it is under 1440. The sizes below are written straight into the existing layout
        // params, so the view must already have them.
        final double rateByResize = this.imageWidth / (this.imageHeight * 1.0f);
        if(rateByResize >= 1.33f){
			viewHeight = minViewHeight;
        }else if(rateByResize <= 3f / 4f){
			viewHeight = maxViewHeight;
        }else {
			final int heightByResize = this.imageHeight * viewWidth / this.imageWidth;
            if(heightByResize <= maxViewHeight){
				viewHeight = heightByResize;
            }else{
				viewHeight = maxViewHeight;
            }
        }

		// ----------设置View实际尺寸------------------
		// 设置ImageView的宽度
        this.getLayoutParams().width = viewWidth;
        // 设置ImageView的高度
        this.getLayoutParams().height = viewHeight;

        this.windowWidth = viewWidth;
		this.windowHeight = viewHeight;
        // 手指可以拖动到的最左边距
		this.leftBound = (this.windowWidth - viewWidth) / 2;
        // 手指可以拖动到的最右边距
		this.rightBound = this.windowWidth - this.leftBound;

        // 手指可以拖动到的最上边距
        this.topBound = (this.windowHeight - viewHeight) / 2;
        // 手指可以拖动到的最下边距
        this.bottomBound = this.windowHeight - this.topBound;
        // --------------------初始位置------------------------------

        final float f1 = viewWidth * 1.0F / this.imageWidth;
		// f1 and f2 are the factors that fit the image's width and height to the view; for
		// 2000x1000 in 1080x810 they are 0.54 and 0.81.
		final float f2 = viewHeight * 1.0F / this.imageHeight;
        // minScale fits the whole image inside the view. maxScale stays at least 8 and never drops
        // below minScale.
        this.minScale = Math.min(f1, f2);
		this.maxScale = Math.max(this.minScale, this.maxScale);
		this.currentMatrix = new Matrix();
		this.savedMatrix = new Matrix();
		// 这里假设不旋转，只是拖动、放大、缩小
		this.mode = 0;

		this.startPoint = new PointF();
		this.midPoint = new PointF();
		this.oldDistance = 1.0F;
		// Laid out at minScale and centered only to record initialLeft and initialTop; the matrix
		// is rebuilt straight after.
		this.currentMatrix.setScale(this.minScale, this.minScale);
		centerImage();

        final RectF mImageTriggers = new RectF(0, 0, this.imageWidth, this.imageHeight);
		this.currentMatrix.mapRect(mImageTriggers);
		this.initialLeft = mImageTriggers.left;
		this.initialTop = mImageTriggers.top;

		this.currentMatrix = new Matrix();
		// Wide or square images use the height factor and tall ones the width factor. For
		// 2000x1000, 0.81 gives 1620x810, which fills the height and overflows the width by 540;
		// centerImage then splits that to -270 on the left.
		if(this.imageWidth >= this.imageHeight){
        	this.currentMatrix.setScale(f2, f2);
			this.baseScale = f2;
		}else{
            this.currentMatrix.setScale(f1, f1);
            this.baseScale = f1;
        }

		centerImage();

        this.setImageMatrix(this.currentMatrix);

	}

	/**
	 * 生成裁剪之后的图像
	 * 
	 * @return 裁剪之后的图像
	 */
	public byte[] getCutBitmap() {

		// Maps the source rectangle through the current matrix to find where the image sits in the
		// view.
		RectF mImageTriggers = new RectF(0, 0, imageWidth, imageHeight);
		currentMatrix.mapRect(mImageTriggers);

		float values[] = new float[9];
		currentMatrix.getValues(values);

		// Takes the view window back into source pixels. Every scale the code applies is uniform,
		// so the X scale also serves for the top. For example, scale 0.81 and left -270 give (0 +
		// 270) / 0.81 = 333.
		int originalLeft = (int) ((this.leftBound - mImageTriggers.left) / (values[Matrix.MSCALE_X]));
		int originalTop = (int) ((this.topBound - mImageTriggers.top) / (values[Matrix.MSCALE_X]));

		// A gap between the image edge and the window gives a negative start, which is clamped to
		// 0.
		if (originalLeft < 0)
			originalLeft = 0;
		if (originalTop < 0)
			originalTop = 0;

		// For example, 1080 / 0.81 = 1333 source pixels wide. The min below trims this to what
		// remains past the start: 2000 - 333 = 1667, so 1333 stays.
		int originalWidth = (int) (viewWidth / (values[Matrix.MSCALE_X]));// 在原图上裁剪的图像宽度
		int originalHeight = (int) (viewHeight / (values[Matrix.MSCALE_Y]));// 在原图上裁剪的图像高度

		originalWidth = Math.min(originalWidth, imageWidth - originalLeft);
		originalHeight = Math.min(originalHeight, imageHeight - originalTop);
		// A crop of one pixel or less on either axis returns null instead of a bitmap.
		if (originalWidth > 1 && originalHeight > 1) {
			// 切出符合大小比例的图
			Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, originalLeft, originalTop, originalWidth, originalHeight);

			// 进行放大或缩小处理
			bitmap = Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight, true);

			// 对生成的图片进数据大小进行压缩
			return BitmapUtil.compressToSize(bitmap, 350);
		} else {
			return null;
		}
	}

    public void setMostLeft(boolean mostLeft) {
        this.mostLeft = mostLeft;
    }

    public void setMostRight(boolean mostRight) {
        this.mostRight = mostRight;
    }

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		// Without zoom or without a bitmap, gestures are left entirely to the base view.
		if (!zoomEnabled || this.sourceBitmap == null) {
			return super.onTouchEvent(paramMotionEvent);
		}
		// Masking strips the pointer index, so second-finger downs and ups match the POINTER
		// cases.
		switch (paramMotionEvent.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
                // Each down starts as a possible tap and snapshots the matrix; every move is
                // rebuilt from that snapshot.
                isPossibleClick = true;
                mDownTime = System.currentTimeMillis();

				this.savedMatrix.set(this.currentMatrix);
                lastX = paramMotionEvent.getX();
                lastY = paramMotionEvent.getY();
                startPoint.set(paramMotionEvent.getX(), paramMotionEvent.getY());
				this.mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A pinch starts only when the fingers are more than CLICK_SLOP apart, so
				// oldDistance, later the divisor of the scale ratio, is never tiny. Closer fingers
				// keep DRAG mode.
				this.oldDistance = spacing(paramMotionEvent);
				if (this.oldDistance > CLICK_SLOP) {
					isPossibleClick = false;
					this.savedMatrix.set(this.currentMatrix);
					calculateMidPoint(this.midPoint, paramMotionEvent);
					this.mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:

				// Lifting one of two fingers stops the gesture; the remaining finger moves nothing
				// until a new down.
				this.mode = 0;
				break;
			case MotionEvent.ACTION_UP:
                // A tap means: still flagged, within CLICK_SLOP of the down point on both axes,
                // and under CLICK_TIMEOUT. A first tap records its point and starts Task, which
                // reports a single tap after DOUBLE_CLICK_DELAY. If a second tap lands within 40
                // pixels of that point first, it sets clickFinished and calls onDoubleClick
                // instead. A second tap farther away triggers neither.
                if(isPossibleClick && Math.abs(paramMotionEvent.getY() - startPoint.y) <= CLICK_SLOP && Math.abs(paramMotionEvent.getX() - startPoint.x) <= CLICK_SLOP && System.currentTimeMillis() - mDownTime < CLICK_TIMEOUT){
                    float mImageTriggers[] = new float[9];
                    currentMatrix.getValues(mImageTriggers);

                    mode = 0;
                    if(isFirstClick){
                        clickPoint = new PointF(startPoint.x, startPoint.y);
                        clickFinished = false;
                        isFirstClick = false;
                        new Task().execute((Void) null);
                    }else{
                        if(clickPoint != null && Math.abs(clickPoint.x - startPoint.x) <= 40.0F && Math.abs(clickPoint.y - startPoint.y) <= 40.0F){
                            clickFinished = true;
                            clickPoint = null;

                            onDoubleClick(startPoint.x, startPoint.y);
                        }
                    }
                    currentX = 0.0F;
                    currentY = 0.0F;
                    translateX = 0.0F;
                    translateY = 0.0F;
                    // Returns before checkMatrix, so a tap leaves the matrix untouched.
                    return true;
                }

                // An up that is no tap goes on here, as a cancel does.
			case MotionEvent.ACTION_CANCEL:
                // Clears the drag totals so the next gesture starts from zero.
                this.mode = 0;

                currentX = 0.0F;
                currentY = 0.0F;
                translateX = 0.0F;
                translateY = 0.0F;
                break;
			case MotionEvent.ACTION_MOVE:
                // Any move past CLICK_SLOP cancels the tap, even if the finger comes back.
                if(Math.abs(paramMotionEvent.getY() - startPoint.y) > CLICK_SLOP || Math.abs(paramMotionEvent.getX() - startPoint.x) > CLICK_SLOP){
                    isPossibleClick = false;
                }
				if (this.mode == DRAG) {

                    // The values are read before the matrix is reset, so indexes 2 and 5
                    // (translate X and Y) give where the image sat after the last move.
                    float mImageTriggers[] = new float[9];
					currentMatrix.getValues(mImageTriggers);

					currentMatrix.set(this.savedMatrix);

                    currentX = paramMotionEvent.getX();
					currentY = paramMotionEvent.getY();
					// Deltas since the previous event, not since the down.
					float f1 = currentX - lastX;
					float f2 = currentY - lastY;

					lastX = paramMotionEvent.getX();
					lastY = paramMotionEvent.getY();

					// The left edge must stay at or left of leftBound and the right edge at or
					// right of rightBound; otherwise the move is cut to land exactly on the bound.
					// For example, with translate X at -270 and a move of +300, the left edge
					// would reach 30, so only 270 is added and the edge stops at 0.
					if (mImageTriggers[2] + f1 < this.leftBound && mImageTriggers[2] + getDrawable().getIntrinsicWidth() * (mImageTriggers[Matrix.MSCALE_X]) + f1 >= this.rightBound) {
						translateX += f1;
					} else if (mImageTriggers[2] + f1 >= this.leftBound) {
						translateX += this.leftBound - mImageTriggers[2];

					} else {
						translateX += this.rightBound - mImageTriggers[2] - getDrawable().getIntrinsicWidth() * (mImageTriggers[Matrix.MSCALE_X]);

					}

					// The same clamp on the vertical axis, against topBound and bottomBound.
					if (mImageTriggers[5] + f2 < this.topBound && mImageTriggers[5] + getDrawable().getIntrinsicHeight() * (mImageTriggers[Matrix.MSCALE_Y]) + f2 >= this.bottomBound) {
						translateY += f2;
					} else if (mImageTriggers[5] + f2 >= this.topBound) {
						translateY += this.topBound - mImageTriggers[5];
					} else {
						translateY += this.bottomBound - mImageTriggers[5] - getDrawable().getIntrinsicHeight() * (mImageTriggers[Matrix.MSCALE_Y]);
					}

					// translateX and translateY are totals since the down, applied on top of
					// savedMatrix.
					currentMatrix.postTranslate(translateX, translateY);
                    RectF mImageTriggers1 = new RectF(0, 0, imageWidth, imageHeight);
					currentMatrix.mapRect(mImageTriggers1);
					// The parent is kept from intercepting while the image overflows both sides,
					// or when it touches an edge whose mostLeft or mostRight flag is set;
					// otherwise the parent may take the gesture.
					if (!(mImageTriggers1.left >= 0 || mImageTriggers1.right <= this.windowWidth)) {
						getParent().requestDisallowInterceptTouchEvent(true);
					} else if (mImageTriggers1.left >= 0 && mostLeft) {
						getParent().requestDisallowInterceptTouchEvent(true);
					} else if (mImageTriggers1.right <= this.windowWidth && mostRight) {
						getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				} else if (this.mode == ZOOM) {
					float f = spacing(paramMotionEvent);
					if (f > CLICK_SLOP) {
						float f1 = f / this.oldDistance;
						float mImageTriggers[] = new float[9];
						savedMatrix.getValues(mImageTriggers);
						// The ratio is judged against the snapshot's scale; going past maxScale
						// drops this event and keeps the previous frame.
						if( (mImageTriggers[Matrix.MSCALE_X] * f1) > maxScale){
							return true;
						}
						this.currentMatrix.set(this.savedMatrix);
						this.currentMatrix.postScale(f1, f1, this.midPoint.x, this.midPoint.y);
					}
				}
				break;
		}
		// Runs for every event except a tap: it clamps the scale in ZOOM mode, then stops the
		// image from leaving the bounds.
		checkMatrix();
		setImageMatrix(this.currentMatrix);
		return true;

	}

    /**
     * One frame of ZoomInTask. It sets the absolute scale to realScale by scaling savedMatrix
     * around (scaleX, scaleY) and stores that unshifted result back in savedMatrix, so the next
     * frame builds on it. It then shifts the image so its left-top sits dx, dy from where it was
     * when the animation began (actualRect). Because dx and dy arrive as running sums, the full
     * shift is reached on the last frame.
     */
    private void zoomInStep(float realScale, float scaleX, float scaleY, float dx, float dy, RectF actualRect){
        float mImageTriggers[] = new float[9];
        this.savedMatrix.getValues(mImageTriggers);

        float deltaScale = realScale / (mImageTriggers[Matrix.MSCALE_X]);
        this.currentMatrix.set(this.savedMatrix);
        this.currentMatrix.postScale(deltaScale, deltaScale, scaleX, scaleY);
        this.savedMatrix.set(this.currentMatrix);


        RectF mImageTriggers1 = new RectF(0, 0, imageWidth, imageHeight);
        this.currentMatrix.mapRect(mImageTriggers1);
        float cha_y = mImageTriggers1.top - actualRect.top;
        float cha_x = mImageTriggers1.left - actualRect.left;
        dy = dy - cha_y;
        dx = dx - cha_x;
        this.currentMatrix.postTranslate(dx, dy);

        setImageMatrix(this.currentMatrix);
    }

	/**
	 * The same scaling step as zoomInStep, but the shift is applied per axis only where the image
	 * shows a gap at one edge, overflows the other, and the focus lies on the gap's half of the
	 * window. The shift is capped so it can only move toward closing that gap; in every other case
	 * the axis gets no shift.
	 */
	private void zoomStep(float realScale, float scaleX, float scaleY, float dx, float dy, RectF actualRect) {
		float mImageTriggers[] = new float[9];
		this.savedMatrix.getValues(mImageTriggers);

		float deltaScale = realScale / (mImageTriggers[Matrix.MSCALE_X]);
		this.currentMatrix.set(this.savedMatrix);
		this.currentMatrix.postScale(deltaScale, deltaScale, scaleX, scaleY);
		this.savedMatrix.set(this.currentMatrix);

		RectF mImageTriggers1 = new RectF(0, 0, imageWidth, imageHeight);
		this.currentMatrix.mapRect(mImageTriggers1);
		float cha_y = mImageTriggers1.top - actualRect.top;
		float f3 = 0;
		float f4 = 0;
		if (mImageTriggers1.top > 0 && mImageTriggers1.bottom >= this.windowHeight && scaleY <= this.windowHeight / 2f) {
			f4 = (dy - cha_y);
			if (f4 > 0) {
				f4 = 0;
			}
		} else if (mImageTriggers1.bottom < this.windowHeight && mImageTriggers1.top <= 0 && scaleY >= this.windowHeight / 2f) {
			f4 = (dy - (mImageTriggers1.bottom - actualRect.bottom));
			if (f4 < 0) {
				f4 = 0;
			}
		}

		if (mImageTriggers1.left > 0 && mImageTriggers1.right >= this.windowWidth && scaleX <= this.windowWidth / 2f) {
			f3 = (dx + (actualRect.left - mImageTriggers1.left));
			if (f3 > 0) {
				f3 = 0;
			}
		} else if (mImageTriggers1.right < this.windowWidth && mImageTriggers1.left <= 0 && scaleX >= this.windowWidth / 2f) {
			f3 = (dx - (mImageTriggers1.right - actualRect.right));
			if (f3 < 0) {
				f3 = 0;
			}
		}
		dx = f3;
		dy = f4;
		currentMatrix.postTranslate(dx, dy);
		setImageMatrix(currentMatrix);
	}

    /**
     * Prepares a ZoomTask toward the middle of minScale and maxScale, for example (0.54 + 8) / 2 =
     * 4.27. The focus is pulled at least 1 pixel inside the image's current rectangle. Where an
     * edge shows a gap on the focus's half of the window, cha_x and cha_y hold the shift that
     * would close it.
     */
    private void startZoom(float scaleX, float scaleY){
        RectF mImageTriggers1 = new RectF(0, 0, imageWidth, imageHeight);
		currentMatrix.mapRect(mImageTriggers1);
        float mImageTriggers[] = new float[9];
		float cha_y = 0, cha_x = 0;
		if (scaleY <= mImageTriggers1.top) {
			scaleY = mImageTriggers1.top + 1;
		} else if (scaleY >= mImageTriggers1.bottom) {
			scaleY = mImageTriggers1.bottom - 1;
		}

		if (scaleX <= mImageTriggers1.left) {
			scaleX = mImageTriggers1.left + 1;
		} else if (scaleX >= mImageTriggers1.right) {
			scaleX = mImageTriggers1.right - 1;
		}
		if (mImageTriggers1.top > 0 && scaleY <= this.windowHeight / 2f) {
			cha_y = -(mImageTriggers1.top);
		} else if (mImageTriggers1.bottom < this.windowHeight && scaleY >= this.windowHeight / 2f) {
			cha_y = (this.windowHeight - mImageTriggers1.bottom);
		}
		if (mImageTriggers1.left > 0 && scaleX <= this.windowWidth / 2f) {
			cha_x = -(mImageTriggers1.left);
		} else if (mImageTriggers1.right < this.windowWidth && scaleX >= this.windowWidth / 2f) {
			cha_x = (this.windowWidth - mImageTriggers1.right);
		}


        float mRealScale = (minScale + maxScale) / 2.0f;
        currentMatrix.getValues(mImageTriggers);
        new ZoomTask(mImageTriggers[Matrix.MSCALE_X], mRealScale, scaleX, scaleY, cha_x, cha_y, mImageTriggers1).execute((Void) null);
	}

    /**
     * Prepares a ZoomInTask back to minScale, with the shift that moves the image's left-top to
     * initialLeft and initialTop, the centered spot recorded in setBitmap.
     */
    private void startZoomIn(float scaleX, float scaleY){
        RectF mImageTriggers1 = new RectF(0, 0, imageWidth, imageHeight);
        currentMatrix.mapRect(mImageTriggers1);
        float mImageTriggers[] = new float[9];
        float cha_y = initialTop - mImageTriggers1.top;
        float cha_x = initialLeft - mImageTriggers1.left;
        if (scaleY <= mImageTriggers1.top) {
            scaleY = mImageTriggers1.top + 1;
        } else if (scaleY >= mImageTriggers1.bottom) {
            scaleY = mImageTriggers1.bottom - 1;
        }

        if (scaleX <= mImageTriggers1.left) {
            scaleX = mImageTriggers1.left + 1;
        } else if (scaleX >= mImageTriggers1.right) {
            scaleX = mImageTriggers1.right - 1;
        }

        currentMatrix.getValues(mImageTriggers);
        new ZoomInTask(mImageTriggers[Matrix.MSCALE_X], minScale, scaleX, scaleY, cha_x, cha_y, mImageTriggers1).execute((Void) null);
    }

    /**
     * Tap state shared by onTouchEvent and Task; Task only touches it in onPostExecute, which runs
     * on the main thread.
     */
    private boolean clickFinished = false;
    private boolean isPossibleClick = false;
    private long mDownTime = 0;
    private PointF clickPoint = null;
    private boolean isFirstClick = true;

    /**
     * Called with the second tap's down point. It has no body, so a double tap only cancels the
     * pending single tap.
     */
    private void onDoubleClick(float x, float y){

    }

    /**
     * Below minScale during a pinch, the matrix is replaced by a fresh centered minScale one and
     * checkBounds is skipped; above maxScale it reverts to the snapshot.
     */
    private void checkMatrix(){

        float f[] = new float[9];
		currentMatrix.getValues(f);
		if (mode == ZOOM) {
			if (((f[Matrix.MSCALE_X])) < minScale) {

                currentMatrix = new Matrix();
				currentMatrix.setScale(minScale, minScale);
				centerImage();
				return;
			} else if ((f[Matrix.MSCALE_X]) > maxScale) {
				currentMatrix.set(this.savedMatrix);
				setImageMatrix(this.currentMatrix);
				return;
			}
		}
		checkBounds();

	}

	private void centerImage() {
		center(true, true);
	}

	/**
	 * Pulls the image back only once it has left the bounds entirely. For example, a bottom edge
	 * at -20 with topBound 0 shifts the image down 20 so its bottom touches the top.
	 */
	private void checkBounds() {
		Matrix matrix = new Matrix();
		matrix.set(currentMatrix);
		RectF mImageTriggers = new RectF(0, 0, imageWidth, imageHeight);
		matrix.mapRect(mImageTriggers);
		float dy = 0, dx = 0;
		if (mImageTriggers.bottom < topBound) {
			dy = topBound - mImageTriggers.bottom;
		} else if (mImageTriggers.top > bottomBound) {
			dy = bottomBound - mImageTriggers.top;
		}
		if (mImageTriggers.right < leftBound) {
			dx = leftBound - mImageTriggers.right;
		} else if (mImageTriggers.left > rightBound) {
			dx = rightBound - mImageTriggers.left;
		}
		currentMatrix.postTranslate(dx, dy);
	}

	/**
	 * Callers run this right after setScale, when the image's left and top are 0. Both branches
	 * then give the centering offset: a smaller image moves by half the spare room, and a larger
	 * one by minus half its overflow.
	 */
	protected void center(boolean horizontal, boolean vertical) {
		Matrix matrix = new Matrix();
		matrix.set(currentMatrix);
		RectF mImageTriggers = new RectF(0, 0, imageWidth, imageHeight);
		matrix.mapRect(mImageTriggers);

		float height = mImageTriggers.height();
		float width = mImageTriggers.width();

		float deltaX = 0, deltaY = 0;

		if (vertical) {

			if (height < viewHeight) {
				deltaY = (viewHeight - height) / 2 - mImageTriggers.top;
			} else {
				deltaY = mImageTriggers.top - (height - viewHeight) / 2;
			}
		}

		if (horizontal) {
			if (width < viewWidth) {
				deltaX = (viewWidth - width) / 2 - mImageTriggers.left;
			} else {
				deltaX = mImageTriggers.left - (width - viewWidth) / 2;
			}
		}
		currentMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Distance between the first two pointers. ZOOM mode only exists while two fingers are down,
	 * so both indexes are present.
	 */
	private float spacing(MotionEvent paramMotionEvent) {
		float f1 = paramMotionEvent.getX(0) - paramMotionEvent.getX(1);
		float f2 = paramMotionEvent.getY(0) - paramMotionEvent.getY(1);
		return (float) Math.sqrt(f1 * f1 + f2 * f2);
	}

	/**
	 * The pinch focus point, fixed at the second finger's down; later moves scale around it.
	 */
	private void calculateMidPoint(PointF paramPointF, MotionEvent paramMotionEvent) {
		paramPointF.set((paramMotionEvent.getX(0) + paramMotionEvent.getX(1)) / 2.0F, (paramMotionEvent.getY(0) + paramMotionEvent.getY(1)) / 2.0F);
	}

	public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
		this.onImageClickListener = onImageClickListener;
	}

	public interface OnImageClickListener {
		void onImageClick();
	}

	public interface OnImageLongClickListener {
		void onImageLongClick();
	}

    /**
     * Single-tap timer. It sleeps DOUBLE_CLICK_DELAY off the main thread, then, on the main
     * thread, rearms the first-tap flag and reports a single tap unless a second tap set
     * clickFinished.
     */
    private class Task extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            SystemClock.sleep(DOUBLE_CLICK_DELAY);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            isFirstClick = true;
            if(!clickFinished){
                clickPoint = null;
                if(onImageClickListener != null){
                    onImageClickListener.onImageClick();
                }
            }
        }
    }

    /**
     * Animates over 10 frames 30 ms apart. The background loop advances the scale and the running
     * shift, and each publishProgress passes the new scale to zoomStep on the main thread, which
     * is the only place the matrix changes. It does nothing when start and end are within
     * scaleEpsilon.
     */
    private class ZoomTask extends AsyncTask {

        private float start, end, x, y, dx, dy;
        private int count = 10;
        private float step;
        private RectF mImageTriggers;
        float stepx, stepy;

        public ZoomTask(float startScale, float endScale, float scaleX, float scaleY, float cha_x, float cha_y, RectF actualRect) {
            start = startScale;
            end = endScale;
            // For example, 0.54 to 4.27 moves 0.373 per frame.
            step = (endScale - startScale) / count;
            x = scaleX;
            y = scaleY;
            dy = 0;
            dx = 0;
            stepx = cha_x / count;
            stepy = cha_y / count;
            mImageTriggers = actualRect;
        }

        @Override
        protected Object doInBackground(Object... params) {
            if (Math.abs(start - end) <= scaleEpsilon)
                return null;
            while (count > 0) {
                SystemClock.sleep(ZOOM_DURATION / 10);
                start += step;
                dx += stepx;
                dy += stepy;
                publishProgress(start);
                count--;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Ends in NONE mode; the matrix keeps its last frame.
            mode = 0;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            zoomStep((Float) values[0], x, y, dx, dy, mImageTriggers);
        }
    }


    /**
     * Runs the same 10-frame loop as ZoomTask through zoomInStep. When done, it replaces the
     * matrix, and the snapshot, with a fresh centered minScale one, so the end state is exactly
     * that layout whatever the steps reached.
     */
    private class ZoomInTask extends AsyncTask {

        private float start, end, x, y, dx, dy;
        private int count = 10;
        private float step;
        private RectF mImageTriggers;
        float stepx, stepy;

        public ZoomInTask(float startScale, float endScale, float scaleX, float scaleY, float cha_x, float cha_y, RectF actualRect) {
            start = startScale;
            end = endScale;
            step = (endScale - startScale) / count;
            x = scaleX;
            y = scaleY;
            dy = 0;
            dx = 0;
            stepx = cha_x / count;
            stepy = cha_y / count;
            mImageTriggers = actualRect;
        }

        @Override
        protected Object doInBackground(Object... params) {
            if (Math.abs(start - end) <= scaleEpsilon)
                return null;
            while (count > 0) {
                SystemClock.sleep(ZOOM_DURATION / 10);
                start += step;
                dx += stepx;
                dy += stepy;
                publishProgress(start);
                count--;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            mode = 0;

            currentMatrix = new Matrix();
            currentMatrix.setScale(minScale, minScale);
            savedMatrix.set(currentMatrix);
            centerImage();
            setImageMatrix(currentMatrix);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            zoomInStep((Float) values[0], x, y, dx, dy, mImageTriggers);
        }
    }
}
