/*
 * Lists groups, each row showing the group name and a composite avatar built from the images of up
 * to four members. The number of members picks one of four layouts: a single image, a two-image
 * box, a three-image box, or a four-image box. Any group with four or more members uses only its
 * first four users. Each used branch sets the visibility of all four containers, so a recycled row
 * never keeps the layout of its previous group.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.roundview.RoundRelativeLayout;
import com.dalreza.client.R;
import com.dalreza.client.model.entity.GroupEntity;
import com.dalreza.client.model.table.GroupUser;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {
	private Context context;
	private List<GroupEntity> groupList;

	public GroupListAdapter(Context context, List<GroupEntity> groupList) {
		this.context = context;
		this.groupList = groupList;
	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		try {
			GroupEntity entity = groupList.get(position);
			// A recycled row is reused as is and only rebound; a new row is inflated only when
			// none is given.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_group_list, parent, false);
			}
			RoundRelativeLayout rlTwo = CommonViewHolder.get(view, R.id.rl_person_two);
			RoundRelativeLayout rlThree = CommonViewHolder.get(view, R.id.rl_person_three);
			RoundRelativeLayout rlFour = CommonViewHolder.get(view, R.id.rl_person_four);
			ImageView iv_single = CommonViewHolder.get(view, R.id.iv_single);
			List<GroupUser> list = entity.getGroupUsers();
			if (list != null) {
				// Each branch shows its own container and hides the other three. For example, a
				// group of 6 members takes the last branch and shows the users at indices 0 to 3.
				if (list.size() == 1) {
					rlTwo.setVisibility(View.GONE);
					rlThree.setVisibility(View.GONE);
					rlFour.setVisibility(View.GONE);
					iv_single.setVisibility(View.VISIBLE);
					ImageUtil.loadCircleImage(context, list.get(0).getUserImg(), iv_single);
				}
				if (list.size() == 2) {
					rlTwo.setVisibility(View.VISIBLE);
					rlThree.setVisibility(View.GONE);
					rlFour.setVisibility(View.GONE);
					iv_single.setVisibility(View.GONE);
					ImageView iv_two_first = CommonViewHolder.get(view, R.id.iv_two_first);
					ImageView iv_two_scond = CommonViewHolder.get(view, R.id.iv_two_scond);
					ImageUtil.loadCircleImage(context, list.get(0).getUserImg(), iv_two_first);
					// In the two-member case only the second image is checked for null before
					// loading.
					if (list.get(1).getUserImg() != null) {
						ImageUtil.loadCircleImage(context, list.get(1).getUserImg(), iv_two_scond);
					}
				} else if (list.size() == 3) {
					rlTwo.setVisibility(View.GONE);
					rlThree.setVisibility(View.VISIBLE);
					rlFour.setVisibility(View.GONE);
					iv_single.setVisibility(View.GONE);
					ImageView iv_three_first = CommonViewHolder.get(view, R.id.iv_three_first);
					ImageView iv_three_second = CommonViewHolder.get(view, R.id.iv_three_second);
					ImageView iv_three_third = CommonViewHolder.get(view, R.id.iv_three_third);
					ImageUtil.loadCircleImage(context, list.get(0).getUserImg(), iv_three_first);
					ImageUtil.loadCircleImage(context, list.get(1).getUserImg(), iv_three_second);
					ImageUtil.loadCircleImage(context, list.get(2).getUserImg(), iv_three_third);
				} else if (list.size() >= 4) {
					rlTwo.setVisibility(View.GONE);
					rlThree.setVisibility(View.GONE);
					rlFour.setVisibility(View.VISIBLE);
					iv_single.setVisibility(View.GONE);
					ImageView iv_four_first = CommonViewHolder.get(view, R.id.iv_four_first);
					ImageView iv_four_second = CommonViewHolder.get(view, R.id.iv_four_second);
					ImageView iv_four_third = CommonViewHolder.get(view, R.id.iv_four_third);
					ImageView iv_four_four = CommonViewHolder.get(view, R.id.iv_four_four);
					ImageUtil.loadCircleImage(context, list.get(0).getUserImg(), iv_four_first);
					ImageUtil.loadCircleImage(context, list.get(1).getUserImg(), iv_four_second);
					ImageUtil.loadCircleImage(context, list.get(2).getUserImg(), iv_four_third);
					ImageUtil.loadCircleImage(context, list.get(3).getUserImg(), iv_four_four);
				}
			}
			TextView tvName = CommonViewHolder.get(view, R.id.tv_name);
			// The group name is set after the avatar, so a failure while building the avatar
			// leaves the name unset.
			tvName.setText(entity.getGroup().getGroupName());
		} catch (NullPointerException e) {
			Logger.e(e.toString());
		}
		return view;
	}
}
