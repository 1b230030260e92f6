/*
 * Panel 102 draws a time-zone picker with up and down buttons and a daylight-saving check box, and
 * handles taps on it. onInit builds a tabbed background, picks one of two pixel layouts by
 * showSmallSize, and finds the list index whose minute offset equals Panel101Smart.timeZoneNum[0].
 * paint draws from the static timeZoneIndex and daylight fields. onPointerPress copies them back
 * into Panel101Smart.timeZoneNum before any tab switch. When pcat is false, it also steps the
 * index or toggles daylight.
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

public class Panel102Smart extends ConfigurationSmart
{
    private static String[]	timeZone = {"(GMT-12:00)", "(GMT-11:00)" ,
                "(GMT-10:00)", "(GMT-09:00)", "(GMT-08:00)", "(GMT-07:00)",
                "(GMT-06:00)", "(GMT-05:00)", "(GMT-04:00)", "(GMT-03:30)",
                "(GMT-03:00)", "(GMT-02:00)" , "(GMT-01:00)", "(GMT)",
                "(GMT+01:00)" , "(GMT+02:00)", "(GMT+03:00)" , "(GMT+03:30)",
                "(GMT+04:00)", "(GMT+04:30)" , "(GMT+05:00)" , "(GMT+05:30)",
                "(GMT+05:45)", "(GMT+06:00)" , "(GMT+06:30)" , "(GMT+07:00)",
				"(GMT+08:00)", "(GMT+09:00)" , "(GMT+09:30)" , "(GMT+10:00)",
				"(GMT+11:00)", "(GMT+12:00)" , "(GMT+13:00)" } ;
    /**
     * Runs parallel to timeZone, 33 entries each and matched by index, with the sign opposite to
     * the label: index 4 "(GMT-08:00)" pairs with 480, and index 19 "(GMT+04:30)" pairs with -270.
     */
    private static int[] 	timeZoneMinute = { 720, 660, 600,540, 480, 420, 360,
				300, 240, 210, 180, 120, 60, 0, -60, -120, -180, -210, -240, -270, -300,
                -330, -345,-360, -390, -420,-480, -540, -570, -600, -660, -720, -780};
	/**
	 * Static, so a choice outlives this panel instance; the default 4 ("(GMT-08:00)") stays only
	 * if onInit finds no match.
	 */
	private static int		timeZoneIndex = 4;
    /**
     * Public and static; paint, the check box toggle and the DST tab branch all read this one
     * flag.
     */
    public static boolean 		daylight = true ; 
	private CgpGraphicFile   dateTimePic ;
	private CgpGraphicFile   checkMark; 
	private CgpArea			 textArea;
	private CgpArea			 rectArea; 
	private CgpArea			 checkArea;
	private CgpArea[]		 buttonArea;
	private String			 stringData;
    public void onInit()
    {
    	
        dateTimePic =  new CgpGraphicFile( "ImageDateTime.bmp" ,83, 132, 118, 167, 0, 0 , container) ;
        checkMark =  new CgpGraphicFile( "ImageCheckMark.bmp" ,104, 165, 109, 170, 0, 0 , container) ;
        Smart_Object1 = new BackGroundSmart(x1pos, y1pos, x2pos, y2pos, contextID);
        Smart_Object1.setTitle( dateTimePic, getConfigString( "Con_DateTime" ), true ) ;
        // With pcat the tab count is set to 2 and the DST tab at index 2 is never added.
        if( Panel101Smart.pcat )
        	Smart_Object1.setTotalTab( 2 );
        Smart_Object1.setTabNum( 1 ) ;        
        Smart_Object1.setTab( 0, "Con_DateTime" );
        Smart_Object1.setTab( 1, "Con_TimeZone");
        if( !Panel101Smart.pcat )
        	Smart_Object1.setTab( 2, "DST") ;
        stringData = getConfigString( "Con_daylight_saving" );
        buttonArea = new CgpArea[2] ;
        // Two fixed layouts; every coordinate paint and onPointerPress use comes from the branch
        // taken here.
        if( showSmallSize ) 
        {
        	Smart_Object1.setTabParameter( 4 , 20 ) ;
        	rectArea = new CgpArea( 40, 42, 200 , 30 );
        	textArea = new CgpArea( 64 , 80, 210, 36 );
        	checkArea = new CgpArea( 43 , 92, 59, 106 ) ;
        	buttonArea[0] = new CgpArea( 255, 48, 275, 68 );
        	buttonArea[1] = new CgpArea( 280, 48, 300, 68 );
        }
        else
        {
        	Smart_Object1.setTabParameter( 59 , 32 ) ;
        	rectArea = new CgpArea( 120, 160, 325 , 30 );
        	textArea = new CgpArea( 150 , 230, 234, 40 );
        	checkArea = new CgpArea( 124 , 240, 140, 256 ) ;
        	buttonArea[0] = new CgpArea( 460, 160, 490, 190 );
        	buttonArea[1] = new CgpArea( 490, 160, 525, 190 );
        }
		// Linear search by minute offset. With no match, timeZoneIndex keeps its earlier value, so
		// an unlisted offset shows the last selection or the default.
		for( int i = 0 ; i < timeZone.length ; i++ )
        	if( timeZoneMinute[i] == Panel101Smart.timeZoneNum[0] )
        		{
        			timeZoneIndex = i ;
        			break ;
        		}

    }
    public void paint( CgpCanvas canvas )
    {
    	// Tab 1 is marked as current on every repaint.
    	Smart_Object1.setTabNum( 1 ) ;
        canvas.setColor(0x99FF00);
        canvas.fill3DRect(rectArea.left , rectArea.top , rectArea.right, rectArea.bottom, false);
    	for(int i = 0 ; i<2 ; i++)          
    		Smart_Object1.paintButton( canvas, buttonArea[i].left, buttonArea[i].top, buttonArea[i].right - buttonArea[i].left,
    				buttonArea[i].bottom - buttonArea[i].top);
    	drawUpArrow(canvas, 0xFF0000, 0xFFFFFF, buttonArea[0].left, buttonArea[0].top, buttonArea[0].right - buttonArea[0].left,
				buttonArea[0].bottom - buttonArea[0].top );
		drawDownArrow(canvas, 0xFF0000, 0xFFFFFF, buttonArea[1].left, buttonArea[1].top, buttonArea[1].right - buttonArea[1].left,
					  buttonArea[1].bottom - buttonArea[1].top );
        canvas.setColor( 0xFFFFFF ) ;
        canvas.fill3DRect(checkArea.left, checkArea.top, checkArea.right - checkArea.left, checkArea.bottom- checkArea.top , false ) ;
        canvas.setFont(ConfigurationSmart.curFont);
        canvas.setColor(0);
        canvas.setTextAlignment(0);
    	canvas.drawString(stringData, textArea.left , textArea.top , textArea.right , textArea.bottom );
    	canvas.drawString( timeZone[timeZoneIndex] , rectArea.left, rectArea.top , rectArea.right, rectArea.bottom );
        // The mark is drawn 4 pixels in from the box corner.
        if( daylight )
        	canvas.drawImage(checkMark,checkArea.left+4, checkArea.top+4);
    	// The error dialog is drawn last so it covers the panel while _ShowSystemMessage is 1.
    	if( ( (CgpTag)CgpTagDB._ShowSystemMessage ).getIntValue() == 1)
    	    Smart_Object1.paintErrorDialog( canvas ) ;
    } 

   public boolean onPointerPress(CgpPointerEvent event)
    {
		int		areaIndex = -1;    
       CgpArea	tempArea = event.getArea() ;

        // Index of the touched tab, or -1 when no tab was hit.
        int     num = Smart_Object1.touchedObject( tempArea );
        if ( num != -1)
        {
            CgpSystem.beep(false);

			// Saves the selection into slot 0 (minutes) and slot 14 (1 or 0 for daylight), so
			// panel 101 or 103 sees the current values.
			Panel101Smart.comeFrom102 = true ;
			Panel101Smart.timeZoneNum[0] = timeZoneMinute[timeZoneIndex];
			if( daylight )
				Panel101Smart.timeZoneNum[14] = 1; else Panel101Smart.timeZoneNum[14] = 0;
            switch (num)
            {
                case 0:
                    CgpConfiguration.configObj.openConfigurationPanel(101);	
                    break;
                // The DST tab opens panel 103 only while daylight is checked. Touching tab 1, the
                // current one, just saves.
                case 2:
                    if( daylight )
					    CgpConfiguration.configObj.openConfigurationPanel(103);
                    break;
            }
        }
        // With pcat the arrows and check box are not hit-tested at all.
        if( Panel101Smart.pcat )
        	return false ;
    	// Later tests overwrite earlier ones, so where areas overlap the check box wins over the
    	// down button, and the down button over the up button.
    	if( buttonArea[0].intersects( tempArea ) ) areaIndex = 0;
		if( buttonArea[1].intersects( tempArea ) ) areaIndex = 1;
        if( checkArea.intersects( tempArea )) areaIndex = 2;
        switch( areaIndex )
        {
            case 0:
                    //up
				CgpSystem.beep(false);
				// No wrap-around: at index 32 up does nothing, and at 0 down does nothing.
				if( timeZoneIndex < timeZone.length -1 )
					timeZoneIndex++ ;
                break;
            case 1:
                    //down
				CgpSystem.beep(false);
				if( timeZoneIndex > 0 )
					timeZoneIndex-- ;
                break;
			case 2:
				CgpSystem.beep( false ) ;
				if( daylight )
					daylight = false ;
				else
					daylight = true ;
				break ;
        }				
        // True whether or not any area was hit.
        return true;
    }
 
   
	public Panel102Smart(int x1pos, int y1pos, int x2pos, int y2pos, int contextID)
	{
		super(x1pos, y1pos, x2pos, y2pos, contextID);
	    // Setup runs inside the constructor, right after the base class is built.
	    init() ;
	}
}
