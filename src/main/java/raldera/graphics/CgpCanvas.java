/*
 * Holds a device-context handle and exposes a large set of native drawing primitives (shapes,
 * text, numbers, scales, paths, clipping, transforms) alongside pen state kept in public Java
 * fields. The setters only assign these fields; in the shown Java code, only draw3DRect and the
 * ten-argument drawNumber read them back. The few Java-side methods build on the natives: the
 * beveled rectangles switch pen colors between drawLine calls and restore the caller's color, the
 * float drawNumber wrappers drop non-finite values before calling nativeDrawFloat, and
 * setClip(CgpArea) turns inclusive bounds into a width and height or removes the clip.
 */
package raldera.graphics;

/**
 * Klasse zum Zeichnen von Grundformen auf einen Shotcontainer.  Zu allen Grundformen
 * l&auml;&szlig;t sich die Liniendicke, die Linienfarbe, ein Fllmuster
 * und eine Fllfarbe vergeben.
 */

public class CgpCanvas
{
	/**
	 * Methods marked native have no Java body; if no loaded library supplies an implementation, a
	 * call throws UnsatisfiedLinkError at run time.
	 */
	public native void drawThickArc (int centerX, int centerY, int startX, int startY, int l, int m, int thickness);

	public native void drawRect (int x, int y, int width, int height);

	public native void drawRoundRect (int x, int y, int width, int height,
									  int horizontal_diameter, int vertical_diameter);

	public native void fillRect (int x, int y, int width, int height);

	public native void fillRect (int x, int y, int width, int height, int color1, int color2, byte seperator, int pattern);

	public native void fillRectWithBorder (int x, int y, int width, int height, int linecolor, int linepattern);

	public native void fillRectWithBorder (int x1, int y1, int width, int height, int x2, int y2, int borderColor,
										   int arc1, int arc2, int arcWidth, int arcHeight, int linePattern, int lineWidth);

	public native void fillRoundRect (int x, int y, int width, int height,
										   		  int hd, int vd);

	public native void drawOval (int x, int y, int width, int height);

	public native void fillOvalWithBorder (int x, int y, int width, int height,
										   int arc1, int arc2, int arcWidth_1,
										   int arcWidth_2, int borderColor,
										   int linePattern);

	public native void fillOval (int x, int y, int width, int height);

	public native void fillOval (int x, int y, int width, int height, int color1, int color2, byte seperator, int pattern);

	public native void drawLine (int x1, int y1, int x2, int y2);

	public native void drawLine (int x1, int y1, int x2, int y2, int controlPointX, int controlPointY, byte controlPointType, int pattern);

	public native void drawLine (int x1, int y1, int x2, int y2, int controlPointX1, int controlPointY1, int controlPointX2, int controlPointY2, int pattern);

	public native void drawPolygon (int xPoints[], int yPoints[], int nPoints);

	public native void fillPolygon (int xPoints[], int yPoints[], int nPoints);

	public native void fillPolygon (int xPoints[], int yPoints[], int nPoints, int color1, int color2, byte seperator, int pattern);

	public native void fillPolygon (int xPoints[], int yPoints[], int nPoints, int controlPointX, int controlPointY, int color1, int color2, byte seperator, int pattern);

	public native void fillPolygonWithBorder (int xPoints[], int color1, int color2, int lineWidth, int pattern2, int mode, int pattern, int borderColor);

	public native void fillPolygonWithBorder (int xPoints[], int color1, int color2, int lineWidth, int pattern2, int mode_1, int mode_2, int borderColor, byte seperator);

	public native void drawString (String s, int x, int y);

	public native void drawString (String s, int x, int y, int textFmt, int pattern);
	
	public native void drawString (String s, int versatz, int width, int parDeviceContext, int scaledHeight, int color, CgpFont font);

	public native void drawString (String s, int x, int y, int textalign, int textsize,
	                               boolean transparent);

	public native void drawString (String s, int versatz, int width, int parDeviceContext, int scaledHeight,
	                                      int textfmt, CgpFont font, int pattern);

	public native void drawString (String s, int x, int y, int textalign, int textsize,
	                               boolean transp, int lineSpace);

	public native void drawStringWithBorder (int x, int y, int x1, String text,  int x2, int y2, int linePattern, int linesSpace);

	public native void drawStringWithBorder (int x, int y,	int textFmt,
													   int z, int angle, int align, String text, int firstString, int lastString,
													   int mode, int borderColor, int lineSpace,
													   int linePattern, int lineWidth, int fontWidth, int fontHeight,
													   CgpFont font);

	public native void drawStringWithBackground (int x, String text, int y, int width, int fgColor, int bgColor);

	public native void drawArc (int x, int y, int width, int height, int angleStart, int angleExtent);

	public native void drawArc (int length, int alpha, int angle, int center, int x, int y, int border, int color, int w, int h);

	public native void drawArc (int x, int y, int length, int alpha, int angle, int center, int border, int color, int w, int h, int start, int span);

	public native void fillArc (int x, int y, int width, int height, int angleStart, int angleExtent);

	public native void drawPie(int x, int y, int width, int height, int angleStart, int angleExtent);

	public native void fillPieWithBorder (int x, int y, int width, int height, int angle, int arcAngle, int lineWidth, int linePattern, int alpha, int color, int borderColor, int pattern);

	public native void fillPieWithBorder (int x, int y, int width, int height, int angle, int arcAngle, int inset, int lineWidth, int linePattern, int fillColor, int borderColor, int patternId, int transparentColor, int control);

	public native void fillPieWithBorder (int x, int y, int width, int height, int angle, int arcAngle, int inset, int lineWidth, int linePattern, int fillColor, int borderColor, int patternId, int transparentColor, int control, boolean transparentFlag);

	public native void drawImage(CgpGraphicFile image, int x, int y);

	public native void drawNumber (int x, int y, int number, int width, int height, int align);

	public native void drawNumber (int x, int y, int number, int textFormat, boolean transparentFlag, int width, int height, int color, int textAlign);

	public native void drawNumber (int x, int y, int width, int number, int textFmt, int lineSpace, int align, CgpFont font);

	public native void drawNumber (int x, int y, int number1, int textFormat, int width, int height, boolean transparentFlag, int number2, int textAlign, int color, int lineSpace, int frameColor, int decPoint, CgpFont font);

	/**
	 * Only finite values reach the native code; NaN or an infinity (for example 1.0f/0) returns
	 * without drawing anything. Overload resolution picks the nativeDrawFloat variant whose fifth
	 * parameter is a boolean and whose last is a CgpFont, so the arguments are forwarded in a
	 * different order from this method's own parameter list.
	 */
	public void drawNumber (float number, int x, int y, int width, int height, boolean isInteger, int textFormat, int decPoint,
												  int color, int textFmt, int linesSpace, int frameColor, CgpFont font)
	{
		if (!Float.isNaN(number) && !Float.isInfinite(number))
			nativeDrawFloat(number, x, y, width, isInteger, height, textFormat, decPoint, color, textFmt, linesSpace, frameColor, font);
	}

	/**
	 * Same finite-value guard as the other float wrappers; the argument types match the
	 * nativeDrawFloat overload that takes two booleans after the third int and a CgpFont last.
	 */
	public void drawNumber (float f, int x, int y, int textAlign, boolean negative, boolean zeros, int decimal, int width, int height, int color, int textFmt, int lineSpace, CgpFont font)
	{
		if (!Float.isNaN(f) && !Float.isInfinite(f))
			nativeDrawFloat(f, x, y, textAlign, negative, zeros, decimal, width, height, color, textFmt, lineSpace, font);
	}

	public native void drawNumber (int value, int x, int y, int width, int height, boolean transparentFlag, int lineSpace, int color, int align, int frameColor, int decPoint, int leadingZeros, int linesSpace);

	public native void drawNumber (int parWidth, int parHeight, int parNumber, int width, int height, int lineSpacing, boolean transparentFlag, boolean zeros, boolean endless, int x, int y, int textAlign, int color, int frameColor, int decimalPoint, CgpFont font);

	/**
	 * Finite-value guard as above; this wrapper forwards its fifteen arguments in the same order
	 * to the nativeDrawFloat overload with three booleans and a trailing CgpFont.
	 */
	public void drawNumber (float f, int x, int y, int width, int height, boolean transparentFlag, boolean zeros, boolean reverse, int lineSpace, int align, int color, int frameColor, int decimalPoint, int digitSpace, CgpFont font)
	{
		if (!Float.isNaN(f) && !Float.isInfinite(f))
			nativeDrawFloat(f, x, y, width, height, transparentFlag, zeros, reverse, lineSpace, align, color, frameColor, decimalPoint, digitSpace, font);
	}

	native public void nativeDrawFloat (float f, int x, int y, int width, int height, boolean transparentFlag, boolean zeros, boolean reverse, int lineSpacing, int align, int color, int frameColor, int decimalPoint, int digitSpace, CgpFont font);
	native public void nativeDrawFloat (float f, int x, int y, int width, boolean transparentFlag, int height, int lineSpacing, int x1, int y1, int color, int frameColor, int decimalPoint);
	native public void nativeDrawFloat (float f, int x, int y, int width, boolean zeros, int color, int x1, int y1, int frame, int textAlign, int lineSpacing, int decimalPoint, CgpFont font);
	native public void nativeDrawFloat (float f, int x, int y, int width, boolean zeros, boolean negative, int align, int color, int frameColor, int decimalPoint, int lineSpacing, int textFmt, CgpFont font);

	public native void drawDateTime(int x, int y, int textfmt, int align, int upperLine, int linepattern, int frame, CgpFont font);
	
	public static native void onTimeChange();
	
	/**
	 * Finite-value guard as above; the twelve arguments match the nativeDrawFloat overload without
	 * a font, whose fifth parameter is the boolean.
	 */
	public void drawNumber (float f, int x, int y, int width, boolean transparentFlag, int height, int lineSpacing, int align, int color, int frameColor, int decimalPoint, int pattern)
	{
		if (!Float.isNaN(f) && !Float.isInfinite(f))
			nativeDrawFloat(f, x, y, width, transparentFlag, height, lineSpacing, align, color, frameColor, decimalPoint, pattern);
	}

	public native void drawPolyline (int[] xPoints, int[] yPoints, int x, int y, int color, int width, int border, int pattern);
	public native void drawPolyline (int[] points, int nPoints, int ptsPerBox, int pEntry, int errorBarLength, int errorBarColor, int boxHeight);
	public native void drawBezier(int points[], int n, int pointSize, int pPoint, int color, int pattern);

	public native void drawScale(int pOS, int lenScale, int CrossTick, int color, boolean mode, int pattern, int textFormat, int firstString, int lastString, int entry);
	public native void drawScale(int pOS, int lenScale, int CrossTick, int color, int pattern, int firstString, int lastString,	int entry, int distance, int align, int lineSpace, int linePattern);
	public native void drawScaleWithSubDivision(int pOS, int lenScale, int CrossTick, int color, int pattern, int firstString, int lastString, int entry, int distance, int scaleLongLineLength, int intervals, int scaleShortLineLength, int textFormat, int align);

	public native void fillTriangleWithBorder(int x1, int y1, int x2,
											  int y2, int x3, int y3,
											  int fgColor, int bgColor,
											  byte mode, int pattern,
											  int lineWidth, int frameColor);

	public native void drawBevelButton(int length, int angle, int center,
			int x, int y, int border, int color, int w, int h, int aFactor);
	/**
	 * The rotation helpers are static, so they can be called without a canvas instance and do not
	 * go through the DeviceContext field.
	 */
	public native static int rotatePtX(int x, int angle);
	public native static int rotatePtY(int y, int angle);
	public native static int preciseRotatePtX(int x, int angle);
	public native static int preciseRotatePtY(int y, int angle);
	/**
	 * Takes the same count and four arrays that fillRotatingPolygon takes as its first five
	 * arguments.
	 */
	public native static void preCalculatePolygonParams(int nPoints, int[] xPoints, int[] yPoints, int[] radius, int[] angles);
	public native void fillRotatingPolygon(int nPoints, int[] xPoints, int[] yPoints, int[] radius, int[] angles, int rotationPoint, int width, int angleStart, int lineWidth, int borderColor, boolean mode, boolean mode_2);
	
	public native void drawMarks(int xPoints[], int yPoints[], int center, int x, int y, int border, int color);

	/**
	 * The transform methods are static, so a call is not tied to any one canvas instance or its
	 * DeviceContext.
	 */
	public static native void setTransform(int posX, int posY, float scaleX, float scaleY);
	public static native void setTransform(int rotationPoint, int rotationAngle);
	public static native void resetTransform();

	public static native void fillPath(String path, int color);
	public static native void drawPath(String path, int width, int lineSpacing);
	public static native void fillAndDrawPath(String path, int ha, int hu, int va);

	// Zahl zeichnen mit aktueller Stift- und 3D-Textfarbe
	public void drawNumber (int x, int y, int number, int width, boolean transparentFlag, int lineSpace, int align, int frameColor, int decPoint, int leadingZeros)
	{
		// Fills in the canvas's current color and text3DColor fields, plus a fixed height of 1,
		// and hands the resulting thirteen arguments to the native int drawNumber overload by
		// position.
		drawNumber (x, y, number, width, 1, transparentFlag, lineSpace, color, text3DColor, align, frameColor, decPoint, leadingZeros);
	}

	// Rechteck zeichnen mit erhabener Randlinie
	// x:		x-Position des Rechtecks
	// y:		y-Position des Rechtecks
	// width:	Breite des Rechtecks
	// height:	H?e des Rechtecks
	// fRaised:	Randlinie nach aussen
	public void draw3DRect (int x, int y, int width, int height, boolean fRaised)
	{
		// Saved because setColor overwrites the shared color field, and the last step must hand
		// the caller's pen color back.
		int oldColor=color;
		// Raised bevel, drawn entirely inside the given bounds: white on the inner top and left
		// edges, grey 0x666666 on the inner right and bottom, and black on the outermost right and
		// bottom. For x=10, y=20, width=100, height=50, the white top runs from (11,21) to
		// (107,21), the grey right edge is column 108 from row 21 to 68, and the black right edge
		// is column 109 from row 20 to 69.
		if (fRaised)
		{	// Rechteck zeichnen mit erhabener Randlinie
			setColor (CgpColor.WHITE);
			drawLine (x+1, y+1, x+width-3, y+1);
			drawLine (x+1, y+1, x+1, y+height-3);
			setColor (0x666666);
			drawLine (x+width-2, y+1, x+width-2, y+height-2);
			drawLine (x+1, y+height-2, x+width-2, y+height-2);
			setColor (CgpColor.BLACK);
			drawLine (x+width-1, y, x+width-1, y+height-1);
			drawLine (x, y+height-1, x+width-1, y+height-1);
		}
		else
		{	// Rechteck zeichnen mit geschachtelter Randlinie
			// Sunken bevel, drawn two pixels outside the bounds: white along the bottom and right,
			// and grey along the top and left. With the same numbers, white is row 71 and column
			// 111, and grey is column 8 and row 18. The grey lines run to row 72 and column 112,
			// one pixel further than the white ones.
			setColor (CgpColor.WHITE);
			drawLine (x-2, y+height+1, x+width+1, y+height+1);
			drawLine (x+width+1, y-2, x+width+1, y+height+1);
			setColor (0x666666);
			drawLine (x-2, y-2, x-2, y+height+2);
			drawLine (x-2, y-2, x+width+2, y-2);
		}
		// Without this restore, every later drawing call would keep using grey or black, depending
		// on the branch taken.
		setColor (oldColor);
	}

	// gefuelltes Rechteck zeichnen mit erhabener Randlinie
	// x:		x-Position des Rechtecks
	// y:		y-Position des Rechtecks
	// width:	Breite des Rechtecks
	// height:	H?e des Rechtecks
	// fRaised:	Randlinie nach aussen
	public void fill3DRect (int x, int y, int width, int height, boolean fRaised)
	{
		// The fill comes first so that the bevel lines are drawn over it. In the sunken case the
		// bevel lies outside the filled area, so the two do not overlap.
		fillRect (x, y, width, height);
		draw3DRect (x, y, width, height, fRaised);
	}

	// Setze Ausgabelimits
	// x:	Offset des Rechteckes
	// y:	Offset des Rechteckes
	// width:	Breite des Rechteckes
	// height:	Hoehe des Rechteckes
	native public void setClip(int x, int y, int width, int height);

	/**
	 * Treats right and bottom as inclusive: left=10 and right=19 give a width of 10. A null area
	 * or one flagged empty removes clipping altogether instead of setting a zero-sized clip.
	 */
	public void setClip (CgpArea r)
	{
		if (r!=null)
		{
			if (r.empty)
				removeClipArea();
			else
				setClip(r.left, r.top, r.right-r.left+1, r.bottom-r.top+1);
		}
		else
			removeClipArea();
	}

	// Lege ein virtuelles Ausgabe-Rechteck fest
	// x:	Offset des Rechteckes
	// y:	Offset des Rechteckes
	// width:	Breite des Rechteckes
	// height:	Hoehe des Rechteckes
	native public void clipRect(int x, int y, int width, int height);

	// Rechteck getClipBounds
	native public CgpArea getClipBounds();

	// Rechteck getClipBounds
	native public boolean getClipBounds(CgpArea r);

	// Selektiere die Stiftfarbe
	// c:	Farbwert
	public void setColor (int c)
	{
		// Only stores the value. draw3DRect changes it temporarily and restores it, and drawNumber
		// reads it as the text color.
		color=c;
	}

	// Selektiere die Hintergrundfarbe
	// c:	Farbwert
	public void setBackColor (int backColor)
	{
		this.backColor =backColor;
	}

	// Selektiere das FŸllmuster
	// pattern:	Fllmuster
	public void setFillPattern (int fillPattern)
	{
		this.fillPattern=fillPattern;
	}
	
	// Selektiere das Liniemuster
	// pattern:	Liniemuster
	public void setLinePattern (int linepattern)
	{
		this.linePattern=linepattern;
	}

	// Selektiere die Linienbreite
	// width:	Linienbreite
	public void setLineWidth (int width)
	{
		this.width=width;
	}

	// Selektiere den Zeichensatz
	// font:	Zeichensatz
	public void setFont (CgpFont zeichensatz)
	{
		// Only the font's ID is kept, not the CgpFont object. A null argument throws
		// NullPointerException at getID.
		fontID=zeichensatz.getID();
	}

	// Selektiere die Ausrichtung
	// alignment:	Ausrichtung
	public void setTextAlignment (int alignment)
	{
		this.alignment=alignment;
	}

	// set text 3d Farbe
	// color:	Farbe
	public void setText3DColor (int text3DColor)
	{
		this.text3DColor =text3DColor;
	}

	// Zeichne ein Cursorsymbol wie im Windows-Explorer (Zeiger nach links)
	// x:	x-Position des Cursor auf Bildschirm
	// y:	y-Position des Cursor auf Bildschirm
	public void drawArrowMouse (int x, int y)
	{
		// Seven vertices outline an arrow whose tip is at (x,y) and which fits in the box from x
		// to x+9 and from y to y+18. It is filled with the current pen settings and has no
		// separate outline.
		int []px=new int [7];
		int []py=new int [7];

		px [0]=x;		py [0]=y;
		px [1]=x;		py [1]=y+13;
		px [2]=x+3;		py [2]=y+10;
		px [3]=x+6;		py [3]=y+18;
		px [4]=x+9;		py [4]=y+17;
		px [5]=x+5;		py [5]=y+9;
		px [6]=x+9;		py [6]=y+9;
		fillPolygon(px, py, 7);
	}

	/**
	 * Private; in the shown code it is reached only through setClip(CgpArea) when the area is null
	 * or empty.
	 */
	private final native void removeClipArea();

	/* holds pointer to specific implementation */
	public int DeviceContext = 0;

	/**
	 * Stores the handle and nothing else. Every other instance field takes its value from its
	 * initializer.
	 */
	public CgpCanvas (int deviceContext)
	{
		DeviceContext=deviceContext;
	}

	/**
	 * These symbols are static, so a change made through any canvas is visible to all of them.
	 * Both start as the char value 0.
	 */
	public static char decimalSymbol	= 0;
	public static char seperatorSymbol	= 0;
	/**
	 * Color 0 equals CgpColor.BLACK. Fill pattern, line width, line pattern and alignment all
	 * start at 1.
	 */
	public int color	= 0;
	public int backColor	= 0;
	public int text3DColor		= 0;
	public int fillPattern	= 1;
	/**
	 * Has no initializer, so it stays 0 until setFont is called.
	 */
	public int fontID;
	public int width	= 1;
	public int linePattern	= 1;
	public int alignment=1;
}
