package downloads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * A small red count badge beside one tab's title. It starts hidden.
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
		
		// Sits beside the tab's title inside its indicator.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin=8;
		params.gravity=Gravity.CENTER_VERTICAL;
		((ViewGroup)tabs.getChildTabViewAt(tabIndex)).addView(this,params);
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
