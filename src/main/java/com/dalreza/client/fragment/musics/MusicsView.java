package com.dalreza.client.fragment.musics;

/** 音乐页面的接口 **/
public interface MusicsView {
	/** 开始播放音乐 **/
	void startPlayMusic();

	/** 停止播放 **/
	void stopPlayMusic();

	/** 暂停播放 **/
	void pausePlayMusic();

	/** 恢复播放 **/
	void rePlayMusic();

	/** 刷新播放进度 */
	void refreshPlayProgress(int mProgress);

	/** 刷新缓冲进度 */
	void refreshPlaySecondProgress(int mSecProgress);

	/** 跳到拖动到指定位置 */
	void seekToPosition(int mProgress);

	/** 修改view **/
	void refreshPageInfo(MusicsListEntity pageEntity, int isFresh);
}
