/*
 * Abstract base for a panel built from layers, where each layer pairs a master panel with an
 * optional visibility expression. Subclasses supply the layer list and the expression server.
 * onDataChange evaluates each layer's expression and toggles that panel's visible flag, which draw
 * checks. onOpen, setContainer and getLayerList pass their work on from this panel to the other
 * layer panels. A null layer list is treated as one layer holding only this panel.
 */
package raldera.baseclasses;

import raldera.graphics.CgpArea;
import raldera.system.CgpWindow;

import java.util.ArrayList;

public abstract class CgpMasterPanel extends CgpPanel implements IgpDataChangeListener
{
    private boolean visible = true;

    protected abstract CgpMasterPanelLayer[] getMasterPanelList();    
    protected abstract int getGraphicalPanelLayerNum();
    public abstract CgpExpressionServer getExpressionServer();

    /**
     * Re-evaluates every layer's visibility after a data change. A layer with a negative
     * expression index is shown, and so is every layer when there is no expression server. The
     * owner window is marked dirty over the whole panel rectangle only when a layer's state
     * actually changes, so unchanged layers cause no redraw.
     */
    public boolean onDataChange(CgpTag TagGroup, int index)
    {
        CgpMasterPanelLayer[] LayerList = getMasterPanelList();
        CgpExpressionServer es = getExpressionServer();
        
        if (LayerList == null)      //backward compatibility with existing code that uses old style of masterpanel:
        {                   //called from constructor, not from derived classes overloading getPanelList()
            // Wrapping this panel in a single layer with expression -1 keeps it always visible.
            LayerList = new CgpMasterPanelLayer[]{new CgpMasterPanelLayer(this)};
        }
        for(int Layer = 0; Layer < LayerList.length; Layer++)
        {
            boolean shouldBeVisible = true;
            int CurrentLayerVisibleExp = LayerList[Layer].getVisibilityExpression();
            if ((CurrentLayerVisibleExp >= 0) && (es != null))
            {
                shouldBeVisible = es.executeDiscreteExpression(CurrentLayerVisibleExp);
            }
            if(shouldBeVisible != LayerList[Layer].getPanel().isVisible())
            {
                LayerList[Layer].getPanel().setVisible(shouldBeVisible);
                if(this.getOwnerWindow() != null)
                {
                    this.getOwnerWindow().addDirtyArea(0,0,this.getWidth(),this.getHeight());
                }
            }
        }
       return true;
    }

    public void onQualityChange(boolean newQuality)
    {
    }

    
    /**
     * Master panels share the default panel ID.
     */
    public int getPanelID()
    {
        return 0;
    }


    /**
     * Initializes this panel and opens every other panel of its layer list.
     */
    public void onOpen()
    {
        // Builds this panel first; when there is no layer list, only this panel is initialized.
        createStaticObjects();
        initialization();
        CgpMasterPanelLayer[] LayerList = getMasterPanelList();
        if (LayerList == null)         //backward compatibility with existing code that uses old style of masterpanel:
        {
            return;                             //not needed to execute too much because we are in the case of old style mastepanel: super class
        }
        for (int i = 0; i < LayerList.length; i++)
        {
            // This panel usually appears in its own list, and calling onOpen on it here would
            // recurse without end.
            if (LayerList[i].getPanel() != this)
            {
                LayerList[i].getPanel().onOpen();
            }
        }
    }
    
    /**
     * allows to override the post onOpen
     */
    public void postOnOpen()
    {
    }

    /**
     * Flattens nested master panels into one array by recursively expanding the layer list of
     * every other panel in the list. Each expanded entry is rewrapped with the outer layer's
     * visibility expression, which replaces the inner one. Example: if A, listed with expression
     * 3, expands to B and A, the result holds B and A both with expression 3.
     */
    public CgpMasterPanelLayer[] getLayerList()
    {
        ArrayList LayerVector = new ArrayList();
        boolean addSelfToLayerList = true;
        CgpMasterPanelLayer[] tempMasterPanelLayerList = getMasterPanelList();
        if (tempMasterPanelLayerList == null)      //backward compatibility with existing code that uses old style of masterpanel:
        {                   //called from constructor, not from derived classes overloading getPanelList()        
            return new CgpMasterPanelLayer[]{new CgpMasterPanelLayer(this)};
        }
        for (int i = 0; i < tempMasterPanelLayerList.length; i++)
        {
            CgpMasterPanel aMasterPanel = tempMasterPanelLayerList[i].getPanel();
            if (aMasterPanel != this)
            {
                CgpMasterPanelLayer[] temp = aMasterPanel.getLayerList();
                if (temp != null)
                {
                    for (int j = 0; j < temp.length; j++)
                    {
                       LayerVector.add(new CgpMasterPanelLayer(tempMasterPanelLayerList[i].getVisibilityExpression(), temp[j].getPanel()));
                    }
                }
                else
                {
                    LayerVector.add(tempMasterPanelLayerList[i]);
                }
            }
            else
            {
                LayerVector.add(tempMasterPanelLayerList[i]);
                addSelfToLayerList = false;
            }
        }
        
        // When the list never named this panel, it is appended last with no visibility expression.
        if (addSelfToLayerList)
        {
            LayerVector.add(new CgpMasterPanelLayer(this));
        }
        CgpMasterPanelLayer[] result = new CgpMasterPanelLayer[LayerVector.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = (CgpMasterPanelLayer)LayerVector.get(i);
        }
        return result;
    }

    public void setContainer(CgpWindow win) 
    {
        // The owner window is handed to every other layer panel, so all layers share this panel's
        // window.
        owner = win;
        CgpMasterPanelLayer[] LayerList = getMasterPanelList();
        if (LayerList != null)
        {
            for (int i = 0; i < LayerList.length; i++)
            {
                if (LayerList[i].getPanel() != this)
                {
                    LayerList[i].getPanel().setContainer(win);
                }
            }
        }
    }
    public void setContextID(int ID)
    {
        panelContext = ID;
    }

    /**
     * onDataChange toggles this flag. It starts true, and draw skips the panel while it is false.
     */
    public void setVisible(boolean isVisible) 
    {
        this.visible = isVisible;
    }

    public boolean isVisible() 
    {
        return this.visible;
    }

    public synchronized void draw(int dest, CgpArea fromBackScreen) 
    {
        if(isVisible())
        {
            super.draw(dest,fromBackScreen);
        }
    }
}
