package com.app.jernejf.soundEvaluator.common;

/**
 * Conversions between milliseconds, the time text and the seek bar's percentage.
 */
public class Utility {

    /**
     * Time text of a position or a duration: "m:ss", or "h:mm:ss" when there are hours. For
     * example, 65000 gives "1:05" and 3725000 gives "1:02:05".
     *
     * @param tmpMilliseconds Time in milliseconds
     * @return Time text
     */
    public static String ConvertMilliSecondsToTimer(long tmpMilliseconds) {
        long hours = tmpMilliseconds / 3600000;
        long minutes = (tmpMilliseconds % 3600000) / 60000;
        long seconds = (tmpMilliseconds % 60000) / 1000;

        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }

        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * Time text of a song's duration, the same text as ConvertMilliSecondsToTimer.
     *
     * @param tmpDuration Duration in milliseconds
     * @return Duration text
     */
    public static String GetDurationString(long tmpDuration) {
        return ConvertMilliSecondsToTimer(tmpDuration);
    }

    /**
     * @param tmpCurrentDuration Current position in milliseconds
     * @param tmpTotalDuration   Total duration in milliseconds
     * @return Percentage from 0 to 100 of the position; 0 when the total is not known
     */
    public static int GetProgressPercentage(long tmpCurrentDuration, long tmpTotalDuration) {
        if (tmpTotalDuration <= 0) {
            return 0;
        }

        return (int) (tmpCurrentDuration * 100 / tmpTotalDuration);
    }

    /**
     * @param tmpProgress      Percentage from 0 to 100
     * @param tmpTotalDuration Total duration in milliseconds
     * @return Position in milliseconds at that percentage
     */
    public static int ConvertProgressToTimer(int tmpProgress, int tmpTotalDuration) {
        return (int) ((long) tmpProgress * tmpTotalDuration / 100);
    }
}
