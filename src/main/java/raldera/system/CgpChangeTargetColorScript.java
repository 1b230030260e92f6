/*
 * On any data change, evaluates the stored integer expression and applies the result as the target
 * color. Without an expression server it returns false and leaves the color unchanged.
 */
package raldera.system;

import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpScript;
import raldera.baseclasses.CgpTag;

public class CgpChangeTargetColorScript extends CgpScript{
	private int executionID;
	private CgpExpressionServer exprServer;
	
	public boolean onDataChange(CgpTag sender, int userParm){
		if(exprServer==null)return false;
		
		CgpSystem.setTargetColor(exprServer.executeIntExpression(executionID));
		return true;
	}
	
	public CgpChangeTargetColorScript(CgpExpressionServer exprServer,int executionID){
		this.executionID=executionID;
		this.exprServer=exprServer;
	}
}
