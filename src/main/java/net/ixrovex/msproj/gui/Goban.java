/*
 * Wraps a GridPanel in a window with Pass and Resign buttons. Board clicks and button presses all
 * land in the panel's action queue, which getAction drains, while setGameState pushes new
 * positions in for drawing. A static count of open windows is raised once each window is built and
 * lowered when one closes, and the process exits when the count drops below 1. If sound setup
 * fails, sfxPlayer stays null, and both the panel and the close handler check for that.
 */
package net.ixrovex.msproj.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameConfig;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.Player;
import net.ixrovex.msproj.sfx.SfxPlayer;

/**
 * A Go board displayed as a game board in a graphical window.
 */
public class Goban extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every Goban, so closing one window out of several does not end the process.
	 */
	private static AtomicInteger openWindows = new AtomicInteger(0);
	
	private GridPanel gridPanel;
	private SfxPlayer sfxPlayer;
	
	public Goban(GameConfig gameConfig, Player guiPlayer, String gameName)
	{
		super(gameName);
		setLayout(new BorderLayout());
		addWindowListener(new WindowAdapter()
		{
		   public void windowClosing(WindowEvent e)
		   {
			   if (sfxPlayer != null)
				   sfxPlayer.cleanup(); 
			   // Example: with two windows open, the first close leaves 1 and the second leaves 0,
			   // which calls System.exit.
			   int windowsLeftOpen = openWindows.addAndGet(-1);
			   if (windowsLeftOpen < 1)
				   System.exit(1);
		   }
		});
		try {
			this.sfxPlayer = new SfxPlayer();
		} catch (Exception ex) {
			System.out.println("Unable to initialize click sound due to: "+ex.getMessage());
		}
		gridPanel = new GridPanel(gameConfig, guiPlayer, sfxPlayer);
		this.add(gridPanel, BorderLayout.CENTER);
		
		JButton passBtn = new JButton("Pass");
		JButton resignBtn = new JButton("Resign");
		passBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				gridPanel.addAction(Action.PASS);
			}			
		});
		resignBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				gridPanel.addAction(Action.RESIGN);
			}			
		});
		
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(passBtn);
		bottomPanel.add(resignBtn);
		
		this.add(bottomPanel, BorderLayout.SOUTH);	
		setVisible(true);
		
		openWindows.addAndGet(1);
		this.pack();
	}
	
	public Action getAction() {
		return gridPanel.getAction();
	}
	
	public void setGameState(GameState gameState) {
		gridPanel.setGameState(gameState);
	}	
}
