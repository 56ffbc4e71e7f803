/*
 * Shows nine puzzle buttons for the current category and level, each labelled with its best time
 * and step count and drawn with a small picture of its board, and starts the chosen puzzle. Best
 * results are kept in the times and steps arrays and stored in SharedPreferences under keys built
 * from the category and level: initViews loads them, recordResult updates them and saveTimes
 * writes them back. Task index 4 is a bonus puzzle, titled puzzle 9, that stays locked until every
 * other task has a recorded time. Views are built by StartupTask after onCreate returns, and the
 * static instance is set only at the end of initViews, so getInstance returns null before then.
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

public class TaskSelectorActivity extends Activity{
	private static final String TAG = TaskSelectorActivity.class.getSimpleName();
	
	private int screenWidth;
	private int screenHeight;
	/**
	 * Best time in milliseconds for each of the nine tasks, in the same order as taskButtons; 0
	 * means unsolved, and loadTimes turns stored negatives into 0.
	 */
	int []times;
	/**
	 * Step count that goes with the best time in times at the same index; it is replaced together
	 * with the time, never on its own.
	 */
	int []steps;
	/**
	 * Index 0..8 of the task last started; recordResult, findNextTask and getCurrentTitle all act
	 * on this index.
	 */
	private int selectedTask = 0;
	/**
	 * Preference keys for times, one per task, built in initViews; saveTimes and loadTimes index
	 * them 0..8 in parallel with stepKeys.
	 */
	public String []timeKeys;
	public String []stepKeys;
	private Button[] taskButtons;
	/**
	 * Time of the last button click, including ignored ones, used by onButtonClicked to drop
	 * clicks that come too close together.
	 */
	private long lastClickTime;
	/**
	 * True when every task except index 4 has a nonzero time; recomputed only by checkAllSolved
	 * and reset by initViews and clearHistory.
	 */
	private boolean allSolved = false;
	/**
	 * Base size in pixels for button heights, text sizes and drawable bounds: 4.5% of the screen
	 * height.
	 */
	private int unitSize;
	private SharedPreferences prefs = null;
	/**
	 * Progress dialog opened by StartupTask.onPreExecute and cancelled once initViews has
	 * finished.
	 */
	Dialog dialog = null;
	/**
	 * The single about or confirm-delete popup; opening either one dismisses the previous one, and
	 * the back key and onDestroy dismiss it.
	 */
	PopupWindow popup = null;
	Context context = this;
		
	/**
	 * Gives the order in which puzzles are played: 0,1,2,3,5,6,7,8 and then back to 0, skipping 4.
	 * From 3 the next is 5, from 8 it is 0, and from 4 it is -1, meaning there is no next task.
	 */
	private int nextIndex(int idx){
		int next = -1;
		if(idx == 4){
			next = -1;
		}
		else if(idx < 8){
			next = idx + 1;
			if(next == 4){
				next++;
			}
		}
		else{
			next = 0;
		}
		
		return next;
	}

	/**
	 * Drawables built lazily on first use and then reused by every button.
	 */
	private Drawable noCarDrawable = null;
	private Drawable starsDrawable = null;
	private Drawable lockDrawable = null;
	
	/**
	 * Scratch bitmap and canvas shared by getStripDrawable and createTaskIcon; they hold nothing
	 * between calls that matters.
	 */
	private Bitmap sourceBitmap;
	private Bitmap canvasBitmap;
	private Paint paint = new Paint();
	private Canvas canvas = null;
	
	
	/**
	 * Returns a strip of three copies of one image, stars when solved and the no-car image
	 * otherwise. Each strip is built once and cached, so the unitSize passed on the first call
	 * fixes its bounds for all later calls.
	 */
	private Drawable getStripDrawable(int unitSize, boolean solved){
		Drawable retValue = null;
		
		if(solved){
			if(starsDrawable == null){
				sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
				
				// The gap between copies is a fifth of the image width. For a 60 px image the gap
				// is 12 px and the canvas is 3*(60+12) = 216 px wide.
				int addSize = sourceBitmap.getWidth()/5;
				canvasBitmap = Bitmap.createBitmap(sourceBitmap.getWidth()+addSize+sourceBitmap.getWidth() + addSize+sourceBitmap.getWidth() + addSize, 
												   sourceBitmap.getHeight(), 
												   Bitmap.Config.ARGB_8888);
				
				
				canvas = new Canvas(canvasBitmap);
				canvas.drawBitmap(sourceBitmap, 0, 0, null);
				canvas.drawBitmap(sourceBitmap, sourceBitmap.getWidth()+addSize, 0, null);
				canvas.drawBitmap(sourceBitmap, 2*(sourceBitmap.getWidth()+addSize), 0, null);
				
				starsDrawable = new BitmapDrawable(canvasBitmap);
				// The strip is scaled to three units wide and one unit high, no matter what size
				// the source image is.
				starsDrawable.setBounds(0, 0, 3*unitSize, unitSize);
				// Only the drawable keeps the composed bitmap; the scratch fields are cleared.
				sourceBitmap = null;
				canvasBitmap = null;
			}
			retValue = starsDrawable;
		}
		else{
			//No car
			if(noCarDrawable == null){
				sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_car);
				
				int addSize = sourceBitmap.getWidth()/5;
				canvasBitmap = Bitmap.createBitmap(sourceBitmap.getWidth()+addSize+sourceBitmap.getWidth() + addSize+sourceBitmap.getWidth() + addSize, 
													 sourceBitmap.getHeight(), 
													 Bitmap.Config.ARGB_8888);
				
				canvas = new Canvas(canvasBitmap);
				canvas.drawBitmap(sourceBitmap, 0, 0, null);
				canvas.drawBitmap(sourceBitmap, sourceBitmap.getWidth()+addSize, 0, null);
				canvas.drawBitmap(sourceBitmap, 2*(sourceBitmap.getWidth()+addSize), 0, null);
				
				noCarDrawable = new BitmapDrawable(canvasBitmap);
				noCarDrawable.setBounds(0, 0, 3*unitSize, unitSize);
				sourceBitmap = null;
				canvasBitmap = null;
			}
			retValue = noCarDrawable;
		}
		
		return retValue;
	}
	
	
	
	/**
	 * Set at the end of initViews, so other code can reach this activity only after its views
	 * exist.
	 */
	public static TaskSelectorActivity instance = null;
	
	public static TaskSelectorActivity getInstance(){
		return instance;
	}
	
	/**
	 * Converts milliseconds to H:MM:SS with zero-padded minutes and seconds. For example, 3725000
	 * ms gives 3725 s, so S=5, M=2, H=1 and the result is "1:02:05".
	 */
	private String formatTime(long time){
		long H = 0;
		long M = 0;
		long S = 0;
		String res = "";
		
		time /= 1000;
		S = time % 60;
		time /= 60;
		M = time % 60;
		time /= 60;
		H = time;
			
		
		res = H + ":";
		if(M<10){
			res += "0";
		}
		res += M + ":";
		if(S<10){
			res += "0";
		}
		res += S;
		
		return res;
	}
	
	/**
	 * Shows a short toast whose message view is restyled with the app's button background and text
	 * colour.
	 */
	private void showToast(String message){
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		
		TextView textView = (TextView)toast.getView().findViewById(android.R.id.message);
		textView.setBackgroundResource(R.drawable.hbutton_normal);
		textView.setTextColor(Color.parseColor(this.getString(R.string.myTextColor)));
		
		toast.show();
	}
	
	
	/**
	 * Returns the cached padlock drawable, one unit square; like the strips, its bounds come from
	 * the first call.
	 */
	private Drawable getLockDrawable(int unitSize){
		if(lockDrawable == null){
			lockDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.lock));
			lockDrawable.setBounds(0, 0,unitSize, unitSize);
		}
		return lockDrawable;
	}
	
	
	/**
	 * Handles a task button click; clicks within 1.5 s of the previous one are ignored.
	 * An unknown id selects the first task.
	 */
	final void onButtonClicked(int id){
		
		// Clicks less than 1.5 s after the previous one are dropped, and lastClickTime is updated
		// on every click, so a burst of taps keeps pushing the window forward.
		long currentTime = System.currentTimeMillis();
		if(currentTime > lastClickTime+1500){
			int selected = 0;
			for(int i=0; i<taskButtons.length; ++i){
				if(taskButtons[i].getId() == id){
					selected = i;
					break;
				}
			}
			selectTask(selected);
		}
		
		lastClickTime = currentTime;
	}
	
	
	/**
	 * Draws a miniature of a task's board as a square bitmap. The shared BitmapTransform is
	 * switched to that task only long enough to read its grid size and car data, and then switched
	 * back.
	 */
	private Drawable createTaskIcon(int taskNum, int baseWidth){
		
		int prevTask = BitmapTransform.getInstance().getTask();
		BitmapTransform.getInstance().setTask(taskNum);
		
		int cells = BitmapTransform.getInstance().getGridSize();
		
		// The icon holds cells cells plus a 1 px border on each side. For baseWidth 60: 66 →
		// (66-2)/6 = 10 px per cell; with 6 cells that is 60, plus 2, for 62 px.
		int img_size_setup = (int)(baseWidth*1.1f);
		img_size_setup = (img_size_setup - 2)/6;
		img_size_setup *= cells;
		img_size_setup += 2;
		
		int minSize = img_size_setup;
		int maxSize = img_size_setup;
		
		canvasBitmap = Bitmap.createBitmap(minSize, maxSize, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(canvasBitmap);

		paint.setColor(Color.argb(255, 100, 100, 100));
		
		Rect r = null;
		r = new Rect(0, 0, minSize, maxSize);
		// The rectangle filled grey and then filled blue one pixel inside leaves a 1 px grey
		// frame.
		canvas.drawRect(r, paint);
		
		paint.setColor(Color.argb(255, 58, 69, 206));
		r = new Rect(1, 1, minSize-1, maxSize-1);
		canvas.drawRect(r, paint);
		
		// Cell size in pixels; with a 62 px icon and 6 cells it is 10.
		int one_size = (minSize-2)/cells;
		
		for(int i=0; i<BitmapTransform.getInstance().getCarCount(); ++i){
			// Car 0 is drawn red and every other car yellow.
			if(i == 0){
				paint.setColor(Color.argb(255, 255, 0, 0));
			}
			else{
				paint.setColor(Color.argb(255, 255, 255, 0));
			}

			int rect_horiz = 0;
			int rect_vert = 0;
			int rect_length = 0;
			int rect_width = 0;

			// Value 3 chooses the direction: 0 stretches the car along x by value 2 cells, and
			// anything else stretches it along y. Each car is 0.2 cell shorter and 0.8 cell thick,
			// which leaves 0.1 cell of margin on each side.
			if(BitmapTransform.getInstance().getCarValue(i, 3) == 0){
				rect_width = (int)(one_size*0.8);
				rect_length = (int)(one_size*BitmapTransform.getInstance().getCarValue(i, 2) - one_size*0.2);	
			}
			else{
				rect_width = (int)(one_size*BitmapTransform.getInstance().getCarValue(i, 2) - one_size*0.2);
				rect_length = (int)(one_size*0.8);	
			}
			
			// Values 0 and 1 give the car's cell column and row. For example, at column 2, row 1,
			// length 2, direction 0 and 10 px cells the car is Rect(22,12,40,20).
			rect_horiz = (int)(1 + one_size*BitmapTransform.getInstance().getCarValue(i, 0) + one_size*0.1);
			rect_vert = (int)(1 + one_size*BitmapTransform.getInstance().getCarValue(i, 1) + one_size*0.1);

			r = new Rect(rect_horiz, 
						 rect_vert, 
						 rect_length+rect_horiz,
						 rect_width+rect_vert);	
			
			canvas.drawRect(r, paint);
		}
		
		// Restores the previous task, so building icons in initViews or recordResult does not
		// change which puzzle BitmapTransform has active.
		BitmapTransform.getInstance().setTask(prevTask);
		
		Drawable retVal = new BitmapDrawable(canvasBitmap);
		retVal.setBounds(0, 0, maxSize, minSize);
		return retVal;
	}
	
	/**
	 * Task 4 can be started only once allSolved is true; otherwise the info popup is shown
	 * instead. A task is started by pointing BitmapTransform at it and then executing a
	 * StartLevelTask.
	 */
	private void selectTask(int selected){
		if(selected != 4 || allSolved){
			selectedTask = selected;
			
			BitmapTransform.getInstance().setTask(selectedTask);

			new StartLevelTask(this).execute();
		}
		else{			
			showInfoPopup();
		}
	}
	
	
	/**
	 * Maps a task index to its displayed number: 0..3 become 1..4, 4 becomes 9, and 5..8 keep
	 * their value. The list therefore reads 1,2,3,4,9,5,6,7,8.
	 */
	private String getTaskTitle(int idx){
		int ridx = idx;
				
		if(ridx < 4){
			ridx += 1;
		}
		else if(ridx == 4){
			ridx = 9;
		}
			
		return this.getString(R.string.puzzle) + " " + ridx;
	}
	

	/**
	 * Picks the task after selectedTask: -1 after task 4, task 4 once all the others are solved,
	 * and otherwise the next unsolved task in nextIndex order.
	 */
	private int findNextTask(){
		int taskNum = 4;
		
		if(selectedTask == 4){
			taskNum = -1;
		}
		else{
			if(!allSolved){
				int idx = selectedTask;
				// Ends because allSolved is false here, so some task other than 4 still has time
				// 0, and nextIndex never returns 4 or -1 when it starts from any other index.
				do{
					idx = nextIndex(idx);
				}while(times[idx] > 0);
				
				taskNum = idx;
			}
		}
		
		return taskNum;
	}
	
	
	
    /**
     * Writes all nine times and step counts; commit writes synchronously, so the data is on disk
     * before the method returns.
     */
    private void saveTimes(){
    	SharedPreferences.Editor edit = prefs.edit();
    	for(int i=0; i<9; ++i){
    		edit.putLong(timeKeys[i], times[i]);
    		edit.putLong(stepKeys[i], steps[i]);
    	}
    	edit.commit();
    }
    
    /**
     * Only keys that exist overwrite the zeros initViews put in the arrays; the long values are
     * cut to int and negatives become 0. allSolved is then recomputed from what was loaded.
     */
    private void loadTimes(){
    	for(int i=0; i<9; ++i){
    		if(prefs.contains(timeKeys[i])){
    			times[i] = (int)prefs.getLong(timeKeys[i], 0);
    			if(times[i] < 0){
    				times[i] = 0;
    			}
    		}
    		if(prefs.contains(stepKeys[i])){
    			steps[i] = (int)prefs.getLong(stepKeys[i], 0);
    			if(steps[i] < 0){
    				steps[i] = 0;
    			}
    		}
    	}
		
    	checkAllSolved();
    }
    
   /**
    * Task 4 is left out, so it unlocks as soon as tasks 0..3 and 5..8 each have a time, whether or
    * not task 4 itself is solved.
    */
   private void checkAllSolved(){	   
	   allSolved = true;
	   for(int i=0; i<9; ++i){
		   if(times[i] == 0 && i != 4){
			   allSolved = false;
			   break;
		   }
	   }
   }
   
   /**
    * Builds the whole screen. It must run before any other method uses prefs, the key arrays,
    * times, steps or taskButtons, and it resets selection and click state every time it runs.
    */
   final void initViews(){
		setContentView(R.layout.task_selector);      
		
		Log.d(TAG, "View added");
		
		allSolved = false;
		
		if(prefs == null){
			prefs = getSharedPreferences("SettingsCarsTaskSelector", MODE_PRIVATE);
		}
		
		timeKeys = new String[9];
		for(int i=0; i<9; ++i){
			// Keys follow the pattern storage_time3_<category>_<level>, so each level keeps its
			// own nine results.
			timeKeys[i] = "storage_time" + i + "_" + BitmapTransform.getInstance().getCategory() + "_" + BitmapTransform.getInstance().getLevel(); 
		}
		
		stepKeys = new String[9];
		for(int i=0; i<9; ++i){
			stepKeys[i] = "storage_steps" + i + "_" + BitmapTransform.getInstance().getCategory() + "_" + BitmapTransform.getInstance().getLevel(); 
		}
		
		lastClickTime = 0;
		selectedTask = 0;
		
		times = new int[9];
		steps = new int[9];
		loadTimes();
		
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // For example, an 800 px tall screen gives a unit of 36 px.
        unitSize = (int)(screenHeight*0.045);
     
        int identifier = 0;
        
        taskButtons = new Button[9];
        for(int i=0; i<9; ++i){
        	String taskName = "task" + (i+1);
        	// Looks up the buttons with ids task1..task9 in this package, so taskButtons[i] is the
        	// button whose id ends in i+1.
        	identifier = getResources().getIdentifier(taskName, "id", "app.game.cars");
        	taskButtons[i] = (Button)findViewById(identifier);
        	// A result is shown only when both time and steps are positive; otherwise dashes are
        	// shown.
        	if(times[i] > 0 && steps[i] > 0){
        		taskButtons[i].setText(formatTime(times[i]) + "\n" + this.getString(R.string.steps) + ":" + steps[i]);
        	}
        	else{
        		taskButtons[i].setText("-------\n" + this.getString(R.string.steps) + ":---");
        	}
       		
        	// Screens 320 px tall or less get taller buttons and larger text relative to the unit.
        	if(screenHeight <=320){
        		taskButtons[i].setHeight((int)(unitSize*6.5));
        	}
        	else{
        		taskButtons[i].setHeight((int)(unitSize*5.5));
        	}
        	
        	taskButtons[i].setWidth((int)(screenWidth*0.25f));

        	if(screenHeight <=320){
        		taskButtons[i].setTextSize(unitSize);
        	}
        	else{
        		taskButtons[i].setTextSize((int)(unitSize*0.45f));
        	}

        	
        	// Task 4 shows the padlock instead of the strip until all other tasks are solved.
        	if(i == 4){
        		if(allSolved){
        			taskButtons[i].setCompoundDrawables(null, createTaskIcon(i, screenWidth/8), null, 
									getStripDrawable(unitSize, times[i] > 0));
        		}
        		else{
        			taskButtons[i].setCompoundDrawables(null, createTaskIcon(i, screenWidth/8), null, 
					getLockDrawable(unitSize));
        		}
        	}
        	else{
        		taskButtons[i].setCompoundDrawables(null, createTaskIcon(i, screenWidth/8), null, 
						getStripDrawable(unitSize, times[i] > 0));
        	}
        	
        	taskButtons[i].setOnClickListener(new TaskButtonClickListener(this));
        }
        
        /**
         * Exit button
         */
        Button exitButton = (Button)findViewById(R.id.exit);
        int butWidth = (int)(screenWidth*0.4f);
        exitButton.setWidth(butWidth);
        exitButton.setTextSize(unitSize);
        exitButton.setOnClickListener(new ExitClickListener(this));
        
        // Published last, so the instance is only visible once the buttons and arrays exist.
        instance = this;
	}
	
	
	
	/**
	 * Opens the about popup and replaces any popup already open; the close button is handled by
	 * CloseAboutClickListener.
	 */
	private void showAboutPopup(){
		LayoutInflater inflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.about, null);
		
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        int sWidth = metrics.widthPixels;
        int sHeight = metrics.heightPixels;
        
        // Screens taller than 800 px are sized as if they were 480x800, so the popup does not grow
        // further.
        if(sHeight > 800){
        	sHeight = 800;
        	sWidth = 480;
        }

        
        int popHeight = (int)(sHeight*0.7);
        int popWidth = (int)(sWidth*0.85);
        int butHeight = (int)(sHeight*0.10);
        int butWidth = (int)(sWidth*0.55);
        
        if(popup != null){
        	popup.dismiss();
        	popup = null;
        }
        popup = new PopupWindow(view, popWidth, popHeight);
        
        
        // Elements initialization 
        
        int fontSize = 24;
        if(sWidth <= 240){
        	fontSize = 20;
        }
        
        TextView aboutInfo1 = (TextView) view.findViewById(R.id.aboutInfo1);
        aboutInfo1.setTextSize(fontSize);
        aboutInfo1.setText("version: " + this.getString(R.string.version));
        
        TextView aboutInfo2 = (TextView) view.findViewById(R.id.aboutInfo2);
        aboutInfo2.setTextSize(fontSize);
        aboutInfo2.setText("author: Example Studio ");
                
        TextView aboutInfo3 = (TextView) view.findViewById(R.id.aboutInfo3);
        aboutInfo3.setTextSize(fontSize);
        aboutInfo3.setText("contact@studio.example");
        
        
        TextView aboutInfo4 = (TextView) view.findViewById(R.id.aboutInfo4);
        aboutInfo4.setTextSize(fontSize);
        aboutInfo4.setText("studio.example");
        
        
        //Buttons
        Button visitSite = (Button) view.findViewById(R.id.visitSite);
        visitSite.setOnClickListener(new VisitSiteClickListener(this));
        
        // On screens 240 px wide or less, button text shrinks by 5%.
        if(sWidth <= 240){
        	visitSite.setTextSize(TypedValue.COMPLEX_UNIT_PX, visitSite.getTextSize()*0.95f);
        }
        
        visitSite.setWidth(butWidth);
        visitSite.setHeight(butHeight);
        
        
        Button closeWindow = (Button) view.findViewById(R.id.closeWindow);
        closeWindow.setOnClickListener(new CloseAboutClickListener(this));
        if(sWidth <= 240){
        	closeWindow.setTextSize(TypedValue.COMPLEX_UNIT_PX, closeWindow.getTextSize()*0.95f);
        }
        closeWindow.setWidth(butWidth);
        closeWindow.setHeight(butHeight);
        
 
      //display the popup window
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	
	/**
	 * Opens the confirm-delete popup in the shared popup field, using the same close listener as
	 * the about popup.
	 */
	private void showConfirmDeletePopup(){
		LayoutInflater inflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.confirm_delete, null);
		
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        int sWidth = metrics.widthPixels;
        int sHeight = metrics.heightPixels;
        
        if(sHeight > 800){
        	sHeight = 800;
        	sWidth = 480;
        }
        
        int popHeight = (int)(sHeight*0.8);
        int popWidth = (int)(sWidth*0.85);
        int butHeight = (int)(sHeight*0.15); 
        int butWidth = (int)(sWidth*0.55);
        
        // Narrow screens get shorter buttons with system icons beside the text.
        if(sWidth <= 240){
        	butHeight = (int)(sHeight*0.10);
        }
        
        
        if(popup != null){
        	popup.dismiss();
        	popup = null;
        }
        
        popup = new PopupWindow(view, popWidth, popHeight);
        
        // Buttons
        Button confirmDeleteButton = (Button) view.findViewById(R.id.confirmDeleteButton);
        confirmDeleteButton.setOnClickListener(new ConfirmDeleteClickListener(this));
        if(sWidth <= 240){
        	Drawable deleteDrawable = getResources().getDrawable(android.R.drawable.ic_menu_delete);
        	confirmDeleteButton.setCompoundDrawablesWithIntrinsicBounds(deleteDrawable, null, null, null);
        }
        confirmDeleteButton.setWidth(butWidth);
        confirmDeleteButton.setHeight(butHeight);
        
  	   	Button closeWindow = (Button) view.findViewById(R.id.closeWindow);
  	   	closeWindow.setOnClickListener(new CloseAboutClickListener(this));
  	   	if(sWidth <= 240){
  	   		Drawable closeDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
  	   		closeWindow.setCompoundDrawablesWithIntrinsicBounds(closeDrawable, null, null, null);
  	   	}
  	   	closeWindow.setWidth(butWidth);
  	   	closeWindow.setHeight(butHeight);
  	   	  	   	
		//display popup window
		popup.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	
	/**
	 * Shows the locked-task notice in its own PopupWindow and starts a PopupDelayRunnable on a new
	 * thread.
	 */
	private void showInfoPopup(){	
		new Thread(new PopupDelayRunnable(this)).start();
		  
		LayoutInflater inflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View gtinaView = inflater.inflate(R.layout.popup_show_gtina, null);
		  
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        int sHeight = metrics.heightPixels;
        // This local unit is 3% of the screen height and hides the unitSize field.
        int unitSize = (int)(sHeight*0.03);
        
        int height = 200;
        int width = 240;
        int buttWidth = 160;
        
        // Height ranges choose the size: up to 320 px uses fixed sizes; up to 800 px uses 13
        // units, so 800 px gives 24*13 = 312 px; taller screens use 6.5 units.
        if(sHeight <= 320){
        	width = 192;
        	buttWidth = 132;
        }
        else if(sHeight <= 800){
        	height = (int)(unitSize*13);
        	width = (int)(screenWidth*0.65f);
        	buttWidth = 260;
        }
        else{
	        height = (int)(unitSize*6.5);
	        width = (int)(screenWidth*0.25f);
	        buttWidth = 132;
        }
		
        // This popup is kept only in a local variable and handed to CloseGtinaClickListener, so
        // the back key and onDestroy do not see it through the popup field.
        PopupWindow puGtina = new PopupWindow(gtinaView, width, height);
		  
	    Button closeGtina = (Button) gtinaView.findViewById(R.id.cancel);
	    closeGtina.setOnClickListener(new CloseGtinaClickListener(this, puGtina));
	  	   
	  	Drawable image = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
	  	image.setBounds(0, 0, unitSize, unitSize);
	  	closeGtina.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
	  	
	  	closeGtina.setWidth(buttWidth);
	  	
	  	//display the popup window
	  	puGtina.showAtLocation(gtinaView, Gravity.CENTER, 0, 0);
	}
 
	
	/**
	 * Starts the game screen and plays the level-up sound through the sound manager held by
	 * CategorieSelectorActivity's instance.
	 */
	final void openMainGame(){ 
		startActivity(new Intent(this, MainGameActivity.class));
		CategorieSelectorActivity.getInstance().getSoundManager().playSound(SoundManager.LEVELUP);
	}
	

    /**
     * Can be called from any thread; the result is passed to the UI thread in a
     * PostResultRunnable.
     */
    public void postResult(int timer, int stepCount) {
        runOnUiThread(new PostResultRunnable(this, timer, stepCount));
    }

    public int getSelectedTask() {
        return selectedTask;
    }


    /**
     * Saves a result only when time and steps are both positive and the time beats the stored one
     * or none is stored. For example, 40000 ms replaces 52000 ms, but 60000 ms changes nothing.
     * Steps follow the time even when they are higher.
     */
    public void recordResult(int timer, int stepCount){
    	
    	if(timer > 0 && stepCount > 0){
    		if(timer < times[selectedTask] || times[selectedTask] == 0){
    			times[selectedTask] = timer;
    			steps[selectedTask] = stepCount;
    			taskButtons[selectedTask].setText(formatTime(times[selectedTask]) + "\n" + this.getString(R.string.steps) + ":" + steps[selectedTask]);
    			checkAllSolved();
    			if(selectedTask == 4){// Task 4 stays locked until all other tasks are solved
    				if(allSolved){
    					// timer is positive in this branch, so the stars strip is always chosen.
    					taskButtons[selectedTask].setCompoundDrawables(null, createTaskIcon(selectedTask, screenWidth/8), null, 
									getStripDrawable(unitSize, timer > 0));
    				}
    				else{
    					taskButtons[selectedTask].setCompoundDrawables(null, createTaskIcon(selectedTask, screenWidth/8), null, 
						getLockDrawable(unitSize));
    				}
    			}
    			else{
    				taskButtons[selectedTask].setCompoundDrawables(null, createTaskIcon(selectedTask, screenWidth/8), null, 
						getStripDrawable(unitSize, timer > 0));
    				
    				// Solving any other task can unlock task 4, so its icon is redrawn as well.
    				if(allSolved){
    					taskButtons[4].setCompoundDrawables(null, createTaskIcon(4, screenWidth/8), null, 
									getStripDrawable(unitSize, times[4] > 0));
    				}
    				else{
    					taskButtons[4].setCompoundDrawables(null, createTaskIcon(4, screenWidth/8), null, 
						getLockDrawable(unitSize));
    				}
    			}
    			
    			// Level status is 1 once something is saved and 2 when task 4 has a time;
    			// LevelSelectorActivity's instance must exist.
    			int status = 1;
    			if(times[4] > 0){
    				status = 2;
    			}
    			
    			LevelSelectorActivity.getInstance().setLevelStatus(status);
    			
    			saveTimes();
    		}
    	}
    	else{
    		// A non-positive time or step count only resets this button's label; the stored best
    		// result is kept.
    		taskButtons[selectedTask].setText("-------\n" + this.getString(R.string.steps) + ":---");
    	}
    	
    }
    
    /**
     * Starts the current task again, with the same task-4 lock check as a new selection.
     */
    public void retryTask(){
    	selectTask(selectedTask);
    }
    
    /**
     * Records the result before choosing the next task, so the task just solved is no longer
     * counted as unsolved.
     */
    public void recordAndAdvance(int timer, int stepCount){
    	recordResult(timer, stepCount);
    	
    	// After task 4 the order of play ends (-1), and the puzzle list stays on screen.
    	int next = findNextTask();
    	
    	if(next >= 0){
    		selectTask(next);
    	}
    }
    
	public String getCurrentTitle(){
    	return getTaskTitle(selectedTask);
    }
	
	
	/**
	 * Zeroes every result, redraws all buttons as unsolved with task 4 locked, saves the zeros,
	 * sets the level status to 0 and shows a toast.
	 */
	public void clearHistory(){
		allSolved = false;
		
		for(int i=0; i<9; ++i){
			if(times != null){
				times[i] = 0;
			}
			
			if(steps != null){
				steps[i] = 0;
			}
			
			if(taskButtons != null && taskButtons[i] != null){
				taskButtons[i].setText("-------\n" + this.getString(R.string.steps) + ":---");
				// allSolved was just set to false, so this branch always puts the padlock on task
				// 4.
				if(i == 4){
        			if(allSolved){
        				taskButtons[i].setCompoundDrawables(null, createTaskIcon(i, screenWidth/8), null, 
								getStripDrawable(unitSize, times[i] > 0));
        			}
        			else{
        				taskButtons[i].setCompoundDrawables(null, createTaskIcon(i, screenWidth/8), null, 
						getLockDrawable(unitSize));
        			}
				}
				else{
        			taskButtons[i].setCompoundDrawables(null, createTaskIcon(i, screenWidth/8), null, 
							getStripDrawable(unitSize, times[i] > 0));
				}
			}
		}
		
		saveTimes();
		LevelSelectorActivity.getInstance().setLevelStatus(0);
		
		showToast(this.getString(R.string.historyCleared));		
	}
	
	/**
	 * Shows a progress dialog, then runs initViews on the UI thread.
	 */
	class StartupTask extends AsyncTask<Void, Void, Void> {
		final TaskSelectorActivity activity;

		StartupTask(TaskSelectorActivity theActivity) {
			activity = theActivity;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(activity, getString(R.string.pleasewait),
					getString(R.string.loading_categories), true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Nothing runs in the background; this task only lets the progress dialog appear
			// before initViews runs on the UI thread.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			activity.initViews();
			dialog.cancel();
		}
	}

    /**
     * Called when the activity is first created. This is where you should do
     * all of your normal static set up: create views, bind data to lists, and
     * so on. This method is passed a Bundle object containing the activity's
     * previous state, if that state was captured. Always followed by onStart().
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);  // always call superclass first 
        
        // Hides the status bar for the whole activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        this.context = this;
       	// The views do not exist when onCreate returns; they are built later when StartupTask
       	// reaches onPostExecute.
       	new StartupTask(this).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {    	
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.my_menu, menu); // gets items from some XML file and turns into a menu 
        
        return true;
    }
    
    @Override
    protected void onDestroy(){
    	Log.d(TAG, "Destroying...");
    	
    	// Dismisses the popup so it does not outlive the activity's window.
    	if(popup != null){
    		popup.dismiss();
    	}
    	popup = null;
    	
    	super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if((keyCode == KeyEvent.KEYCODE_BACK)){ 
        	
        	// With a popup open, back only dismisses it, and returning before super.onKeyDown
        	// skips the default back handling.
        	if(popup != null){
        		popup.dismiss();
        		popup = null;
        		return false;
        	}
        	
        	Log.d(getClass().getName(), "back button pressed");
        }

        return super.onKeyDown(keyCode, msg);
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {      
    	boolean delivered = true;
    	switch(item.getItemId()) {
        case R.id.exit:
        	finish();
        break;
        case R.id.about:
        	showAboutPopup();
        	
        break;        
        case R.id.settingsmenu:             
        	Intent intent = new Intent(this, Settings.class);
            startActivity(intent);	
            
            // Marks BitmapTransform inactive while the settings screen is opened.
            BitmapTransform.getInstance().setActive(false); 
        break;  
        case R.id.deleteHistory:
        	this.showConfirmDeletePopup();
        break;
        default:
        	// Unknown menu items show a toast and report that the selection was not handled.
        	Toast.makeText(this, "lalala nothing", Toast.LENGTH_SHORT).show();
        	delivered = false;
        break;

        }
        
        return delivered;
    }
    

    /**
     * Called just before the activity stops running.
     */
    @Override
    protected void onStop(){
    	Log.d(TAG, "Stopping...");
    	super.onStop();
    } 
	
	
}
