/*
 * A non-cancelable spinner dialog whose Show optionally displays it and then checks the stored
 * percentage. It dismisses itself there only when SetPercentage has recorded exactly 100.
 */
package com.app.jernejf.soundEvaluator.common.progress;

import android.app.ProgressDialog;
import android.content.Context;

import com.app.jernejf.soundEvaluator.common.progress.action.IProgressWorkerStatus;

public class ProgressWorkerV15 extends ProgressDialog implements IProgressWorkerStatus
{
	private Object workerResult;
	private Context context;
	/**
	 * Read only when ExecuteProgressWorker runs, so setting 100 afterwards does not dismiss the
	 * dialog by itself.
	 */
	private int percentage;
	
	public ProgressWorkerV15(Context tmpContext)
	{
		super(tmpContext);
		this.workerResult = null;
		this.percentage = 0;
		this.SetProperties();
		this.context = tmpContext;
	}
	
	public void Show(boolean isSecondaryProgressActivated)
	{
		if ( isSecondaryProgressActivated )
			this.show();
		this.ExecuteProgressWorker();
	}
	
	public Object GetWorkerResult()
	{
		return this.workerResult;
	}
	
	private void SetProperties()
	{
		this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.setIndeterminate(true);
        this.setCancelable(false);
        this.setMessage("Please, wait a moment...");
	}
	
	public void ExecuteProgressWorker()
	{
		try
		{
			// Any other value, 99 or 101 included, leaves the dialog open.
			if ( this.percentage == 100 )
				this.dismiss();
		}
		catch (Exception ex)
		{
			this.dismiss();
		}
	}
	
	@Override
	public void SetPercentage(int percentage)
	{
		this.percentage = percentage;
	}
}
