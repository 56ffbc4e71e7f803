/*
 * Robolectric tests that walk the launcher, level list and puzzle list through the Screens helpers
 * and check what each screen shows and allows. Results are seeded in one of two ways: by writing
 * the two preference files directly, or by calling the puzzle screen's result methods. They are
 * then read back from button texts, compound drawables and the shared BitmapTransform instance.
 * Status drawables are compared by identity with assertSame, so the assertions rely on one shared
 * drawable per status. After each test the game loop is stopped, so no game thread outlives the
 * test that started it.
 */
package app.game.cars;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectorsTest {

	/**
	 * Text of a puzzle button with no stored result: a dashed time line and dashed steps, joined
	 * by a newline like the solved form 0:01:01\nSteps:9.
	 */
	private static final String UNSOLVED = "-------\nSteps:---";

	/**
	 * Runs after every test, passing or failing, so a game thread started by the surface callback
	 * does not carry over into the next test.
	 */
	@After
	public void stopGame() {
		Screens.stopGame();
	}

	@Test
	public void levelListShowsEachLevelsStatus() {
		CategorieSelectorActivity main = Screens.launcher();
		// The counts are written before the level list opens, so the list built next can show
		// them; the keys end in _0, matching the easy difficulty that levels(main, 0) selects.
		main.getSharedPreferences("SettingsCarsLevelSelector", Context.MODE_PRIVATE).edit()
				.putLong("storage_count2_0", 1).putLong("storage_count5_0", 2).commit();
		LevelSelectorActivity levels = Screens.levels(main, 0);

		// Level button ids are 100000 plus the level index and their labels count from one, so
		// index 199 reads 200.
		assertEquals("200", levelButton(levels, 199).getText().toString());
		// Level 0 has no stored count and serves as the reference for an unmarked level; counts 1
		// and 2 must give two further, distinct drawables.
		Drawable none = status(levels, 0);
		assertSame(none, status(levels, 199));
		assertNotSame(none, status(levels, 2));
		assertNotSame(none, status(levels, 5));
		assertNotSame(status(levels, 2), status(levels, 5));

		// The statuses belong to their difficulty.
		levels.finish();
		// At difficulty 2 the same level indices have no counts, so level 2 shows the same
		// drawable as level 0 there.
		LevelSelectorActivity medium = Screens.levels(main, 2);
		assertSame(status(medium, 0), status(medium, 2));
	}

	@Test
	public void puzzleListLocksPuzzleNineUntilTheOthersAreSolved() {
		LevelSelectorActivity levels = Screens.levels(Screens.launcher(), 0);
		TaskSelectorActivity tasks = Screens.puzzles(levels, 0);

		// Each of the nine buttons starts unsolved, and each top icon is compared pixel for pixel
		// with every earlier one, so no two puzzles of the level share a picture.
		for (int i = 0; i < 9; i++) {
			assertEquals(UNSOLVED, Screens.taskButton(tasks, i).getText().toString());
			for (int j = 0; j < i; j++)
				assertFalse("puzzles " + i + " and " + j, icon(tasks, i).sameAs(icon(tasks, j)));
		}
		// Index 4 is the locked puzzle: its bottom drawable differs from that of index 0.
		Drawable lock = Screens.taskButton(tasks, 4).getCompoundDrawables()[3];
		assertNotSame(Screens.taskButton(tasks, 0).getCompoundDrawables()[3], lock);

		// Tapping the locked puzzle starts no activity and instead shows a popup, which the cancel
		// button dismisses.
		Screens.taskButton(tasks, 4).performClick();
		assertNull(shadowOf(tasks).getNextStartedActivity());
		PopupWindow info = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(info.isShowing());
		Screens.click(info, R.id.cancel);
		assertFalse(info.isShowing());

		// Level 2 holds other puzzles than level 1.
		tasks.finish();
		TaskSelectorActivity level2 = Screens.puzzles(levels, 1);
		assertFalse(icon(level2, 0).sameAs(icon(tasks, 0)));
	}

	@Test
	public void eachDifficultyNeedsMoreMovesAndPuzzleNineIsTheHardest() {
		// The launcher is built only so the puzzle data is loaded into BitmapTransform; the checks
		// then query it directly, without any screen.
		Screens.launcher();
		BitmapTransform data = BitmapTransform.getInstance();
		int easier = 0;
		for (int difficulty = 0; difficulty < 5; difficulty++) {
			data.onLevelSelected(difficulty);
			int least = Integer.MAX_VALUE;
			int most = 0;
			// Stepping by 199 samples only the first and last level, 0 and 199.
			for (int level = 0; level < 200; level += 199) {
				data.selectLevel(level, true);
				int hardest = 0;
				// Tracks the smallest solution length over both sampled levels and each level's
				// largest, which must belong to index 4, the puzzle played ninth.
				for (int task = 0; task < 9; task++) {
					data.setTask(task);
					least = Math.min(least, data.getSolutionLength());
					hardest = Math.max(hardest, data.getSolutionLength());
				}
				data.setTask(4);
				assertEquals(hardest, data.getSolutionLength());
				most = Math.max(most, hardest);
			}
			// Every sampled solution of this difficulty must be longer than the longest one of the
			// previous difficulty; easier starts at 0, so difficulty 0 only needs positive
			// lengths. For example, if difficulty 0 peaks at 12 moves, every sampled difficulty 1
			// puzzle needs at least 13.
			assertTrue(least > easier);
			easier = most;
		}
	}

	@Test
	public void solvingMovesOnInOrderAndUnlocksPuzzleNine() {
		CategorieSelectorActivity main = Screens.launcher();
		LevelSelectorActivity levels = Screens.levels(main, 1);
		// solved builds its keys from BitmapTransform.getLevel(), so it is called only after
		// levels(main, 1) has made the selection; puzzles 1 to 3 of level index 0 get stored
		// times.
		solved(main, 0, 1, 2, 3);
		TaskSelectorActivity tasks = Screens.puzzles(levels, 0);
		// 61000 ms with 9 steps is recorded for the current puzzle, index 0, and shows as 0:01:01;
		// the next unsolved puzzle is then chosen.
		tasks.recordAndAdvance(61000, 9);
		// Puzzles 2..4 are solved and index 4 is skipped.
		assertEquals(5, tasks.getSelectedTask());
		assertEquals(5, BitmapTransform.getInstance().getTask());
		// The advance started a game activity; startedGame consumes that intent and builds the
		// game before the puzzle list is read again.
		Screens.startedGame(tasks);
		assertEquals("0:01:01\nSteps:9", Screens.taskButton(tasks, 0).getText().toString());
		// With four of the nine puzzles solved the level status is 1; further down, all nine
		// solved give 2.
		assertEquals(1, levels.levelStatus[0]);

		// With only the current puzzle unsolved, a result that is not a time walks round to it.
		tasks.finish();
		// Level index 1 gets stored results for every puzzle but index 0 and index 4, so index 0
		// is the only unsolved puzzle that can be played.
		solved(main, 1, 1, 2, 3, 5, 6, 7, 8);
		tasks = Screens.puzzles(levels, 1);
		Drawable lock = Screens.taskButton(tasks, 4).getCompoundDrawables()[3];
		// A zero time with zero steps does not count as a solution, so the selection wraps back to
		// index 0 and a game is started for it again.
		tasks.recordAndAdvance(0, 0);
		assertEquals(0, tasks.getSelectedTask());
		Screens.idle();
		assertNotNull(shadowOf(tasks).getNextStartedActivity());
		// Once index 0 is solved only index 4 remains, so it becomes selected and its bottom
		// drawable is no longer the lock.
		tasks.recordAndAdvance(5000, 4);
		assertEquals(4, tasks.getSelectedTask());
		assertNotSame(lock, Screens.taskButton(tasks, 4).getCompoundDrawables()[3]);
		Screens.startedGame(tasks);

		// Puzzle 9 ends the order of play: its Next leaves the puzzle list showing.
		tasks.recordAndAdvance(7000, 20);
		assertEquals(4, tasks.getSelectedTask());
		Screens.idle();
		assertNull(shadowOf(tasks).getNextStartedActivity());
		assertEquals(2, levels.levelStatus[1]);
	}

	@Test
	public void onlyABetterTimeIsKept() {
		LevelSelectorActivity levels = Screens.levels(Screens.launcher(), 0);
		TaskSelectorActivity tasks = Screens.puzzles(levels, 0);
		// 3723000 ms is 1 hour, 2 minutes and 3 seconds, shown as 1:02:03.
		tasks.postResult(3723000, 30);
		assertEquals("1:02:03\nSteps:30", Screens.taskButton(tasks, 0).getText().toString());
		// A time one second longer is dropped even though it has fewer steps: only the time
		// decides.
		tasks.postResult(3724000, 5);
		assertEquals("1:02:03\nSteps:30", Screens.taskButton(tasks, 0).getText().toString());
		// 59999 ms is under a minute and the shown seconds are cut down to 59; being faster, this
		// result replaces the stored one along with its steps.
		tasks.postResult(59999, 40);
		assertEquals("0:00:59\nSteps:40", Screens.taskButton(tasks, 0).getText().toString());

		tasks.finish();
		// Reopening the puzzle list reads the kept result back from storage.
		assertEquals("0:00:59\nSteps:40", Screens.taskButton(Screens.puzzles(levels, 0), 0).getText().toString());
	}

	@Test
	public void aSecondTapWithinOneAndAHalfSecondsIsIgnored() throws InterruptedException {
		// Screens.levels resets only the launcher's guard; the level list's own guard is left
		// alone here, so the two quick taps run into it.
		LevelSelectorActivity levels = Screens.levels(Screens.launcher(), 0);
		// Both taps fall within the guard window: only the first starts an activity and selects
		// category 3.
		levelButton(levels, 3).performClick();
		levelButton(levels, 7).performClick();
		assertNotNull(shadowOf(levels).getNextStartedActivity());
		assertNull(shadowOf(levels).getNextStartedActivity());
		assertEquals(3, BitmapTransform.getInstance().getCategory());
		// Waiting 1.6 seconds passes the 1.5-second window, so the next tap on level 7 is
		// accepted.
		Thread.sleep(1600);
		levelButton(levels, 7).performClick();
		assertEquals(7, BitmapTransform.getInstance().getCategory());
	}

	@Test
	public void deleteHistoryOnEachScreenResetsResults() {
		CategorieSelectorActivity main = Screens.launcher();
		LevelSelectorActivity levels = Screens.levels(main, 3);
		TaskSelectorActivity tasks = Screens.puzzles(levels, 7);
		// The fresh status of level 0 at difficulty 3 is kept as the reference drawable for an
		// unsolved level.
		Drawable unsolved = status(levels, 0);

		// Deleting from the puzzle list clears both the puzzle's result and the level's status,
		// dismisses and nulls the confirm popup and shows a toast.
		tasks.recordResult(5000, 6);
		shadowOf(tasks).clickMenuItem(R.id.deleteHistory);
		Screens.click(tasks.popup, R.id.confirmDeleteButton);
		assertNull(tasks.popup);
		assertEquals(UNSOLVED, Screens.taskButton(tasks, 0).getText().toString());
		assertEquals("History cleared", ShadowToast.getTextOfLatestToast());
		assertSame(unsolved, status(levels, 7));

		// Deleting from the level list reaches the stored puzzle results too: a reopened puzzle
		// list shows index 0 unsolved.
		tasks.recordResult(5000, 6);
		shadowOf(levels).clickMenuItem(R.id.deleteHistory);
		Screens.click(levels.popupWindow, R.id.confirmDeleteButton);
		assertNull(levels.popupWindow);
		assertSame(unsolved, status(levels, 7));
		tasks.finish();
		assertEquals(UNSOLVED, Screens.taskButton(Screens.puzzles(levels, 7), 0).getText().toString());

		// Deleting from the launcher, after both lists are finished, must leave a new level list
		// and puzzle list with nothing solved, where the first two puzzle buttons share one bottom
		// drawable.
		tasks = Screens.puzzles(levels, 7);
		tasks.recordResult(5000, 6);
		tasks.finish();
		levels.finish();
		shadowOf(main).clickMenuItem(R.id.deleteHistory);
		Screens.click(main.popupWindow, R.id.confirmDeleteButton);
		assertNull(main.popupWindow);
		assertEquals("History cleared", ShadowToast.getTextOfLatestToast());
		levels = Screens.levels(main, 3);
		assertSame(status(levels, 0), status(levels, 7));
		tasks = Screens.puzzles(levels, 7);
		assertEquals(UNSOLVED, Screens.taskButton(tasks, 0).getText().toString());
		assertSame(Screens.taskButton(tasks, 1).getCompoundDrawables()[3], Screens.taskButton(tasks, 0).getCompoundDrawables()[3]);
	}

	/** Stores times for the given puzzles of a level at the selected difficulty. */
	private static void solved(Context context, int pack, int... puzzles) {
		// Writes a time of 1000 ms and 10 steps for each listed puzzle index, keyed by puzzle,
		// pack and BitmapTransform's current getLevel value; commit stores them before any screen
		// reads them.
		SharedPreferences.Editor edit = context.getSharedPreferences("SettingsCarsTaskSelector", Context.MODE_PRIVATE).edit();
		for (int i : puzzles)
			edit.putLong("storage_time" + i + "_" + pack + "_" + BitmapTransform.getInstance().getLevel(), 1000)
					.putLong("storage_steps" + i + "_" + pack + "_" + BitmapTransform.getInstance().getLevel(), 10);
		edit.commit();
	}

	private static Button levelButton(LevelSelectorActivity levels, int level) {
		// Level buttons carry the id 100000 plus the level index.
		return (Button) levels.findViewById(100000 + level);
	}

	private static Drawable status(LevelSelectorActivity levels, int level) {
		// The bottom compound drawable, index 3, shows the level's status.
		return levelButton(levels, level).getCompoundDrawables()[3];
	}

	private static android.graphics.Bitmap icon(TaskSelectorActivity tasks, int task) {
		// The top compound drawable, index 1, holds the puzzle's picture as a bitmap.
		return ((BitmapDrawable) Screens.taskButton(tasks, task).getCompoundDrawables()[1]).getBitmap();
	}
}
