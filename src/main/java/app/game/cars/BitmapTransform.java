package app.game.cars;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The game's shared state: the chosen difficulty, level pack and puzzle, the puzzles read from
 * res/raw/tasks.txt, the car images and the chosen one of each kind, the replay speed, and the
 * game screen's layout as fractions of the view's width (X) or height (Y, scales).
 */
public class BitmapTransform {
	private static BitmapTransform instance = null;

	private static final int GRID_SIZE = 6;
	private static final int TASKS_PER_PACK = 9;
	private static final int DIFFICULTIES = 5;

	private int level = 0;
	private int category = 0;
	private int task = 0;
	private boolean active = false;
	private int speedCoef = 50;

	/**
	 * One entry a puzzle, difficulty by difficulty, pack by pack, 9 a pack: the cars as {column,
	 * row, length, orientation} and the solution as {car, target column or row}.
	 */
	private ArrayList<int[][]> cars = new ArrayList<int[][]>();
	private ArrayList<int[][]> solutions = new ArrayList<int[][]>();

	private Bitmap[] myCars = new Bitmap[8];
	private Bitmap[] cars2H = new Bitmap[7];
	private Bitmap[] cars2V = new Bitmap[7];
	private Bitmap[] cars3H = new Bitmap[7];
	private Bitmap[] cars3V = new Bitmap[7];
	private int selectedMyCar = 0;
	private int selectedCar2H = 0;
	private int selectedCar2V = 0;
	private int selectedCar3H = 0;
	private int selectedCar3V = 0;

	public static BitmapTransform getInstance() {
		if (instance == null)
			instance = new BitmapTransform();
		return instance;
	}

	/**
	 * Reads the puzzles and decodes the car images.
	 */
	public void loadResources(Resources res) {
		cars.clear();
		solutions.clear();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(res.openRawResource(R.raw.tasks), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				String[] parts = line.split("/");
				cars.add(parseGroups(parts[0]));
				solutions.add(parseGroups(parts[1]));
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		for (int i = 0; i < myCars.length; i++)
			myCars[i] = decode(res, "t" + i + "_my");
		for (int i = 0; i < cars2H.length; i++) {
			cars2H[i] = decode(res, "t" + i + "_car_2_h");
			cars2V[i] = decode(res, "t" + i + "_car_2_v");
			cars3H[i] = decode(res, "t" + i + "_car_3_h");
			cars3V[i] = decode(res, "t" + i + "_car_3_v");
		}
	}

	/**
	 * "1,2,2,0 3,0,3,1" gives {{1,2,2,0},{3,0,3,1}}.
	 */
	private static int[][] parseGroups(String text) {
		String[] groups = text.trim().split("\\s+");
		int[][] values = new int[groups.length][];
		for (int i = 0; i < groups.length; i++) {
			String[] fields = groups[i].split(",");
			values[i] = new int[fields.length];
			for (int k = 0; k < fields.length; k++)
				values[i][k] = Integer.parseInt(fields[k]);
		}
		return values;
	}

	private static Bitmap decode(Resources res, String name) {
		return BitmapFactory.decodeResource(res, res.getIdentifier(name, "drawable", "app.game.cars"));
	}

	/**
	 * The file holds P packs a difficulty; level pack p plays pack p % P.
	 */
	private int puzzleIndex() {
		int packs = cars.size() / (DIFFICULTIES * TASKS_PER_PACK);
		return (level * packs + category % packs) * TASKS_PER_PACK + task;
	}

	public void onLevelSelected(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void selectLevel(int pack, boolean select) {
		if (select)
			category = pack;
	}

	public int getCategory() {
		return category;
	}

	public void setTask(int task) {
		this.task = task;
	}

	public int getTask() {
		return task;
	}

	/**
	 * Set when Settings is opened from the game, so that closing it restarts the puzzle.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isTaskActive() {
		return active;
	}

	public int getGridSize() {
		return GRID_SIZE;
	}

	public int getCarCount() {
		return cars.get(puzzleIndex()).length;
	}

	/**
	 * k: 0 column, 1 row, 2 length, 3 orientation (0 horizontal, 1 vertical).
	 */
	public int getCarValue(int car, int k) {
		return cars.get(puzzleIndex())[car][k];
	}

	public int getSolutionLength() {
		return solutions.get(puzzleIndex()).length;
	}

	/**
	 * k: 0 car, 1 target column (horizontal car) or row (vertical car).
	 */
	public int getSolutionValue(int step, int k) {
		return solutions.get(puzzleIndex())[step][k];
	}

	public Bitmap getMyCarBitmap(int i) {
		return myCars[i];
	}

	public Bitmap getCar2HBitmap(int i) {
		return cars2H[i];
	}

	public Bitmap getCar2VBitmap(int i) {
		return cars2V[i];
	}

	public Bitmap getCar3HBitmap(int i) {
		return cars3H[i];
	}

	public Bitmap getCar3VBitmap(int i) {
		return cars3V[i];
	}

	public int getSelectedMyCar() {
		return selectedMyCar;
	}

	public void setSelectedMyCar(int i) {
		selectedMyCar = i;
	}

	public int getSelectedCar2H() {
		return selectedCar2H;
	}

	public void setSelectedCar2H(int i) {
		selectedCar2H = i;
	}

	public int getSelectedCar2V() {
		return selectedCar2V;
	}

	public void setSelectedCar2V(int i) {
		selectedCar2V = i;
	}

	public int getSelectedCar3H() {
		return selectedCar3H;
	}

	public void setSelectedCar3H(int i) {
		selectedCar3H = i;
	}

	public int getSelectedCar3V() {
		return selectedCar3V;
	}

	public void setSelectedCar3V(int i) {
		selectedCar3V = i;
	}

	public Bitmap getPlayerCarBitmap() {
		return myCars[selectedMyCar];
	}

	public Bitmap getSelectedCar2HBitmap() {
		return cars2H[selectedCar2H];
	}

	public Bitmap getSelectedCar2VBitmap() {
		return cars2V[selectedCar2V];
	}

	public Bitmap getSelectedCar3HBitmap() {
		return cars3H[selectedCar3H];
	}

	public Bitmap getSelectedCar3VBitmap() {
		return cars3V[selectedCar3V];
	}

	public Bitmap highlightCar2H(Bitmap b) {
		return highlight(b);
	}

	public Bitmap highlightCar2V(Bitmap b) {
		return highlight(b);
	}

	public Bitmap highlightCar3H(Bitmap b) {
		return highlight(b);
	}

	public Bitmap highlightCar3V(Bitmap b) {
		return highlight(b);
	}

	/**
	 * A copy of the car, lightened and framed in white.
	 */
	private static Bitmap highlight(Bitmap b) {
		Bitmap out = b.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(Color.argb(110, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
		Paint frame = new Paint();
		frame.setColor(Color.WHITE);
		frame.setStyle(Paint.Style.STROKE);
		float width = Math.max(2, Math.min(out.getWidth(), out.getHeight()) / 10);
		frame.setStrokeWidth(width);
		canvas.drawRect(width / 2, width / 2, out.getWidth() - width / 2, out.getHeight() - width / 2, frame);
		return out;
	}

	/**
	 * 1..100; 50 is the default.
	 */
	public void setSpeedCoef(int speedCoef) {
		this.speedCoef = speedCoef;
	}

	public int getCarSpeed() {
		return speedCoef;
	}

	// Layout: captions at the top, timer and counter above the board, the square board in the
	// middle and the pause, hint and settings buttons below it.
	public float getButtonScale() {
		return 0.05f;
	}

	public float getBrainScale() {
		return 0.06f;
	}

	public float getPauseX() {
		return 0.2f;
	}

	public float getPauseY() {
		return 0.88f;
	}

	public float getSettingsX() {
		return 0.8f;
	}

	public float getSettingsY() {
		return 0.88f;
	}

	public float getBrainX() {
		return 0.5f;
	}

	public float getBrainY() {
		return 0.88f;
	}

	public float getBoardLeft() {
		return 0.05f;
	}

	public float getBoardTop() {
		return 0.17f;
	}

	public float getTimerX() {
		return 0.25f;
	}

	public float getTimerY() {
		return 0.11f;
	}

	public float getCounterX() {
		return 0.75f;
	}

	public float getCounterY() {
		return 0.11f;
	}

	public float getLevelCaptionX() {
		return 0.3f;
	}

	public float getTaskCaptionX() {
		return 0.7f;
	}

	public float getCaptionY() {
		return 0.04f;
	}
}
