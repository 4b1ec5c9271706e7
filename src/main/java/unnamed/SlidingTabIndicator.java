/*
 * Tab container inside a TabLayout that draws the selected-tab indicator drawable before its tab
 * views. The indicator's horizontal bounds come from moveIndicatorTo (snap), updateIndicator
 * (interpolation between two tabs) or animateIndicatorTo (a ValueAnimator driving a
 * ViewFadeUpdater), and draw supplies the vertical bounds from the gravity. All three share
 * TabLayout's indicatorPosition and the drawable's bounds, where left and right of -1 mark a
 * hidden indicator. onLayout re-snaps the indicator or retargets a running animation, and
 * onMeasure equalizes tab widths for some layouts.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

public final class SlidingTabIndicator extends LinearLayout implements IndicatorAnimator {

  public static final int DEFAULT_VALUE = 0;
  public final TabLayout tabLayout;
  public ValueAnimator indicatorAnimator;
  private static final int DEFAULT_INDEX = -1;

  public SlidingTabIndicator(TabLayout tabLayout, Context context) {
    super(context);
    this.tabLayout = tabLayout;
    // A ViewGroup skips draw by default, and clearing this flag lets the override below paint the
    // indicator.
    setWillNotDraw(false);
  }

  /**
   * Snaps only when the pager scroll state is 0 or the indicator is hidden at -1/-1, so it does
   * not override positions set during a scroll. The existing top and bottom are kept, and
   * indicatorPosition is recorded.
   */
  public final void moveIndicatorTo(int position) {
    if (tabLayout.viewPagerScrollState == 0 || tabLayout.tabSelectedIndicator.getBounds().left == -1 && tabLayout.tabSelectedIndicator.getBounds().right == -1) {
      View currentTitleView = getChildAt(position);
      Drawable indicator = tabLayout.tabSelectedIndicator;
      RectF indicatorRect = IndicatorInterpolator.calculateIndicatorRect(tabLayout, currentTitleView);
      indicator.setBounds(
          (int) indicatorRect.left,
          indicator.getBounds().top,
          (int) indicatorRect.right,
          indicator.getBounds().bottom);
      tabLayout.indicatorPosition = position;
    }
  }

  /**
   * Stores the height as the bottom with top 0, so bounds.height() equals it when draw reads it
   * back.
   */
  public final void setIndicatorHeight(int height) {
    Rect bounds = tabLayout.tabSelectedIndicator.getBounds();
    tabLayout.tabSelectedIndicator.setBounds(bounds.left, 0, bounds.right, height);
    requestLayout();
  }

  public final void updateIndicator(
     View startTitleView, View endTitleView, float positionOffset) {

    // A missing start view, or one not laid out yet with width 0, hides the indicator by setting
    // left and right to -1. draw then skips it because its width is 0.
    if (startTitleView != null
        && startTitleView.getWidth() > 0) {
      tabLayout.tabIndicatorInterpolator.layoutIndicator(
          tabLayout,
          startTitleView,endTitleView,
          positionOffset,
          tabLayout.tabSelectedIndicator );
    } else {
      Drawable indicator = tabLayout.tabSelectedIndicator;
      indicator.setBounds(
          DEFAULT_INDEX,
          indicator.getBounds().top,
          DEFAULT_INDEX,
          tabLayout.tabSelectedIndicator.getBounds().bottom
      );
    }
    postInvalidateOnAnimation();

  }

  /**
   * Returns at once when position is already the target, and snaps to the selected tab when the
   * target view does not exist. When updateIndicatorOnAnimationEnd is true it starts a new 0-to-1
   * animator with the given duration. When false it swaps the listener on the existing animator
   * and keeps its timing, which is how onLayout passes duration -1, so indicatorAnimator must
   * already exist on that path.
   */
  public final void animateIndicatorTo(int position,  int duration, boolean updateIndicatorOnAnimationEnd) {
    if (tabLayout.indicatorPosition == position) {
      return;
    }

    // The animation starts from the selected tab's view, not from the previous indicatorPosition.
    final View currentTitleView = getChildAt(tabLayout.getSelectedTabPosition());
    final View targetTitleView = getChildAt(position);

    if (targetTitleView == null) {
        moveIndicatorTo(tabLayout.getSelectedTabPosition());
      return;
    }

    // Recorded before animating, so a repeat call with the same position returns early.
    tabLayout.indicatorPosition = position;
    ViewFadeUpdater updateListener =
        new ViewFadeUpdater(this,currentTitleView,targetTitleView);


    if (updateIndicatorOnAnimationEnd) {
      indicatorAnimator = new ValueAnimator();
      ValueAnimator animator= indicatorAnimator;
      animator.setInterpolator(tabLayout.tabIndicatorTimeInterpolator);
      animator.setDuration(duration);
      animator.setFloatValues(0,1);
      animator.addUpdateListener(updateListener);
      animator.start();
    } else {
      indicatorAnimator.removeAllUpdateListeners();
      indicatorAnimator.addUpdateListener(updateListener);
    }
  }



  @Override
  public final void draw(Canvas canvas) {

    // A negative stored height falls back to the drawable's intrinsic height.
    int indicatorHeight = tabLayout.tabSelectedIndicator.getBounds().height();
    if (indicatorHeight < 0) {
      indicatorHeight = tabLayout.tabSelectedIndicator.getIntrinsicHeight();
    }

    int indicatorTop = 0;

    int indicatorBottom = 0;

    // For example, with gravity 1, a view height of 48 and an indicator height of 4, top is 22 and
    // bottom is 26; an unlisted gravity leaves both at 0.
    switch (tabLayout.tabIndicatorGravity) {
      case 0: // bottom
        indicatorBottom = getHeight();
        indicatorTop = indicatorBottom - indicatorHeight;
        break;
      case 1: // center
        indicatorTop = (getHeight() - indicatorHeight) / 2;
        indicatorBottom = (getHeight() + indicatorHeight) / 2;
        break;
      case 2: // top
        indicatorTop = 0;
        indicatorBottom = indicatorTop + indicatorHeight;
        break;
      case 3: // stretch
        indicatorTop = 0;
        indicatorBottom = getHeight();
        break;
    }

    // Zero or negative widths, including the hidden -1/-1 state, are not drawn; super.draw runs
    // afterwards so the tabs paint over the indicator.
    if (tabLayout.tabSelectedIndicator.getBounds().width() > 0) {
      final Rect indicatorBounds = tabLayout.tabSelectedIndicator.getBounds();
      tabLayout.tabSelectedIndicator.setBounds(
          indicatorBounds.left,
          indicatorTop,
          indicatorBounds.right,
          indicatorBottom);
      tabLayout.tabSelectedIndicator.draw(canvas);
    }

    super.draw(canvas);
  }

  @Override
  public final void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    if (indicatorAnimator == null || !indicatorAnimator.isRunning()) {
      // An indicatorPosition of -1 means none has been set yet, so the selected tab is used.
      if (tabLayout.indicatorPosition == -1) {
          tabLayout.indicatorPosition = tabLayout.getSelectedTabPosition();
      }
      moveIndicatorTo(
          tabLayout.indicatorPosition);
    } else {
      animateIndicatorTo(
          tabLayout.getSelectedTabPosition(), -1, false);
    }
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Equalization only runs when the width is given exactly.
    if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
      return;
    }

    boolean remeasure = false;

    // For tabGravity 1 or mode 2, the widest visible tab sets a common width, and the method stops
    // if no visible tab has any width.
    if (tabLayout.tabGravity == 1 || tabLayout.mode == 2) {

      int maxInitialTextWidth = 0;
      for (int i = 0, count = getChildCount(); i < count; i++) {
        View child = getChildAt(i);
        if (child.getVisibility() == View.VISIBLE) {
          maxInitialTextWidth = Math.max(maxInitialTextWidth, child.getMeasuredWidth());
        }
      }

      if (maxInitialTextWidth <= 0) {
        return;
      }

      final int padding = (int) DisplayUtil.dpToPx(getContext(), 16);
      // For example, 3 tabs with a widest width of 100 px at a density where 16 dp is 32 px fit if
      // 300 <= measured width - 64. If they fit, each tab gets that fixed width and zero weight;
      // otherwise tabGravity becomes 0 and the tab views are rebuilt.
      final boolean availableWidth = maxInitialTextWidth * getChildCount() <= getMeasuredWidth() - padding * 2;
      if (availableWidth) {
        for (int i = 0; i < getChildCount(); i++) {
          LinearLayout.LayoutParams lp =
              (LinearLayout.LayoutParams) getChildAt(i).getLayoutParams();
          if (lp.width != maxInitialTextWidth || lp.weight != 0) {
            lp.width = maxInitialTextWidth;
            lp.weight = 0;
            remeasure = true;
          }
        }
      } else {
        tabLayout.tabGravity = 0;
        tabLayout.updateTabViews(false );
        remeasure = true;
      }
    }

    // Measures a second time only when layout params or gravity changed.
    if (remeasure) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }
}
