import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game screen the menus hand over to. It shows the level it was started on with the lives and
 * the score; the back key returns to the main menu.
 */
public final class GameCanvas extends FullScreenCanvas
{
	/**
	 * Vertical strips of 11 x 11 tiles; GameScreen.drawTileMap picks frames out of index 0.
	 */
	public static Image[] tileImages = new Image[1];
	public int state;
	private main midlet;
	public int mode;
	public int level;
	public int lives;
	public int score;

	public GameCanvas(main midlet)
	{
		this.midlet = midlet;
		try
		{
			// The array is static, so each new canvas loads the strip again into the one shared
			// slot. If loading fails, index 0 keeps whatever it held before.
			tileImages[0] = Image.createImage("/tiles.png");
		}
		catch (IOException e)
		{
		}
	}

	public final void startGame(int mode, int level, int lives, int score)
	{
		this.mode = mode;
		this.level = level;
		this.lives = lives;
		this.score = score;
		repaint();
	}

	public final void paint(Graphics g)
	{
		// The layout assumes a 176 x 208 screen: 88 is its horizontal centre, and the right-hand
		// texts sit at x 170 and 171.
		g.setClip(0, 0, 176, 208);
		// The menus keep the tile background rendered in their back buffer.
		g.drawImage(midlet.gameScreen.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		g.setColor(0xffffff);
		// level counts from 0, so level 7 is shown as "Level 8".
		g.drawString(GameConfig.levelPrefix[main.language] + (level + 1), 88, 90, Graphics.TOP | Graphics.HCENTER);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("x" + lives, 6, 5, Graphics.TOP | Graphics.LEFT);
		g.drawString(String.valueOf(score), 170, 5, Graphics.TOP | Graphics.RIGHT);
		g.drawString(GameConfig.rightSoftkeyLabel[main.language], 171, 201, Graphics.BOTTOM | Graphics.RIGHT);
	}

	public final void keyPressed(int i)
	{
		// -7 is the code sent for back; every other key is ignored here.
		if (i == -7)
		{
			midlet.showMenu();
		}
	}

	public final void hideNotify()
	{
		// Music stops whenever the canvas leaves the display.
		midlet.stopMidi();
	}
}
