/*
 * Keeps a spinner dialog up while another part of the program is busy: onPreExecute shows it, the
 * background thread loops until setIsTaskRunning(false), and onPostExecute dismisses it. The flag
 * starts false, so setIsTaskRunning(true) must come before the loop starts, or the task ends at
 * once.
 */
package com.app.jernejf.soundEvaluator.common.progress;

import android.content.Context;
import android.os.AsyncTask;

public class ProgressWorkerOperationV15_1 extends AsyncTask<Void, Void, Void>
{
	private ProgressWorkerV15 progressWorker;
	private Context context;
	// Read by the background loop and written from other threads
	private volatile boolean isTaskRunning;
	
	public ProgressWorkerOperationV15_1(Context tmpContext)
	{
		this.context = tmpContext;
	}
	
	private ProgressWorkerV15 GetProgressWorker()
	{
		if ( this.progressWorker == null )
			this.progressWorker = new ProgressWorkerV15(context);
		return this.progressWorker;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		while ( this.isTaskRunning )
		{
			
		}
		
		return null;
	}
	
	@Override
    protected void onPostExecute(Void operationResult)
	{
		this.GetProgressWorker().dismiss();
	}
	
	@Override
	protected void onPreExecute()
	{
		this.GetProgressWorker().Show(true);
	}
	
    @Override
    protected void onProgressUpdate(Void... values)
    {
    
    }
    
    public void setIsTaskRunning(boolean flag)
    {
    	this.isTaskRunning = flag;
    }
}
