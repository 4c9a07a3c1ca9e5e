/*
 * Binds forum posts to card rows in a list. Each row shows a title with smileys rendered, content
 * trimmed to a length kept in shared preferences, the author or an anonymous label, a relative
 * time and the reply count. Image URLs are parsed from the post's JSON image array, and up to
 * three thumbnails are loaded. Each thumbnail opens ImagePreviewActivity at its own index with the
 * whole URL list. When the stored "yulin" value matches the post's, a delete control appears. It
 * asks for confirmation in a ChatDialog, sends a signed delete request through HttpManager, and on
 * success asks the hosting MyCommunityActivity to drop the post.
 */
package com.dalreza.client.view.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreza.client.R;
import com.dalreza.client.activity.ImagePreviewActivity;
import com.dalreza.client.activity.MyCommunityActivity;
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
import com.dalreza.client.view.widget.ChatDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A recycled row still carries the previous post's state, so each bind sets visibility and styling
 * again for the parts that vary between posts.
 */
public class CommunityAdapter extends BaseAdapter {
    /**
     * The constructor replaces this initial empty list with the caller's list without copying it,
     * so the adapter reads the caller's list directly.
     */
    private List<Forum> list = new LinkedList<Forum>(); // 数据源
    private Context context; // 上下文对象 引用
    /**
     * Holder of the row bound most recently; getView reassigns it on every call, so it only means
     * something within a single getView call.
     */
    private ViewHolder viewHolder; // 复用
    /**
     * Scratch value holding the URL currently being read in getView's image loop; it is kept as a
     * field, so it persists between iterations and between rows.
     */
    private String url;

    public CommunityAdapter(Context context, List<Forum> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating and looking up child views happen only for a new row; a recycled row gets its
        // holder back from the view's tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_card, parent, false);
            viewHolder.llNumber = (LinearLayout) convertView.findViewById(R.id.ll_numble);
            viewHolder.llPhoto = (LinearLayout) convertView.findViewById(R.id.ll_photo_show);
            viewHolder.tvPhotoNumber = (TextView) convertView.findViewById(R.id.tv_photonumble);
            viewHolder.ivCard = (ImageView) convertView.findViewById(R.id.iv_care_color);
            viewHolder.ivHotCard = (ImageView) convertView.findViewById(R.id.iv_care_hot);
            // The card icon's layout-defined background and the hot icon's initial visibility are
            // saved here. A recycled row that showed hot styling can then be returned to the plain
            // look for posts under the threshold.
            viewHolder.cardBackground = viewHolder.ivCard.getBackground();
            viewHolder.hotVisibility = viewHolder.ivHotCard.getVisibility();
            viewHolder.ivFirst = (ImageView) convertView.findViewById(R.id.iv_photo_one);
            viewHolder.ivSecond = (ImageView) convertView.findViewById(R.id.iv_photo_second);
            viewHolder.ivThird = (ImageView) convertView.findViewById(R.id.iv_photo_three);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_userName);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_numble);
            viewHolder.llDelete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Forum forum = list.get(position);
        // The title goes through SmileUtils and is set as a Spannable, so the spans it produces
        // are kept by the TextView.
        Spannable span = SmileUtils.getSmiledText(context, forum.getTitle());
        viewHolder.tvTitle.setText(span, TextView.BufferType.SPANNABLE);

        // Empty content hides the content view entirely instead of leaving a blank line.
        if (!forum.getContent().equals("")) {
            String content = forum.getContent();
            try {
                // The content is trimmed to the stored "text_end" limit. With a limit of 100 and
                // 150 characters of content, the first 85 characters plus "..." are shown. If
                // reading the limit or taking the substring throws, the catch leaves the full
                // content in place.
                if (forum.getContent().length() > SharedPreferencesManager.getInstance().getInt("text_end")) {
                    content = forum.getContent().substring(0, SharedPreferencesManager.getInstance().getInt("text_end") - 15) + "...";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Spannable spanText = SmileUtils.getSmiledText(context, content);
            viewHolder.tvContent.setText(spanText, TextView.BufferType.SPANNABLE);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvContent.setVisibility(View.GONE);
        }

        // Any nonzero anonymous flag shows the fixed anonymous label instead of the user name.
        int anonymous = forum.getAnonymous();
        if (anonymous == 0) {
            viewHolder.tvUserName.setText(forum.getUserName());
        } else {
            viewHolder.tvUserName.setText("匿名");
        }
        // getCreateTime is passed to Date, so it is taken as epoch milliseconds.
        viewHolder.tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(forum.getCreateTime())));
        viewHolder.tvNumber.setText(forum.getReplyTimes() + "");
        // The array starts empty, so image JSON that fails to parse leaves size at 0 and the photo
        // row hidden.
        JSONArray imageArr = new JSONArray();
        JSONObject imageObj;
        // One list of original-image URLs is shared by every thumbnail listener and passed whole
        // to the preview screen.
        final List<String> urlList = new ArrayList<>();
        try {
            imageArr = new JSONArray(forum.getImgs());
        } catch (JSONException e1) {
            Logger.e(e1.toString());
        }
        final int size = imageArr.length();
        // Each entry is parsed again as an object, and its "originalImg" string is appended, so
        // urlList keeps the order of the JSON array.
        for (int i = 0; i < imageArr.length(); i++) {
            try {
                imageObj = new JSONObject(imageArr.get(i).toString());
                url = (String) imageObj.get("originalImg");
            } catch (JSONException e) {
                Logger.e(e.toString());
            }
            urlList.add(url);
        }


        // Three or more images show a total count label; five images, for example, read as "共5张",
        // since only the first three get thumbnails.
        if (size >= 3) {
            viewHolder.llNumber.setVisibility(View.VISIBLE);
            viewHolder.tvPhotoNumber.setText("共" + size + "张");
        } else {
            viewHolder.llNumber.setVisibility(View.GONE);
        }

        // With one image, the unused slots are set INVISIBLE rather than GONE, so they keep their
        // layout space and the first thumbnail stays at its usual size and place.
        if (size == 1) {
            viewHolder.llPhoto.setVisibility(View.VISIBLE);
            viewHolder.ivFirst.setVisibility(View.VISIBLE);
            String imageUrl = urlList.get(0).toString();
            if (viewHolder.ivFirst.getTag(R.id.image_url) != null && viewHolder.ivFirst.getTag().equals(imageUrl))
                ;
            // Each thumbnail is tagged with its URL under R.id.image_url before ImageUtil loads
            // the full image into it.
            viewHolder.ivFirst.setTag(R.id.image_url, imageUrl);
            ImageUtil.loadFullImage(context, imageUrl, viewHolder.ivFirst);
            viewHolder.ivSecond.setVisibility(View.INVISIBLE);
            viewHolder.ivThird.setVisibility(View.INVISIBLE);
            // A tap opens the preview with the full URL list and the tapped index; the
            // Serializable cast holds because urlList is an ArrayList.
            viewHolder.ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) urlList);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });

        } else if (size == 2) {
            // With two images, only the third slot is left INVISIBLE, and the first two are loaded
            // and given indexes 0 and 1.
            viewHolder.llPhoto.setVisibility(View.VISIBLE);
            viewHolder.ivFirst.setVisibility(View.VISIBLE);
            viewHolder.ivSecond.setVisibility(View.VISIBLE);

            String imageUrl = urlList.get(0).toString();
            if (viewHolder.ivFirst.getTag(R.id.image_url) != null && viewHolder.ivFirst.getTag().equals(imageUrl))
                ;
            viewHolder.ivFirst.setTag(R.id.image_url, imageUrl);
            ImageUtil.loadFullImage(context, imageUrl, viewHolder.ivFirst);

            String imageUrl1 = urlList.get(1).toString();
            if (viewHolder.ivSecond.getTag(R.id.image_url) != null && viewHolder.ivSecond.getTag().equals(imageUrl1))
                ;
            viewHolder.ivSecond.setTag(R.id.image_url, imageUrl1);
            ImageUtil.loadFullImage(context, imageUrl1, viewHolder.ivSecond);
            viewHolder.ivThird.setVisibility(View.INVISIBLE);
            viewHolder.ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) urlList);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });
            viewHolder.ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) urlList);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                }
            });
        } else if (size >= 3) {
            // With three or more images, only the first three URLs get thumbnails, with indexes 0
            // to 2, while the preview still receives the whole list.
            viewHolder.llPhoto.setVisibility(View.VISIBLE);
            viewHolder.ivFirst.setVisibility(View.VISIBLE);
            viewHolder.ivSecond.setVisibility(View.VISIBLE);
            viewHolder.ivThird.setVisibility(View.VISIBLE);

            String imageUrl = urlList.get(0).toString();
            if (viewHolder.ivFirst.getTag(R.id.image_url) != null && viewHolder.ivFirst.getTag().equals(imageUrl))
                ;
            viewHolder.ivFirst.setTag(R.id.image_url, imageUrl);
            ImageUtil.loadFullImage(context, imageUrl, viewHolder.ivFirst);

            String imageUrl1 = urlList.get(1).toString();
            if (viewHolder.ivSecond.getTag(R.id.image_url) != null && viewHolder.ivSecond.getTag().equals(imageUrl1))
                ;
            viewHolder.ivSecond.setTag(R.id.image_url, imageUrl1);
            ImageUtil.loadFullImage(context, imageUrl1, viewHolder.ivSecond);

            String imageUrl2 = urlList.get(2).toString();
            if (viewHolder.ivThird.getTag(R.id.image_url) != null && viewHolder.ivThird.getTag().equals(imageUrl2))
                ;
            viewHolder.ivThird.setTag(R.id.image_url, imageUrl2);
            ImageUtil.loadFullImage(context, imageUrl2, viewHolder.ivThird);
            viewHolder.ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) urlList);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });
            viewHolder.ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) urlList);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                }
            });
            viewHolder.ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) urlList);
                    intent.putExtra("position", 2);
                    context.startActivity(intent);
                }
            });
        } else if (size == 0) {
            // With no images, the whole photo row is hidden; listeners set by an earlier bind stay
            // on the thumbnails, but GONE views take no taps.
            viewHolder.llPhoto.setVisibility(View.GONE);
        }

        // The delete control is shown only when the locally stored "yulin" string equals the
        // post's value.
        if (SharedPreferencesManager.getInstance().getString("yulin").equals(forum.getYulin())) {
            viewHolder.llDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llDelete.setVisibility(View.GONE);
        }

        // Twenty or more replies mark the post as hot; otherwise the values saved at inflation
        // restore the plain card and the hot icon's original visibility.
        if (forum.getReplyTimes() >= 20) {
            viewHolder.ivHotCard.setVisibility(View.VISIBLE);
            viewHolder.ivCard.setBackgroundResource(R.mipmap.title_hot_care);
        } else {
            viewHolder.ivHotCard.setVisibility(viewHolder.hotVisibility);
            viewHolder.ivCard.setBackgroundDrawable(viewHolder.cardBackground);
        }

        // Delete flow: confirm in a ChatDialog, show a progress dialog that a touch outside cannot
        // cancel, then send the request.
        viewHolder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ChatDialog dialog = new ChatDialog(context);
                dialog.setTitle("温馨提示");
                dialog.setMessage("是否删除该帖子");
                dialog.setOnCancelListener("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dissmiss();
                    }
                });
                dialog.setOnRealyListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dissmiss();
                        final ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("删除中");
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        HttpManager manager = HttpManager.getInstance();
                        // The millisecond clock is narrowed to int, and that same int is both sent
                        // as "ts" and folded into the signature.
                        int timeStamp = (int) System.currentTimeMillis();
                        // HttpManager is used as a shared instance, so its parameter map is
                        // cleared before this request's values are added.
                        manager.clearParamMap();
                        manager.addQueryParam("forumId", forum.getId());
                        manager.addQueryParam("ts", timeStamp);
                        // The signature is the MD5 of the forum id, the timestamp and a fixed key
                        // string, concatenated in that order.
                        manager.addQueryParam("sign", MD5Util.MD5(forum.getId() + timeStamp + "SIGN_KEY_PLACEHOLDER"));
                        // Both callbacks dismiss the progress dialog first and then defer to
                        // CustomCallback's own handling before showing a toast.
                        manager.create().deleteForum(manager.getQueryMap(), new CustomCallback<Result>() {
                            @Override
                            public void success(Result data, Response response) {
                                progressDialog.dismiss();
                                super.success(data, response);
                                // On success the context is cast to MyCommunityActivity to remove
                                // the post, so this path requires the adapter to have been built
                                // with that activity.
                                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                ((MyCommunityActivity) context).delete(forum.getId());
                            }

                            @Override
                            public void failure(RetrofitError error) {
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

        return convertView;
    }

    public void clear() {
    }

    /**
     * Per-row cache of child views, plus the card's original background and the hot icon's
     * original visibility used to undo hot styling.
     */
    final static class ViewHolder {
        LinearLayout llNumber, llPhoto, llDelete;
        TextView tvPhotoNumber, tvTitle, tvContent, tvUserName, tvTime, tvNumber;
        ImageView ivCard, ivHotCard, ivFirst, ivSecond, ivThird;
        Drawable cardBackground;
        int hotVisibility;
    }

}
