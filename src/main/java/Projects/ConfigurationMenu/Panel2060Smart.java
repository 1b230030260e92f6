/*
 * Draws a Start button, a mode box and a result box with their labels. A press on the mode box
 * flips modeRS232C and blanks the result. A press on Start calls com1TestRS232C or com1TestRS422
 * right away and stores an OK or NG text in messageStr. paint only reads the state that onInit and
 * onPointerPress set.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpGraphicFile;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

/**
 * Configuration panel that runs a loopback-style test of the COM1 port, in the mode chosen by
 * touching the mode box (RS232C or RS422), and shows the result in a message box.
 */
public class Panel2060Smart extends ConfigurationSmart {
	private CgpGraphicFile selfTestPic;
	private CgpArea[] rectArea;
	private CgpArea buttonArea;
	private CgpArea[] textArea;

	/**
	 * Filled in by onInit: 0 holds the mode prompt, 1 the mode label and 2 the Start caption.
	 */
	private String[] stringData=new String[3];

	private String testStr;
	private String processStr;
	private String messageStr;
	/**
	 * Each new object starts in RS232C mode, and each press on the mode box flips it.
	 */
	private boolean modeRS232C=true;

	public void onInit(){
		stringData[0]=getConfigString("Con_SelCommMode");
		stringData[1]=getConfigString("Con_CommMode");
		stringData[2]=getConfigString("Con_Start");

		Smart_Object1=new BackGroundSmart(x1pos,y1pos,x2pos,y2pos,contextID);
		Smart_Object1.setButton(0,"Con_Return");

		String picName="ImageSelfTest.bmp";
		if(isVijeo){
			picName="ImageSelfTestV.bmp";
		}
		selfTestPic=new CgpGraphicFile(picName,83,132,118,167,0,0,container);

		Smart_Object1.setTitle(selfTestPic,getConfigString("Con_COM1"),true);

		// The same layout as the COM2 test: rectArea[0] is the mode box, rectArea[1] the result box.
		rectArea=new CgpArea[2];
		textArea=new CgpArea[3];
		// rectArea and buttonArea hold corners, and paint takes width and height from them; for
		// example, the small mode box 190..282 by 57..87 is 92 by 30. textArea[2], and textArea[1]
		// in the large layout, hold width and height as their last two values, which go straight
		// to drawString.
		if(showSmallSize){
			rectArea[0]=new CgpArea(190,57,282,87);
			rectArea[1]=new CgpArea(42,153,289,183);
			buttonArea=new CgpArea(111,112,206,142);
			textArea[0]=new CgpArea(28,45,0,0);
			textArea[1]=new CgpArea(28,82,0,0);
			textArea[2]=new CgpArea(111,112,92,30);
		}else{
			rectArea[0]=new CgpArea(265,187,404,228);
			rectArea[1]=new CgpArea(139,329,512,370);
			buttonArea=new CgpArea(240,260,399,301);
			textArea[0]=new CgpArea(86,130,557,181);
			textArea[1]=new CgpArea(86,167,175,80);
			textArea[2]=new CgpArea(240,260,150,40);
		}

		// A run of spaces means there is no result yet; a press on the mode box resets the text to
		// the same blank.
		messageStr="                    ";
		testStr=getConfigString("Con_Test");
		processStr=getConfigString("Con_Testing");
	}

	public void paint(CgpCanvas canvas){
		Smart_Object1.paintButton(canvas,buttonArea.left,buttonArea.top,
									buttonArea.right-buttonArea.left,buttonArea.bottom-buttonArea.top);
		if(monoColor){
			canvas.setColor(16777215);
			for(int i=0;i<2;i++){
				canvas.drawRect(rectArea[i].left,rectArea[i].top,rectArea[i].right-rectArea[i].left,rectArea[i].bottom-rectArea[i].top);
			}
		}else{
			canvas.setColor(10092288);
			for(int i=0;i<2;i++){
				canvas.fillRect(rectArea[i].left,rectArea[i].top,rectArea[i].right-rectArea[i].left,rectArea[i].bottom-rectArea[i].top);
				canvas.draw3DRect(rectArea[i].left,rectArea[i].top,rectArea[i].right-rectArea[i].left,rectArea[i].bottom-rectArea[i].top,false);
			}
		}
		canvas.setFont(curFont);
		canvas.setColor(0);
		// The Start caption is drawn in black in both colour modes; monochrome switches to white
		// only after it.
		canvas.drawString(stringData[2],textArea[2].left,textArea[2].top,textArea[2].right,textArea[2].bottom);
		if(monoColor){
			canvas.setColor(16777215);
		}
		canvas.drawString(stringData[0],textArea[0].left,textArea[0].top);
		// In the small layout textArea[1] has no size, so the label is drawn at a point.
		if(showSmallSize){
			canvas.drawString(stringData[1],textArea[1].left,textArea[1].top);
		}else{
			canvas.drawString(stringData[1],textArea[1].left,textArea[1].top,textArea[1].right,textArea[1].bottom);
		}
		canvas.drawString(modeRS232C?"RS232C":"RS422",rectArea[0].left,rectArea[0].top,rectArea[0].right-rectArea[0].left,rectArea[0].bottom-rectArea[0].top);
		canvas.drawString(messageStr,rectArea[1].left,rectArea[1].top,rectArea[1].right-rectArea[1].left,rectArea[1].bottom-rectArea[1].top);

		// The error dialog is drawn last so that it covers the rest.
		if (((CgpTag)CgpTagDB._ShowSystemMessage).getIntValue() == 1) {
			Smart_Object1.paintErrorDialog(canvas);
		}
	}

	public boolean onPointerPress(CgpPointerEvent event){
		CgpArea pointerArea=event.getArea();

		int smartNum=Smart_Object1.touchedObject(pointerArea);
		// A touch on any of Smart_Object1's objects ends here and never reaches the boxes; only
		// object 3, the Return button, does anything.
		if(smartNum!=-1){
			if(smartNum==3){
				CgpSystem.beep( false );
				CgpConfiguration.configObj.openConfigurationPanel(2000);
			}
			return true;
		}

		// The mode box switches the mode; the result shown belongs to the other mode, so it is cleared.
		if(rectArea[0].intersects(pointerArea)){
			CgpSystem.beep( false );
			modeRS232C=!modeRS232C;
			messageStr="                    ";
		}else if(buttonArea.intersects(pointerArea)){
			CgpSystem.beep( false );
			messageStr=processStr;
			// The test runs inside the press handler, and its boolean result picks testStr
			// followed by " OK" or " NG".
			if(modeRS232C?CgpConfiguration.com1TestRS232C():CgpConfiguration.com1TestRS422()){
				messageStr=testStr+" OK";
			}else{
				messageStr=testStr+" NG";
			}
		}
		return true;
	}

	public Panel2060Smart(int x1,int y1,int x2,int y2,int context){
		// The initializer of stringData runs only after super() returns, so init() is called here,
		// once every field exists.
		super(x1,y1,x2,y2,context);
		init();
	}
}
