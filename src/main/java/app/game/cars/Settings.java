/*
 * Shows a settings screen where the user picks one car image in each of five groups (8 buttons in
 * the first group, 7 in each of the others) and sets a speed with a seek bar. onCreate starts a
 * SetupViews task; its onPostExecute builds all views on the UI thread while a progress dialog is
 * shown. Each button shows a scaled bitmap from the BitmapTransform singleton, drawn larger and
 * highlighted when it is the selected one. A click maps the view id to an index and moves the
 * highlight, and the chosen indices are stored in BitmapTransform rather than here. The speed goes
 * to CategorieSelectorActivity when the seek bar is released, and settings are saved in onStop.
 */
package app.game.cars;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

public class Settings extends Activity implements OnSeekBarChangeListener {

	/**
	 * Last seek bar value, written only when a drag ends; it stays 50 until then.
	 */
	public int progress = 50;
	public SeekBar seekBar;
	private TextView speedText;
	/**
	 * Published at the end of setupViews, so it stays null until every view has been built.
	 */
	public static Settings instance = null;
	
	// variables related to resolution
	private int screenWidth;
	
	/**
	 * Filled in setupViews, where index i holds the layout button whose id name ends in i; the
	 * select methods index these arrays with the stored selection values.
	 */
	private Button[] myCarButtons;
	private Button[] car2HButtons;
	private Button[] car2VButtons;
	private Button[] car3HButtons;
	private Button[] car3VButtons;
	
	/**
	 * These stay zero until setupViews runs, so a drawable built before then would ask for a
	 * zero-sized bitmap.
	 */
	private int myCarButtonWidth = 0;
	private int car2HButtonWidth = 0;
	private int car2VButtonWidth = 0;
	private int car3HButtonWidth = 0;
	private int car3VButtonWidth = 0;
	
	private int myCarButtonHeight = 0;
	private int car2HButtonHeight = 0;
	private int car2VButtonHeight = 0;
	private int car3HButtonHeight = 0;
	private int car3VButtonHeight = 0;	
	
	Context context = this;
	/**
	 * Created in SetupViews.onPreExecute and closed in its onPostExecute.
	 */
	Dialog dialog = null; 
	
	/**
	 * The icon is 58% of the button size, and 1.4 times that when selected. For example, a 230x115
	 * button gives a 133x66 icon, or 186x92 when selected. setBounds is required because
	 * setCompoundDrawables draws with the drawable's existing bounds.
	 */
	private Drawable createMyCarDrawable(int i, boolean selected) {
		int targetHeight = (int) ((myCarButtonHeight)*0.58f);
		int targetWidth = (int) (myCarButtonWidth*0.58f);
		
		Bitmap bitmap = BitmapTransform.getInstance().getMyCarBitmap(i);
		if(selected) {
			targetHeight = (int) (targetHeight * 1.4f);
			targetWidth = (int) (targetWidth * 1.4f);
			bitmap = BitmapTransform.getInstance().highlightCar2H(bitmap);
		}
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth,
				targetHeight, true);
		Drawable d = new BitmapDrawable(scaledBitmap);
		d.setBounds(0, 0, targetWidth, targetHeight);
		return d;
	}
	/**
	 * Linear search over the buttons by view id. If no id matches, the loop ends with i equal to
	 * the length, so the first car is selected instead.
	 */
	final void handleMyCarClick(int id) {
		int i;
		for( i = 0; i < myCarButtons.length; i++ ) {
			if(myCarButtons[i].getId() == id ) {
				break;			
			}
		}
		// no matching button falls back to the first one
		if(i >= myCarButtons.length) {
			i = 0;
		}
		selectMyCar(i);		
	}
	/**
	 * Same sizing as the first group, using the horizontal two-cell button size.
	 */
	private Drawable createCar2HDrawable(int i, boolean selected) {
		int targetHeight = (int) ((car2HButtonHeight)*0.58f);
		int targetWidth = (int) (car2HButtonWidth*0.58f);
		
		Bitmap bitmap = BitmapTransform.getInstance().getCar2HBitmap(i);
		if(selected) {
			targetHeight = (int) (targetHeight * 1.4f);
			targetWidth = (int) (targetWidth * 1.4f);
					bitmap = BitmapTransform.getInstance().highlightCar2H(bitmap);
		}
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth,
				targetHeight, true);
		Drawable d = new BitmapDrawable(scaledBitmap);
		d.setBounds(0, 0, targetWidth, targetHeight);
		return d;
	}
	final void handleCar2HClick(int id) {
		int i;
		for( i = 0; i < car2HButtons.length; i++ ) {
			if(car2HButtons[i].getId() == id ) {
				break;			
			}
		}
		if(i >= car2HButtons.length) {
			i = 0;
		}
		selectCar2H(i);		
	}
	/**
	 * Here the button is taller than it is wide, so the icon keeps that portrait shape.
	 */
	private Drawable createCar2VDrawable(int i, boolean selected) {
		int targetHeight = (int) ((car2VButtonHeight)*0.58f);
		int targetWidth = (int) (car2VButtonWidth*0.58f);
		
		Bitmap bitmap = BitmapTransform.getInstance().getCar2VBitmap(i);
		if(selected) {
			targetHeight = (int) (targetHeight * 1.4f);
			targetWidth = (int) (targetWidth * 1.4f);
			
			bitmap = BitmapTransform.getInstance().highlightCar2V(bitmap);
		}
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth,
				targetHeight, true);
		Drawable d = new BitmapDrawable(scaledBitmap);
		d.setBounds(0, 0, targetWidth, targetHeight);
		return d;
	}
	final void handleCar2VClick(int id) {
		int i;
		for( i = 0; i < car2VButtons.length; i++ ) {
			if(car2VButtons[i].getId() == id ) {
				break;			
			}
		}
		if(i >= car2VButtons.length) {
			i = 0;
		}
		selectCar2V(i);		
	}
	/**
	 * Button is three times as wide as it is tall, so the icon is a wide strip.
	 */
	private Drawable createCar3HDrawable(int i, boolean selected) {
		int targetHeight = (int) ((car3HButtonHeight)*0.58f);
		int targetWidth = (int) (car3HButtonWidth*0.58f);
		
		Bitmap bitmap = BitmapTransform.getInstance().getCar3HBitmap(i);
		if(selected) {
			targetHeight = (int) (targetHeight * 1.4f);
			targetWidth = (int) (targetWidth * 1.4f);
			
			bitmap = BitmapTransform.getInstance().highlightCar3H(bitmap);
		}
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth,
				targetHeight, true);
		Drawable d = new BitmapDrawable(scaledBitmap);
		d.setBounds(0, 0, targetWidth, targetHeight);
		return d;
	}
	final void handleCar3HClick(int id) {
		int i;
		for( i = 0; i < car3HButtons.length; i++ ) {
			if(car3HButtons[i].getId() == id ) {
				break;			
			}
		}
		if(i >= car3HButtons.length) {
			i = 0;
		}
		selectCar3H(i);		
	}
	/**
	 * Uses the swapped three-cell size, so the icon is tall and narrow.
	 */
	private Drawable createCar3VDrawable(int i, boolean selected) {
		int targetHeight = (int) ((car3VButtonHeight)*0.58f);
		int targetWidth = (int) (car3VButtonWidth*0.58f);
		
		Bitmap bitmap = BitmapTransform.getInstance().getCar3VBitmap(i);
		if(selected) {
			targetHeight = (int) (targetHeight * 1.4f);
			targetWidth = (int) (targetWidth * 1.4f);
			
			bitmap = BitmapTransform.getInstance().highlightCar3V(bitmap);
		}
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth,
				targetHeight, true);
		Drawable d = new BitmapDrawable(scaledBitmap);
		d.setBounds(0, 0, targetWidth, targetHeight);
		return d;
	}
	final void handleCar3VClick(int id) {
		int i;
		for( i = 0; i < car3VButtons.length; i++ ) {
			if(car3VButtons[i].getId() == id ) {
				break;			
			}
		}
		if(i >= car3VButtons.length) {
			i = 0;
		}
		selectCar3V(i);		
	}
	
	
	
	/**
	 * Redraws the previously selected button at normal size before storing and highlighting the
	 * new index. If i equals prev, the button is unhighlighted and then highlighted again. The
	 * stored index must be a valid index into myCarButtons.
	 */
	private void selectMyCar(int i){
		int prev = BitmapTransform.getInstance().getSelectedMyCar();		
		
			myCarButtons[prev].setCompoundDrawables(createMyCarDrawable(prev, false), null, null, null);
		
		BitmapTransform.getInstance().setSelectedMyCar(i);
		myCarButtons[i].setCompoundDrawables(createMyCarDrawable(i, true), null, null, null);
	}
	/**
	 * Same swap as selectMyCar for the horizontal two-cell group.
	 */
	private void selectCar2H(int i){
		int prev = BitmapTransform.getInstance().getSelectedCar2H();		
		
			car2HButtons[prev].setCompoundDrawables(createCar2HDrawable(prev, false), null, null, null);
		
		BitmapTransform.getInstance().setSelectedCar2H(i);
		car2HButtons[i].setCompoundDrawables(createCar2HDrawable(i, true), null, null, null);
	}
	/**
	 * Same swap for the vertical two-cell group.
	 */
	private void selectCar2V(int i){
		int prev = BitmapTransform.getInstance().getSelectedCar2V();		
		
			car2VButtons[prev].setCompoundDrawables(createCar2VDrawable(prev, false), null, null, null);
		
		BitmapTransform.getInstance().setSelectedCar2V(i);
		car2VButtons[i].setCompoundDrawables(createCar2VDrawable(i, true), null, null, null);
	}
	/**
	 * Same swap for the horizontal three-cell group.
	 */
	private void selectCar3H(int i){
		int prev = BitmapTransform.getInstance().getSelectedCar3H();		
		
			car3HButtons[prev].setCompoundDrawables(createCar3HDrawable(prev, false), null, null, null);
		
		BitmapTransform.getInstance().setSelectedCar3H(i);
		car3HButtons[i].setCompoundDrawables(createCar3HDrawable(i, true), null, null, null);
	}
	/**
	 * Same swap for the vertical three-cell group.
	 */
	private void selectCar3V(int i){
		int prev = BitmapTransform.getInstance().getSelectedCar3V();		
		
			car3VButtons[prev].setCompoundDrawables(createCar3VDrawable(prev, false), null, null, null);
		
		BitmapTransform.getInstance().setSelectedCar3V(i);
		car3VButtons[i].setCompoundDrawables(createCar3VDrawable(i, true), null, null, null);
	}	
	/**
	 * Must run on the UI thread and before any create or select method, because it sets the button
	 * sizes those methods scale by. All sizes come from screen width. For example, at 1000 px the
	 * two-cell buttons are 230x115 (vertical 115x230) and the three-cell buttons are 250x83
	 * (vertical 83x250).
	 */
	final void setupViews() {
		setContentView(R.layout.activity_settings);
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		this.screenWidth = metrics.widthPixels;

		//werkelijk grid
		myCarButtons = new Button[8]; car2HButtons = new Button[7]; car2VButtons = new Button[7]; car3HButtons = new Button[7]; car3VButtons = new Button[7];
		
		// Two-cell buttons are 23% of the screen width, with a 2:1 ratio.
		myCarButtonWidth = (int) (screenWidth * 0.23f);
		myCarButtonHeight = myCarButtonWidth / 2;
		car2HButtonWidth = myCarButtonWidth;
		car2HButtonHeight = myCarButtonHeight;
		car2VButtonHeight = myCarButtonWidth;
		car2VButtonWidth = myCarButtonHeight;
		// Three-cell buttons are 25% of the screen width, with a 3:1 ratio.
		car3HButtonWidth = (int) (screenWidth * 0.25f);
		car3HButtonHeight = car3HButtonWidth / 3;
		car3VButtonWidth = car3HButtonHeight;
		car3VButtonHeight = car3HButtonWidth;
		
		
		for (int i = 0; i < 8; i++) {
			String name = "myCarButton" + i;
			// Ids are looked up by name, so the layout must define myCarButton0 to myCarButton7.
			int id = getResources().getIdentifier(name, "id", "app.game.cars");

			myCarButtons[i] = (Button) findViewById(id);
			myCarButtons[i].setHeight(myCarButtonHeight);
			myCarButtons[i].setWidth(myCarButtonWidth);
			// Makes the button background fully transparent so only the car image is visible.
			myCarButtons[i].getBackground().setAlpha(0);
			 
			// Only the button whose index equals the stored selection is drawn enlarged.
			Drawable d = createMyCarDrawable(i, i == BitmapTransform.getInstance().getSelectedMyCar());
			myCarButtons[i].setCompoundDrawables(d, null, null, null);

			myCarButtons[i].setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					handleMyCarClick(v.getId());
				}});
		}
		// Same setup for the horizontal two-cell group, using ids car2HButton0 to car2HButton6.
		for (int i = 0; i < 7; i++) {
			String name = "car2HButton" + i;
			int id = getResources().getIdentifier(name, "id", "app.game.cars");

			car2HButtons[i] = (Button) findViewById(id);
			car2HButtons[i].setHeight(car2HButtonHeight);
			car2HButtons[i].setWidth(car2HButtonWidth);			
			car2HButtons[i].getBackground().setAlpha(0);
			 
			Drawable d = createCar2HDrawable(i, i == BitmapTransform.getInstance().getSelectedCar2H());
			car2HButtons[i].setCompoundDrawables(d, null, null, null);
			
			car2HButtons[i].setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					handleCar2HClick(v.getId());
				}});
		}
		// Same setup for the vertical two-cell group.
		for (int i = 0; i < 7; i++) {
			String name = "car2VButton" + i;
			int id = getResources().getIdentifier(name, "id", "app.game.cars");
			

			car2VButtons[i] = (Button) findViewById(id);
			car2VButtons[i].setHeight(car2VButtonHeight);
			car2VButtons[i].setWidth(car2VButtonWidth);
			car2VButtons[i].getBackground().setAlpha(0);
			
			Drawable d = createCar2VDrawable(i, i == BitmapTransform.getInstance().getSelectedCar2V());
			car2VButtons[i].setCompoundDrawables(d, null, null, null);
			
			car2VButtons[i].setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					handleCar2VClick(v.getId());
				}});
		}
		// Same setup for the horizontal three-cell group.
		for (int i = 0; i < 7; i++) {
			String name = "car3HButton" + i;
			int id = getResources().getIdentifier(name, "id", "app.game.cars");

			car3HButtons[i] = (Button) findViewById(id);
			car3HButtons[i].setHeight(car3HButtonHeight);
			car3HButtons[i].setWidth(car3HButtonWidth);
			car3HButtons[i].getBackground().setAlpha(0);
			
			Drawable d = createCar3HDrawable(i, i == BitmapTransform.getInstance().getSelectedCar3H());
			car3HButtons[i].setCompoundDrawables(d, null, null, null);
			
			car3HButtons[i].setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
				handleCar3HClick(v.getId());
				}});
		}
		// Same setup for the vertical three-cell group.
		for (int i = 0; i < 7; i++) {
			String name = "car3VButton" + i;
			int id = getResources().getIdentifier(name, "id", "app.game.cars");

			car3VButtons[i] = (Button) findViewById(id);
			car3VButtons[i].setHeight(car3VButtonHeight);
			car3VButtons[i].setWidth(car3VButtonWidth);
			car3VButtons[i].getBackground().setAlpha(0);
			
			Drawable d = createCar3VDrawable(i, i == BitmapTransform.getInstance().getSelectedCar3V());
			car3VButtons[i].setCompoundDrawables(d, null, null, null);
			
			car3VButtons[i].setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					handleCar3VClick(v.getId());
				}});
		}
		
		
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		speedText = (TextView) findViewById(R.id.carSpeed);

		// The label is set by hand because the change listener is attached only after setProgress,
		// so onProgressChanged does not run for this initial value.
		int speedcfg = BitmapTransform.getInstance().getCarSpeed();
		seekBar.setProgress(speedcfg);
		speedText.setText(""+speedcfg);

		seekBar.setOnSeekBarChangeListener(this);
		instance = this;

	}

	/**
	 * doInBackground does no work. The task exists to show the dialog first and then build the
	 * views in onPostExecute, which runs on the UI thread.
	 */
	class SetupViews extends AsyncTask<Void, Integer, Void> {
		Context context;
		public SetupViews(Context context) {
			this.context = context;
		}
		
            @Override
            protected void onPreExecute() {
            	// The dialog is indeterminate and cannot be cancelled by the user.
            	dialog = ProgressDialog.show(context, context.getString(R.string.pleasewait),
        				context.getString(R.string.loading_categories), true, false);   
            }

           
            protected Void doInBackground(Void... params) {
				return null;
            }
		@Override
		protected void onPostExecute(Void result) {
			// Views may be touched only on the UI thread.
			setupViews();
			// Closed only after setupViews returns, so the dialog covers the whole build.
			dialog.cancel();
		
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Views are not built here; they exist only after the task's onPostExecute runs.
		new SetupViews(this).execute();

	}

	@Override
	public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
		// Runs on every change, including drags, so the label follows the thumb while the stored
		// speed waits for release.
		speedText.setText("" + bar.getProgress());
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}
	
	@Override
	protected void onStop() {
		// Saves settings before the activity stops, and retries the task when BitmapTransform
		// reports one as active.
		CategorieSelectorActivity.getInstance().saveSettings();
		if(BitmapTransform.getInstance().isTaskActive())
			TaskSelectorActivity.getInstance().retryTask();
		super.onStop();
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		// Pushes the speed only when the drag ends, so intermediate values do not reach
		// CategorieSelectorActivity.
		progress = bar.getProgress();
		CategorieSelectorActivity.getInstance().setSpeedCoef(progress);
	}

}
