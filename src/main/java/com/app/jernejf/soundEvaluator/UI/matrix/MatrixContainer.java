package com.app.jernejf.soundEvaluator.UI.matrix;

import java.util.ArrayList;
import java.util.Random;

/**
 * Main Class to implement the Matrix View
 * (Green Text drawing in the Background)
 */
public class MatrixContainer
{
    private Random randomGenerator;
    private IMatrixListener matrixListener;

    private ArrayList<MatrixLine> matrixLinesList = new ArrayList<MatrixLine>();

    /**
     * Constructor
     * @param tmpMatrixListener (IMatrixListener) Matrix Listener to populate Actions
     */
    public MatrixContainer(IMatrixListener tmpMatrixListener)
    {
        this.matrixListener = tmpMatrixListener;
        randomGenerator = new Random();
    }

    /**
     * Starts the Matrix container
     */
    public void StartMatrixContainer()
    {
        // Maximal length for all lines
        int maxLength = (this.matrixListener.GetMatrixHeight() / 15);
        // Create 1 line for each 7 pixels on the screen
        for (int i = 0; i < matrixListener.GetNumberOfLines(); i++)
        {
            // Needs a view height of at least 15 px. Below that maxLength is 0 and nextInt throws.
            int length = randomGenerator.nextInt(maxLength);
            // Sleep per animation tick in ms, from 10 to 209.
            int speed = randomGenerator.nextInt(200) + 10;
            // Columns sit 7 px apart. For example, width 700 gives 99 lines at x = 7 to 693.
            int x = (i + 1) * 7;
            // Create new Matrix Line
            MatrixLine matrixLine = new MatrixLine(length, maxLength, x, speed, this.matrixListener);
            matrixLinesList.add(matrixLine);
            matrixLine.start();
        }
    }

    /**
     * Stops the Matrix container's lines
     */
    public void StopMatrixContainer()
    {
        for (MatrixLine matrixLine : matrixLinesList)
        {
            matrixLine.stop();
        }
    }

    /**
     * Returns the ArrayList of MatrixLine objects
     *
     * @return (ArrayList of MatrixLine)
     */
    public ArrayList<MatrixLine> GetMatrixLinesList()
    {
        return matrixLinesList;
    }
}
