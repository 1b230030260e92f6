/*
 * Draws a clickable button and tells registered listeners when it is released. draw clips the
 * canvas to the button's rectangle, calls paint, then restores the earlier clip. A press lowers
 * the button and a release raises it again, each marking it dirty for repaint; the release then
 * notifies the listeners. setCaption can widen the rectangle when the button was built to fit its
 * caption.
 */
package raldera.graphics;

import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.IgpContainer;
import raldera.util.misc.IgpObserver;

import java.util.Vector;

public class CgpButton extends CgpSmartObject {

	static int[] BoundRect = new int[]{528,309,661,348};
	private int _areaColor = 0x999999;
	private int _lineColor = 0x00ffff;
	private int _textColor = 0x0;
	private int _stringAreaColor;
	private boolean _raised = true;
    private String _caption;
	private Vector _listeners = new Vector();
	private boolean _fitToCaption;
	private CgpArea _originalClip = new CgpArea(); // stores the originalclip
    private CgpFont _font = new CgpFont("arial",(byte)0,(byte)10,(byte)0);

    public void draw(int hboms) {
        CgpCanvas canvas = new CgpCanvas(hboms);
        // The clip in place before drawing is saved here and restored after paint, so later
        // drawing is not limited to this button.
        canvas.getClipBounds(_originalClip); // remember the current clip
        canvas.setClip(x1, y1, x2-x1, y2-y1);
        paint(canvas);
        canvas.setClip(_originalClip); // restore the original clip
        _originalClip.clear();
    }

    public void paint(CgpCanvas canvas) {

        canvas.setColor(_lineColor); // set the color for the line
        canvas.drawRect(x1, y1, x2-x1, y2-y1); // draw the border of the button
        canvas.setColor(_areaColor);//set the color of the button
        canvas.fill3DRect(x1, y1, x2-x1, y2-y1, _raised);// fill the button
        // draw the string
        canvas.drawStringWithBorder(_stringAreaColor,_textColor,_stringAreaColor,_stringAreaColor,1,0,_caption,x1,y1,x2-x1,y2-y1,0,0,1,1,0,_font);

    }


    public int getSize() {
	    return( x2-x1 ) ;
	}

    public void addListener(CgpSmartObject listener) {
		_listeners.addElement(listener);
	}

   public void addListener(IgpObserver listener) {
		_listeners.addElement(listener);
	}

    public boolean onPointerPress( CgpPointerEvent p)
	{
		_raised=false;
		setDirty(true);
		return(true);
	}

	public boolean onPointerRelease( )
	{

		_raised=true;
		setDirty(true);

		// Listeners are notified in the order they were added, and each is cast by its runtime
		// type.
		for (int i=0; i<_listeners.size();i++){
			Object obs=_listeners.elementAt(i);

			if( obs instanceof CgpSmartObject){
				((CgpSmartObject)obs).notify(this);
			}
			else if(obs instanceof IgpObserver){
				((IgpObserver)obs).notify(this);
			}

		}

		return(true);
	}

	public void setCaption(String text) {
        _caption = text;
        _font.calcTextMetrics(text);
        int stringlen = _font.getTextWidth();
        // Widening happens only when fitting was requested and the text is at least as wide as the
        // button. Example: x1=10, x2=50 and a text width of 60 give x2=70, then x1 shifts left by
        // 20 to -10.
        if (_fitToCaption && stringlen >= (x2-x1)) {
            int origx2=x2;
            x2   = x1+stringlen;
            x1 -= (x2 - origx2);
        }
    }

    public String getCaption() {

        return _caption;
    }

    public void setColors(int areaColor, int textColor, int lineColor){
        _areaColor = areaColor;
        _lineColor = lineColor;
        _textColor = textColor;
    }

    public void setFont(CgpFont font){
        _font = font;
    }


    public CgpFont getFont(CgpFont font){
        return _font;
	}

    /**
     * Creates a new CgpButton with all parameters set including a flag to let the button
     * fit to the length of the caption
     */
    public CgpButton( int x1, int y1, int x2, int y2,
            int transparenceColor, IgpContainer container, boolean fitToCaption) {

		this(x1,y1,x2,y2, transparenceColor, container);
		// The flag is set after the delegated constructor has run, so it only affects captions set
		// afterwards.
		_fitToCaption = fitToCaption;
	 }

    /**
	 * Creates a new CgpButton.
	 */
    public CgpButton( int x1, int y1, int x2, int y2,
            int transparenceColor, IgpContainer container) {
		super(x1,y1,x2,y2,0,transparenceColor,container);
        // The string background is derived once from the default area color, so later setColors
        // calls leave it unchanged.
        _stringAreaColor = CgpColor.makeTransparentColor(_areaColor);
	}
}
