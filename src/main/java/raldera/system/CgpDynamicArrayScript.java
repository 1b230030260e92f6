/*
 * Follows one array element chosen by an index, which is read from an expression or from a tag.
 * When the index changes, the handler's listener moves from the old element's tag to the new one,
 * and the handler receives the new element's current value and quality updates. Subclasses supply
 * the mapping from an index to its element tag.
 */
package raldera.system;

import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpScript;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.IgpDataChangeListener;

public abstract class CgpDynamicArrayScript extends CgpScript
{
	/**
	 * Starts at -999 so the first onDataChange always counts as a change. Because the value is
	 * negative, that first change skips removing a listener from a previous element.
	 */
	protected int vOldValUS = -999;
	protected IgpDataChangeListener handler;
	protected int context;

	protected CgpTag tag;

   protected CgpExpressionServer expressionServer;
	protected int expressionID = -1;
   
	protected boolean setBadQuality = false;


	public boolean onDataChange(CgpTag tag, int updateType)
	{
		int vValUS = 0;

		// Uses the expression when one was given, otherwise the first element of this.tag. The tag
		// argument is not consulted.
		if (expressionID >= 0)
			vValUS = expressionServer.executeIntExpression(expressionID);
      else
			vValUS = this.tag.getIntValue(0);


		if (vOldValUS != vValUS)
		{
			changeListener(vValUS);
			vOldValUS = vValUS;
		}

		return true;
	}
	

	public void changeListener(int vValUS)
	{
		if (vOldValUS >= 0)
		{
			CgpTag childTag = getArrayTag(vOldValUS);
			if (childTag != null)
				childTag.removeEventListener(handler, 0, context);
		}


		CgpTag childTag = getArrayTag(vValUS);


		if (childTag != null)
		{
		  childTag.addEventListener(handler, 0, context);
			handler.onDataChange(childTag, 0);

         if (this.setBadQuality)
         {
            handler.onQualityChange(true);
            this.setBadQuality = false;
         }


			int tagDataQuality = childTag.getTagDataQuality();
			boolean gpQuality = (tagDataQuality == 2 || tagDataQuality == 8);

			if (gpQuality)
         {
            boolean quality;
				quality = (childTag.getTagDataQuality() == 0 || childTag.getTagDataQuality() == 4 || childTag.getTagDataQuality() == 1);
				this.setBadQuality = !quality;
            this.handler.onQualityChange(quality);
         }

		}

		else
		{
         // Bad quality is reported once per run of missing elements. The flag makes the next
         // element that is found report good quality.
         if (!this.setBadQuality)
         {
				this.handler.onQualityChange(false);
            this.setBadQuality = true;
         }
		}
	}



	abstract public CgpTag getArrayTag(int vValUS);


	public CgpDynamicArrayScript(IgpDataChangeListener handler, int context, CgpTag tag)
	{
		this.handler = handler;
		this.context = context;
		this.tag = tag;
	}


	public CgpDynamicArrayScript(IgpDataChangeListener handler, int context, CgpExpressionServer expressionServer, int expressionID)
	{
		this.handler = handler;
		this.context = context;
		this.expressionServer = expressionServer;
		this.expressionID = expressionID;
	}
}
