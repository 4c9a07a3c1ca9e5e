/*
 * Home screen with a toolbar and two tabs that swap the content of one shared container. bindViews
 * registers an ImpressionViewHolder and a CommunityViewHolder in a ViewHolderManager under string
 * keys, both built on the ll_inner area, and shows the impression one first. Each tab click shows
 * its holder through the manager, then moves the indicator dot to that tab.
 */
package com.dalreza.client.view.viewholder;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalreza.client.R;
import com.dalreza.client.utils.Logger;

/**
 * 首页发现<br>
 * 
 * 
 */
public class HomeViewHolder extends PartViewHolder {

	/**
	 * Holds the inner holders by key; the strings passed to addInner must match those later passed
	 * to showInnerView.
	 */
	private ViewHolderManager manager = new ViewHolderManager();

	public HomeViewHolder(LayoutInflater inflater) {
		super(inflater);
		rootView = inflater.inflate(R.layout.view_home, null);
		rootView.setTag(false);
	}

	@Override
	protected View getRootView() {
		return rootView;
	}

	@Override
	protected void bindViews() {
		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.theme_material_primary));
		// Flips the root view's tag from the false set in the constructor to true at the start of
		// binding.
		rootView.setTag(true);
		ImpressionViewHolder impressionViewHolder = new ImpressionViewHolder(inflater, rootView.findViewById(R.id.ll_inner));
		manager.addInner("view_impression", impressionViewHolder);
		// The impression view is shown before the community holder is registered. Any exception is
		// logged so binding still continues.
		try {
			manager.showInnerView("view_impression");
		} catch (Exception e) {
			Logger.e(e.toString() ) ;
		}
		// Both inner holders receive the same ll_inner container, and the manager decides which
		// one is displayed.
		CommunityViewHolder communityViewHolder = new CommunityViewHolder(inflater, rootView.findViewById(R.id.ll_inner));
		manager.addInner("view_neighbour", communityViewHolder);
		final ImageView ivImpression = (ImageView) rootView.findViewById(R.id.iv_impression_dot);
		final ImageView ivNeighbour = (ImageView) rootView.findViewById(R.id.iv_neighbour_dot);
		RelativeLayout rlImpression = (RelativeLayout) rootView.findViewById(R.id.rl_impression);
		RelativeLayout rlNeighbour = (RelativeLayout) rootView.findViewById(R.id.rl_neighbour);
		rlImpression.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dots are switched only after showInnerView returns; if it throws, the
				// visibility lines are skipped and the indicator stays on the previous tab.
				try {
					manager.showInnerView("view_impression");
					ivNeighbour.setVisibility(View.GONE);
					ivImpression.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					Logger.e(e.toString() ) ;
				}
			}
		});
		rlNeighbour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					manager.showInnerView("view_neighbour");
					ivNeighbour.setVisibility(View.VISIBLE);
					ivImpression.setVisibility(View.GONE);
				} catch (Exception e) {
					Logger.e(e.toString() ) ;
				}
			}
		});
	}

	@Override
	public void resetView() {

	}

}
