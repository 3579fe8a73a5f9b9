package net.ixrovex.msproj.tree;

/**
 * Base type for the per-node data associated with a GameTreeNode.
 */
public abstract class GameTreeNodeProperties {

}
