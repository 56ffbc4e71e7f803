package app.game.cars;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Sprite for one car on the board. Position is the pixel centre (x, y); pos and end are the first
 * and last grid cells the car covers. Orientation 0 is horizontal and 1 is vertical.
 */
public class CarSprite {
	private int id;
	public int orientation;
	public GridPoint pos;
	public GridPoint end;
	public int length;
	private boolean selected;
	private boolean highlighted = false;

	private Bitmap bitmap;
	private Bitmap highlightBitmap;
	private Paint paint = new Paint();
	private int[] positions;
	private float x,y;
	private int halfWidth, halfHeight;
	private float maxX, minX, maxY, minY; 
	/**
	 * In this grid, negative values are free cells and id + 1 marks this car's own cells.
	 */
	private int [][] grid;		// copy of the level grid data
	
	private GridPoint start;
	private GridPoint last;

	public CarSprite() {
		highlighted = false;
		pos = new GridPoint();
		end = new GridPoint();
		start = new GridPoint();
		last = new GridPoint();
		// BoardLayout must already know its grid size, since the grid copy is sized from it here.
		grid = new int[BoardLayout.getInstance().getGridSize()][BoardLayout.getInstance()
				.getGridSize()];
	}
	private void prepareBitmap(Bitmap b, float height, float width){
		if(length == 2){

			if(orientation == 0)
				highlightBitmap = BitmapTransform.getInstance().highlightCar2H(b);
			else
				highlightBitmap = BitmapTransform.getInstance().highlightCar2V(b);
		}else{
			if(orientation == 0)
				highlightBitmap = BitmapTransform.getInstance().highlightCar3H(b);
			else
				highlightBitmap = BitmapTransform.getInstance().highlightCar3V(b);
		}
		// The highlight is built from the unscaled source and then scaled to the same size as the
		// normal bitmap.
		highlightBitmap =  Bitmap.createScaledBitmap(highlightBitmap, (int)width, (int)height, true);
	}
	// update maximum extents of movement
	// start with the full row or column, and then contract it if there are other cars 
	// in the way 
	private void updateBounds() {
		if (orientation == 0) { // horizontal orientation
			minX = BoardLayout.getInstance().getLeft() + BoardLayout.getInstance().getPadding()
					+ halfWidth;
			maxX = BoardLayout.getInstance().getLeft()
					+ (BoardLayout.getInstance().getCellSize() * BoardLayout.getInstance()
							.getGridSize()) - BoardLayout.getInstance().getPadding() - halfWidth;
			// look left for obstructing cars
			for (int col = pos.column - 1; col >= 0; col--) {
				// A blocker at column c moves minX right by c + 1 cells. For example, a car at
				// column 1 adds 2 cells.
				if (grid[pos.row][col] < 0 || grid[pos.row][col] == (id + 1))
					continue; // ignore free space and this car
				else {
					minX += BoardLayout.getInstance().getCellSize()
							* (col + 1);
					break;
				}
			}
			int gridSize = grid.length;
			// look right
			for (int col = pos.column + 1; col < gridSize; col++) {
				if (!(grid[pos.row][col] < 0 || grid[pos.row][col] == (id + 1))) {
					// A blocker at column c removes gridSize - c cells. For example, with gridSize
					// 6 and a car at column 4, it removes 2 cells.
					maxX -= BoardLayout.getInstance().getCellSize()
							* (gridSize - col);
					break;
				}
			}
		}
		if (orientation == 1) { // vertical orientation

			minY = BoardLayout.getInstance().getTop() + BoardLayout.getInstance().getPadding()
					+ halfHeight;
			maxY = BoardLayout.getInstance().getTop()
					+ (BoardLayout.getInstance().getCellSize() * BoardLayout.getInstance()
							.getGridSize()) - BoardLayout.getInstance().getPadding() - halfHeight;
			// check for cars above us
			for (int row = pos.row - 1; row >= 0; row--) {
				if (grid[row][pos.column] < 0 || grid[row][pos.column] == (id + 1))
					continue; // ignore free space and this car
				else {
					minY += BoardLayout.getInstance().getCellSize() * (row + 1);
					break;
				}
			}
			int gridSize = grid.length;
			// check for cars below us
			for (int row = pos.row + 1; row < gridSize; row++) {
				if (!(grid[row][pos.column] < 0 || grid[row][pos.column] == (id + 1))) {
					maxY -= BoardLayout.getInstance().getCellSize() * (gridSize - row);
					break;
				}
			}
		}
	}

	// build a list of the "snap to" positions for this car
	private void buildPositions() {
		positions = new int[BoardLayout.getInstance().getGridSize()];
		// calculate top left bitmap position from grid offset
		for(int i=0; i<positions.length; i++){
			if (orientation == 0)
				positions[i] = BoardLayout.getInstance()
						.getLeft();
			if (orientation == 1)
				positions[i] = BoardLayout.getInstance()
						.getTop();
		}
		// add the offsets of each position on the grid
		for(int i=0; i<positions.length; i++){
			// positions[i] is the centre of a length-2 car whose first cell is i - 1. For example,
			// a car covering columns 2-3 is centred at left + 3 * cellSize.
			positions[i] += BoardLayout.getInstance().getCellSize() * i;
		}
		// shift the snap positions of length 3 cars by half a cell
		if (length == 3) {
			for(int i=0; i<positions.length; i++){
				// A length-3 car starting at cell i - 1 has its centre half a cell further along.
				positions[i] += BoardLayout.getInstance().getCellSize() / 2;
			}
		}
	}

	/**
	 * Bounds span the whole row or column and ignore other cars. The cross axis is pinned to the
	 * current coordinate, so clamping never moves the car sideways.
	 */
	private void resetBounds() {
		if (orientation == 0) {
			minX = BoardLayout.getInstance().getLeft() + BoardLayout.getInstance().getPadding()
					+ halfWidth;
			maxX = BoardLayout.getInstance().getLeft()+ (BoardLayout.getInstance()
							.getCellSize() * BoardLayout.getInstance().getGridSize())
							- BoardLayout.getInstance().getPadding() - halfWidth;
			minY = y;
			maxY = minY;
		}
		if (orientation == 1) {
			minY = BoardLayout.getInstance().getTop() + BoardLayout.getInstance().getPadding()
					+ halfHeight;
			maxY = BoardLayout.getInstance().getTop()
					+ (BoardLayout.getInstance().getCellSize() * BoardLayout.getInstance()
							.getGridSize()) - BoardLayout.getInstance().getPadding() - halfHeight;			
			minX = x;
			maxX = minX;
		}
	}
	// called when car released after moving - find closest snap position and move to that position
	// also update the position data
	private void snapToGrid() {
		// Clamping first stops the nearest snap point from being chosen past a blocking car.
		clampPosition();
		float diff = 0;
		// The sentinel is larger than any pixel distance on the board.
		float smallest = 1000000;
		int index = 0;

		if (orientation == 0) {
			for (int i = 0; i < positions.length; i++) {
				diff = x - positions[i];
				if (diff < 0)
					diff = -diff; // quick absolute value
				if (diff < smallest) {
					smallest = diff;
					index = i;
				}
			}
			x = positions[index];
		}
		// Snap index i stands for first cell i - 1, as set up in buildPositions.
		if (orientation == 0)
			pos.column = index - 1;
		
		smallest = 1000000;
		if (orientation == 1) {

			for (int i = 0; i < positions.length; i++) {
				diff = y - positions[i];
				if (diff < 0)
					diff = -diff; // quick absolute value
				if (diff < smallest) {
					smallest = diff;
					index = i;
				}
			}
			y = positions[index];
		}
		if (orientation == 1)
			pos.row = index - 1;
		updateEndCell();
	}

	// if car outside movement area correct the position to within movement limits
	private void clampPosition() {
		// Draws are clamped too, so a drag cannot show the car outside its bounds.
		if (x < minX)
			x = minX;
		if (x > maxX)
			x = maxX;
		if (y < minY)
			y = minY;
		if (y > maxY)
			y = maxY;
	}
	// keep track of car end position (grid end position not pixel position)
	void updateEndCell() {
		if (orientation == 0) {
			end.column = pos.column + length - 1;
			end.row = pos.row;
		}
		if (orientation == 1) {
			end.column = pos.column;
			end.row = pos.row + length - 1;
		}
	}
	public void setX(int x) {
		this.x = x;
	}
	// shift the car by a fraction of the way towards the given cell
	public void slide(int target, float fraction, boolean resetBounds) {
		if(orientation == 0)
			x+= BoardLayout.getInstance().getCellSize()*fraction*(target-pos.column);
		else
			y+= BoardLayout.getInstance().getCellSize()*fraction*(target-pos.row);			
		if(resetBounds)
			resetBounds();
		else
			minX = -5 * BoardLayout.getInstance().getCellSize();			
	}
	// update the selection status from a touch at the given point
	public void handleTouch(int tx, int ty){
		// The hit test uses the bitmap rectangle centred on (x, y). A miss deselects the car,
		// which snaps it, but its highlight stays on.
		if((tx >= x - bitmap.getWidth()/2) && (tx <= x + bitmap.getWidth()/2)
		 && (ty >= y - bitmap.getHeight()/2) && (ty <= y + bitmap.getHeight()/2)){
			setSelected(true);
			setHighlighted(true);}
		else{
			setSelected(false);		
		}

	}
	// initial setup of this car from the level data
	public void initialize(int col, int row, int len, int dir, int id, Bitmap bitmap){
		this.id = id;
		pos.column = col;
		pos.row = row;
		// Length and orientation must be set before setBitmap and buildPositions, because both
		// depend on them.
		length = len;
		orientation = dir;
		// The end cell must be known before setBitmap centres the car.
		updateEndCell();
		setBitmap(bitmap);
		buildPositions();
		start.column = pos.column;
		start.row = pos.row;
		last.column = pos.column;
		last.row = pos.row;
		paint.setColor(Color.argb(0xff, 0x3a, 0x45, 0xce));
	}
	// move the car to the given grid line; resets the movement bounds if requested
	public void placeAt(int cell, boolean affectBounds){
		if(orientation ==0){
			pos.column = cell;
			end.column = pos.column + length -1;
			// For example, a length-2 car at column 1 ends at column 2, so its centre is at left +
			// (1 + 2 + 1) * cellSize / 2 = left + 2 * cellSize.
			x = BoardLayout.getInstance().getLeft() + (pos.column + end.column +1)*BoardLayout.getInstance().getCellSize()/2;
		}else{
			pos.row = cell;
			end.row = pos.row + length -1;
			y = BoardLayout.getInstance().getTop() + (pos.row + end.row +1)*BoardLayout.getInstance().getCellSize()/2;
		}
		if(affectBounds)
			resetBounds();
		else
			minX = -5 * BoardLayout.getInstance().getCellSize();			
	}
	public void setBitmap(Bitmap b){
		int width = 0 , height = 0;
		if(orientation == 0){
			height  = BoardLayout.getInstance().getCellSize()-BoardLayout.getInstance().getPadding()*2;
			// For example, with cellSize 100, padding 5 and length 2, a horizontal car is 190 by
			// 90 pixels.
			width = BoardLayout.getInstance().getCellSize()*length - BoardLayout.getInstance().getPadding()*2;					
		}
		if(orientation == 1){
			height  = BoardLayout.getInstance().getCellSize()*length-BoardLayout.getInstance().getPadding()*2;
			width = BoardLayout.getInstance().getCellSize()- BoardLayout.getInstance().getPadding()*2;					
		}		
		bitmap =  Bitmap.createScaledBitmap(b, width, height, true);
		prepareBitmap(b, height, width);
        //set the bounds for the centered bitmap
		halfWidth = bitmap.getWidth()/2;
		halfHeight = bitmap.getHeight()/2;
                 
		x = BoardLayout.getInstance().getLeft() + (pos.column + end.column +1)*BoardLayout.getInstance().getCellSize()/2;
		y = BoardLayout.getInstance().getTop() + (pos.row + end.row +1)*BoardLayout.getInstance().getCellSize()/2;
		resetBounds();
	}
	public void draw(Canvas canvas){
		clampPosition();
		if(highlighted)
			canvas.drawBitmap(highlightBitmap, x-halfWidth, y-halfHeight, null);
		else
			canvas.drawBitmap(bitmap, x-halfWidth, y-halfHeight, null);
	}
	public void setHighlighted(boolean highlight){
		highlighted = highlight;
	}
	/**
	 * The input must be square and no larger than this car's grid copy.
	 */
	public void setGrid(int [][]grid){
		for(int r = 0; r<grid.length; r++){
			for( int c = 0; c<grid.length; c++){
				this.grid[r][c] = grid[r][c];
			}
		}
		// Bounds are recomputed from the new grid, so other cars limit movement.
		updateBounds();
	}
	public void setY(int y) {
		this.y = y;
	}
	// when a car is first selected it was currently at a grid position,
	// set that position as the start position for later checking for movement
	// when a car is released, snap it to the grid and record the position
	public void setSelected(boolean selected) {
		this.selected = selected;
		// The start cell is recorded on selection, and getMoveCount compares against it.
		if (selected) {
			start.column = pos.column;
			start.row = pos.row;
		} else {
			// Releasing the car snaps it to the nearest cell and updates pos and end.
			snapToGrid();
			last.column = pos.column;
			last.row = pos.row;			
		}
	}
	public boolean isSelected() {
		return selected;
	}
	// returns 1 if the car moved away from its start cell, else 0
    int getMoveCount() {
		int distance = 0;
		if (orientation == 0)
			distance = pos.column - start.column;
		if (orientation == 1)
			distance = pos.row - start.row;
		if (distance < 0)
			distance = -distance;
		return distance > 0 ? 1 : distance;
	}
}
