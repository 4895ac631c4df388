/*
 * Draws its bitmap scaled to cover the view, clipped to a rounded rectangle with an optional solid
 * border, and can dim itself while pressed. setImageBitmap goes through applyBlur, which returns
 * the source, a cached blurred copy, or a placeholder while BitmapCompressor builds the blur.
 * onDraw recomputes the cover scale each frame through updateBitmapScale and paints through a
 * BitmapShader. When filterEnabled is set, touches go to a GestureDetector whose callbacks toggle
 * the dim state and fire click and long-click.
 */
package com.zallarix.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import app2.AppContext;
import app2.TaskExecutor;

import blur.BitmapCompressor;
import blur.BlurConfig;

import com.zallarix.util.AppLogger;
import com.jallenia.douqu.R;

import imageloader.ImageLoader;

public class ScaleImageView extends BaseImageView
		implements GestureDetector.OnGestureListener {

    public static final float defaultCornerRadius = 10f;
    /**
     * Created during construction, when getWidth and getHeight are still 0; onDraw later sets only
     * right and bottom, so the rect always starts at the origin.
     */
    RectF viewRect = new RectF(0, 0, getWidth(), getHeight());
    Paint backgroundPaint = new Paint();
    private int measuredHeight;
    private int measuredWidth;
    RectF imageRect = new RectF();
    RectF srcRect = new RectF();

	boolean adjustSize = true;

    private int viewWidth, viewHeight;
    private float scale;
    private float offsetX;
    private float offsetY;
    private Matrix imageMatrix = new Matrix();
    private Paint imagePaint = new Paint();
    private float cornerRadius = defaultCornerRadius;
	private int borderWidth = 0;
	private int borderColor = Color.WHITE;

	private View.OnClickListener clickListener;

	private TextView targetTextView;

    private boolean pressed = false;

    private boolean filterEnabled = false;

    private int filterAlpha = 120;

    /** 是否需要模糊 **/
    private boolean blurEnabled = false;

    public void setNeedSendEventBus(boolean needSendEventBus) {
        this.needSendEventBus = needSendEventBus;
    }

    private boolean needSendEventBus;

    private Bitmap placeholderBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.lose_img);

	public ScaleImageView(Context context, AttributeSet attrs,
						  int defStyle) {
		super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, this);
    }

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
        gestureDetector = new GestureDetector(context, this);
    }

	public ScaleImageView(Context context) {
		super(context);
        gestureDetector = new GestureDetector(context, this);
    }

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A size given through setSize overrides what the superclass measured, but only when both
		// dimensions are non-zero.
		if (measuredWidth != 0 && measuredHeight != 0) {
			setMeasuredDimension(measuredWidth, measuredHeight);
		}
    }

    public void setSize(int width, int height) {
		measuredWidth = viewWidth = width;
		measuredHeight = viewHeight = height;

		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null && width != 0 && height != 0) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
		if (measuredWidth != 0 && measuredHeight != 0) {
			setMeasuredDimension(measuredWidth, measuredHeight);
		}
		invalidate();
	}

    /**
     * 设置当前模糊开关
     */
	public void setIsNeedBlur(boolean isNeedBlur){
        this.blurEnabled = isNeedBlur;
    }

    /**
     * 给Bitmap加模糊，由blurEnabled控制是否需要；缓存中没有时先返回占位图，后台处理完成后再设置
     */
    private Bitmap applyBlur(final Bitmap srcBitmap) {
        if (!blurEnabled) {
            return srcBitmap;
        }

        // The key is the view's R.string.tag value plus "_blur". With no tag the cache lookup is
        // skipped, yet the blur still runs and is stored under the key "null_blur" that string
        // concatenation produces.
        final String cacheKey = getTag(R.string.tag)+"_blur";

        if (getTag(R.string.tag) != null) {
            Bitmap bitmap = ImageLoader.getInstance().get(cacheKey);
            if (bitmap != null) {
                return bitmap;
            }
        }
        // The blur is queued through AppContext.runOnMainThread and the placeholder is shown
        // meanwhile; setBlurredBitmap swaps the result in later.
        AppContext.getInstance().runOnMainThread(() -> blurInBackground(srcBitmap,cacheKey));
        return placeholderBitmap;
    }

    private void blurInBackground(Bitmap srcBitmap,String cacheKey){
        BlurConfig config = new BlurConfig();
        config.color = Color.argb(127, 3, 3, 3);
        config.width = srcBitmap.getWidth();
        config.height = srcBitmap.getHeight();

        Bitmap blurredBitmap = BitmapCompressor.compress(getContext(), srcBitmap, config);

        // Cached before it is posted, so a later setImageBitmap with the same tag finds it in
        // applyBlur; the output keeps the source's width and height.
        ImageLoader.getInstance().getMemoryCache().put(cacheKey,blurredBitmap);
        TaskExecutor.post(() -> setBlurredBitmap(cacheKey, blurredBitmap));
    }

    private void setBlurredBitmap(String cacheKey,Bitmap blurredBitmap){
        // The tag is checked again because it may have changed while the blur ran, and a result
        // for an older tag is dropped. Calling super skips applyBlur, so the blurred bitmap is not
        // blurred a second time.
        if(TextUtils.equals(cacheKey,getTag(R.string.tag)+"_blur")){
            super.setImageBitmap(blurredBitmap);
        }
    }
	
	@Override
    public void setImageBitmap(Bitmap bm) {
        Bitmap newBitmap = applyBlur(bm);
        super.setImageBitmap(newBitmap);
	}

	@Override
    protected void onDraw(Canvas canvas) {
		if (!adjustSize) {
			super.onDraw(canvas);
			return;
		}
		if (measuredWidth == 0) {
			viewWidth = getWidth();
		}
		if (measuredHeight == 0) {
			viewHeight = getHeight();
		}
		// Falls back to plain ImageView drawing when there is no size yet or the drawable is not a
		// BitmapDrawable, since the shader needs a Bitmap.
		if (viewWidth == 0 || viewHeight == 0
				|| getDrawable() == null
				|| !(getDrawable() instanceof BitmapDrawable)) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bmp = ((BitmapDrawable) getDrawable()).getBitmap();
		if (bmp == null || bmp.getWidth() == 0 || bmp.getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		updateBitmapScale(bmp);
		int sc = canvas.getSaveCount();
		// With a border, the whole view is first filled as a rounded rect in borderColor and the
		// image rect is inset by borderWidth on every side, so the border is the band left showing
		// between them.
		if (borderWidth > 0) {
			viewRect.right = getWidth();
			viewRect.bottom = getHeight();
            backgroundPaint.setColor(borderColor);
			canvas.drawRoundRect(viewRect, cornerRadius, cornerRadius,
					backgroundPaint);
			imageRect.set(borderWidth, borderWidth, viewWidth - borderWidth,
					viewHeight - borderWidth);
		} else {
            imageRect.set(0, 0, viewWidth, viewHeight);
        }

        BitmapShader imageShader = new BitmapShader(bmp,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imageMatrix.reset();

		// The pre-operations act on the bitmap before the border mapping: points are scaled,
		// shifted left by offsetX, then squeezed from the full view rect into the inset rect. Only
		// offsetX is applied, so a taller scaled image is anchored at its top and its lower part
		// is cut.
		if (borderWidth > 0) {
			srcRect.set(0, 0, viewWidth, viewHeight);
			imageMatrix.setRectToRect(srcRect, imageRect, Matrix.ScaleToFit.FILL);
		}
        imageMatrix.preTranslate(-offsetX, 0f);
		imageMatrix.preScale(scale, scale);
        imageShader.setLocalMatrix(imageMatrix);
        imagePaint.reset();
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(imageShader);
        canvas.drawRoundRect(imageRect, cornerRadius, cornerRadius, imagePaint);
        canvas.restoreToCount(sc);
        if (pressed && filterEnabled) {
            Paint pressedPaint = new Paint();
            pressedPaint.setColor(Color.BLACK);
            pressedPaint.setAlpha(filterAlpha);
            canvas.drawRoundRect(imageRect, cornerRadius, cornerRadius,pressedPaint);
        }
	}

    public void updateBitmapScale(Bitmap bmp) {
        try {
            if (bmp == null || bmp.isRecycled()) {
                return;
            }
            float bmpWidth = bmp.getWidth();
            float bmpHeight = bmp.getHeight();
            // A 600x400 bitmap in a 300x300 view gives scale max(0.5, 0.75) = 0.75 and a 450x300
            // image, so offsetX is (450 - 300) / 2 = 75 and offsetY is 0, which centres the crop
            // horizontally.
            scale = calculateScale(bmpWidth, bmpHeight);
            offsetX = 0;
            offsetY = 0;
            float newBmpW = bmpWidth * scale;
            float newBmpH = bmpHeight * scale;
            if (newBmpW > viewWidth) {
                offsetX = (newBmpW - viewWidth) * 1f / 2f;
            }
            if (newBmpH > viewHeight) {
                offsetY = (newBmpH - viewHeight) / 2f;
            }
        }
		catch (Throwable e)
		{
			if (AppLogger.isLoggingAvailable())
			{
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		}
    }

    public float calculateScale(float bmpWidth, float bmpHeight) {
        try {
            float scaleW = viewWidth * 1.0f / bmpWidth;
            float scaleH = viewHeight * 1.0f / bmpHeight;
            return Math.max(scaleW, scaleH);
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
        return 1f;
    }

	/**
	 * 设置边框宽度和颜色
	 */
	public void setPadddingAndColor(int strokeWidth, int color) {
		borderWidth = strokeWidth;
		borderColor = color;
		invalidate();
	}

    public void setCornerRadius(int resId) {
		try {
			// The int is first read as a dimension resource; if no such resource exists the number
			// itself becomes the radius in pixels, so setCornerRadius(8) gives 8px when 8 is not a
			// resource id.
			cornerRadius = getResources().getDimension(resId);
		} catch (Resources.NotFoundException e) {
			cornerRadius = resId;
		} catch (Exception e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		}
		invalidate();
    }
	
    public void setCornerRadius(float cornerRadius) {
        boolean isChange = cornerRadius != this.cornerRadius;
        this.cornerRadius = cornerRadius;
        if (isChange) {
            invalidate();
        }
    }
	
	public void setBorderWidth(int resId) {
		setBorderWidth(getResources().getDimension(resId));
	}
	
	/**设置外边宽度*/
	public void setBorderWidth(float borderWidth) {
		// The width is truncated to whole pixels, so 2.7 becomes 2, and setting the same truncated
		// width again does not redraw.
		if (this.borderWidth == (int) borderWidth) {
			return;
		}
		this.borderWidth = (int) borderWidth;
		invalidate();
	}
	
	public void setAdjustSize(boolean adjust) {
		adjustSize = adjust;
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!filterEnabled) {
            return super.onTouchEvent(event);
        }
        // Up and cancel always clear the dim state here, since a drag or a cancel reaches no
        // gesture callback that would reset it.
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL
                || event.getActionMasked() == MotionEvent.ACTION_UP) {
            resetFilter();
        }
        ViewParent parent = null;
        // The event is also handed straight to the parent's onTouchEvent, with the parent cast to
        // ViewGroup; this view's own return value comes from the gesture detector alone.
        if ((parent = getParent()) != null) {
            ((ViewGroup) parent).onTouchEvent(event);
        }

        return gestureDetector.onTouchEvent(event);
    }

    private GestureDetector gestureDetector;

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        clickListener = l;
	}

    public void setTextView(TextView textView) {
        targetTextView = textView;
	}


    public void setFilter() {
		if (!filterEnabled) {
			return;
		}
        // The linked TextView is pressed along with this view. The grey multiply goes on the image
        // drawable, or on the background if there is no image.
        if (targetTextView != null) {
            targetTextView.setPressed(true);
        }
        pressed = true;
        Drawable drawable = getDrawable();
        if (drawable == null) {
            drawable = getBackground();
		}
        if (drawable != null) {
            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }
        invalidate();
	}

    public void resetFilter() {
		if (!filterEnabled) {
			return;
		}
        if (targetTextView != null) {
            targetTextView.setPressed(false);
        }
        pressed = false;
		Drawable drawable = getDrawable();
		if (drawable == null) {
			drawable = getBackground();
		}
		if (drawable != null) {
			drawable.clearColorFilter();
		}
        invalidate();
    }


    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true makes onTouchEvent return true for the down event, so this view goes on
        // receiving the rest of the gesture.
        setFilter();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        resetFilter();
        performClick();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        performLongClick();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    /**
     * While this is false, touches get the default ImageView handling and setFilter and
     * resetFilter return at once.
     */
    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }
}
