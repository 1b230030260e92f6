// Stands in for the terminal's Java VM: the marker interface of its classes whose statics it
// allocates apart. A standard JVM needs nothing from it.
package COM.newmonics.pvm;

public interface AllocateStatic
{
}
