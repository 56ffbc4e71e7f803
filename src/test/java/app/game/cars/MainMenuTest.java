/*
 * Robolectric tests for the launcher's main menu, the exit count that sometimes asks for a review,
 * Back closing an open popup before leaving, and the About popup on all four screens. The exit
 * count is set directly in the launcher's shared preferences, so the file and key names here must
 * match what the activity reads. Screens.stopGame runs after each test.
 */
package app.game.cars;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.PopupWindow;

import com.google.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

	@After
	public void stopGame() {
		Screens.stopGame();
	}

	@Test
	public void startShowsTheMainMenu() {
		CategorieSelectorActivity main = Screens.launcher();

		int[] ids = { R.id.cEasy, R.id.cMEasy, R.id.cMedium, R.id.cMHard, R.id.cHard, R.id.exit };
		String[] texts = { "Easy", "Medium easy", "Medium", "Medium hard", "Hard", "Exit" };
		StringBuilder screen = new StringBuilder("Main menu:");
		for (int i = 0; i < ids.length; i++) {
			Button button = main.findViewById(ids[i]);
			assertTrue(button.isShown());
			assertEquals(texts[i], button.getText().toString());
			screen.append(" [").append(button.getText()).append(']');
		}
		// Prints the menu's buttons as one line for the test log.
		System.out.println(screen);
		assertSame(main, CategorieSelectorActivity.getInstance());
		// The launcher owns the ad view that the game screen later borrows.
		assertTrue(main.adView instanceof AdView);
	}

	@Test
	public void exitFinishesAndEveryTenthExitAsksForAReview() {
		CategorieSelectorActivity main = Screens.launcher();
		main.findViewById(R.id.exit).performClick();
		// With no stored count, the first exit finishes at once.
		assertTrue(main.isFinishing());

		main = Screens.launcher();
		// A stored count of 9 makes the next exit the tenth, which shows the review popup instead
		// of finishing.
		main.getSharedPreferences("SettingsCarsCategorieSelector", Context.MODE_PRIVATE).edit()
				.putLong("SettingsCarsFinishCount", 9).commit();
		main.findViewById(R.id.exit).performClick();
		assertFalse(main.isFinishing());
		PopupWindow review = main.popupWindow;
		assertTrue(review.isShowing());
		Screens.click(review, R.id.reviewButton);
		assertFalse(review.isShowing());
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The review button sends an ACTION_VIEW intent to the market URL from the urlMarket
		// resource.
		assertEquals(main.getString(R.string.urlMarket), market.getDataString());

		// The 11th exit finishes at once; the 20th asks again, and its own Exit finishes.
		shadowOf(main).clickMenuItem(R.id.exit);
		assertTrue(main.isFinishing());
		main = Screens.launcher();
		main.getSharedPreferences("SettingsCarsCategorieSelector", Context.MODE_PRIVATE).edit()
				.putLong("SettingsCarsFinishCount", 19).commit();
		shadowOf(main).clickMenuItem(R.id.exit);
		assertFalse(main.isFinishing());
		Screens.click(main.popupWindow, R.id.exitButton);
		assertTrue(main.isFinishing());
	}

	@Test
	public void backClosesAnOpenPopupFirst() {
		CategorieSelectorActivity main = Screens.launcher();
		LevelSelectorActivity levels = Screens.levels(main, 0);
		TaskSelectorActivity tasks = Screens.puzzles(levels, 0);
		MainGameActivity game = Screens.game(tasks, 0);

		// Goes from the deepest screen outwards. The puzzle screen keeps its popup in popup, while
		// the other screens use popupWindow.
		backClosesThenLeaves(game, GameTest.pause(game));
		shadowOf(tasks).clickMenuItem(R.id.about);
		backClosesThenLeaves(tasks, tasks.popup);
		shadowOf(levels).clickMenuItem(R.id.deleteHistory);
		backClosesThenLeaves(levels, levels.popupWindow);
		shadowOf(main).clickMenuItem(R.id.about);
		backClosesThenLeaves(main, main.popupWindow);
	}

	private static void backClosesThenLeaves(Activity activity, PopupWindow popup) {
		back(activity);
		assertFalse(popup.isShowing());
		// The first Back only closes the popup; the second one finishes the screen.
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutVisitsTheSiteAndClosesOnEveryScreen() {
		CategorieSelectorActivity main = Screens.launcher();
		shadowOf(main).clickMenuItem(R.id.about);
		checkAbout(main, main.popupWindow);
		// Closing the popup also sets the field to null, as the close listeners do.
		assertNull(main.popupWindow);

		LevelSelectorActivity levels = Screens.levels(main, 0);
		shadowOf(levels).clickMenuItem(R.id.about);
		checkAbout(levels, levels.popupWindow);
		assertNull(levels.popupWindow);

		TaskSelectorActivity tasks = Screens.puzzles(levels, 0);
		shadowOf(tasks).clickMenuItem(R.id.about);
		checkAbout(tasks, tasks.popup);
		assertNull(tasks.popup);

		MainGameActivity game = Screens.game(tasks, 0);
		// The shared ad view is now attached to the game screen's root layout.
		assertSame(game.rootLayout, main.adView.getParent());
		shadowOf(game).clickMenuItem(R.id.about);
		checkAbout(game, game.popupWindow);
		assertNull(game.popupWindow);
	}

	private static void checkAbout(Activity activity, PopupWindow about) {
		assertTrue(about.isShowing());
		// Every screen's About popup shows the same version text.
		assertEquals("version: 1.0", Screens.text(about, R.id.aboutInfo1));
		Screens.click(about, R.id.visitSite);
		Intent site = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(activity.getString(R.string.myUrl), site.getDataString());
		Screens.click(about, R.id.closeWindow);
		assertFalse(about.isShowing());
	}

	private static void back(Activity activity) {
		// Sends both down and up, as a real key press does, and then runs pending UI work so the
		// result can be checked.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Screens.idle();
	}
}
