package raldera.graphics;

import raldera.baseclasses.CgpAnimation;
import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.IgpContainer;

/**
 * Implementierung vom class-Objekt.
 * '[class=CgpComplexObj]'
 * class-Klasse, die ein Container f?r die einzelnen Grafikobjekte ist.
 * erm?glicht die Selektierung aller enthaltenen Grafikobjekte, mit einem 
 * Klick auf das class-Objekt.
 *
 */

public class CgpComplexObj	extends CgpGraphics
{
	/* draw all the Graphic objects to the given shot Canvas */
	public native void draw(int DrawCanvas);

	public void movePoints (int h_, int v_)
	{
		// The vertical offset is subtracted while the horizontal one is added, so a positive v
		// moves the object toward smaller y.
		x1=originalX1+h_;		x2=originalX2+h_;
		y1=originalY1-v_;		y2=originalY2-v_;
	}

	public void shift (int h_, int v_)
	{
		// The shift is stored first and then added to each child's own shift, so children keep
		// their own offset plus the parent's.
		int dh=h_-shiftX, dv=v_-shiftY;
		shiftX=h_;		shiftY=v_;
		// Verschiebung der in der CgpComplexOBJ enthaltenen Grafikobjekte
		if (graphics!=null)
		{
			for (int i=0; i<graphics.length; i++)
			{
				graphics [i].shift (dh+graphics [i].shiftX, dv+graphics [i].shiftY);
			}
		}
		// This goes back through move with the current horizontal offset so the coordinates, the
		// bounding box and the parent chain are all rebuilt.
		move (offsetH, true);
	}

	/* returns the Graphic object of the complex object */
	public CgpGraphics getGraphic (int num)
	{
		// A negative index, an index that is too large or a missing array all return null instead
		// of throwing.
		if (num<0 || graphics==null || num >=graphics.length)
			return null;
		return graphics [num];
	}

	/* Returns this Graphic object's number of Graphic objects */
	public int getGraphicLength ()
	{
		// Like getGraphic, a missing array is treated as having no objects.
		return graphics==null ? 0 : graphics.length;
	}

	/* returns the animations of the complex object */
	public CgpAnimation getAnimation (int num)
	{
		if (num<0 || animations==null || num >=animations.length)
			return null;
		return animations [num];
	}

	/* resize the object to  resize the object to h_scale and v_scale size */
	public native void resize(int hFactor, byte vFactor);

	/* move the object */
	public void move(int distance, boolean h)
	{
		if(h)	/* horizontal = oszillierend */
			offsetH=distance;
		else	/* vertical = schwebend */
			offsetV=distance;
		// Setting the current area to empty forces it to be worked out again on the next update.
		hasPositionAnimation=true;
		if(currentArea!=null)
			currentArea.empty=true;
		if (graphics!=null)
		{
			// Children are moved before this object's own points, so updateBoundingRectangle then
			// sees their new positions.
			for(int i=0; i<graphics.length; i++)
			{
				// Verschiebung der in der CgpComplexOBJ enthaltenen Grafikobjekte
				graphics[i].move(distance, h);
			}
		}
		/* erzeugt die Koordinaten neu */
		movePoints (offsetH+shiftX, offsetV+shiftY);
		if(horizAnchorResize!=0||vertAnchorResize!=0)
			/* Ankerkoordinaten bearbeiten */
			resizePoints(horizPercentResize, horizAnchorResize, v, vertAnchorResize);
		// Points are rebuilt from the original coordinates, so a rotation already in effect has to
		// be applied again after the move.
		if(hasRotationAnimation&&(angle1000!=0))
			rotatePoints(angle1000);
		updateBoundingRectangle();
		// Aktualisierung der CGPComplexOBJ in der das Grafikobjekt enthalten ist
		if (isComplexMember)
		{
			CgpGraphics obj=this;
			// Each enclosing complex object up to the top of the chain gets a new bounding
			// rectangle. The parent must be a CgpComplexObj or the cast fails.
			while (obj.complexObj!=null)
			{
				((CgpComplexObj)obj.complexObj).updateBoundingRectangle();
				obj=obj.complexObj;
			}
		}
	}

	/* set's the object to the given Position */
	/* sets the position of the center of the class */
	public native void setPosition(int h, int v);

	/* sets the position of the rotate point class */
	public native void setRotationPoint(int h, int v);

	/* rotate this object internal routine */
	protected native void rotatePoints(int code);

	/* rotate's the object */
	/* Parameter: angle_1000 -> Rotationswinkel in Grad mal 1000 */
	public void rotate(int angle_1000)
	{
		// The angle is stored so that a later move can apply the rotation again.
		hasRotationAnimation=true;
		/* Rotationswinkel = Grad * 1000 */
		angle1000=angle_1000;
		if (graphics!=null)
		{
			for(int i=0; i<graphics.length; i++)
			{
				/* Rotationswinkel = Grad * 1000 */
				// Drehung der in der CgpComplexOBJ enthaltenen Grafikobjekte
				graphics[i].rotate(angle_1000);
			}
		}
		// erzeugt die Koordinaten neu
		movePoints (offsetH+shiftX, offsetV+shiftY);
		if(horizAnchorResize!=0||vertAnchorResize!=0)
			resizePoints(horizPercentResize, horizAnchorResize, v, vertAnchorResize);
		// The order is translate, then anchor resize, then rotate, the same as in move.
		rotatePoints(angle_1000);
		if(currentArea!=null)
			currentArea.empty=true;
		// Aktualisierung der CGPComplexOBJ in der das Grafikobjekt enthalten ist
		if (isComplexMember)
		{
			CgpGraphics obj=this;
			while (obj.complexObj!=null)
			{
				((CgpComplexObj)obj.complexObj).updateBoundingRectangle();
				obj=obj.complexObj;
			}
		}
	}

	/* set Drawmode to blinking mode for Draw Elements */
	public void setBlinking()
	{
		super.setBlinking();
		if (graphics!=null)
		{
			for(int i=0; i<graphics.length; i++)
			{
				graphics[i].setBlinking();
			}
		}
	}

	public void clearBlinking()
	{
		super.clearBlinking();
		if (graphics!=null)
		{
			for(int i=0; i<graphics.length; i++)
			{
				graphics[i].clearBlinking();
			}
		}
	}
	
	// Übergabe der Änderung der Farbe, die davon betroffen sind
	public void changeColor (int selColor, boolean zoomFlag)
	{
		// Veränderung der Farben der in der CgpComplexOBJ enthaltenen Grafikobjekte
		if (graphics!=null)
		{
			for(int i=0; i<graphics.length; i++)
			{
				graphics [i].changeColor (selColor, zoomFlag);
			}
		}
	}

	public void changeBorderFgColor (int selColor)
	{
		// Änderung der in der CgpComplexOBJ enthaltenen Grafikobjekte bei BorderMode
		if (graphics!=null)
		{
			for(int i=0; i<graphics.length; i++)
			{
				graphics [i].changeBorderFgColor (selColor);
			}
		}
	}

	/* updates the bounding rectangle of the complex obj etc. */
	public native CgpGraphics updateBoundingRectangle();

	/* constructor */
	public CgpComplexObj(CgpGraphics graphics[],
						 CgpAnimation animations[],
						 int x1, int y1,
						 int x2, int y2, int rotationPtX, int rotationPtY,  boolean init,
						 int graphicType, IgpContainer parent)
	{
		super (graphicType);
		this.graphics = graphics;
		this.animations = animations;
		/* init determines if the bounding rectangle should be left open */
		if(init)
		{
			/* closes the bounding rectangle */
			this.x1 = 32767;			this.y1 = 32767;
			// With init set, the box starts inverted (min 32767, max -1), so the first child's
			// bounds replace it when the box is worked out again.
			this.x2 = -1;				this.y2 = -1;
		}
		else
		{
			/* sets the bounding rectangle */
			// class- Koordinaten setzen
			this.x1 = x1;			originalX1 = x1;
			this.y1 = y1;			originalY1 = y1;
			this.x2 = x2;			originalX2 = x2;
			this.y2 = y2;			originalY2 = y2;
		}
		// CgpComplexOBJ in den Grafikobjekte setzen
		for (int i=0; i<graphics.length; i++)
		{
			// Each child is linked to this object before the bounding rectangle is computed. A
			// null graphics array throws here.
			this.graphics[i].setisComplexMember (true);
			this.graphics[i].complexObj=this;
		}

		// Bounding Rectangle neu erzeugen
		updateBoundingRectangle();
		// class- Koordinaten neu setzen
		originalX1 = this.x1;			originalY1 = this.y1;
		// The original coordinates take the computed box, so movePoints offsets start from the
		// real bounds rather than from the constructor arguments.
		originalX2 = this.x2;			originalY2 = this.y2;
		updateLastPositions();
	}

	public CgpComplexObj (int x1, int y1, int x2, int y2, int graphicType)
	{
		// This constructor leaves graphics and animations null; the methods that loop over
		// children check for that.
		super (x1, y1, x2, y2, 0, 0, 0, graphicType);
	}

	/* spezial properties for the class */
	protected CgpGraphics graphics[];
	protected CgpAnimation animations[];
	/* rotation point for complex oBjects */
	protected int rotationPtX, rotationPtY;
}
