/*
 * Builds the COM2 self-test screen, which has a return button, a mode label, a test button and a
 * result box. onInit loads the localized strings, picks small-screen or large-screen coordinates
 * and chooses the COM2 mode from the target type. paint draws everything from those fields.
 * onPointerPress either returns to panel 2000 or runs the chosen port test and stores its OK/NG
 * text in messageStr for the next paint.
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

public class Panel2070Smart extends ConfigurationSmart {
	//Common Member Valiable
	private CgpGraphicFile selfTestPic;
	/**
	 * Two boxes stored as left/top/right/bottom corners: [0] holds the com2Mode label and [1]
	 * holds messageStr. paint turns each box into a width and height by subtraction.
	 */
	private CgpArea[] rectArea;
	private CgpArea buttonArea;
	/**
	 * Unlike rectArea, the last two values of textArea[1] and textArea[2] go straight into
	 * drawString unchanged. textArea[0] uses only left and top.
	 */
	private CgpArea[] textArea;

	//Current Variables
	private String[] stringData=new String[3];

	//Local Variables
	private String testStr;
	private String processStr;
	private String messageStr;
	private String com2Mode;
	/**
	 * True runs com2TestRS232C and false runs com2TestRS422; it is set together with com2Mode in
	 * onInit.
	 */
	private boolean modeSwitch;

	public void onInit(){
		//Common Initialize
		stringData[0]=getConfigString("Con_SelCommMode");
		stringData[1]=getConfigString("Con_CommMode");
		stringData[2]=getConfigString("Con_Start");

		Smart_Object1=new BackGroundSmart(x1pos,y1pos,x2pos,y2pos,contextID);
		Smart_Object1.setButton(0,"Con_Return");

		// The image is chosen when isVijeo is set. Both images load into the same 83,132 to
		// 118,167 box.
		String picName="ImageSelfTest.bmp";
		if(isVijeo){
			picName="ImageSelfTestV.bmp";
		}
		selfTestPic=new CgpGraphicFile(picName,83,132,118,167,0,0,container);

		Smart_Object1.setTitle(selfTestPic,getConfigString("Con_COM2"),true);

		rectArea=new CgpArea[2];
		textArea=new CgpArea[3];
		// Every rectangle has two coordinate sets. Any area added here must be set in both
		// branches, because paint reads all of them without a null check.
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

		
		// A blank padded string, so the result box shows no text until the first test.
		messageStr="                    ";
		// newPSP or an NPSP target shows "RS485" and takes the RS422 test path. Every other target
		// shows "RS232C" and uses the RS232C test.
		if(newPSP||CgpSystem.isNPSPTarget()){
			com2Mode="RS485";
			modeSwitch=false;
		}else{
			com2Mode="RS232C";
			modeSwitch=true;
		}

		testStr=getConfigString("Con_Test");
		processStr=getConfigString("Con_Testing");
	}

	//Local Paint
	public void paint(CgpCanvas canvas){
		Smart_Object1.paintButton(canvas,buttonArea.left,buttonArea.top,
									buttonArea.right-buttonArea.left,buttonArea.bottom-buttonArea.top);
		// Mono mode draws only outlines. Colour mode fills both boxes first and then draws a 3D
		// border over them, so the border stays visible.
		if(monoColor){
			canvas.setColor(16777215);
			for(int i=0;i<2;i++){
				canvas.drawRect(rectArea[i].left,rectArea[i].top,rectArea[i].right-rectArea[i].left,rectArea[i].bottom-rectArea[i].top);
			}
		}else{
			canvas.setColor(10092288);
			for(int i=0;i<2;i++){
				canvas.fillRect(rectArea[i].left,rectArea[i].top,rectArea[i].right-rectArea[i].left,rectArea[i].bottom-rectArea[i].top);
			}
			for(int i=0;i<2;i++){
				canvas.draw3DRect(rectArea[i].left,rectArea[i].top,rectArea[i].right-rectArea[i].left,rectArea[i].bottom-rectArea[i].top,false);
			}
		}
		canvas.setFont(curFont);
		canvas.setColor(0);
		canvas.drawString(stringData[2],textArea[2].left,textArea[2].top,textArea[2].right,textArea[2].bottom);
		// In colour mode the labels after the button text keep colour 0. Mono mode switches them
		// to the outline colour.
		if(monoColor){
			canvas.setColor(16777215);
		}
		canvas.drawString(stringData[0],textArea[0].left,textArea[0].top);
		// The small layout gives textArea[1] zeros for its last two values, so only the position
		// form of drawString is used there.
		if(showSmallSize){
			canvas.drawString(stringData[1],textArea[1].left,textArea[1].top);
		}else{
			canvas.drawString(stringData[1],textArea[1].left,textArea[1].top,textArea[1].right,textArea[1].bottom);
		}
		
		canvas.drawString(com2Mode,rectArea[0].left,rectArea[0].top,rectArea[0].right-rectArea[0].left,rectArea[0].bottom-rectArea[0].top);
		canvas.drawString(messageStr,rectArea[1].left,rectArea[1].top,rectArea[1].right-rectArea[1].left,rectArea[1].bottom-rectArea[1].top);

		// Painted last so the error dialog lies over the whole screen whenever the message tag
		// equals 1.
		if (((CgpTag)CgpTagDB._ShowSystemMessage).getIntValue() == 1) {
			Smart_Object1.paintErrorDialog(canvas);
		}
	}

	//Pointer Event
	public boolean onPointerPress(CgpPointerEvent event){
		int smartNum;
		CgpArea pointerArea=event.getArea();

		// Any object other than -1 consumes the press, but only object 3 does anything. A hit on
		// any other object returns true without action.
		smartNum=Smart_Object1.touchedObject(pointerArea);
		if(smartNum!=-1){
			switch(smartNum){
				case 3:
					CgpSystem.beep( false );
					
					//Local Process
					{
						CgpConfiguration.configObj.openConfigurationPanel(2000);
					}
				break;
			}
			return true;
		}
	
		if(buttonArea.intersects(pointerArea)){
			CgpSystem.beep( false );
			// The result replaces the processing text as soon as the blocking test call returns.
			// For example, a passing RS232C test leaves testStr+" OK".
			messageStr=processStr;
			if(modeSwitch){
				if(CgpConfiguration.com2TestRS232C()){
					messageStr=testStr+" OK";
				}else{
					messageStr=testStr+" NG";
				}
			}else{
				if(CgpConfiguration.com2TestRS422()){
					messageStr=testStr+" OK";
				}else{
					messageStr=testStr+" NG";
				}
			}
		}
		
		return true;
	}

	//Constructor
	public Panel2070Smart(int x1,int y1,int x2,int y2,int context){
		super(x1,y1,x2,y2,context);
		init();
	}
}
