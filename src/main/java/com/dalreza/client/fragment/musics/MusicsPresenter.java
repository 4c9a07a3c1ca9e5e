/*
 * Declares presenter actions for a music page: start, stop, pause, resume, seek, progress updates
 * and paged list loading.
 */
package com.dalreza.client.fragment.musics;

public interface MusicsPresenter {
	void onStartPlay();

	void onStopPlay();

	void onPausePlay();

	void onRePlay();

	void refreshProgress(int progress);

	void refreshSecondProgress(int second);

	void seekTo(int progress);

	void loadListData(String moreUrl, String musicType, int page);

	void refreshPageInfo(MusicsListEntity pageEntity, int isFresh);
}
