/*
 * Fills six view fields of the floor-reply screen from the source's views and hooks the face icon
 * to showFace; reset drops the six references but leaves the click listener on the view.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalreza.client.R;

/**
 * ButterKnife binder for NoticeForumDetailActivity (the build runs without the annotation
 * processor). Every lookup is required; the fields and showFace must stay non-private in the
 * activity or BaseFloorReplyActivity.
 */
public class NoticeForumDetailActivity$$ViewInjector<T extends NoticeForumDetailActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.lv_forum, "field 'lvForum'");
        target.lvForum = finder.castView(view, R.id.lv_forum, "field 'lvForum'");
        view = finder.findRequiredView(source, R.id.et_message, "field 'etMessage'");
        target.etMessage = finder.castView(view, R.id.et_message, "field 'etMessage'");
        // The description names both the field and the method, so a missing iv_face reports both
        // bindings.
        view = finder.findRequiredView(source, R.id.iv_face, "field 'ivFace' and method 'showFace'");
        target.ivFace = finder.castView(view, R.id.iv_face, "field 'ivFace'");
        // DebouncingOnClickListener ignores further clicks until the main thread has run once
        // more, so one quick double tap runs showFace only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // target is captured final, so the listener keeps calling showFace on this
                // activity instance.
                target.showFace(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_face, "field 'llFace'");
        target.llFace = finder.castView(view, R.id.ll_face, "field 'llFace'");
        view = finder.findRequiredView(source, R.id.vp_face, "field 'vpFace'");
        target.vpFace = finder.castView(view, R.id.vp_face, "field 'vpFace'");
    }

    @Override
    public void reset(T target) {
        target.tvTitle = null;
        target.lvForum = null;
        target.etMessage = null;
        target.ivFace = null;
        target.llFace = null;
        target.vpFace = null;
    }
}
