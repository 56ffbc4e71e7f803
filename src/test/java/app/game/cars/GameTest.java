/*
 * Robolectric tests that drive the game through the Screens helpers: whole-cell dragging and
 * blocking, winning and its popup choices, the pause popup, the solution replay and the mapping
 * from speed to replay delay. Puzzle data is read back from the BitmapTransform singleton, so
 * expected places and step counts follow the stored puzzle and are not hard-coded.
 * Screens.stopGame runs after each test.
 */
package app.game.cars;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	@After
	public void stopGame() {
		Screens.stopGame();
	}

	@Test
	public void dragsMoveCarsByWholeCellsAndBlockedCarsStop() {
		Screens.easyGame(0, 0);
		CarGameView view = Screens.gameView();
		BitmapTransform data = BitmapTransform.getInstance();

		// Step 0 of the stored solution gives a car index and that car's target column (horizontal
		// car) or row (vertical car).
		int car = data.getSolutionValue(0, 0);
		int target = data.getSolutionValue(0, 1);
		CarSprite sprite = view.cars[car];
		// Drags past the target by 0.3 of a cell; the assert then needs the car to end exactly on
		// the target. For example, a car at 1 with target 3 is dragged 2.3 cells and must settle
		// at 3.
		Screens.drag(car, target - Screens.place(sprite) + 0.3f);
		assertEquals(target, Screens.place(sprite));
		// Counts only drags that changed a car's place. It is compared at the end with the view's
		// moveCount, so a drag that moves nothing must not be counted.
		int moves = 1;

		for (int i = 1; i < data.getCarCount(); i++) {
			// -1 pushes toward lower columns or rows, and +1 toward higher ones.
			for (int direction = -1; direction <= 1; direction += 2) {
				sprite = view.cars[i];
				int before = Screens.place(sprite);
				// 7 cells is more than the 6-cell board, so the car goes as far as it can.
				Screens.drag(i, direction * 7);
				if (Screens.place(sprite) != before)
					moves++;
				int[][] board = board(view);
				// Takes the cell just past the car's leading end: pos when moving back, end when
				// moving forward, stepped along the car's axis (orientation 0 changes the column).
				// For example, a horizontal car on columns 2..3 pushed right is checked at column
				// 4.
				int column = direction < 0 ? sprite.pos.column : sprite.end.column;
				int row = direction < 0 ? sprite.pos.row : sprite.end.row;
				column += sprite.orientation == 0 ? direction : 0;
				row += sprite.orientation == 1 ? direction : 0;
				// It stopped at the board's edge or at the next car.
				assertTrue(column < 0 || row < 0 || column >= 6 || row >= 6 || board[row][column] != 0);
			}
		}
		assertEquals(moves, Screens.field(view, "moveCount"));
	}

	@Test
	public void winningKeepsTheBestResultAndOffersNextRepeatMainMenu() throws InterruptedException {
		LevelSelectorActivity levels = Screens.levels(Screens.launcher(), 0);
		TaskSelectorActivity tasks = Screens.puzzles(levels, 0);
		MainGameActivity game = Screens.game(tasks, 0);
		int steps = BitmapTransform.getInstance().getSolutionLength();
		int start = Screens.gameView().cars[0].pos.column;

		playSolution();
		PopupWindow win = game.popupWindow;
		assertTrue(win.isShowing());
		assertEquals("Next puzzle", Screens.text(win, R.id.nextLevel));
		String result = Screens.taskButton(tasks, 0).getText().toString();
		// playSolution makes exactly as many moves as the solution has steps, so the button's
		// result must end with that count.
		assertTrue(result, result.endsWith("\nSteps:" + steps));
		// Winning puzzle 0 of pack 0 sets that pack's status on the level screen to 1.
		assertEquals(1, levels.levelStatus[0]);
		SoundPool sounds = (SoundPool) Screens.field(Screens.field(CategorieSelectorActivity.getInstance().getSoundManager(), "soundPlayer"), "soundPool");
		// Polls until the SoundPool's shadow reports that the win sound was played.
		Screens.waitFor(() -> shadowOf(sounds).wasResourcePlayed(R.raw.win));

		Screens.click(win, R.id.repeatLevel);
		assertFalse(win.isShowing());
		// Repeat puts car 0 back at its starting column and sets the move count back to 0.
		assertEquals(start, Screens.gameView().cars[0].pos.column);
		assertEquals(0, Screens.field(Screens.gameView(), "moveCount"));

		playSolution();
		Screens.click(game.popupWindow, R.id.nextLevel);
		assertTrue(game.isFinishing());
		// Next finishes this game and opens the following puzzle, task 1.
		game = Screens.startedGame(tasks);
		assertEquals(1, BitmapTransform.getInstance().getTask());

		playSolution();
		Screens.click(game.popupWindow, R.id.mainMenu);
		assertTrue(game.isFinishing());
		assertNull(Screens.gameView().getParent());
		// Task 1's button now shows a time, which contains a colon.
		assertTrue(Screens.taskButton(tasks, 1).getText().toString().contains(":"));

		tasks.finish();
		// A newly built puzzle screen shows the same text for puzzle 0 as after the first win, so
		// the stored result survives the screen being recreated.
		assertEquals(result, Screens.taskButton(Screens.puzzles(levels, 0), 0).getText().toString());
	}

	@Test
	public void pauseResumesRepeatsAndExits() throws InterruptedException {
		MainGameActivity game = Screens.easyGame(0, 0);
		CarGameView view = Screens.gameView();
		int car = BitmapTransform.getInstance().getSolutionValue(0, 0);
		int target = BitmapTransform.getInstance().getSolutionValue(0, 1);
		int start = Screens.place(view.cars[car]);
		Screens.moveTo(car, target);

		PopupWindow pause = pause(game);
		assertEquals("Resume", Screens.text(pause, R.id.play));
		Screens.click(pause, R.id.play);
		assertFalse(pause.isShowing());
		assertEquals(target, Screens.place(view.cars[car]));

		// Play goes on after the resume; closing the hint popup later leaves that time counted.
		Thread.sleep(1100);
		Screens.tap(BitmapTransform.getInstance().getBrainX(), BitmapTransform.getInstance().getBrainY());
		Screens.click(game.popupWindow, R.id.play);
		// startTime holds wall-clock milliseconds. At least 1100 ms must have passed since it was
		// set, so neither the resume nor closing the hint popup moved it forward.
		assertTrue(System.currentTimeMillis() - (Long) Screens.field(view, "startTime") >= 1100);

		Screens.click(pause(game), R.id.repeatLevel);
		// Repeat from the pause popup puts the moved car back where it started.
		assertEquals(start, Screens.place(view.cars[car]));

		Screens.click(pause(game), R.id.mainMenu);
		assertTrue(game.isFinishing());
		// Main menu detaches the shared game view from the finished screen.
		assertNull(view.getParent());
	}

	@Test
	public void showSolutionReplaysTheStoredMovesThenOffersNextRepeatMainMenu() throws InterruptedException {
		CategorieSelectorActivity main = Screens.launcher();
		// Speed 100 gives the shortest delay between replayed moves, so the replay ends quickly.
		main.setSpeedCoef(100);
		TaskSelectorActivity tasks = Screens.puzzles(Screens.levels(main, 0), 0);
		MainGameActivity game = Screens.game(tasks, 0);
		BitmapTransform data = BitmapTransform.getInstance();
		int steps = data.getSolutionLength();
		int[] finalPlaces = new int[data.getCarCount()];
		for (int i = 0; i < finalPlaces.length; i++)
			finalPlaces[i] = data.getCarValue(i, data.getCarValue(i, 3) == 0 ? 0 : 1);
		for (int s = 0; s < steps; s++)
			finalPlaces[data.getSolutionValue(s, 0)] = data.getSolutionValue(s, 1);

		Screens.tap(data.getBrainX(), data.getBrainY());
		PopupWindow confirm = game.popupWindow;
		assertEquals("Show solution", Screens.text(confirm, R.id.showSolution));
		Screens.click(confirm, R.id.play);
		assertFalse(confirm.isShowing());

		PopupWindow after = replay(game);
		CarSprite[] cars = Screens.gameView().cars;
		// Starts at 1 because car 0 leaves the board and is checked separately below.
		for (int i = 1; i < finalPlaces.length; i++)
			assertEquals(finalPlaces[i], Screens.place(cars[i]));
		// The player's car drove out through the exit.
		assertTrue(cars[0].pos.column < 0);
		String result = Screens.taskButton(tasks, 0).getText().toString();
		assertTrue(result, result.endsWith("\nSteps:" + steps));

		Screens.click(after, R.id.repeatLevel);
		// Repeat after the replay puts car 0 back at the column given in the puzzle data.
		assertEquals(data.getCarValue(0, 0), cars[0].pos.column);

		Screens.click(replay(game), R.id.mainMenu);
		assertTrue(game.isFinishing());

		game = Screens.game(tasks, 0);
		Screens.click(replay(game), R.id.nextLevel);
		assertTrue(game.isFinishing());
		Screens.startedGame(tasks);
		assertEquals(1, data.getTask());
		// Going on by way of the replay leaves puzzle 0's earlier result text as it was.
		assertEquals(result, Screens.taskButton(tasks, 0).getText().toString());
	}

	@Test
	public void speedSetsTheDelayBetweenReplayedMoves() {
		CategorieSelectorActivity main = Screens.launcher();
		int[][] speedAndDelay = { { 0, 2460 }, { 50, 500 }, { 75, 275 }, { 150, 50 } };
		for (int[] pair : speedAndDelay) {
			main.setSpeedCoef(pair[0]);
			// stepDelay is read from the launcher's game view right after each speed change, so
			// setting the speed takes effect at once.
			assertEquals(pair[1], (long) (Long) Screens.field(main.gameView, "stepDelay"));
		}
		// The last value set was 150, yet the stored speed reads 100, so values above 100 are
		// capped before they are stored; 150 therefore gives the same 50 ms delay.
		assertEquals(100, BitmapTransform.getInstance().getCarSpeed());
	}

	/** Hint, then Show solution; waits for the replay's end and returns the popup it opens. */
	private static PopupWindow replay(MainGameActivity game) throws InterruptedException {
		BitmapTransform data = BitmapTransform.getInstance();
		Screens.tap(data.getBrainX(), data.getBrainY());
		Screens.click(game.popupWindow, R.id.showSolution);
		// The hint popup also sits in game.popupWindow, so the popup at the end of the replay is
		// told apart by its nextLevel button.
		Screens.waitFor(() -> game.popupWindow.isShowing() && game.popupWindow.getContentView().findViewById(R.id.nextLevel) != null);
		return game.popupWindow;
	}

	private static void playSolution() {
		BitmapTransform data = BitmapTransform.getInstance();
		for (int s = 0; s < data.getSolutionLength(); s++)
			Screens.moveTo(data.getSolutionValue(s, 0), data.getSolutionValue(s, 1));
		// Lets pending UI work after the last move run, so callers can check the win popup
		// straight away.
		Screens.idle();
	}

	/** Taps the pause button and returns the popup it opens. */
	static PopupWindow pause(MainGameActivity game) {
		BitmapTransform data = BitmapTransform.getInstance();
		Screens.tap(data.getPauseX(), data.getPauseY());
		return game.popupWindow;
	}

	/** Which car holds each cell, as car index plus one; 0 where free. */
	private static int[][] board(CarGameView view) {
		int[][] board = new int[6][6];
		for (int i = 0; i < BitmapTransform.getInstance().getCarCount(); i++) {
			CarSprite car = view.cars[i];
			// Walks from pos to end in both axes, inclusive, so a horizontal car fills cells along
			// one row.
			for (int c = car.pos.column; c <= car.end.column; c++)
				for (int r = car.pos.row; r <= car.end.row; r++) {
					// Two cars in one cell would make the edge checks meaningless, so an overlap
					// fails at once.
					assertEquals("cars overlap", 0, board[r][c]);
					board[r][c] = i + 1;
				}
		}
		return board;
	}
}
