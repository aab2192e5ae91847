/*
 * Callbacks for a zoom factor about point x, y and for its completion.
 */
package com.ralnevio.lwnlawyerclient.Lib.polites;

public interface ZoomAnimationListener {

	public void onComplete();
	
	public void onZoom(float factor, float x, float y);
	
}
