package raldera.graphics;

import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.IgpContainer;

/**
 * This class represents the 'second half' of a composite smart component -
 * the sub-display.
 * A sub-display can be enabled/disabled and behaves like a normal smart component,
 * the difference is that touch-key actions on the sub-display are reported to
 * the parent-element that has to handle those events appropriately.
 * The handling of the sub-display is always coordinated via the composite smart component.
 * Example for the usage is the smart numerical readout with numerical keypad,
 * that is an extended version of the smart numerical readout with sub-display.
 *
 */
public class subDisplayPart extends CgpSmartObject {
  /**
   * Canvas is created lazily on the first draw and reused afterwards.
   */
  CgpCanvas c = null;
  protected CgpSmartObject parent;

  /**
  * Draw code called at runtime by the container that hosts the entity.
  * The given drawMode indicates the redraw depth that is necessary.
  */
  public void draw(int drawMode) {
    // The canvas is built once from the first drawMode; later modes do not rebuild it.
    if (c == null) {
      c = new CgpCanvas(drawMode);
    }

    if (parent != null) {
      // Sub-display has no draw code of its own; the parent paints on this canvas.
      parent.paintSubDisplay(c);
    }
  }

  /**
  * Is executed when the sub-display-part of the composite object is hit by a pointerPress event.
  * Pointer action is only reported to the sub-display when the sub-display is enabled.
  */
  public boolean onPointerPress(CgpPointerEvent pointer) {
    if (parent != null) {
      // The parent's answer decides whether the press is consumed.
      return parent.onSubDisplayPointerPress(pointer);
    }

    // Without a parent the press is not consumed and passes on.
    return false;
  }

  /**
  * Is executed when the sub-display-part of the composite object is hit by a pointerRelease event.
  * Pointer action is only reported to the sub-display when the sub-display is enabled.
  */
  public boolean onPointerRelease() {
    if (parent != null) {
      return parent.onSubDisplayPointerRelease();
    }

    // Without a parent the release is not consumed.
    return false;
  }

  /**
  * The constructor takes the complete smart object as first parameter, since the
  * sub-display-part itself has no data access and draw code, that all goes
  * via the coordination in the parent smart object.
  *
  * Additional params are the following:
  *   width              size x/width of the subdisplay
  * 	height             size y/height of the subdisplay
  * 	zOrder             z-order of the subdisplay.
  * 	container          reference to the window that contains the object.
  */
  public subDisplayPart(CgpSmartObject parentObject, int w, int h, int z, IgpContainer cont) {
    // Placed at 0,0 relative to its container; the fixed 0 comes before the z-order argument.
    super(0, 0, w, h, 0, z, cont);
    parent = parentObject;
  }

}
