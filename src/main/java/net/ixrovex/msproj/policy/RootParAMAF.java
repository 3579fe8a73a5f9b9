/*
 * Chooses a move by running numTrees independent AMAF Monte Carlo searches from the same state on
 * separate threads, then pooling their root statistics. getAction builds one PolicyRunner per
 * tree, starts every thread, waits for all of them, sums each action's AMAF wins and AMAF visits
 * across runners, and picks the action with the highest pooled ratio. The runners share the
 * caller's gameConfig, gameState and player, but each holds its own MonteCarloAMAF search. Results
 * come back only through each runner's qValues field after the join.
 */
package net.ixrovex.msproj.policy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameConfig;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.Player;
import net.ixrovex.msproj.tree.AMAFProperties;
import net.ixrovex.msproj.tree.MonteCarloProperties;

public class RootParAMAF implements Policy {
    private boolean logging = false;
    private int numTrees = 1;
    private Policy rolloutPolicy;

    @Override
	public boolean isLogging() {
		return logging;
	}

	@Override
	public void setLogging(boolean logging) {
		this.logging = logging;
	}
    
    private long timeLimit = 1000;
    
    /**
     * With this constructor the rollout prototype is a RandomMovePolicy, and getName then reports
     * the plain class name.
     */
    public RootParAMAF(int numTrees, long timeLimit){
    	this.numTrees = numTrees;
    	this.timeLimit = timeLimit;
    	this.rolloutPolicy = new RandomMovePolicy();
    }
    public RootParAMAF(int numTrees, Policy policyPrototype, long timeLimit){
    	this.numTrees = numTrees;
    	this.timeLimit = timeLimit;
    	this.rolloutPolicy = policyPrototype; 
    }

	@Override
	public Action getAction(GameConfig gameConfig, GameState gameState, Player player) {
		Action bestAction = Action.NONE;
		
		List<PolicyRunner> policyRunners = new ArrayList<PolicyRunner>(); //because each PR needs to aggregate results
		List<Thread> simulationThreads = new ArrayList<Thread>();
		
		for(int i = 0; i < numTrees; i++){
			// Each tree gets its own MonteCarloAMAF, fed with a rollout policy obtained from
			// PolicyFactory.createNew on the prototype rather than with rolloutPolicy itself.
			MonteCarlo policy = new MonteCarloAMAF(PolicyFactory.createNew(rolloutPolicy), timeLimit);
			PolicyRunner policyRunner = new PolicyRunner(policy,gameConfig,gameState,player);
			policyRunners.add(policyRunner);
			Thread simThread = new Thread(policyRunner);						
			simulationThreads.add(simThread);

		}
		// Every thread is started before any is joined, so the searches overlap in time; joining
		// inside the start loop would run them one after another.
		for(Thread simThread : simulationThreads){
			simThread.start();
		}			
		for(Thread simThread : simulationThreads){
			// An interrupt is only printed; the loop goes on to join the remaining threads.
			try {
				simThread.join();
			} catch (InterruptedException ie){
				System.out.println("Interrupted while waiting for Monte Carlo simulations to finish.");
			}
		}
		
		// Per-action sums across trees: an action reported by any tree gets an entry. For example,
		// 3 AMAF wins of 10 visits in one tree and 5 of 10 in another pool to 8 of 20, a ratio of
		// 0.4.
		Map<Action, Integer> totalReward = new HashMap<Action, Integer>();
		Map<Action, Integer> numSims = new HashMap<Action, Integer>();
		
		for(PolicyRunner policyRunner : policyRunners){
			// The worker's write to qValues is visible here because Thread.join gives a
			// happens-before edge in the Java memory model.
			Map<Action, MonteCarloProperties> qValues = policyRunner.getQvalues();
			for(Action action : qValues.keySet()){
				if(totalReward.containsKey(action)){
					// The cast requires every entry from MonteCarloAMAF to be an AMAFProperties.
					// It pools the AMAF counts, not the plain win and visit counts.
					totalReward.put(action,totalReward.get(action).intValue() + ((AMAFProperties)qValues.get(action)).getAmafWins());
				} else {
					totalReward.put(action, ((AMAFProperties)qValues.get(action)).getAmafWins());
				}
				if(numSims.containsKey(action)){
					numSims.put(action,numSims.get(action).intValue() + ((AMAFProperties)qValues.get(action)).getAmafVisits());
				} else {
					numSims.put(action, ((AMAFProperties)qValues.get(action)).getAmafVisits());
				}
			}
		}
		
		double bestValue = 0;
		int totalRollouts = 0;
		int bestWins = 0;
		int bestSims = 0;
		
		for(Action action : totalReward.keySet()){			
			int totalWins = totalReward.get(action).intValue();
			int totalSims = numSims.get(action).intValue();
			totalRollouts += totalSims;
			double value = ((double)totalWins)/totalSims;
			// The first action always becomes the initial pick, even at a ratio of 0, and later
			// actions replace it only with a strictly higher ratio. Ties therefore keep whichever
			// came first in HashMap iteration order. If no tree reported any action, Action.NONE
			// is returned.
			if (bestAction.isNone() || bestValue < value) {
				bestAction = action;
				bestValue = value;
				bestWins = totalWins;
				bestSims = totalSims;
			}
		}

		// totalRollouts is the sum of pooled AMAF visits over all actions, and bestValue is scaled
		// to a percentage only for printing.
		if(isLogging()){
			System.out.println("Action " + bestAction + " selected for " + player + " with simulated win ratio of " + bestValue*100 + "% among " + numTrees + " parallel simulations.");
			System.out.println("It won " + bestWins + " out of " + bestSims + " rollouts among " + totalRollouts + " total rollouts ("+ totalReward.size() +" possible moves evaluated) from the current state.");
		}
		return bestAction;
	}
	
	@Override
	public Action getAction(GameConfig gameConfig, GameState gameState,
			Collection<Action> prohibitedActions, Player player) {
		// Only the three-argument getAction is supported; passing a prohibited-action collection
		// always throws.
		throw new UnsupportedOperationException("Prohibited actions not supported by this class.");
	}

	@Override
	public int getNumStateEvaluations() {
		// No evaluation count is kept here, so this reports 0 whatever the searches did.
		return 0;
	}

	/**
	 * Runs one search on its own thread and keeps the result. qValues stays null until run has
	 * returned.
	 */
	class PolicyRunner implements Runnable {
		Map<Action, MonteCarloProperties> qValues;
		private GameConfig gameConfig;
		private GameState gameState;
		private Player player;
		private MonteCarlo policy;
		
		public PolicyRunner(MonteCarlo policy, GameConfig gameConfig, GameState gameState, Player player){
			this.policy = policy;
			this.gameConfig = gameConfig;
			this.gameState = gameState;
			this.player = player;
		}

		public Map<Action, MonteCarloProperties> getQvalues(){
			return qValues;
		}

		@Override
		public void run() {
			qValues = policy.getQvalues(gameConfig,gameState,player);
		}		
	}

	/**
	 * No-op, because each getAction call builds fresh searches from the state passed in.
	 */
	@Override
	public void setState(GameState gameState) {
		// This class is not currently stateful.		
	}
	
	@Override
	public String getName(){
		// The plain class name is used for the "Random" rollout policy; any other rollout policy's
		// name is appended after a hyphen.
		if(rolloutPolicy.getName()=="Random"){
			return "RootParAMAF";
		} else {
			return "RootParAMAF-" + rolloutPolicy.getName();
		}
	}
}
