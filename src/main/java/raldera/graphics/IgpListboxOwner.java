/*
 * Callbacks a list box owner implements: flushing row and cell data arrays, arrow-button presses
 * and row-selection changes.
 */
package raldera.graphics;

public interface IgpListboxOwner {

  // Methods from the client/user:

  public int flushArrays(int[] rowID, int[] rowFormat, byte[] rowTypes, int[] cellID, int[] imageID, int[] columnNo, String[][] keywords, int cellsPerLine, CgpGraphicFile[] impGIFImage);

  public void touchActionArrowPressed(int whichButton);

  public void rowSelectionChanged(int whichRow);

}
