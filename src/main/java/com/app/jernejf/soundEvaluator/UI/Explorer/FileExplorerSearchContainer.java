/*
 * Searches the given paths for folders that hold audio files and fills a list with them while the
 * search runs. doInBackground walks each path recursively off the UI thread, and each qualifying
 * parent folder goes through publishProgress to onProgressUpdate. That method appends the folder
 * to items on the UI thread and refreshes the adapter. Both threads read items, so additions and
 * lookups lock on it. At the end onPostExecute puts root entries on top, clones every entry into
 * copyItems and clears the loading flag that onPreExecute set.
 */
package com.app.jernejf.soundEvaluator.UI.Explorer;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import com.app.jernejf.soundEvaluator.common.Parameter;
import com.app.jernejf.soundEvaluator.common.data.FileExplorerData;

import java.io.File;
import java.util.ArrayList;

public class FileExplorerSearchContainer extends AsyncTask<ArrayList<String>, File, Void>
{
    /**
     * Reused at every recursion level; a nested call overwrites it, but the outer for-each already
     * holds its own array, since Java evaluates the loop's array expression once.
     */
    private File[] files;

    private Context context;
    private View view;
    private FileDialogAdapter fileDialogAdapter;
    private ProgressBar progressBar;

    /**
     * Appended to during the walk and given root entries at the end; copyItems then receives
     * clones of the final list.
     */
    private ArrayList<FileExplorerData> items;
    private ArrayList<FileExplorerData> copyItems;

    public FileExplorerSearchContainer(Context tmpContext, View tmpView, FileDialogAdapter tmpFileDialogAdapter, ProgressBar tmpProgressBar, ArrayList<FileExplorerData> tmpItems, ArrayList<FileExplorerData> tmpCopyItems)
    {
        this.context = tmpContext;
        this.view = tmpView;
        this.fileDialogAdapter = tmpFileDialogAdapter;
        this.progressBar = tmpProgressBar;
        this.items = tmpItems;
        this.copyItems = tmpCopyItems;
    }

    @Override
    protected Void doInBackground(ArrayList<String> ... params)
    {
        try
        {
            // Start Progress-Bar or Animation
            ((Activity)this.context).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    progressBar.refreshDrawableState();
                }
            });

            // Only the first argument list is walked; a null or empty one skips the walk, though
            // onPostExecute still adds the roots.
            if(params[0] != null && params[0].size() > 0)
            {
                for(String filePath : params[0])
                    LoadMusicFolders(filePath);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPreExecute()
    {
        Parameter.SetMusicFoldersLoading(true);
        progressBar.setVisibility(ProgressBar.VISIBLE);
    }

    /**
     * AsyncTask already delivers this on the UI thread, so runOnUiThread runs the block at once.
     */
    @Override
    protected void onProgressUpdate(final File... values)
    {
        ((Activity)this.context).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    progressBar.refreshDrawableState();

                    // The walk also checks the path, but a folder published twice before the first
                    // update lands would otherwise be listed twice. The entry's label is the
                    // folder name plus the separator, with the full path kept beside it.
                    if(values[0] != null && !DoesFolderExist(values[0].getPath()))
                    {
                        // Add Entry to ListView; the walk reads the list meanwhile
                        synchronized(items)
                        {
                            items.add(new FileExplorerData(values[0].getName() + Parameter.GetFolderSeparator(), values[0].getPath()));
                        }
                        fileDialogAdapter.notifyDataSetChanged();
                        view.invalidate();
                        view.refreshDrawableState();
                        Thread.sleep(12);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Exact path-string match over the whole list, so each check costs time proportional to the
     * number of entries. It runs on the walk's thread too, so it holds the list while the UI thread
     * would add to it.
     */
    private boolean DoesFolderExist(String path)
    {
        if(items != null && items.size() > 0)
        {
            synchronized(items)
            {
                for (FileExplorerData explorerData : items)
                {
                    if(explorerData.GetPath().compareTo(path) == 0)
                        return true;
                }
            }
        }

        return false;
    }

    private void LoadMusicFolders(String path)
    {
        File tmpFile = new File(path);

        // The checks short-circuit in order, so listFiles runs only on readable, visible
        // directories not yet listed. Any path that fails them, whether a plain file or an
        // unreadable folder, falls to the audio test.
        if(tmpFile.isDirectory() && tmpFile.canRead() && !tmpFile.isHidden() && !DoesFolderExist(tmpFile.getPath()) && (files = tmpFile.listFiles()) != null)
        {
            // Descend into readable folders
            for(File fi : files)
                LoadMusicFolders(fi.getPath());
        }
        else if(Parameter.AudioFileCheck(tmpFile.getPath()))
        {
            // Audio file found: add its parent folder to the ListView
            File tmpParentFolder = new File(tmpFile.getParent());

            // Example: /storage/Music/a.mp3 passing AudioFileCheck publishes /storage/Music,
            // unless that folder is hidden, unreadable or already in items.
            if(tmpParentFolder != null && tmpParentFolder.isDirectory() && tmpParentFolder.canRead() && !tmpParentFolder.isHidden() && !DoesFolderExist(tmpParentFolder.getPath()))
                publishProgress(tmpParentFolder);
        }
    }

    /**
     * Runs on the UI thread after the walk; inserting at indices 0, 1 and, with mounted external
     * storage, 2 puts the roots ahead of the found folders in that order.
     */
    @Override
    protected void onPostExecute(Void result)
    {
        // First Add the root folder
        items.add(0, new FileExplorerData((Parameter.GetRootPathSignMNT() + Parameter.GetFolderSeparator()), Parameter.GetRootPathSignMNT()));
        items.add(1, new FileExplorerData((Parameter.GetRootPathSignStorage() + Parameter.GetFolderSeparator()), Parameter.GetRootPathSignStorage()));

        // Check if SD Card
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            items.add(2, new FileExplorerData(Parameter.GetMicroSDCardString(), Environment.getExternalStorageDirectory().getPath()));

        // copyItems gets a clone of each entry, roots included, only after the adapter is
        // refreshed.
        fileDialogAdapter.notifyDataSetChanged();

        // Add Items to Search Items ListView
        for(FileExplorerData item : items)
            copyItems.add((FileExplorerData)item.clone());

        // Stop Progress-Bar or Animation
        Parameter.SetMusicFoldersLoading(false);
        progressBar.setVisibility(ProgressBar.INVISIBLE);
    }
}
