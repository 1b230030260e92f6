package raldera.baseclasses;

import raldera.system.CgpSystem;

/**
 * Factory class that creates the correct recipe group class depending on the platform
 */
public class CgpRecipeGroupFactory {
	/**
	 * creates a new instance of the CgpRecipeGroup class or CgpRemoteRecipeGroup
	 * class depending on the platform
	 */
	public static CgpBaseRecipeGroup createRecipeGroup(int id,
													String name,
													int numTags,
													String path,
													int accessRight,
													int maxRecipes) 
	{
		// Platform 2 gets the remote group; every other platform gets the local one.
		if(CgpSystem.isPlatform(2)) {
			return new CgpRemoteRecipeGroup(id, name, numTags, path, accessRight,maxRecipes);
		} else {
			return new CgpRecipeGroup(id,name,numTags,path,accessRight,maxRecipes);
		}
	}
}
