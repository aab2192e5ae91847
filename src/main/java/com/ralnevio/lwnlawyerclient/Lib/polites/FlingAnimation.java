package com.ralnevio.lwnlawyerclient.Lib.polites;

/**
 * An animation that handles fling. Pass in the velocity to animate.
 *
 */
public class FlingAnimation implements Animation {
	//一些变量参数的声明
	private float velocityX;
	private float velocityY;
	private FlingAnimationListener listener;
	
	/**
	 * Starts with defaults.
	 */
	public FlingAnimation() {
	}
	
    private float factor = 0.95f;
    private float threshold = 10;

    @Override
    public boolean update(GestureImageView view, long time) {
		// Velocity is per second. For example, 1000 over 16 ms gives dx = 1000 * 0.016 = 16.
		float t = time / 1000f;
		float dx = velocityX * t;
		float dy = velocityY * t;
		
		// Decay is applied once per call, whatever the elapsed time, so its rate depends on how
		// often update runs.
		velocityX *= factor;
		velocityY *= factor;
		
		// Continues only while both axes exceed the threshold. Once either axis falls to 10 or
		// below, the animation ends.
		boolean active = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;

            if(listener != null) {
            	listener.onMove(dx, dy);
            	
                // onComplete fires on the same call as the last onMove. With no listener, neither
                // fires.
                if(!active)
                	listener.onComplete();
            }

		return active;
	}
	
	/**
	 * Set the horizontal component of velocity.
	 * @param velocityX the x velocity
	 */
	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}
	
	/**
	 * Set the vertical component of velocity.
	 * @param velocityY the y velocity
	 */
	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}
	
	/**
	 * Sets the multiplier applied to velocity
	 */
	public void setFactor(float factor) {
		this.factor = factor;
	}
	
	/**
	 * Sets the listener that will be updated during the fling.
	 */
	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}

}
