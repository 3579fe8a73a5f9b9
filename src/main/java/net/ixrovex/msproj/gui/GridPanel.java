/*
 * Draws a Go board on a tiled wood background from the latest GameState and turns the human
 * player's clicks into move Actions. Clicks and the Pass/Resign buttons feed a blocking queue, and
 * getAction takes from it, waiting up to 30 seconds. setGameState stores the position, picks a
 * normal or wait cursor, repaints and plays a sound. Mouse motion is tracked so that the hovered
 * empty point can preview the player's stone.
 */
package net.ixrovex.msproj.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameBoard;
import net.ixrovex.msproj.GameConfig;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.Player;
import net.ixrovex.msproj.sfx.SfxPlayer;

public class GridPanel extends JPanel implements MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Chosen by board size so that each cell is about 33 pixels: 300/9, 434/13 and 634/19 all give
	 * 33 after integer division.
	 */
	private final int boardPixelWidth;	
	private static final int BORDER_WIDTH = 10;	
	private static final int DOT_WIDTH = 5;
	private static final int STONE_WIDTH = 10;
	
	private Image backgroundImg;
	private int boardSize;
	/**
	 * Last pointer position in panel coordinates, border included; clicks use these values rather
	 * than the click event's own coordinates.
	 */
	private int mouseX = 0;
	private int mouseY = 0;
	private GameState gameState;
	/**
	 * Holds at most one pending click move, since mouseClicked refuses clicks while the queue is
	 * non-empty; the buttons add to it without that check.
	 */
	private LinkedBlockingQueue<Action> actionQueue = new LinkedBlockingQueue<Action>();
	private Player guiPlayer;
	private SfxPlayer sfxPlayer;
	
	/**
	 * The column letters skip I, and the 19 entries cover boards up to 19 wide.
	 */
	private String[] COLS = new String[]{"A","B","C","D","E","F","G","H","J","K","L","M","N","O","P","Q","R","S","T"};
	private String[] ROWS;
	
	public GridPanel(GameConfig gameConfig, Player guiPlayer, SfxPlayer sfxPlayer)
	{
		this.guiPlayer = guiPlayer;
		this.sfxPlayer = sfxPlayer;
		boardSize = gameConfig.getSize();
		initRows(boardSize);
		
		if (boardSize <= 9) {
			boardPixelWidth = 300;
		} else if (boardSize <= 13) {
			boardPixelWidth = 434;
		} else {
			boardPixelWidth = 634;
		}		

		setPreferredSize(new Dimension(boardPixelWidth+2*BORDER_WIDTH, boardPixelWidth+2*BORDER_WIDTH));
		URL urlBackgroundImg = this.getClass().getResource("wood3.jpg");
		backgroundImg = new ImageIcon(urlBackgroundImg).getImage();
		
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
	}
	
	public void addAction(Action action) {
		actionQueue.add(action);
	}
	
	/**
	 * Waits up to 30 seconds for the player's action.
	 * Returns Action.NONE if no action arrives in time or the wait is interrupted.
	 */
	public Action getAction()
	{
		int timeLimit = 30;
		TimeUnit timeUnit = TimeUnit.SECONDS;
		Action action;
		try
		{
			// poll removes the action, so each queued move is handed out only once.
			action = actionQueue.poll(timeLimit, timeUnit);
			if (action != null)
				return action;
			else
				return Action.NONE;
		} catch (InterruptedException ie)
		{
			System.out.println("Interrupted while waiting "+timeLimit+" "+timeUnit+"s for player to move.");
			return Action.NONE;
		}
	}
	
	private void initRows(int boardSize)
	{
		// Row 0 is the top of the screen, so the labels count down: on a 9x9 board ROWS is 9, 8,
		// ... 1.
		ROWS = new String[boardSize];
		for (int i = 0; i < boardSize; i++)
			ROWS[i] = Integer.valueOf(boardSize-i).toString();
	}
	
	private int getColumn(int x, int y)
	{
		int intersectionSize = boardPixelWidth/boardSize; 
		// Subtracts the border because x is in panel coordinates, e.g. x = 80 on a 9x9 board gives
		// (80-10)/33 = 2, column C. Division truncates toward zero, so x from 0 to 9 also gives
		// column 0.
		return (x-BORDER_WIDTH)/intersectionSize;
	}
	
	private int getRow(int x, int y)
	{
		int intersectionSize = boardPixelWidth/boardSize;
		return (y-BORDER_WIDTH)/intersectionSize;
	}
	
	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		int iw = backgroundImg.getWidth(this);
		int ih = backgroundImg.getHeight(this);
		// Image sizes are -1 until the image has loaded, so tiling is skipped then rather than
		// looping with a step that is not positive.
		if (iw > 0 && ih > 0) {
		    for (int x = 0; x < getWidth(); x += iw) {
		        for (int y = 0; y < getHeight(); y += ih) {
		            g.drawImage(backgroundImg, x, y, iw, ih, this);
		        }
		    }
		}
		int intersectionSize = boardPixelWidth/boardSize;
		int centerOffset = intersectionSize/2;
		
		//Change SECONDARY origin to (10,10) for rest of drawing.
		g.translate(BORDER_WIDTH, BORDER_WIDTH);
		// From here on, drawing uses board coordinates, while mouseX and mouseY stay in panel
		// coordinates; getRow and getColumn remove the border from them.
		g.setColor(Color.BLACK);
		// Lines run from the centre of the first cell to the centre of the last, e.g. from 16 to
		// 281 on a 9x9 board.
		for (int row = 0; row <  boardSize; row++)
			g.drawLine(centerOffset, centerOffset + row*intersectionSize, (intersectionSize*boardSize)-centerOffset, centerOffset + row*intersectionSize);
		for (int col = 0; col <  boardSize; col++)
			g.drawLine(centerOffset + col*intersectionSize, centerOffset, centerOffset + col*intersectionSize, (intersectionSize*boardSize)-centerOffset);
		
		int mouseCol = getColumn(mouseX, mouseY);
		int mouseRow = getRow(mouseX, mouseY);
		
		for (int col = 0; col < boardSize; col++)
			g.drawBytes(COLS[col].getBytes(), 0, 1, centerOffset+col*intersectionSize - DOT_WIDTH, boardPixelWidth+DOT_WIDTH);
		
		for (int row = 0; row < boardSize; row++)
		{
			byte[] bytes = ROWS[row].getBytes();			
			g.drawBytes(bytes, 0, bytes.length, boardPixelWidth - DOT_WIDTH, centerOffset + row*intersectionSize + DOT_WIDTH);
		}
		
		if (gameState != null) {
			GameBoard gameBoard = gameState.getGameBoard();
			for (int row = 0; row < boardSize; row++) {
				for (int col = 0; col < boardSize; col++)
				{
					// Screen rows are flipped when reading the board: on 9x9, screen row 0 reads
					// board row 8, which matches its label 9.
					char symbol = gameBoard.getSymbolAt(col, boardSize-row-1);
					switch (symbol) {					
						// An empty point under the pointer previews the player's 20-pixel stone
						// with a red outline, but only on the player's own turn; otherwise the
						// point is drawn as a 10-pixel dot.
						case GameBoard.EMPTY_INTERSECTION:
							//Draw empty point as a small dot
							if (row==mouseRow && col==mouseCol && gameState.getPlayerToMove()==guiPlayer) {
								//draw highlighted stone for current player at tentative location
								if (guiPlayer == Player.BLACK) {
									g.setColor(Color.BLACK);
								} else if (guiPlayer == Player.WHITE) 
									g.setColor(Color.WHITE);
								else
									throw new RuntimeException("Invalid guiPlayer: "+guiPlayer);
								
								g.fillOval(intersectionSize*col+centerOffset-STONE_WIDTH, intersectionSize*row+centerOffset-STONE_WIDTH, 2*STONE_WIDTH, 2*STONE_WIDTH);
								g.setColor(Color.RED);
								g.drawOval(intersectionSize*col+centerOffset-STONE_WIDTH, intersectionSize*row+centerOffset-STONE_WIDTH, 2*STONE_WIDTH, 2*STONE_WIDTH);							
							} else {
								g.setColor(Color.BLACK);
								g.fillOval(intersectionSize*col+centerOffset-DOT_WIDTH, intersectionSize*row+centerOffset-DOT_WIDTH, 2*DOT_WIDTH, 2*DOT_WIDTH);
							}
							break;
						case GameBoard.BLACK_STONE:
							//Draw black stone
							g.setColor(Color.BLACK);
							g.fillOval(intersectionSize*col+centerOffset-STONE_WIDTH, intersectionSize*row+centerOffset-STONE_WIDTH, 2*STONE_WIDTH, 2*STONE_WIDTH);
							break;
						case GameBoard.WHITE_STONE:
							//Draw white stone
							g.setColor(Color.WHITE);
							g.fillOval(intersectionSize*col+centerOffset-STONE_WIDTH, intersectionSize*row+centerOffset-STONE_WIDTH, 2*STONE_WIDTH, 2*STONE_WIDTH);
							break;
						default:
							//do nothing
							
					}
				}
			}
		}
	}

	public void setGameState(GameState gameState)
	{
		this.gameState = gameState;
		// The normal cursor shows on the player's turn or once the game is over; otherwise a wait
		// cursor shows while the other side moves.
		if (gameState.getPlayerToMove() == guiPlayer || gameState.isTerminal()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} else {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		repaint();
		// The sound plays on its own thread so that the caller does not wait for playback; it is
		// skipped when sound setup failed.
		new Thread(new Runnable() {
		      @Override public void run()
		      {
		    	  if (sfxPlayer != null)
		    		  sfxPlayer.play();
		      }
		    }).start();
	}

	@Override
	public void mouseDragged(MouseEvent arg0) {
	}

	@Override
	public void mouseMoved(MouseEvent me) {
		// Repainting on every move keeps the hover preview under the pointer.
		mouseX = me.getX();
		mouseY = me.getY();
		repaint();		
	}

	@Override
	public void mouseClicked(MouseEvent mouse) {
		if (gameState == null) {
			System.out.println("Wait your turn!");
		} else if (!actionQueue.isEmpty()) {
			System.out.println("You already moved.  Be patient!");
		} else {
			int row = getRow(mouseX, mouseY);
			int column = getColumn(mouseX, mouseY);
			if (row < 0 || row >= boardSize)
				return;
			if (column < 0 || column >= boardSize)
				return;

			Player currentPlayer = gameState.getPlayerToMove();
			if (currentPlayer == guiPlayer) {
				// Builds the move from the labels, e.g. column 2 and row 0 on a 9x9 board give C9.
				Action action = Action.getInstance(COLS[column]+ROWS[row]);
				System.out.println("Made move: "+action);
				actionQueue.add(action);
			} else {
				System.out.println("Not your turn!");
			}
			repaint();
		}
	}

	@Override
	public void mouseEntered(MouseEvent me) {
	}

	@Override
	public void mouseExited(MouseEvent me) {
	}

	@Override
	public void mousePressed(MouseEvent me) {
	}

	@Override
	public void mouseReleased(MouseEvent me) {
	}
}
