/*
 * Callback that receives recipe label and ID data for a destination group and step.
 */
package raldera.baseclasses;

public interface IgpRecipeDataListener {
   public boolean receivedData(CgpBaseRecipeGroup.LabelAndIDData data, byte destinationGroup, int recipeStep);
}
