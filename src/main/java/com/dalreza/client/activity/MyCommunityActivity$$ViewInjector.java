/*
 * Binds MyCommunityActivity's view fields to views in the given source, and clears them again.
 * inject looks up each required id through the finder, casts it to the field's type and assigns
 * it. reset sets the same ten fields back to null so the activity no longer holds its views.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARefreshLayout;

/**
 * Typed on T so any subclass of MyCommunityActivity can be bound through the same protected
 * fields.
 */
public class MyCommunityActivity$$ViewInjector<T extends MyCommunityActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required. The description string names the field in the finder's error if that
   * id is absent from source, and the cast uses the same id. Each assignment stands alone, so the
   * order of the pairs has no effect on the result.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_userImg, "field 'iv_UserImg'");
    target.iv_UserImg = finder.castView(view, R.id.iv_userImg, "field 'iv_UserImg'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_Content'");
    target.tv_Content = finder.castView(view, R.id.tv_content, "field 'tv_Content'");
    view = finder.findRequiredView(source, R.id.rl_popup, "field 'rlPopup'");
    target.rlPopup = finder.castView(view, R.id.rl_popup, "field 'rlPopup'");
    view = finder.findRequiredView(source, R.id.iv_default, "field 'ivDefault'");
    target.ivDefault = finder.castView(view, R.id.iv_default, "field 'ivDefault'");
    view = finder.findRequiredView(source, R.id.iv_publish_time, "field 'ivPublish'");
    target.ivPublish = finder.castView(view, R.id.iv_publish_time, "field 'ivPublish'");
    view = finder.findRequiredView(source, R.id.iv_more_reply, "field 'ivReply'");
    target.ivReply = finder.castView(view, R.id.iv_more_reply, "field 'ivReply'");
    view = finder.findRequiredView(source, R.id.iv_more_press, "field 'ivPress'");
    target.ivPress = finder.castView(view, R.id.iv_more_press, "field 'ivPress'");
    view = finder.findRequiredView(source, R.id.bga_refreshlayout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.bga_refreshlayout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.lv_forum, "field 'lvForum'");
    target.lvForum = finder.castView(view, R.id.lv_forum, "field 'lvForum'");
  }

  /**
   * Nulls exactly the fields that inject set. It is reached through ButterKnife.reset in the
   * activity's onDestroy.
   */
  @Override public void reset(T target) {
    target.iv_UserImg = null;
    target.tvName = null;
    target.tv_Content = null;
    target.rlPopup = null;
    target.ivDefault = null;
    target.ivPublish = null;
    target.ivReply = null;
    target.ivPress = null;
    target.mRefreshLayout = null;
    target.lvForum = null;
  }
}
