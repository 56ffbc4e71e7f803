package app.game.cars;

/**
 * The board's place and size on the game view in pixels, set by CarGameView.surfaceCreated and
 * read by every CarSprite.
 */
public class BoardLayout {
	private static BoardLayout instance = null;

	private int left;
	private int top;
	private int cellSize;
	private int gridSize;

	public static BoardLayout getInstance() {
		if (instance == null)
			instance = new BoardLayout();
		return instance;
	}

	public void setGeometry(int left, int top, int cellSize, int gridSize) {
		this.left = left;
		this.top = top;
		this.cellSize = cellSize;
		this.gridSize = gridSize;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getCellSize() {
		return cellSize;
	}

	public int getGridSize() {
		return gridSize;
	}

	/**
	 * The inset between a car and its cells' edges: 5 px for 100 px cells.
	 */
	public int getPadding() {
		return cellSize / 20;
	}
}
