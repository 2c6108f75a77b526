package player;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a touch on a view into a swipe left/right/up/down or a tap. The direction is the larger
 * of the horizontal and vertical moves between finger down and finger up; a move under the touch
 * slop is a tap. Moves are not consumed, so a ScrollView underneath still scrolls.
 */
public class onSwipeTouchListener implements View.OnTouchListener
{
	static final int SWIPE_THRESHOLD=100;
	
	float startX,startY;
	boolean tracking=false;
	
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			startX=event.getRawX();
			startY=event.getRawY();
			tracking=true;
			return true;
		case MotionEvent.ACTION_CANCEL:
			tracking=false;
			return false;
		case MotionEvent.ACTION_UP:
			if(!tracking)
				return false;
			tracking=false;
			float diffX=event.getRawX()-startX;
			float diffY=event.getRawY()-startY;
			int slop=ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
			if(Math.abs(diffX)<=slop && Math.abs(diffY)<=slop)
			{
				onClickView();
				return true;
			}
			if(Math.abs(diffX)>Math.abs(diffY))
			{
				if(Math.abs(diffX)<SWIPE_THRESHOLD)
					return false;
				if(diffX>0)
					onSwipeRight();
				else
					onSwipeLeft();
			}
			else
			{
				if(Math.abs(diffY)<SWIPE_THRESHOLD)
					return false;
				if(diffY>0)
					onSwipeBottom();
				else
					onSwipeTop();
			}
			return true;
		}
		return false;
	}
	
	public void onSwipeRight() {}
	
	public void onSwipeLeft() {}
	
	public void onSwipeTop() {}
	
	public void onSwipeBottom() {}
	
	public void onClickView() {}
}
