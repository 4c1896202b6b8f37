package com.app.jernejf.soundEvaluator.UI.matrix;

/**
 * Enum to define characters positions Status
 */
public enum MatrixEnum
{
    /**
     * A line cycles Increment, then Move, then Decrement, and back to Increment.
     */
    Increment, Decrement, Move
}
