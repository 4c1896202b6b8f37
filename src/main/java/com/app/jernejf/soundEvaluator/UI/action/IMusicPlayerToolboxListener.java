package com.app.jernejf.soundEvaluator.UI.action;

/**
 * Interface to Utilise the Listener to interact between Music Player and
 * sub components (Toolbox, Equalizer,...)
 */
public interface IMusicPlayerToolboxListener
{
    /**
     * Returns Flag if the Player is playing or not
     *
     * @return (boolean) Flag
     */
    boolean IsMusicPlayerPlaying();

    /**
     * Returns Flag if the Player is paused or not
     *
     * @return (boolean) Flag
     */
    boolean IsPausePressed();
}
