package app.game.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Walks the app the way a user does: launcher, difficulty, level, puzzle, game.
 */
final class Screens {

	private static ActivityController<MainGameActivity> game;

	private Screens() {
	}

	static CategorieSelectorActivity launcher() {
		// Background work runs on its own thread, as on a device, but ends before the test goes on.
		ShadowPausedAsyncTask.overrideExecutor(work -> {
			Thread thread = new Thread(work);
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		CategorieSelectorActivity main = Robolectric.buildActivity(CategorieSelectorActivity.class).setup().get();
		idle();
		return main;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the next activity that `from` started, which must be of the given class. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	static LevelSelectorActivity levels(CategorieSelectorActivity main, int difficulty) {
		int[] ids = { R.id.cEasy, R.id.cMEasy, R.id.cMedium, R.id.cMHard, R.id.cHard };
		waited(main, "lastLevelClickTime");
		main.findViewById(ids[difficulty]).performClick();
		return next(main, LevelSelectorActivity.class);
	}

	static TaskSelectorActivity puzzles(LevelSelectorActivity levels, int level) {
		waited(levels, "lastClickTime");
		levels.findViewById(100000 + level).performClick();
		return next(levels, TaskSelectorActivity.class);
	}

	static Button taskButton(TaskSelectorActivity tasks, int task) {
		return tasks.findViewById(tasks.getResources().getIdentifier("task" + (task + 1), "id", "app.game.cars"));
	}

	/** Opens a puzzle and plays the system's part: the game view's surface is created. */
	static MainGameActivity game(TaskSelectorActivity tasks, int task) {
		waited(tasks, "lastClickTime");
		taskButton(tasks, task).performClick();
		return startedGame(tasks);
	}

	static MainGameActivity startedGame(TaskSelectorActivity tasks) {
		// The system's part: the game screen shown before leaves the screen.
		if (game != null)
			game.pause().stop().destroy();
		idle();
		Intent intent = shadowOf(tasks).getNextStartedActivity();
		assertEquals(MainGameActivity.class.getName(), intent.getComponent().getClassName());
		game = Robolectric.buildActivity(MainGameActivity.class, intent).setup();
		idle();
		CarGameView view = gameView();
		assertTrue(view.getWidth() > 0);
		view.surfaceCreated(view.getHolder());
		return game.get();
	}

	static MainGameActivity easyGame(int level, int task) {
		return game(puzzles(levels(launcher(), 0), level), task);
	}

	static CarGameView gameView() {
		return CategorieSelectorActivity.getInstance().gameView;
	}

	/** Centre of a car on the screen. */
	static float[] centre(CarSprite car) {
		BoardLayout board = BoardLayout.getInstance();
		float x = board.getLeft() + (car.pos.column + car.end.column + 1) * board.getCellSize() / 2f;
		float y = board.getTop() + (car.pos.row + car.end.row + 1) * board.getCellSize() / 2f;
		return new float[] { x, y };
	}

	/** Drags a car by the given number of cells along its axis. */
	static void drag(int car, float cells) {
		CarSprite sprite = gameView().cars[car];
		float[] from = centre(sprite);
		float shift = cells * BoardLayout.getInstance().getCellSize();
		float toX = from[0] + (sprite.orientation == 0 ? shift : 0);
		float toY = from[1] + (sprite.orientation == 1 ? shift : 0);
		touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	/** Moves a car to a target cell, as a stored solution move gives it. */
	static void moveTo(int car, int target) {
		drag(car, target - place(gameView().cars[car]));
	}

	/** A car's first cell along its axis: its column, or its row if vertical. */
	static int place(CarSprite car) {
		return car.orientation == 0 ? car.pos.column : car.pos.row;
	}

	/** Taps a point given as fractions of the game view's size. */
	static void tap(float x, float y) {
		CarGameView view = gameView();
		x *= view.getWidth();
		y *= view.getHeight();
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle();
	}

	static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		gameView().onTouchEvent(event);
		event.recycle();
	}

	static void click(PopupWindow popup, int id) {
		popup.getContentView().findViewById(id).performClick();
		idle();
	}

	static String text(PopupWindow popup, int id) {
		return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
	}

	/** Plays a user who waited past the screen's guard against repeated taps. */
	static void waited(Activity activity, String guard) {
		try {
			declared(activity, guard).setLong(activity, 0L);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Object field(Object owner, String name) {
		try {
			return declared(owner, name).get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field declared(Object owner, String name) throws NoSuchFieldException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Waits, running the UI thread's posts, until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Stops the game loop thread that the game view's surface started. */
	static void stopGame() {
		if (CategorieSelectorActivity.getInstance() != null)
			CategorieSelectorActivity.getInstance().stopGameThread();
		game = null;
	}
}
