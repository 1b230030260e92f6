package raldera.util.misc;

import raldera.graphics.CgpSmartObject;

import java.util.Vector;

/**
 * Rows are kept in a Vector as String[] or Object[] arrays, and observers are kept in a separate
 * Vector.
 */
public class CgpTableModel extends CgpModel
{
    //It starts with a zero size, no resource overhead until an item gets added
    private Vector data = new Vector();

    //Registered observers
    protected Vector listeners = new Vector();

    /**
     * Add an array of strings to the table model.
     * @param item String[]
     */
    public void add(String[] item)
    {
        data.addElement(item);
    }

    /**
     * Delete one of the rows of the table
     * @param index int
     * @return void
     */
    public void delete(int index)
    {
        // The index goes straight to the Vector, so an out-of-range index throws
        // ArrayIndexOutOfBoundsException, unlike getAt() and setAt().
        data.removeElementAt(index);
    }

    /**
     * Add a row of the table at a certain index
     * @param item String[]
     * @param index int
     */
    public void insert(String[] item,int index)
    {
        // index may equal getRowCount() to append; anything beyond that throws.
        data.insertElementAt(item,index);
    }

    public void clear(){
        data.removeAllElements();
    }

    /**
     * Adds objects that need to be notified of changes to the Data Model
     *
     * @param o CgpSmartObject
     */

    public void addObserver(CgpSmartObject o)
    {
        listeners.addElement(o);
    }

    public void removeObserver(CgpSmartObject o)
    {
        listeners.removeElement(o);
    }

    /**
     * To be used whenever the data is changed so that listeners can be notified
     */
    protected void notifyObservers(){
        for(int i=0;i<listeners.size(); i++){
            CgpSmartObject o = (CgpSmartObject)listeners.elementAt(i);
            // Each observer is passed itself as the argument.
            o.notify(o);
        }
    }

    /**
     * Get the array at the specified index
     * @param index int
     * @return Object
     */
    public Object getAt(int index)
    {
        // An out-of-range index gives null instead of throwing.
        if( index >= data.size() || index < 0 )
            return null;
        return data.elementAt(index);
    }

    /**
     * Set the data at the specified index row
     * @param index int
     */
    public void setAt(int index, Object o)
    {
        // An out-of-range index is ignored and nothing is stored.
        if( index >= data.size() || index < 0 ){
            return ;
        }
        data.setElementAt(o, index);
        return ;
    }

    public Object get()
    {
        // Always null; rows are read with getAt().
        return null;
    }

    /**
     * Ignored; rows are added with add(String[]) or add(Object[]).
     */
    public void add(Object o)
    {
    }

    /**
     * Add an array of objects as a row of the table model.
     * @param item Object[]
     */
    public void add(Object[] item)
    {
        data.addElement(item);
    }

    public int getRowCount()
    {
        return data.size();
    }

}
