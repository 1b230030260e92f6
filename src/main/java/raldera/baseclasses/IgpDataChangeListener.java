package raldera.baseclasses;

/**
 * Listener that ElementDependency notifies, alone or by group.
 */
public interface IgpDataChangeListener {
   
   /**
    *Called when the data of a tag has changed.
    */
   public boolean onDataChange( CgpTag t,int status);
   
   /**
    *Called when the data quality of a tag has changed.
    */
   public void onQualityChange( boolean good);
}
