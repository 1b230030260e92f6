package raldera.util.misc;

import java.util.Vector;

/**
 * Committed lines go to textArray, while currLine buffers the line being typed, up to nCols chars.
 */
public class CgpTextAreaModel extends CgpModel
{
    /**
     * Here, we also make the shortcut of making the text area model actually output
     * text in the way implied, while also storing a copy.  It always automatically
     * wraps any text, although newlines are preserved.
     */
    private int nCols;
    /**
     * textArray contains the stored lines as Strings.
     */
    private Vector textArray;

    /**
     * The current position is the column position of the current entered line.
     * The current line is not added to the array unless a newline is encountered,
     * or the insertion goes beyond the max width.
     */
    private int currPos;
    /**
     * currLine holds the current line, which has not necessarily been added to the array.
     */
    private char[] currLine;
    /**
     * True when the last char added was a CR, so that a following LF is taken as part of the same newline.
     */
    private boolean lastWasCr;

     /**
      * Here, it is generally more efficient to override the "add" functions rather
      * than overloading them.
      *
      * @param item Object - only Strings are stored.
      */
    public synchronized void add(Object item)
    {
        // Anything that is not a String is dropped.
        if(item instanceof String)
        {
            textArray.addElement((String)item);
        }
    }

    /**
     * Note: newlines can be inserted by adding them makes
     * this object a console.
     *
     * @param item char
     */
    public synchronized void add(char item)
    {
        if( item == '\n' && lastWasCr )
        {
            lastWasCr = false;
            return;
        }
        lastWasCr = ( item == '\r' );
        // A line is committed when the buffer is full or on CR or LF. The committed string is
        // the chars of currLine up to currPos.
        if( currPos >= nCols || item == '\r' || item == '\n')
        {
            textArray.addElement( String.valueOf( currLine, 0, currPos ) );
            currPos = 0;
        }
        // The CR or LF that triggered a commit is not stored in the new line.
        if( item == '\r' || item == '\n' )
        {
            return;
        }
        currLine[currPos++] = item;
    }

    /**
     * Add a specific line to the text area where it is much easier to load directly
     * from a file.
     *
     * @param line char[]
     */
    public synchronized void addLine(char[] line)
    {
        // Added as is, without wrapping to nCols and without touching currLine.
        textArray.addElement(String.valueOf(line));
    }

    /**
     * Add a line to the text area.
     *
     * @param line String
     */
    public synchronized void addLine(String line)
    {
        textArray.addElement(line);
    }

    /**
     * Get the line at this position, which if it is within the text array size, is the
     * text.  Note however that there is a second case.  The current line must be shown
     * too.  Thus if you limit using text area model size, you will never get the current line.
     *
     * @param i int
     * @return String
     */
    public String getAt(int i)
    {
        if( i >= textArray.size() || i < 0 )
        {
            return null;
        }
        // If textArray is empty, the check above has already returned null, so any valid i reaches
        // the elementAt() call below.
        if(textArray.size()==0)
        {
            return (String.valueOf( currLine ) ); //Very inefficient, implied process instead
        }
        return (String)textArray.elementAt(i);
    }

    public void setAt(int i, String str)
    {
        if( i >= textArray.size() || i < 0 )
        {
            return ;
        }
        textArray.setElementAt( str, i);
        return ;
    }


    /**
     * With fixed size arrays, plus one for "insertion" then the number of lines
     * is not so trivial.  If there is nothing in the lines array, but there is
     * some char, then return 1.
     *
     * @return int
     */
    public int getLineCount()
    {
        // The partial line counts only while no line has been committed yet.
        if(textArray.size()>0)
        {
            return textArray.size(); //Exact fit
        }
        if( currPos != 0 )
        {
            return 1;
        }
        return 0;
    }


    /**
     * Return a String, should all the present lines all be gathered.  Whenever you
     * want it broken into multiple strings, you should use the getAt(int) method.
     *
     * @return Object //A single string
     */
    public Object get()
    {
        // With nothing committed, currLine is returned up to currPos.
        if(textArray.size()==0)
        {
            return (String.valueOf( currLine, 0, currPos ) ); //Very inefficient, implied process instead
        }

        StringBuffer buf = new StringBuffer();
        for( int i=0;i<textArray.size();i++)
        {
            buf.append( (String)textArray.elementAt(i) );
            // Lines are joined with '\n', then currLine is appended up to currPos.
            buf.append( '\n' );
        }
        if(currLine != null)
        {
            buf.append( currLine, 0, currPos );
        }
        return buf.toString();
    }

    /**
     * Erase the current text array in this model.
     */
    public void clean()
    {
        // currLine keeps its chars; only the write position is reset.
        textArray.removeAllElements();
        currPos = 0;
    }

    /**
     * Constructor takes the number of columns for this model object in characters.
     *
     * @param nCols int
     */
    public CgpTextAreaModel(int nCols)
    {
        this.nCols = nCols;
        this.currPos = 0;
        textArray = new Vector();
        // nCols fixes the wrap width, and it must be at least 1 for add(char) to store anything.
        currLine = new char[ nCols ];
    }
}
