/*
 * Shows the tutorial pages in a swipeable pager and keeps a row of five indicator images in step
 * with the page on screen. onCreate inflates the layout and then calls setUpView. setUpView looks
 * up the views, attaches the pager adapter, makes the close area end the activity and installs a
 * page listener that fills one bubble and blanks the rest.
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

public class TutorialGUI extends FragmentActivity
{
	private ViewPager _mViewPager;
	private ViewPagerAdapterTutorial _adapter;
	 /**
	  * Indicator images for pages 0 to 4, in order. setUpView assigns them and the page listener
	  * reads them.
	  */
	 ImageView ivBubble1,ivBubble2,ivBubble3,ivBubble4,ivBubble5;
	 LinearLayout linearClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setUpView, since every findViewById there searches this
		// content view.
		setContentView(R.layout.tutorial_ui);
		setUpView();
	}

	private void setUpView() {
		try  
		{
			_mViewPager = (ViewPager) findViewById(R.id.viewPagertutorial);
			ivBubble1=(ImageView)findViewById(R.id.ivBubble1);
			ivBubble2=(ImageView)findViewById(R.id.ivBubble2);
			ivBubble3=(ImageView)findViewById(R.id.ivBubble3);
			ivBubble4=(ImageView)findViewById(R.id.ivBubble4);
			ivBubble5=(ImageView)findViewById(R.id.ivBubble5);
			linearClose=(LinearLayout)findViewById(R.id.linearClose);
			Bundle extras = getIntent().getExtras(); // to get Extras of current intents
			extras.getString("key");
			
			
			
			// The adapter is built from the application context and this activity's support
			// fragment manager.
			_adapter = new ViewPagerAdapterTutorial(getApplicationContext(), getSupportFragmentManager());
			_mViewPager.setAdapter(_adapter);
			// The page listener is attached only further down, so selecting page 0 here changes no
			// bubble.
			_mViewPager.setCurrentItem(0);
			
			linearClose.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View arg0) {
					// Closing just finishes this activity, which returns to whatever started it.
					finish();
				}
			});
			
			_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Each branch fills the selected page's bubble and blanks the other four;
					// swiping to position 2, for example, gives ivBubble3 the bullet image. A
					// position outside 0 to 4 matches no branch and leaves the bubbles unchanged.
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
				
				// Scroll offsets and scroll state are ignored; only the settled page drives the
				// indicators.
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
			// A failure during setup is only logged, and the activity stays open with whatever was
			// wired before the exception.
			Log.e("myerror",ex.toString());
		}
		
	} 
}
