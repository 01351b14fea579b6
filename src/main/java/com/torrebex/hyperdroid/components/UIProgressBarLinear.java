package com.torrebex.hyperdroid.components;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.components.utils.UIProgress;

/**
 * This widget represents a linear progress bar with two states: determinate and indeterminate. In
 * the determinate state, the progress bar fills proportionally to the current progress value set.
 * In the indeterminate state, a looping expand/shrink animation is shown. A color and thickness
 * can be selected for the progress bar via the XML attributes ( {@link #setColor(int)} and
 * {@link #setThickness(int)}, respectively).
 */
public class UIProgressBarLinear extends View {

  /**
   * Negative padding on both sides makes the drawing width wider than the view. At a density of 2
   * this is -56px per side, so a 300px-wide view draws over 412px, starting at x = -56, and the
   * bar can run off both edges.
   */
  private static final int OVERFLOW_PADDING_DP = -28;
  private static final float MID_WIDTH_PERCENT = 0.7f;

  private int color;
  private int width;
  private int height;
  private int animDuration;
  private int shrinkAnimDuration;
  private int thickness;
  private Paint paint;
  private RectF bounds;
  private float maxProgress;
  private float currentProgress;
  private boolean isIndeterminate;
  private float indeterminateOffset;
  private float indeterminateWidth;

  private ValueAnimator expandAnimator;
  private ValueAnimator shrinkAnimator;
  private ValueAnimator progressAnimator;
  private AnimatorSet indeterminateAnimator;

  public UIProgressBarLinear(Context context) {
    super(context);
    init(null, 0);
  }

  public UIProgressBarLinear(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public UIProgressBarLinear(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  /**
   * Creates the paint and bounds before initAttributes and updatePaint use them. The padding is
   * set last so the XML values are loaded first.
   */
  protected void init(AttributeSet attrs, int defStyle) {

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    bounds = new RectF();

    initAttributes(attrs, defStyle);
    updatePaint();

    // A negative dp value gives negative pixels. The cast to int truncates toward zero.
    int overflowPxPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OVERFLOW_PADDING_DP, getResources().getDisplayMetrics());
    setPadding(overflowPxPadding, 0, overflowPxPadding, 0);
  }

  private void initAttributes(AttributeSet attrs, int defStyle) {
    TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.UIProgressBarLinear, defStyle, 0);
    Resources res = getResources();

    currentProgress = attrArray.getFloat(R.styleable.UIProgressBarLinear_ui_progress, 0);
    maxProgress = attrArray.getFloat(R.styleable.UIProgressBarLinear_ui_maxProgress, 100);
    thickness = attrArray.getDimensionPixelSize(R.styleable.UIProgressBarLinear_ui_thickness, UIProgress.getDefaultThickness(getContext()));
    color = attrArray.getColor(R.styleable.UIProgressBarLinear_ui_color, res.getColor(R.color.color_primary_default));
    // These durations are fixed here and are not read from XML. The shrink start delay is derived
    // from animDuration.
    animDuration = 1400;
    shrinkAnimDuration = 1000;
    isIndeterminate = attrArray.getBoolean(R.styleable.UIProgressBarLinear_ui_indeterminate, UIProgress.IS_INDETERMINATE);
    attrArray.recycle();
  }

  private void updatePaint() {
    paint.setColor(color);
    paint.setStyle(Paint.Style.FILL);
    paint.setStrokeWidth(thickness);
    paint.setStrokeCap(Paint.Cap.ROUND);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Stores the content size that updateBounds scales against. The final measured size is still
    // the one super chose, because the padding is added back.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int horizontalPadding = getPaddingLeft() + getPaddingRight();
    int verticalPadding = getPaddingTop() + getPaddingBottom();
    width = getMeasuredWidth() - horizontalPadding;
    height = getMeasuredHeight() - verticalPadding;

    setMeasuredDimension(width + horizontalPadding, height + verticalPadding);
    updateBounds();
  }

  private void updateBounds() {
    if (isIndeterminate) {
      // Indeterminate mode positions the bar from the fields the loop animators write. It ignores
      // the progress value.
      bounds.set(getPaddingLeft() + indeterminateOffset, getPaddingTop(), getPaddingLeft() + indeterminateOffset + indeterminateWidth, getPaddingTop() + height);
    } else {
      // Scales progress to the content width. For example, 25 of 100 over 400px puts the right
      // edge 100px past the left padding. When maxProgress is 0, float division gives Infinity or
      // NaN instead of throwing.
      bounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + currentProgress / maxProgress * width, getPaddingTop() + height);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // A corner radius of half the thickness gives the ends a round, pill shape.
    canvas.drawRoundRect(bounds, thickness / 2f, thickness / 2f, paint);
  }

  // region Getters/Setters for Xml Attributes

  /**
   * @return The maximum progress amount.
   */
  public float getMaxProgress() {
    return maxProgress;
  }

  /**
   * The upper limit for the value of {@link #setProgress(float)}.
   *
   * @param maxProgress The upper limit for the value of {@link #setProgress(float)}.
   */
  public void setMaxProgress(float maxProgress) {
    // Only the bounds change here. A progress animation that is running keeps its own target
    // value.
    this.maxProgress = maxProgress;
    updateBounds();
    invalidate();
  }

  /**
   * @return The progress amount between [0, maxProgress].
   */
  public float getProgress() {
    return currentProgress;
  }

  /**
   * Set the progress to a specific value between 0 and max progress (inclusive). The widget will
   * animate from zero to the new value. Calls to this when {@link #isIndeterminate()} is true only
   * store the value without animating.
   *
   * @param progress The progress amount between [0, maxProgress].
   */
  public void setProgress(float progress) {
    // The value is stored even in indeterminate mode, so getProgress still reports the last value
    // set.
    currentProgress = progress;

    if (isIndeterminate) {
      return;
    }

    // animate progress change
    if (progressAnimator != null && progressAnimator.isRunning()) {
      // Cancels the previous animator so two update listeners never compete for currentProgress.
      progressAnimator.cancel();
    }

    // Always animates up from 0, not from the previous value. The update listener overwrites
    // currentProgress with each frame's value, and the last frame is the new progress.
    progressAnimator = ValueAnimator.ofFloat(0, progress);
    progressAnimator.setDuration(animDuration);
    progressAnimator.setInterpolator(new LinearInterpolator());
    progressAnimator.addUpdateListener(valueAnimator -> {
      currentProgress = (float) valueAnimator.getAnimatedValue();
      updateBounds();
      invalidate();
    });

    progressAnimator.start();
  }

  /**
   * Whether the bar shows the looping indeterminate animation.
   *
   * @return True if the bar is in the indeterminate state; false if it shows the
   * {@link #setProgress(float)} value.
   */
  public boolean isIndeterminate() {
    return isIndeterminate;
  }

  /**
   * Starts the indeterminate animation if true; else stops it.
   *
   * @param isIndeterminate True to show the looping indeterminate animation; false to stop it.
   */
  public void setIndeterminate(boolean isIndeterminate) {
    // Passing the current state again does nothing, so repeated true calls don't restart the loop.
    if (this.isIndeterminate != isIndeterminate) {
      this.isIndeterminate = isIndeterminate;
      if (isIndeterminate) {
        startIndeterminateAnimation();
      } else {
        stopIndeterminateAnimation();
      }
      invalidate();
    }
  }

  /*
   * Initialize and start the indeterminate animation in the loop.
   */
  private void initIndeterminateAnimation() {

    // expands style animation
    expandAnimator = ValueAnimator.ofFloat(0, 1);
    // Expand phase: over 1400ms the offset goes from 0 to width and the bar length from 0 to
    // 1.05·width.
    expandAnimator.setDuration(animDuration);
    expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    expandAnimator.addUpdateListener(valueAnimator -> {
      indeterminateOffset = width * valueAnimator.getAnimatedFraction();
      indeterminateWidth = 1.05f * width * valueAnimator.getAnimatedFraction();
      updateBounds();
      invalidate();
    });

    shrinkAnimator = ValueAnimator.ofFloat(1, 0);
    shrinkAnimator.setDuration(shrinkAnimDuration);
    // start shrinking shortly before the expansion ends
    shrinkAnimator.setStartDelay(animDuration - 280);
    shrinkAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    shrinkAnimator.addUpdateListener(valueAnimator -> {
      // Shrink phase: the offset goes from width back to 0 and the length from 0.8·width to 0.
      indeterminateOffset = width * (float) valueAnimator.getAnimatedValue();
      indeterminateWidth = 0.8f * width * (float) valueAnimator.getAnimatedValue();
      updateBounds();
      invalidate();
    });

    AnimatorSet animatorSet = indeterminateAnimator = new AnimatorSet();
    animatorSet.playTogether(expandAnimator, shrinkAnimator);
    animatorSet.addListener(new Animator.AnimatorListener() {
      // The flag is needed because cancel() also fires onAnimationEnd, which would otherwise
      // restart the set. Each set has its own flag, so a cancelled set never starts again.
      private boolean cancelled;

      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Restarting on end makes the loop endless until the set is cancelled.
        if (!cancelled) animatorSet.start();
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        cancelled = true;
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });

    animatorSet.start();
  }

  /*
   * Reset the animation controls and start the indeterminate loop.
   */
  private void startIndeterminateAnimation() {
    if (expandAnimator != null && shrinkAnimator != null) {
      expandAnimator.cancel();
      shrinkAnimator.cancel();
    }
    // The old set must be cancelled before a new one is built. Otherwise its own listener would
    // keep restarting it, and two loops would drive the same fields.
    if (indeterminateAnimator != null) indeterminateAnimator.cancel();
    initIndeterminateAnimation();
  }

  /*
   * Stop the indeterminate animation.
   */
  private void stopIndeterminateAnimation() {
    if (expandAnimator != null && expandAnimator.isRunning()) {
      expandAnimator.cancel();
    }
    if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
      shrinkAnimator.cancel();
    }
    if (indeterminateAnimator != null) indeterminateAnimator.cancel();
  }

  /**
   * The stroke thickness for the progress widget in pixels.
   *
   * @return The stroke thickness for the progress widget in pixels.
   */
  public int getThickness() {
    return thickness;
  }

  /**
   * Update the stroke thickness for the progress widget in pixels.
   *
   * @param thickness - The stroke thickness for the progress widget in pixels.
   */
  public void setThickness(int thickness) {
    this.thickness = thickness;
    updatePaint();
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

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (isIndeterminate) {
      // Covers the case where XML sets indeterminate to true. init never starts the loop, so it
      // begins here on attach.
      startIndeterminateAnimation();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    if (expandAnimator != null && expandAnimator.isRunning()) {
      expandAnimator.cancel();
      // The fields are cleared only if the animator was running. onAttachedToWindow rebuilds the
      // animators in either case.
      expandAnimator = null;
    }

    if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
      shrinkAnimator.cancel();
      shrinkAnimator = null;
    }
    if (indeterminateAnimator != null) indeterminateAnimator.cancel();
  }

  // endregion
}
