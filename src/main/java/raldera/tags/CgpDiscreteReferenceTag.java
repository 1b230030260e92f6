package raldera.tags;

import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpReferenceTag;
import raldera.baseclasses.CgpTag;
import raldera.system.CgpRefTagFactory;

 /**
 * Class that points to a discrete tag.
 * ResourceTag functionality is implemented in @see CgpReferenceTag
 */

public class CgpDiscreteReferenceTag extends CgpReferenceTag
{
   /**
    * Class constructor.  
    * tagId has to be a discrete tag. 
    * @param tagId - the id of tag this class will point to
    */
   public CgpDiscreteReferenceTag( CgpRefTagFactory refTagFactory, int tagId, CgpTag refTag )
   {
      // The reference and what it points to are handled by the superclass.
      super(refTagFactory, tagId, refTag);
   }
   
   /**
    * Class constructor.  
    * tagId has to be a discrete tag. 
    * @param autoTagId - the id of tag this class will point to
    */
   public CgpDiscreteReferenceTag( CgpRefTagFactory refTagFactory, int autoTagId, CgpExpressionServer es, int[] tags)
   {
      // The superclass works out the reference from the expression server and the tag list.
      super( refTagFactory, autoTagId, es, tags);
   }

}
