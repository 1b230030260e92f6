// Stands in for the terminal's tag library: a tag's change goes to the tag-event mailbox, and the
// tag-event thread hands it to the listeners of each element.
package standin;

import java.lang.reflect.Field;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.ElementDependency;

public class CgpTagStandin
{
	private static final Field listeners = Planes.field(CgpTag.class, "listeners");

	public static boolean inform(CgpTag self)
	{
		CgpTagEventManagerStandin.post(self.getTagId());
		return true;
	}

	public static boolean onDataChange(CgpTag self, CgpTag t, int idx)
	{
		try
		{
			ElementDependency[] l = (ElementDependency[]) listeners.get(self);
			if (l == null || idx < 0 || idx >= l.length || l[idx] == null)
				return false;
			l[idx].notifyListeners(t, idx);
			return true;
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
