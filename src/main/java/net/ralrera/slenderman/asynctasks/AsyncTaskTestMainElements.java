package net.ralrera.slenderman.asynctasks;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import net.ralrera.slenderman.interfaces.ISimpleResultListener;

/**
 * Simulates a progress run: it ticks every 100 ms, reports each tick, then always hands true to
 * the listener.
 */
public class AsyncTaskTestMainElements extends AsyncTask<Void, String, boolean[]> {

	/** Listener that calls a AsyncTask - Avoid memory leak */
	private WeakReference<ISimpleResultListener> listener = null;
	/** Total number of steps */
	private int total = 0;
	/** Partial result */
	private int partial = 0;
	
	/** Constructor */
	public AsyncTaskTestMainElements(ISimpleResultListener activity, int total){
		this.listener = new WeakReference<ISimpleResultListener>(activity);
		this.total = total;
	}
	
	/** Logic for large operations */
	@Override
	protected boolean[] doInBackground(Void... params) {
		
		// Runs total + 1 ticks. With total 10 this takes about 1.1 s, and partial ends at 11.
		for (int i=0; i<=total; i++){
			try {
				Thread.sleep(100);				
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			partial++;
			publishProgress();
		}
		
		boolean[] answer = new boolean[2];
		answer[0] = true;
		answer[1] = true;
		return answer;
	}
	
	/** Updating screen by completed steps */
	@Override
	protected void onProgressUpdate(String... values){
		// The listener is held weakly, so an activity that has gone away is skipped rather than
		// kept alive.
		ISimpleResultListener activity = listener.get();
		if (activity != null) {
			activity.setProgress("", partial, total);
		}
	}
	
	/** Once finished, returns the result */
	@Override
    protected void onPostExecute(boolean[] result) {
		
		if (result!=null){
			ISimpleResultListener activity = listener.get();
			result[0] = true;
			if (activity != null) {
				activity.getResult(result[0]);
			}
		}
    }
}
