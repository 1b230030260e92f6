/*
 * Keeps a growable registry of data-change listeners, each tagged with a group number, and passes
 * tag value and quality notifications to them. The list and groupList arrays share indexes, and
 * freed slots become null so they can be reused. The fields max and insert_pos bound the notify
 * scans and the free-slot search.
 */
package raldera.baseclasses;

/**
 *Internal class for managing notification list for dependent 
 *				class updates
 */
public final class ElementDependency                   
{
  
   private IgpDataChangeListener list[];
   private int groupList[];
   public ElementDependency() {
      
      list = new IgpDataChangeListener[listSize];
      groupList = new int[listSize];
   }
   
   /**
    * Highest index that may hold a listener; every loop scans 0 through max inclusive and skips
    * null slots.
    */
   private int max = 0;
   /**
    * Index where addListener starts looking for a free slot.
    */
   private int insert_pos=0;
   public final void notifyListeners( CgpTag t, int p)
   {
      for (int x=0; x<=max; x++) {
         IgpDataChangeListener l = list[x];
         if (l != null)
           l.onDataChange(t,p);
      }
   }

   public synchronized final void notifyListeners( CgpTag t, int p, int group )
   {
      for (int x=0; x<=max; x++) {
         if (list[x] != null && groupList[x] == group)
           list[x].onDataChange(t,p);
      }
   }
   
   public final void notifyQualityChange(CgpTag t)
   {
      // Quality codes 0, 1 and 4 are reported as good; any other code is reported as bad.
      boolean q = (t.getTagDataQuality() == 0 || t
            .getTagDataQuality() == 4 || t
            .getTagDataQuality() == 1);
      for (int x=0; x<=max; x++) {
         IgpDataChangeListener l = list[x];
         if (l != null)
           l.onQualityChange(q);
      }
   }
   
   public synchronized final void notifyQualityChange(CgpTag t, int group )
   {
      boolean q = (t.getTagDataQuality() == 0 || t
            .getTagDataQuality() == 4 || t
            .getTagDataQuality() == 1);
      for (int x=0; x<=max; x++) {
         if (list[x] != null && groupList[x] == group)
           list[x].onQualityChange(q);
      }
   }
   
   public final void addListener(IgpDataChangeListener listener, int group ) {
      for (int x=insert_pos; x<listSize; x++)
        if ( list[x] == null ) {
           // use the free slot
           list[x] = listener;
           groupList[x] = group;
           if ( max < x )
             max = x;
           insert_pos = x;
           return;
         }
      // no free slot left: grow both arrays
      
      IgpDataChangeListener listArray[] = new IgpDataChangeListener[listSize+100];
      // Example: with all 5 slots full, both arrays become 105 long, the listener goes to index 5,
      // max and insert_pos become 5, and listSize becomes 105.
      int groupArray[] = new int[listSize+100];
      System.arraycopy( list, 0, listArray, 0, listSize);
      System.arraycopy( groupList, 0, groupArray, 0, listSize);
      list = listArray;
      groupList = groupArray;
      list[listSize] = listener;
      groupList[listSize] = group;
      max = listSize;
      insert_pos = listSize;
      listSize += 100;
   }
   
   public final void removeListenerGroup(int group) {
      int x_i=-1;
      int max_i=max;
      // Clears every slot of the group. insert_pos moves to the first slot that was or became
      // empty, and max moves to the last slot that held a listener on entry.
      for (int x=0;x<=max; x++)
        if ( list[x] != null) {
           if ( groupList[x] == group ) {
              list[x] = null;
              if (x_i < 0 ) x_i = x;
           }
           max_i = x;
        } else if (x_i<0) x_i = x;
      if (x_i>=0)
        insert_pos = x_i;
      max = max_i;
   }
   
   public final void removeListener(int group, IgpDataChangeListener listener) {
      // Matches by identity and clears every occurrence; max is left unchanged.
      for (int x=0;x<=max; x++)
        if ( list[x] == listener) {
           list[x] = null;
           if ( insert_pos  > x )
             insert_pos = x;
        }
   }
   
   
   public final int getNumListeners() 
   {
      int n=0;
      for (int x=0; x<=max; x++)
      {
         if ( list[x] != null ) n++;
      }
      return n;
   }
   
   private int listSize=5;
}
