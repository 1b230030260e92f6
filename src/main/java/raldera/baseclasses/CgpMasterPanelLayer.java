/*
 * Pairs a master panel with the index of an expression that decides whether the panel is shown.
 * CgpMasterPanel.onDataChange passes a non-negative index to the expression server, while a
 * negative index, such as the -1 default, leaves the panel visible.
 */
package raldera.baseclasses;

public class CgpMasterPanelLayer
{
    private int visibilityExpression;
    private CgpMasterPanel panel;

    public int getVisibilityExpression()
    {
        return visibilityExpression;
    }

    public void setVisibilityExpression(int visibilityExpression)
    {
        this.visibilityExpression = visibilityExpression;
    }

    public CgpMasterPanel getPanel()
    {
        return panel;
    }

    public void setPanel(CgpMasterPanel panel)
    {
        this.panel = panel;
    }

    public CgpMasterPanelLayer(CgpMasterPanel panel)
    {
        this.panel = panel;
        this.visibilityExpression = -1; // no visibility expression: always visible
    }

    public CgpMasterPanelLayer(int visibility, CgpMasterPanel panel)
    {
        this.visibilityExpression = visibility;
        this.panel = panel;
    }

}
