package com.ralnevio.lwnlawyerclient.Lib.polites;

/**
 * Called repeatedly with the elapsed time until it returns false.
 */
public interface Animation {
	/**
	 * 执行更新动画的方法
	 * @param view : 要更新的view
	 * @param time : 经过的时间（毫秒）
	 * @return : 动画仍需继续时返回true，否则返回false
	 */
	public boolean update(GestureImageView view, long time);
}
