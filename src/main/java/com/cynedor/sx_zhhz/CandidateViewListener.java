/*
 * Callbacks for a clicked choice id and for swipe gestures in four directions.
 */
package com.cynedor.sx_zhhz;

public interface CandidateViewListener {
	void onClickChoice(int choiceId);
	//向上手势
	void onToTopGesture();
	//向下手势
	void onToBottomGesture();
	//向左手势
	void onToLeftGesture();
	//向右手势
	void onToRightGesture();
}
