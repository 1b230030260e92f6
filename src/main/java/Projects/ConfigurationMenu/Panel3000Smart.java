/*
 * Provides the brightness and contrast setting screen, drawn inside a BackGroundSmart frame that
 * supplies the title, two labelled frame buttons and the error dialog. onInit sets the number of
 * levels for each setting from its tag maximum, picks a small or a large layout, and records the
 * tag values present on entry. paint draws each setting as a staircase triangle whose filled part
 * grows with the current index. onPointerPress moves an index one step per arrow press and writes
 * it straight to its tag, so a change applies at once, and stroke id 3 writes the recorded entry
 * values back before closing the panel.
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
import raldera.tags.CgpIntTag;

/**
 * 亮度與對比設定畫面 - 底層智慧物件
 */
public class Panel3000Smart extends ConfigurationSmart
{
    /**
     * Icon passed to setTitle, shown beside the frame title.
     */
    private CgpGraphicFile backLightPic;
    /**
     * Labels in setting order: index 0 is brightness and index 1 is contrast, each drawn at the
     * textArea of the same index.
     */
    private String[] stringData = new String[ 2 ];
    private CgpArea[] textArea;
    /**
     * Entries 0 and 1 are the outline frames of the two settings; entries 2 and 3 are the filled
     * strips painted behind them.
     */
    private CgpArea[] rectArea;
    /**
     * Arrow buttons in pairs: 0 raises and 1 lowers brightness, 2 raises and 3 lowers contrast.
     * paint and onPointerPress both depend on this order.
     */
    private CgpArea[] buttonArea;
    /**
     * Full width and height of each staircase; each level takes scaleW/num by scaleH/num of it.
     */
    private int scaleW, scaleH;
    /**
     * Levels per setting, i.e. tag maximum plus one, so valid indexes run from 0 to this value
     * minus one.
     */
    private int numOfBrightness,numOfContrast;
    /**
     * Bottom-left corner of the staircases: both share startX, brightness sits on baseline startY1
     * and contrast on startY2.
     */
    private int startX,startY1, startY2;
    /**
     * Growth per level in x and y, dx1/dy1 for brightness and dx2/dy2 for contrast; they stay 0
     * until onInit computes them.
     */
    private int dx1 = 0, dy1 = 0, dx2 = 0, dy2 = 0;
    /**
     * Position and size of the boxes that show the numeric index; strY1 and strY2 are derived from
     * the baselines in onInit.
     */
    private int strX, strY1, strY2, strW, strH;
    /**
     * Triangle vertices for fillPolygon, brightness in xbPoint/ybPoint and contrast in
     * xcPoint/ycPoint. Vertex 0 and the y of vertex 1 are fixed in onInit, and the rest is
     * recomputed on each paint.
     */
    private int[] xbPoint = new int[3];
    private int[] ybPoint = new int[3];
    private int[] xcPoint = new int[3];
    private int[] ycPoint = new int[3];
    /**
     * Tag values read when the screen opened, written back when stroke id 3 is pressed.
     */
    private int brightnessOrg, contrastOrg;
    /**
     * Current level shown and written for each setting. It is seeded by setInitBCIndex and changed
     * one step per arrow press.
     */
    private int brightnessIndex, contrastIndex;

    /**
     * Builds the frame, the layout and the derived geometry. paint and onPointerPress read the
     * arrays and sizes set here, so this must have run before either of them is used.
     */
    @Override
    public void onInit()
    {
        /* createObject 之後的程式碼開始 */
        // 初始化字串顯示
        stringData[ 0 ] = getConfigString("Con_Brightness" );
        stringData[ 1 ] = getConfigString("Con_Contrast"  );
        // BackGroundSmart owns the frame buttons and the title; slots 0 and 1 get the cancel and
        // OK labels, and touches on the frame are resolved by its touchedObject in onPointerPress.
        Smart_Object1 = new BackGroundSmart( x1pos, y1pos, x2pos, y2pos,
            contextID );
        Smart_Object1.setButton( 1, "Con_Ok"     );
        Smart_Object1.setButton( 0, "Con_Cancel" );
        backLightPic = new CgpGraphicFile( "ImageBrightness.bmp", 83,132,
                                           118,167, 0, 0, container );
        Smart_Object1.setTitle( backLightPic,
                                getConfigString("Con_BrightContrast"), true );

        textArea   = new CgpArea[ 2 ];
        rectArea   = new CgpArea[ 4 ];
        buttonArea = new CgpArea[ 4 ];

        // 初始化 Brightness, Contrast 參數
        numOfBrightness = ( ( CgpIntTag )CgpTagDB._Brightness ).getMax() + 1;
        // Levels run from 0 to the tag maximum, hence the +1 here and for brightness just above: a
        // maximum of 7 gives 8 levels.
        numOfContrast   = ( ( CgpIntTag )CgpTagDB._Contrast   ).getMax() + 1;
        // A maximum of 0 or less would leave one level or none, so 8 levels are used instead. This
        // also keeps the divisions below away from zero.
        if( numOfBrightness <= 1 ) { numOfBrightness = 8; }
        if( numOfContrast   <= 1 ) { numOfContrast   = 8; }

        // showSmallSize picks one of two fixed coordinate sets. Both must fill the arrays in the
        // same order, because paint and the hit test index them directly.
        if( showSmallSize )
        {
            textArea[ 0 ]   = new CgpArea(  49,  40,  40,  20 );
            textArea[ 1 ]   = new CgpArea(  49, 124,  40,  20 );
            rectArea[ 0 ]   = new CgpArea(  30,  32, 263,  75 );
            rectArea[ 1 ]   = new CgpArea(  30, 117, 263,  75 );
            rectArea[ 2 ]   = new CgpArea(  42,  27, 105,  10 );
            rectArea[ 3 ]   = new CgpArea(  42, 117, 105,  10 );
            // Button areas are left, top, right, bottom; paint takes right minus left as the
            // width, so each small button is 20 by 20.
            buttonArea[ 0 ]  = new CgpArea( 216,  75, 236,  95 );
            buttonArea[ 1 ]  = new CgpArea( 243,  75, 263,  95 );
            buttonArea[ 2 ]  = new CgpArea( 216, 157, 236, 177 );
            buttonArea[ 3 ]  = new CgpArea( 243, 157, 263, 177 );
            scaleW          = 144;
            scaleH          = 48;
            strW            = 25;
            strH            = 15;
            strX            = 130;
            startX           = 64;
            startY1          = 98;
            startY2           = 180;
        }
        else
        {
            textArea[ 0 ]   = new CgpArea( 125,115, 310, 159 );
            textArea[ 1 ]   = new CgpArea( 125,256, 296, 306 );
            rectArea[ 0 ]   = new CgpArea(  81,110, 477, 120 );
            rectArea[ 1 ]   = new CgpArea(  81,250, 477, 120 );
            rectArea[ 2 ]   = new CgpArea( 100,105, 150,  10 );
            rectArea[ 3 ]   = new CgpArea( 100,245, 150,  10 );
            // Large buttons work out to 30 wide and 40 high, e.g. 450..480 by 128..168.
            buttonArea[ 0 ]  = new CgpArea( 450,128, 480,168 );
            buttonArea[ 1 ]  = new CgpArea( 450,172, 480,212 );
            buttonArea[ 2 ]  = new CgpArea( 450,268, 480,308 );
            buttonArea[ 3 ]  = new CgpArea( 450,312, 480,352 );
            scaleW          = 272;
            scaleH          = 80;
            strW            = 35;
            strH            = 22;
            strX            = 280;
            startX           = 154;
            startY1          = 210;
            startY2           = 350;
        }

        // 初始化 Brightness, Contrast 的長條圖相關變數
        if( numOfBrightness != 0 )
        {
            // Integer division: in the small layout with 8 levels, dx1 = 144/8 = 18 and dy1 = 48/8
            // = 6. Any remainder is dropped, so the drawn staircase can be narrower than scaleW;
            // 10 levels give 14 per step and 140 in all.
            dx1 = scaleW / numOfBrightness;
            dy1 = scaleH / numOfBrightness;
        }

        if( numOfContrast != 0 )
        {
            dx2 = scaleW / numOfContrast;
            dy2 = scaleH / numOfContrast;
        }

        // Each number box sits scaleH plus 4 pixels above its baseline, just over the tallest
        // step: the small layout gives strY1 = 98 - 48 - 4 = 46.
        strY1 = startY1 - scaleH - 4;
        strY2 = startY2 - scaleH - 4;

        // 取得長條圖的 三角形點坐標
        xbPoint[0] = startX;
        // Vertex 0 is the bottom-left corner and vertex 1 lies on the baseline. Only vertex 1's x
        // and vertex 2 change with the index in paint.
        ybPoint[0] = startY1;
        ybPoint[1] = startY1;
        xcPoint[0] = startX;
        ycPoint[0] = startY2;
        ycPoint[1] = startY2;

        // Entry values are recorded only for settings the hardware offers: brightness needs
        // isBrightnessSupported, and contrast applies only when the display is not a TFT colour
        // type. The same tests guard painting, arrow presses and restoring.
        if( CgpSystem.isBrightnessSupported() )
        {
            brightnessOrg = ( ( CgpTag )CgpTagDB._Brightness ).getIntValue();
        }

        if( ! CgpSystem.isTFTColorType() )
        {
            contrastOrg = ( ( CgpTag )CgpTagDB._Contrast ).getIntValue();
        }

        /* createObject 之後的程式碼結束 */
    }

    /* paint 的程式碼開始 */
    @Override
    public void paint( CgpCanvas screen )
    {
        // Drawing order matters. Strips and frames go first, then the buttons and labels, then the
        // filled triangles, then the staircase lines over them, and the error dialog goes last so
        // it covers everything.
        int i;

        // 繪製兩個外環
        screen.setColor( 0xffffff );
        screen.drawRect( rectArea[ 0 ].left, rectArea[ 0 ].top,
                         rectArea[ 0 ].right, rectArea[ 0 ].bottom );
        screen.drawRect( rectArea[ 1 ].left, rectArea[ 1 ].top,
                         rectArea[ 1 ].right, rectArea[ 1 ].bottom );

        // 繪製三角型底色
        screen.setColor( 0x999900 );
        screen.fillRect( rectArea[ 2 ].left, rectArea[ 2 ].top,
                         rectArea[ 2 ].right, rectArea[ 2 ].bottom );
        screen.fillRect( rectArea[ 3 ].left, rectArea[ 3 ].top, 
                         rectArea[ 3 ].right, rectArea[ 3 ].bottom );

        // 繪製百分比數值方形
        screen.setColor( 0x666666 );
        // The value boxes use strW and strH as width and height. The index text is drawn into the
        // same rectangle later.
        screen.fill3DRect( strX, strY1, strW, strH , false );
        screen.fill3DRect( strX, strY2, strW, strH , false );

        // 繪製四個按鈕
        for( int i1 = 0; i1 < 4; i1++ )
        {
            // Each button face gets its width and height from its area, e.g. 20 by 20 in the small
            // layout.
            Smart_Object1.paintButton( screen, buttonArea[ i1 ].left,
                buttonArea[ i1 ].top,
                buttonArea[ i1 ].right-buttonArea[ i1 ].left,
                buttonArea[ i1 ].bottom-buttonArea[ i1 ].top );
        }

        // 繪製按鈕上的箭頭
        for( int i1 = 0; i1 < 4; i1 += 2 )
        {
            // The step of 2 handles one pair per pass: the even area gets the up arrow and the
            // next area the down arrow.
            drawUpArrow( screen, 0xff0000, 0xffffff,
                buttonArea[ i1 ].left, buttonArea[ i1 ].top,
                buttonArea[ i1 ].right-buttonArea[ i1 ].left,
                buttonArea[ i1 ].bottom-buttonArea[ i1 ].top );
            drawDownArrow( screen, 0xff0000, 0xffffff,
                buttonArea[ i1 + 1 ].left, buttonArea[ i1 + 1 ].top,
                buttonArea[ i1 + 1 ].right-buttonArea[ i1 + 1 ].left,
                buttonArea[ i1 + 1 ].bottom-buttonArea[ i1 + 1 ].top );
        }

        // 顯示文字
        screen.setFont( curFont );
        screen.setColor( 0 );
        // Labels are black, switched to white on a mono display.
        if( monoColor )
        {
            screen.setColor( 0xffffff );
        }
        for( i = 0; i < 2; i++ )
        {
            screen.drawString( stringData[ i ], textArea[ i ].left,
                               textArea[ i ].top );
        }

        // 設定過的 Brightness，保持原始百分比數值
        if( CgpSystem.isBrightnessSupported() )
        {
            // Caps an index that arrived too large, for instance through setInitBCIndex. Only the
            // upper bound is checked here.
            if( brightnessIndex >= numOfBrightness )
            {
                brightnessIndex = numOfBrightness - 1;
            }

            // The fill is blue, black on grayscale targets and white on mono; the mono test comes
            // last, so it wins when both apply.
            screen.setColor( 0x2222ff );
            if( CgpSystem.isTargetGrayScale() )
            {
                screen.setColor( 0 );
            }
            if( monoColor )
            {
                screen.setColor( 0xffffff );
            }
            // The filled triangle covers index + 1 steps. In the small layout, index 3 with dx1 18
            // and dy1 6 gives the vertices (64,98), (136,98) and (136,74).
            xbPoint[ 1 ] = startX + ( brightnessIndex + 1 ) * dx1;
            xbPoint[ 2 ] = xbPoint[ 1 ];
            ybPoint[ 2 ] = startY1 - ( brightnessIndex + 1 ) * dy1;
            screen.fillPolygon( xbPoint, ybPoint, 3 );
            screen.setFont( curFont );
            screen.setColor( 0xffffff );
            // Prints the raw index, not a percentage: level 3 shows as 3.
            screen.drawString( Integer.toString( brightnessIndex ),
                               strX, strY1, strW, strH );
        }

        // 設定過的 Contrast，保持原始百分比數值
        if( ! CgpSystem.isTFTColorType() )
        {
            if( contrastIndex >= numOfContrast )
            {
                contrastIndex = numOfContrast - 1;
            }

            screen.setColor( 0x2222ff );
            if( CgpSystem.isTargetGrayScale() )
            {
                screen.setColor( 0 );
            }
            if( monoColor )
            {
                screen.setColor( 0xffffff );
            }
            // Same construction for contrast, on the baseline startY2 with dx2 and dy2.
            xcPoint[1] = startX + ( contrastIndex + 1 ) * dx2;
            xcPoint[2] = xcPoint[ 1 ];
            ycPoint[2] = startY2 - ( contrastIndex + 1 ) * dy2;

            screen.fillPolygon( xcPoint, ycPoint, 3 );
            screen.setFont( curFont );
            screen.setColor( 0xffffff );
            screen.drawString( Integer.toString( contrastIndex ),
                               strX, strY2, strW, strH );
        }

        // 繪製 Brightness, Contrast 的長條圖底紋
        screen.setColor( 0 );
        if( monoColor )
        {
            screen.setColor( 0xffffff );
        }

        // Draws the staircase outline over the fill: one vertical line at each step edge, then the
        // baseline and the sloping top from the start corner to the last step. With 8 levels in
        // the small layout the verticals fall at x = 82, 100, ... 208 and the slope ends at (208,
        // 50).
        int tempx = startX;
        int tempy = startY1;
        for( i = 0; i < numOfBrightness; i++ )
        {
            tempx += dx1;
            tempy -= dy1;
            screen.drawLine( tempx, startY1, tempx, tempy );
        }
        screen.drawLine( startX, startY1, tempx, startY1 );
        screen.drawLine( startX, startY1, tempx, tempy );

        tempx = startX;
        tempy = startY2;
        for( i = 0; i < numOfContrast; i++ )
        {
            tempx += dx2;
            tempy -= dy2;
            screen.drawLine( tempx, startY2, tempx, tempy );
        }

        screen.drawLine( startX, startY2, tempx, startY2 );
        screen.drawLine( startX, startY2, tempx, tempy );

        // 查詢 _ShowSystemMessage，是否應該顯示錯誤訊息
        if( ( ( CgpTag )CgpTagDB._ShowSystemMessage ).getIntValue() == 1 )
        {
            // Shown only while _ShowSystemMessage is 1, drawn last so it sits on top.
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

        // Frame objects are tested first, and only a result of -1 falls through to the four arrow
        // areas. Stroke ids other than 3 and 4 are ignored.
        strokeId = Smart_Object1.touchedObject( tempArea );
        if( strokeId != -1 )
        {
            switch( strokeId )
            {
                // Writes both recorded entry values back before closing, undoing every arrow press
                // made on this screen.
                case 3:
                    CgpSystem.beep( false );
                    if( CgpSystem.isBrightnessSupported() )
                    {
                        ( ( CgpTag )CgpTagDB._Brightness ).write( brightnessOrg );
                    }

                    if( ! CgpSystem.isTFTColorType() )
                    {
                        ( ( CgpTag )CgpTagDB._Contrast ).write( contrastOrg );
                    }

                    CgpConfiguration.configObj.closeConfigurationPanel();
                    break;

                // Closes and keeps whatever the arrow presses have already written to the tags.
                case 4:
                    CgpSystem.beep( false );
                    CgpConfiguration.configObj.closeConfigurationPanel();
                    break;
            }
        }
        else
        {
            // The first area that intersects the touch wins. i stays -1 when none does, which
            // matches no case, so nothing happens.
            int i = -1;
            for( int ii = 0; ii < 4; ii++ )
            {
                if( buttonArea[ ii ].intersects( tempArea ) )
                {
                    i = ii;
                    // One beep for any arrow hit; a press at a limit beeps a second time below.
                    CgpSystem.beep( false );
                    break;
                }
            }
            switch( i )
            {
                case 0: // 按鈕功能跟 Brightness 有關
                    if( CgpSystem.isBrightnessSupported() )
                    {
                        // A step past the top level is undone: with 8 levels, a press at 7 gives
                        // 8, which is set back to 7, and the tag is still written with 7.
                        brightnessIndex++;
                        if( brightnessIndex == numOfBrightness )
                        {
                            CgpSystem.beep( false );
                            brightnessIndex = numOfBrightness - 1;
                        }
                        ( ( CgpTag )CgpTagDB._Brightness ).write( brightnessIndex );
                    }
                    else
                    {
                        // When brightness is unsupported, the not-supported notice is shown and
                        // nothing changes.
                        CgpConfiguration.configObj.displayNotSupport();
                    }
                    break;

                case 1: // 按鈕功能跟 Brightness 有關
                    if( CgpSystem.isBrightnessSupported() )
                    {
                        // The lower limit works the same way: a press at 0 gives -1, which is set
                        // back to 0.
                        brightnessIndex--;
                        if( brightnessIndex == -1 )
                        {
                            CgpSystem.beep( false );
                            brightnessIndex = 0;
                        }
                        ( ( CgpTag )CgpTagDB._Brightness ).write( brightnessIndex );
                    }
                    else
                    {
                        CgpConfiguration.configObj.displayNotSupport();
                    }
                    break;

                case 2: // 按鈕功能跟 Contrast 有關
                    // Contrast uses the reverse test, so TFT colour displays get the notice
                    // instead.
                    if( CgpSystem.isTFTColorType() )
                    {
                        CgpConfiguration.configObj.displayNotSupport();
                    }
                    else
                    {
                        contrastIndex++;
                        if( contrastIndex == numOfContrast )
                        {
                            CgpSystem.beep( false );
                            contrastIndex = numOfContrast - 1;
                        }
                        ( ( CgpTag )CgpTagDB._Contrast ).write( contrastIndex );
                    }
                    break;

                case 3: // 按鈕功能跟 Contrast 有關
                    if( CgpSystem.isTFTColorType() )
                    {
                        CgpConfiguration.configObj.displayNotSupport();
                    }
                    else
                    {
                        contrastIndex--;
                        if( contrastIndex == -1 )
                        {
                            CgpSystem.beep( false );
                            contrastIndex = 0;
                        }
                        ( ( CgpTag )CgpTagDB._Contrast ).write( contrastIndex );
                    }
                    break;
            }
        }
        // Always reports the press as handled, even when nothing was hit.
        return true;
    }

    /* onPointerPressed 的程式碼結束 */

    /* 此為此類指定的默認建構式 */
    public Panel3000Smart( int x1, int y1, int x2, int y2, int tag )
    {
        // init() runs after super(...) returns, so this class's field initialisers, such as
        // stringData and the point arrays, have already run.
        super( x1, y1, x2, y2, tag );
        init();
    }

    /**
     * 設定 Brightness, Contrast 項目原始值
     */
    public void setInitBCIndex( int bri, int con )
    {
        // Seeds the levels the triangles start from. Nothing is written to the tags and the values
        // are not range-checked here; paint caps only the upper end.
        brightnessIndex = bri;
        contrastIndex   = con;
    }
}
