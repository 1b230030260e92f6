/*
 * A horizontal slider widget that maps an integer value within a range onto a marker position
 * along a drawn bar. onInit derives the bar geometry from the object's bounds and places the
 * marker. paint draws the groove, tick marks and optional range labels, then the marker. Each
 * pointer press moves the value one step toward the side that was pressed. The marker position is
 * recomputed only in onInit, onPointerPress and setCurrValue, so setValueRange alone leaves it
 * unchanged.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpPointerEvent;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpFont;
import raldera.graphics.CgpSmartObject;
import raldera.system.CgpSystem;

public class CgpSlideBar extends CgpSmartObject {
    private int width, height, division = 8, divWidth, divHeight;
    private int barX, barY, markX, currX;
    private int divColor = 0xDFDFDF;
    private int currValue = 0, minValue = -65535, maxValue = 65535;
    private CgpFont font1 = new CgpFont("PF Sans Serif", (byte) 0, (byte) 8, (byte) 8);
    private boolean displayMinMax = false;

    @Override
    public void onInit() {
        // The bar is inset 5 pixels on each side of the bounds. Tick spacing is fixed here from
        // division, so a later setDivision changes the tick count but not the spacing.
        width = x2 - x1 - 10;
        height = 6;
        divWidth = width / division;
        divHeight = 3;
        barX = x1 + 5;
        barY = y1 + 7;
        
        // With the default range and a width of 190, value 0 gives (0 + 65535) * 190 / 131070 =
        // 95, the bar's midpoint. Subtracting 5 centres the 10-pixel-wide marker on that point.
        currX = (currValue - minValue) * width / (maxValue - minValue);
        markX = barX + currX - 5;
    }
    
    @Override
    public void paint(CgpCanvas canvas) {
        drawBackground(canvas);
        // The marker starts 7 pixels above the bar and reaches 22 pixels below that, so it
        // overlaps the groove.
        drawMarker(canvas, markX, barY - 7);
    }

    /**
     * Light top and left edges and darker right and lower edges outline a pointer-shaped marker,
     * and the light filled polygon forms its body.
     */
    private final void drawMarker(CgpCanvas canvas, int _x, int _y) {
        canvas.setColor(0xDFDFDF);        
        canvas.drawLine(_x, _y, _x + 10, _y);
        canvas.drawLine(_x, _y, _x, _y + 17);
        canvas.drawLine(_x, _y + 17, _x + 5, _y + 22);

        canvas.setColor(0x1F3F3F);
        canvas.drawLine(_x + 10, _y, _x + 10, _y + 17);
        canvas.drawLine(_x + 10, _y + 17, _x + 5, _y + 22);
        
        int[] xPoints = new int[5], yPoints = new int[5];
        xPoints[0] = _x + 2;
        yPoints[0] = _y + 2;
        xPoints[1] = _x + 9;
        yPoints[1] = _y + 2;
        xPoints[2] = _x + 9;
        yPoints[2] = _y + 17;
        xPoints[3] = _x + 5;
        yPoints[3] = _y + 21;
        xPoints[4] = _x + 2;
        yPoints[4] = _y + 17;
        
        canvas.setColor(0xDFDFDF);        
        canvas.fillPolygon(xPoints, yPoints, 5);
    }

    @Override
    public boolean onPointerPress(CgpPointerEvent event) {
        int x = event.getArea().left;
        CgpSystem.beep(false);
        
        // Presses right of the marker's centre step up by one. Any other press, including one
        // exactly on the centre, steps down.
        if (x > markX + 5) currValue ++;
        else currValue --;
        
        // Clamping keeps repeated presses at either end within the range.
        if (currValue > maxValue) currValue = maxValue;
        if (currValue < minValue) currValue = minValue;
        
        currX = (currValue - minValue) * width / (maxValue - minValue);
        markX = barX + currX - 5;
        
        return true;
    }
    
    public void drawBackground(CgpCanvas canvas) {
        canvas.setColor(0xDFDFDF);
        canvas.drawRect(barX, barY, width, height);
        canvas.drawLine(barX + 1, barY + 3, barX + width - 2, barY + 3);        
        canvas.drawLine(barX + 1, barY + 1, barX + 1, barY + 3);
        canvas.drawLine(barX + width - 2, barY + 1, barX + width - 2, barY + 3);

        canvas.setColor(0x9F9F9F);
        // The grey and dark lines inside the light outline give the groove a sunken look.
        canvas.drawLine(barX + 1, barY + 1, barX + width - 2, barY + 1);        
        canvas.setColor(0x1F3F3F);
        canvas.drawLine(barX + 1, barY + 2, barX + width - 2, barY + 2);      
        
        canvas.setColor(divColor);
        // Ticks start 15 pixels below the bar's top. The loop draws division ticks from the left
        // edge, and the final line marks the right end.
        int y = barY + height + height + 3;
        int x = barX;
        for (int i = 0; i < division; i ++) {
            canvas.drawLine(x, y, x, y + divHeight);
            x += divWidth;
        }
        canvas.drawLine(barX + width - 1, y, barX + width - 1, y + divHeight);      
        
        if (displayMinMax) {
            canvas.setFont(font1);
            canvas.setColor(0xFFFFFF);
            canvas.setTextAlignment(0);
            // The minimum label sits in a 100-pixel box at the left bound and the maximum in one
            // ending at the right bound. Alignment is set to 1 afterwards for later drawing.
            canvas.drawString(Integer.toString(minValue), x1, y1 + 25, 100, 12);
            canvas.setTextAlignment(2);
            canvas.drawString(Integer.toString(maxValue), x2 - 100, y1 + 25, 100, 12);
            canvas.setTextAlignment(1);
        }
    }
    
    public void setDivision(int div) {
        division = div;
    }
    
    public void setDivisionColor(int color) {
        divColor = color;
    }
    
    public void setCurrValue(int value) {
        // Out-of-range values are ignored and leave the value and marker unchanged.
        if (value >= minValue && value <= maxValue) {
            currValue = value;
            
            currX = (currValue - minValue) * width / (maxValue - minValue);
            markX = barX + currX - 5;            
        }       
    }
    
    public int getCurrValue() {
        return currValue;
    }
    
    public void setValueRange(int min, int max) {
        // Reversed bounds are swapped. The current value is neither clamped nor repositioned here.
        if (min <= max) {
            minValue = min;
            maxValue = max;
        }
        else {
            minValue = max;
            maxValue = min;
        }        
    }
    
    public void setDisplayMinMax(boolean display) {
        displayMinMax = display;
    }
    
    public CgpSlideBar(int x1, int y1, int x2, int y2, int modal) {
        super(x1, y1, x2, y2, 0, modal);
    }
}
