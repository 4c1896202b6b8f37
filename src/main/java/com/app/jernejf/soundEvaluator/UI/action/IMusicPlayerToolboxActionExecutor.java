package com.app.jernejf.soundEvaluator.UI.action;

/**
 * Interface to Populate actions between Music Player and child Components (Toolbox,...)
 */
public interface IMusicPlayerToolboxActionExecutor
{
    /**
     * Action Triggered on Play/Pause state Changed
     *
     * @param playing (boolean) Flag for Pause/Playing
     */
    void PressedStartPauseButton(boolean playing);
}
