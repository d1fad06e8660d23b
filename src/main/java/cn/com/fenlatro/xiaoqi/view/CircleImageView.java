/*
 * Draws the view's drawable as a circle filling the padded content area, with an optional stroked
 * ring on top. onDraw rebuilds a BitmapShader through setUpShader only when the drawable object or
 * the content size differs from the cached ones. It then fills a circle with that shader and, for
 * a positive border width, strokes a second circle over it. toBitmap supplies the shader's bitmap,
 * and the shader matrix maps that bitmap centre-cropped onto the content box.
 */
package cn.com.fenlatro.xiaoqi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import zenlaria.tea.a.R;

/**
 * 圆形头像。
 * An ImageView that draws its image centre-cropped into a circle, with an optional ring of
 * border_width in border_color (attributes of styleable CircleImageView).
 */
public class CircleImageView extends ImageView {

    /** 边框宽度(px) */
    private int mBorderWidth;
    /** 边框颜色 */
    private int mBorderColor;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every shader build; setScale replaces the whole matrix, so translations from
     * earlier builds do not pile up.
     */
    private final Matrix mShaderMatrix = new Matrix();

    /** 上次绘制用的图片，图片或大小变了才重建着色器 */
    private Drawable mShaderDrawable;
    /**
     * These two sizes and mShaderDrawable form the cache key for the shader. The drawable starts
     * null, so the first draw that has a drawable always builds a shader.
     */
    private int mShaderWidth;
    private int mShaderHeight;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        // The TypedArray must be recycled once both attributes are read; a border width of 0 means
        // no ring is drawn.
        a.recycle();
        // STROKE makes the border circle paint only a ring; its width and colour are set at draw
        // time.
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Also keeps a zero-sized content area out of setUpShader's scale and offset maths.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        // Drawables are compared by identity: a different object or a new content size rebuilds
        // the shader, while the same object keeps the cached one.
        if (drawable != mShaderDrawable || width != mShaderWidth || height != mShaderHeight) {
            // On failure the cache fields stay unchanged, so the next draw tries again.
            if (!setUpShader(drawable, width, height)) {
                return;
            }
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f;
        // The image circle is shrunk by the full border width, and the stroke is centred half a
        // width further out. For radius 60 and border 4, the image fills to 56 and the ring spans
        // 56 to 60, so the two never overlap.
        canvas.drawCircle(cx, cy, radius - mBorderWidth, mBitmapPaint);
        if (mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    /**
     * 把图片做成居中裁剪的着色器。
     * @return false if the drawable has no size
     */
    private boolean setUpShader(Drawable drawable, int width, int height) {
        Bitmap bitmap = toBitmap(drawable);
        if (bitmap == null) {
            return false;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Taking the larger ratio makes the bitmap cover both sides (centre-crop). For content
        // 200x120 and a 100x100 bitmap, the scale is max(2, 1.2) = 2, giving 200x200. dy is then
        // (120-200)/2 = -40 plus the top padding, so 40 px are cut off the top and 40 px off the
        // bottom.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Padding is added because the shader works in view coordinates, the same ones cx and cy
        // use in onDraw.
        float dx = (width - bitmap.getWidth() * scale) / 2f + getPaddingLeft();
        float dy = (height - bitmap.getHeight() * scale) / 2f + getPaddingTop();
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(dx, dy);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
        mShaderDrawable = drawable;
        mShaderWidth = width;
        mShaderHeight = height;
        return true;
    }

    /** Drawable转Bitmap */
    private Bitmap toBitmap(Drawable drawable) {
        // The drawable's own bitmap is used directly, so the shader draws from it.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A non-positive intrinsic size (a ColorDrawable reports -1) falls back to the content
        // size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : contentWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : contentHeight();
        // null makes setUpShader skip the frame.
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // ImageView keeps its own bounds on the drawable; put them back after drawing
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    /** 无固有大小的图片(如纯色)按控件大小绘制 */
    private int contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
