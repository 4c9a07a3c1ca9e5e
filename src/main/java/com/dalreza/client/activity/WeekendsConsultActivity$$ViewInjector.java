/*
 * Binds the consult screen's seven view fields to their layout ids and later clears them. inject
 * finds each id with findRequiredView and casts it to the field's type through castView. The
 * quoted text names the field, so the error for a missing or wrongly typed view says which field
 * it was. reset nulls the same seven fields, so any field added to one method has to be added to
 * the other.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.PasteEditText;

public class WeekendsConsultActivity$$ViewInjector<T extends WeekendsConsultActivity> implements ButterKnife.Injector<T> {

    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.et_question, "field 'etQuestion'");
        target.etQuestion = finder.castView(view, R.id.et_question, "field 'etQuestion'");
        view = finder.findRequiredView(source, R.id.et_message, "field 'etMessage'");
        target.etMessage = finder.castView(view, R.id.et_message, "field 'etMessage'");
        // The layout id tvNumber fills the field tvNumberCount. The two names differ, so a rename
        // on either side has to be made here, in the id and in the field description.
        view = finder.findRequiredView(source, R.id.tvNumber, "field 'tvNumberCount'");
        target.tvNumberCount = finder.castView(view, R.id.tvNumber, "field 'tvNumberCount'");
        view = finder.findRequiredView(source, R.id.ll_reply, "field 'llReply'");
        target.llReply = finder.castView(view, R.id.ll_reply, "field 'llReply'");
        view = finder.findRequiredView(source, R.id.lv_reply, "field 'lvReply'");
        target.lvReply = finder.castView(view, R.id.lv_reply, "field 'lvReply'");
        view = finder.findRequiredView(source, R.id.rl_input, "field 'rlInput'");
        target.rlInput = finder.castView(view, R.id.rl_input, "field 'rlInput'");
    }

    /**
     * Releases the activity's references to its views. After this runs, every listed field is
     * null.
     */
    @Override public void reset(T target) {
        target.toolbar = null;
        target.etQuestion = null;
        target.etMessage = null;
        target.tvNumberCount = null;
        target.llReply = null;
        target.lvReply = null;
        target.rlInput = null;
    }
}
