/*
 * Binds a list of Comment objects to reply rows. Each getView call inflates a new row, takes the
 * cached or a new ReplyViewModel for that position, and lets the model fill the avatar, name,
 * time, nested replies and content. Like state lives in likeMap, keyed by row position. Tapping
 * the like icon flips that state, and only a change to liked sends a signed like request through
 * the shared Retrofit adapter. Tapping the reply icon posts a NewsReplyEvent carrying the row
 * position, and clear() drops the cached view models.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.NewsReplyEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.table.Comment;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.BaseRequest;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.viewmodel.ReplyViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReplyListAdapter extends BaseAdapter {

    private List<Comment> commentList;
    private Context context;
    /**
     * Maps row position to a liked flag, and a missing key counts as not liked. Only clicks write
     * to this map and clear() leaves it alone, so the flags stay with positions rather than with
     * comments.
     */
    private Map<Integer, Boolean> likeMap;
    /**
     * Holds one view model per position, so repeated getView calls for a row reuse the same model.
     * Because the keys are positions, a cached model keeps the Comment it was built from until
     * clear() empties the map.
     */
    private Map<Integer, ReplyViewModel> replyViewModelMap;

    public ReplyListAdapter(Context context, List<Comment> comments){
        this.commentList = comments;
        this.context = context;
        this.likeMap = new HashMap<>();
        this.replyViewModelMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return this.commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused. The listeners and
        // icon state below therefore always start from the layout's defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.item_reply_list, parent, false);
        final Comment comment = commentList.get(position);
        final ReplyViewModel model;
        if (this.replyViewModelMap.containsKey(position)) {
            model = this.replyViewModelMap.get(position);
        } else {
            model = new ReplyViewModel(comment);
        }

        ImageView ivPerson = CommonViewHolder.get(view, R.id.iv_person);
        TextView tvName = CommonViewHolder.get(view, R.id.tv_name);
        TextView tvTime = CommonViewHolder.get(view, R.id.tv_time);
        TextView tvContent = CommonViewHolder.get(view, R.id.tv_content);
        final ImageView ivLike = CommonViewHolder.get(view, R.id.iv_like);
        // Only the liked look is drawn here, because the freshly inflated icon already shows the
        // unliked one.
        if (likeMap.containsKey(position) && likeMap.get(position)) {
            ivLike.setBackgroundResource(R.mipmap.article_like_selected);
        }
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unliking only changes the icon and the map, and no request is sent for it.
                if (likeMap.containsKey(position) && likeMap.get(position)) {
                    ivLike.setBackgroundResource(R.mipmap.like);
                    likeMap.put(position, false);
                } else {
                    ivLike.setBackgroundResource(R.mipmap.article_like_selected);
                    likeMap.put(position, true);
                    RestAdapter adapter = HttpManager.getInstance().getAdapter();
                    BaseRequest request = adapter.create(BaseRequest.class);
                    String token = SharedPreferencesManager.getInstance().getString("token");
                    // The cast keeps the low 32 bits of the millisecond clock, so the value can be
                    // negative. The same int goes into the request and into the signature.
                    int timeStamp = (int) System.currentTimeMillis();
                    // The sign argument is an MD5 over the comment id, the timestamp and a fixed
                    // salt, so the request carries both the timestamp and its hash.
                    request.like(
                            token,
                            comment.getId(),
                            timeStamp,
                            MD5Util.MD5(comment.getId() + timeStamp + "SIGN_SALT_PLACEHOLDER"),
                            new CustomCallback<Result>() {
                                @Override
                                public void success(Result result, Response response) {
                                    super.success(result, response);
                                    Logger.e(result.toString());
                                    if (result.getCode() == ErrorCode.SUCCESS_CODE) {

                                    }
                                }

                                // A failure is only logged, and the icon and likeMap keep the
                                // liked state set before the request.
                                @Override
                                public void failure(RetrofitError error) {
                                    super.failure(error);
                                    Logger.e(error.toString());

                                }
                            }
                    );
                    //点赞
                }
            }
        });
        ImageView ivReply = (ImageView)CommonViewHolder.get(view, R.id.iv_reply);
        ivReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the row position, not the Comment itself.
                new EventBusHelper().post(new NewsReplyEvent(position));//评论
            }
        });
        model.setHeader(context, ivPerson);
        model.setTime(tvTime);
        model.setName(tvName);
        LinearLayout llContent = CommonViewHolder.get(view, R.id.ll_content);
        model.setReply(context, llContent);
        model.setContent(context, tvContent);
        // The model is stored after binding, so the next getView for this position reuses it.
        this.replyViewModelMap.put(position, model);
        return view;
    }

    /**
     * Empties only the model cache, and likeMap keeps its flags.
     */
    public void clear() {
        this.replyViewModelMap.clear();
    }
}
