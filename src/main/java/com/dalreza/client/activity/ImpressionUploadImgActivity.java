/*
 * Final screen of a multi-screen form: the user picks up to nine photos, sees them as thumbnails,
 * chooses whether the profile is open, and submits. onCreate loads the answers saved earlier in
 * shared preferences. Picked paths arrive through onActivityResult or an ImageSelectEvent, and
 * both routes feed setSelectImage, which fills imagePathList. upLoad then sends each photo from a
 * background task and joins the returned messages with commas. Its done callback sends one signed
 * request with the saved fields and that string, and a successful reply wipes the stored draft and
 * returns to the home screen.
 */
package com.dalreza.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;
import com.dalreza.client.R;
import com.dalreza.client.async.AsyncTaskManager;
import com.dalreza.client.async.BackgroundCallback;
import com.dalreza.client.async.DoneCallback;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ImageFailEvent;
import com.dalreza.client.eventbus.event.ImageSelectEvent;
import com.dalreza.client.eventbus.event.ImageToLargeEvent;
import com.dalreza.client.eventbus.event.ImpressionApplyEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.ChangeInfoRequest;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.imageselector.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Holds the picked photo paths and the saved form values for one submission. They are filled in
 * onCreate or by the selection callbacks, and upLoad reads them.
 */
public class ImpressionUploadImgActivity extends AppCompatActivity {
    /**
     * The nine thumbnail slots are filled in order from imagePathList by setSelectImage.
     * ButterKnife.inject in onCreate assigns them and ButterKnife.reset in onDestroy nulls them,
     * so they can only be used in between.
     */
    @InjectView(R.id.iv_image1)
    protected ImageView ivImage1;
    @InjectView(R.id.iv_image2)
    protected ImageView ivImage2;
    @InjectView(R.id.iv_image3)
    protected ImageView ivImage3;
    @InjectView(R.id.iv_image4)
    protected ImageView ivImage4;
    @InjectView(R.id.iv_image5)
    protected ImageView ivImage5;
    @InjectView(R.id.iv_image6)
    protected ImageView ivImage6;
    @InjectView(R.id.iv_image7)
    protected ImageView ivImage7;
    @InjectView(R.id.iv_image8)
    protected ImageView ivImage8;
    @InjectView(R.id.iv_image9)
    protected ImageView ivImage9;
    /**
     * ivOn and ivOff act as a two-way toggle: onImpression and offImpression swap their
     * backgrounds and set open.
     */
    @InjectView(R.id.iv_onimpression)
    protected ImageView ivOn;
    @InjectView(R.id.iv_offimpression)
    protected ImageView ivOff;
    @InjectView(R.id.rl_upload)
    protected RelativeLayout rlUpload;
    /**
     * Runs the background upload loop; onDestroy asks it to cancel whatever is still pending.
     */
    private AsyncTaskManager asyncTaskManager;
    private List<Integer> imageIdList;
    /**
     * Absolute paths of the current selection, replaced as a whole by setSelectImage. Its size
     * gates upLoad, and it is cleared after a successful submit.
     */
    private List<String> imagePathList;
    /**
     * Values read from shared preferences in onCreate and sent as query parameters with the submit
     * request.
     */
    private String name = "";
    private String birthday = "";
    private String nowHome = "";
    private String occupation = "";
    private String familyHome = "";
    private String constellation = "";
    private int single = 1;
    private String firstQuestion = "";
    private String secondQuestion = "";
    private String threeQuestion = "";
    private String fourQuestion = "";
    private String fiveQuestion = "";
    /**
     * Created empty in onCreate and not filled here. A successful submit writes them under the
     * *_list keys, so the stored lists become empty.
     */
    private List<String> firstList, secondList, threeList, fourList;
    /**
     * 1 when the profile is to be open, 0 otherwise. It starts at 1, is changed only by
     * onImpression and offImpression, and is sent as the open parameter.
     */
    private int open = 1;
    /**
     * Read with getInt in onCreate and sent as numbers; a successful submit resets both stored
     * values to 0.
     */
    private int weight, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impression_upload_img);
        // Must follow setContentView, because the views are looked up in the layout that call
        // inflates.
        ButterKnife.inject(this);
        // Registration lets the onEventMainThread handlers below receive selection and
        // upload-failure events; onDestroy unregisters.
        new EventBusHelper().register(this);
        // Initialises the preference store before any getInstance call in this class.
        SharedPreferencesManager.init(this);
        asyncTaskManager = new AsyncTaskManager<>(this);
        imageIdList = new ArrayList<>();
        imagePathList = new ArrayList<>();
        firstList = new ArrayList<>();
        secondList = new ArrayList<>();
        threeList = new ArrayList<>();
        fourList = new ArrayList<>();
        // Restores the answers typed on earlier screens. These keys match the ones blanked after a
        // successful submit.
        name = SharedPreferencesManager.getInstance().getString("impression_name");
        birthday = SharedPreferencesManager.getInstance().getString("impression_birthday");
        nowHome = SharedPreferencesManager.getInstance().getString("impression_nowhome");
        occupation = SharedPreferencesManager.getInstance().getString("impression_occupation");
        familyHome = SharedPreferencesManager.getInstance().getString("impression_familyhome");
        height = SharedPreferencesManager.getInstance().getInt("impression_height");
        weight = SharedPreferencesManager.getInstance().getInt("impression_weight");
        firstQuestion = SharedPreferencesManager.getInstance().getString("new_character");
        secondQuestion = SharedPreferencesManager.getInstance().getString("new_hobby");
        threeQuestion = SharedPreferencesManager.getInstance().getString("new_curiosity");
        fourQuestion = SharedPreferencesManager.getInstance().getString("new_work");
        fiveQuestion = SharedPreferencesManager.getInstance().getString("new_story");
    }

    /**
     * Opens the image picker with a limit of 9 in multiple-selection mode. The chosen paths come
     * back through onActivityResult or an ImageSelectEvent.
     */
    public void addImage(View view) {

        ImageSelectorActivity.start(ImpressionUploadImgActivity.this, 9, ImageSelectorActivity.MODE_MULTIPLE, true, true, true, null, 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        // Asks the task manager to cancel tasks still pending when the screen is destroyed.
        asyncTaskManager.cancelAll();
        new EventBusHelper().unregister(this);
    }

    /**
     * Needs at least three selected paths; with fewer it only shows a toast. Otherwise it shows a
     * progress dialog that a touch outside does not close, uploads the photos off the main thread,
     * then submits the form from the done callback. The dialog is dismissed wherever the flow
     * ends: an oversize file, an exception, no accepted image, or the submit reply.
     */
    public void upLoad(View view) {

        if (imagePathList.size() < 3) {
            Toast.makeText(ImpressionUploadImgActivity.this, "至少提交三张生活照", Toast.LENGTH_SHORT).show();
        } else {
            MobclickAgent.onEvent(ImpressionUploadImgActivity.this, "impression_upload");
            final ProgressDialog progressDialog = new ProgressDialog(ImpressionUploadImgActivity.this);
            progressDialog.setMessage("加载中");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Shared between the background loop and the done callback. It collects one returned
            // message per accepted upload, each followed by a comma; for example, messages a and b
            // give "a,b,".
            final StringBuilder imageBuilder = new StringBuilder();
            final HttpManager manager = HttpManager.getInstance();
            // Retrofit interface used for the per-photo uploads; the final form submit goes
            // through manager.create() instead.
            final ChangeInfoRequest changeInfoRequest = manager.getAdapter().create(ChangeInfoRequest.class);
            asyncTaskManager.when(new BackgroundCallback() {
                @Override
                public Object doInBackground() {
                    // Photos are uploaded one after another in selection order, with one blocking
                    // call each. An oversize file or an exception on any photo ends the loop, and
                    // the remaining photos are not sent.
                    for (int i = 0, size = imagePathList.size(); i < size; i++) {
                        try {
                            File file = new File(imagePathList.get(i));
                            TypedFile ti = null;
                            long length = file.length();
                            Bitmap bitmap = null;
                            // Paths under /system/ and files up to 200 KB (204800 bytes) are sent
                            // as they are; anything larger is shrunk first. Each branch below
                            // writes the shrunk copy to the cache directory and wraps that copy,
                            // leaving the user's original file untouched.
                            File small = new File(ImpressionUploadImgActivity.this.getCacheDir(), i + "_" + file.getName());
                            // Above 200 KB the file is shrunk, with a larger argument for each
                            // higher size tier. Example: a 700 KB file is 716800 bytes, which is
                            // over 512000 and within 1048576, so it takes the tier that passes 5.
                            if (imagePathList.get(i).startsWith("/system/") || length <= 200 * 1024) {
                                ti = new TypedFile("image/*", file);
                            } else if (length > 200 * 1024 && length <= 500 * 1024) {
                                bitmap = ImageUtil.getSmallBitmap(imagePathList.get(i), 3);
                                ImageUtil.saveBitmap2file(bitmap, small.getPath());
                                ti = new TypedFile("image/*", small);
                                // The bitmap is recycled only after saveBitmap2file has written it
                                // to the cache copy.
                                bitmap.recycle();
                            } else if (length > 500 * 1024 && length <= 1 * 1024 * 1024) {
                                bitmap = ImageUtil.getSmallBitmap(imagePathList.get(i), 5);
                                ImageUtil.saveBitmap2file(bitmap, small.getPath());
                                ti = new TypedFile("image/*", small);
                                bitmap.recycle();
                            } else if (length > 1 * 1024 * 1024 && length <= 8 * 1024 * 1024) {
                                bitmap = ImageUtil.getSmallBitmap(imagePathList.get(i), 10);
                                ImageUtil.saveBitmap2file(bitmap, small.getPath());
                                ti = new TypedFile("image/*", small);
                                bitmap.recycle();
                            } else if (length > 8 * 1024 * 1024) {
                                progressDialog.dismiss();
                                new EventBusHelper().post(new ImageToLargeEvent());
                                return -1;
                            }
                            // The cast keeps only the low 32 bits of the millisecond clock, so
                            // timeSmap can be negative. The same int is both sent and hashed.
                            int timeSmap = (int) System.currentTimeMillis();
                            // Each upload is signed with the MD5 of the timestamp followed by a
                            // fixed suffix.
                            JsonResult jsonResult = changeInfoRequest.uploadImage(ti, timeSmap, MD5Util.MD5(timeSmap + "YOUR_SIGN_SALT"));
                            // A non-success code is skipped without notice: that photo is left out
                            // of imgs and the loop goes on.
                            if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                                imageBuilder.append(jsonResult.getMessage() + ",");
                            }
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            new EventBusHelper().post(new ImageFailEvent());
                            return -1;
                        }
                    }

                    // null marks a loop that ran to the end, even if some uploads were skipped.
                    return null;
                }
            }).done(new DoneCallback() {
                @Override
                public void onSuccess(Object attachment, Object result) {
                    // -1 comes back autoboxed as an Integer, so equals(-1) detects the stopped
                    // paths, whose dialog is already closed.
                    if (result == null || !result.equals(-1)) {
                        // The dialog is dismissed here when no image was accepted; otherwise the
                        // submit callbacks dismiss it.
                        if (imageBuilder.toString().equals("")) {
                            progressDialog.dismiss();
                            Toast.makeText(ImpressionUploadImgActivity.this, "发送的图片格式不对！", Toast.LENGTH_SHORT).show();
                        } else {
                            // Clears parameters left on the shared HttpManager before this request
                            // is built.
                            manager.clearParamMap();
                            int timeSmap = (int) System.currentTimeMillis();
                            // The stored login token goes in a header; each form field goes in as
                            // a query parameter.
                            manager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
                            manager.addQueryParam("userName", name);
                            manager.addQueryParam("birthday", birthday);
                            manager.addQueryParam("nowHome", nowHome);
                            manager.addQueryParam("familyHome", familyHome);
                            manager.addQueryParam("occupation", occupation);
                            // workYears, constellation and single are sent as empty strings and
                            // are not part of the signature.
                            manager.addQueryParam("workYears", "");
                            manager.addQueryParam("constellation", "");
                            manager.addQueryParam("single", "");
                            manager.addQueryParam("height", height);
                            manager.addQueryParam("weight", weight);
                            manager.addQueryParam("quest1", firstQuestion);
                            manager.addQueryParam("quest2", secondQuestion);
                            manager.addQueryParam("quest3", threeQuestion);
                            manager.addQueryParam("quest4", fourQuestion);
                            manager.addQueryParam("quest5", fiveQuestion);
                            manager.addQueryParam("imgs", imageBuilder.toString());
                            manager.addQueryParam("open", open);
                            manager.addQueryParam("ts", timeSmap);
                            // The signature is the MD5 of timeSmap, the profile fields, height,
                            // weight, the imgs string and the five answers, joined in exactly this
                            // order, then the fixed suffix. open and the empty fields are left
                            // out, so reordering or adding a term changes the hash. Because name
                            // is a String, timeSmap 12 and name "Li" start the text as "12Li".
                            manager.addQueryParam("sign", MD5Util.MD5(timeSmap + name + birthday + nowHome + occupation + familyHome + height + weight + imageBuilder.toString() + firstQuestion + secondQuestion + threeQuestion + fourQuestion + fiveQuestion + "YOUR_SIGN_SALT"));
                            manager.create().getImpressionAdd(manager.getQueryMap(), new CustomCallback<Result>() {
                                @Override
                                public void success(Result result, Response response) {
                                    progressDialog.dismiss();
                                    super.success(result, response);
                                    // Only a success code clears the draft and leaves the screen.
                                    // Any other code just closes the dialog and keeps the
                                    // selection and the stored draft for another try.
                                    if (result.getCode() == ErrorCode.SUCCESS_CODE) {
                                        // Blanks every stored draft key, including answer and
                                        // target keys this screen never reads, so the next form
                                        // starts empty.
                                        SharedPreferencesManager.getInstance().putString("impression_name", "");
                                        SharedPreferencesManager.getInstance().putString("impression_birthday", "");
                                        SharedPreferencesManager.getInstance().putString("impression_nowhome", "");
                                        SharedPreferencesManager.getInstance().putString("impression_occupation", "");
                                        SharedPreferencesManager.getInstance().putString("impression_familyhome", "");
                                        SharedPreferencesManager.getInstance().putInt("impression_height", 0);
                                        SharedPreferencesManager.getInstance().putInt("impression_weight", 0);
                                        SharedPreferencesManager.getInstance().putString("new_character", "");
                                        SharedPreferencesManager.getInstance().putString("new_character_answer", "");
                                        SharedPreferencesManager.getInstance().putListString("new_character_list", firstList);
                                        SharedPreferencesManager.getInstance().putString("new_hobby", "");
                                        SharedPreferencesManager.getInstance().putString("new_hobby_answer", "");
                                        SharedPreferencesManager.getInstance().putListString("new_hobby_list", secondList);
                                        SharedPreferencesManager.getInstance().putString("new_curiosity", "");
                                        SharedPreferencesManager.getInstance().putString("new_curiosity_answer", "");
                                        SharedPreferencesManager.getInstance().putListString("new_curiosity_list", threeList);
                                        SharedPreferencesManager.getInstance().putString("new_work", "");
                                        SharedPreferencesManager.getInstance().putString("new_work_target", "");
                                        SharedPreferencesManager.getInstance().putString("new_work_answer", "");
                                        SharedPreferencesManager.getInstance().putListString("new_work_list", fourList);
                                        SharedPreferencesManager.getInstance().putString("new_story", "");
                                        SharedPreferencesManager.getInstance().putString("new_story_answer", "");
                                        // Posts ImpressionApplyEvent for other subscribers, then
                                        // replaces this screen with the home screen.
                                        imagePathList.clear();
                                        new EventBusHelper().post(new ImpressionApplyEvent());
                                        Toast.makeText(ImpressionUploadImgActivity.this, "提交成功，请耐心等待审核哦，我们会在1～2个工作日内给您答复", Toast.LENGTH_LONG).show();
                                        ActivityUtil.gotoActivityWithoutBundle(ImpressionUploadImgActivity.this, HomeMainActivity.class);
                                        finish();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // A Retrofit failure keeps all state, so the user can press
                                    // upload again.
                                    super.failure(error);
                                    progressDialog.dismiss();
                                    Toast.makeText(ImpressionUploadImgActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            }).run();
        }
    }

    /**
     * Shown for ImageFailEvent, which the upload loop posts when a photo throws.
     */
    public void onEventMainThread(ImageFailEvent event) {
        Toast.makeText(ImpressionUploadImgActivity.this, "发送的图片格式不对", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown for ImageToLargeEvent, which the upload loop posts when a photo is over 8 MB.
     */
    public void onEventMainThread(ImageToLargeEvent event) {
        Toast.makeText(ImpressionUploadImgActivity.this, "发送的图片太大", Toast.LENGTH_SHORT).show();
    }

    /**
     * A second route for picked photos: the event's LocalMedia items are reduced to their paths
     * and handled the same way as an activity result.
     */
    public void onEventMainThread(ImageSelectEvent event) {
        List<LocalMedia> localMedias = event.getImages();
        List<String> images = new ArrayList<>();
        for (LocalMedia localMedia : localMedias) {
            images.add(localMedia.getPath());
        }
        setSelectImage(images);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to ImpressionStoryActivity and closes this screen; the key is still passed to
        // super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityUtil.gotoActivityWithoutBundle(ImpressionUploadImgActivity.this, ImpressionStoryActivity.class);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves for the home screen without submitting; the stored draft is kept.
     */
    public void backImpression(View view) {
        ActivityUtil.gotoActivityWithoutBundle(ImpressionUploadImgActivity.this, HomeMainActivity.class);
        finish();
    }

    public void onImpression(View view) {
        ivOn.setBackgroundResource(R.mipmap.open_impression_yes);
        ivOff.setBackgroundResource(R.mipmap.open_impression_no);
        open = 1;
    }

    public void offImpression(View view) {
        ivOn.setBackgroundResource(R.mipmap.open_impression_no);
        ivOff.setBackgroundResource(R.mipmap.open_impression_yes);
        open = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only an OK result with the selector's request code. The paths come from the
        // outputList extra as an ArrayList of strings.
        if (resultCode == RESULT_OK) {
            if (requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                setSelectImage(images);
            }
        }

    }

    /**
     * Replaces the selection with images and redraws the thumbnails, so slot k shows path k-1 for
     * each selected path up to nine. An empty list empties imagePathList and leaves every slot
     * blank.
     */
    private void setSelectImage(List<String> images) {
        imagePathList.clear();
        imagePathList.addAll(images);
        // For 1 to 9 selected paths, the ids of that many leading slots are appended to
        // imageIdList; any other count adds nothing.
        if (imagePathList.size() == 1) {
            imageIdList.add(R.id.iv_image1);
        } else if (imagePathList.size() == 2) {
            imageIdList.add(R.id.iv_image1);
            imageIdList.add(R.id.iv_image2);
        } else if (imagePathList.size() == 3) {
            imageIdList.add(R.id.iv_image1);
            imageIdList.add(R.id.iv_image2);
            imageIdList.add(R.id.iv_image3);
        } else if (imagePathList.size() == 4) {
            imageIdList.add(R.id.iv_image1);
            imageIdList.add(R.id.iv_image2);
            imageIdList.add(R.id.iv_image3);
            imageIdList.add(R.id.iv_image4);
        } else if (imagePathList.size() == 5) {
            imageIdList.add(R.id.iv_image1);
            imageIdList.add(R.id.iv_image2);
            imageIdList.add(R.id.iv_image3);
            imageIdList.add(R.id.iv_image4);
            imageIdList.add(R.id.iv_image5);
        } else if (imagePathList.size() == 6) {
            imageIdList.add(R.id.iv_image1);
            imageIdList.add(R.id.iv_image2);
            imageIdList.add(R.id.iv_image3);
            imageIdList.add(R.id.iv_image4);
            imageIdList.add(R.id.iv_image5);
            imageIdList.add(R.id.iv_image6);
        } else if (imagePathList.size() == 7) {
            imageIdList.add(R.id.iv_image1);
            imageIdList.add(R.id.iv_image2);
            imageIdList.add(R.id.iv_image3);
            imageIdList.add(R.id.iv_image4);
            imageIdList.add(R.id.iv_image5);
            imageIdList.add(R.id.iv_image6);
            imageIdList.add(R.id.iv_image7);
        } else if (imagePathList.size() == 8) {
            imageIdList.add(R.id.iv_image1);
            imageIdList.add(R.id.iv_image2);
            imageIdList.add(R.id.iv_image3);
            imageIdList.add(R.id.iv_image4);
            imageIdList.add(R.id.iv_image5);
            imageIdList.add(R.id.iv_image6);
            imageIdList.add(R.id.iv_image7);
            imageIdList.add(R.id.iv_image8);
        } else if (imagePathList.size() == 9) {
            imageIdList.add(R.id.iv_image1);
            imageIdList.add(R.id.iv_image2);
            imageIdList.add(R.id.iv_image3);
            imageIdList.add(R.id.iv_image4);
            imageIdList.add(R.id.iv_image5);
            imageIdList.add(R.id.iv_image6);
            imageIdList.add(R.id.iv_image7);
            imageIdList.add(R.id.iv_image8);
            imageIdList.add(R.id.iv_image9);
        }
        // Thumbnails from any earlier selection are cleared first; an empty selection then loads
        // nothing.
        for (ImageView slot : new ImageView[]{ivImage1, ivImage2, ivImage3, ivImage4, ivImage5, ivImage6, ivImage7, ivImage8, ivImage9}) {
            slot.setImageDrawable(null);
        }
        // Each count from 1 to 8 loads exactly that many slots. Any count above eight takes the
        // last branch, which fills all nine slots from the first nine paths.
        if (imagePathList.size() > 0) {
            if (imagePathList.size() == 1) {
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(0), ivImage1);
            } else if (imagePathList.size() == 2) {
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(0), ivImage1);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(1), ivImage2);
            } else if (imagePathList.size() == 3) {
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(0), ivImage1);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(1), ivImage2);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(2), ivImage3);
            } else if (imagePathList.size() == 4) {
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(0), ivImage1);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(1), ivImage2);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(2), ivImage3);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(3), ivImage4);
            } else if (imagePathList.size() == 5) {
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(0), ivImage1);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(1), ivImage2);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(2), ivImage3);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(3), ivImage4);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(4), ivImage5);
            } else if (imagePathList.size() == 6) {
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(0), ivImage1);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(1), ivImage2);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(2), ivImage3);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(3), ivImage4);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(4), ivImage5);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(5), ivImage6);
            } else if (imagePathList.size() == 7) {
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(0), ivImage1);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(1), ivImage2);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(2), ivImage3);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(3), ivImage4);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(4), ivImage5);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(5), ivImage6);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(6), ivImage7);
            } else if (imagePathList.size() == 8) {
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(0), ivImage1);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(1), ivImage2);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(2), ivImage3);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(3), ivImage4);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(4), ivImage5);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(5), ivImage6);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(6), ivImage7);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(7), ivImage8);
            } else {
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(0), ivImage1);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(1), ivImage2);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(2), ivImage3);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(3), ivImage4);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(4), ivImage5);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(5), ivImage6);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(6), ivImage7);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(7), ivImage8);
                ImageUtil.loadImage(ImpressionUploadImgActivity.this, imagePathList.get(8), ivImage9);
            }
        }
    }
}
