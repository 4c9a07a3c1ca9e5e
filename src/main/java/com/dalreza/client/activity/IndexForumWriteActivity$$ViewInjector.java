/*
 * Connects the views of a forum-post writing screen to fields of the target activity and attaches
 * its click and long-click handlers, looking each view up by resource id through Butter Knife's
 * Finder. inject works through the ids in a fixed sequence and fails the whole binding at the
 * first required view that is absent. reset later clears the same fields. The activity must expose
 * these fields and handler methods as non-private members, because this class writes and calls
 * them directly from the same package.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalreza.client.R;

/**
 * The bound T extends IndexForumWriteActivity, so inject and reset accept an instance of that
 * activity or any subclass of it.
 */
public class IndexForumWriteActivity$$ViewInjector<T extends IndexForumWriteActivity> implements ButterKnife.Injector<T> {
	/**
	 * The finder decides how source is searched. The single local view is reused for every id, so
	 * each listener is attached right after its cast and before view is reassigned.
	 */
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The quoted string only labels this binding in the error that findRequiredView raises
		// when the id is missing from the layout.
		view = finder.findRequiredView(source, R.id.et_title, "field 'etTitle'");
		target.etTitle = finder.castView(view, R.id.et_title, "field 'etTitle'");
		view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
		target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
		// The id and the field name differ here: rl_image_add is stored in rlImageBottom, and the
		// message string names the field.
		view = finder.findRequiredView(source, R.id.rl_image_add, "field 'rlImageBottom'");
		target.rlImageBottom = finder.castView(view, R.id.rl_image_add, "field 'rlImageBottom'");
		view = finder.findRequiredView(source, R.id.iv_face, "field 'ivFace'");
		target.ivFace = finder.castView(view, R.id.iv_face, "field 'ivFace'");
		view = finder.findRequiredView(source, R.id.ll_face, "field 'llFace'");
		target.llFace = finder.castView(view, R.id.ll_face, "field 'llFace'");
		view = finder.findRequiredView(source, R.id.vp_face, "field 'vpFace'");
		target.vpFace = finder.castView(view, R.id.vp_face, "field 'vpFace'");
		// This one view is both stored in ivAdd and used as a click target. castView assigns the
		// typed field, and the untyped view then receives the listener.
		view = finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'addImage'");
		target.ivAdd = finder.castView(view, R.id.iv_add, "field 'ivAdd'");
		// DebouncingOnClickListener ignores further clicks until it re-enables itself, so a rapid
		// double tap runs addImage once.
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					View p0
				) {
					target.addImage();
				}
			});
		view = finder.findRequiredView(source, R.id.ll_image_add, "field 'llImageAdd'");
		target.llImageAdd = finder.castView(view, R.id.ll_image_add, "field 'llImageAdd'");
		view = finder.findRequiredView(source, R.id.sl_image_add, "field 'slImageAdd'");
		target.slImageAdd = finder.castView(view, R.id.sl_image_add, "field 'slImageAdd'");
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
		// The long-click result is whatever firstLong returns. Under Android's contract, returning
		// true consumes the long press, so no ordinary click follows it.
		view = finder.findRequiredView(source, R.id.iv_first, "field 'ivFirstAdd' and method 'firstLong'");
		target.ivFirstAdd = finder.castView(view, R.id.iv_first, "field 'ivFirstAdd'");
		view.setOnLongClickListener(
			new View.OnLongClickListener() {
				@Override public boolean onLongClick(
					View p0
				) {
					return target.firstLong();
				}
			});
		// Slots two to six repeat the first slot's pattern: each iv_* id goes to its own field and
		// its own long-click method. No slot index is passed, so the handlers tell slots apart
		// only by which method runs.
		view = finder.findRequiredView(source, R.id.iv_second, "field 'ivSecondAdd' and method 'secondLong'");
		target.ivSecondAdd = finder.castView(view, R.id.iv_second, "field 'ivSecondAdd'");
		view.setOnLongClickListener(
			new View.OnLongClickListener() {
				@Override public boolean onLongClick(
					View p0
				) {
					return target.secondLong();
				}
			});
		view = finder.findRequiredView(source, R.id.iv_third, "field 'ivThirdAdd' and method 'thirdLong'");
		target.ivThirdAdd = finder.castView(view, R.id.iv_third, "field 'ivThirdAdd'");
		view.setOnLongClickListener(
			new View.OnLongClickListener() {
				@Override public boolean onLongClick(
					View p0
				) {
					return target.thirdLong();
				}
			});
		view = finder.findRequiredView(source, R.id.iv_four, "field 'ivFourAdd' and method 'fourLong'");
		target.ivFourAdd = finder.castView(view, R.id.iv_four, "field 'ivFourAdd'");
		view.setOnLongClickListener(
			new View.OnLongClickListener() {
				@Override public boolean onLongClick(
					View p0
				) {
					return target.fourLong();
				}
			});
		view = finder.findRequiredView(source, R.id.iv_five, "field 'ivFiveAdd' and method 'fiveLong'");
		target.ivFiveAdd = finder.castView(view, R.id.iv_five, "field 'ivFiveAdd'");
		view.setOnLongClickListener(
			new View.OnLongClickListener() {
				@Override public boolean onLongClick(
					View p0
				) {
					return target.fiveLong();
				}
			});
		view = finder.findRequiredView(source, R.id.iv_six, "field 'ivSixAdd' and method 'sixLong'");
		target.ivSixAdd = finder.castView(view, R.id.iv_six, "field 'ivSixAdd'");
		view.setOnLongClickListener(
			new View.OnLongClickListener() {
				@Override public boolean onLongClick(
					View p0
				) {
					return target.sixLong();
				}
			});
		// Each of the six delete icons gets a debounced click that calls its own deleteX method
		// with no arguments. Adding a seventh slot would need a new id, field, handler and reset
		// line.
		view = finder.findRequiredView(source, R.id.iv_first_delete, "field 'ivFirstDelete' and method 'deleteFirst'");
		target.ivFirstDelete = finder.castView(view, R.id.iv_first_delete, "field 'ivFirstDelete'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					View p0
				) {
					target.deleteFirst();
				}
			});
		view = finder.findRequiredView(source, R.id.iv_second_delete, "field 'ivSecondDelete' and method 'deleteSecond'");
		target.ivSecondDelete = finder.castView(view, R.id.iv_second_delete, "field 'ivSecondDelete'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					View p0
				) {
					target.deleteSecond();
				}
			});
		view = finder.findRequiredView(source, R.id.iv_third_delete, "field 'ivThirdDelete' and method 'deleteThird'");
		target.ivThirdDelete = finder.castView(view, R.id.iv_third_delete, "field 'ivThirdDelete'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					View p0
				) {
					target.deleteThird();
				}
			});
		view = finder.findRequiredView(source, R.id.iv_four_delete, "field 'ivFourDelete' and method 'deleteFour'");
		target.ivFourDelete = finder.castView(view, R.id.iv_four_delete, "field 'ivFourDelete'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					View p0
				) {
					target.deleteFour();
				}
			});
		view = finder.findRequiredView(source, R.id.iv_five_delete, "field 'ivFiveDelete' and method 'deleteFive'");
		target.ivFiveDelete = finder.castView(view, R.id.iv_five_delete, "field 'ivFiveDelete'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					View p0
				) {
					target.deleteFive();
				}
			});
		view = finder.findRequiredView(source, R.id.iv_six_delete, "field 'ivSixDelete' and method 'deleteSix'");
		target.ivSixDelete = finder.castView(view, R.id.iv_six_delete, "field 'ivSixDelete'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					View p0
				) {
					target.deleteSix();
				}
			});
		// The remaining views are bound to fields only and get no listeners here.
		view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
		target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
		view = finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
		target.tvNumber = finder.castView(view, R.id.tv_number, "field 'tvNumber'");
		// The id tvNumber (camel case) is a different resource from tv_number above. It is stored
		// in the field tvNumberCount, not tvNumber.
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
		view = finder.findRequiredView(source, R.id.ll_popup, "field 'llPopup'");
		target.llPopup = finder.castView(view, R.id.ll_popup, "field 'llPopup'");
		view = finder.findRequiredView(source, R.id.lv_list, "field 'lvList'");
		target.lvList = finder.castView(view, R.id.lv_list, "field 'lvList'");
		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
		// tv_complete is looked up only to attach a listener; no field is stored, so reset has
		// nothing to clear for it.
		view = finder.findRequiredView(source, R.id.tv_complete, "method 'complete'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					View p0
				) {
					// Unlike the other handlers, complete receives the clicked view p0 as its
					// argument.
					target.complete(p0);
				}
			});
	}

	/**
	 * Sets to null each of the 37 fields that inject assigned. Listeners stay attached to their
	 * views, since only the activity's references are cleared.
	 */
	@Override public void reset(T target) {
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
		target.llPopup = null;
		target.lvList = null;
		target.toolbar = null;
	}
}
