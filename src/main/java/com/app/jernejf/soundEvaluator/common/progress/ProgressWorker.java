/*
 * Runs one playlist or track database operation on a ProgressWorkerOperation task while a
 * non-cancelable spinner dialog can be shown. The static Show builds the dialog with a map of
 * inputs keyed by ProgressWorkerObject. ExecuteProgressWorker picks the entries its type needs,
 * starts the task and waits on get(), so the caller is blocked until the background work returns.
 * The task's onPostExecute dismisses the dialog on success, and the worker's result is returned
 * only with DialogResult.OK.
 */
package com.app.jernejf.soundEvaluator.common.progress;

import android.app.ProgressDialog;
import android.content.Context;

import com.app.jernejf.soundEvaluator.common.progress.enums.DialogResult;
import com.app.jernejf.soundEvaluator.common.progress.enums.ProgressWorkerObject;
import com.app.jernejf.soundEvaluator.common.progress.enums.ProgressWorkerType;

import java.util.HashMap;

public class ProgressWorker extends ProgressDialog
{
	/**
	 * Return value of the task's doInBackground; stays null when the needed map key is absent.
	 */
	private Object workerResult;
	private DialogResult dialogResult;
	private HashMap<Object, Object> operationHashMap;
	private Context context;
	
	public ProgressWorker(Context tmpContext, HashMap<Object, Object>  tmpOperationHashMap)
	{
		super(tmpContext);
		this.workerResult = null;
		this.dialogResult = DialogResult.None;
		this.SetProperties();
		this.context = tmpContext;
		this.operationHashMap = tmpOperationHashMap;
	}
	
	/**
	 * Returns null both on Cancel and when OK came without a result.
	 */
	public static Object Show(Context context, ProgressWorkerType progressWorkerType, HashMap<Object, Object> operationHashMap, boolean isSecondaryProgressActivated)
	{
		ProgressWorker progressWorker =  new ProgressWorker(context, operationHashMap);
		if ( progressWorker.Show(progressWorkerType, isSecondaryProgressActivated) == DialogResult.OK )
			return progressWorker.GetWorkerResult();
		else
			return null;
	}
	
	public DialogResult Show(ProgressWorkerType progressWorkerType, boolean isSecondaryProgressActivated)
	{
		// With false the spinner is never displayed, but the operation still runs.
		if ( isSecondaryProgressActivated )
			this.show();
		return this.ExecuteProgressWorker(progressWorkerType);
	}
	
	public Object GetWorkerResult()
	{
		return this.workerResult;
	}
	
	private void SetProperties()
	{
		this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.setIndeterminate(true);
        // The back key cannot close it; only a dismiss call does.
        this.setCancelable(false);
        this.setMessage("Please, wait a moment...");
	}
	
	public DialogResult ExecuteProgressWorker(ProgressWorkerType progressWorkerType)
	{
		try
		{
			switch (progressWorkerType)
			{
				case AudioTraksDeleteOperation:
					// A missing key skips the task yet still reports OK, leaving workerResult
					// null.
					if ( this.operationHashMap != null && this.operationHashMap.containsKey(ProgressWorkerObject.SongsData) )
						this.workerResult = new ProgressWorkerOperation(this, progressWorkerType).execute(this.operationHashMap.get(ProgressWorkerObject.SongsData)).get();
					this.dialogResult = DialogResult.OK;
					break;
					
				case PlaylistCreateOperation:
					// Example: the PlaylistTitle entry is passed as the only argument, which
					// doInBackground casts to String for AddPlaylist.
					if ( this.operationHashMap != null && this.operationHashMap.containsKey(ProgressWorkerObject.PlaylistTitle) )
						this.workerResult = new ProgressWorkerOperation(this, progressWorkerType).execute(this.operationHashMap.get(ProgressWorkerObject.PlaylistTitle)).get();
					this.dialogResult = DialogResult.OK;
					break;
				// Update and delete read the same PlaylistsData key; doInBackground casts it to
				// one PlaylistData for update and to an ArrayList of them for delete.
				case PlaylistUpdateOperation:
					if ( this.operationHashMap != null && this.operationHashMap.containsKey(ProgressWorkerObject.PlaylistsData) )
						this.workerResult = new ProgressWorkerOperation(this, progressWorkerType).execute(this.operationHashMap.get(ProgressWorkerObject.PlaylistsData)).get();
					this.dialogResult = DialogResult.OK;
					break;				
				case PlaylistDeleteOperation:
					if ( this.operationHashMap != null && this.operationHashMap.containsKey(ProgressWorkerObject.PlaylistsData) )
						this.workerResult = new ProgressWorkerOperation(this, progressWorkerType).execute(this.operationHashMap.get(ProgressWorkerObject.PlaylistsData)).get();
					this.dialogResult = DialogResult.OK;
					break;
				
				case AudioTrackInsertOperation:
					// The three values go in this order because doInBackground reads them as
					// params 0, 1 and 2. This is the only case that hands the task a Context,
					// which its song lookup and progress updates use.
					if ( this.operationHashMap != null 
						&& this.operationHashMap.containsKey(ProgressWorkerObject.File)
						&& this.operationHashMap.containsKey(ProgressWorkerObject.FileExplorerType)
						&& this.operationHashMap.containsKey(ProgressWorkerObject.PlaylistID) )
						this.workerResult = new ProgressWorkerOperation(this, progressWorkerType, this.context).execute(this.operationHashMap.get(ProgressWorkerObject.File), 
								this.operationHashMap.get(ProgressWorkerObject.FileExplorerType), this.operationHashMap.get(ProgressWorkerObject.PlaylistID)).get();
					this.dialogResult = DialogResult.OK;
					break;
					
				case AudioTracksByPlaylistIDRetriveOperation:
					if ( this.operationHashMap != null 
						&& this.operationHashMap.containsKey(ProgressWorkerObject.PlaylistID) )
						this.workerResult = new ProgressWorkerOperation(this, progressWorkerType).execute(this.operationHashMap.get(ProgressWorkerObject.PlaylistID)).get();
					this.dialogResult = DialogResult.OK;					
					break;
			}
		}
		catch (Exception ex)
		{
			// Any failure, including an exception thrown in the background, reports Cancel. The
			// operation's onPostExecute does not run then, so the dialog is dismissed here.
			this.dialogResult = DialogResult.Cancel;
			this.dismiss();
		}
		return this.dialogResult;
	}
}
