package com.app.jernejf.soundEvaluator.UI.Explorer.enums;

/**
 * Enum to represent the FileExplorerType
 */
public enum FileExplorerType
{
    SingleAudioFile,   // Represents single Audio file
    /**
     * Only this type gets Open and a working Reset button in FileExplorerDialog.
     */
    AudioFolder;       // Represents Audio folder
}
