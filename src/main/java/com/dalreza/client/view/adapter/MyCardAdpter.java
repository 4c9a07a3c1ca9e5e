/*
 * Binds a list of Forum posts to list rows, groups them under day headers, shows up to three
 * thumbnail images per post, and offers a delete control on posts whose yulin matches the value
 * stored in shared preferences. getView recycles rows through the ViewHolder, then fills each part
 * from the same Forum with setTitle, setContent, setFrom, setNumber and setImage. Deleting a post
 * runs a confirmation ChatDialog and then a signed deleteForum request through HttpManager. On
 * success the post's id goes back to the hosting MyCardActivity, so the context must be that
 * activity.
 */
package com.dalreza.client.view.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreza.client.R;
import com.dalreza.client.activity.ImagePreviewActivity;
import com.dalreza.client.activity.MyCardActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Forum;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.view.viewmodel.CommunityViewModel;
import com.dalreza.client.view.widget.ChatDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * getCount, getItem and getView all index straight into list, so adapter positions are list
 * indices.
 */
public class MyCardAdpter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this default with the caller's own list reference, so changes the
     * caller makes to that list are read on the next getView call.
     */
    private List<Forum> list = new LinkedList<>();
    private Map<Integer, CommunityViewModel> communityViewModelMap;
    /**
     * setImage writes this field for each image element and reads it right after; it keeps its
     * value between rows and between calls.
     */
    private String url = "";

    /**
     * Builds or reuses a row and fills it from list.get(position). For each row it decides whether
     * the day header shows and whether the delete control is offered.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // On first use the row is inflated from item_mycard and its child views are looked up once
        // and stored in a ViewHolder tagged on the row. Recycled rows get the holder back from the
        // tag instead of calling findViewById again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mycard, parent, false);

            viewHolder.llNumber = (LinearLayout) convertView.findViewById(R.id.ll_numble);
            viewHolder.llPhoto = (LinearLayout) convertView.findViewById(R.id.ll_photo_show);
            viewHolder.tvPhotoNumber = (TextView) convertView.findViewById(R.id.tv_photonumble);
            viewHolder.ivRight = (ImageView) convertView.findViewById(R.id.iv_title);
            viewHolder.ivFirst = (ImageView) convertView.findViewById(R.id.iv_photo_one);
            viewHolder.ivSecond = (ImageView) convertView.findViewById(R.id.iv_photo_second);
            viewHolder.ivThird = (ImageView) convertView.findViewById(R.id.iv_photo_three);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tvFrom = (TextView) convertView.findViewById(R.id.tv_from);
            viewHolder.tvReply = (TextView) convertView.findViewById(R.id.tv_reply);
            viewHolder.llDelete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            viewHolder.rlTime = (RelativeLayout) convertView.findViewById(R.id.rl_time);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Forum forum = list.get(position);
        // The first row always gets a day header, since there is no earlier post to compare with.
        if (position == 0) {
            String day = TimeUtil.getMyCardDateDay(new Date(list.get(position).getCreateTime()));
            viewHolder.rlTime.setVisibility(View.VISIBLE);
            viewHolder.tvTime.setText(day);
            setTitle(forum, viewHolder.tvTitle);
            setContent(forum, viewHolder.tvContent);
            setFrom(forum, viewHolder.tvFrom, viewHolder.ivRight);
            setNumber(forum, viewHolder.tvReply);
            setImage(forum, viewHolder.llNumber, viewHolder.tvPhotoNumber, viewHolder.llPhoto,
                    viewHolder.ivFirst, viewHolder.ivSecond, viewHolder.ivThird);

        } else if (position > 0) {
            final String day = TimeUtil.getMyCardDateDay(new Date(list.get(position).getCreateTime()));
            String currentSpaceTime = TimeUtil.getMyCardDateDay(new Date(list.get(position).getCreateTime()));
            String lastSpaceTime = TimeUtil.getMyCardDateDay(new Date(list.get(position - 1).getCreateTime()));
            // A later row shows the header only when its day string differs from the previous
            // item's, so consecutive posts from one day share a header. For example, with items 0
            // and 1 from one day and item 2 from the next, headers show on rows 0 and 2 only. Both
            // branches set visibility explicitly because a recycled row may carry the other state.
            if (currentSpaceTime.equals(lastSpaceTime)) {
                viewHolder.rlTime.setVisibility(View.GONE);
                setTitle(forum, viewHolder.tvTitle);
                setContent(forum, viewHolder.tvContent);
                setFrom(forum, viewHolder.tvFrom, viewHolder.ivRight);
                setNumber(forum, viewHolder.tvReply);
                setImage(forum, viewHolder.llNumber, viewHolder.tvPhotoNumber, viewHolder.llPhoto,
                        viewHolder.ivFirst, viewHolder.ivSecond, viewHolder.ivThird);
            } else {
                viewHolder.rlTime.setVisibility(View.VISIBLE);
                viewHolder.tvTime.setText(day);
                setTitle(forum, viewHolder.tvTitle);
                setContent(forum, viewHolder.tvContent);
                setFrom(forum, viewHolder.tvFrom, viewHolder.ivRight);
                setNumber(forum, viewHolder.tvReply);
                setImage(forum, viewHolder.llNumber, viewHolder.tvPhotoNumber, viewHolder.llPhoto,
                        viewHolder.ivFirst, viewHolder.ivSecond, viewHolder.ivThird);
            }
        }

        // Initialises the preferences manager before getInstance is used for the yulin comparison
        // below.
        SharedPreferencesManager.init(context);
        String yulin = list.get(position).getYulin();
        // The delete control appears only when the post's yulin equals the value stored under
        // "yulin". Otherwise it is set to GONE, which also clears it on a recycled row. yulin must
        // not be null here, or equals throws.
        if (yulin.equals(SharedPreferencesManager.getInstance().getString("yulin"))) {
            viewHolder.llDelete.setVisibility(View.VISIBLE);
            viewHolder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting takes two steps: the cancel button only closes the dialog, while
                    // the confirm button closes it and starts the request.
                    final ChatDialog dialog = new ChatDialog(context);
                    dialog.setTitle("温馨提示");
                    dialog.setMessage("是否删除该帖子");
                    dialog.setOnCancelListener("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dissmiss();
                        }
                    });
                    dialog.setOnRealyListener("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dissmiss();
                            // The progress dialog cannot be closed by touching outside it and
                            // stays up until the success or failure callback dismisses it.
                            final ProgressDialog progressDialog = new ProgressDialog(context);
                            progressDialog.setMessage("删除中");
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                            HttpManager manager = HttpManager.getInstance();
                            // The current milliseconds are narrowed to int, and this one value is
                            // sent as ts and also joined into the signed string, so both must come
                            // from the same variable.
                            int timeStamp = (int) (System.currentTimeMillis());
                            // Clears parameters left on the manager so the request carries only
                            // forumId, ts and sign.
                            manager.clearParamMap();
                            manager.addQueryParam("forumId", forum.getId());
                            manager.addQueryParam("ts", timeStamp);
                            // request signature: MD5 of forum id, timestamp and salt
                            manager.addQueryParam("sign", MD5Util.MD5(forum.getId() + timeStamp + "SIGN_SALT_PLACEHOLDER"));
                            // deleteForum receives the query map. Both callbacks dismiss the
                            // progress dialog first, then run CustomCallback's own handling, then
                            // show a toast.
                            manager.create().deleteForum(manager.getQueryMap(), new CustomCallback<Result>() {
                                @Override
                                public void success(Result data, Response response) {
                                    progressDialog.dismiss();
                                    super.success(data, response);
                                    // After the toast, the post's id is handed to the hosting
                                    // activity by casting context to MyCardActivity; a context of
                                    // any other type throws ClassCastException.
                                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                    ((MyCardActivity) context).delete(forum.getId());
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // On failure the error is logged in full and the list is left
                                    // as it was.
                                    progressDialog.dismiss();
                                    super.failure(error);
                                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                                    Logger.e(error.toString());

                                }
                            });
                        }
                    });
                }
            });
        } else {
            viewHolder.llDelete.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * SmileUtils turns the title into a Spannable, which is set with BufferType.SPANNABLE so the
     * returned spans are kept.
     */
    private void setTitle(Forum forum, TextView tvTitle) {
        Spannable span = SmileUtils.getSmiledText(context, forum.getTitle());
        tvTitle.setText(span, TextView.BufferType.SPANNABLE);

    }

    /**
     * Hides the content view for an empty string; content must not be null, or equals throws.
     */
    private void setContent(Forum forum, TextView tvContent) {
        if (!forum.getContent().equals("")) {
            String content = forum.getContent();
            try {
                // Truncation uses the int stored under "text_end": content longer than that keeps
                // its first text_end - 15 characters plus "...". With text_end = 100 and 130
                // characters, the row shows characters 0 to 84 followed by "...". Any exception
                // here, such as a text_end below 15 giving a negative end index, is caught and
                // printed, and the full content is shown.
                if (forum.getContent().length() > SharedPreferencesManager.getInstance().getInt("text_end")) {
                    content = forum.getContent().substring(0, (SharedPreferencesManager.getInstance().getInt("text_end")) - 15) + "...";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Spannable span = SmileUtils.getSmiledText(context, content);
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(span, TextView.BufferType.SPANNABLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }
    }

    /**
     * Maps forumType 1 to 9 to a fixed source label; any other value leaves tvFrom's current text
     * untouched.
     */
    private void setFrom(Forum forum, TextView tvFrom, ImageView ivRight) {
        int forumType = forum.getForumType();
        if (forumType == 1) {
            tvFrom.setText("我的社区");
        } else if (forumType == 2) {
            tvFrom.setText("上班儿");
        } else if (forumType == 3) {
            tvFrom.setText("同城活动");
        } else if (forumType == 4) {
            tvFrom.setText("随手拍");
        } else if (forumType == 5) {
            tvFrom.setText("轻松一刻");
        } else if (forumType == 6) {
            tvFrom.setText("断章");
        } else if (forumType == 7) {
            tvFrom.setText("找对象");
        } else if (forumType == 8) {
            tvFrom.setText("微观生活");
        } else if (forumType == 9) {
            tvFrom.setText("追剧");
        }

    }

    /**
     * Appending an empty string makes the int reply count plain text; passing the int alone would
     * make setText treat it as a string resource id.
     */
    private void setNumber(Forum forum, TextView tvNumber) {
        tvNumber.setText(forum.getReplyTimes() + "");
    }

    /**
     * Parses forum.getImgs() as a JSON array of objects, each carrying an "originalImg" URL, then
     * shows one, two or three thumbnails depending on how many there are.
     */
    private void setImage(Forum forum, LinearLayout llNumber, TextView tvPhotoNumber, LinearLayout llPhoto,
                          final ImageView ivFirst, final ImageView ivSecond, final ImageView ivThird) {
        int size = 0;
        final List<String> urlList = new ArrayList<>();
        JSONArray imageArr = null;
        try {
            // If imgs is not a valid JSON array, imageArr stays null and size stays 0, so the loop
            // below is skipped and the photo area is hidden.
            imageArr = new JSONArray(forum.getImgs());
            size = imageArr.length();
        } catch (JSONException e) {
            Logger.e(e.toString());
        }

        for (int i = 0; imageArr != null && i < imageArr.length(); i++) {
            try {
                // Each element is turned back into a string, parsed again as a JSONObject, and its
                // originalImg value is cast to String.
                url = (String) new JSONObject(imageArr.get(i).toString()).get("originalImg");
            } catch (JSONException e) {
                Logger.e(e.toString());
            }
            urlList.add(url);
        }

        // The count badge appears only for three or more images, since there are only three slots.
        // With 5 images it reads 共5张 while three thumbnails show.
        if (size >= 3) {
            llNumber.setVisibility(View.VISIBLE);
            tvPhotoNumber.setText("共" + size + "张");
        } else {
            llNumber.setVisibility(View.GONE);
        }

        // With one image, slots two and three are made INVISIBLE rather than GONE, so they keep
        // their layout space.
        if (size == 1) {
            llPhoto.setVisibility(View.VISIBLE);
            ivFirst.setVisibility(View.VISIBLE);
            String imageUrl = urlList.get(0).toString();
            if (ivFirst.getTag(R.id.image_url) != null && ivFirst.getTag().equals(imageUrl)) {
                //TODO 链接没变
            }
            // The URL is stored under the R.id.image_url tag before ImageUtil.loadFullImage loads
            // it into the view.
            ivFirst.setTag(R.id.image_url, imageUrl);
            ImageUtil.loadFullImage(context, imageUrl, ivFirst);
            ivSecond.setVisibility(View.INVISIBLE);
            ivThird.setVisibility(View.INVISIBLE);

            // A tapped thumbnail opens ImagePreviewActivity with the whole urlList and that
            // thumbnail's index as "position", so the preview can reach every image, including any
            // beyond the third.
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    // urlList is an ArrayList, which is Serializable, so the cast lets it travel
                    // as an Intent extra.
                    intent.putExtra("image", (Serializable) urlList);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });
        } else if (size == 2) {
            // With two images only the third slot is hidden, again as INVISIBLE.
            llPhoto.setVisibility(View.VISIBLE);
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            String imageUrl = urlList.get(0).toString();
            if (ivFirst.getTag(R.id.image_url) != null && ivFirst.getTag().equals(imageUrl)) {
                //TODO 链接没变
            }
            ivFirst.setTag(R.id.image_url, imageUrl);
            ImageUtil.loadFullImage(context, imageUrl, ivFirst);
            String imageUrl2 = urlList.get(1).toString();
            if (ivSecond.getTag(R.id.image_url) != null && ivSecond.getTag().equals(imageUrl2)) {
                //TODO 链接没变
            }
            ivSecond.setTag(R.id.image_url, imageUrl2);
            ImageUtil.loadFullImage(context, imageUrl2, ivSecond);
            ivThird.setVisibility(View.INVISIBLE);

            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) urlList);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) urlList);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                }
            });

        } else if (size >= 3) {
            // Three or more images fill all three slots from the first three URLs; any further
            // images are reachable only through the preview.
            llPhoto.setVisibility(View.VISIBLE);
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ivThird.setVisibility(View.VISIBLE);
            String imageUrl = urlList.get(0).toString();
            if (ivFirst.getTag(R.id.image_url) != null && ivFirst.getTag().equals(imageUrl)) {
                //TODO 链接没变
            }
            ivFirst.setTag(R.id.image_url, imageUrl);
            ImageUtil.loadFullImage(context, imageUrl, ivFirst);
            String imageUrl2 = urlList.get(1).toString();
            if (ivSecond.getTag(R.id.image_url) != null && ivSecond.getTag().equals(imageUrl2)) {
                //TODO 链接没变
            }
            ivSecond.setTag(R.id.image_url, imageUrl2);
            ImageUtil.loadFullImage(context, imageUrl2, ivSecond);
            String imageUrl3 = urlList.get(2).toString();
            if (ivThird.getTag(R.id.image_url) != null && ivThird.getTag().equals(imageUrl3)) {
                //TODO 链接没变
            }
            ivThird.setTag(R.id.image_url, imageUrl3);
            ImageUtil.loadFullImage(context, imageUrl3, ivThird);

            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) urlList);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) urlList);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) urlList);
                    intent.putExtra("position", 2);
                    context.startActivity(intent);
                }
            });
        } else if (size == 0) {
            // No images, or unparseable imgs, hides the whole photo area. The count badge was
            // already hidden above because size is below 3.
            llPhoto.setVisibility(View.GONE);
        }

    }


    /**
     * Keeps the given context and list as they are. The context is used for inflation, dialogs,
     * toasts and starting activities, and is cast to MyCardActivity after a successful delete.
     */
    public MyCardAdpter(Context context, List<Forum> list) {
        this.context = context;
        this.list = list;
        this.communityViewModelMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The position itself serves as the item id, so an id follows the row index, not the post.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A single holder field is shared across calls; getView reassigns it on every call before use,
     * so it only ever refers to the current row.
     */
    private ViewHolder viewHolder;

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    static final class ViewHolder {
        ImageView ivRight, ivFirst, ivSecond, ivThird;
        LinearLayout llPhoto, llNumber, llDelete;
        TextView tvTitle, tvContent, tvFrom, tvReply, tvPhotoNumber, tvTime;
        RelativeLayout rlTime;
    }

}
