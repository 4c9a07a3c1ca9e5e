/*
 * Binds the views of ForumWriteActivity's layout to fields on the activity and wires its click and
 * long-click handlers. ButterKnife calls inject with a Finder that looks up each id in the source,
 * and calls reset to drop the references later. Each binding first finds the view, then casts it
 * to the field's declared type, then, where a handler exists, attaches a listener that calls back
 * into the activity. The image area repeats one pattern for six slots: a container, an image with
 * a long-click handler and a delete button with a click handler.
 */
package com.dalreza.client.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.PasteEditText;

/**
 * T is bounded by ForumWriteActivity so that inject and reset can assign the activity's view
 * fields directly. This means those fields must not be private.
 */
public class ForumWriteActivity$$ViewInjector<T extends com.dalreza.client.activity.ForumWriteActivity> implements ButterKnife.Injector<T> {

    /**
     * Binds views in the order they appear below, so the first missing or mistyped id stops the
     * run. Fields bound before that point stay set. target is final because the anonymous
     * listeners below capture it.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each listener is attached to the view found just
        // before it, so a listener must stay next to its own findRequiredView call.
        View view;
        // findRequiredView throws instead of returning null when the id is absent, and the quoted
        // description becomes part of that error message.
        view = finder.findRequiredView(source, R.id.rl_page, "field 'rlPage'");
        // castView checks the found view against the field's type, so changing a widget's class in
        // the layout without changing the field makes this throw.
        target.rlPage = finder.castView(view, R.id.rl_page, "field 'rlPage'");
        view = finder.findRequiredView(source, R.id.et_title, "field 'etTitle'");
        target.etTitle = finder.castView(view, R.id.et_title, "field 'etTitle'");
        view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
        target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
        // The id rl_image_add feeds the field rlImageBottom, while ll_image_add below feeds
        // llImageAdd. Renaming either id changes which field breaks.
        view = finder.findRequiredView(source, R.id.rl_image_add, "field 'rlImageBottom'");
        target.rlImageBottom = finder.castView(view, R.id.rl_image_add, "field 'rlImageBottom'");
        view = finder.findRequiredView(source, R.id.iv_face, "field 'ivFace'");
        target.ivFace = finder.castView(view, R.id.iv_face, "field 'ivFace'");
        view = finder.findRequiredView(source, R.id.ll_face, "field 'llFace'");
        target.llFace = finder.castView(view, R.id.ll_face, "field 'llFace'");
        view = finder.findRequiredView(source, R.id.vp_face, "field 'vpFace'");
        target.vpFace = finder.castView(view, R.id.vp_face, "field 'vpFace'");
        // The description names both the field and the handler, so a missing iv_add reports that
        // addImage could not be bound either.
        view = finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'addImage'");
        target.ivAdd = finder.castView(view, R.id.iv_add, "field 'ivAdd'");
        // DebouncingOnClickListener drops extra clicks that arrive before it re-enables itself, so
        // a fast double tap on the add button runs addImage once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addImage();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_image_add, "field 'llImageAdd'");
        target.llImageAdd = finder.castView(view, R.id.ll_image_add, "field 'llImageAdd'");
        view = finder.findRequiredView(source, R.id.sl_image_add, "field 'slImageAdd'");
        target.slImageAdd = finder.castView(view, R.id.sl_image_add, "field 'slImageAdd'");
        // These six containers are the image slots. The matching ivFirst..ivSix images and
        // ivFirstDelete..ivSixDelete buttons follow in the same slot order.
        view = finder.findRequiredView(source, R.id.rl_image_first, "field 'rlImageFirst'");
        target.rlImageFirst = finder.castView(view, R.id.rl_image_first, "field 'rlImageFirst'");
        view = finder.findRequiredView(source, R.id.rl_image_second, "field 'rlImageSecond'");
        target.rlImageSecond = finder.castView(view, R.id.rl_image_second, "field 'rlImageSecond'");
        view = finder.findRequiredView(source, R.id.rl_image_third, "field 'rlImageThird'");
        target.rlImageThird = finder.castView(view, R.id.rl_image_third, "field 'rlImageThird'");
        view = finder.findRequiredView(source, R.id.rl_image_four, "field 'rlImageFour'");
        target.rlImageFour = finder.castView(view, R.id.rl_image_four, "field 'rlImageFour'");
        view = finder.findRequiredView(source, R.id.rl_image_five, "field 'rlImageFive'");
        target.rlImageFive = finder.castView(view, R.id.rl_image_five, "field 'rlImageFive'");
        view = finder.findRequiredView(source, R.id.rl_image_six, "field 'rlImageSix'");
        target.rlImageSix = finder.castView(view, R.id.rl_image_six, "field 'rlImageSix'");
        // Each slot image gets a long-click listener rather than a click listener, so a plain tap
        // on it runs no handler of this file.
        view = finder.findRequiredView(source, R.id.iv_first, "field 'ivFirstAdd' and method 'firstLong'");
        target.ivFirstAdd = finder.castView(view, R.id.iv_first, "field 'ivFirstAdd'");
        // The boolean from firstLong is returned to Android: true consumes the long press, and
        // false lets normal click handling continue after it.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.firstLong();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_second, "field 'ivSecondAdd' and method 'secondLong'");
        target.ivSecondAdd = finder.castView(view, R.id.iv_second, "field 'ivSecondAdd'");
        // Same pattern as the first slot, forwarding to secondLong.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.secondLong();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_third, "field 'ivThirdAdd' and method 'thirdLong'");
        target.ivThirdAdd = finder.castView(view, R.id.iv_third, "field 'ivThirdAdd'");
        // Same pattern, forwarding to thirdLong.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.thirdLong();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_four, "field 'ivFourAdd' and method 'fourLong'");
        target.ivFourAdd = finder.castView(view, R.id.iv_four, "field 'ivFourAdd'");
        // Same pattern, forwarding to fourLong.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.fourLong();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_five, "field 'ivFiveAdd' and method 'fiveLong'");
        target.ivFiveAdd = finder.castView(view, R.id.iv_five, "field 'ivFiveAdd'");
        // Same pattern, forwarding to fiveLong.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.fiveLong();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_six, "field 'ivSixAdd' and method 'sixLong'");
        target.ivSixAdd = finder.castView(view, R.id.iv_six, "field 'ivSixAdd'");
        // Same pattern, forwarding to sixLong, the last of the six slots.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.sixLong();
            }
        });
        // The delete buttons use debounced clicks, so one tap runs deleteFirst once even if a
        // second tap lands before the listener re-enables.
        view = finder.findRequiredView(source, R.id.iv_first_delete, "field 'ivFirstDelete' and method 'deleteFirst'");
        target.ivFirstDelete = finder.castView(view, R.id.iv_first_delete, "field 'ivFirstDelete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteFirst();
            }
        });
        // Delete for slot two, same debounced pattern calling deleteSecond.
        view = finder.findRequiredView(source, R.id.iv_second_delete, "field 'ivSecondDelete' and method 'deleteSecond'");
        target.ivSecondDelete = finder.castView(view, R.id.iv_second_delete, "field 'ivSecondDelete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteSecond();
            }
        });
        // Delete for slot three, calling deleteThird.
        view = finder.findRequiredView(source, R.id.iv_third_delete, "field 'ivThirdDelete' and method 'deleteThird'");
        target.ivThirdDelete = finder.castView(view, R.id.iv_third_delete, "field 'ivThirdDelete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteThird();
            }
        });
        // Delete for slot four, calling deleteFour.
        view = finder.findRequiredView(source, R.id.iv_four_delete, "field 'ivFourDelete' and method 'deleteFour'");
        target.ivFourDelete = finder.castView(view, R.id.iv_four_delete, "field 'ivFourDelete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteFour();
            }
        });
        // Delete for slot five, calling deleteFive.
        view = finder.findRequiredView(source, R.id.iv_five_delete, "field 'ivFiveDelete' and method 'deleteFive'");
        target.ivFiveDelete = finder.castView(view, R.id.iv_five_delete, "field 'ivFiveDelete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteFive();
            }
        });
        // Delete for slot six, calling deleteSix.
        view = finder.findRequiredView(source, R.id.iv_six_delete, "field 'ivSixDelete' and method 'deleteSix'");
        target.ivSixDelete = finder.castView(view, R.id.iv_six_delete, "field 'ivSixDelete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteSix();
            }
        });
        // From here on, views are bound to fields only, with no listeners, until tv_complete.
        view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
        target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
        view = finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
        target.tvNumber = finder.castView(view, R.id.tv_number, "field 'tvNumber'");
        // R.id.tvNumber is a different id from R.id.tv_number above, and it fills tvNumberCount
        // rather than tvNumber, so both ids must exist in the layout.
        view = finder.findRequiredView(source, R.id.tvNumber, "field 'tvNumberCount'");
        target.tvNumberCount = finder.castView(view, R.id.tvNumber, "field 'tvNumberCount'");
        view = finder.findRequiredView(source, R.id.ll_press, "field 'llPress'");
        target.llPress = finder.castView(view, R.id.ll_press, "field 'llPress'");
        view = finder.findRequiredView(source, R.id.iv_press, "field 'ivPress'");
        target.ivPress = finder.castView(view, R.id.iv_press, "field 'ivPress'");
        view = finder.findRequiredView(source, R.id.ll_forum, "field 'llForum'");
        target.llForum = finder.castView(view, R.id.ll_forum, "field 'llForum'");
        view = finder.findRequiredView(source, R.id.tv_forum, "field 'tvForum'");
        target.tvForum = finder.castView(view, R.id.tv_forum, "field 'tvForum'");
        view = finder.findRequiredView(source, R.id.rl_popup, "field 'rlPopup'");
        target.rlPopup = finder.castView(view, R.id.rl_popup, "field 'rlPopup'");
        // Five text fields tvFir through tvFiv are bound in sequence, with no handlers attached.
        view = finder.findRequiredView(source, R.id.tv_fir, "field 'tvFir'");
        target.tvFir = finder.castView(view, R.id.tv_fir, "field 'tvFir'");
        view = finder.findRequiredView(source, R.id.tv_sec, "field 'tvSec'");
        target.tvSec = finder.castView(view, R.id.tv_sec, "field 'tvSec'");
        view = finder.findRequiredView(source, R.id.tv_thr, "field 'tvThr'");
        target.tvThr = finder.castView(view, R.id.tv_thr, "field 'tvThr'");
        view = finder.findRequiredView(source, R.id.tv_fou, "field 'tvFou'");
        target.tvFou = finder.castView(view, R.id.tv_fou, "field 'tvFou'");
        view = finder.findRequiredView(source, R.id.tv_fiv, "field 'tvFiv'");
        target.tvFiv = finder.castView(view, R.id.tv_fiv, "field 'tvFiv'");
        // tv_complete is bound to a handler only, with no field, so the activity holds no
        // reference to it and reset has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.tv_complete, "method 'complete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Unlike the other handlers, complete receives the clicked view itself.
                target.complete(p0);
            }
        });
    }

    /**
     * Reverses the field assignments of inject by setting every bound field to null, in the same
     * order. tv_complete is absent here because it has no field.
     */
    @Override
    public void reset(T target) {
        target.rlPage = null;
        target.etTitle = null;
        target.etContent = null;
        target.rlImageBottom = null;
        target.ivFace = null;
        target.llFace = null;
        target.vpFace = null;
        target.ivAdd = null;
        target.llImageAdd = null;
        target.slImageAdd = null;
        target.rlImageFirst = null;
        target.rlImageSecond = null;
        target.rlImageThird = null;
        target.rlImageFour = null;
        target.rlImageFive = null;
        target.rlImageSix = null;
        target.ivFirstAdd = null;
        target.ivSecondAdd = null;
        target.ivThirdAdd = null;
        target.ivFourAdd = null;
        target.ivFiveAdd = null;
        target.ivSixAdd = null;
        target.ivFirstDelete = null;
        target.ivSecondDelete = null;
        target.ivThirdDelete = null;
        target.ivFourDelete = null;
        target.ivFiveDelete = null;
        target.ivSixDelete = null;
        target.ivImage = null;
        target.tvNumber = null;
        target.tvNumberCount = null;
        target.llPress = null;
        target.ivPress = null;
        target.llForum = null;
        target.tvForum = null;
        target.rlPopup = null;
        target.tvFir = null;
        target.tvSec = null;
        target.tvThr = null;
        target.tvFou = null;
        // Only field references are cleared; the listeners attached in inject remain set on the
        // views themselves.
        target.tvFiv = null;
    }
}
