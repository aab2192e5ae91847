/*
 * Single callback that receives a movement offset as dx and dy.
 */
package com.ralnevio.lwnlawyerclient.Lib.polites;

public interface MoveAnimationListener {
    public void onMove(float dx, float dy);
}
