/*
 * Binds the forum-type fragment's twelve views. inject looks up each layout id in the source,
 * casts it to the field's type and stores it in the matching protected field of the target. reset
 * sets the same twelve fields back to null. ButterKnife.inject(this, view) in
 * FourmTypeFragmentView reaches this class by the target's class name plus the $$ViewInjector
 * suffix, and ButterKnife.reset in its onDestroy calls reset.
 */
package com.dalreza.client.fragment.forumfragmentview;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.MaterialRippleLayout;

/**
 * The type bound lets inject write the fragment's protected fields directly, which works because
 * this class sits in the same package as the fragment.
 */
public class FourmTypeFragmentView$$ViewInjector<T extends FourmTypeFragmentView> implements ButterKnife.Injector<T> {

    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws an exception naming the quoted field if the id is absent from
        // the inflated layout, so every id here must exist in frag_forumtype. The quoted string
        // only feeds that error message.
        view = finder.findRequiredView(source, R.id.mrl_first, "field 'mrlFirst'");
        target.mrlFirst = finder.castView(view, R.id.mrl_first, "field 'mrlFirst'");
        view = finder.findRequiredView(source, R.id.mrl_second, "field 'mrlSecond'");
        target.mrlSecond = finder.castView(view, R.id.mrl_second, "field 'mrlSecond'");
        view = finder.findRequiredView(source, R.id.mrl_third, "field 'mrlThird'");
        target.mrlThird = finder.castView(view, R.id.mrl_third, "field 'mrlThird'");
        view = finder.findRequiredView(source, R.id.mrl_four, "field 'mrlFour'");
        target.mrlFour = finder.castView(view, R.id.mrl_four, "field 'mrlFour'");
        view = finder.findRequiredView(source, R.id.mrl_five, "field 'mrlFive'");
        target.mrlFive = finder.castView(view, R.id.mrl_five, "field 'mrlFive'");
        view = finder.findRequiredView(source, R.id.mrl_six, "field 'mrlSix'");
        target.mrlSix = finder.castView(view, R.id.mrl_six, "field 'mrlSix'");
        view = finder.findRequiredView(source, R.id.tv_first_type_count, "field 'tvFirstCount'");
        target.tvFirstCount = finder.castView(view, R.id.tv_first_type_count, "field 'tvFirstCount'");
        view = finder.findRequiredView(source, R.id.tv_second_type_count, "field 'tvSecondCount'");
        target.tvSecondCount = finder.castView(view, R.id.tv_second_type_count, "field 'tvSecondCount'");
        view = finder.findRequiredView(source, R.id.tv_third_type_count, "field 'tvThirdCount'");
        target.tvThirdCount = finder.castView(view, R.id.tv_third_type_count, "field 'tvThirdCount'");
        view = finder.findRequiredView(source, R.id.tv_four_type_count, "field 'tvFourCount'");
        target.tvFourCount = finder.castView(view, R.id.tv_four_type_count, "field 'tvFourCount'");
        view = finder.findRequiredView(source, R.id.tv_five_type_count, "field 'tvFiveCount'");
        target.tvFiveCount = finder.castView(view, R.id.tv_five_type_count, "field 'tvFiveCount'");
        view = finder.findRequiredView(source, R.id.tv_six_type_count, "field 'tvSixCount'");
        target.tvSixCount = finder.castView(view, R.id.tv_six_type_count, "field 'tvSixCount'");
    }

    @Override public void reset(T target) {
        // Clearing every field lets callers test a field for null to tell whether views are still
        // bound, as the fragment's network callback does with tvFirstCount.
        target.mrlFirst = null;
        target.mrlSecond = null;
        target.mrlThird = null;
        target.mrlFour = null;
        target.mrlFive = null;
        target.mrlSix = null;
        target.tvFirstCount = null;
        target.tvSecondCount = null;
        target.tvThirdCount = null;
        target.tvFourCount = null;
        target.tvFiveCount = null;
        target.tvSixCount = null;
    }
}
