/*
 * Scrollable text page with a title bar, a progress hint, the lines of a Vector and a footer with
 * a back label. paint() redraws through drawList(), which also recomputes maxOffset; scroll()
 * moves scrollOffset one line within 0 to maxOffset and repaints at once. Hiding the screen stops
 * MIDI playback through the static midlet, which must be set before then.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextListScreen extends FullScreenCanvas 
{
	private Vector lines;
	private int scrollOffset;
	private int maxOffset;
	private String title;
	public static main midlet;
	
	/**
	 * Only codes -1 (up) and -2 (down) are handled; others, including the -10 that keyPressed
	 * makes from -5, change nothing.
	 */
	public final void scroll(int keyCode)
	{
		if (keyCode == -1)
		{
			if (scrollOffset > 0)
			{
				scrollOffset --;
			}
			repaint();
			serviceRepaints();
			return;			
		}
		if (keyCode == -2)
		{
			if (scrollOffset < maxOffset)
			{
				scrollOffset += 1;
			}
			repaint();
			serviceRepaints();
			return;			
		}
	} 
	
	public final void drawList(Graphics g) 
	{
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		int h1 = g.getFont().getHeight();
		g.setColor(50, 50, 100);
		g.fillRect(0, 0, getWidth(), h1);
		g.setColor(255, 255, 255);
		g.drawString(title, 0, 0, Graphics.TOP | Graphics.LEFT);
		
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		int h2 = g.getFont().getHeight();
		g.setColor(220, 255, 255);

		int lpp = (this.getHeight() - h1 - h2) / h2;
		int denom = lines.size() < 2 ? 1 : lines.size() - 1;
		// With 14 lines per page and 29 lines, denom is 28: offset 0 gives 13 * 100 / 28 = 46,
		// shown as the top text, and offset 15 gives 100, shown as the end text.
		Integer percent = new Integer((scrollOffset + lpp - 1) * 100 / denom); 
		String progress = scrollOffset == 0 && percent.intValue() >= 100 ? "" :
			scrollOffset == 0 ? GameConfig.listTopText[main.language] :
			percent.intValue() >= 100 ? GameConfig.listEndText[main.language] : percent.toString() + "%";
		g.drawString(progress, getWidth(), h1, Graphics.BOTTOM | Graphics.RIGHT); 
		
		g.setColor(235, 235, 255);
		g.fillRect(0, h1, getWidth(), getHeight());		
		g.setColor(0, 0, 0);

		g.setClip(0, h1, getWidth(), getHeight() - h1 - h2);
		for (int i = 0; i * h2 < g.getClipHeight(); i++)
		{
			int j;

			if ((j = scrollOffset + i) < lines.size())
				g.drawString((String) lines.elementAt(j), 0, h1 + i * h2, Graphics.TOP | Graphics.LEFT);
		}
		
		g.setClip(0, getHeight() - h2, getWidth(), getHeight());
		g.setColor(50, 50, 100);
		g.fillRect(0, getHeight() - h2, getWidth(), getHeight());
		g.setColor(255, 255, 255);
		
		g.drawString(GameConfig.backLabel[main.language], getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);		

		// maxOffset goes negative when the list is shorter than a page, so scrolling down then
		// does nothing; before the first paint it is 0.
		maxOffset = lines.size() - (this.getHeight() - h1 - h2) / h2;
	}
	
	public final void hideNotify()
	{
		midlet.stopMidi();
	}
	public final void showNotify()
	{		
			repaint();
			serviceRepaints();
	}
	  public final void paint(Graphics g)
	   {
	        g.setClip(0, 0, 176, 208);
	        drawList(g);
	   }

	 public final void keyPressed(int i)
	    {
	    	switch (i)
			{
				case -5:
					i = -10;
			}
			scroll(i);	    
	    }
}
