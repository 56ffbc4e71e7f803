/*
 * Runs a loop on its own thread that, while running is true, locks the surface canvas, advances
 * the replay with stepReplay, draws with onDraw and posts the frame. Each pass targets 5 ms: it
 * sleeps for the remainder, and when a pass runs over, it makes extra stepReplay calls to catch
 * up.
 */
package app.game.cars;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

public class GameLoopThread extends Thread {

    private static final String TAG = GameLoopThread.class.getSimpleName();
	
	private SurfaceHolder holder;
	private volatile boolean running;
	private boolean started = false;

	public GameLoopThread(SurfaceHolder holder) {
		this.holder = holder;
		this.started = false;
	}

	public void setRunning(boolean run) 
	{
		this.running = run;
	}
	
	public boolean isStarted()
	{
		return started;
	}

	@Override
	public void run() 
	{
        Canvas c;
        // Set when run begins; surfaceCreated checks isStarted so start is not called twice.
        started = true;
		Log.d(TAG, "Starting game loop");
        while (running) 
        {
        	c = null;
                try 
                {
					c = this.holder.lockCanvas();
					synchronized (this.holder) 
					{
						long timeStart = System.currentTimeMillis();
						long updatePeriod = 5;
						
						if(running) CategorieSelectorActivity.getInstance().gameView.stepReplay();
						
						if(running) CategorieSelectorActivity.getInstance().gameView.onDraw(c);
						
						// A pass taking 17 ms gives -12. The loop below then adds 5 three times,
						// running three extra steps, with at most 20.
						int timeSleep = (int)(updatePeriod - (System.currentTimeMillis() - timeStart));
						if(timeSleep > 0)
							try { Thread.sleep(timeSleep); } catch (InterruptedException e) { }

						int numOfSkip = 0;
						int maxNumOfSkip = 20;
						while(timeSleep < 0 && numOfSkip < maxNumOfSkip)
						{
							if(running) CategorieSelectorActivity.getInstance().gameView.stepReplay();
							timeSleep += updatePeriod;
							numOfSkip++;
						}
					}
				} 
                finally 
                {
                	// do this in a finally so that if an exception is thrown
                	// during the above, we don't leave the Surface in an
                	// inconsistent state
                   	if (c != null) {
                   		holder.unlockCanvasAndPost(c);
					}
                }
        }
        Log.d(TAG, "Finishing game loop");
	}
}
