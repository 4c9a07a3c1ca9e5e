/*
 * Full-screen pager that shows a list of image paths passed in the "image" extra, starting at the
 * "position" extra. onCreate builds one zoomable PhotoView per path up front, loads each image and
 * hands the fixed array to MyAdapter. The counter shows the current page number over the total,
 * and tapping any image closes the screen.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.model.Forum;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.view.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览界面
 */
public class ImagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Filled by the generated injector during ButterKnife.inject and cleared in onDestroy.
     */
    @InjectView(R.id.tv_current)
    protected TextView tvCurrent;
    @InjectView(R.id.tv_total)
    protected TextView tvTotal;
    @InjectView(R.id.vp_image)
    protected CustomViewPager vpImage;
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    private String url;
    private int position = 0;
    /**
     * One view per path, created once in onCreate and reused by the adapter.
     */
    private ImageView[] imageViews;
    private List<String> imagePathList;
    private Forum forum;
    private List<String> imgUrl;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        ButterKnife.inject(this);
        imagePathList = new ArrayList<>();
        imgUrl = new ArrayList<>();
        // Without the "image" extra the list stays empty, so the pager has no pages and the total
        // reads " / 0".
        if (getIntent().hasExtra("image")) {
            imagePathList.addAll((List<String>) getIntent().getSerializableExtra("image"));
            position = getIntent().getIntExtra("position", position);
        }
        imageViews = new ImageView[imagePathList.size()];
        // For a start position other than 0, setCurrentItem below changes the page and
        // onPageSelected sets this text.
        if (position == 0) {
            tvCurrent.setText((position + 1) + "");
        }
        tvTotal.setText(" / " + imagePathList.size());
        for (int i = 0, length = imagePathList.size(); i < length; i++) {
            PhotoView imageView = new PhotoView(this);
            // A tap anywhere on an image finishes the activity.
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float v, float v1) {
                    finish();
                }
            });
            imageViews[i] = imageView;
            ImageUtil.loadCompleteImage(this, imagePathList.get(i), imageView);
        }
        vpImage.setAdapter(new MyAdapter());
        vpImage.setOnPageChangeListener(this);
        vpImage.setCurrentItem(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Shows the page number counting from 1, so page index 2 shows "3".
        tvCurrent.setText((position + 1) + "");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Closes the preview.
     */
    public void returnToFore(View view) {
        finish();
    }

    /**
     * 实现适配器的功能，所有的item都是用这一个adapter
     *
     */
    public class MyAdapter extends PagerAdapter {
        /**
         * Pages come straight from imageViews, so the page count equals the number of paths.
         */
        @Override
        public int getCount() {
            return imagePathList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity is enough.
            return arg0 == arg1;
        }

        /**
         * Pages are never removed from the pager.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(View container, int position) {
            // A page shown again is already a child of the pager; an error from addView is caught
            // and the same view is still returned.
            try {
                ((ViewPager) container).addView(imageViews[position % imageViews.length], 0);
            } catch (Exception e) {
            }
            return imageViews[position % imageViews.length];
        }
    }

}
