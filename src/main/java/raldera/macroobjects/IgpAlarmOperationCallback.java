/*
 * Callbacks reporting acknowledge and delete actions on alarms by logical ID.
 */
package raldera.macroobjects;

public interface IgpAlarmOperationCallback
{
  public void postAck( int logicalID );
  public void postDelete( int logicalID );
  public boolean decodeDeleteState( int logicalID, int state );
}
