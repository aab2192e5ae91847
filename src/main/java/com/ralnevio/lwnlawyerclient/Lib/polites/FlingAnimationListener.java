/*
 * Receives each fling step's offset through onMove, then onComplete when it ends.
 */
package com.ralnevio.lwnlawyerclient.Lib.polites;

public interface FlingAnimationListener {
    public void onComplete();
    public void onMove(float dx, float dy);
}
