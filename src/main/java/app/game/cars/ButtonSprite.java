/*
 * Draws a screen button centered on a point: a background bitmap chosen by the pressed flag, then
 * an optional overlay bitmap, then an optional text label. setBitmaps and setPosition configure
 * the button, setPressed switches the background, and draw renders the layers in that order,
 * skipping any null bitmap.
 */
package app.game.cars;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class ButtonSprite {
	
	Paint paint = null;
	
	private Bitmap normalBitmap = null;
	private Bitmap pressedBitmap = null;
	private Bitmap overlayBitmap = null;
	
	private String label = null;
	private int labelColor = 0;
	private float labelSize = 0;
	
	private boolean offsetWhenPressed = false;
		
	private float x = 0;
	private float y = 0;
	
	private boolean pressed = false;

	public ButtonSprite(){
		paint = new Paint();
	}	

	/**
	 * Centers the text by its measured bounds. The left edge moves back half the width and the
	 * baseline moves down half the height, because drawText places text by its baseline.
	 */
	private void drawLabel(Canvas canvas, int color, float textSize, String text, float centerx, float centery){
		//set color, text
		paint.setColor(color);

		//set size
		paint.setTextSize(textSize);
		
		//set style
		paint.setTypeface(Typeface.DEFAULT);

		//set antialiasing
		paint.setAntiAlias(true);
		
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		
		float textWidth = bounds.width();
		float textHeight = bounds.height();
		
		//draw text
		canvas.drawText(text, centerx - textWidth / 2, centery + textHeight / 2, paint);		
	}

	private void drawImage(Canvas canvas, Bitmap bitmap){
		// Centers the bitmap on x and y. With the offset flag set, the top edge is at y minus 0.45
		// of the height, so the image sits 5% of its height lower.
		if(offsetWhenPressed)
			canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() * 0.45f, null);
		else
			canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, null);
	}
	
	public void setPosition(float x, float y){
		this.x = x; 
		this.y = y;
	}

	public void setBitmaps(Bitmap normalBitmap, Bitmap pressedBitmap, Bitmap overlayBitmap){
		this.normalBitmap = normalBitmap;
		this.pressedBitmap = pressedBitmap;
		this.overlayBitmap = overlayBitmap;
	}

	public void draw(Canvas canvas){
		//draw button
		if(pressed){
			if(pressedBitmap != null)
				drawImage(canvas, pressedBitmap);
		}
		else{
			if(normalBitmap != null)
				drawImage(canvas, normalBitmap);
		}

		if(overlayBitmap != null)
			drawImage(canvas, overlayBitmap);
		
		if(label != null)
			drawLabel(canvas, labelColor, labelSize, label, x, y);
	}
	
	public void setPressed(boolean pressed){
		this.pressed = pressed;
	}

}
