/*
 * Shows a grid of 200 numbered level buttons, each with an icon for its stored status, and opens
 * TaskSelectorActivity when one is tapped. onCreate starts StartupTask, which shows a progress
 * dialog and then calls initLayout on the UI thread. initLayout builds per-level preference keys
 * from BitmapTransform's current level, loads the statuses and creates the buttons. setLevelStatus
 * writes a status for the last started level, saves all 200 values and refreshes that button's
 * icon. One popupWindow field holds whichever popup (about or delete confirm) is open, and the
 * back key closes it.
 */
package app.game.cars;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class LevelSelectorActivity extends Activity {
	
	/**
	 * One SharedPreferences key per level: index i becomes "storage_count" + i + "_" +
	 * BitmapTransform's current level, so level index 5 under level 2 uses "storage_count5_2".
	 */
	public String[] storageKeys;
	/**
	 * Stays null until initLayout has finished, so getInstance returns null before then.
	 */
	private static LevelSelectorActivity instance = null;
	/**
	 * selectedLevel is the 0-based index of the level last started; setLevelStatus and
	 * getLevelTitle both use it.
	 */
	private int screenHeight, screenWidth, unitSize, selectedLevel;
	/**
	 * Holds a decoded bitmap only until it is wrapped in a drawable, then is cleared.
	 */
	private Bitmap blank;
	public int[] levelStatus; // 0, 1 or 2; selects the icon shown under each level button
	
	Dialog dialog = null;
	Context context = this;
	PopupWindow popupWindow = null;
	private SharedPreferences prefs = null;
	
	/**
	 * Decoded lazily and shared by every button with the same status.
	 */
	private Drawable noCarDrawable = null;
	private Drawable car2Drawable = null;
	private Drawable myCarDrawable = null;
	private Button[] levelButtons;
	/**
	 * Time in milliseconds of the last level click, including ignored ones.
	 */
	private long lastClickTime;
	
	/**
	 * Status 2 picks t0_my, status 1 picks t0_car_2_h, and any other value picks no_car. Each is
	 * decoded once with bounds 2*box_size by box_size, so unitSize 36 gives 72x36. Later calls
	 * reuse it whatever box_size they pass.
	 */
	private Drawable getLevelDrawable(int index, int box_size){
		Drawable out_draw;
		if(levelStatus[index]==2){
			if(myCarDrawable==null){
				blank = BitmapFactory.decodeResource(getResources(), R.drawable.t0_my);
				myCarDrawable = new BitmapDrawable(blank);
				myCarDrawable.setBounds(0, 0, 2*box_size, box_size);
				blank = null;
			}
			out_draw = myCarDrawable;
		}else if(levelStatus[index]==1){
			if(car2Drawable==null){
				blank = BitmapFactory.decodeResource(getResources(), R.drawable.t0_car_2_h);
				car2Drawable = new BitmapDrawable(blank);
				car2Drawable.setBounds(0, 0, 2*box_size, box_size);
				blank = null;
			}
			out_draw = car2Drawable;
		}else{
			if(noCarDrawable==null){
				blank = BitmapFactory.decodeResource(getResources(), R.drawable.no_car);
				noCarDrawable = new BitmapDrawable(blank);
				noCarDrawable.setBounds(0, 0, 2*box_size, box_size);
				blank = null;
			}
			out_draw = noCarDrawable;
		}
		return out_draw;
	}
	
	public static LevelSelectorActivity getInstance(){
		return instance;
	}
	
	/**
	 * Restyles the toast's message view with the button background and the text color resource
	 * before showing it.
	 */
	private void showToast(String message){
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
    	TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
    	v.setBackgroundResource(R.drawable.hbutton_normal);
    	v.setTextColor(Color.parseColor(getString(R.string.myTextColor)));
    	toast.show();
	}
	
	/**
	 * Because lastClickTime updates even when a click is ignored, quick taps extend the lockout.
	 * With clicks at 3000, 4000 and 5000 ms, only the first starts a level, since 5000 is not past
	 * 4000+1500.
	 */
	final void onLevelClicked(int bid){
		long clickTime=System.currentTimeMillis();
		int x;
		// ignore clicks that follow the previous one within 1.5 seconds
		if(clickTime>lastClickTime+1500){
			// Maps the button id back to its index by linear search.
			for(x=0;x<levelButtons.length;x++)
				if(levelButtons[x].getId()==bid) break;
			// An id that matches no button falls back to level 0.
			if(x>=levelButtons.length) x = 0;
			startLevel(x);
		}
		lastClickTime = clickTime;
	}
	
	/**
	 * selectedLevel is set before the task screen starts, so a later setLevelStatus marks this
	 * level.
	 */
	private void startLevel(int level){
		selectedLevel = level;
		BitmapTransform.getInstance().selectLevel(level, true);
		Intent taskSelector = new Intent(this, TaskSelectorActivity.class);
    	startActivity(taskSelector);
    	// The sound comes from CategorieSelectorActivity's instance.
    	CategorieSelectorActivity.getInstance().getSoundManager().playSound(SoundManager.LEVELUP);
	}
	
	/**
	 * Must run before setLevelStatus or clearHistory, because it allocates levelStatus and
	 * levelButtons.
	 */
	final void initLayout(){
		int i,j,k=0;
		setContentView(R.layout.level_selector);
		lastClickTime = 0;
		if(prefs==null)
			prefs = getSharedPreferences("SettingsCarsLevelSelector", MODE_PRIVATE);
		
		// Keys include getLevel(), so each value of it keeps its own 200 statuses.
		storageKeys = new String[200];
        for(i=0;i<200;i++){
        	storageKeys[i] = "storage_count"+i+"_"+BitmapTransform.getInstance().getLevel();
        }
        // Starts all zero; loadLevels overwrites only levels that have a stored key.
        levelStatus = new int[200];
        loadLevels();
        
		selectedLevel = 0;
		
		final DisplayMetrics scrGUI = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(scrGUI);
		screenHeight = scrGUI.heightPixels;
		screenWidth = scrGUI.widthPixels;
		// A 480 px wide screen gives unitSize 36.
		unitSize = (int)(screenWidth*0.075d);
		//setLayout
		TableRow[] tableRow = new TableRow[50];
		TableRow.LayoutParams trp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		trp.setMargins(1, 3, 1, 3);
		for(i=0;i<tableRow.length;i++){
			tableRow[i] = new TableRow(this);
			tableRow[i].setOrientation(LinearLayout.HORIZONTAL);
			tableRow[i].setGravity(Gravity.CENTER);
			tableRow[i].setBackgroundColor(this.getResources().getColor(R.color.myBackgroundColor));
			tableRow[i].setLayoutParams(trp);
		}
		
		final TableLayout lv = (TableLayout) findViewById(R.id.TableLayout01);
		levelButtons = new Button[200];
		final TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		// At 480 px, marg is 9 and lWidth is 120 - 18 = 102.
		final int marg = (int)(screenWidth*0.02f);
		params.setMargins(marg, marg, marg, marg);
		final int lWidth = screenWidth/4 - marg*2;
		// four level buttons per table row
		for(k=0,i=0;i<tableRow.length;i++){
			for(j=0;j<4;j++,k++){
				levelButtons[k] = new Button(this);
				levelButtons[k].setLayoutParams(params);
				levelButtons[k].setGravity(Gravity.CENTER_HORIZONTAL  | Gravity.CENTER_VERTICAL);
				levelButtons[k].setText(""+(k+1));
				levelButtons[k].setHeight((int)(unitSize*3.0));
				levelButtons[k].setWidth(lWidth);
				// Text size is in scaled pixels: unitSize on screens up to 320 px high, else 45%
				// of it (36 gives 16).
				if(screenHeight<=320){//small screen
					levelButtons[k].setTextSize(unitSize);
				}else{
					levelButtons[k].setTextSize((int)(unitSize*0.45f));
				}
				levelButtons[k].setCompoundDrawables(null, null, null, getLevelDrawable(k, unitSize));
				// An id of 100000+k lets onLevelClicked recover index k; id 100007 is the button
				// labelled 8.
				levelButtons[k].setId(100000+k);
				levelButtons[k].setOnClickListener(new LevelClickListener2(this));
				tableRow[i].addView(levelButtons[k]);
			}
		}
		for(i=0;i<tableRow.length;i++){
			lv.addView(tableRow[i], new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		}
		
		Button exitButton = (Button) findViewById(R.id.exit);
		exitButton.setWidth((int)(screenWidth*.4f));
		exitButton.setTextSize(unitSize);
		exitButton.setOnClickListener(new ExitClickListener(this));
		
		
		// Published only after every button exists.
		instance = this;
	}	
	
	/**
	 * Heights above 800 are sized as an 800x480 screen. A 1280x720 display gets a 408x640 popup
	 * and 264x120 buttons.
	 */
	private void showDeleteConfirm(){
    	LayoutInflater layoutInflater 
        = (LayoutInflater)getBaseContext()
         .getSystemService(LAYOUT_INFLATER_SERVICE);  
    
    	final View view = layoutInflater.inflate(R.layout.confirm_delete, null);
    	final DisplayMetrics scrGUI = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(scrGUI);
		int W_Height, W_Width, Btn_W, Btn_H, Popup_H, Popup_W;
		W_Height = scrGUI.heightPixels;
		W_Width = scrGUI.widthPixels;
		if(W_Height>800){
			W_Height = 800; W_Width=480;
		}
		Popup_H = (int)(W_Height*0.8d);
		Popup_W = (int)(W_Width*0.85d);
		Btn_H = (int)(W_Height*0.15d);
		Btn_W = (int)(W_Width*0.55d);
		// Widths up to 240 get 10% high buttons plus system icons.
		if(W_Width<=240){//small screen
    		Btn_H = (int)(W_Height*0.10d);
    	}
    	
    	// Closes any open popup first so only one is shown and tracked.
    	if(this.popupWindow!=null){
			  popupWindow.dismiss();
			  popupWindow = null;
		  }
    	popupWindow = new PopupWindow(view, Popup_W, Popup_H);
    	
		Button b = (Button) view.findViewById(R.id.confirmDeleteButton);
		b.setOnClickListener(new ConfirmDeleteListener(this));
		if(W_Width<=240){//small screen
			Drawable d = this.getResources().getDrawable(android.R.drawable.ic_menu_delete); 
			b.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    	}
		b.setWidth(Btn_W);
		b.setHeight(Btn_H);
		
		b = (Button) view.findViewById(R.id.closeWindow);
		b.setOnClickListener(new CloseAboutListener(this));
		if(W_Width<=240){//small screen
			Drawable d = this.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel); 
			b.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    	}
		b.setWidth(Btn_W);
		b.setHeight(Btn_H);
		
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
    
    /**
     * Uses the same 800x480 clamp as the delete dialog, but the popup is 70% high and the buttons
     * 10% high.
     */
    private void showAboutWindow(){
    	LayoutInflater layoutInflater 
        = (LayoutInflater)getBaseContext()
         .getSystemService(LAYOUT_INFLATER_SERVICE);  
    
    	final View view = layoutInflater.inflate(R.layout.about, null);
    	final DisplayMetrics scrGUI = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(scrGUI);
		int W_Height, W_Width, Btn_W, Btn_H, Popup_H, Popup_W;
		W_Height = scrGUI.heightPixels;
		W_Width = scrGUI.widthPixels;
		if(W_Height>800){
			W_Height = 800; W_Width=480;
		}
		Popup_H = (int)(W_Height*0.7d);
		Popup_W = (int)(W_Width*0.85d);
		Btn_H = (int)(W_Height*0.1d);
		Btn_W = (int)(W_Width*0.55d);
		if(this.popupWindow!=null){
			  popupWindow.dismiss();
			  popupWindow = null;
		  }
		popupWindow = new PopupWindow(view, Popup_W, Popup_H);
			Button b;
			int tsize;
			// Info text is 20 on screens up to 240 px wide, 24 otherwise.
			tsize = (W_Width<=240)? 20 : 24;
			TextView txtv;
			txtv = (TextView) view.findViewById(R.id.aboutInfo1);
			txtv.setTextSize(tsize);
			txtv.setText("version: "+getString(R.string.version));
			txtv = (TextView) view.findViewById(R.id.aboutInfo2);
			txtv.setTextSize(tsize);
			txtv.setText("author: Sample Studio ");
			txtv = (TextView) view.findViewById(R.id.aboutInfo3);
			txtv.setTextSize(tsize);
			txtv.setText("info@studio.example");
			txtv = (TextView) view.findViewById(R.id.aboutInfo4);
			txtv.setTextSize(tsize);
			txtv.setText("studio.example");
			
			b = (Button) view.findViewById(R.id.visitSite);
			b.setOnClickListener(new VisitSiteClickListener(this));
			if(W_Width<=240){//small screen
				// Scales the button's current pixel text size down by 5%.
				b.setTextSize(TypedValue.COMPLEX_UNIT_PX, b.getTextSize()*0.95f);
	    	}
			b.setWidth(Btn_W);
			b.setHeight(Btn_H);
			
			b = (Button) view.findViewById(R.id.closeWindow);
			b.setOnClickListener(new CloseAboutListener(this));
			if(W_Width<=240){//small screen
				b.setTextSize(TypedValue.COMPLEX_UNIT_PX, b.getTextSize()*0.95f);
	    	}
			b.setWidth(Btn_W);
			b.setHeight(Btn_H);
		
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
	
	
	
	
	
    /**
     * Writes all 200 statuses as longs and commits synchronously.
     */
    private void saveLevels(){
    	final SharedPreferences.Editor editor = prefs.edit();
    	for(int i=0;i<200;i++){
    		editor.putLong(storageKeys[i], levelStatus[i]);
	    }
	    editor.commit();
	}
    
    /**
     * Negative stored values become 0. Values above 2 are kept and show the no_car icon.
     */
    private void loadLevels(){
		for(int i=0;i<200;i++){
			if(prefs.contains(storageKeys[i])){
				levelStatus[i] = (int) prefs.getLong(storageKeys[i], 0l);
				if( levelStatus[i]<0){ levelStatus[i] = 0; }
			}
		}
	}
    
    /**
     * Changes only the level last started through startLevel; selectedLevel is 0 until then.
     */
    public void setLevelStatus(int status){
    	levelStatus[selectedLevel] = status;
    	// Update stored levels list
	    saveLevels();
	    levelButtons[selectedLevel].setCompoundDrawables(null, null, null, getLevelDrawable(selectedLevel, unitSize));
    }
    
    public String getLevelTitle(){
    	return getString(R.string.level)+" "+(selectedLevel+1);
    }
    
    /**
     * Zeroes time and step entries for 9 tasks per level in the task selector's preference file,
     * under the current getLevel() only. For example, task 3 of level index 10 uses
     * "storage_time3_10_" plus that level. The local prefs hides the field of the same name.
     */
    public void clearHistory(){
    	SharedPreferences prefs = getSharedPreferences("SettingsCarsTaskSelector", MODE_PRIVATE);
    	final SharedPreferences.Editor editor = prefs.edit();
    	int i,j;
    	final int tCount = 9;
    	for(i=0;i<200;i++){
    		levelStatus[i]=0;
    		for(j=0;j<tCount;j++){
    			editor.putLong("storage_time"+j+"_"+i+"_"+BitmapTransform.getInstance().getLevel(), 0l);
    			editor.putLong("storage_steps"+j+"_"+i+"_"+BitmapTransform.getInstance().getLevel(), 0l);
    		}
    	}
    	editor.commit();
    	
    	// Writes the zeroed statuses into the level selector's own preferences, then redraws every
    	// icon.
    	saveLevels();
    	for(i=0;i<200;i++){
    		levelButtons[i].setCompoundDrawables(null, null, null, getLevelDrawable(i, unitSize));
    	}
    	showToast	(getString(R.string.historyCleared));
    }
    
	/**
	 * Shows a progress dialog, then runs initLayout on the UI thread.
	 */
	class StartupTask extends AsyncTask<Void, Void, Void> {
		final LevelSelectorActivity activity;

		StartupTask(LevelSelectorActivity theActivity) {
			activity = theActivity;
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so it stays until onPostExecute cancels it.
			dialog = ProgressDialog.show(activity, getString(R.string.pleasewait),
					getString(R.string.loading_categories), true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Does nothing, so the dialog shows and the layout is then built in onPostExecute on
			// the UI thread.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			activity.initLayout();
			dialog.cancel();
		}
	}

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Fullscreen is set here; the content view is set later by initLayout.
    	getWindow().setFlags(
    			WindowManager.LayoutParams.FLAG_FULLSCREEN,
    			WindowManager.LayoutParams.FLAG_FULLSCREEN );
    	context = this;
    	
    	new StartupTask(this).execute();
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.my_menu, menu);
        return true;
	}
    
    @Override
 	protected void onDestroy() {
    	// Closes an open popup so its window does not outlive the activity.
    	if(popupWindow != null){
    		popupWindow.dismiss();
    	}
    	popupWindow = null;
         super.onDestroy();
     }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // If a popup is open, Back only closes it and returns false; otherwise default handling
        // applies.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(popupWindow!=null){
            	popupWindow.dismiss();
            	popupWindow = null;
            	return false;
            }else{
                Log.d(this.getClass().getName(), "back button pressed");
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId()) {
			case R.id.exit:
		        finish();
		        break;
		    case R.id.about:
		   		showAboutWindow();
		   	    break;
		   	case R.id.settingsmenu:
		   		startActivity(new Intent(this, Settings.class));
		   		// BitmapTransform is set inactive after the Settings screen is started.
		   		BitmapTransform.getInstance().setActive(false);
		   		break;
		   	case R.id.deleteHistory:
		   		showDeleteConfirm();
		   	    break;
		default:
				Toast.makeText(this, "lalala nothing", Toast.LENGTH_SHORT).show();
				// Unhandled items return false so they pass on to default menu handling.
				result=false;
				break;
		}
		
		return result;
	}

	@Override
    protected void onStop() {
        super.onStop();
    }
}
