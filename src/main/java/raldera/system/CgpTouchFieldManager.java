package raldera.system;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpTagEventManager;
import raldera.baseclasses.IgpDataChangeListener;
import raldera.baseclasses.IgpTouchFieldTrigger;

import java.util.Hashtable;

/**
 * Maps touch field ids to trigger handlers per panel context and forwards changes of the touch
 * field tag to the matching handler.
 */
public class CgpTouchFieldManager implements IgpDataChangeListener
{
   //---------------------------------------------------------------------
   // D A T A   M E M B E R S
   //---------------------------------------------------------------------
   private Hashtable[] touchFieldLists;
   private int lastFieldRequested = 0;
   private int lastFieldUpdated   = 0;

   public static CgpTouchFieldManager touchFieldManager = null;


   //---------------------------------------------------------------------
   // P U B L I C   F U N C T I O N S
   //---------------------------------------------------------------------
   public void registerTouchFieldList(IgpTouchFieldTrigger[] list, int[] fieldIds, int context)
   {
      // The array is indexed by context, so context must lie below getMaxNumContexts() or this
      // throws.
      if( touchFieldLists[context] == null)
         touchFieldLists[context] = new Hashtable();

      // fieldIds must be at least as long as list; re-registering an id in the same context
      // replaces the earlier handler.
      for(int i=0; i<list.length; i++)
      {
         touchFieldLists[context].put(new Integer((fieldIds[i])), list[i]);
      }
   }

   public void unregisterTouchFieldList(int context)
   {
      // Drops every registration of the context at once; there is no per-field removal.
      touchFieldLists[context] = null;
   }

   //---------------------------------------------------------------------
   // O V E R R I D I N G    F U N C T I O N S   from IgpDataChangeListener
   //---------------------------------------------------------------------
   // This function will be called whenever there are changes in listening tags.
   //
   // tag              tag class object that has the change.
   // eventContextID   the context which has the change.
   // Return true if the change was processed, otherwise false.
   public boolean onDataChange(CgpTag tag, int eventContextID)
   {
      if ( tag == CgpTagDB._TouchField)
      {
         int i = tag.getIntValue();

         // Zero and negative values mean no field and are left unprocessed.
         if ( i > 0 )
         {
            triggerFieldID( i );
            return true;
         }
      }

      // DataChange event NOT processed by onDataChange
      return false;
   }

   public void onQualityChange(boolean goodQuality)
   {
   }

   // Set the focus to the field by the Touch Field Id registered.
   //
   public void triggerFieldID(int id)
   {

      if ( id <= 0)
         return;

      Integer intId = new Integer(id);

      // Contexts are searched in index order and only the first handler holding the id is
      // triggered, so a duplicate id in a higher context is never reached.
      for(int i=0; i<touchFieldLists.length; i++)
      {
         if( touchFieldLists[i] != null && touchFieldLists[i].containsKey( intId ) )
         {
            ((IgpTouchFieldTrigger) touchFieldLists[i].get( intId )).onTouchFieldTriggered(id);
            break;
         }
      }
   }
   //---------------------------------------------------------------------
   // S T A T I C   F U N C T I O N S
   //---------------------------------------------------------------------
   public static void setLastFieldRequested(int id)
   {
      // Non-positive ids are ignored, and nothing is stored before the singleton is assigned.
      if (touchFieldManager != null && id > 0)
         touchFieldManager.lastFieldRequested = id;
   }

   public static void setLastFieldUpdated(int id)
   {
      if (touchFieldManager != null && id > 0)
         touchFieldManager.lastFieldUpdated = id;
   }

   public static int getLastFieldRequested()
   {
      // -1 signals that no manager instance exists.
      if (touchFieldManager != null)
         return touchFieldManager.lastFieldRequested;
      else
         return -1;
   }

   public static int getLastFieldUpdated()
   {
      if (touchFieldManager != null)
         return touchFieldManager.lastFieldUpdated;
      else
         return -1;
   }

   //---------------------------------------------------------------------
   // C O N S T R U C T O R   A N D   O T H E R   I N I T   S T U F F
   //---------------------------------------------------------------------
   public CgpTouchFieldManager()
   {
      // One slot per tag event context, all null until that context registers fields.
      touchFieldLists = new Hashtable[CgpTagEventManager.getMaxNumContexts()];

      // Start listening to the touch field tag.
      ( (CgpTag) CgpTagDB._TouchField ).addEventListener(this, 0, 0);
   }
}
