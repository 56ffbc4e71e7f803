package app.game.cars;

/**
 * A cell of the board.
 */
public class GridPoint {
	public int column;
	public int row;
}
