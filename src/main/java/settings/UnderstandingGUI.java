/*
 * Hosts the interface-guide pages in a swipeable pager with five indicator images below it.
 * onCreate inflates the layout and then calls setUpView, which finds the views, installs the
 * adapter, lets the close area finish the activity and keeps the bubbles matched to the current
 * page.
 */
package settings;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dreamzappz.mp3musicdownloader.R;

public class UnderstandingGUI extends FragmentActivity
{
	private ViewPager _mViewPager;
	private ViewPagerAdapter _adapter;
	 /**
	  * Bubbles 1 to 5 stand for pager positions 0 to 4; the page listener reads these fields after
	  * setUpView assigns them.
	  */
	 ImageView ivBubble1,ivBubble2,ivBubble3,ivBubble4,ivBubble5;
	 LinearLayout linearClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setUpView depends on this layout being in place, because its findViewById calls search
		// the content view set here.
		setContentView(R.layout.userinterface);
		setUpView();
	}

	private void setUpView() {
		try  
		{
			_mViewPager = (ViewPager) findViewById(R.id.viewPager);
			ivBubble1=(ImageView)findViewById(R.id.ivBubble1);
			ivBubble2=(ImageView)findViewById(R.id.ivBubble2);
			ivBubble3=(ImageView)findViewById(R.id.ivBubble3);
			ivBubble4=(ImageView)findViewById(R.id.ivBubble4);
			ivBubble5=(ImageView)findViewById(R.id.ivBubble5);
			linearClose=(LinearLayout)findViewById(R.id.linearClose);
			
			// Pages come from ViewPagerAdapter, built with the application context and this
			// activity's support fragment manager.
			_adapter = new ViewPagerAdapter(getApplicationContext(), getSupportFragmentManager());
			_mViewPager.setAdapter(_adapter);
			// No listener is attached yet at this point, so moving to page 0 does not touch the
			// bubbles.
			_mViewPager.setCurrentItem(0);
			
			linearClose.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			
			_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Exactly one bubble gets the bullet image per handled position. Landing on
					// position 4, for example, fills ivBubble5 and blanks bubbles 1 to 4.
					// Positions above 4 leave the indicators as they were.
					if(position==0)
					{
						ivBubble1.setBackgroundResource(R.drawable.bullet);
						ivBubble2.setBackgroundResource(R.drawable.bullet_blank);
						ivBubble3.setBackgroundResource(R.drawable.bullet_blank);
						ivBubble4.setBackgroundResource(R.drawable.bullet_blank);
						ivBubble5.setBackgroundResource(R.drawable.bullet_blank);
					}
					else if(position==1)
					{
						ivBubble2.setBackgroundResource(R.drawable.bullet);
						ivBubble1.setBackgroundResource(R.drawable.bullet_blank);
						ivBubble3.setBackgroundResource(R.drawable.bullet_blank);
						ivBubble4.setBackgroundResource(R.drawable.bullet_blank);
						ivBubble5.setBackgroundResource(R.drawable.bullet_blank);
					}
					else if(position==2)
					{
						ivBubble3.setBackgroundResource(R.drawable.bullet);
						ivBubble2.setBackgroundResource(R.drawable.bullet_blank);
						ivBubble1.setBackgroundResource(R.drawable.bullet_blank);
						ivBubble4.setBackgroundResource(R.drawable.bullet_blank);
						ivBubble5.setBackgroundResource(R.drawable.bullet_blank);
					}
					else if(position==3)
					{
						ivBubble4.setBackgroundResource(R.drawable.bullet);
						ivBubble2.setBackgroundResource(R.drawable.bullet_blank);
						ivBubble3.setBackgroundResource(R.drawable.bullet_blank);
						ivBubble1.setBackgroundResource(R.drawable.bullet_blank);
						ivBubble5.setBackgroundResource(R.drawable.bullet_blank);
					}
					else if(position==4)
					{
						ivBubble5.setBackgroundResource(R.drawable.bullet);
						ivBubble2.setBackgroundResource(R.drawable.bullet_blank);
						ivBubble3.setBackgroundResource(R.drawable.bullet_blank);
						ivBubble4.setBackgroundResource(R.drawable.bullet_blank);
						ivBubble1.setBackgroundResource(R.drawable.bullet_blank);
					}
				}
				
				// Only onPageSelected does any work; partial scrolls leave the bubbles alone.
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
			
		}
		catch(Exception ex)
		{
			// Exceptions stop the remaining setup steps and are logged under the tag myerror.
			Log.e("myerror",ex.toString());
		} 
	}
}
