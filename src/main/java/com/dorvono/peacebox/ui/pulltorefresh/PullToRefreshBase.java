/*
 * Lays out three children: the wrapper around the subclass's refreshable view, a header above this
 * view's top and a footer below its bottom, both visible only when this view is scrolled.
 * handleTouch, used for both interception and touch handling, starts a drag when the subclass
 * reports its content at the start or end. It turns finger travel into a scroll through pull, and
 * on release asks setState to refresh or reset. setState relabels the active header or footer,
 * calls onRefreshing or onReset, and calls whichever listener is set. Touches are ignored while
 * refreshing, so onRefreshComplete must be called before the next pull.
 */
package com.dorvono.peacebox.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps a scrollable view. Pulling it down at its top (or up at its bottom in Mode.BOTH) past the
 * header's height and releasing starts a refresh: the listener is called and the header stays
 * shown until onRefreshComplete. The header sits above and the footer below this view's bounds;
 * a pull scrolls this view (negative values pull down).
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /**
     * DISABLED ignores all touches; PULL_FROM_START allows only a pull down at the start; BOTH
     * also allows a pull up at the end.
     */
    public enum Mode {DISABLED, PULL_FROM_START, BOTH}

    /**
     * Each ordinal indexes START_LABELS and END_LABELS, so this order and the label order must
     * stay in step.
     */
    public enum State {RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING}

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * Called whenever the pull scroll changes: the offset in px, negative while pulling down.
         */
        void onPullDownValue(PullToRefreshBase<V> refreshView, int value);
    }

    /**
     * Finger travel is divided by this: a 300 px drag scrolls the view by 150 px.
     */
    private static final float FRICTION = 2.0f;
    private static final String[] START_LABELS = {"下拉刷新", "下拉刷新", "松开刷新", "正在刷新..."};
    private static final String[] END_LABELS = {"上拉加载更多", "上拉加载更多", "松开加载更多", "正在加载..."};

    private Mode mMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    /**
     * Direction of the current or last pull. It picks header or footer, the label set, the scroll
     * sign and which OnRefreshListener2 method runs.
     */
    private boolean mPullingStart = true;
    private boolean mIsBeingDragged;
    private float mInitialY;
    private final int mTouchSlop;
    private final int mLoadingHeight;
    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final TextView mHeaderLayout;
    private final TextView mFooterLayout;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in px (180 px at density 3): both the header and footer height and the pull
        // distance that arms a refresh.
        mLoadingHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // super.addView is needed because this class's own addView sends children into the
        // refreshable view; the wrapper goes first, then header and footer.
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHeaderLayout = createLoadingLayout(context, START_LABELS[0]);
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
        mFooterLayout = createLoadingLayout(context, END_LABELS[0]);
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    protected TextView createLoadingLayout(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xff999999);
        view.setText(text);
        return view;
    }

    /**
     * Children declared in XML go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected final FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public final State getState() {
        return mState;
    }

    public final int getHeaderHeight() {
        return mLoadingHeight;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        // Only one listener is kept: setting either kind clears the other.
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final void onRefreshComplete() {
        // Does nothing unless refreshing; RESET scrolls back to 0 and restores the idle label.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // The header spans y from -mLoadingHeight to 0 and the footer spans height to height +
        // mLoadingHeight, so a scroll of -mLoadingHeight shows exactly the header and
        // +mLoadingHeight the footer.
        mHeaderLayout.layout(0, -mLoadingHeight, width, 0);
        mFooterLayout.layout(0, height, width, height + mLoadingHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Once a pull is detected this returns true, so the content gets a cancel and later events
        // come to onTouchEvent.
        return handleTouch(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean dragging = handleTouch(event);
        // Claiming a down that no child took lets the following moves reach handleTouch here.
        return dragging || (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && mMode != Mode.DISABLED && !isRefreshing());
    }

    /**
     * Returns true while this view handles the gesture as a pull.
     */
    private boolean handleTouch(MotionEvent event) {
        // While refreshing, gestures go to the content and no new pull can start.
        if (mMode == Mode.DISABLED || isRefreshing()) {
            mIsBeingDragged = false;
            return false;
        }
        // Offset from the last down; on a down it goes unused, since mInitialY is reset there.
        float dy = event.getY() - mInitialY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    // The first move past the slop in a direction the content allows starts the
                    // drag, and a pull up also needs Mode.BOTH; the direction then stays fixed
                    // until release.
                    if (dy > mTouchSlop && isReadyForPullStart()) {
                        mIsBeingDragged = true;
                        mPullingStart = true;
                    } else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
                        mIsBeingDragged = true;
                        mPullingStart = false;
                    }
                }
                if (mIsBeingDragged) {
                    pull(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    // The release position is applied once more, so the state reflects where the
                    // finger let go: past the header height it refreshes, otherwise it resets.
                    pull(dy);
                    mIsBeingDragged = false;
                    setState(mState == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
                    return true;
                }
                break;
        }
        return mIsBeingDragged;
    }

    private void pull(float dy) {
        // Moving back past the down point clamps to 0 rather than switching side. Pulling down
        // with a 180 px header, dy = 300 gives -150 (PULL_TO_REFRESH) and dy = 400 gives -200
        // (RELEASE_TO_REFRESH); pulling up, dy = -400 gives +200.
        int value = Math.round((mPullingStart ? Math.min(-dy, 0) : Math.max(-dy, 0)) / FRICTION);
        setHeaderScroll(value);
        setState(Math.abs(value) >= mLoadingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
    }

    private void setState(State state) {
        // Runs on every move, so the label follows the pull across the threshold; only RESET and
        // REFRESHING move the view or call listeners.
        mState = state;
        (mPullingStart ? mHeaderLayout : mFooterLayout).setText(
                (mPullingStart ? START_LABELS : END_LABELS)[state.ordinal()]);
        if (state == State.RESET) {
            onReset();
        } else if (state == State.REFRESHING) {
            onRefreshing(mPullingStart);
            // OnRefreshListener is tried first; the two are never both set, since each setter
            // clears the other.
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            } else if (mOnRefreshListener2 != null) {
                if (mPullingStart) {
                    mOnRefreshListener2.onPullDownToRefresh(this);
                } else {
                    mOnRefreshListener2.onPullUpToRefresh(this);
                }
            }
        }
    }

    /**
     * Keeps the header (or footer) shown while refreshing.
     */
    protected void onRefreshing(boolean fromStart) {
        // Holds the scroll at exactly the header height: -mLoadingHeight shows the header and
        // +mLoadingHeight the footer.
        setHeaderScroll(fromStart ? -mLoadingHeight : mLoadingHeight);
    }

    protected void onReset() {
        setHeaderScroll(0);
    }

    protected final void setHeaderScroll(int value) {
        // Scrolls this whole view, so content and header or footer move together;
        // OnRefreshListener2 hears every value, including the 0 of a reset.
        scrollTo(0, value);
        if (mOnRefreshListener2 != null) {
            mOnRefreshListener2.onPullDownValue(this, value);
        }
    }
}
