/*
 * Binds the six views EmotionStatusActivity uses. inject finds each required view by id in the
 * given source, casts it to the field's widget type and stores it on the target. reset clears the
 * same six fields, so the activity holds no view after teardown.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class EmotionStatusActivity$$ViewInjector<T extends com.dalreza.client.activity.EmotionStatusActivity>
  implements ButterKnife.Injector<T>
{
  /**
   * One local is reused for every lookup. ButterKnife puts each description string, which names
   * the field, into the error it raises when a required view is missing. The view iv_love fills
   * ivLovel.
   */
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    View view = (View)finder.findRequiredView(source, R.id.iv_single, "field 'ivSingle'");
    target.ivSingle = ((ImageView)finder.castView(view, R.id.iv_single, "field 'ivSingle'"));
    view = (View)finder.findRequiredView(source, R.id.iv_wantlove, "field 'ivWantlove'");
    target.ivWantlove = ((ImageView)finder.castView(view, R.id.iv_wantlove, "field 'ivWantlove'"));
    view = (View)finder.findRequiredView(source, R.id.iv_love, "field 'ivLovel'");
    target.ivLovel = ((ImageView)finder.castView(view, R.id.iv_love, "field 'ivLovel'"));
    view = (View)finder.findRequiredView(source, R.id.ll_people, "field 'llPeople'");
    target.llPeople = ((LinearLayout)finder.castView(view, R.id.ll_people, "field 'llPeople'"));
    view = (View)finder.findRequiredView(source, R.id.rl_content1, "field 'rlcontent1'");
    target.rlcontent1 = ((RelativeLayout)finder.castView(view, R.id.rl_content1, "field 'rlcontent1'"));
    view = (View)finder.findRequiredView(source, R.id.rl_content2, "field 'rlcontent2'");
    target.rlcontent2 = ((RelativeLayout)finder.castView(view, R.id.rl_content2, "field 'rlcontent2'"));
  }

  /**
   * The activity's request callbacks check llPeople for null, so after this reset they skip adding
   * avatars.
   */
  public void reset(T target)
  {
    target.ivSingle = null;
    target.ivWantlove = null;
    target.ivLovel = null;
    target.llPeople = null;
    target.rlcontent1 = null;
    target.rlcontent2 = null;
  }
}
