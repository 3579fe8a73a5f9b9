/*
 * Selects a move by running numTrees MonteCarloUCT searches concurrently from the same state and
 * combining their root statistics. getAction wraps each search in a PolicyRunner on its own
 * thread, starts them all, and waits for every one. It then sums each action's wins and visits
 * across runners and returns the action whose pooled wins-per-visit is highest. Runners share the
 * caller's inputs, and each result reaches the calling thread only through the runner's qValues
 * field once the join has returned.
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
import net.ixrovex.msproj.tree.MonteCarloProperties;

public class RootParallelization implements Policy {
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
    
    public RootParallelization(int numTrees, long timeLimit){
    	this.numTrees = numTrees;
    	this.timeLimit = timeLimit;
    	// The rollout prototype defaults to RandomMovePolicy, which makes getName report the bare
    	// class name.
    	this.rolloutPolicy = new RandomMovePolicy();
    }
    public RootParallelization(int numTrees, Policy policyPrototype, long timeLimit){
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
			// Each runner gets its own MonteCarloUCT, whose rollout policy comes from
			// PolicyFactory.createNew on the prototype instead of the shared rolloutPolicy
			// instance.
			PolicyRunner policyRunner = new PolicyRunner(new MonteCarloUCT(PolicyFactory.createNew(rolloutPolicy), timeLimit),gameConfig,gameState,player);
			policyRunners.add(policyRunner);
			Thread simThread = new Thread(policyRunner);						
			simulationThreads.add(simThread);
		}
		
		// Starting every thread before joining any lets the trees run side by side; a join per
		// start would serialize them.
		for(Thread simThread : simulationThreads){
			simThread.start();
		}			

		for(Thread simThread : simulationThreads){
			// An interrupt is just reported, and the loop moves on to join the other threads.
			try {
				simThread.join();
			} catch (InterruptedException ie){
				System.out.println("Interrupted while waiting for Monte Carlo simulations to finish.");
			}
		}
		
		// Per-action totals over all trees, using the plain win and visit counts. For example, 4
		// wins of 10 visits plus 6 of 30 pool to 10 of 40, a ratio of 0.25.
		Map<Action, Integer> totalReward = new HashMap<Action, Integer>();
		Map<Action, Integer> numSims = new HashMap<Action, Integer>();
		
		for(PolicyRunner policyRunner : policyRunners){
			// The value assigned in the worker's run is visible here because Thread.join
			// guarantees happens-before ordering.
			Map<Action, MonteCarloProperties> qValues = policyRunner.getQvalues();
			for(Action action : qValues.keySet()){
				if(totalReward.containsKey(action)){
					totalReward.put(action,totalReward.get(action).intValue() + qValues.get(action).getWins());
				} else {
					totalReward.put(action, qValues.get(action).getWins());
				}
				if(numSims.containsKey(action)){
					numSims.put(action,numSims.get(action).intValue() + qValues.get(action).getVisits());
				} else {
					numSims.put(action,qValues.get(action).getVisits());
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

			// The first action seen always becomes the pick, even at a ratio of 0, and later
			// actions replace it only with a strictly higher ratio. Ties are thus resolved by
			// HashMap iteration order, and Action.NONE is returned only when no tree reported any
			// action.
			if (bestAction.isNone() || bestValue < value) {
				bestAction = action;
				bestValue = value;
				bestWins = totalWins;
				bestSims = totalSims;
			}
		}

		// totalRollouts sums the pooled visits of all actions, and bestValue is turned into a
		// percentage only in this message.
		if(isLogging()){
			System.out.println("Action " + bestAction + " selected for " + player + " with simulated win ratio of " + bestValue*100 + "% among " + numTrees + " parallel simulations.");
			System.out.println("It won " + bestWins + " out of " + bestSims + " rollouts among " + totalRollouts + " total rollouts ("+ totalReward.size() +" possible moves evaluated) from the current state.");
		}

		return bestAction;
	}
	
	@Override
	public Action getAction(GameConfig gameConfig, GameState gameState,	Collection<Action> prohibitedActions, Player player) {
		// Excluding actions is not supported; every call to this overload throws.
		throw new UnsupportedOperationException("Prohibited actions not supported by this class.");
	}

	@Override
	public int getNumStateEvaluations() {
		// This class counts no evaluations and always reports 0.
		return 0;
	}

	/**
	 * Runs one UCT search on a thread and stores its per-action statistics; qValues is null until
	 * run completes.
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
	 * No-op, because each getAction call starts from the state argument.
	 */
	@Override
	public void setState(GameState gameState) {
		// This class is not currently stateful.
	}
	
	@Override
	public String getName(){
		// When the rollout policy is named "Random", only the class name is returned; otherwise
		// its name is appended after a hyphen.
		if(rolloutPolicy.getName()=="Random"){
			return "RootParallelization";
		} else {
			return "RootParallelization-" + rolloutPolicy.getName();
		}
	}
}
