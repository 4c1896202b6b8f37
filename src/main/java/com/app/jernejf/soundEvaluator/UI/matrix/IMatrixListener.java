package com.app.jernejf.soundEvaluator.UI.matrix;

import android.view.View;

/**
 * Interface for Matrix Actions
 */
public interface IMatrixListener
{
    /**
     * Matrix Width
     * @return (int) Width
     */
    int GetMatrixWidth();

    /**
     * Matrix Height
     * @return (int) Height
     */
    int GetMatrixHeight();

    /**
     * Matrix Number of Lines
     * @return (int) Number of Lines
     */
    int GetNumberOfLines();

    /**
     * Relative Top in the Matrix
     * @param myView (View) View input
     * @return Top
     */
    int GetRelativeTop(View myView);

    /**
     * Relative Bottom in the Matrix
     * @param myView (View) View input
     * @return Bottom
     */
    int GetRelativeBottom(View myView);

    /**
     * Relative Left Base in the Matrix
     * @param myView (View) View input
     * @return Left
     */
    int GetRelativeLeft(View myView);

    /**
     * Relative Right Base in the Matrix
     * @param myView (View) View input
     * @return Right
     */
    int GetRelativeRight(View myView);
}
