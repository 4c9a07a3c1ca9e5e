package com.dalreza.client.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.dalreza.client.R;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ImageSelectEvent;
import com.dalreza.client.utils.DeviceUtil;
import com.dalreza.client.utils.FaceUtil;
import com.dalreza.client.view.widget.PasteEditText;

/**
 * What the two post composers share (ForumWriteActivity: the forum's five sections;
 * IndexForumWriteActivity: the community's nine): title, content with the emoji panel, up to six
 * images (a long press shows an image's delete mark), the anonymous switch, and publishing with an
 * empty title or content refused. Each composer's own injector binds these views and handlers; the
 * composer picks the section ({@link #type}) and says what follows a publish.
 */
public abstract class BaseForumWriteActivity extends BaseActivity {

    @InjectView(R.id.et_title)
    protected EditText etTitle;
    @InjectView(R.id.et_content)
    protected PasteEditText etContent;
    @InjectView(R.id.rl_image_add)
    protected RelativeLayout rlImageBottom;
    @InjectView(R.id.iv_face)
    protected ImageView ivFace;
    @InjectView(R.id.ll_face)
    protected LinearLayout llFace;
    @InjectView(R.id.vp_face)
    protected ViewPager vpFace;
    @InjectView(R.id.iv_add)
    protected ImageView ivAdd;
    @InjectView(R.id.ll_image_add)
    protected LinearLayout llImageAdd;
    @InjectView(R.id.sl_image_add)
    protected HorizontalScrollView slImageAdd;
    @InjectView(R.id.rl_image_first)
    protected RelativeLayout rlImageFirst;
    @InjectView(R.id.rl_image_second)
    protected RelativeLayout rlImageSecond;
    @InjectView(R.id.rl_image_third)
    protected RelativeLayout rlImageThird;
    @InjectView(R.id.rl_image_four)
    protected RelativeLayout rlImageFour;
    @InjectView(R.id.rl_image_five)
    protected RelativeLayout rlImageFive;
    @InjectView(R.id.rl_image_six)
    protected RelativeLayout rlImageSix;
    @InjectView(R.id.iv_first)
    protected ImageView ivFirstAdd;
    @InjectView(R.id.iv_second)
    protected ImageView ivSecondAdd;
    @InjectView(R.id.iv_third)
    protected ImageView ivThirdAdd;
    @InjectView(R.id.iv_four)
    protected ImageView ivFourAdd;
    @InjectView(R.id.iv_five)
    protected ImageView ivFiveAdd;
    @InjectView(R.id.iv_six)
    protected ImageView ivSixAdd;
    @InjectView(R.id.iv_first_delete)
    protected ImageView ivFirstDelete;
    @InjectView(R.id.iv_second_delete)
    protected ImageView ivSecondDelete;
    @InjectView(R.id.iv_third_delete)
    protected ImageView ivThirdDelete;
    @InjectView(R.id.iv_four_delete)
    protected ImageView ivFourDelete;
    @InjectView(R.id.iv_five_delete)
    protected ImageView ivFiveDelete;
    @InjectView(R.id.iv_six_delete)
    protected ImageView ivSixDelete;
    @InjectView(R.id.iv_image)
    protected ImageView ivImage;
    @InjectView(R.id.tv_number)
    protected TextView tvNumber;
    @InjectView(R.id.tvNumber)
    protected TextView tvNumberCount;
    @InjectView(R.id.ll_press)
    protected LinearLayout llPress;
    @InjectView(R.id.iv_press)
    protected ImageView ivPress;
    @InjectView(R.id.ll_forum)
    protected LinearLayout llForum;
    @InjectView(R.id.tv_forum)
    protected TextView tvForum;

    /**
     * The chosen section's type.
     */
    protected int type;
    protected int anonymous = 0;
    protected ForumWriteHelper helper;

    /**
     * Hides the composer's section chooser.
     */
    protected abstract void hideSections();

    /**
     * Runs after the post was published in the given section.
     */
    protected abstract void onPublished(int forumType);

    /**
     * Builds the image strip and the emoji panel and wires the shared buttons; called after inject.
     */
    protected void setUpWriter() {
        helper = new ForumWriteHelper(this,
                new View[]{rlImageFirst, rlImageSecond, rlImageThird, rlImageFour, rlImageFive, rlImageSix},
                new ImageView[]{ivFirstAdd, ivSecondAdd, ivThirdAdd, ivFourAdd, ivFiveAdd, ivSixAdd},
                new ImageView[]{ivFirstDelete, ivSecondDelete, ivThirdDelete, ivFourDelete, ivFiveDelete, ivSixDelete},
                ivAdd, tvNumber, tvNumberCount);
        FaceUtil.initFacePager(this, vpFace, etContent);

        ivFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFace();
            }
        });
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImages();
            }
        });
        llPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anonymous = anonymous == 0 ? 1 : 0;
                ivPress.setBackgroundResource(anonymous == 1 ? R.mipmap.on : R.mipmap.off);
            }
        });
        View.OnClickListener hidePanels = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFace.setVisibility(View.GONE);
                ivFace.setBackgroundResource(R.mipmap.express);
                hideSections();
            }
        };
        etTitle.setOnClickListener(hidePanels);
        etContent.setOnClickListener(hidePanels);
    }


    /**
     * Toggles the emoji panel (the image strip closes) and hides the keyboard.
     */
    private void showFace() {
        if (llFace.getVisibility() == View.VISIBLE) {
            ivFace.setBackgroundResource(R.mipmap.express);
            llFace.setVisibility(View.GONE);
        } else {
            ivFace.setBackgroundResource(R.mipmap.express_press);
            llFace.setVisibility(View.VISIBLE);
            llImageAdd.setVisibility(View.GONE);
        }
        DeviceUtil.hideKeyboard(this);
    }

    /**
     * Toggles the strip of chosen images (the emoji panel closes).
     */
    private void showImages() {
        if (llImageAdd.getVisibility() == View.VISIBLE) {
            llImageAdd.setVisibility(View.GONE);
        } else {
            llImageAdd.setVisibility(View.VISIBLE);
            llFace.setVisibility(View.GONE);
            ivFace.setBackgroundResource(R.mipmap.express);
        }
        DeviceUtil.hideKeyboard(this);
    }

    @OnClick(R.id.iv_add)
    public void addImage() {
        helper.pickImages();
    }

    public void onEventMainThread(ImageSelectEvent event) {
        helper.setImages(event.getImages());
        llImageAdd.setVisibility(View.VISIBLE);
    }

    @OnLongClick(R.id.iv_first)
    public boolean firstLong() {
        return helper.showDelete(0);
    }

    @OnLongClick(R.id.iv_second)
    public boolean secondLong() {
        return helper.showDelete(1);
    }

    @OnLongClick(R.id.iv_third)
    public boolean thirdLong() {
        return helper.showDelete(2);
    }

    @OnLongClick(R.id.iv_four)
    public boolean fourLong() {
        return helper.showDelete(3);
    }

    @OnLongClick(R.id.iv_five)
    public boolean fiveLong() {
        return helper.showDelete(4);
    }

    @OnLongClick(R.id.iv_six)
    public boolean sixLong() {
        return helper.showDelete(5);
    }

    @OnClick(R.id.iv_first_delete)
    public void deleteFirst() {
        helper.delete(0);
    }

    @OnClick(R.id.iv_second_delete)
    public void deleteSecond() {
        helper.delete(1);
    }

    @OnClick(R.id.iv_third_delete)
    public void deleteThird() {
        helper.delete(2);
    }

    @OnClick(R.id.iv_four_delete)
    public void deleteFour() {
        helper.delete(3);
    }

    @OnClick(R.id.iv_five_delete)
    public void deleteFive() {
        helper.delete(4);
    }

    @OnClick(R.id.iv_six_delete)
    public void deleteSix() {
        helper.delete(5);
    }

    /**
     * Publishes the post; an empty title or content is refused. What follows a publish is the
     * composer's own {@link #onPublished(int)}.
     */
    @OnClick(R.id.tv_complete)
    public void complete(View view) {
        String title = etTitle.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        if (title.equals("")) {
            Toast.makeText(this, "标题不能为空哦！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (content.equals("")) {
            Toast.makeText(this, "内容不能为空哦！", Toast.LENGTH_SHORT).show();
            return;
        }
        DeviceUtil.hideKeyboard(this);
        final int forumType = type;
        helper.publish(forumType, title, content, anonymous, new ForumWriteHelper.PublishListener() {
            @Override
            public void onPublished() {
                BaseForumWriteActivity.this.onPublished(forumType);
            }
        });
    }

    public void returnToFore(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        helper.cancel();
        ButterKnife.reset(this);
        new EventBusHelper().unregister(this);
    }
}
