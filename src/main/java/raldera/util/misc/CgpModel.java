package raldera.util.misc;

/**
 * This is Model portation of the Model for the MVC architecture.  It mostly supports current TableModel and ArrayModel.
 */
public abstract class CgpModel
{
	/**
	 * Each subclass decides what get() returns and what add() accepts.
	 */
	public abstract Object get();

	public abstract void add( Object object );
}
