/*
 * Loading screen that draws a logo, a localized loading label and a red progress bar sized from
 * the static targetProgress. Showing the canvas starts a thread whose run() repaints when
 * targetProgress differs from shownProgress and then requeues itself with callSerially, so it
 * keeps polling on the display's event thread. Visibility changes hand flags back to main: showing
 * clears main.pending, hiding either drops the thread (when pending) or sets main.busy, and a key
 * press clears main.busy again.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadScreen extends FullScreenCanvas implements Runnable
{	
	/**
	 * Starts at -1, below the 0 to 100 progress range, so the first run() repaints.
	 */
	public static int shownProgress = -1;
	public static int targetProgress = 0;
	private Image logo; 
	private main midlet;
	private Thread thread;
	private Display display;
	public LoadScreen(main midlet)
	{			
		this.midlet = midlet;
		this.display = Display.getDisplay(midlet);
		repaint();
		serviceRepaints();
	    try
        {
	    	logo = Image.createImage("/dd_logo.png");	
        }
	    catch(IOException e)
        {        	
        } 
	}	

	/**
	 * The action code is ignored; any call only clears main.busy.
	 */
	public final void onAction(int action) 
	{
		if(main.busy)
		{
			main.busy = false;
		}
	}
	
	public final void drawProgress(Graphics g)
	{
		int border = 2;
		int progressx = 36;
		int progressy = 148; 
		int progresswidth = 104;
		int progressheight = 14;
		
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());	
		g.setColor(0xffffff);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		g.drawString(GameConfig.loadingText[main.language], 145, 190, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(this.logo, getWidth() >> 1, 0, Graphics.TOP | Graphics.HCENTER);
		
		// positions are laid out for a 176x208 screen and scaled to the real size
		g.fillRect(progressx * getWidth() / 176, progressy * getHeight() / 208 + 20, progresswidth * getWidth() / 176, progressheight * getHeight() / 208);
		g.setColor(0xff0000);
		// The fill width is scaled before dividing: at 50 percent on a 176-wide screen, (104 - 4)
		// * 50 / 100 * 176 / 176 gives 50 pixels.
		g.fillRect((progressx + border) * getWidth() / 176, (progressy + border) * getHeight() / 208 + 20, (progresswidth - border * 2) * targetProgress / 100 * getWidth() / 176, (progressheight - border * 2) * getHeight() / 208);
	}

	public final void showNotify()
	{
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	  
	  main.pending = false;	
	}
	public final void hideNotify()
	{
		if(main.pending)
		{
			thread = null;
		}
		else
		{
			main.busy = true;
		}
	}
	
	public final void run()
	{
		if (shownProgress != targetProgress) {
			shownProgress = targetProgress;
			repaint();
			serviceRepaints();
		if (thread != null)
			{
				Thread.yield();
			}
		}
		display.callSerially(this);
	}

	
    public final void stop()
    {
        thread = null;
    }
    public final void paint(Graphics g)
    {
        // Clip covers the whole canvas, as the layout is scaled to the real size.
        g.setClip(0, 0, getWidth(), getHeight());
        drawProgress(g);
    }
    
    public final void keyPressed(int i)
    {
    	switch (i)
		{
			case -5:
				i = -10; // fire    	
		}
		onAction(i);
    }
}
