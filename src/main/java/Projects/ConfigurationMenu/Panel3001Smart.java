/*
 * Shows a menu of two labelled buttons inside a BackGroundSmart frame that has a single return
 * button. onInit sets the labels, the frame title and the button areas for the small or large
 * layout. paint draws each button with its label inside its area and overlays the error dialog
 * while _ShowSystemMessage is 1. onPointerPress opens configuration panel 3002 or 3003 for the
 * first or second button, and stroke id 3 from the frame opens panel 1.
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
 * 組態選單第一層 - 底層智慧物件
 */
public class Panel3001Smart extends ConfigurationSmart
{
    private CgpGraphicFile IOConfigPic;
    /**
     * Labels in button order: index 0 for the button that opens panel 3002, index 1 for the one
     * that opens 3003.
     */
    private String[] stringData = new String[ 2 ];
    private CgpArea[] buttonArea;
    /**
     * Number of menu buttons; it sizes buttonArea and bounds the paint and hit-test loops, while
     * the layout loops below fill exactly two entries.
     */
    private int numOfButtonArea = 2;

    @Override
    public void onInit()
    {
        /* createObject 之後的程式碼開始 */
        numOfButtonArea = 2;

        // 初始化字串顯示
        stringData[ 0 ] = getConfigString(
            "Con_Driver_Config"
         );
        stringData[ 1 ] = getConfigString(
            "Con_Equip_Config"
        );

        // 初始化 Smart 物件
        Smart_Object1 = new BackGroundSmart(
            x1pos, y1pos, x2pos, y2pos, contextID
        );
        Smart_Object1.setButton( 0, "Con_Return" );
        IOConfigPic = new CgpGraphicFile( "ImageIOConfig.bmp",
                                           83,132,118,167,0,0, container );
        Smart_Object1.setTitle( IOConfigPic,
            getConfigString( "Con_IO_Config" ), true );

        // 初始化按鈕方形區域
        buttonArea = new CgpArea[ numOfButtonArea ];
        // The small layout stacks 150 by 30 buttons, 40 pixels apart: (40,40)-(190,70) and
        // (40,80)-(190,110).
        if( showSmallSize )
        {
            int h = 30;
            int w = 150;
            for( int i = 0; i < 2; i++ )
            {
                buttonArea[ i ] = new CgpArea(
                    40, 40 * ( i + 1 ), 40 + w, 40 * ( i + 1 ) + h );
            }
        }
        else
        {
            // The large layout places 150 by 42 buttons every 58 pixels: (120,109)-(270,151) and
            // (120,167)-(270,209).
            int h = 42;
            int w = 150;
            for( int i = 0; i < 2; i++ )
            {
                buttonArea[ i ] = new CgpArea(
                    120, 109 + ( 58 * i ), 120 + w, 109 + ( 58 * i ) + h );
            }
        }

        /* createObject 之後的程式碼結束 */
    }

    /* paint 的程式碼開始 */
    @Override
    public void paint( CgpCanvas screen )
    {
        // 繪製按鈕
        for( int i1 = 0; i1 < numOfButtonArea; i1++ )
        {
            Smart_Object1.paintButton( screen, buttonArea[ i1 ].left,
                buttonArea[ i1 ].top,
                buttonArea[ i1 ].right - buttonArea[ i1 ].left,
                buttonArea[ i1 ].bottom - buttonArea[ i1 ].top );
        }

        // 顯示文字
        screen.setFont( curFont );
        screen.setColor( 0 );

        for( int i = 0; i < numOfButtonArea; i++ )
        {
            // Each label is drawn into its button's own rectangle, with width and height taken as
            // right minus left and bottom minus top.
            screen.drawString( stringData[ i ], buttonArea[ i ].left,
                               buttonArea[ i ].top,
                               buttonArea[ i ].right - buttonArea[ i ].left,
                               buttonArea[ i ].bottom - buttonArea[ i ].top );
        }

        // Drawn last so the dialog covers the menu.
        if( ( ( CgpTag )CgpTagDB._ShowSystemMessage ).getIntValue() == 1 )
        {
            Smart_Object1.paintErrorDialog( screen );
        }
    }

    /* paint 的程式碼結束 */

    /* onPointerPressed 的程式碼開始 */
    @Override
    public boolean onPointerPress( CgpPointerEvent pointerEvent )
    {
        int strokeId;
        CgpArea tempArea = pointerEvent.getArea();

        // Frame objects are tested first, and only a result of -1 falls through to the menu
        // buttons. Stroke ids other than 3 are ignored.
        strokeId = Smart_Object1.touchedObject( tempArea );
        if( strokeId != -1 )
        {
            switch( strokeId )
            {
                case 3:
                    CgpSystem.beep( false );
                    CgpConfiguration.configObj.openConfigurationPanel( 1 );
                    break;
            }
        }
        else
        {
            // The beep sounds only inside a matching case, so a touch outside both buttons is
            // silent.
            int i = -1;
            for( int ii = 0; ii < numOfButtonArea; ii++ )
            {
                if( buttonArea[ ii ].intersects( tempArea ) )
                {
                    i = ii;
                    break;
                }
            }
            switch( i )
            {
                case 0:
                    CgpSystem.beep( false );
                    CgpConfiguration.configObj.openConfigurationPanel(3002);
                    break;

                case 1:
                    CgpSystem.beep( false );
                    CgpConfiguration.configObj.openConfigurationPanel(3003);
                    break;
            }
        }
        // Always reports the press as handled.
        return true;
    }

    /* onPointerPressed 的程式碼結束 */

    /* 此為此類指定的默認建構式 */
    public Panel3001Smart( int x1, int y1, int x2, int y2, int tag )
    {
        // init() runs after super(...) returns, so stringData has already been allocated by its
        // field initialiser.
        super( x1, y1, x2, y2, tag );
        init();
    }
}
