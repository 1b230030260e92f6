/*
 * Builds the project's tag database; loading the class installs XprSrv as the expression server.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpExpressionServer;

public class TagDB extends ConfigTagDB
{
   static
   {
      CgpExpressionServer.expressionServer = new XprSrv();
   }


   public static
   Object classFactory(int classID)
   {
      return(ConfigTagDB.classFactory(classID));
   }


   public
   TagDB(int totalTags)
   {
      super(totalTags);
      // The class factory is built before the config tags are created.
      buildClassFactory();
      createConfigTags();
   }
}
