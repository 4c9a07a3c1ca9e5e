/*
 * Lists the comments on one impression. Each row is inflated fresh and filled by an
 * ImpressReplyViewModel, which sets the avatar, name, time, nested replies and content. The models
 * are cached by position so that the same model is reused whenever a row is redrawn. Tapping the
 * reply icon posts an ImpressReplyEvent carrying the row position, and clear() drops the cache.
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
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ImpressReplyEvent;
import com.dalreza.client.model.ImpressionComment;
import com.dalreza.client.view.viewmodel.ImpressReplyViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 印象回复页
 */
public class ImpressionReplyListAdapter extends BaseAdapter {
    private List<ImpressionComment> commentList = new ArrayList<>();
    private Context context;
    /**
     * Holds one view model per position; a position keeps its model until clear() is called.
     */
    private Map<Integer, ImpressReplyViewModel> replyViewModelMap;

    public ImpressionReplyListAdapter(Context context, List<ImpressionComment> commentList) {
        this.commentList = commentList;
        this.context = context;
        this.replyViewModelMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View wrapperView = LayoutInflater.from(context).inflate(R.layout.item_reply_list, parent, false);
        ImpressionComment impressionComment = commentList.get(position);
        ImpressReplyViewModel impressReplyViewModel;
        // A cached model is reused, so anything it holds survives redraws. A new model is built
        // only the first time a position is drawn.
        if (replyViewModelMap.containsKey(position)) {
            impressReplyViewModel = replyViewModelMap.get(position);
        } else {
            impressReplyViewModel = new ImpressReplyViewModel(impressionComment);
        }
        ImageView iv_person = CommonViewHolder.get(wrapperView, R.id.iv_person);
        TextView tv_name = CommonViewHolder.get(wrapperView, R.id.tv_name);
        TextView tv_time = CommonViewHolder.get(wrapperView, R.id.tv_time);
        TextView tv_content = CommonViewHolder.get(wrapperView, R.id.tv_content);
        ImageView iv_like = CommonViewHolder.get(wrapperView, R.id.iv_like);
        // The like icon is always hidden in this list.
        iv_like.setVisibility(View.GONE);
        ImageView iv_reply = CommonViewHolder.get(wrapperView, R.id.iv_reply);
        iv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is sent with the event, so the receiver must read the comment
                // from the same list in the same order.
                new EventBusHelper().post(new ImpressReplyEvent(position));
            }
        });
        LinearLayout ll_content = CommonViewHolder.get(wrapperView, R.id.ll_content);

        impressReplyViewModel.setHeader(context, iv_person);
        impressReplyViewModel.setTime(tv_time);
        impressReplyViewModel.setName(tv_name);
        impressReplyViewModel.setReply(context, ll_content);
        impressReplyViewModel.setContent(context, tv_content);
        // The model is stored after binding, so the next getView for this position takes the
        // cached branch.
        replyViewModelMap.put(position, impressReplyViewModel);
        return wrapperView;
    }

    /**
     * Must be called when the comment list is replaced or reordered. Otherwise positions would map
     * to models built for other comments.
     */
    public void clear() {
        this.replyViewModelMap.clear();
    }
}
