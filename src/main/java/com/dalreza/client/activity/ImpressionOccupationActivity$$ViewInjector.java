/*
 * Connects the et_answer EditText to ImpressionOccupationActivity.etAnswer when injecting, and
 * sets the field to null on reset.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class ImpressionOccupationActivity$$ViewInjector<T extends ImpressionOccupationActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_answer, "field 'etAnswer'");
        target.etAnswer = (EditText) finder.castView(view, R.id.et_answer, "field 'etAnswer'");
    }

    @Override public void reset(T target) {
        target.etAnswer = null;
    }
}
