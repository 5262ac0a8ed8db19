package net.ralrera.slenderman.interfaces;

/**
 * Receives a boolean result and progress updates of a task.
 */
public interface ISimpleResultListener {
	void getResult(boolean value);
	/**
	 * Reports progress for a named item: partial steps done of total.
	 */
	void setProgress(String name, int partial, int total);
}
