package com.app.jernejf.soundEvaluator.UI.Explorer;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.UI.action.IFileDialogItemListener;
import com.app.jernejf.soundEvaluator.common.Parameter;
import com.app.jernejf.soundEvaluator.common.data.FileExplorerData;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * This class represents a layout for exploring the music folders.
 */
public class FileExplorer extends LinearLayout implements AdapterView.OnItemClickListener {
    /**
     * List which contains all the file explorer data objects, which contain path and file name.
     */
    private ArrayList<FileExplorerData> itemList = new ArrayList<>();

    /**
     * Copies of the entries the folder search found, which ResetMusicFolders restores
     */
    private ArrayList<FileExplorerData> copyItemList = new ArrayList<>();

    /**
     * Interface used for handling the action on click of the item in the listview
     */
    private IFileDialogItemListener fileDialogItemListener;

    /**
     * Context of the application
     */
    private Context layoutContext;

    /**
     * Progress bar for showing loading to the end user
     */
    private ProgressBar progressBar;

    /**
     * Text view containing displayed path
     */
    private TextView pathTextView;

    /**
     * ListView showing items from internal memory
     */
    private ListView itemsListView;

    /**
     * Listview adapter
     */
    private FileDialogAdapter fileDialogAdapter;

    /**
     * Files
     */
    private File[] files;

    /**
     * File
     */
    private File file;

    /**
     * Folder view
     */
    private View view;

    /**
     * Current directory path
     */
    private String currentDirectoryPath;

    /**
     * Class constructor.
     *
     * @param context Context of the application
     */
    public FileExplorer(Context context) {
        // Both constructors inflate the same layout, so the view works whether it is created in
        // code or from xml.
        super(context);
        layoutContext = context;
        InitializeLayout();
    }

    /**
     * Default class constructor.
     *
     * @param context Context of the application
     * @param attrs   Attribute set
     */
    public FileExplorer(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutContext = context;
        InitializeLayout();
    }

    /**
     * Sets the file dialog item listener. This type of listener is implemented by the {@link FileDialogActivity}.
     *
     * @param tmpFileDialogItemListener File dialog item listener
     */
    public void setIFolderItemListener(IFileDialogItemListener tmpFileDialogItemListener) {
        this.fileDialogItemListener = tmpFileDialogItemListener;
    }

    /**
     * Method is used for initialization of the layout.
     */
    private void InitializeLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) layoutContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, the layout is attached to this LinearLayout and the returned view is
        // this layout itself.
        view = layoutInflater.inflate(R.layout.file_dialog_listview, this);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarLoadingRecite);
        pathTextView = (TextView) view.findViewById(R.id.pathTextView);
        itemsListView = (ListView) view.findViewById(R.id.itemsListView);
        itemsListView.setOnItemClickListener(this);
        // Bound to itemList. ResetMusicFolders and LoadDirectory later replace the adapter instead
        // of notifying this one.
        fileDialogAdapter = new FileDialogAdapter(layoutContext, itemList);
        itemsListView.setAdapter(fileDialogAdapter);
    }

    /**
     * This method is used for loading the music folders asynchronously from the system.
     */
    public void LoadMusicDirectories() {
        // A new container is built on every call and receives itemList and copyItemList.
        FileExplorerSearchContainer fileExplorerSearchContainer = new FileExplorerSearchContainer(layoutContext, itemsListView, fileDialogAdapter, progressBar, itemList, copyItemList);
        try {
            // Set before the search starts, so getCurrentDirectoryPath reports the storage root
            // during and after the search.
            currentDirectoryPath = Parameter.GetRootPathSignStorage();
            ArrayList<String> filePaths = new ArrayList<String>();
            // The internal root path is queued before the storage root path.
            filePaths.add(Parameter.GetRootInternalPathSignStorage());
            filePaths.add(Parameter.GetRootPathSignStorage());
            fileExplorerSearchContainer.execute(filePaths);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Getter for current directory path
     *
     * @return Current directory path
     */
    public String getCurrentDirectoryPath() {
        return currentDirectoryPath;
    }

    /**
     * Resets the loaded items into the folder explorer data
     */
    public void ResetMusicFolders() {
        // Ignored while a load is flagged as running, so the list is not swapped under it.
        if (!Parameter.AreMusicFoldersLoading()) {
            itemList.clear();
            // itemList is rebuilt from copyItemList, the list handed to the search container.
            itemList.addAll(copyItemList);
            fileDialogAdapter = new FileDialogAdapter(layoutContext, itemList);
            itemsListView.setAdapter(fileDialogAdapter);
            pathTextView.setText(Parameter.EmptyString());
        }
    }

    /**
     * This method is used for loading the directory from the system to the fileDialogAdapter.
     *
     * @param directoryPath Path of the directory to be loaded
     */
    private void LoadDirectory(String directoryPath) {
        // Cleared again at the end of this method. While it is set, onItemClick and
        // ResetMusicFolders do nothing.
        Parameter.SetMusicFoldersLoading(true);
        currentDirectoryPath = directoryPath;
        pathTextView.setText(getContext().getResources().getString(R.string.folderLocation) + directoryPath);
        itemList.clear();

        files = null;
        file = new File(directoryPath);
        // listFiles returns null when the path is not a listable directory. That case is handled
        // below with only the shortcut entries shown.
        files = file.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                return (pathname.isDirectory() && pathname.canRead() && !pathname.isHidden()) || (Parameter.AudioFileCheck(pathname.getPath()));
            }
        });
        // Every listing starts with shortcut entries, and with the micro SD entry when storage is
        // mounted. Their names end with the separator so the adapter draws them as folders.
        itemList.add(new FileExplorerData(Parameter.GetRootPathSignMNT() + Parameter.GetFolderSeparator(), Parameter.GetRootPathSignMNT()));
        itemList.add(new FileExplorerData(Parameter.GetRootPathSignStorage() + Parameter.GetFolderSeparator(), Parameter.GetRootPathSignStorage()));
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            itemList.add(new FileExplorerData(Parameter.GetMicroSDCardString(), Environment.getExternalStorageDirectory().getPath()));
        }

        // A previous-path entry is added except at the two roots. Its path comes from getParent,
        // which is null at the file system root.
        if ((directoryPath.compareTo(Parameter.GetRootPathSignMNT()) != 0) && (directoryPath.compareTo(Parameter.GetRootPathSignStorage()) != 0)) {
            itemList.add(new FileExplorerData(Parameter.GetPreviousPathSign() + Parameter.GetFolderSeparator(), file.getParent()));
        }
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Same rule as the filter above. Directories get the separator suffix, while audio
                // files keep their plain name.
                if ((file.isDirectory() && file.canRead() && !file.isHidden())) {
                    itemList.add(new FileExplorerData(file.getName() + Parameter.GetFolderSeparator(), file.getPath()));
                } else if (Parameter.AudioFileCheck(file.getPath())) {
                    itemList.add(new FileExplorerData(file.getName(), file.getPath()));
                }
            }
        }
        // This local adapter is not stored in the field fileDialogAdapter.
        FileDialogAdapter fileDialogAdapter = new FileDialogAdapter(layoutContext, itemList);
        itemsListView.setAdapter(fileDialogAdapter);
        Parameter.SetMusicFoldersLoading(false);
    }

    /**
     * This method has to implement action which has to be run on item click.
     *
     * @param parent   Parent of the view
     * @param view     View object
     * @param position Position of the item in the list
     * @param id       Id of the item
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored while a directory load is flagged as running.
        if (!Parameter.AreMusicFoldersLoading()) {
            if ((itemList.get(position) != null) && (itemList.get(position).GetPath() != null)) {
                File file = new File(itemList.get(position).GetPath());
                // Readable directories are opened and unreadable ones are reported. Every other
                // path, including ones that do not exist, goes to OnFileClicked.
                if ((file != null) && file.isDirectory()) {
                    if (file.canRead()) {
                        LoadDirectory(itemList.get(position).GetPath());
                    } else if (fileDialogItemListener != null) {
                        fileDialogItemListener.OnFileUnreadable(file);
                    }
                } else if (fileDialogItemListener != null) {
                    fileDialogItemListener.OnFileClicked(file);
                }
            }
        }
    }
}
