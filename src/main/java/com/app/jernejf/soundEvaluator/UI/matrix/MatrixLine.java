package com.app.jernejf.soundEvaluator.UI.matrix;

import java.util.Random;

/**
 * Class to Define the single line in the matrix
 */
public class MatrixLine implements Runnable
{
    private IMatrixListener matrixListener;
    private Random randomGenerator;
    private Thread matrixLineThread;

    private char[] chars;
    private int length;
    private int maxlength;
    private int x;
    private int y;
    private int delayTime;

    private MatrixEnum state;

    /**
     * Constructor
     *
     * @param tmpLength (int) Length
     * @param tmpMaxlength (int) Maximal length
     * @param tmpX (int) Default x coord
     * @param tmpDelayTime (int) Delay time for movement
     * @param tmpMatrixListener (IMatrixListener) Matrix Listener - Interface
     */
    public MatrixLine(int tmpLength, int tmpMaxlength, int tmpX, int tmpDelayTime, IMatrixListener tmpMatrixListener)
    {
        this.length = tmpLength;
        this.maxlength = tmpMaxlength;
        // A slot holding 0x00 counts as empty. length starts at the random value passed in and is
        // not tied to how many slots are filled.
        this.chars = new char[this.maxlength];
        this.x = tmpX;
        this.y = 0;
        this.state = MatrixEnum.Increment;
        this.delayTime = tmpDelayTime;
        this.matrixListener = tmpMatrixListener;
        this.randomGenerator = new Random();
    }

    /**
     * Start the Thread for Effect
     */
    public void start() {
        // Repeated calls start no second thread. The thread loops until stop() interrupts it.
        if (matrixLineThread == null) {
            matrixLineThread = new Thread(this);
            matrixLineThread.start();
        }
    }

    /**
     * Stop the Thread of the Effect
     */
    public void stop() {
        if (matrixLineThread != null) {
            matrixLineThread.interrupt();
            matrixLineThread = null;
        }
    }

    /**
     * Getter for Current Length
     * @return (int) Current Length
     */
    public int GetLength() {
        return length;
    }

    /**
     * Getter for Maximal Length
     * @return (int) Maximal Length
     */
    public int GetMaxLength() {
        return maxlength;
    }

    /**
     * Getter for All Characters currently in the Matrix Line
     * @return (Char Array) Entire Line of Characters
     */
    public char[] GetChars() {
        return chars;
    }

    /**
     * Getter for Singe Character at Given Position
     * @param position (int) Position in Line
     * @return (char) Character at Given Position in Line
     */
    public char GetChar(int position)
    {
        return chars[position];
    }

    /**
     * Getter for Current X Position
     * @return (int) Current X position
     */
    public int GetX()
    {
        return this.x;
    }

    /**
     * Getter for Current Y Position
     * @return (int) Current Y position
     */
    public int GetY()
    {
        return this.y;
    }

    /**
     * Getter for Current State
     * @return (MatrixEnum) Current State of Element
     */
    public MatrixEnum GetState()
    {
        return this.state;
    }

    /**
     * Setter in the Char Array
     * @param position (int) Position in the Array
     * @param c (char) Character to Set
     */
    public void SetChar(int position, char c)
    {
        this.chars[position] = c;
    }

    /**
     * Increment the Length for one
     */
    public void IncrementLength()
    {
        if(length < maxlength)
            this.length++;
    }

    /**
     * Decrement the Length for one
     */
    public void DecrementLength()
    {
        if(length > 0)
            this.length--;
    }

    /**
     * Setter for Y Position
     * @param y (int) New Y Position
     */
    public void SetY(int y)
    {
        this.y = y;
    }

    /**
     * Setter for Current State
     * @param newState (MatrixEnum) New State
     */
    public void SetState(MatrixEnum newState)
    {
        this.state = newState;
    }

    @Override
    public void run()
    {
        // Animation loop
        while (true) {
            try {
                // Delay-time for animation effect
                Thread.sleep(delayTime);

                if (GetState().equals(MatrixEnum.Increment)) {
                    // Increment length - Add character
                    AddChars();
                }
                else if (GetState().equals(MatrixEnum.Decrement)) {
                    // Decrement length -  Clear Characters
                    ClearChars();
                }
                else if (GetState().equals(MatrixEnum.Move)) {
                    // Move characters
                    MoveString();
                }
            }
            catch (InterruptedException e) {
                // Stopped: the line ends
                return;
            }
            catch (Exception e) {
                // Print exceptions and keep running
                System.out.println(e);
            }
        }
    }

    /**
     * Add Chars (Numbers) in the Matrix Line one at a time
     */
    public void AddChars()
    {
        // Pick a random character to add to the string
        for (int i = 0; i < GetChars().length; i++)
        {
            // Fills only the first empty slot. If none is empty, length still grows.
            if (GetChar(i) == 0x00)
            {
                // Random printable ASCII character
                SetChar(i, (char)(randomGenerator.nextInt(93) + 33));
                break;
            }
        }
        IncrementLength();
        // Move begins when length reaches maxlength. A line starting at length 30 of 40 switches
        // after 10 ticks with only 10 slots filled.
        if (GetLength() >= GetMaxLength())
            SetState(MatrixEnum.Move);
    }

    /**
     * Items are moved down the screen
     */
    public void MoveString()
    {
        // Runs from the end so each slot is copied before it is overwritten. The last character is
        // dropped.
        for (int i = (GetChars().length - 1); i >= 0; i--)
        {
            // Move the string down one
            if(i == 0)
                SetChar(i, '\0');
            else
                SetChar(i, GetChar(i - 1));
        }
        // 10 px per tick, the same as the row spacing in MatrixView.
        SetY(GetY() + 10);
        // Add a new character at the top
        SetChar(0, (char)(randomGenerator.nextInt(93) + 33));
        // The threshold is random between height-30 and 2*height-31, and the bottom is estimated
        // as y + maxlength*12. For example, height 600 and maxlength 40 gives a threshold from 570
        // to 1169 against y + 480.
        if (GetY() + (GetMaxLength() * 12) >= (randomGenerator.nextInt(this.matrixListener.GetMatrixHeight()) + (Math.round(this.matrixListener.GetMatrixHeight() - 30))))
            SetState(MatrixEnum.Decrement);
    }

    /**
     * Clear Chars on the Matrix Line one at a time
     */
    public void ClearChars()
    {
        if (GetLength() > 0)
        {
            // Blanks slot length-1 and moves down 10 px per tick until length reaches 0.
            SetChar((GetLength() - 1), '\0');
            SetY(GetY() + 10);
            DecrementLength();
            if (GetLength() <= 0)
            {
                // The line restarts at the top with a new delay of 10 to 209 ms and a length from
                // 0 to maxlength-1.
                delayTime = randomGenerator.nextInt(200) + 10;
                length = randomGenerator.nextInt(maxlength);
                SetState(MatrixEnum.Increment);
                SetY(0);
            }
        }
    }
}
