/*
 * Wires the reply-list screen's views into its activity and detaches them again. inject looks up
 * each required view by resource id, casts it into the matching target field, and hooks the face
 * and back buttons to the activity's showFace and back methods. reset nulls the same fields so the
 * activity can tell, after teardown, that its views are gone.
 */
package com.dalreza.client.activity;

import android.view.View;

import com.dalreza.client.R;

public class ImpressionReplyListActivity$$ViewInjector<T extends com.dalreza.client.activity.ImpressionReplyListActivity>
        implements
        butterknife.ButterKnife.Injector<T> {

    /**
     * Runs once the layout is set; findRequiredView fails if an id is absent, so every view listed
     * here must exist in the layout.
     */
    @Override
    public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.lv_reply, "field 'mPullListView'");
        target.mPullListView = finder.castView(view, R.id.lv_reply, "field 'mPullListView'");

        view = finder.findRequiredView(source, R.id.et_message, "field 'etMessage'");
        target.etMessage = finder.castView(view, R.id.et_message, "field 'etMessage'");

        // The same view fills ivFace and gets a debounced click listener, so rapid repeat taps do
        // not toggle the face panel twice.
        view = finder.findRequiredView(source, R.id.iv_face, "field 'ivFace' and method 'showFace'");
        target.ivFace = finder.castView(view, R.id.iv_face, "field 'ivFace'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0) {

                target.showFace(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.ll_face, "field 'llFace'");
        target.llFace = finder.castView(view, R.id.ll_face, "field 'llFace'");

        view = finder.findRequiredView(source, R.id.vp_face, "field 'vpFace'");
        target.vpFace = finder.castView(view, R.id.vp_face, "field 'vpFace'");

        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");

        view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'back'");
        target.llBack = finder.castView(view, R.id.ll_back, "field 'llBack'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0) {

                target.back();
            }
        });

        view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
        target.rlBottom = finder.castView(view, R.id.rl_bottom, "field 'rlBottom'");
    }

    /**
     * Clears every injected field; code that runs later checks etMessage for null to detect this.
     */
    @Override
    public void reset(T target) {

        target.mPullListView = null;
        target.etMessage = null;
        target.ivFace = null;
        target.llFace = null;
        target.vpFace = null;
        target.toolbar = null;
        target.llBack = null;
        target.rlBottom = null;
    }
}
