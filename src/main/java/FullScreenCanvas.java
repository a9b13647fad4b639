/*
 * Full-screen canvas base class that reports a fixed height of 208 and gives empty paint and key
 * handlers for subclasses to override.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class FullScreenCanvas extends Canvas
{
    public FullScreenCanvas()
    {
        setFullScreenMode(true);
    }
    public final int getHeight()
    {
        return 208;
    }
    public void paint(Graphics g)
    {
    }
    public final void keyRepeated(int i)
    {
    }
    public void keyPressed(int i)
    {
    }
    public void keyReleased(int i)
    {
    }
}
