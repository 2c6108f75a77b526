package downloads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * A small red count badge over the top-right corner of one tab's indicator. It starts hidden.
 */
public class BadgeView extends TextView
{
	public BadgeView(Context context, TabWidget tabs, int tabIndex)
	{
		super(context);
		
		GradientDrawable background=new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(30);
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
		setTextSize(12);
		setPadding(12,0,12,0);
		setVisibility(View.GONE);
		
		// Overlays the top-right corner of the tab's indicator: the title moves into a frame that
		// keeps its place and size, and the badge sits in that frame's corner, reaching into the
		// indicator's padding, so the title keeps all its room.
		ViewGroup tab=(ViewGroup)tabs.getChildTabViewAt(tabIndex);
		View title=tab.findViewById(android.R.id.title);
		int index=tab.indexOfChild(title);
		FrameLayout frame=new FrameLayout(context);
		tab.removeViewAt(index);
		tab.addView(frame,index,title.getLayoutParams());
		frame.addView(title,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.TOP|Gravity.RIGHT);
		params.topMargin=-tab.getPaddingTop();
		params.rightMargin=-tab.getPaddingRight();
		frame.addView(this,params);
		tab.setClipChildren(false);
		tab.setClipToPadding(false);
	}
	
	public void show()
	{
		setVisibility(View.VISIBLE);
	}
	
	public void hide()
	{
		setVisibility(View.GONE);
	}
}
