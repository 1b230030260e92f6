package raldera.macroobjects;

import raldera.baseclasses.CgpTag;
import raldera.graphics.CgpFont;

/**
 * Header layout constants are bytes, as is the argument of setTextMode.
 */
public interface IgpBlockOutput
{
  public static final byte COLUMNLESS_HDR = 0;  // Simple one-section header
  public static final byte CONTENT = 1;         // Content-only, no columns, no page headers
  public static final byte FIXEDCOLUMN_HDR = 2; // Two-section header
                                                // single text field, five item fixed column section
  public static final byte TABSTOPCOLUMN_HDR = 3; 
                                                // one-section header that is decoded using cursor
                                                //   style semantics

  public void reset();

  /**
   * Takes a byte, matching the header type constants above.
   */
  public void setTextMode( byte mode );

  public void setErrorStatus( int indx, int error );

  public void setColor( int indx );

  /**
   * open is overloaded by argument types. A String followed by an int selects this recipe form.
   */
  public boolean open( String recipeName, int recipeNumber );

  public boolean open( CgpFont font, CgpTag vendorTag, CgpTag selectionTag, int fontSize );

  public boolean open( final String fileName, CgpTag vendorTag, CgpTag segmentNumberTag );

  public void close( boolean saveRecipe );

  public void write( String text );

  public void write( int headerNumber, int headerType,
                     int maxSegments, int maxSteps, int maxTimers, int maxCounters );
  public int getNumber();

  public void deleteAll();

  public Object getSynchObject();

  public int getErrorCode( int indx );
}
