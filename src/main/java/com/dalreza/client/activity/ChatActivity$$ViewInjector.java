package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class ChatActivity$$ViewInjector<T extends com.dalreza.client.activity.ChatActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = finder.castView(view, R.id.ll_back, "field 'llBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_setup, "field 'ivSetup'");
    target.ivSetup = finder.castView(view, R.id.iv_setup, "field 'ivSetup'");
    view = finder.findRequiredView(source, R.id.lv_chat, "field 'lvChat'");
    target.lvChat = finder.castView(view, R.id.lv_chat, "field 'lvChat'");
    view = finder.findRequiredView(source, R.id.iv_voice, "field 'ivVoice'");
    target.ivVoice = finder.castView(view, R.id.iv_voice, "field 'ivVoice'");
    view = finder.findRequiredView(source, R.id.et_message, "field 'etMessage'");
    target.etMessage = finder.castView(view, R.id.et_message, "field 'etMessage'");
    view = finder.findRequiredView(source, R.id.tv_press_talk, "field 'tvPressTalk'");
    target.tvPressTalk = finder.castView(view, R.id.tv_press_talk, "field 'tvPressTalk'");
    view = finder.findRequiredView(source, R.id.iv_face, "field 'ivFace'");
    target.ivFace = finder.castView(view, R.id.iv_face, "field 'ivFace'");
    view = finder.findRequiredView(source, R.id.iv_add_image, "field 'ivAddImage'");
    target.ivAddImage = finder.castView(view, R.id.iv_add_image, "field 'ivAddImage'");
    view = finder.findRequiredView(source, R.id.tv_send, "field 'tvSend'");
    target.tvSend = finder.castView(view, R.id.tv_send, "field 'tvSend'");
    view = finder.findRequiredView(source, R.id.ll_face, "field 'llFace'");
    target.llFace = finder.castView(view, R.id.ll_face, "field 'llFace'");
    view = finder.findRequiredView(source, R.id.vp_face, "field 'vpFace'");
    target.vpFace = finder.castView(view, R.id.vp_face, "field 'vpFace'");
  }

  @Override public void reset(T target) {
    target.toolbar = null;
    target.llBack = null;
    target.tvTitle = null;
    target.ivSetup = null;
    target.lvChat = null;
    target.ivVoice = null;
    target.etMessage = null;
    target.tvPressTalk = null;
    target.ivFace = null;
    target.ivAddImage = null;
    target.tvSend = null;
    target.llFace = null;
    target.vpFace = null;
  }
}
