/*
 * Declares an empty class whose only member is a no-argument constructor.
 */
package Projects.ConfigurationMenu;

public class WindowDB
{
   public
   WindowDB()
   {
   }

}
