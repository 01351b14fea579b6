package com.torrebex.hyperdroid.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.components.utils.UIProgress;

/**
 * This widget represents a circular progress indicator that only plays an indeterminate
 * animation while visible. A color and thickness can be selected for the progress bar via the XML
 * attributes ( {@link #setColor(int)} and {@link #setThickness(int)}, respectively).
 */
public class UIProgressCircular extends View {

  private int size = 0;
  private int animDuration;
  private int animSteps;
  private int thickness;
  private int color;
  private float startAngle;
  private float indeterminateSweep;
  private float indeterminateRotateOffset;
  private RectF bounds;
  private Paint paint;
  /**
   * Starts as true, so isAnimating() is false until startAnimation runs. The cancel listener sets
   * it to true again.
   */
  private boolean wasCancelled = true;
  private AnimatorSet indeterminateAnimator;

  private static final float INDETERMINANT_MIN_SWEEP = 15f;

  public UIProgressCircular(Context context) {
    super(context);
    init(null, 0);
  }

  public UIProgressCircular(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public UIProgressCircular(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  protected void init(AttributeSet attrs, int defStyle) {
    initAttributes(attrs, defStyle);
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    updatePaint();
    bounds = new RectF();
  }

  private void initAttributes(AttributeSet attrs, int defStyle) {
    TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.UIProgressCircular, defStyle, 0);
    Resources res = getResources();
    // The start angle of -90° is the top of the circle in Canvas arc angles.
    thickness = attrArray.getDimensionPixelSize(R.styleable.UIProgressCircular_ui_thickness, UIProgress.getDefaultThickness(getContext()));
    startAngle = -90f;
    color = attrArray.getColor(R.styleable.UIProgressCircular_ui_color, res.getColor(R.color.color_primary_default));
    animDuration = UIProgress.ANIM_DURATION;
    animSteps = 2;
    attrArray.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int horizontalPadding = getPaddingLeft() + getPaddingRight();
    int verticalPadding = getPaddingTop() + getPaddingBottom();
    int min = Math.min(getMeasuredWidth() - horizontalPadding, getMeasuredHeight() - verticalPadding);
    // Keeps the content square by using the smaller side.
    size = min;
    setMeasuredDimension(horizontalPadding + min, verticalPadding + min);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Uses the full view size, padding included. updateBounds then subtracts the right and bottom
    // padding from it.
    size = Math.min(w, h);
    updateBounds();
  }

  private void updateBounds() {
    int paddingLeft = getPaddingLeft();
    int paddingTop = getPaddingTop();
    // Insets the arc by the stroke thickness so the stroke stays inside the view. For example,
    // with size 100, thickness 8 and no padding, the bounds run from 8 to 92.
    bounds.set(paddingLeft + thickness, paddingTop + thickness, size - getPaddingRight() - thickness, size - getPaddingBottom() - thickness);
  }

  private void updatePaint() {
    paint.setColor(color);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(thickness);
    paint.setStrokeCap(Paint.Cap.ROUND);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawArc(bounds, startAngle + indeterminateRotateOffset, indeterminateSweep, false, paint);
  }

  // region Getters/Setters for Xml Attributes

  /**
   * The stroke thickness for the progress widget in pixels.
   *
   * @return The stroke thickness for the progress widget in pixels.
   */
  public int getThickness() {
    return thickness;
  }

  /**
   * True if the indeterminate progress should continue to play; otherwise false.
   *
   * @return True if the indeterminate progress should continue to play; otherwise false.
   */
  public boolean isAnimating() {
    return !wasCancelled;
  }

  /**
   * Update the stroke thickness for the progress widget in pixels.
   *
   * @param thickness - The stroke thickness for the progress widget in pixels.
   */
  public void setThickness(int thickness) {
    this.thickness = thickness;
    updatePaint();
    updateBounds();
    invalidate();
  }

  /**
   * The drawing color of the progress bar.
   *
   * @return The drawing color of the progress bar.
   */
  public int getColor() {
    return color;
  }

  /**
   * Update drawing color of the progress bar.
   *
   * @param color The drawing color of the progress bar.
   */
  public void setColor(int color) {
    this.color = color;
    updatePaint();
    invalidate();
  }

  public void startAnimation() {
    wasCancelled = false;

    // make sure the view is shown (without setVisibility starting a second loop)
    super.setVisibility(VISIBLE);

    indeterminateAnimator = new AnimatorSet();
    AnimatorSet lastAnimatorSet = null;

    // Plays the per-step sets one after another inside a single outer set.
    for (int i = 0; i < animSteps; i++) {
      AnimatorSet animatorSet = createIndeterminateAnimator(i);
      AnimatorSet.Builder builder = indeterminateAnimator.play(animatorSet);
      if (lastAnimatorSet != null) {
        builder.after(lastAnimatorSet);
      }
      lastAnimatorSet = animatorSet;
    }

    indeterminateAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationCancel(Animator animation) {
        wasCancelled = true;
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // An explicit cancel sets the flag before onAnimationEnd arrives, which stops the restart.
        if (!wasCancelled) {
          startAnimation();
        }
      }
    });

    indeterminateAnimator.start();
  }

  public void stopAnimation() {
    if (indeterminateAnimator != null) {
      indeterminateAnimator.cancel();
      indeterminateAnimator = null;
    }

    // Resets the angle so the next start begins at the top.
    startAngle = -90f;

    // hide the view
    setVisibility(GONE);
  }

  private AnimatorSet createIndeterminateAnimator(float step) {
    // With animSteps 2, maxSweep is 360·1/2 + 15 = 195°. Step 0 starts at -90° and step 1 at 90°.
    final float maxSweep = 360f * (animSteps - 1) / animSteps + INDETERMINANT_MIN_SWEEP;
    final float start = -90f + step * (maxSweep - INDETERMINANT_MIN_SWEEP);

    // Extending the front of the arc
    ValueAnimator frontEndExtend = ValueAnimator.ofFloat(INDETERMINANT_MIN_SWEEP, maxSweep);
    // Each of the four phases lasts animDuration/4, using integer division.
    frontEndExtend.setDuration(animDuration / animSteps / 2);
    frontEndExtend.setInterpolator(new DecelerateInterpolator(1));
    frontEndExtend.addUpdateListener(valueAnimator -> {
      indeterminateSweep = (Float) valueAnimator.getAnimatedValue();
      invalidate();
    });

    // Overall rotation
    ValueAnimator rotateAnimator1 = ValueAnimator.ofFloat(step * 720f * 2 / animSteps, (step + .5f) * 720f * 2 / animSteps);
    rotateAnimator1.setDuration(animDuration / animSteps / 2);
    rotateAnimator1.setInterpolator(new LinearInterpolator());
    rotateAnimator1.addUpdateListener(valueAnimator -> {
      indeterminateRotateOffset = (Float) valueAnimator.getAnimatedValue();
    });

    // Followed by...

    // Retracting the back end of the arc
    ValueAnimator backEndRetract = ValueAnimator.ofFloat(start, start + maxSweep - INDETERMINANT_MIN_SWEEP);
    backEndRetract.setDuration(animDuration / animSteps / 2);
    backEndRetract.setInterpolator(new DecelerateInterpolator(1));
    backEndRetract.addUpdateListener(valueAnimator -> {
      startAngle = (Float) valueAnimator.getAnimatedValue();
      // The front edge stays at start + maxSweep while the tail catches up, so the sweep shrinks
      // from 195° back to 15°.
      indeterminateSweep = maxSweep - startAngle + start;
      invalidate();
    });

    // More overall rotation
    ValueAnimator rotateAnimator2 = ValueAnimator.ofFloat((step + .5f) * 720f * 2 / animSteps, (step + 1) * 720f * 2 / animSteps);
    rotateAnimator2.setDuration(animDuration / animSteps / 2);
    rotateAnimator2.setInterpolator(new LinearInterpolator());
    rotateAnimator2.addUpdateListener(valueAnimator -> {
      indeterminateRotateOffset = (Float) valueAnimator.getAnimatedValue();
    });

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(frontEndExtend).with(rotateAnimator1);
    // Retraction begins only after the extend/rotate pair has finished.
    animatorSet.play(backEndRetract).with(rotateAnimator2).after(rotateAnimator1);

    return animatorSet;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Restarts only after a cancel that left the animator set in place, such as a detach.
    // stopAnimation nulls the set, so the animation stays stopped after an explicit stop.
    if (indeterminateAnimator != null && wasCancelled && getVisibility() == VISIBLE) {
      startAnimation();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    if (indeterminateAnimator != null && indeterminateAnimator.isRunning()) {
      indeterminateAnimator.cancel();
    }
  }

  @Override
  public void setVisibility(int visibility) {
    int oldVisibility = getVisibility();
    // Applies the new value before comparing. This way the nested call from stopAnimation sees no
    // change and does not recurse again.
    super.setVisibility(visibility);
    if (visibility != oldVisibility) {
      if (visibility == VISIBLE) {
        startAnimation();
      } else if (visibility == INVISIBLE || visibility == GONE) {
        stopAnimation();
      }
    }
  }

  // endregion
}
