/*
 * Turns raw touch events into four swipe callbacks. onTouch hands each event to a GestureDetector
 * whose inner listener claims every down event. On a fling it picks the dominant axis, checks
 * distance and velocity against fixed thresholds, and calls one of the onSwipe hooks, whose return
 * value becomes the touch result. Subclasses override the hooks, which return false by default.
 */
package com.obsatro.concord.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obsatro.concord.Logger;

public class SwipeTouchListener implements View.OnTouchListener {
	
	private static final String TAG = "com.obsatro.concord.d.a";

	private final GestureDetector detector = new GestureDetector(new SwipeGestureListener());
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }    

	private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
		
	    @Override
	    public final boolean onDown(MotionEvent e) {
	    	// Returning true on down makes onTouch report the gesture as consumed, so the view
	    	// keeps receiving the move and up events that the detector needs to recognise a fling.
	    	return true;
	    }
	    
	    @Override
	    public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
	    	
	        boolean result = false;
	        try {
		    	
	        	// Both thresholds are strict, so a move of exactly 100 in distance or in velocity
	        	// does not count as a swipe.
	        	final float swipeThresholdDistance = 100;
	        	final float swipeThresholdVelocity = 100;
	        	
	        	// Store the differences
	            float diffY = event2.getY() - event1.getY();
	            // When the absolute differences are equal, the vertical branch is taken.
	            float diffX = event2.getX() - event1.getX();
	            
	            // See if a horizontal swipe (diffX is bigger than diffY)
	            if (Math.abs(diffX) > Math.abs(diffY)) {
	                
	            	// Verify that a right/left swipe done with enough speed
	                if (Math.abs(diffX) > swipeThresholdDistance && Math.abs(velocityX) > swipeThresholdVelocity) {
	                    // For example, diffX 150, diffY 40 and velocityX 500 pass both checks, and
	                    // since diffX is positive this calls onSwipeRight.
	                    result = diffX > 0 ? onSwipeRight() : onSwipeLeft();
	                }
	            } 
	            
	            // Otherwise it must be a vertical swipe (diffY is bigger than diffX)
	            else {
	            	
	                // Verify that an up/down swipe done with enough speed
	                if (Math.abs(diffY) > swipeThresholdDistance && Math.abs(velocityY) > swipeThresholdVelocity) {
	                    // A positive diffY means the finger moved down the screen, because screen
	                    // y grows downward.
	                    result = diffY > 0 ? onSwipeDown() : onSwipeUp();
	                } 
	            }
	        	
	        } catch (Exception exception) {
	        	// Any exception thrown by a hook is logged and the fling is reported as not
	        	// handled.
	        	Logger.error(TAG, "error on swipe touch listener ", exception);
	        	result = false;
	        }
	        return result;
	    }
	}
	
    public boolean onSwipeRight() {
    	return false;
    }

    public boolean onSwipeLeft() {
    	return false;
    }

    public boolean onSwipeUp() {
    	return false;
    }

    public boolean onSwipeDown() {
    	return false;
    }	
}
