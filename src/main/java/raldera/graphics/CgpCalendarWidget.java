/*
 * A pop-up date and time picker that builds its own rectangles and texts, draws a month grid, and
 * lets the user step a working date before confirming or dropping it. initCalendar maps fixed
 * design coordinates into the given bounds, registers for key presses, snaps the layout to a
 * 20-pixel grid and calls init(). Two dates are kept: curDate holds the committed value and
 * tempDate the value being edited; show(true) copies curDate into tempDate, pointer presses shift
 * tempDate by seconds, and OK copies it back while Cancel leaves curDate untouched. firstDOMDate
 * is re-derived after every change and fixes where paint places the first day of the month.
 */
package raldera.graphics;

import raldera.animations.CgpUserAnimation;
import raldera.baseclasses.CgpDataChangeEvent;
import raldera.baseclasses.CgpEventHandler;
import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPointerEvent;
import raldera.system.CgpSystem;
import raldera.util.misc.CgpDate;

public class CgpCalendarWidget extends CgpSmartObject {

    /**
     * Key codes compared against the character in onKeyPress; only these two keys do anything, and
     * only while the widget is shown.
     */
    public static final int ESC = 27;
    public static final int ENTER = 13;
    /**
     * Month lengths indexed by getMonth(), which is zero-based here (shortMonthNames is indexed
     * the same way); the leap table differs only at index 1.
     */
    private static final int daysInMonth[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private static final int daysInLeapMonth[] = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private static final String shortMonthNames[] = {
        "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Column headers, drawn left to right in this order by paint.
     */
    private static final String shortDayNames[] = {"S", "M", "T", "W", "T", "F", "S"};
    /**
     * Dates are held as a count of seconds (the second buttons add or subtract 1), so every day,
     * hour and minute step is one of these multiples.
     */
    private static final int SECONDS_IN_DAY = 86400;
    private static final int SECONDS_IN_HOUR = 3600;
    private static final int SECONDS_IN_MINUTE = 60;
    /**
     * Design-space bounds; every hard-coded coordinate in this class is in this space and is
     * scaled by MapPointX/MapPointY onto the widget's actual bounds.
     */
    private static final int[] BoundRect = {100, 5, 355, 365};
    public CgpRectangle rectBorder;
    public CgpRectangle rectDaysOfWeek;
    public CgpRectangle rectDays;
    public CgpText txtYearMonth;
    public CgpRectangle rectSubYear;
    public CgpText Text03;
    public CgpRectangle rectSubMonth;
    public CgpText Text04;
    public CgpRectangle rectAddYear;
    public CgpText Text05;
    public CgpRectangle rectAddMonth;
    public CgpText Text06;
    public CgpText txtHours;
    public CgpRectangle rectAddHour;
    public CgpRectangle rectSubHour;
    public CgpText txtMinutes;
    public CgpRectangle rectAddMinute;
    public CgpRectangle rectSubMinute;
    public CgpText txtSeconds;
    public CgpRectangle rectAddSecond;
    public CgpRectangle rectSubSecond;
    public CgpRectangle rectOK;
    public CgpText txtOK;
    public CgpRectangle rectCancel;
    public CgpText txtCancel;
    /**
     * Committed value, returned by getTimestamp; replaced only by setTimestamp or onOK.
     */
    public CgpDate curDate;
    /**
     * Working copy edited by pointer presses; reset from curDate each time the widget is shown.
     */
    public CgpDate tempDate;
    /**
     * tempDate moved back to day 1 of its month at the same time of day; paint uses its day of
     * week to choose the first grid column.
     */
    private CgpDate firstDOMDate;
    private CgpFont DOMfont = new CgpFont("PF Sans Serif", (byte) 0, (byte) 10, (byte) 0);
    private CgpFont FullDateTimefont = new CgpFont("PF Sans Serif", (byte) 0, (byte) 11, (byte) 0);
    /**
     * Column width and row height of the day grid, set in onInit from rectDays divided into 7
     * columns and 6 rows.
     */
    private int horSpace;
    private int vertSpace;
    /**
     * Left padding that centres the columns, and the column of day 1; both are recomputed in every
     * paint and reused by onPointerPress for hit testing.
     */
    private int horSpaceOffset;
    private int firstDOMOffset;
    private boolean visible = false;
    private CgpSmartObject notifySo = null;
    /**
     * Set for screens 240 pixels high or less; moves OK and Cancel up and drops the full date
     * strip.
     */
    private boolean squishCalendar = false;
    public boolean allowFuture = false;
    /**
     * Format code passed to CgpDate.format for the date strip; setDateFormat only accepts 1 to 12.
     */
    private int dateFormat = 3;

    /**
     * Builds every child graphic from design coordinates mapped into (x0,y0)-(x1,y1), then aligns
     * and initialises the widget; the constructor calls it right after the base class has stored
     * the bounds.
     */
    protected void initCalendar(int x0, int y0, int x1, int y1, int priority) {
        // Target bounds for the mapping; each design point p becomes the matching point in this
        // rectangle.
        final int[] aurRef = new int[]{x0, y0, x1, y1}; // original boundaries

        // Key presses are only registered when the system UI manager exists; without it ENTER and
        // ESC never reach onKeyPress.
        if (CgpSystem.UIM != null) {
            CgpEventHandler[] eventHandlers = new CgpEventHandler[1];
            eventHandlers[0] = new CgpUserAnimation(this);
            CgpSystem.UIM.addKeyPressRegistration(eventHandlers, priority);
        }

        // Uses the smaller of the window and screen heights, so a short base window also triggers
        // the squished layout.
        int h;
        if (CgpSystem.baseWindow == null) {
            h = CgpSystem.getHeight();
        } else {
            h = Math.min(CgpSystem.baseWindow.getHeight(), CgpSystem.getHeight());
        }
        if (h <= 240) {
            squishCalendar = true;
        }
        rectBorder = new CgpRectangle(
            MapPointX(100, BoundRect, aurRef), MapPointY(5, BoundRect, aurRef),
            MapPointX(355, BoundRect, aurRef), MapPointY(365, BoundRect, aurRef),
                (byte) 0, 62, 62, CgpColor.makeTransparentColor(0x8C8D0D4),
                CgpColor.makeTransparentColor(0x8C8D0D4), 0, (byte) 1, (byte) 1, (byte) 1, 0, container);

        rectDaysOfWeek = new CgpRectangle(
            MapPointX(105, BoundRect, aurRef), MapPointY(45, BoundRect, aurRef),
            MapPointX(351, BoundRect, aurRef), MapPointY(68, BoundRect, aurRef),
                (byte) 0, 14, 14, 0xFFFFFF,
                CgpColor.makeTransparentColor(0x8C8D0D4), 0x999999, (byte) 1, (byte) 1, (byte) 1, 0, container);
        rectDays = new CgpRectangle(
            MapPointX(105, BoundRect, aurRef), MapPointY(70, BoundRect, aurRef),
            MapPointX(351, BoundRect, aurRef), MapPointY(230, BoundRect, aurRef),
                (byte) 0, 40, 40, 0xFFFFFF, 0, 0x66FFFF, (byte) 1, (byte) 1, (byte) 1, 0, container);
        CgpFont cgpFont = new CgpFont("PF Sans Serif", (byte) 1, (byte) 9, (byte) 0);
        // The placeholder strings given to the texts are overwritten by changeDateText before the
        // first paint.
        txtYearMonth = new CgpText("2002 Nov", (byte) 0, (byte) 0, (byte) 1,
            (byte) 1, 0, cgpFont, 0xFFFFFF, 0xFF0000,
            MapPointX(160, BoundRect, aurRef), MapPointY(10, BoundRect, aurRef),
            MapPointX(296, BoundRect, aurRef), MapPointY(41, BoundRect, aurRef),
                0, container);
        rectSubYear = new CgpRectangle(MapPointX(105, BoundRect, aurRef),
            MapPointY(10, BoundRect, aurRef), MapPointX(130, BoundRect, aurRef),
            MapPointY(41, BoundRect, aurRef), (byte) 0, 6, 6,
                CgpColor.makeTransparentColor(0x8C8D0D4), 0, 0xFFFFFF, (byte) 1, (byte) 1, (byte) 1, 0, container);
        CgpFont cgpFont1 = new CgpFont("PF Sans Serif", (byte) 0, (byte) 11, (byte) 0);
        Text03 = new CgpText("<<", (byte) 0, (byte) 0, (byte) 1, (byte) 1, 0, cgpFont1, 0,
                CgpColor.makeTransparentColor(0x8C8D0D4), MapPointX(105, BoundRect, aurRef),
                MapPointY(10, BoundRect, aurRef), MapPointX(130, BoundRect, aurRef),
                MapPointY(41, BoundRect, aurRef), 0, container);
        rectSubMonth = new CgpRectangle(MapPointX(135, BoundRect, aurRef),
            MapPointY(10, BoundRect, aurRef), MapPointX(160, BoundRect, aurRef),
            MapPointY(41, BoundRect, aurRef), (byte) 0, 6, 6,
                CgpColor.makeTransparentColor(0x8C8D0D4), 0, 0xFFFFFF, (byte) 1, (byte) 1, (byte) 1, 0, container);
        Text04 = new CgpText("<", (byte) 0, (byte) 0, (byte) 1, (byte) 1, 0, cgpFont1, 0,
                CgpColor.makeTransparentColor(0x8C8D0D4), MapPointX(135, BoundRect, aurRef),
                MapPointY(10, BoundRect, aurRef), MapPointX(160, BoundRect, aurRef),
                MapPointY(41, BoundRect, aurRef), 0, container);
        rectAddYear = new CgpRectangle(MapPointX(326, BoundRect, aurRef),
            MapPointY(10, BoundRect, aurRef), MapPointX(351, BoundRect, aurRef),
            MapPointY(41, BoundRect, aurRef), (byte) 0, 6, 6,
                CgpColor.makeTransparentColor(0x8C8D0D4), 0, 0xFFFFFF, (byte) 1, (byte) 1, (byte) 1, 0, container);
        Text05 = new CgpText(">>", (byte) 0, (byte) 0, (byte) 1, (byte) 1, 0, cgpFont1, 0,
                CgpColor.makeTransparentColor(0x8C8D0D4), MapPointX(326, BoundRect, aurRef),
                MapPointY(10, BoundRect, aurRef), MapPointX(351, BoundRect, aurRef),
                MapPointY(41, BoundRect, aurRef), 0, container);
        rectAddMonth = new CgpRectangle(MapPointX(296, BoundRect, aurRef),
            MapPointY(10, BoundRect, aurRef), MapPointX(321, BoundRect, aurRef),
            MapPointY(41, BoundRect, aurRef), (byte) 0, 6, 6,
                CgpColor.makeTransparentColor(0x8C8D0D4), 0, 0xFFFFFF, (byte) 1, (byte) 1, (byte) 1, 0, container);
        Text06 = new CgpText(">", (byte) 0, (byte) 0, (byte) 1, (byte) 1, 0, cgpFont1, 0,
                CgpColor.makeTransparentColor(0x8C8D0D4), MapPointX(296, BoundRect, aurRef),
                MapPointY(10, BoundRect, aurRef), MapPointX(321, BoundRect, aurRef),
                MapPointY(41, BoundRect, aurRef), 0, container);
        CgpFont cgpFont2 = new CgpFont("PF Sans Serif", (byte) 0, (byte) 11, (byte) 0);
        txtHours = new CgpText("19:", (byte) 0, (byte) 0, (byte) 1, (byte) 1,
            0, cgpFont2, 0xFFFFFF, 0xFF0000,
            MapPointX(118, BoundRect, aurRef), MapPointY(232, BoundRect, aurRef),
            MapPointX(163, BoundRect, aurRef), MapPointY(282, BoundRect, aurRef),
                0, container);
        rectAddHour = new CgpRectangle(MapPointX(163, BoundRect, aurRef),
            MapPointY(232, BoundRect, aurRef), MapPointX(188, BoundRect, aurRef),
            MapPointY(257, BoundRect, aurRef), (byte) 0, 5, 5,
                0x8C8D0D4, 0, 0xFFFFFF, (byte) 1, (byte) 1, (byte) 1, 0, container);
        rectSubHour = new CgpRectangle(MapPointX(163, BoundRect, aurRef),
            MapPointY(257, BoundRect, aurRef), MapPointX(188, BoundRect, aurRef),
            MapPointY(282, BoundRect, aurRef), (byte) 0, 5, 5,
                0x8C8D0D4, 0, 0xFFFFFF, (byte) 1, (byte) 1, (byte) 1, 0, container);
        txtMinutes = new CgpText("00:", (byte) 0, (byte) 0, (byte) 1, (byte) 1,
            0, cgpFont2, 0xFFFFFF, 0xFF0000,
            MapPointX(193, BoundRect, aurRef), MapPointY(232, BoundRect, aurRef),
            MapPointX(238, BoundRect, aurRef), MapPointY(282, BoundRect, aurRef),
                0, container);
        rectAddMinute = new CgpRectangle(MapPointX(238, BoundRect, aurRef),
            MapPointY(232, BoundRect, aurRef), MapPointX(263, BoundRect, aurRef),
            MapPointY(257, BoundRect, aurRef), (byte) 0, 5, 5,
                0x8C8D0D4, 0, 0xFFFFFF, (byte) 1, (byte) 1, (byte) 1, 0, container);
        rectSubMinute = new CgpRectangle(MapPointX(238, BoundRect, aurRef),
            MapPointY(257, BoundRect, aurRef), MapPointX(263, BoundRect, aurRef),
            MapPointY(282, BoundRect, aurRef), (byte) 0, 5, 5,
                0x8C8D0D4, 0, 0xFFFFFF, (byte) 1, (byte) 1, (byte) 1, 0, container);
        txtSeconds = new CgpText("05", (byte) 0, (byte) 0, (byte) 1, (byte) 1,
            0, cgpFont2, 0xFFFFFF, 0xFF0000,
            MapPointX(268, BoundRect, aurRef), MapPointY(232, BoundRect, aurRef),
            MapPointX(313, BoundRect, aurRef), MapPointY(282, BoundRect, aurRef),
                0, container);
        rectAddSecond = new CgpRectangle(MapPointX(313, BoundRect, aurRef),
            MapPointY(232, BoundRect, aurRef), MapPointX(338, BoundRect, aurRef),
            MapPointY(257, BoundRect, aurRef), (byte) 0, 5, 5,
                0x8C8D0D4, 0, 0xFFFFFF, (byte) 1, (byte) 1, (byte) 1, 0, container);
        rectSubSecond = new CgpRectangle(MapPointX(313, BoundRect, aurRef),
            MapPointY(257, BoundRect, aurRef), MapPointX(338, BoundRect, aurRef),
            MapPointY(282, BoundRect, aurRef), (byte) 0, 5, 5,
                0x8C8D0D4, 0, 0xFFFFFF, (byte) 1, (byte) 1, (byte) 1, 0, container);
        // In the squished layout the OK and Cancel row moves up 25 design units (313 to 288, 343
        // to 318) into the space that the date strip would otherwise take.
        rectOK = new CgpRectangle(MapPointX(105, BoundRect, aurRef), squishCalendar ? MapPointY(288, BoundRect, aurRef) : MapPointY(313, BoundRect, aurRef),
            MapPointX(230, BoundRect, aurRef), squishCalendar ? MapPointY(318, BoundRect, aurRef) : MapPointY(343, BoundRect, aurRef),
                (byte) 0, 18, 18, CgpColor.makeTransparentColor(0x8C8D0D4), 0,
                0x999999, (byte) 1, (byte) 1, (byte) 1, 0, container);
        // txtOK covers exactly the same box as rectOK, and onPointerPress tests against txtOK's
        // area, so the text is the actual hit target.
        txtOK = new CgpText("OK", (byte) 0, (byte) 0, (byte) 1, (byte) 1, 0,
                cgpFont, 0, CgpColor.makeTransparentColor(0x8C8D0D4),
                MapPointX(105, BoundRect, aurRef), squishCalendar ? MapPointY(288, BoundRect, aurRef) : MapPointY(313, BoundRect, aurRef),
                MapPointX(230, BoundRect, aurRef), squishCalendar ? MapPointY(318, BoundRect, aurRef) : MapPointY(343, BoundRect, aurRef),
                0, container);
        rectCancel = new CgpRectangle(MapPointX(236, BoundRect, aurRef), squishCalendar ? MapPointY(288, BoundRect, aurRef) : MapPointY(313, BoundRect, aurRef),
            MapPointX(351, BoundRect, aurRef), squishCalendar ? MapPointY(318, BoundRect, aurRef) : MapPointY(343, BoundRect, aurRef),
                (byte) 0, 18, 18, CgpColor.makeTransparentColor(0x8C8D0D4), 0,
                0x999999, (byte) 1, (byte) 1, (byte) 1, 0, container);
        txtCancel = new CgpText("Cancel", (byte) 0, (byte) 0, (byte) 1, (byte) 1, 0,
                cgpFont, 0, CgpColor.makeTransparentColor(0x8C8D0D4),
                MapPointX(236, BoundRect, aurRef), squishCalendar ? MapPointY(288, BoundRect, aurRef) : MapPointY(313, BoundRect, aurRef),
                MapPointX(351, BoundRect, aurRef), squishCalendar ? MapPointY(318, BoundRect, aurRef) : MapPointY(343, BoundRect, aurRef),
                0, container);
        // The array size must match the 25 assignments below; any new child needs a slot here.
        graphics = new CgpGraphics[25];
        graphics[0] = rectBorder;
        graphics[1] = rectDaysOfWeek;
        graphics[2] = rectDays;
        graphics[3] = txtYearMonth;
        graphics[4] = rectSubYear;
        graphics[5] = Text03;
        graphics[6] = rectSubMonth;
        graphics[7] = Text04;
        graphics[8] = rectAddYear;
        graphics[9] = Text05;
        graphics[10] = rectAddMonth;
        graphics[11] = Text06;
        graphics[12] = txtHours;
        graphics[13] = rectAddHour;
        graphics[14] = rectSubHour;
        graphics[15] = txtMinutes;
        graphics[16] = rectAddMinute;
        graphics[17] = rectSubMinute;
        graphics[18] = txtSeconds;
        graphics[19] = rectAddSecond;
        graphics[20] = rectSubSecond;
        graphics[21] = rectOK;
        graphics[22] = txtOK;
        graphics[23] = rectCancel;
        graphics[24] = txtCancel;
        // The grid shift runs before init(), so everything init() does sees the final positions.
        anchorTo20x20grid();
        init();
    }

    /**
     * Moves the whole widget so rectAddMinute's left edge reaches the next multiple of 20 to the
     * right, and moves it up by the distance from its top edge to the next multiple of 20 below.
     * For example, x1 of 247 gives 247 % 20 = 7, an offset of 13, and a new x1 of 260. A y1 of 233
     * gives an offset of 7 and moves the widget up by 7. An edge already on a multiple gives 20,
     * which is reset to 0.
     */
    public void anchorTo20x20grid() {
        int xOffset = 20 - (rectAddMinute.x1 % 20);
        int yOffset = 20 - (rectAddMinute.y1 % 20);
        if (xOffset == 20) {
            xOffset = 0;
        }
        if (yOffset == 20) {
            yOffset = 0;
        }
        moveRelative(xOffset, -1 * yOffset);
    }

    /**
     * Starts both dates at the current time and sizes the grid cells. For example, on day 17,
     * firstDOMDate is 16 days earlier. An integer division remainder in the width or height is
     * left unused at the right or bottom.
     */
    public void onInit() {
        curDate = new CgpDate();
        tempDate = new CgpDate(curDate.getTime());
        firstDOMDate = new CgpDate(tempDate.getTime() - SECONDS_IN_DAY * (tempDate.getDay() - 1));
        horSpace = (rectDays.x2 - rectDays.x1) / 7;
        vertSpace = (rectDays.y2 - rectDays.y1) / 6;
        changeDateText();
    }

    /**
     * Returns true for every key, shown or not, so key presses are always reported as handled.
     */
    public boolean onKeyPress(char c, int flags) {
        if (visible) {
            if (c == ENTER) {
                onOK();
            } else if (c == ESC) {
                onCancel();
            }
        }
        return true;
    }

    public int getTimestamp() {
        return curDate.getTime();
    }

    /**
     * Updates only curDate and firstDOMDate; tempDate and the displayed texts change when the
     * widget is next shown.
     */
    public void setTimestamp(int time) {
        curDate = new CgpDate(time);
        firstDOMDate = new CgpDate(curDate.getTime() - SECONDS_IN_DAY * (curDate.getDay() - 1));
    }

    /**
     * Writes the plain numbers with no zero padding and no colon, so 7 hours shows as "7" rather
     * than the placeholder style "19:".
     */
    private final void changeDateText() {
        txtYearMonth.data = new StringBuffer().append(tempDate.getYear()).append(" ").append(
            shortMonthNames[tempDate.getMonth()]).toString();
        txtHours.data = new StringBuffer().append(tempDate.getHour()).toString();
        txtMinutes.data = new StringBuffer().append(tempDate.getMinutes()).toString();
        txtSeconds.data = new StringBuffer().append(tempDate.getSeconds()).toString();
    }

    /**
     * Remaps from the widget's current x1,y1,x2,y2, so drawing follows the position after moves
     * such as the grid shift.
     */
    private final void updateDateText(CgpCanvas g) {
        final int[] aurRef = new int[]{x1, y1, x2, y2};

        changeDateText();
        // The strip is skipped entirely when squished because the OK and Cancel buttons occupy
        // that band.
        if (!squishCalendar) {
            g.setColor(0x66FFFF);
            g.fillRectWithBorder(0xFFFFFF, 1, MapPointX(105, BoundRect, aurRef), MapPointY(282, BoundRect, aurRef),
                MapPointX(351, BoundRect, aurRef) - MapPointX(105, BoundRect, aurRef), MapPointY(312, BoundRect, aurRef) -
                MapPointY(282, BoundRect, aurRef));
            g.setColor(0);
            g.setFont(FullDateTimefont);
            // Date in the chosen format plus the time; format code 20 is also used alone as the
            // fallback.
            String s = new StringBuffer().append(tempDate.format(dateFormat)).append("  ").append(tempDate.format(20)).toString();
            FullDateTimefont.calcTextMetrics(s);
            // fall back to the time alone when date and time don't fit
            if (FullDateTimefont.getTextWidth() > (MapPointX(346, BoundRect, aurRef) - MapPointX(110, BoundRect, aurRef))) {
                s = tempDate.format(20);
            }
            g.drawString(s, MapPointX(105, BoundRect, aurRef), MapPointY(282, BoundRect, aurRef),
                MapPointX(351, BoundRect, aurRef) - MapPointX(105, BoundRect, aurRef), MapPointY(312, BoundRect, aurRef) -
                MapPointY(282, BoundRect, aurRef));
            g.setColor(0xFFFFFF);
            // White outline from design y 5 to 348 around the widget, drawn last so it sits over
            // the strip.
            g.drawRect(MapPointX(100, BoundRect, aurRef), MapPointY(5, BoundRect, aurRef), MapPointX(355, BoundRect, aurRef) - MapPointX(100, BoundRect, aurRef),
                MapPointY(348, BoundRect, aurRef) - MapPointY(5, BoundRect, aurRef));
        }
    }

    /**
     * Values outside 1 to 12 are ignored, with no error, and the previous format is kept.
     */
    public void setDateFormat(int format) {
        if (((format >= 1) && (format <= 12))) {
            dateFormat = format;
        }
    }

    public int getDateFormat() {
        return dateFormat;
    }

    /**
     * Showing discards any earlier unconfirmed edits by rebuilding tempDate from curDate. Hiding
     * only clears the flag and leaves tempDate as it was.
     */
    public void show(boolean b) {
        if (b) {
            tempDate = new CgpDate(curDate.getTime());
            firstDOMDate = new CgpDate(tempDate.getTime() - SECONDS_IN_DAY * (tempDate.getDay() - 1));
            changeDateText();
        }
        visible = b;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * While hidden nothing is drawn and pointer presses are not handled.
     */
    public void draw(int io) {
        if (visible) {
            super.draw(io);
        }
    }

    /**
     * Draws the weekday headers and the day numbers over the child graphics, then the arrows and
     * the date strip. "30" and "3" are measured as sample two-digit and one-digit widths for
     * centring and highlight boxes.
     */
    public void paint(CgpCanvas g) {
        DOMfont.calcTextMetrics("30");
        int textW = DOMfont.getTextWidth();
        int textH = DOMfont.getTextHeight();
        DOMfont.calcTextMetrics("3");
        int oneDigitTextW = DOMfont.getTextWidth();
        // Space left after six column steps and one two-digit label, halved to centre the grid, or
        // 0 when it would be negative. For example, width 246 with horSpace 35 and textW 12 gives
        // 246 - (210 + 12) = 24, so the padding is 12.
        horSpaceOffset = rectDays.x2 - (rectDays.x1 + 6 * horSpace + textW);
        if (horSpaceOffset < 0) {
            horSpaceOffset = 0;
        } else {
            horSpaceOffset /= 2;
        }
        // Shifting the day-of-week value by one, mod 7, yields a column 0 to 6 for day 1, matching
        // the order of shortDayNames.
        firstDOMOffset = (firstDOMDate.getDayOfWeek() + 1) % 7;
        g.setFont(new CgpFont("PF Sans Serif", (byte) 1, (byte) 10, (byte) 0));
        g.setColor(0);
        for (int i = 1; i <= 7; i++) {
            int theX = rectDays.x1 + horSpaceOffset + ((i - 1) % 7) * horSpace;
            int theY = rectDaysOfWeek.y2;
            g.drawString(shortDayNames[i - 1], theX, theY);
        }
        g.setFont(DOMfont);
        // The loop runs to the month's length, with February's length taken from tempDate's own
        // year.
        for (int i = 1; i <= (tempDate.isLeap() ? daysInLeapMonth[tempDate.getMonth()] : daysInMonth[tempDate.getMonth()]); i++) {
            // Cell index i + firstDOMOffset - 1 gives the column (mod 7) and the row (divided by
            // 7). For example, with offset 3, day 5 is index 7, which is column 0 of row 1. The y
            // value is the row's bottom edge, used as the text baseline. Math.floor has no effect
            // on the int division.
            int theX = rectDays.x1 + horSpaceOffset + (horSpace / 14) + ((i + firstDOMOffset - 1) % 7) * horSpace;
            int theY = rectDays.y1 + (((int)Math.floor((i + firstDOMOffset - 1) / 7)) + 1) * vertSpace;
            // The selected day is drawn white on a black box, sized to one or two digits.
            if (i == tempDate.getDay()) {
                g.setColor(0);
                if (i < 10) {
                    g.fillRect(theX - 1, theY - textH, oneDigitTextW + 2, textH);
                } else {
                    g.fillRect(theX - 1, theY - textH, textW + 2, textH);
                }
                g.setColor(0xFFFFFF);
            } else {
                g.setColor(0x000000);
            }
            g.drawString(new StringBuffer().append(i).toString(), theX, theY);
        }
        paintButtonArrows(g);
        updateDateText(g);
    }

    /**
     * Draws up and down chevrons on the hour, minute and second buttons, in design coordinates
     * remapped to the current bounds. Each up chevron spans 234 to 255 with its point at the top,
     * and each down chevron spans 260 to 281 with its point at the bottom.
     */
    public void paintButtonArrows(CgpCanvas g) {
        int[] points = new int[6];
        final int[] aurRef = new int[]{x1, y1, x2, y2};

        points[0] = MapPointX(165, BoundRect, aurRef);
        points[1] = MapPointY(255, BoundRect, aurRef);
        points[2] = MapPointX(175, BoundRect, aurRef);
        points[3] = MapPointY(234, BoundRect, aurRef);
        points[4] = MapPointX(185, BoundRect, aurRef);
        points[5] = MapPointY(255, BoundRect, aurRef);
        g.drawPolyline(points, 3, 0, 0xFFFFFF, 2, 1, 0);
        // Only the y values change for the down chevron; the x values are reused from the up
        // chevron above.
        points[1] = MapPointY(260, BoundRect, aurRef);
        points[3] = MapPointY(281, BoundRect, aurRef);
        points[5] = MapPointY(260, BoundRect, aurRef);
        g.drawPolyline(points, 3, 0, 0xFFFFFF, 2, 1, 0);
        points[0] = MapPointX(241, BoundRect, aurRef);
        points[1] = MapPointY(255, BoundRect, aurRef);
        points[2] = MapPointX(251, BoundRect, aurRef);
        points[3] = MapPointY(234, BoundRect, aurRef);
        points[4] = MapPointX(261, BoundRect, aurRef);
        points[5] = MapPointY(255, BoundRect, aurRef);
        g.drawPolyline(points, 3, 0, 0xFFFFFF, 2, 1, 0);
        points[1] = MapPointY(260, BoundRect, aurRef);
        points[3] = MapPointY(281, BoundRect, aurRef);
        points[5] = MapPointY(260, BoundRect, aurRef);
        g.drawPolyline(points, 3, 0, 0xFFFFFF, 2, 1, 0);
        points[0] = MapPointX(317, BoundRect, aurRef);
        points[1] = MapPointY(255, BoundRect, aurRef);
        points[2] = MapPointX(327, BoundRect, aurRef);
        points[3] = MapPointY(234, BoundRect, aurRef);
        points[4] = MapPointX(337, BoundRect, aurRef);
        points[5] = MapPointY(255, BoundRect, aurRef);
        g.drawPolyline(points, 3, 0, 0xFFFFFF, 2, 1, 0);
        points[1] = MapPointY(260, BoundRect, aurRef);
        points[3] = MapPointY(281, BoundRect, aurRef);
        points[5] = MapPointY(260, BoundRect, aurRef);
        g.drawPolyline(points, 3, 0, 0xFFFFFF, 2, 1, 0);
    }

    /**
     * Data change events are ignored.
     */
    public boolean onVariableChange(CgpDataChangeEvent cdce) {
        return false;
    }

    /**
     * While hidden the press is declined. Otherwise the first region in the order below that
     * intersects the press acts on tempDate. Every visible press returns true, even one that hits
     * nothing, after firstDOMDate and the texts are refreshed.
     */
    public boolean onPointerPress(CgpPointerEvent cpe) {
        if (!visible) {
            return false;
        }
        CgpArea a = cpe.getArea();
        CgpArea rectDaysArea = rectDays.getBoundingArea();
        CgpArea rectAddMonthArea = rectAddMonth.getBoundingArea();
        CgpArea rectSubMonthArea = rectSubMonth.getBoundingArea();
        CgpArea rectAddYearArea = rectAddYear.getBoundingArea();
        CgpArea rectSubYearArea = rectSubYear.getBoundingArea();
        CgpArea rectAddHourArea = rectAddHour.getBoundingArea();
        CgpArea rectSubHourArea = rectSubHour.getBoundingArea();
        CgpArea rectAddMinuteArea = rectAddMinute.getBoundingArea();
        CgpArea rectSubMinuteArea = rectSubMinute.getBoundingArea();
        CgpArea rectAddSecondArea = rectAddSecond.getBoundingArea();
        CgpArea rectSubSecondArea = rectSubSecond.getBoundingArea();
        CgpArea txtOKArea = txtOK.getBoundingArea();
        CgpArea txtCancelArea = txtCancel.getBoundingArea();
        int daysInYear, curMonth, daysToAvoidYear;
        int time = tempDate.getTime();
        curMonth = tempDate.getMonth();
        boolean isLeapYear = tempDate.isLeap();
        // Steps forward one year by adding 365 or 366 days. A date in January, or in February
        // before the 28th (29th in a leap year), still has the current year's February end ahead,
        // so the current year's length is used. Later dates use the next year's length, with
        // CgpDate.isLeap given the year minus 1970. For example, 10 March 2023 plus 366 days lands
        // on 10 March 2024.
        if (rectAddYearArea.intersects(a)) {
            daysToAvoidYear = 1;
            daysInYear = CgpDate.isLeap(tempDate.getYear() + 1 - 1970) ? 366 : 365;
            if (curMonth == 0) {
                daysToAvoidYear = 0;
            } else if (curMonth == 1 && tempDate.getDay() < (isLeapYear ? 29 : 28)) {
                daysToAvoidYear = 0;
            }
            if (daysToAvoidYear == 0) {
                daysInYear = isLeapYear ? 366 : 365;
            }
            tempDate = new CgpDate(time + SECONDS_IN_DAY * daysInYear);
            CgpSystem.beep(false);
        } else if (rectSubYearArea.intersects(a)) {
            daysToAvoidYear = 0;
            daysInYear = isLeapYear ? 366 : 365;
            if (curMonth == 0) {
                daysToAvoidYear = 1;
            } else if (curMonth == 1 && tempDate.getDay() < (isLeapYear ? 29 : 28)) {
                daysToAvoidYear = 1;
            }
            if (daysToAvoidYear != 0) {
                daysInYear = CgpDate.isLeap(tempDate.getYear() - 1 - 1970) ? 366 : 365;
            }
            tempDate = new CgpDate(time - SECONDS_IN_DAY * daysInYear);
            CgpSystem.beep(false);
        } else if (rectAddMonthArea.intersects(a)) {
            int[] months = daysInMonth;
            if (isLeapYear) {
                months = daysInLeapMonth;
            }
            daysToAvoidYear = months[curMonth];
            if (tempDate.getDay() == daysToAvoidYear) {
                if (++curMonth > 11) {
                    curMonth = 0;
                }
                daysToAvoidYear = months[curMonth];
            }
            tempDate = new CgpDate(time + SECONDS_IN_DAY * daysToAvoidYear);
            CgpSystem.beep(false);
        } else if (rectSubMonthArea.intersects(a)) {
            int[] months = daysInMonth;
            if (isLeapYear) {
                months = daysInLeapMonth;
            }
            daysToAvoidYear = months[curMonth];
            if (tempDate.getDay() != daysToAvoidYear) {
                if (--curMonth < 0) {
                    daysToAvoidYear = CgpDate.isLeap(tempDate.getYear() - 1 - 1970) ? daysInLeapMonth[11] : daysInMonth[11];
                } else {
                    daysToAvoidYear = isLeapYear ? daysInLeapMonth[curMonth] : daysInMonth[curMonth];
                }
            }
            tempDate = new CgpDate(time - SECONDS_IN_DAY * daysToAvoidYear);
            CgpSystem.beep(false);
        } else if (rectAddHourArea.intersects(a)) {
            tempDate = new CgpDate(time + SECONDS_IN_HOUR);
            CgpSystem.beep(false);
        } else if (rectSubHourArea.intersects(a)) {
            tempDate = new CgpDate(time - SECONDS_IN_HOUR);
            CgpSystem.beep(false);
        } else if (rectAddMinuteArea.intersects(a)) {
            tempDate = new CgpDate(time + SECONDS_IN_MINUTE);
            CgpSystem.beep(false);
        } else if (rectSubMinuteArea.intersects(a)) {
            tempDate = new CgpDate(time - SECONDS_IN_MINUTE);
            CgpSystem.beep(false);
        } else if (rectAddSecondArea.intersects(a)) {
            tempDate = new CgpDate(time + 1);
            CgpSystem.beep(false);
        } else if (rectSubSecondArea.intersects(a)) {
            tempDate = new CgpDate(time - 1);
            CgpSystem.beep(false);
        } else if (rectDaysArea.intersects(a)) {
            // map the pressed grid cell to a day of the month
            int xpos = a.left - rectDays.x1;
            // Cell index 7 * row + column, less the column of day 1, plus 1 gives the day number.
            // For example, with offset 3, a press in row 1, column 2 gives 7 + 2 - 3 + 1 = 7.
            // Blank cells fall outside 1 to the month length and leave the date unchanged, but
            // still beep.
            int ypos = a.top - rectDays.y1;
            int dayOfMonth = ((7 * (ypos / vertSpace)) + (xpos / horSpace)) - firstDOMOffset + 1;
            if (dayOfMonth > 0 && dayOfMonth <= (isLeapYear ? daysInLeapMonth[tempDate.getMonth()] : daysInMonth[tempDate.getMonth()])) {
                int dayDiff = dayOfMonth - tempDate.getDay();
                // Moving by the day difference keeps the time of day.
                tempDate = new CgpDate(time + dayDiff * SECONDS_IN_DAY);
            }
            CgpSystem.beep(false);
        } else if (txtOKArea.intersects(a)) {
            onOK();
        } else if (txtCancelArea.intersects(a)) {
            onCancel();
        }
        // Also runs after OK or Cancel, keeping firstDOMDate in step with whatever tempDate now
        // holds.
        firstDOMDate = new CgpDate(tempDate.getTime() - SECONDS_IN_DAY * (tempDate.getDay() - 1));
        changeDateText();
        return true;
    }

    /**
     * Confirms the edit. Without allowFuture, a time after now is clamped to now, and curDate then
     * refers to the same object as tempDate until show(true) replaces tempDate. The notify object
     * receives this widget as the confirmation signal.
     */
    private final void onOK() {
        CgpDate realToday = new CgpDate();
        if (!allowFuture && (tempDate.getTime() > realToday.getTime())) {
            tempDate = new CgpDate(realToday.getTime());
            curDate = tempDate;
            changeDateText();
        } else {
            curDate = new CgpDate(tempDate.getTime());
        }
        show(false);
        CgpSystem.beep(false);
        if (notifySo != null) {
            notifySo.notify(this);
        }
    }

    /**
     * Leaves curDate unchanged and tells the notify object null, which is how a cancel is told
     * apart from an OK.
     */
    private final void onCancel() {
        show(false);
        CgpSystem.beep(false);
        if (notifySo != null) {
            notifySo.notify(null);
        }
    }

    /**
     * Releases are never handled.
     */
    public boolean onPointerRelease() {
        return false;
    }

    /**
     * The object told of OK (this widget) or Cancel (null); with none set, closing is silent.
     */
    public void setNotifyObject(CgpSmartObject so) {
        notifySo = so;
    }

    /**
     * The base class stores the bounds and priority first, because initCalendar relies on the
     * inherited container and on moveRelative.
     */
    public CgpCalendarWidget(int x0, int y0, int x1, int y1, int priority) {
        super(x0, y0, x1, y1, 0, priority);
        initCalendar(x0, y0, x1, y1, priority);
    }
}
