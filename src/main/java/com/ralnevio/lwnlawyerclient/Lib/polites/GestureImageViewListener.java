package com.ralnevio.lwnlawyerclient.Lib.polites;

/**
 * Callbacks for position, scale and touch changes of the image view.
 */
public interface GestureImageViewListener {
	
	/**
	 * The position has changed.
	 */
	public void onPosition(float x, float y);
	
	/**
	 * The scale has changed.
	 */
	public void onScale(float scale);
	
	/**
	 * 触摸事件
	 */
	public void onTouch(float x, float y);
}
