/*
 * Hosts a game view and an ad banner, both owned by the CategorieSelectorActivity singleton, in a
 * full-screen RelativeLayout, and shows centered popups for a win, a pause, a pause with assist, a
 * solution confirmation and an about box. Each popup is sized as a fraction of the screen, and its
 * buttons are wired to listener objects that are given this activity. The public ...OnUi methods
 * hand a runnable to runOnUiThread, so code on other threads can ask for a popup or a sound. All
 * popups share the popupWindow field, which the back key and onDestroy use to dismiss the current
 * one. The static instance is set at the end of onCreate, and onStop detaches the shared views and
 * stops the game.
 */
package app.game.cars;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The activity is reached through the static instance rather than passed around, so listeners and
 * runnables built elsewhere can call back into it.
 */
public class MainGameActivity extends Activity
{

    /**
     * The Constant LOG_TAG which indicates the tag on this class in the logs.
     */
    private static final String LOG_TAG = MainGameActivity.class.getSimpleName();
    /**
     * The instance.
     */
    public static MainGameActivity instance = null;

    /**
     * The root layout - a layout, which contains game view and Ad banner.
     */
    RelativeLayout rootLayout;

    /**
     * The popup window.
     */
    PopupWindow popupWindow = null;

    /**
     * Gets the single instance of MainGameActivity.
     *
     * @return single instance of MainGameActivity
     */
    public static MainGameActivity getInstance()
    {
        // Returns null until onCreate has finished for the first time, because instance is
        // assigned only on its last line.
        return instance;
    }

    /**
     * Play time in milliseconds of the puzzle just won.
     */
    private int resultTime;
    /**
     * Moves of the puzzle just won.
     */
    private int resultSteps;

    /**
     * Creates a Drawable with 3 stars.
     *
     * @param starHeight the star height
     * @return the drawable
     */
    private Drawable createStarsDrawable(int starHeight)
    {
        // The launcher icon is decoded at its resource size and serves as one star.
        Bitmap starsL = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        int w = starsL.getWidth();
        // Each star takes its own width plus a fifth as spacing, for example width 50 gives offset
        // 60, a 180-pixel-wide canvas, and copies at x = 0, 60 and 120 with a 10-pixel gap after
        // each.
        int offset = w + starsL.getWidth() / 5;
        Bitmap starsC = Bitmap.createBitmap(offset * 3, starsL.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(starsC);
        for (int i = 0; i < 3; i++)
        {
            comboImage.drawBitmap(starsL, offset * i, 0, null);
        }
        Drawable drawable = new BitmapDrawable(starsC);
        // The bounds force a 3:1 box, so the 180x50 strip from the example is drawn scaled into
        // 120x40 when starHeight is 40, whatever the icon's own proportions.
        drawable.setBounds(0, 0, 3 * starHeight, starHeight);
        return drawable;
    }

    /**
     * Shows the win popup.
     *
     * @param time  the play time in milliseconds
     * @param steps the moves made
     */
    final void showWinPopup(int time, int steps)
    {
        // The result must be stored before postResult, because postResult reads these fields.
        this.resultTime = time;
        this.resultSteps = steps;

        // Runs after both fields are set, so TaskSelectorActivity receives this win's time and
        // steps rather than the previous ones.
        postResult();
        // The runnable runs on its own thread, concurrently with the popup built below on the
        // calling thread.
        new Thread(new ResetCategoryRunnable(this)).start();

        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout's own root size parameters, and the
        // PopupWindow constructor below supplies the size instead.
        View popupView = layoutInflater.inflate(R.layout.popup_win, null);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // All sizes scale with the screen: on a 720x1280 portrait screen this gives 64-pixel
        // stars, buttons 396x128 and a 576x960 popup.
        int starHeight = (int) (0.05 * height);
        int buttonHeight = (int) (0.1 * height);
        int buttonWidth = (int) (0.55 * width);
        int popupWindowWidth = (int) (0.8 * width);
        int popupWindowHeight = (int) (0.75 * height);

        // The new window replaces the field's reference, so back-key and onDestroy dismissal reach
        // only the most recently shown popup.
        popupWindow = new PopupWindow(
                popupView, popupWindowWidth, popupWindowHeight);

        // stars
        Button stars = (Button) popupView.findViewById(R.id.stars);
        Drawable d3 = createStarsDrawable(starHeight);
        // setCompoundDrawables keeps the bounds set in createStarsDrawable, placing the star strip
        // above the button text.
        stars.setCompoundDrawables(null, d3, null, null);
        // A transparent background and a disabled state make this button a display-only picture
        // that cannot be clicked.
        stars.getBackground().setAlpha(0);
        stars.setEnabled(false);

        // continue
        Button nextLevel = (Button) popupView.findViewById(R.id.nextLevel);
        nextLevel.setWidth(buttonWidth);
        nextLevel.setHeight(buttonHeight);
        nextLevel.setOnClickListener(new FinishClickListener(this));
        // When TaskSelectorActivity reports task 4 as selected, the next button is dimmed to alpha
        // 100 of 255 and disabled, so its listener never fires.
        if (TaskSelectorActivity.getInstance().getSelectedTask() == 4)
        {
            nextLevel.getBackground().setAlpha(100);
            nextLevel.setEnabled(false);
        }

        Drawable dIcon = getResources().getDrawable(
                android.R.drawable.ic_media_ff);
        dIcon.setBounds(0, 0, starHeight, starHeight);
        nextLevel.setCompoundDrawablesWithIntrinsicBounds(dIcon, null, null, null);

        // repeat
        Button repeatLevel = (Button) popupView.findViewById(R.id.repeatLevel);
        repeatLevel.setOnClickListener(new BoardSetupClickListener(this));
        Drawable dIconRepeat = getResources().getDrawable(
                android.R.drawable.ic_menu_rotate);
        dIconRepeat.setBounds(0, 0, starHeight, starHeight);
        repeatLevel.setCompoundDrawablesWithIntrinsicBounds(dIconRepeat, null, null, null);
        repeatLevel.setWidth(buttonWidth);
        repeatLevel.setHeight(buttonHeight);

        // exit
        Button mainMenu = (Button) popupView.findViewById(R.id.mainMenu);
        mainMenu.setOnClickListener(new BoardSetupExitClickListener(this));
        Drawable dIconMain = getResources().getDrawable(
                android.R.drawable.ic_menu_revert);
        dIconMain.setBounds(0, 0, starHeight, starHeight);
        mainMenu.setCompoundDrawablesWithIntrinsicBounds(dIconMain, null, null, null);
        mainMenu.setWidth(buttonWidth);
        mainMenu.setHeight(buttonHeight);

        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Passes the result to the task selector, which records it and starts the next puzzle.
     */
    final void recordAndAdvance()
    {
        // This uses the result stored by showWinPopup. Before that call it is still 0.
        TaskSelectorActivity.getInstance().recordAndAdvance(this.resultTime, this.resultSteps);
    }

    /**
     * Shows the pause popup.
     */
    final void showPausePopup()
    {

        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_pause, null);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Pause-style popups use a smaller icon size than the win popup: 3 percent of the height,
        // for example 38 pixels on a 1280-pixel-high screen.
        int starHeight = (int) (0.03 * height);
        int buttonHeight = (int) (0.1 * height);
        int buttonWidth = (int) (0.55 * width);
        int popupWindowWidth = (int) (0.8 * width);
        // At 43 percent of the height, for example 550 pixels of 1280, this popup is shorter than
        // the win popup because it has no star row.
        int popupWindowHeight = (int) (0.43 * height);

        popupWindow = new PopupWindow(
                popupView, popupWindowWidth, popupWindowHeight);

        // play
        Button play = (Button) popupView.findViewById(R.id.play);
        // Play and repeat get different listener types, so each button leads to its own action.
        play.setOnClickListener(new CategoryRefreshClickListener(this));
        Drawable dIcon = getResources().getDrawable(
                android.R.drawable.ic_media_play);
        dIcon.setBounds(0, 0, starHeight, starHeight);
        play.setCompoundDrawablesWithIntrinsicBounds(dIcon, null, null, null);
        play.setWidth(buttonWidth);
        play.setHeight(buttonHeight);

        // repeat
        Button repeat = (Button) popupView.findViewById(R.id.repeatLevel);
        repeat.setOnClickListener(new CategoryApplyClickListener(this));
        Drawable dIconRepeat = getResources().getDrawable(
                android.R.drawable.ic_menu_rotate);
        dIconRepeat.setBounds(0, 0, starHeight, starHeight);
        repeat.setCompoundDrawablesWithIntrinsicBounds(dIconRepeat, null, null, null);
        repeat.setWidth(buttonWidth);
        repeat.setHeight(buttonHeight);

        // exit
        Button exit = (Button) popupView.findViewById(R.id.mainMenu);
        exit.setOnClickListener(new CategoryApplyExitClickListener(this));
        Drawable dIconMain = getResources().getDrawable(
                android.R.drawable.ic_menu_revert);
        dIconMain.setBounds(0, 0, starHeight, starHeight);
        exit.setCompoundDrawablesWithIntrinsicBounds(dIconMain, null, null, null);
        exit.setWidth(buttonWidth);
        exit.setHeight(buttonHeight);

        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the pause assist popup.
     */
    final void showPauseAssistPopup()
    {

        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_pause_ass, null);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        int starHeight = (int) (0.03 * height);
        int buttonHeight = (int) (0.1 * height);
        int buttonWidth = (int) (0.55 * width);
        int popupWindowWidth = (int) (0.8 * width);
        int popupWindowHeight = (int) (0.43 * height);

        popupWindow = new PopupWindow(
                popupView, popupWindowWidth, popupWindowHeight);

        // next
        Button nextLevel = (Button) popupView.findViewById(R.id.nextLevel);
        nextLevel.setWidth(buttonWidth);
        nextLevel.setHeight(buttonHeight);
        nextLevel.setOnClickListener(new PauseAssistNextLevelListener(this));
        // Same task-4 rule as in the win popup: the next button is dimmed and disabled.
        if (TaskSelectorActivity.getInstance().getSelectedTask() == 4)
        {
            nextLevel.getBackground().setAlpha(100);
            nextLevel.setEnabled(false);
        }

        Drawable dIcon = getResources().getDrawable(
                android.R.drawable.ic_media_ff);
        dIcon.setBounds(0, 0, starHeight, starHeight);
        nextLevel.setCompoundDrawablesWithIntrinsicBounds(dIcon, null, null, null);

        // repeat
        Button repeat = (Button) popupView.findViewById(R.id.repeatLevel);
        repeat.setOnClickListener(new CategoryApplyClickListener(this));
        Drawable dIconRepeat = getResources().getDrawable(
                android.R.drawable.ic_menu_rotate);
        dIconRepeat.setBounds(0, 0, starHeight, starHeight);
        repeat.setCompoundDrawablesWithIntrinsicBounds(dIconRepeat, null, null, null);
        repeat.setWidth(buttonWidth);
        repeat.setHeight(buttonHeight);

        // exit
        Button mainMenu = (Button) popupView.findViewById(R.id.mainMenu);
        mainMenu.setOnClickListener(new CategoryApplyExitClickListener(this));
        Drawable dIconMain = getResources().getDrawable(
                android.R.drawable.ic_menu_revert);
        dIconMain.setBounds(0, 0, starHeight, starHeight);
        mainMenu.setCompoundDrawablesWithIntrinsicBounds(dIconMain, null, null, null);
        mainMenu.setWidth(buttonWidth);
        mainMenu.setHeight(buttonHeight);

        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the solution confirm popup.
     */
    final void showSolutionConfirmPopup()
    {

        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_confirm_solution, null);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        int starHeight = (int) (0.03 * height);
        int buttonHeight = (int) (0.1 * height);
        int buttonWidth = (int) (0.55 * width);
        int popupWindowWidth = (int) (0.8 * width);
        int popupWindowHeight = (int) (0.43 * height);

        popupWindow = new PopupWindow(
                popupView, popupWindowWidth, popupWindowHeight);

        // play
        Button reset = (Button) popupView.findViewById(R.id.play);
        // Only two buttons are wired here, play and solution, each with its own listener.
        reset.setOnClickListener(new CategoryResetClickListener(this));
        Drawable dIcon = getResources().getDrawable(
                android.R.drawable.ic_media_play);
        dIcon.setBounds(0, 0, starHeight, starHeight);
        reset.setCompoundDrawablesWithIntrinsicBounds(dIcon, null, null, null);
        reset.setWidth(buttonWidth);
        reset.setHeight(buttonHeight);

        Button solution = (Button) popupView.findViewById(R.id.showSolution);
        solution.setOnClickListener(new CategoryClearClickListener(this));
        Drawable dIconSol = getResources().getDrawable(
                R.drawable.brain);
        dIconSol.setBounds(0, 0, starHeight, starHeight);
        solution.setCompoundDrawablesWithIntrinsicBounds(dIconSol, null, null, null);
        solution.setWidth(buttonWidth);
        solution.setHeight(buttonHeight);

        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Adds the ad banner at the bottom of the root layout.
     */
    private void addAdView()
    {
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Any nonzero value turns on the parent-bottom rule, pinning the banner to the bottom edge
        // over the game view.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        // A view can have only one parent, so this addView succeeds only while the shared banner
        // is detached from any other layout, which onStop ensures.
        rootLayout.addView(CategorieSelectorActivity.getInstance().adView,
                layoutParams
        );
    }

    /**
     * Shows the about popup.
     */
    private void showAboutPopup()
    {
        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.about, null);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;
        // On screens taller than 800 pixels, sizing uses a fixed 480x800 frame, so a 1080x1920
        // screen gets a 408x560 about box instead of one that fills most of the display.
        if (heightPixels > 800)
        {
            heightPixels = 800;
            widthPixels = 480;
        }

        int height = (int) (0.7 * heightPixels);
        int width = (int) (0.85 * widthPixels);

        int buttonHeight = (int) (0.1 * heightPixels);
        int buttonWidth = (int) (0.55 * widthPixels);

        // Unlike the other popups, any open popup is dismissed first, so the about box never
        // stacks on top of another one.
        if (popupWindow != null)
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(
                popupView, width, height);

        int aboutInfoSize = 24;
        // Narrow screens of 240 pixels or less get 20 sp text instead of 24, where setTextSize
        // with one argument takes scaled pixels.
        if (widthPixels <= 240)
        {
            aboutInfoSize = 20;
        }

        TextView aboutInfo1 = (TextView) popupView.findViewById(R.id.aboutInfo1);
        aboutInfo1.setTextSize(aboutInfoSize);
        aboutInfo1.setText("version: " + getString(R.string.version));

        TextView aboutInfo2 = (TextView) popupView.findViewById(R.id.aboutInfo2);
        aboutInfo2.setTextSize(aboutInfoSize);
        aboutInfo2.setText("author: Example Author ");

        TextView aboutInfo3 = (TextView) popupView.findViewById(R.id.aboutInfo3);
        aboutInfo3.setTextSize(aboutInfoSize);
        aboutInfo3.setText("contact@studio.example");

        TextView aboutInfo4 = (TextView) popupView.findViewById(R.id.aboutInfo4);
        aboutInfo4.setTextSize(aboutInfoSize);
        aboutInfo4.setText("studio.example");

        Button visitSite = (Button) popupView.findViewById(R.id.visitSite);
        visitSite.setOnClickListener(new VisitSiteClickListener(this));
        if (widthPixels <= 240)
        {
            // getTextSize returns pixels, so the size is set back in COMPLEX_UNIT_PX, shrinking it
            // by 5 percent without changing units.
            visitSite.setTextSize(TypedValue.COMPLEX_UNIT_PX, visitSite.getTextSize() * 0.95f);
        }
        visitSite.setWidth(buttonWidth);
        visitSite.setHeight(buttonHeight);

        Button close = (Button) popupView.findViewById(R.id.closeWindow);
        close.setOnClickListener(new DismissClickListener(this));
        if (widthPixels <= 240)
        {
            close.setTextSize(TypedValue.COMPLEX_UNIT_PX, close.getTextSize() * 0.95f);
        }
        close.setWidth(buttonWidth);
        close.setHeight(buttonHeight);

        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Plays the given sound, starting from the UI thread.
     *
     * @param sound the sound code, one of SoundManager's
     */
    public void playSoundOnUi(int sound)
    {
        // runOnUiThread runs the runnable at once when already on the UI thread, and otherwise
        // queues it there. Popups and views may be touched only on that thread.
        runOnUiThread(new DelayedSelectRunnable(this, sound));
    }

    /**
     * Shows the win popup on the UI thread.
     *
     * @param time  the play time in milliseconds
     * @param steps the moves made
     */
    public void showWinPopupOnUi(int time, int steps)
    {
        // Same threading rule as playSoundOnUi, with the result passed to the runnable.
        runOnUiThread(new ShowBoardRunnable(this, time, steps));
    }

    /**
     * Posts the result to the Task Selector Activity.
     */
    public void postResult()
    {
        // Reads the stored fields, so this call alone sends whatever the last showWinPopup stored,
        // or zeros if no win has happened yet.
        TaskSelectorActivity.getInstance().postResult(resultTime, resultSteps);
    }

    /**
     * Shows the pause popup on the UI thread.
     */
    public void showPausePopupOnUi()
    {
        // Same threading rule, so the popup can be asked for from outside the UI thread.
        runOnUiThread(new UiBoardRunnable(this));
    }

    /**
     * Shows the pause assist popup on the UI thread.
     */
    public void showPauseAssistPopupOnUi()
    {
        // Uses the same threading rule as the other ...OnUi methods, with a runnable built from
        // this activity.
        runOnUiThread(new UiTimerRunnable(this));
    }

    /**
     * Shows the solution confirm popup on the UI thread.
     */
    public void showSolutionConfirmPopupOnUi()
    {
        runOnUiThread(new RestartRunnable(this));
    }

    /**
     * Open the Settings screen
     */
    public void openSettings()
    {
        // startActivity returns before Settings appears, and onPause below will finish this
        // activity once Settings covers it.
        Intent myIntent = new Intent(this, Settings.class);
        startActivity(myIntent);
        // The BitmapTransform singleton is activated right after launching Settings, not when
        // Settings closes.
        BitmapTransform.getInstance().setActive(true);
    }

    // (non-Javadoc)
    // @see android.app.Activity#onCreate(android.os.Bundle)
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws, which is
        // why the window is configured first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // rootLayout is null on a new instance and after onStop, so a fresh layout is created in
        // both cases.
        if (rootLayout == null)
        {
            rootLayout = new RelativeLayout(this);
        }
        // Clearing first keeps the game view and banner from being added twice if the layout still
        // holds children.
        rootLayout.removeAllViewsInLayout();
        // The game view belongs to the CategorieSelectorActivity singleton, so it must already
        // exist and have no parent when this activity is created.
        rootLayout.addView(CategorieSelectorActivity.getInstance().gameView);
        addAdView();
        setContentView(rootLayout);
        Log.d(LOG_TAG, "View added");
        // Published only after the content is set, so other classes never reach an activity whose
        // layout is still being built.
        instance = this;
    }

    // (non-Javadoc)
    // @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_short, menu);
        // Returning true shows the menu inflated from menu_short.
        return true;
    }

    // (non-Javadoc)
    // @see android.app.Activity#onDestroy()
    @Override
    protected void onDestroy()
    {
        Log.d(LOG_TAG, "Destroying...");
        // Only the popup held in the field is dismissed, so it does not outlive the activity's
        // window.
        if (popupWindow != null)
        {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    // (non-Javadoc)
    // @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // While a popup is open, the back key only closes it. Returning without calling super
            // skips the default back handling for that press, so the activity stays open.
            if (popupWindow != null)
            {
                popupWindow.dismiss();
                popupWindow = null;
                return false;
            } else
            {
                Log.d(this.getClass().getName(), "back button pressed");
            }
        }
        // With no popup open, back falls through to the platform, which finishes the activity.
        return super.onKeyDown(keyCode, event);
    }

    // (non-Javadoc)
    // @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean rez = true;
        switch (item.getItemId())
        {
            case R.id.exit:
                finish();
                break;
            case R.id.about:
                showAboutPopup();
                break;
            case R.id.settingsmenu:
                openSettings();
                break;
            // Unknown items show a short toast and return false, so the platform may keep
            // dispatching the selection.
            default:
                Toast.makeText(this, "lalala nothing", Toast.LENGTH_SHORT).show();
                rez = false;
                break;
        }

        return rez;
    }

    // (non-Javadoc)
    // @see android.app.Activity#onPause()
    @Override
    public void onPause()
    {
        super.onPause();
        // The activity finishes on every pause, so leaving the screen for Settings, the home
        // screen or another app ends it, and the next visit goes through onCreate again.
        finish();
    }

    // (non-Javadoc)
    // @see android.app.Activity#onStop()
    @Override
    protected void onStop()
    {
        // The game is stopped before its view is detached, so it no longer runs on a view without
        // a parent.
        CategorieSelectorActivity.getInstance().gameView.stopGame();
        Log.d(LOG_TAG, "Start Stopping1...");
        if (rootLayout != null)
        {
            // Both shared views are removed explicitly so they are free to be added to a new
            // parent by the next onCreate.
            rootLayout.removeView(CategorieSelectorActivity.getInstance().gameView);
            rootLayout.removeView(CategorieSelectorActivity.getInstance().adView);
            rootLayout.removeAllViewsInLayout();
        }
        Log.d(LOG_TAG, "Start Stopping2...");
        // Dropping the layout makes the next onCreate build a fresh one instead of reusing a
        // layout tied to this stopped instance.
        rootLayout = null;
        Log.d(LOG_TAG, "Start Stopping3...");
        Log.d(LOG_TAG, "Stopping...");
        super.onStop();
    }

}
