package net.ralrera.slenderman.interfaces;

/**
 * Receives a boolean result and progress updates of a task.
 */
public interface ISimpleResultListener {
	void getResult(boolean value);
	/**
	 * Reports progress for a named item along with its percent.
	 */
	void setProgress(String name, int i, int percent);
}
