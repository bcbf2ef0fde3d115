/*
 * Couples a RecyclerView to a ZoomHeaderView inside a CoordinatorLayout. Whenever the header
 * moves, the list is repositioned beneath it, and every attached ViewPager page is stretched from
 * a 320 dp card toward full screen width in proportion to how far the header has risen. The first
 * dependent change also links the header to the list and installs a scroll listener. That listener
 * fades the back, share and title views and calls the activity's getGoodsComments at the end of
 * the list. Nested scroll callbacks move the header down and call its restore when the list is
 * already at its top.
 */
package com.dorvono.peacebox.ui.customview.goodsview;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.config.MarginConfig;
import com.dorvono.peacebox.ui.activities.GoodsActivity;
import com.dorvono.peacebox.utils.DpSpUtil;

public class ZoomHeaderBehavior extends CoordinatorLayout.Behavior<View> {


    /**
     * Guards init so that the header link and the scroll listener are set up only on the first
     * onDependentViewChanged; later calls skip them.
     */
    private boolean isFirst = true;

    ZoomHeaderView mDependency;
    /**
     * Card sizes in pixels, converted from dp once at construction; width is the unstretched page
     * width, and deltaHeight is the extra height the image gains at full stretch.
     */
    private float width = DpSpUtil.dp2px(App.getContext(), 320);
    float height = DpSpUtil.dp2px(App.getContext(), 240);
    private float deltaHeight = DpSpUtil.dp2px(App.getContext(), 30);
    /**
     * Bounds of the title fade window, measured as how far the first list item has moved above the
     * top.
     */
    float titleFadeEnd = DpSpUtil.dp2px(App.getContext(), 226);
    float titleFadeStart = DpSpUtil.dp2px(App.getContext(), 135);

    /**
     * Set when a vertical nested scroll starts and cleared by onNestedPreScroll after it calls
     * restore, which stops header dragging for the rest of that gesture.
     */
    private boolean startNestedScroll;
    @SuppressWarnings("unused")
    public ZoomHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Full display width in pixels, the width a page reaches when del is 1.
        SCREEN_WIDTH = metrics.widthPixels;
    }


    /**
     * Applies the stretch to one attached page; position is a ViewPager child index, not an
     * adapter position. Both branches use the same del; the panic-buying branch also stretches
     * price_layout and counter-scales and shifts tv_price and time_layout.
     */
    private void changeView(View child, View dependency, ViewPager view_pager,
                            int position) {
        View view = view_pager.getChildAt(position);

        if (((ZoomHeaderView)dependency).isPanicBuying()) {
            View linearLayout = view.findViewById(R.id.linearLayout);
            View imageView = view.findViewById(R.id.imageView);
            View bottom_view = view.findViewById(R.id.bottom_view);
            View price_layout = view.findViewById(R.id.price_layout);
            View tv_price = view.findViewById(R.id.tv_price);
            View time_layout = view.findViewById(R.id.time_layout);
            View ll_bottom = view.findViewById(R.id.ll_bottom);
            View btn_buy = view.findViewById(R.id.btn_buy);
            // del is the fraction of getTopY the header has moved up: header Y 0 gives 0 and Y
            // -getTopY gives 1. A downward pull gives a negative value, which the range check
            // below skips.
            float del = -dependency.getY() / ((ZoomHeaderView) dependency).getTopY();
            child.setAlpha(del);
            if (((ZoomHeaderView) dependency).getmBackView() != null) {
                ((ZoomHeaderView) dependency).getmBackView().setAlpha(del);
            }
            if (((ZoomHeaderView) dependency).getmShareView() != null) {
                ((ZoomHeaderView) dependency).getmShareView().setAlpha(del);
            }
            // The list's own goods_image is shown only when the header has nearly fully risen and
            // the first item is visible. Between 0 and 0.99 it is hidden, and at or below 0 it is
            // left as it is.
            if (del >= 0.99&&getFirstVisibleItemPosition(((RecyclerView)child)) == 0) {
                ((RecyclerView)child).getLayoutManager().getChildAt(0).findViewById(R.id.goods_image).setVisibility(View.VISIBLE);
            } else if (del > 0&&getFirstVisibleItemPosition(((RecyclerView)child)) == 0) {
                ((RecyclerView)child).getLayoutManager().getChildAt(0).findViewById(R.id.goods_image).setVisibility(View.INVISIBLE);
            }
            if (del > 0 && del <= 1) {

                // Worked example with width 960 px, SCREEN_WIDTH 1080 px and del 0.5: scaleX =
                // (960 + 120 * 0.5) / 960 = 1.0625, so the row spans 1020 px.
                linearLayout.setScaleX((width + (SCREEN_WIDTH - width) * del)/width);
                imageView.setScaleY((height + deltaHeight * del)/height);
                price_layout.setScaleX((width + (SCREEN_WIDTH - width) * del)/width);

                // tv_price and time_layout shrink as their parent grows, to (960 - 60) / 960 =
                // 0.9375 in the example, which roughly cancels the parent's stretch.
                tv_price.setScaleX((width - (SCREEN_WIDTH - width) * del)/width);

                time_layout.setScaleX((width - (SCREEN_WIDTH - width) * del)/width);

                // The image scales about its centre, so it grows 22.5 px up and down with height
                // 720 px and deltaHeight 90 px at del 0.5. Moving it down by half of the growth
                // keeps its top edge in place.
                imageView.setTranslationY(deltaHeight * del /2);
                bottom_view.setTranslationY(deltaHeight * del);
                ll_bottom.setTranslationY(deltaHeight * del);
                price_layout.setTranslationY(deltaHeight * del);

                // tv_price moves left and time_layout moves right by the same widened-width term,
                // each adjusted by the side margin and by price_layout's current x.
                tv_price.setTranslationX((int) (-(SCREEN_WIDTH  - width) * del /2
                        *(tv_price.getWidth()+(SCREEN_WIDTH  - width) * del *tv_price.getWidth() / width)
                        /width +MarginConfig.MARGIN_LEFT_RIGHT-price_layout.getX()));

                time_layout.setTranslationX((int) ((SCREEN_WIDTH  - width) * del /2
                        *(time_layout.getWidth()+(SCREEN_WIDTH  - width) * del *time_layout.getWidth() / width)
                        /width -MarginConfig.MARGIN_LEFT_RIGHT+price_layout.getX()));
                // offsetLeftAndRight moves a view by a delta, so each call passes the target
                // position minus the current getX(); repeated callbacks then land in the same
                // place instead of adding up. ll_bottom's left edge goes to the side margin less
                // half the page growth.
                ll_bottom.offsetLeftAndRight((int)(-(SCREEN_WIDTH  - width) * del / 2 + MarginConfig.MARGIN_LEFT_RIGHT-ll_bottom.getX()));
                // btn_buy's left edge is placed so that its right edge sits one side margin inside
                // the widened page's right side.
                btn_buy.offsetLeftAndRight((int) (width + (SCREEN_WIDTH  - width) * del/2 - btn_buy.getWidth() - MarginConfig.MARGIN_LEFT_RIGHT-btn_buy.getX()));
                // Vertically, btn_buy's bottom is aligned MARGIN_BOTTOM above ll_bottom's bottom,
                // which was just translated down.
                btn_buy.offsetTopAndBottom((int) ((ll_bottom.getY() + ll_bottom.getHeight()) - MarginConfig.MARGIN_BOTTOM - btn_buy.getHeight() - btn_buy.getY()));
            }

        } else {
            // Plain pages get only the card stretch, the image growth and the bottom-bar moves;
            // price and countdown views are not looked up here.
            View linearLayout = view.findViewById(R.id.linearLayout);
            View imageView = view.findViewById(R.id.imageView);
            View bottom_view = view.findViewById(R.id.bottom_view);
            View ll_bottom = view.findViewById(R.id.ll_bottom);
            View btn_buy = view.findViewById(R.id.btn_buy);
            float del = -dependency.getY() / ((ZoomHeaderView) dependency).getTopY();
            child.setAlpha(del);
            if (((ZoomHeaderView) dependency).getmBackView() != null) {
                ((ZoomHeaderView) dependency).getmBackView().setAlpha(del);
            }
            if (((ZoomHeaderView) dependency).getmShareView() != null) {
                ((ZoomHeaderView) dependency).getmShareView().setAlpha(del);
            }
            if (del >= 0.99&&getFirstVisibleItemPosition(((RecyclerView)child)) == 0) {
                ((RecyclerView)child).getLayoutManager().getChildAt(0).findViewById(R.id.goods_image).setVisibility(View.VISIBLE);
            } else if (del > 0&&getFirstVisibleItemPosition(((RecyclerView)child)) == 0) {
                ((RecyclerView)child).getLayoutManager().getChildAt(0).findViewById(R.id.goods_image).setVisibility(View.INVISIBLE);
            }
            if (del > 0 && del <= 1) {

                linearLayout.setScaleX((width + (SCREEN_WIDTH - width) * del)/width);
                imageView.setScaleY((height + deltaHeight * del)/height);
                imageView.setTranslationY(deltaHeight * del /2);
                bottom_view.setTranslationY(deltaHeight * del);
                ll_bottom.setTranslationY(deltaHeight * del);
                ll_bottom.offsetLeftAndRight((int)(-(SCREEN_WIDTH  - width) * del / 2 + MarginConfig.MARGIN_LEFT_RIGHT-ll_bottom.getX()));
                btn_buy.offsetLeftAndRight((int) (width + (SCREEN_WIDTH  - width) * del/2 - btn_buy.getWidth() - MarginConfig.MARGIN_LEFT_RIGHT-btn_buy.getX()));
                btn_buy.offsetTopAndBottom((int) ((ll_bottom.getY() + ll_bottom.getHeight()) - MarginConfig.MARGIN_BOTTOM - btn_buy.getHeight() - btn_buy.getY()));
            }

        }
    }

    /**
     * Requires a LinearLayoutManager, or the cast fails. Returns RecyclerView.NO_POSITION (-1)
     * when nothing is visible.
     */
    final int getFirstVisibleItemPosition(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return linearLayoutManager.findFirstVisibleItemPosition();
    }

    private void init(final RecyclerView recyclerView, View dependency) {
        if (isFirst) {
            mDependency = (ZoomHeaderView) dependency;
            isFirst = false;
            mDependency.setRecyclerView(recyclerView);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Runs when the list is idle, cannot scroll further down and the header is not
                    // loading. The cast requires the list's context to be a GoodsActivity.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && !mDependency.isLoading()) {
                        //滑动到最底部
                        ((GoodsActivity) recyclerView.getContext()).getGoodsComments(-1, true);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // When the first item sits exactly at the top and the header is not hidden,
                    // the header is restored from its current Y.
                    if (getFirstVisibleItemPosition(recyclerView) == 0 && recyclerView.getChildAt(0).getY() == 0) {
                        if (!mDependency.getHide()) {
                            mDependency.restore(mDependency.getY());
                        }
                    }
                    // Back and share alpha follow the first item's offset: 1 at Y 0, 0.5 at
                    // -height/2 and 0 at -height. Both are set to 0 once that item leaves this
                    // range or another item comes first.
                    if (!(getFirstVisibleItemPosition(recyclerView) == 0 && recyclerView.getChildAt(0).getY() <= 0
                            && recyclerView.getChildAt(0).getY() >= -height)) {
                        mDependency.getmBackView().setAlpha(0);
                        mDependency.getmShareView().setAlpha(0);
                    } else {
                        mDependency.getmBackView().setAlpha(1+recyclerView.getChildAt(0).getY()*1.0F/height);
                        mDependency.getmShareView().setAlpha(1+recyclerView.getChildAt(0).getY()*1.0F/height);
                    }
                    // Title fades in while the first item moves from -titleFadeStart to
                    // -titleFadeEnd. Halfway, at about -180.5 dp, alpha is 0.5. It is fully shown
                    // once a later item is first.
                    if ((getFirstVisibleItemPosition(recyclerView) == 0 && recyclerView.getChildAt(0).getY() <= -titleFadeStart
                            && recyclerView.getChildAt(0).getY() >= -titleFadeEnd)) {
                        mDependency.getmTitleView().setVisibility(View.VISIBLE);
                        mDependency.getmTitleView().setAlpha(-(recyclerView.getChildAt(0).getY()+titleFadeStart)/(titleFadeEnd-titleFadeStart));
                    } else if (!(getFirstVisibleItemPosition(recyclerView) == 0 && recyclerView.getChildAt(0).getY() <= -titleFadeStart
                            && recyclerView.getChildAt(0).getY() >= -titleFadeEnd) && getFirstVisibleItemPosition(recyclerView) == 0 && recyclerView.getChildAt(0).getY() >
                            -titleFadeStart) {
                        // The title is hidden while the first item has moved less than
                        // titleFadeStart above the top.
                        mDependency.getmTitleView().setVisibility(View.INVISIBLE);
                        mDependency.getmTitleView().setAlpha(0);
                    } else if (getFirstVisibleItemPosition(recyclerView) > 0) {
                        mDependency.getmTitleView().setVisibility(View.VISIBLE);
                        mDependency.getmTitleView().setAlpha(1);
                    }
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }


    }


    /**
     * Set in the constructor and read by changeView.
     */
    private int SCREEN_WIDTH;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {

        // Only a ZoomHeaderView drives the position of this list.
        return dependency instanceof ZoomHeaderView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // init needs the child to be a RecyclerView and the dependency to be a ZoomHeaderView;
        // both casts run on every call.
        init((RecyclerView) child, dependency);
        float del = -dependency.getY() / ((ZoomHeaderView) dependency).getTopY();
        if (del > 0 && del <= 1) {//底部跟着移动
            // While the header is partway up, the list follows it but trails by up to 30 px; the
            // gap shrinks to 0 at del 1, and Y never goes below 0. Example: getTopY 600 and header
            // Y -300 give del 0.5 and max(0, 600 - 300 - 15) = 285.
            child.setY(Math.max(0, ((ZoomHeaderView) dependency).getTopY() + dependency.getY() - (1 - del) * 30));
        } else {
            // Outside that range, for example at rest or when pulled down, the list sits directly
            // below the header; header Y 0 puts it at getTopY.
            child.setY(dependency.getY() + ((ZoomHeaderView) dependency).getTopY());

        }
        ViewPager view_pager = ((ZoomHeaderView) dependency).getViewPager();
        // Only the pages currently attached to the ViewPager are updated.
        for (int i = 0; i < view_pager.getChildCount(); i++) {
            changeView(child, dependency, view_pager, i);
        }

        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY, boolean consumed) {
        // A fling that starts with the list fully at its top restores the header unless it is
        // hidden; the fling is then passed on unchanged.
        if (getFirstVisibleItemPosition(((RecyclerView) target)) == 0 && ((RecyclerView) target).getChildAt(0).getY() == 0 && mDependency != null) {
            if (!mDependency.getHide()) {
                mDependency.restore(mDependency.getY());
            }
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        // This checks the first attached child, not the adapter's first item.
        if (((RecyclerView) target).getChildAt(0).getY() == 0 && mDependency != null) {
            if (!mDependency.getHide() && dy < 0 && startNestedScroll) {
                // dy is negative when the finger drags down, so the header moves down by that many
                // pixels. Nothing is written to consumed, so the list still receives the full dy.
                mDependency.setY(mDependency.getY() - dy);
                // If the header is still above 0 after the move, it is restored and the flag is
                // cleared, which ends header dragging for this gesture.
                if (mDependency.getY() < 0) {
                    mDependency.restore(mDependency.getY());
                    startNestedScroll = false;
                }
            }
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are accepted, and the same test sets startNestedScroll.
        startNestedScroll = (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
}
