/*
 * Draws an image view over a colored oval background with a shadow. On Lollipop and later, the
 * shadow comes from view elevation over a plain oval. On older versions, a ShadowOval shape paints
 * a radial gradient ring, and the view pads itself and grows its measured size by the shadow
 * radius on each side to make room. Animation start and end are passed on to an optional
 * AnimationListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

public class ShadowImageView extends ImageView {
    public int shadowRadius;
    public Animation.AnimationListener animationListener;

    public ShadowImageView(Context context, int bgColor) {
        super(context);

        // Sizes are given in dp and scaled by density. For example, at density 2.0 the Y offset is
        // 3 px after truncation, the radius 7 px and the elevation 8 px.
        float density = getContext().getResources().getDisplayMetrics().density;
        int shadowYOffset = (int) (1.75f * density);
        int shadowXOffset = (int) (0.0f * density);
        shadowRadius = (int) (3.5f * density);

        ShapeDrawable mBgDrawable;

        if (isLollipop()) {
            OvalShape oval = new OvalShape();
            mBgDrawable = new ShapeDrawable(oval);
            ViewCompat.setElevation(this, density * 4.0f);
        } else {
            // ShadowOval's constructor also assigns shadowRadius on the outer view, the same value
            // already set above.
            ShadowOval circle = new ShadowOval(shadowRadius);
            mBgDrawable = new ShapeDrawable(circle);
            setLayerType(LAYER_TYPE_SOFTWARE, mBgDrawable.getPaint());
            mBgDrawable.getPaint().setShadowLayer(shadowRadius,
                    shadowXOffset, shadowYOffset, 0x1E000000);
            // Padding by the radius keeps the image inside the shadow ring; onMeasure adds twice
            // this amount to each dimension.
            int padding = shadowRadius;
            setPadding(padding, padding, padding, padding);
        }

        // The color is set after the branch so both shapes get it; setBackgroundColor later
        // changes this same paint.
        mBgDrawable.getPaint().setColor(bgColor);

        ViewCompat.setBackground(this, mBgDrawable);
    }

    public final boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isLollipop()) {
            // Example: a 40x40 measure with a 7 px radius becomes 54x54.
            setMeasuredDimension(getMeasuredWidth() + (shadowRadius * 2), getMeasuredHeight() + (shadowRadius * 2));
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Unlike the View version, this changes only the existing shape's paint color. With any
        // other kind of background, the call does nothing.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

    public void setAnimationListener(Animation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * An inner class, so draw can read the outer view's size and shadowRadius.
     */
    public class ShadowOval extends OvalShape {
        public ShadowOval(int radius) {
            shadowRadius = radius;
            // rect() is still empty here, so this first gradient is built for size 0; onResize
            // rebuilds it at the real width.
            updateGradient((int) rect().width());
        }

        private final static int mGradFirstColor = 0x3D000000;
        private final static int mGradSecondColor = 0;

        /**
         * Centers the gradient at size/2 on both axes with the shadow radius as its radius, fading
         * from mGradFirstColor to mGradSecondColor and clamped beyond the radius.
         */
        public final void updateGradient(int size) {
            int center = size / 2;
            gradient = new RadialGradient(center, center, shadowRadius,
                    new int[]{mGradFirstColor, mGradSecondColor}, null,
                    Shader.TileMode.CLAMP);
            mPaint.setShader(gradient);
        }

        public RadialGradient gradient;
        public Paint mPaint = new Paint();

        @Override
        public void draw(Canvas canvas, Paint paint) {
            int viewWidth = ShadowImageView.this.getWidth();
            int viewHeight = ShadowImageView.this.getHeight();
            int center = viewWidth / 2;
            canvas.drawCircle(center, viewHeight / 2, center, mPaint);
            canvas.drawCircle(center, viewHeight / 2, center - shadowRadius, paint);
        }

        @Override
        public void onResize(float width, float height) {
            super.onResize(width, height);
            // Rebuilds the gradient whenever the drawable's bounds change, using the new width.
            updateGradient((int) width);
        }
    }
}
