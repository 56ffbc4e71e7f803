/*
 * Runs a sliding-car puzzle on a SurfaceView. It lays out the board, buttons, timer and move
 * counter from screen-relative values held by BitmapTransform, draws them each frame, and turns
 * touches into car drags, button presses and moves. surfaceCreated must run first, because it
 * sizes the bitmaps, creates the CarSprite objects and the occupancy grid, and calls reset to
 * start play. After each release the grid is rebuilt and checked for a win. An integer state
 * selects play (0), the sequence after a win (1) or a solution replay from startSolution (2), and
 * stepReplay, called by the loop thread, animates each solution move in ten slide steps.
 */
package app.game.cars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CarGameView extends SurfaceView implements SurfaceHolder.Callback {
	
    private static final String TAG = CarGameView.class.getSimpleName();
		
	private int cellSize;
	private int boardTop;
	private int boardLeft;
	private int gridSize;
	
	private float pauseX;
	private float pauseY;
	private float brainX;
	private float brainY;
	
	private int settingsX;
	private int settingsY;
	private int timerX;
	private int timerY;
	private int counterX;
	private int counterY;
	
	/**
	 * Indexed [row][column]. A value of -1 marks an empty cell, and any other value is the index
	 * of the car covering it plus one, as written by rebuildOccupancy.
	 */
	private int[][] occupancy;
	
	Paint paint = new Paint();	
	/**
	 * Set from the first non-null canvas passed to onDraw. drawCenteredText and drawMoveCount draw
	 * on this field rather than on a canvas argument, so they need onDraw to have run once.
	 */
	Canvas surfaceCanvas = null;

	private int screenWidth = 0;
	private int screenHeight = 0;

	
	private Bitmap settingsBitmap = null;
	private ButtonSprite settingsButton = null;
	private boolean menuOpen = false;
	private boolean settingsReleased = false;
	private boolean settingsDown = false;

	private Bitmap pauseBitmap = null;
	private Bitmap buttonBitmap = null;
	private Bitmap buttonPressedBitmap = null;
	private ButtonSprite pauseButton = null;
	/**
	 * True while a pause or other popup covers the game. It hides the buttons and timer and makes
	 * every button hit test fail.
	 */
	private boolean overlayShown = false;
	private boolean pauseReleased = false;
	private boolean pauseDown = false;
	
	private Bitmap brainBitmap = null;
	private ButtonSprite brainButton = null;
	private boolean hintShown = false;
	
	private Bitmap timerBitmap = null;
	private Bitmap counterBitmap = null;
	
	private boolean inputEnabled = true;
	
	/**
	 * startTime marks when the timer began. resume moves it forward by the paused span so paused
	 * time is not counted. pausedAt stays 0 when no pause is recorded.
	 */
	private long startTime = 0L;
	private long elapsedTime = -1L;
	private long pausedAt = 0L;
	
	CarSprite[] cars = null;
	private Bitmap playerBitmap = null;
	private Bitmap car2HBitmap = null;
	private Bitmap car3HBitmap = null;
	private Bitmap car2VBitmap = null;
	private Bitmap car3VBitmap = null;
	
	private int moveCount = 0;
	
	/**
	 * Milliseconds one replayed move takes. stepReplay waits a tenth of this between each of its
	 * ten slide steps; updateSpeed sets it.
	 */
	private long stepDelay = 500L;
	private long lastStepTime = 0L;
	/**
	 * 0 while playing, 1 after a win, 2 while replaying the solution started by startSolution.
	 */
	private int state = 0;
	/**
	 * Index of the solution move being animated. The values solutionLength and solutionLength + 1
	 * select the two final phases of stepReplay.
	 */
	private int replayIndex = 0;
	private int slideCount = 0;
	private boolean running = false;
	
	/**
	 * Filled from BitmapTransform by startReplay and startSolution, with room for 100 moves each.
	 */
	private int[] solutionCarIds;
	private int[] solutionMoves;
	private int solutionLength;

	/**
	 * Loads the bitmaps at their resource size; surfaceCreated later scales them to the screen, so
	 * the layout fields stay unset until then. The cars array gets 32 slots, but the sprites
	 * themselves are created in surfaceCreated.
	 */
	public CarGameView(Context context) {
		super(context);
		getHolder().addCallback(this);
		 solutionCarIds = new int[100];
		 solutionMoves = new int[100];		 
		 
		 brainBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.brain);
		 settingsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.settings);
		 
		 pauseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pause);
		 buttonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button1);
		 buttonPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button0_pressed);
		 
		 getBitmaps();
		 
		 timerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button3_pressed);
		 counterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button3_pressed);
		 
		 pauseButton = new ButtonSprite();
		 settingsButton = new ButtonSprite();
		 brainButton = new ButtonSprite();
		 
		 cars = new CarSprite[32];
		
		 setFocusable(true);
		 inputEnabled = true;
		 state = 0;
		 updateSpeed();
		
	}
	
	/**
	 * Scales the bitmap so its height becomes k times the screen height, keeping the aspect ratio.
	 * With screenHeight 1000, k 0.08 and a 200x100 source, scale is 0.8 and the result is 160x80.
	 * The target depends only on screenHeight and k, so scaling an already scaled bitmap again
	 * gives the same size.
	 */
	private Bitmap scaleBitmap(float k, Bitmap source){
		//scale button
		float scale = screenHeight * k / source.getHeight();
		int width = (int)(scale * source.getWidth());
		int height = (int)(scale * source.getHeight());
		return Bitmap.createScaledBitmap(source, width, height, true);
	}
	
	/**
	 * Uses the same centering as ButtonSprite's label, but textSize is a fraction of the screen
	 * height. The text is drawn on surfaceCanvas.
	 */
	private void drawCenteredText(int color, float textSize, String text, float centerx, float centery){
		//set color, text
		paint.setColor(color);

		//set size
		paint.setTextSize(screenHeight * textSize);
		
		//set style
		paint.setTypeface(Typeface.DEFAULT);

		//set antialiasing
		paint.setAntiAlias(true);
		
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);

		float textWidth = bounds.width();
		float textHeight = bounds.height();
		
		//draw text
		surfaceCanvas.drawText(text, centerx - textWidth / 2, centery + textHeight / 2, paint);		
	}
	
	/**
	 * Outlines the whole surface with a dark green rectangle inset by one pixel.
	 */
	private void drawBoardFrame(Canvas canvas){
		paint.setColor(Color.argb(255, 0, 40, 0));
		canvas.drawLine(1, 1, screenWidth - 1, 1, paint);
		canvas.drawLine(screenWidth - 1, 1, screenWidth - 1, screenHeight - 1, paint);
		canvas.drawLine(1, screenHeight - 1, screenWidth - 1, screenHeight - 1, paint);
		canvas.drawLine(1, 1, 1, screenHeight - 1, paint);
	}
	
	private void drawBoard(Canvas canvas){
		//draw board frame
		int left = boardLeft;
		int top = boardTop;
		// The board spans gridSize cells each way from boardLeft and boardTop. Filling a rectangle
		// 3 pixels larger first, then the board over it, leaves a 3-pixel light frame.
		int right = boardLeft + gridSize * cellSize;
		int bottom = boardTop + gridSize * cellSize;
		
		paint.setColor(Color.argb(255, 240, 230, 140));
		canvas.drawRect(new Rect(left - 3, top - 3, right + 3, bottom + 3), paint);

		//draw board
		int boardColor = Color.argb(255, 40, 3, 80);
		paint.setColor(boardColor);
		canvas.drawRect(new Rect(left, top, right, bottom), paint);

		//draw grid
		paint.setColor(Color.argb(255, 0, 70, 0));
		for (int i = 0; i <= gridSize; i++){
			canvas.drawLine(boardLeft + 1, boardTop + cellSize * i, boardLeft + cellSize * gridSize - 1, boardTop + cellSize * i, paint);
			canvas.drawLine(boardLeft + cellSize * i, boardTop + 1 , boardLeft + cellSize * i, boardTop + cellSize * gridSize - 1, paint);
		}
		
		//open exit for first car
		paint.setColor(boardColor);
		// Repaints the frame strip to the left of the player car's row in the board color, opening
		// the exit on the left edge. isSolved counts the puzzle as solved once that car reaches
		// column 0.
		canvas.drawRect(new Rect(left - 3, top + cellSize * cars[0].pos.row, left, top + cellSize * (cars[0].pos.row + 1)), paint);
		
	}

	private void drawTimer(Canvas canvas){
		//calculate time
		long endTime = System.currentTimeMillis();
		// Counts whole seconds since startTime. For 3725 s, minutes is 62 and hours 1; minutes
		// then becomes 2 and seconds 5, giving "1:02:05". Hours are not zero-padded.
		long time = (endTime - startTime) / 1000L;
		long minutes = time / 60L;
		long hours = minutes / 60L;	
		minutes = minutes % 60L;
		time = time % 60L;
		
		//format timer text
		String timerText = hours + ":";
		if(minutes < 10)
			timerText = timerText + "0";
		timerText = timerText + minutes + ":";
		if(time < 10)
			timerText = timerText + "0";
		timerText = timerText + time;
		
		//draw timer image
		canvas.drawBitmap(timerBitmap, timerX - timerBitmap.getWidth() / 2, timerY - timerBitmap.getHeight() * 0.5f, null);
		
		// Text size is the button scale times the screen height, the same size surfaceCreated used
		// to fit timerBitmap around "00:00:00".
		drawCenteredText(Color.argb(255, 234, 194, 124), BitmapTransform.getInstance().getButtonScale(), timerText, timerX, timerY);

	}
	
	private void drawCars(Canvas canvas){

		// Only the first getCarCount slots are drawn; surfaceCreated fills exactly those slots
		// with sprites.
		if(cars == null)
			return;
		
		//draw cars
		for(int i = 0; i < BitmapTransform.getInstance().getCarCount(); i++)
			cars[i].draw(canvas);

	}

	private void drawHint(Canvas canvas){
		//calculate time
		if(state == 0){
			long endTime = System.currentTimeMillis();
			// Counts half-second ticks since startTime. The arrow shows only on ticks 2, 4 and 6,
			// so it flashes during 1.0 to 1.5 s, 2.0 to 2.5 s and 3.0 to 3.5 s after a reset.
			long time = (endTime - startTime) / 500L;
			
			if (time > 1 && time < 8 && time % 2 == 0){
				//draw hints
				paint.setColor(Color.argb(255, 255, 0, 0));
				int left = boardLeft;
				// The arrow runs from the board's left edge to the player car's left column along
				// the middle of its row. The two short lines form a head pointing left, toward the
				// exit.
				int right = boardLeft + cellSize * cars[0].pos.column;
				int y = boardTop + cellSize * cars[0].pos.row + cellSize / 2;
				
				canvas.drawLine(left, y, right, y, paint);
				canvas.drawLine(left, y, left + cellSize / 2, y - cellSize / 4, paint);
				canvas.drawLine(left, y, left + cellSize / 2, y + cellSize / 4, paint);
			}
		}
	}
	
	/**
	 * Copies each car's four stored values, its index and a bitmap into its sprite. The player car
	 * always uses playerBitmap, and the others get one of four bitmaps by length and orientation.
	 * The grid is then rebuilt and checkWin runs, so loading an already solved layout in state 0
	 * starts the win sequence. Nothing happens while cars[0] is null.
	 */
	private void updateCars(){
		//set player car data
		if(cars[0] != null){
			cars[0].initialize(BitmapTransform.getInstance().getCarValue(0, 0), BitmapTransform.getInstance().getCarValue(0, 1), BitmapTransform.getInstance().getCarValue(0, 2), BitmapTransform.getInstance().getCarValue(0, 3), 0, playerBitmap);
			
			for(int i = 1; i < BitmapTransform.getInstance().getCarCount(); i++){
				if(cars[i] != null){
					// Value 2 is the length (2 or 3) and value 3 the orientation (0 horizontal, 1
					// vertical). A car with any other combination is not initialized here and keeps
					// its earlier data.
					if(BitmapTransform.getInstance().getCarValue(i, 3) == 0){
						if(BitmapTransform.getInstance().getCarValue(i, 2) == 2)
							cars[i].initialize(BitmapTransform.getInstance().getCarValue(i, 0), BitmapTransform.getInstance().getCarValue(i, 1), BitmapTransform.getInstance().getCarValue(i, 2), BitmapTransform.getInstance().getCarValue(i, 3), i, car2HBitmap);
						if(BitmapTransform.getInstance().getCarValue(i, 2) == 3)
							cars[i].initialize(BitmapTransform.getInstance().getCarValue(i, 0), BitmapTransform.getInstance().getCarValue(i, 1), BitmapTransform.getInstance().getCarValue(i, 2), BitmapTransform.getInstance().getCarValue(i, 3), i, car3HBitmap);
					}
					
					if(BitmapTransform.getInstance().getCarValue(i, 3) == 1){
						if(BitmapTransform.getInstance().getCarValue(i, 2) == 2)
							cars[i].initialize(BitmapTransform.getInstance().getCarValue(i, 0), BitmapTransform.getInstance().getCarValue(i, 1), BitmapTransform.getInstance().getCarValue(i, 2), BitmapTransform.getInstance().getCarValue(i, 3), i, car2VBitmap);
						if(BitmapTransform.getInstance().getCarValue(i, 2) == 3)
							cars[i].initialize(BitmapTransform.getInstance().getCarValue(i, 0), BitmapTransform.getInstance().getCarValue(i, 1), BitmapTransform.getInstance().getCarValue(i, 2), BitmapTransform.getInstance().getCarValue(i, 3), i, car3VBitmap);
					}
				}
			}
			//update field
			rebuildOccupancy();
			checkWin();		
		}

	}
	
	/**
	 * Copies the currently selected car bitmaps from BitmapTransform. refreshLayout calls this
	 * before updateCars, so the sprites receive the current selection.
	 */
	private void getBitmaps(){
		this.playerBitmap = BitmapTransform.getInstance().getPlayerCarBitmap();
		this.car2HBitmap = BitmapTransform.getInstance().getSelectedCar2HBitmap();
		this.car2VBitmap = BitmapTransform.getInstance().getSelectedCar2VBitmap();
		this.car3HBitmap = BitmapTransform.getInstance().getSelectedCar3HBitmap();
		this.car3VBitmap = BitmapTransform.getInstance().getSelectedCar3VBitmap();
	}

	/**
	 * Clears every cell to -1, then writes the index plus one into each cell from a car's pos to
	 * its end, inclusive. The loop named r walks columns and c walks rows, so cells are stored
	 * [row][column]. A car on row 2 spanning columns 1 to 2 marks occupancy[2][1] and
	 * occupancy[2][2]. Where cars overlap, the higher index wins.
	 */
	private void rebuildOccupancy(){
		for(int r = 0; r < gridSize; r++)
			for(int c = 0; c < gridSize; c++)
				occupancy[r][c] = -1;

        for (int i = 0; i < BitmapTransform.getInstance().getCarCount(); i++) {
            for (int r = cars[i].pos.column; r <= cars[i].end.column; r++) {
                for (int c = cars[i].pos.row; c <= cars[i].end.row; c++)
                    occupancy[c][r] = i + 1;
            }
        }
	}

	private boolean isSolved(){
		if(this.cars[0].pos.column == 0)
			return true;
		return false;
	}
	
	private void checkWin(){
		// Hands the fresh grid to every sprite before the win test.
		for(int i = 0; i < BitmapTransform.getInstance().getCarCount(); i++)
			cars[i].setGrid(occupancy);
		
		// A win counts only in state 0, so a running replay cannot trigger it again. It records
		// the elapsed time, plays the growl sound and starts the win sequence.
		if(isSolved() && this.state == 0){
			//post result
			elapsedTime = System.currentTimeMillis() - startTime;
			MainGameActivity.getInstance().playSoundOnUi(SoundManager.GROWL);
			startReplay();
		}
	}
	
	private void drawMoveCount(){
		//calculate moves count
		String countText = "" + moveCount;
		// The count is centered in counterBitmap, which surfaceCreated sized to fit four digits.
		surfaceCanvas.drawBitmap(counterBitmap, counterX - counterBitmap.getWidth() / 2, counterY - counterBitmap.getHeight() * 0.5f, null);
		
		drawCenteredText(Color.argb(255, 234, 194, 124), BitmapTransform.getInstance().getButtonScale(), countText, counterX, counterY);

	}

	/**
	 * Runs on a win. It locks input and reports the elapsed time, clamped at 0 if the clock moved
	 * back, along with the move count. It then loads the solution and enters state 1.
	 */
	private void startReplay() {
		inputEnabled = false;
		long timerLong = (System.currentTimeMillis() - startTime);
		if(timerLong < 0) timerLong = 0;
		
		MainGameActivity.getInstance().showWinPopupOnUi((int)timerLong, moveCount);
		
		solutionLength = BitmapTransform.getInstance().getSolutionLength();
		for(int i = 0; i < solutionLength; i++){
			solutionCarIds[i] = BitmapTransform.getInstance().getSolutionValue(i, 0);
			solutionMoves[i] = BitmapTransform.getInstance().getSolutionValue(i, 1);
		}
		
		replayIndex = 0;
		slideCount = 0;
		lastStepTime = System.currentTimeMillis();
		state = 1;
		// replayIndex ends equal to solutionLength, so stepReplay skips the per-move phase. It
		// runs only the final slide of the last solution car, then stays in state 1 with input
		// disabled.
		replayIndex = solutionLength;
	}
	
	/**
	 * Before surfaceCreated, cars[0] is still null, so updateCars leaves everything unchanged.
	 */
	public void refreshLayout(){
		getBitmaps();
		
		if(cars != null)
			updateCars();
	}
	
	boolean isPauseHit(float x, float y){
		// Buttons respond only in state 0 with no hint or overlay showing. The hit box is the
		// pause icon bitmap's size, centered on pauseX and pauseY.
		if(state == 0 && hintShown == false)
			if(overlayShown == false)
				if(x >= pauseX - pauseBitmap.getWidth() / 2 && x <= pauseX + pauseBitmap.getWidth() / 2 &&
						y >= pauseY - pauseBitmap.getHeight() / 2 && y <= pauseY + pauseBitmap.getHeight() / 2)
					return true;
		return false;
	}
	
	/**
	 * Maps a speed of 0 to 100, clamped first, to stepDelay. Speed 0 gives 2500 ms, 50 gives 500
	 * ms and 100 gives 50 ms. The slope is 40 ms per unit below 50 and 9 ms per unit above it.
	 */
	public void updateSpeed() {
		int replaySpeed = BitmapTransform.getInstance().getCarSpeed();
		if(replaySpeed < 0) replaySpeed = 0;
		if(replaySpeed > 100) replaySpeed = 100;
		
		if(replaySpeed <= 50)
			stepDelay = 500 + (50 - replaySpeed) * 40;
		else
			stepDelay = 500 + (50 - replaySpeed) * 9;
	}
	
	boolean isSettingsHit(float x, float y){
		// Uses the same gating as isPauseHit; the box is the settings icon's size around settingsX
		// and settingsY.
		if(state == 0 && hintShown == false)
			if(overlayShown == false)
				if(x >= settingsX - settingsBitmap.getWidth() / 2 && x <= settingsX + settingsBitmap.getWidth() / 2 &&
						y >= settingsY - settingsBitmap.getHeight() / 2 && y <= settingsY + settingsBitmap.getHeight() / 2)
					return true;
		
		return false;
	}
	
	//game engine, state machine
	public void stepReplay() {
		// Exceptions are printed and swallowed, so the loop thread keeps calling this method.
		try{
			if(state > 0){
				// First phase: each call slides the current car a tenth of its move. After ten
				// slides, placeAt snaps the car to its final place, and the index and move count
				// advance. Each slide clears the previous move's highlight and sets the current
				// one.
				if(replayIndex < solutionLength){
					// With stepDelay 500, slides come at least 50 ms apart, so one move takes
					// about 500 ms.
					if(System.currentTimeMillis() - lastStepTime < stepDelay / 10) return;
					cars[solutionCarIds[replayIndex]].slide(solutionMoves[replayIndex], 0.1f, true);
					slideCount++;
					if(replayIndex > 0)
						cars[solutionCarIds[replayIndex - 1]].setHighlighted(false);
					cars[solutionCarIds[replayIndex]].setHighlighted(true);
					if(slideCount >= 10){
						cars[solutionCarIds[replayIndex]].placeAt(solutionMoves[replayIndex], true);
						slideCount = 0;
						replayIndex++;
						moveCount++;
					}
					lastStepTime = System.currentTimeMillis();
				}else if(replayIndex < solutionLength + 1){
					if(System.currentTimeMillis() - lastStepTime < stepDelay / 10) return;
					cars[solutionCarIds[solutionLength - 1]].slide(solutionMoves[solutionLength - 1] - 3, 0.1f, false);
					slideCount++;
					if(slideCount >= 10){
						cars[solutionCarIds[solutionLength - 1]].placeAt(solutionMoves[solutionLength - 1] - 3, false);
						slideCount = 0;
						replayIndex++;
					}
					lastStepTime = System.currentTimeMillis();
				}else if(state == 2){
					// Only state 2 finishes here: it posts time and moves, stops drawing and shows
					// the overlay. In state 1 the view stays idle with input disabled.
					state = 0;
					elapsedTime = System.currentTimeMillis() - startTime;
					TaskSelectorActivity.getInstance().postResult((int)elapsedTime, moveCount);
					this.running = false;
					this.overlayShown = true;
					this.pausedAt = System.currentTimeMillis();					
					MainGameActivity.getInstance().showPauseAssistPopupOnUi();
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();	
		} 
	}
	
	boolean isBrainHit(float x, float y){
		// Uses the same gating as isPauseHit; the box is the scaled brain bitmap around brainX and
		// brainY.
		if(state == 0 && hintShown == false)
			if(overlayShown == false)
				if(x >= brainX - brainBitmap.getWidth() / 2 && x <= brainX + brainBitmap.getWidth() / 2 &&
						y >= brainY - brainBitmap.getHeight() / 2 && y <= brainY + brainBitmap.getHeight() / 2)
					return true;
		
		return false;
	}
	
	public void startSolution(){
		// onDraw skips frames while running is false. reset sets running true again before state
		// becomes 2.
		this.running = false;
		
		reset();
		solutionLength = BitmapTransform.getInstance().getSolutionLength();
		for(int i = 0; i < solutionLength; i++){
			solutionCarIds[i] = BitmapTransform.getInstance().getSolutionValue(i, 0);
			solutionMoves[i] = BitmapTransform.getInstance().getSolutionValue(i, 1);
		}
		replayIndex = 0;
		slideCount = 0;
		lastStepTime = System.currentTimeMillis();
		// In state 2, stepReplay animates every solution move from index 0 and finally posts the
		// result and opens the pause assist popup.
		state = 2;
	}
	
	/**
	 * Restarts the puzzle by clearing overlays, moves and timer and reloading the cars. updateCars
	 * runs checkWin before state is set to 0, so the previous state decides whether that check can
	 * start a replay.
	 */
	public void reset(){
		overlayShown = false;
		hintShown = false;
		menuOpen = false;
		inputEnabled = true;
		moveCount = 0;
		elapsedTime = -1;
		pausedAt = 0;
		// The timer restarts here, before updateCars.
		startTime = System.currentTimeMillis();
		pauseButton.setPressed(false);
		settingsButton.setPressed(false);
		
		updateCars();
		
		state = 0;
		lastStepTime = 0;
		replayIndex = 0;
		// Clears any highlight or selection left by a replay or an unfinished drag.
		for(int i = 0; i< BitmapTransform.getInstance().getCarCount(); i++){
			cars[i].setHighlighted(false);
			cars[i].setSelected(false);
		}
		this.running = true;
	}

	/**
	 * Stops drawing; the next surfaceCreated's reset starts it again.
	 */
	public void stopGame(){
		this.running = false;
	}

	/**
	 * Clears popups and menus. If a pause was recorded, it moves startTime forward by the pause
	 * span: paused at 10000 and resumed at 15000 shifts startTime by 5000, so the timer continues
	 * where it stopped. The settings path never sets pausedAt, so it adds no shift.
	 */
	public void resume(){
		overlayShown = false;
		hintShown = false;
		menuOpen = false;
		pauseButton.setPressed(false);
		settingsButton.setPressed(false);
		
		elapsedTime = -1;
		
		if(pausedAt > 0)
			startTime += System.currentTimeMillis() - pausedAt;
		pausedAt = 0;
	}
	
	/**
	 * Called by GameLoopThread with the locked canvas. It draws in this order: background, surface
	 * frame, then buttons and timer only while playing with no overlay, then board, cars, move
	 * count, hint arrow and captions.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		//draw all components in canvas
		try{
			if(!this.running)
				return;
			
			if(canvas == null)
				return;
			
			//create canvas
			if(surfaceCanvas == null)
				surfaceCanvas = canvas;
			
			//background color
			canvas.drawColor(Color.argb(255, 64, 3, 128));
	
			//draw fixed objects
			drawBoardFrame(canvas); 
			if(!overlayShown && state == 0){
				if(!hintShown){
					settingsButton.draw(canvas);
					pauseButton.draw(canvas);
					brainButton.draw(canvas);
				}
				drawTimer(canvas);
			}
			//draw other objects
			drawBoard(canvas);			
			
			//draw cars
			drawCars(canvas);
			
			drawMoveCount();
			drawHint(canvas);

			//draw texts
			paint.setColor(Color.argb(180, 234, 194, 124));
			paint.setTextSize(screenHeight * 0.025f);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);			
			String levelCaption = LevelSelectorActivity.getInstance().getLevelTitle();
			String taskCaption = TaskSelectorActivity.getInstance().getCurrentTitle();
			// Caption positions are fractions of the screen width and height from BitmapTransform.
			float levelX = BitmapTransform.getInstance().getLevelCaptionX() * screenWidth;
			float taskX = BitmapTransform.getInstance().getTaskCaptionX() * screenWidth;
			float topY = BitmapTransform.getInstance().getCaptionY() * screenHeight;
			
			paint.setTextSize(0.024f * screenHeight);
			drawCenteredText(Color.argb(180, 234, 194, 124), 0.025f, levelCaption, levelX, topY);
			drawCenteredText(Color.argb(180, 234, 194, 124), 0.025f, taskCaption, taskX, topY);
		}
		catch (Exception e) {
			e.printStackTrace();	
		} 
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//detect touch and pass to cars
		if(inputEnabled && state == 0){
			// On down, every car gets the touch point, then pause and settings are marked pressed
			// if hit. pauseDown and settingsDown remember this for the release.
			if (event.getAction() == MotionEvent.ACTION_DOWN) { 
				//detect car
	            for(int i = 0; i < BitmapTransform.getInstance().getCarCount(); i++)
	            	cars[i].handleTouch((int)event.getX(), (int)event.getY());
	            
	            pauseDown = false;
	            if(isPauseHit(event.getX(), event.getY())){
					MainGameActivity.getInstance().playSoundOnUi(SoundManager.LEVELUP);
	            	pauseDown = true;
	            }
	            pauseButton.setPressed(pauseDown);
	            
	            settingsDown = false;
	            if(isSettingsHit(event.getX(), event.getY())){
					MainGameActivity.getInstance().playSoundOnUi(SoundManager.LEVELUP);
	            	settingsDown = true;
	            }
	            settingsButton.setPressed(settingsDown);
	            
	            //if hint was hit
	            if(isBrainHit(event.getX(), event.getY())){
	            	MainGameActivity.getInstance().playSoundOnUi(SoundManager.LEVELUP);
	            }
	        }        
	        if (event.getAction() == MotionEvent.ACTION_MOVE) { 
	        	//recalculate position
	            for(int i = 0; i < BitmapTransform.getInstance().getCarCount(); i++){
	            	// Only cars selected on down follow the finger.
	            	if(cars[i].isSelected()){
	                    cars[i].setX((int)event.getX());
	                    cars[i].setY((int)event.getY());
	            	}
	            }
	        }        
	        if (event.getAction() == MotionEvent.ACTION_UP) { 
	        	//release car
	            boolean moved = false;

	            // The move count grows by each released car's getMoveCount; only a positive value
	            // counts as a move for the UI call below.
	            for(int i = 0; i < BitmapTransform.getInstance().getCarCount(); i++){
	            	if(cars[i].isSelected()){
	            		cars[i].setSelected(false);
	            		cars[i].setHighlighted(false);	            		
	            		moveCount += cars[i].getMoveCount();
	            		
	            		if(cars[i].getMoveCount() > 0)
	            			moved = true;
	            	}
	            }
	            
	            //rebuild occupancy matrix
	            rebuildOccupancy();
	            
	            // Runs after the rebuild, so the win test sees the released cars' final cells.
	            checkWin();

	            if(moved)	            
	            	MainGameActivity.getInstance().playSoundOnUi(SoundManager.SWOOSH);

	            //if hint was hit
	            if(isBrainHit(event.getX(), event.getY())){
	            	MainGameActivity.getInstance().showSolutionConfirmPopupOnUi();
	            	hintShown = true;
	            }	            
	
	            // A button acts only when both the down and the up landed on it; the pressed look
	            // is set to match the up.
	            pauseReleased = isPauseHit(event.getX(), event.getY());
	            pauseButton.setPressed(pauseReleased);
	
	            settingsReleased = isSettingsHit(event.getX(), event.getY());
	            settingsButton.setPressed(settingsReleased);

	            
	            // Pausing records the elapsed time and pausedAt so resume can shift startTime. It
	            // returns at once, so settings is not checked on the same release.
	            if(!overlayShown && pauseReleased && pauseDown){
					overlayShown = true;
					
					//calculate timer
					elapsedTime = System.currentTimeMillis() - startTime;
					pausedAt = System.currentTimeMillis();
					MainGameActivity.getInstance().showPausePopupOnUi();
					return true;
				}
	
	            // Opening settings records the elapsed time but not pausedAt, so a later resume
	            // does not shift startTime.
	            if(!menuOpen && settingsReleased && settingsDown){
	            	menuOpen = true;
	            	
					//calculate timer
					elapsedTime = System.currentTimeMillis() - startTime;
	            	MainGameActivity.getInstance().openSettings();
	            }
	            return true;
	        }
	        
			return true;
		}
			
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	/**
	 * Starts the shared loop thread once, then builds the layout from the surface size: scaled
	 * bitmaps, button, board and text positions, car sprites and the grid. reset then starts play.
	 * On surfaces taller than 620 pixels, the three buttons move down by 2% of the height.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		//scale resources and configurate layout when surface is created
		if(!CategorieSelectorActivity.getInstance().gameThread.isStarted()){
			CategorieSelectorActivity.getInstance().gameThread.setRunning(true);
			CategorieSelectorActivity.getInstance().gameThread.start();
		}
		
		//get surface size
		screenHeight = this.getHeight();
		screenWidth = this.getWidth();

		//scale button
		settingsBitmap = scaleBitmap(BitmapTransform.getInstance().getButtonScale(), settingsBitmap);
		pauseBitmap = scaleBitmap(BitmapTransform.getInstance().getButtonScale(), pauseBitmap);
		buttonBitmap = scaleBitmap(BitmapTransform.getInstance().getButtonScale(), buttonBitmap);
		buttonPressedBitmap = scaleBitmap(BitmapTransform.getInstance().getButtonScale(), buttonPressedBitmap);
		
		//create pause button and configure it
		pauseButton.setBitmaps(buttonBitmap, buttonPressedBitmap, pauseBitmap);

		pauseX = BitmapTransform.getInstance().getPauseX() * screenWidth;
		pauseY = BitmapTransform.getInstance().getPauseY() * screenHeight;
				
		if(screenHeight > 620){
			pauseY = (BitmapTransform.getInstance().getPauseY() + 0.02f) * screenHeight;
		}
		
		pauseButton.setPosition(pauseX, pauseY);

		
		//create menu button and configure it
		settingsButton.setBitmaps(buttonBitmap, buttonPressedBitmap, settingsBitmap);
		
		settingsX = (int) (BitmapTransform.getInstance().getSettingsX() * screenWidth);
		settingsY = (int) (BitmapTransform.getInstance().getSettingsY() * screenHeight);
				
		if(screenHeight > 620){
			settingsY = (int) ((BitmapTransform.getInstance().getSettingsY() + 0.02f) * screenHeight);
		}
		
		settingsButton.setPosition(settingsX, settingsY);


		//create brain image and configure it
		brainBitmap = scaleBitmap(BitmapTransform.getInstance().getBrainScale(), brainBitmap);
		
		brainX = BitmapTransform.getInstance().getBrainX() * screenWidth;
		brainY = BitmapTransform.getInstance().getBrainY() * screenHeight;
				
		if(screenHeight > 620){
			brainY = (int)((BitmapTransform.getInstance().getBrainY() + 0.02f) * screenHeight);
		}
		
		brainButton.setBitmaps(null, null, brainBitmap);
		brainButton.setPosition(brainX, brainY);

	
		//initialize board sizes
		gridSize = BitmapTransform.getInstance().getGridSize();
		
	    boardTop = (int)(BitmapTransform.getInstance().getBoardTop() * screenHeight);
	    boardLeft = (int)(BitmapTransform.getInstance().getBoardLeft() * screenWidth);

		// The screen width minus equal side margins is split into gridSize cells. A surface 1080
		// wide with boardLeft 54 and grid 6 gives 972 / 6 = 162 pixels per cell; the board height
		// uses the same cell size.
		cellSize = (int)((screenWidth - 2 * boardLeft) / (float)gridSize);
		startTime = System.currentTimeMillis();
		
	    timerX = (int)(BitmapTransform.getInstance().getTimerX() * screenWidth);
	    timerY = (int)(BitmapTransform.getInstance().getTimerY() * screenHeight);
	    
	    counterX = (int)(BitmapTransform.getInstance().getCounterX() * screenWidth);
	    counterY = (int)(BitmapTransform.getInstance().getCounterY() * screenHeight);
	    
	    BoardLayout.getInstance().setGeometry(boardLeft, boardTop, cellSize, gridSize);
		
		//create cars
		for(int i = 0; i < BitmapTransform.getInstance().getCarCount(); i++){
			// New sprites are created on each call; reset then fills them from BitmapTransform
			// through updateCars.
			cars[i] = new CarSprite();
		}

		//create occupancy matrix
		occupancy = new int[gridSize][gridSize];
		
		this.running = false;
		
		reset();
		
		//scale timer
		paint.setTextSize(screenHeight * BitmapTransform.getInstance().getButtonScale());
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		Rect bounds = new Rect();

		//get text bounds for 00:00:00
		paint.getTextBounds("00:00:00", 0, "00:00:00".length(), bounds);
		
		// The timer bitmap becomes 1.1 times the width and 1.5 times the height of "00:00:00" at
		// the timer text size. The scale factors cancel, so the final size depends only on the
		// text.
		float textWidth = bounds.width() * 1.1f;
		float textHeight = bounds.height() * 1.5f;
		float scaleX = textWidth / timerBitmap.getWidth();
		float scaleY = textHeight / timerBitmap.getHeight();
		
		int widthTexture = (int)(scaleX * timerBitmap.getWidth());
		int heightTexture = (int)(scaleY * timerBitmap.getHeight());
	
		//scale button
		timerBitmap = Bitmap.createScaledBitmap(timerBitmap, widthTexture, heightTexture, true);
		
		// Puts the timer's left edge on the board's left edge.
		timerX = boardLeft + widthTexture / 2;

		//scale counter
		paint.setTextSize(screenHeight * BitmapTransform.getInstance().getButtonScale());
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		
		//get text bounds for 9876
		paint.getTextBounds("9876", 0, "9876".length(), bounds);
		
		textWidth = bounds.width() * 1.1f;
		textHeight = bounds.height() * 1.5f;
		scaleX = textWidth / counterBitmap.getWidth();
		scaleY = textHeight / counterBitmap.getHeight();
		
		widthTexture = (int)(scaleX * counterBitmap.getWidth());
		heightTexture = (int)(scaleY * counterBitmap.getHeight());
		
		//scale button
		counterBitmap = Bitmap.createScaledBitmap(counterBitmap, widthTexture, heightTexture, true);
		
		// Puts the counter's right edge on the board's right edge.
		counterX = boardLeft + gridSize * cellSize - widthTexture / 2;
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "Thread was shut down cleanly");
	}

}
