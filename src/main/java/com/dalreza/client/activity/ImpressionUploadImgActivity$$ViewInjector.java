/*
 * Binds the twelve views of ImpressionUploadImgActivity: inject finds each one by resource id in
 * source and stores it in the matching target field, and reset sets the same fields back to null.
 * ButterKnife.inject and ButterKnife.reset in the activity drive these two calls, so each field is
 * non-null only between them.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class ImpressionUploadImgActivity$$ViewInjector<T extends ImpressionUploadImgActivity> implements ButterKnife.Injector<T> {
  /**
   * Each id is looked up with findRequiredView, which fails with an error naming the field from
   * its description string if the view is absent. castView then converts the view to the field's
   * type. Adding a bound field means adding a pair here and a null assignment in reset.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_image1, "field 'ivImage1'");
    target.ivImage1 = finder.castView(view, R.id.iv_image1, "field 'ivImage1'");
    view = finder.findRequiredView(source, R.id.iv_image2, "field 'ivImage2'");
    target.ivImage2 = finder.castView(view, R.id.iv_image2, "field 'ivImage2'");
    view = finder.findRequiredView(source, R.id.iv_image3, "field 'ivImage3'");
    target.ivImage3 = finder.castView(view, R.id.iv_image3, "field 'ivImage3'");
    view = finder.findRequiredView(source, R.id.iv_image4, "field 'ivImage4'");
    target.ivImage4 = finder.castView(view, R.id.iv_image4, "field 'ivImage4'");
    view = finder.findRequiredView(source, R.id.iv_image5, "field 'ivImage5'");
    target.ivImage5 = finder.castView(view, R.id.iv_image5, "field 'ivImage5'");
    view = finder.findRequiredView(source, R.id.iv_image6, "field 'ivImage6'");
    target.ivImage6 = finder.castView(view, R.id.iv_image6, "field 'ivImage6'");
    view = finder.findRequiredView(source, R.id.iv_image7, "field 'ivImage7'");
    target.ivImage7 = finder.castView(view, R.id.iv_image7, "field 'ivImage7'");
    view = finder.findRequiredView(source, R.id.iv_image8, "field 'ivImage8'");
    target.ivImage8 = finder.castView(view, R.id.iv_image8, "field 'ivImage8'");
    view = finder.findRequiredView(source, R.id.iv_image9, "field 'ivImage9'");
    target.ivImage9 = finder.castView(view, R.id.iv_image9, "field 'ivImage9'");
    view = finder.findRequiredView(source, R.id.iv_onimpression, "field 'ivOn'");
    target.ivOn = finder.castView(view, R.id.iv_onimpression, "field 'ivOn'");
    view = finder.findRequiredView(source, R.id.iv_offimpression, "field 'ivOff'");
    target.ivOff = finder.castView(view, R.id.iv_offimpression, "field 'ivOff'");
    view = finder.findRequiredView(source, R.id.rl_upload, "field 'rlUpload'");
    target.rlUpload = finder.castView(view, R.id.rl_upload, "field 'rlUpload'");
  }

  /**
   * Reached through ButterKnife.reset in the activity's onDestroy. It drops the references to
   * views of the finished layout, and must list the same fields as inject.
   */
  @Override public void reset(T target) {
    target.ivImage1 = null;
    target.ivImage2 = null;
    target.ivImage3 = null;
    target.ivImage4 = null;
    target.ivImage5 = null;
    target.ivImage6 = null;
    target.ivImage7 = null;
    target.ivImage8 = null;
    target.ivImage9 = null;
    target.ivOn = null;
    target.ivOff = null;
    target.rlUpload = null;
  }
}
