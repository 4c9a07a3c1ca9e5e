package com.dalreza.client.view.widget.bgarefreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Supplies the views of a BGARefreshLayout and follows its states. Subclasses give the refresh
 * header and react to the pull; the load-more footer (a spinner and a text) is shared by all.
 */
public abstract class BGARefreshViewHolder {
    protected Context mContext;
    /**
     * Whether the layout may ask its delegate to load more when the content is pulled up at its
     * end.
     */
    protected boolean mIsLoadingMoreEnabled;
    private LinearLayout mLoadMoreFooterView;
    private TextView mFooterStatusTv;
    private ProgressBar mFooterProgressBar;

    /**
     * mContext must have resources before dp2px runs or the footer is built.
     */
    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    public boolean isLoadingMoreEnabled() {
        return mIsLoadingMoreEnabled;
    }

    /**
     * The header shown above the content while pulling down and refreshing.
     */
    public abstract View getRefreshHeaderView();

    /**
     * Called while the header is pulled. scale runs from 0 (hidden) to 1 (fully shown, refresh on
     * release); moveYDistance is the visible height in pixels.
     */
    public abstract void handleScale(float scale, int moveYDistance);

    public abstract void changeToIdle();

    public abstract void changeToPullDown();

    public abstract void changeToReleaseRefresh();

    public abstract void changeToRefreshing();

    public abstract void onEndRefreshing();

    /**
     * The footer shown below the content while more items are being loaded.
     */
    public View getLoadMoreFooterView() {
        // Built on the first call and reused after that, so every caller gets the same footer. The
        // spinner and text fields stay null until then.
        if (mLoadMoreFooterView == null) {
            // dp2px truncates toward zero: 10dp is 15px at density 1.5 and 13px at 1.33.
            int padding = dp2px(10);
            mLoadMoreFooterView = new LinearLayout(mContext);
            mLoadMoreFooterView.setOrientation(LinearLayout.HORIZONTAL);
            mLoadMoreFooterView.setGravity(Gravity.CENTER);
            mLoadMoreFooterView.setPadding(padding, padding, padding, padding);
            mLoadMoreFooterView.setBackgroundColor(Color.parseColor("#F5F5F5"));

            mFooterProgressBar = new ProgressBar(mContext);
            int size = dp2px(20);
            mLoadMoreFooterView.addView(mFooterProgressBar, new LinearLayout.LayoutParams(size, size));

            mFooterStatusTv = new TextView(mContext);
            mFooterStatusTv.setTextColor(Color.parseColor("#777777"));
            mFooterStatusTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mFooterStatusTv.setText("加载中...");
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = padding;
            mLoadMoreFooterView.addView(mFooterStatusTv, textParams);
        }
        return mLoadMoreFooterView;
    }

    /**
     * Does nothing until getLoadMoreFooterView has built the footer. Also sets the text back as it
     * shows the spinner.
     */
    public void changeToLoadingMore() {
        if (mLoadMoreFooterView != null) {
            mFooterProgressBar.setVisibility(View.VISIBLE);
            mFooterStatusTv.setText("加载中...");
        }
    }

    /**
     * Only hides the spinner and leaves the text as it was. Before the footer exists this does
     * nothing.
     */
    public void onEndLoadingMore() {
        if (mLoadMoreFooterView != null) {
            mFooterProgressBar.setVisibility(View.GONE);
        }
    }

    protected int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }
}
