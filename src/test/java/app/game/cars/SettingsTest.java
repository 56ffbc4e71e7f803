/*
 * Robolectric test on a fixed 411 by 891 dp screen that picks cars and a speed in Settings and
 * proves the choices come back from storage on a new launch. It then checks that the game draws
 * those cars, by rendering the game view into a bitmap and comparing pixels at car centres. Last,
 * it opens Settings from the in-game button and checks that the puzzle starts over at task 0. The
 * helpers build the Settings activity from the last started intent and find buttons by resource
 * name.
 */
package app.game.cars;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	@After
	public void stopGame() {
		Screens.stopGame();
	}

	@Test
	@Config(qualifiers = "w411dp-h891dp")
	public void chosenCarsAndSpeedAreKeptAndUsedByTheGame() {
		CategorieSelectorActivity main = Screens.launcher();
		shadowOf(main).clickMenuItem(R.id.settingsmenu);
		// Opening Settings from the launcher does not mark a task as active; the in-game route
		// further down does.
		assertFalse(BitmapTransform.getInstance().isTaskActive());
		ActivityController<Settings> controller = settings(main);
		Settings settings = controller.get();

		// The selected car's button draws a wider left drawable: 0 is selected at first, and after
		// the tap 3 takes its place.
		assertTrue(width(settings, "myCarButton0") > width(settings, "myCarButton1"));
		button(settings, "myCarButton3").performClick();
		assertTrue(width(settings, "myCarButton3") > width(settings, "myCarButton0"));
		button(settings, "car2HButton2").performClick();
		button(settings, "car3VButton6").performClick();
		SeekBar speed = settings.findViewById(R.id.seekBar1);
		speed.setProgress(80);
		// setProgress alone does not end a touch, so the stop callback is called directly to apply
		// the speed and show it.
		settings.onStopTrackingTouch(speed);
		assertEquals("80", ((TextView) settings.findViewById(R.id.carSpeed)).getText().toString());
		controller.pause().stop();

		// The choices survive a new start of the app.
		BitmapTransform.getInstance().setSelectedMyCar(0);
		BitmapTransform.getInstance().setSelectedCar2H(0);
		BitmapTransform.getInstance().setSelectedCar3V(0);
		BitmapTransform.getInstance().setSpeedCoef(50);
		Screens.stopGame();
		main = Screens.launcher();
		assertEquals(3, BitmapTransform.getInstance().getSelectedMyCar());
		assertEquals(2, BitmapTransform.getInstance().getSelectedCar2H());
		assertEquals(6, BitmapTransform.getInstance().getSelectedCar3V());
		assertEquals(80, BitmapTransform.getInstance().getCarSpeed());

		// The game draws the chosen player's car.
		TaskSelectorActivity tasks = Screens.puzzles(Screens.levels(main, 0), 0);
		MainGameActivity game = Screens.game(tasks, 0);
		CarGameView view = Screens.gameView();
		// The view is drawn into an ARGB_8888 bitmap so that single pixels can be checked.
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.onDraw(new Canvas(screen));
		float[] centre = Screens.centre(view.cars[0]);
		int chosen = BitmapTransform.getInstance().getMyCarBitmap(3).getPixel(64, 32);
		assertEquals(chosen, screen.getPixel((int) centre[0], (int) centre[1]));
		// The sampled pixel of the chosen car must differ from that of car 0, or the match above
		// would prove nothing.
		assertNotEquals(BitmapTransform.getInstance().getMyCarBitmap(0).getPixel(64, 32), chosen);
		BitmapTransform data = BitmapTransform.getInstance();
		// Car 0 is the player's car; for the others, car values 2 and 3 pick the chosen horizontal
		// two-cell or vertical three-cell bitmap, and cars of other kinds are not checked.
		for (int i = 1; i < data.getCarCount(); i++) {
			int length = data.getCarValue(i, 2);
			int orientation = data.getCarValue(i, 3);
			Bitmap kind = length == 2 && orientation == 0 ? data.getCar2HBitmap(2)
					: length == 3 && orientation == 1 ? data.getCar3VBitmap(6) : null;
			centre = Screens.centre(view.cars[i]);
			if (kind != null)
				assertEquals(kind.getPixel(kind.getWidth() / 2, kind.getHeight() / 2), screen.getPixel((int) centre[0], (int) centre[1]));
		}

		// Settings opened from the game restarts the puzzle when it closes. On a surface taller
		// than 620 px the button is drawn 2% lower, and a tap on its lower part opens Settings.
		Bitmap icon = (Bitmap) Screens.field(view, "settingsBitmap");
		// The tap point is the button's x fraction, and its y fraction plus the 0.02 shift plus
		// 45% of the icon's height taken as a fraction of the view's height.
		Screens.tap(data.getSettingsX(), data.getSettingsY() + 0.02f + 0.45f * icon.getHeight() / view.getHeight());
		assertTrue(data.isTaskActive());
		controller = settings(game);
		controller.pause().stop();
		// Closing Settings starts the game again; startedGame builds it, and the task is back at
		// 0.
		Screens.startedGame(tasks);
		assertEquals(0, data.getTask());
	}

	/**
	 * Reads the next intent started from the given activity, checks that it targets Settings, and
	 * builds that activity through setup.
	 */
	private static ActivityController<Settings> settings(android.app.Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
		ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class, intent).setup();
		Screens.idle();
		return controller;
	}

	private static Button button(Settings settings, String name) {
		return settings.findViewById(settings.getResources().getIdentifier(name, "id", "app.game.cars"));
	}

	/**
	 * Width of the left compound drawable's bounds, which tells the selected car's button apart
	 * from the others.
	 */
	private static int width(Settings settings, String name) {
		return button(settings, name).getCompoundDrawables()[0].getBounds().width();
	}
}
