/*
 * A menu screen of five difficulty buttons, an exit button and an options menu. It restores a
 * speed value and five car indices from private preferences into the BitmapTransform singleton,
 * and launches LevelSelectorActivity for the chosen level. setupLayout has to run before the
 * handlers, because it creates soundManager, gameThread, the button array and usually prefs. A
 * stored finish counter is bumped on every exit attempt, and every tenth attempt shows a review
 * popup instead of closing. At most one popup is tracked, in popupWindow: each show method
 * dismisses the previous one, and the back key closes it before anything else.
 */
package app.game.cars;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdListener;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class CategorieSelectorActivity extends Activity {
	private static final String	TAG			= CategorieSelectorActivity
													.class.getSimpleName();
	/**
	 * Stays null until the last step of setupLayout assigns it, so getInstance returns null before
	 * then.
	 */
	public static CategorieSelectorActivity		instance = null;

	/**
	 * Index into levelButtons, from 0 to 4; startLevel sets it and setupLayout resets it to 0.
	 */
	private int				selectedLevel	= 0;
	private long			lastLevelClickTime;		// protects the buttons against repeated clicks
	/**
	 * Set to 4.5% of the screen height; every menu button is three times this tall, e.g. 800 px
	 * high gives 36, so buttons are 108 px.
	 */
	private int				buttonHeight;

	private Button[]		levelButtons;

	private SoundManager	soundManager		= null;
	Dialog					dialog			= null;
	/**
	 * The one popup currently shown, or null; each popup's close handler and the back key reset it
	 * to null after dismissing.
	 */
	PopupWindow				popupWindow		= null;
	Context					context			= this;

	/**
	 * gameView is built once and reused by later setupLayout calls, while gameThread is replaced
	 * on each one, always from the current view's holder.
	 */
	public CarGameView							gameView = null;
	public GameLoopThread						gameThread = null;
	private SharedPreferences				prefs			= null;
	public AdView							adView;
	private AdListener adListener			= null;
	public static CategorieSelectorActivity getInstance()
	{
		return instance;
	}

	@Override
	protected void onStop() {
		Log.d( TAG, "Stopping..." );
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d( TAG, "Destroying..." );
		// Requires setupLayout to have run; soundManager is only created there.
		soundManager.resetSounds();
		soundManager = null;
		popupWindow = null;
		super.onDestroy();
		// Runs after super.onDestroy and blocks until the loop thread ends; the process then
		// exits, so static state such as instance does not outlive this screen.
		stopGameThread();
		System.runFinalizersOnExit( true );
		System.exit( 0 );
	}

	/**
	 * Asks the loop to stop, then joins it; an interrupt is only logged and the join is retried,
	 * so this returns only after the thread has finished. gameThread must not be null.
	 */
	public void stopGameThread()
	{
		Log.d( TAG, "Surface is being destroyed1" );
		gameThread.setRunning( false );
		boolean retry = true;
		while ( retry )
		{
			try
			{
				gameThread.join();
				retry = false;
			} catch ( InterruptedException e )
			{
				Log.d( TAG, "Surface is not destroyed:"+e );
			}
		}
		Log.d( TAG, "Surface is being destroyed2" );
	}

	/**
	 * The intent is changed in place: when nothing handles its first target, its data is swapped
	 * for the second market URL with a review id appended, and it is started again. A toast
	 * appears only if both attempts fail.
	 */
	private void openMarket( Intent mainIntent )
	{
		boolean stat=tryStartActivity( mainIntent );
		if ( !stat )
		{
			mainIntent.setData( Uri.parse( getString( R.string.urlMarket2 ) + "&reviewId=0" ) );
			stat=tryStartActivity( mainIntent );
			if ( !stat ) {
				Toast.makeText( this, getString( R.string.openMarketErrorMessage ),
								Toast.LENGTH_SHORT ).show();
			}
		}

	}

	/**
	 * Restyles the message view of a standard toast with the button background and a colour parsed
	 * from a string resource; this relies on toast.getView() holding a view with
	 * android.R.id.message.
	 */
	private void showToast( String mes )
	{
		Toast toast = Toast.makeText( this, mes, Toast.LENGTH_SHORT );
		TextView messageTextView = (TextView) toast.getView().findViewById(
				android.R.id.message );
		messageTextView.setBackgroundResource( R.drawable.hbutton_normal );
		messageTextView.setTextColor( Color.parseColor( getString( R.string.myTextColor ) ) );
		toast.show();
	}
	
	/**
	 * The stamp is updated on every click, ignored ones too, so taps spaced under 1.5 s apart keep
	 * being ignored. Example: a start at 10000 ms, taps at 11000 and 12000 are both ignored, and
	 * the tap at 13600 starts a level. The first tap after setupLayout always passes, since the
	 * stamp is 0.
	 */
	private void onLevelButtonClicked(int viewId) {
		long curTime = System.currentTimeMillis();
		if (curTime > lastLevelClickTime + 1500) {
			// falls back to the first level when no button matches
			int levelIdx = 0;
			for (int i = 0; i < levelButtons.length; i++) {
				if (levelButtons[i].getId() == viewId) {
					levelIdx = i;
					break;
				}
			}
			startLevel(levelIdx);
		}

		lastLevelClickTime = curTime;
	}
	
	/**
	 * Only ActivityNotFoundException yields false; any other exception from startActivity
	 * propagates to the caller.
	 */
	private boolean tryStartActivity(Intent intent) {
		boolean bStatus = false;
		try {
			startActivity(intent);
			bStatus = true;
		} catch(ActivityNotFoundException anfe) {
		}

		return bStatus;
	}

	/**
	 * BitmapTransform is told the level before the launch so the next screen can read it;
	 * startActivity returns at once, so the sound plays as the transition begins.
	 */
	private void startLevel(int levelIdx) {
		selectedLevel = levelIdx;
		BitmapTransform.getInstance().onLevelSelected( levelIdx );
		Intent launchGame = new Intent(this,LevelSelectorActivity.class);
		startActivity(launchGame);
		getSoundManager().playSound(SoundManager.LEVELUP);
	}

	/**
	 * The count is stored as a long and committed synchronously; prefs must already be open, which
	 * both callers ensure by calling getFinishCount first.
	 */
	private void saveFinishCount( int cnt )
	{
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putLong( "SettingsCarsFinishCount", cnt );
		prefsEditor.commit();
	}
	
	/**
	 * Read-modify-write: getFinishCount also opens prefs when needed, and the sum replaces the
	 * stored count.
	 */
	final void addFinishCount( int delta )
	{
		saveFinishCount( getFinishCount( )+delta );
	}
	
	final void setupLayout()
	{
		setContentView( R.layout.categorie_selector );

		Log.d( TAG, "View added" );

		// Resources are loaded before any stored setting is applied to the same singleton.
		BitmapTransform.getInstance().loadResources( getResources() );

		if ( prefs==null )
			prefs = getSharedPreferences( "SettingsCarsCategorieSelector", Context.MODE_PRIVATE );
		// The speed defaults to 50 when never saved; stored values are clamped to 1..100, so 250
		// becomes 100 and 0 becomes 1.
		int stored = 50;
		if ( prefs.contains( "SettingsCarsSpeedCoef" ) )
		{
			stored = (int)prefs.getLong( "SettingsCarsSpeedCoef", 50 );
			if ( stored<1 )
				stored = 1;
			if ( stored>100 )
				stored = 100;
		}
		BitmapTransform.getInstance().setSpeedCoef( stored );
		
		// The car indices use the keys saveSettings writes; a missing key means index 0.
		stored = 0;
		if ( prefs.contains( "SettingsCarsMyCarIndex" ) )
			stored = (int)prefs.getLong( "SettingsCarsMyCarIndex", 0 );
		BitmapTransform.getInstance().setSelectedMyCar( stored );

		stored = 0;
		if ( prefs.contains( "SettingsCarsCar2HIndex" ) )
			stored = (int)prefs.getLong( "SettingsCarsCar2HIndex", 0 );
		BitmapTransform.getInstance().setSelectedCar2H( stored );

		stored = 0;
		if ( prefs.contains( "SettingsCarsCar2VIndex" ) )
			stored = (int)prefs.getLong( "SettingsCarsCar2VIndex", 0 );
		BitmapTransform.getInstance().setSelectedCar2V( stored );

		stored = 0;
		if ( prefs.contains( "SettingsCarsCar3HIndex" ) )
			stored = (int)prefs.getLong( "SettingsCarsCar3HIndex", 0 );
		BitmapTransform.getInstance().setSelectedCar3H( stored );

		stored = 0;
		if ( prefs.contains( "SettingsCarsCar3VIndex" ) )
		stored = (int)prefs.getLong( "SettingsCarsCar3VIndex", 0 );
		BitmapTransform.getInstance().setSelectedCar3V( stored );

		if ( gameView==null )
			gameView = new CarGameView( this );
		// A new loop thread is created on every call, bound to the surface holder of the kept
		// view.
		gameThread = new GameLoopThread( gameView.getHolder() );

		if ( soundManager==null )
			soundManager = new SoundManager( getBaseContext() );
		// Resetting the stamp to 0 lets the first tap after a rebuild pass the 1.5 s debounce.
		lastLevelClickTime = 0;
		selectedLevel = 0;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( dm );
		int height = dm.heightPixels;
		int width = dm.widthPixels;
	
		buttonHeight = ((int)(0.045*height));
		levelButtons = new Button[5];
		levelButtons[0] = (Button)findViewById( R.id.cEasy );
		levelButtons[1] = (Button)findViewById( R.id.cMEasy );
		levelButtons[2] = (Button)findViewById( R.id.cMedium );
		levelButtons[3] = (Button)findViewById( R.id.cMHard );
		levelButtons[4] = (Button)findViewById( R.id.cHard );
		levelButtons[0].setText( getString( R.string.easy ) );
		levelButtons[1].setText( getString( R.string.medium_easy ) );
		levelButtons[2].setText( getString( R.string.medium ) );
		levelButtons[3].setText( getString( R.string.medium_hard ) );
		levelButtons[4].setText( getString( R.string.hard ) );
		for (int i = 0; i < levelButtons.length; i++)
		{
			levelButtons[i].setHeight( buttonHeight*3 );
			levelButtons[i].setWidth( (int)(width*0.8f) );
			// setTextSize takes scaled pixels here. Example: 320x480 gives buttonHeight 21 and
			// text 37, while 480x800 gives 36 and text 30 (0.85 times 36).
			if ( width<=320 )
				levelButtons[i].setTextSize( (int)(buttonHeight*1.8f) );
			else
				levelButtons[i].setTextSize( (int)(buttonHeight*0.85f) );
			// Every level button shares one handler, which maps the clicked view id back to its
			// index.
			levelButtons[i].setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					onLevelButtonClicked( v.getId() );
				}
			} );
		}

		Button exitButton=(Button)findViewById( R.id.exit );
		exitButton.setHeight( buttonHeight*3 );
		exitButton.setWidth( (int)(width*0.8f) );
		if ( width<=320 )
			exitButton.setTextSize( (int)(buttonHeight*1.8f) );
		else
			exitButton.setTextSize( (int)(buttonHeight*0.85f) );
		// Exit counts as a finish and closes the screen unless maybeAskReview showed the review
		// popup instead.
		exitButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				getSoundManager().playSound( SoundManager.SOUND_CLICK_OUT );
				if ( !maybeAskReview() )
					finish();
			}
		} );

		setupAds( );
		// instance is published only after the layout, sounds and ads are ready.
		instance = this;
	}
	
	/**
	 * Screens taller than 800 px are sized as 480x800. Example: 1080x1920 becomes 480x800, giving
	 * a 408x560 popup with 264x80 buttons.
	 */
	private void showAboutPopup() {
		LayoutInflater layoutInflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);  
		View popupView = layoutInflater.inflate(R.layout.about, null);  

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( dm );
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		if ( height>800 )
		{
			width = 480;
			height = 800;
		}
		int popup_height = (int)(height*0.70); //popup height
		int popup_width = (int)(width*0.85); //popup width
		int button_height = (int)(height*0.1); // button height
		int button_width = (int)(width*0.55); //button width 
		int font_sz;
		
		// Replaces any open popup, so only the newest one is tracked and closed by back.
		if ( popupWindow!=null )
		{
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow( popupView, popup_width, popup_height );

		if ( width<=240 )
			font_sz = 20;
		else
			font_sz = 24;
		TextView t = (TextView)popupView.findViewById( R.id.aboutInfo1 );
		t.setTextSize( font_sz );
		t.setText( "version: "+getString( R.string.version ) );
		t = (TextView)popupView.findViewById( R.id.aboutInfo2 );
		t.setTextSize( font_sz );
		t.setText( "author: Studio " );
		t = (TextView)popupView.findViewById( R.id.aboutInfo3 );
		t.setTextSize( font_sz );
		t.setText( "info@studio.example" );
		t = (TextView)popupView.findViewById( R.id.aboutInfo4 );
		t.setTextSize( font_sz );
		t.setText( "studio.example" );
		
		Button b=(Button)popupView.findViewById( R.id.visitSite );
		b.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				getSoundManager().playSound( SoundManager.SOUND_CLICK_OK );
				Intent browser = new Intent( Intent.ACTION_VIEW, Uri.parse( 
						getString( R.string.myUrl ) ) );
				startActivity( browser );
			}
		});
		// On narrow screens, text shrinks by 5% from its current pixel size.
		if ( width<=240 )
			b.setTextSize( TypedValue.COMPLEX_UNIT_PX, b.getTextSize()*0.95f );
		b.setWidth( button_width );
		b.setHeight( button_height );		
		b=(Button)popupView.findViewById( R.id.closeWindow );
		b.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				popupWindow.dismiss();
				popupWindow = null;
				getSoundManager().playSound( SoundManager.SOUND_CLICK_CLOSE );
			}
		} );
		if ( width<=240 )
			b.setTextSize( TypedValue.COMPLEX_UNIT_PX, b.getTextSize()*0.95f );
		b.setWidth( button_width );
		b.setHeight( button_height );		

		popupWindow.showAtLocation( popupView, Gravity.CENTER, 0, 0 );
	}

	/**
	 * Uses the same size cap as the about popup, but with an 80% tall window and 15% tall buttons,
	 * or 10% when the width is 240 or less.
	 */
	private void showDeleteConfirmPopup() {
		LayoutInflater layoutInflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);  
		View popupView = layoutInflater.inflate(R.layout.confirm_delete, null);  

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( dm );
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		if ( height>800 )
		{
			width = 480;
			height = 800;
		}
		int popup_height = (int)(height*0.80); //popup height
		int popup_width = (int)(width*0.85); //popup width
		int button_height = (int)(height*0.15); // button height
		int button_width = (int)(width*0.55); //button width 
		if ( width<=240 )
			button_height = (int)(height*0.10); // button height
		
		if ( popupWindow!=null )
		{
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow( popupView, popup_width, popup_height );

		// Confirming clears the stored progress before dismissing; closing dismisses without
		// clearing.
		Button b=(Button)popupView.findViewById( R.id.confirmDeleteButton );
		b.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				getSoundManager().playSound( SoundManager.SOUND_CLICK_OK );
				clearHistory( );
				popupWindow.dismiss();
				popupWindow = null;
			}
		} );
		if ( width<=240 )
			b.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
					android.R.drawable.ic_menu_delete), null, null, null);
		b.setWidth( button_width );
		b.setHeight( button_height );		
		b=(Button)popupView.findViewById( R.id.closeWindow );
		b.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				popupWindow.dismiss();
				popupWindow = null;
				getSoundManager().playSound( SoundManager.SOUND_CLICK_CLOSE );
			}
		} );
		if ( width<=240 )
			b.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
					android.R.drawable.ic_menu_close_clear_cancel), null, null, null);
		b.setWidth( button_width );
		b.setHeight( button_height );
		
		popupWindow.showAtLocation( popupView, Gravity.CENTER, 0, 0 );
	}
	
	/**
	 * The listener is kept in a field and reused if this runs again; the banner is built from the
	 * publisher id resource.
	 */
	private void setupAds() {
		String ap_id = getString(R.string.admob_publisher_id);
		adView = new AdView(this, AdSize.BANNER, ap_id);
		
		if (adListener == null)
			adListener = new AdListener();
		adView.setAdListener(adListener);
	}
	
	/**
	 * Each call raises the stored count by one. It returns true, after showing the review popup,
	 * only when the previous count ends in 9 and is below 10,000,000; callers then must not
	 * finish. Example: count 9 is saved as 10 and asks for a review, while count 10 is saved as 11
	 * and returns false.
	 */
	final boolean maybeAskReview( )
	{
		boolean res=false;
		int cnt = getFinishCount( );
		saveFinishCount( cnt+1 );
		res=((cnt%10)==9);
		if ( res && cnt<10000000 )
			showReviewPopup();
		return res&&(cnt<10000000);
	}

	/**
	 * The review button opens the market through openMarket's fallback, and the exit button
	 * finishes the screen; back closes this popup without finishing.
	 */
	private void showReviewPopup() {
		LayoutInflater layoutInflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);  
		View popupView = layoutInflater.inflate(R.layout.ask_review, null);  

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( dm );
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		if ( height>800 )
		{
			width = 480;
			height = 800;
		}
		int popup_height = (int)(height*0.80); //popup height
		int popup_width = (int)(width*0.85); //popup width
		int button_height = (int)(height*0.15); // button height
		int button_width = (int)(width*0.55); //button width 
		if ( width<=240 )
			button_height = (int)(height*0.10); // button height
		
		if ( popupWindow!=null )
		{
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow( popupView, popup_width, popup_height );

		Button b=(Button)popupView.findViewById( R.id.reviewButton );
		b.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				popupWindow.dismiss();
				popupWindow = null;
				getSoundManager().playSound( SoundManager.SOUND_CLICK_OK );
				Intent review = new Intent( Intent.ACTION_VIEW, Uri.parse( 
						getString( R.string.urlMarket ) ) );
				openMarket( review );
			}
		} );
		if ( width<=240 )
			b.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
					android.R.drawable.ic_menu_delete), null, null, null);
		b.setWidth( button_width );
		b.setHeight( button_height );		
		b=(Button)popupView.findViewById( R.id.exitButton );
		b.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				popupWindow.dismiss();
				popupWindow = null;
				getSoundManager().playSound( SoundManager.SOUND_CLICK_CLOSE );
				finish();
			}
		} );
		if ( width<=240 )
			b.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
					android.R.drawable.ic_menu_close_clear_cancel), null, null, null);
		b.setWidth( button_width );
		b.setHeight( button_height );
		
		popupWindow.showAtLocation( popupView, Gravity.CENTER, 0, 0 );
	}

	/**
	 * Opens prefs on first use; a count that was never saved reads as 0.
	 */
	private int getFinishCount( )
	{
		int cnt=0;
		if ( prefs==null )
			prefs = getSharedPreferences( "SettingsCarsCategorieSelector", Context.MODE_PRIVATE );
		if ( prefs.contains( "SettingsCarsFinishCount" ) )
			cnt = (int)prefs.getLong( "SettingsCarsFinishCount", 0 );
		return cnt;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );

		// context is set to this again, matching its field initializer.
		context = this;
		
		// Remove notification bar
		this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN );

		// onCreate never calls setupLayout itself; it only starts this task with the activity.
		new LoadHistoryTask(this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate( R.menu.my_menu, menu );
		return true;
	}
	
	/**
	 * The first back press only closes an open popup. Otherwise it counts as an exit, and default
	 * handling runs only when no review popup was shown. Other keys always go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res=false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if ( popupWindow!=null )
			{
				popupWindow.dismiss();
				popupWindow = null;
			} else {
				Log.d( getClass().getName(),"back button pressed" );
				if ( !maybeAskReview() )
					res=super.onKeyDown(keyCode, event);
			}
		} else
			res = super.onKeyDown(keyCode, event);
		return res;
	}

	/**
	 * The value is clamped like the stored speed, saved, handed to BitmapTransform, and then
	 * applied to the view if one exists. prefs must already be open.
	 */
	public void setSpeedCoef( int x )
	{
		if ( x<1 )
			x = 1;
		if ( x>100 )
			x = 100;
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putLong( "SettingsCarsSpeedCoef", x );
		prefsEditor.commit();
		BitmapTransform.getInstance().setSpeedCoef( x );
		if ( gameView!=null )
			gameView.updateSpeed();
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		boolean res=true;
		// Handle item selection
		switch ( item.getItemId( ) )
		{
			case R.id.settingsmenu:
				Intent settingsActivity = new Intent( this, Settings.class );
				startActivity( settingsActivity );
				// BitmapTransform is marked inactive while the settings screen is open.
				BitmapTransform.getInstance().setActive( false );
				break;
			case R.id.exit:
				if ( !maybeAskReview( ) )
					finish( );
				break;
			case R.id.about:
				showAboutPopup();
				break;
			case R.id.deleteHistory:
				showDeleteConfirmPopup();
				break;
			default:
				// Ids not handled above return false so the system can process them.
				Toast.makeText( this, "lalala nothing", Toast.LENGTH_SHORT ).show( );
				res=false;
				break;
		}
	    return res;
	}
	
	/**
	 * Resets stored progress in two other preference files across 5 levels and 200 packs. That
	 * gives 1000 storage_count keys in the level file and 18000 time and step keys in the task
	 * file. Example: puzzle 4, pack 3, level 2 writes storage_time4_3_2. The task editor commits
	 * once per level and the level editor once at the end. The loop leaves BitmapTransform on
	 * level 4.
	 */
	public void clearHistory( )
	{
		// This local shadows the prefs field and points at a different preference file.
		SharedPreferences prefs = getSharedPreferences( "SettingsCarsTaskSelector", Context.MODE_PRIVATE );
		SharedPreferences.Editor levelsEditor = getSharedPreferences( "SettingsCarsLevelSelector", Context.MODE_PRIVATE ).edit();
		String str[] = new String[9];
		for ( int level=0;level<5;level++ )
		{
			BitmapTransform.getInstance().onLevelSelected( level );
			SharedPreferences.Editor prefsEditor = prefs.edit();
			for ( int pack=0;pack<200;pack++ )
			{
				levelsEditor.putLong( "storage_count"+pack+"_"+level, -1 );
				for ( int i=0;i<str.length;i++)
				{
					// Writes -1, read as unsolved, to the time and steps of puzzle i of every pack
					// of each level L from 0 to 4, and to each pack's status.
					str[i]=i+"_"+pack+"_"+level;
					prefsEditor.putLong( "storage_time"+str[i], -1 );
					prefsEditor.putLong( "storage_steps"+str[i], -1 );
				}
			}
			prefsEditor.commit();
		}
		levelsEditor.commit();
		showToast(getString(R.string.historyCleared));
	}

	/**
	 * Writes the five car indices from BitmapTransform to the keys setupLayout reads, then asks
	 * the view, if one exists, to refresh its layout.
	 */
	public void saveSettings()
	{
		if ( prefs==null )
			prefs = getSharedPreferences( "SettingsCarsCategorieSelector", Context.MODE_PRIVATE );
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putLong( "SettingsCarsMyCarIndex", BitmapTransform.getInstance().getSelectedMyCar() );
		prefsEditor.putLong( "SettingsCarsCar2HIndex", BitmapTransform.getInstance().getSelectedCar2H() );
		prefsEditor.putLong( "SettingsCarsCar2VIndex", BitmapTransform.getInstance().getSelectedCar2V() );
		prefsEditor.putLong( "SettingsCarsCar3HIndex", BitmapTransform.getInstance().getSelectedCar3H() );
		prefsEditor.putLong( "SettingsCarsCar3VIndex", BitmapTransform.getInstance().getSelectedCar3V() );
		prefsEditor.commit();
		if ( gameView!=null )
			gameView.refreshLayout();
	}
}
