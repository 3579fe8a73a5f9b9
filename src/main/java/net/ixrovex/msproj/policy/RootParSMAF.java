/*
 * Picks a move by running numTrees MonteCarloSMAF searches in parallel from one state and merging
 * their per-action AMAF statistics. getAction creates one PolicyRunner per tree, starts all the
 * threads, joins them, and adds up each action's AMAF wins and visits over every runner. It then
 * returns the action with the best pooled ratio. The only data crossing threads is each runner's
 * qValues map, read after the join completes; the caller's gameConfig, gameState and player are
 * handed to every runner.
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

public class RootParSMAF implements Policy {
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
    
    public RootParSMAF(int numTrees, long timeLimit){
    	this.numTrees = numTrees;
    	this.timeLimit = timeLimit;
    	// The default rollout prototype is a RandomMovePolicy, so getName drops the suffix.
    	this.rolloutPolicy = new RandomMovePolicy();
    }
    public RootParSMAF(int numTrees, Policy policyPrototype, long timeLimit){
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
			// Every tree builds its own MonteCarloSMAF from a PolicyFactory.createNew result on
			// the prototype, passing the time limit and a fixed 4 as the third argument.
			MonteCarlo policy = new MonteCarloSMAF(PolicyFactory.createNew(rolloutPolicy), timeLimit, 4);
			PolicyRunner policyRunner = new PolicyRunner(policy,gameConfig,gameState,player);
			policyRunners.add(policyRunner);
			Thread simThread = new Thread(policyRunner);						
			simulationThreads.add(simThread);

		}
		// All threads start before the first join, so the trees search concurrently instead of in
		// sequence.
		for(Thread simThread : simulationThreads){
			simThread.start();
		}			
		for(Thread simThread : simulationThreads){
			// If waiting is interrupted, a message is printed and the remaining threads are still
			// joined.
			try {
				simThread.join();
			} catch (InterruptedException ie){
				System.out.println("Interrupted while waiting for Monte Carlo simulations to finish.");
			}
		}
		
		// Summed per action across all trees. For example, 2 of 4 AMAF wins in one tree plus 6 of
		// 16 in another give 8 of 20, or 0.4.
		Map<Action, Integer> totalReward = new HashMap<Action, Integer>();
		Map<Action, Integer> numSims = new HashMap<Action, Integer>();
		
		for(PolicyRunner policyRunner : policyRunners){
			// Reading qValues after join sees the worker's assignment, since join orders the
			// worker's writes before this read.
			Map<Action, MonteCarloProperties> qValues = policyRunner.getQvalues();
			for(Action action : qValues.keySet()){
				if(totalReward.containsKey(action)){
					// The cast to AMAFProperties requires MonteCarloSMAF to store that type for
					// every action. Selection uses the AMAF counts rather than getWins and
					// getVisits.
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

		
			// The first action in iteration order is always taken, even at a ratio of 0. Later
			// ones win only with a strictly larger ratio, so on a tie the earlier HashMap entry
			// stays. An empty result from every tree leaves Action.NONE.
			if (bestAction.isNone() || bestValue < value) {
				bestAction = action;
				bestValue = value;
				bestWins = totalWins;
				bestSims = totalSims;
			}
		}

		// totalRollouts here adds the pooled AMAF visits of every action, and the ratio is
		// multiplied by 100 only for display.
		if(isLogging()){
			System.out.println("Action " + bestAction + " selected for " + player + " with simulated win ratio of " + bestValue*100 + "% among " + numTrees + " parallel simulations.");
			System.out.println("It won " + bestWins + " out of " + bestSims + " rollouts among " + totalRollouts + " total rollouts ("+ totalReward.size() +" possible moves evaluated) from the current state.");
		}
		return bestAction;
	}
	
	@Override
	public Action getAction(GameConfig gameConfig, GameState gameState,
			Collection<Action> prohibitedActions, Player player) {
		// This variant has no way to exclude actions, so any call with a prohibited collection
		// throws.
		throw new UnsupportedOperationException("Prohibited actions not supported by this class.");
	}

	@Override
	public int getNumStateEvaluations() {
		// Evaluations are not counted by this class; the result is always 0.
		return 0;
	}

	/**
	 * Wraps one search so it can run on a thread. Until run finishes, qValues is null.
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
	 * Nothing to update, since every getAction call uses the state it is given.
	 */
	@Override
	public void setState(GameState gameState) {
		// This class is not currently stateful.		
	}
	
	@Override
	public String getName(){
		// For the "Random" rollout policy the bare class name is returned; otherwise the rollout
		// policy's name follows a hyphen.
		if(rolloutPolicy.getName()=="Random"){
			return "RootParSMAF";
		} else {
			return "RootParSMAF-" + rolloutPolicy.getName();
		}
	}
}
