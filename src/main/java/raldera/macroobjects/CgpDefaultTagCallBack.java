package raldera.macroobjects;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagCallBackHandler;
import raldera.system.CgpSystem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wraps an owner object and two method names resolved by reflection. The query methods fetch an
 * initial tag value and postWriteOperation runs a follow-up call. A null owner leaves both methods
 * null, so every query returns the tag's own value and postWriteOperation returns true.
 */
public class CgpDefaultTagCallBack implements CgpTagCallBackHandler 
{
	Object     referenceObject;    // the object invoked be the reflected method.
	Method     queryMethod;          // the method to queried for the new Value.
	Method 	   postWriteMethod;		// get called after the data has transfered to the tag
	CgpTag[]   queryParamValues;
	CgpTag[]   postWriteParamValues;
	
	/**
	 * Static, so every new instance overwrites the handle used by all instances with the result of
	 * its own configureErrorHandling call.
	 */
	protected static byte errorHandle = (byte)0;
	private static Class stringClass;
	
	/**
	 * If a query method for the int type available, get one int value 
	 * through the reflection.
	 * @param tag - the tag from which the method gets invoked
	 */
	public int queryInitialIntValue(CgpTag tag) 
	{
		int returnValue;
		
		if (tag == null)
		{
			// never happen, but check it for now.
			returnValue = 0;
			handleNeverHappenCase("tag reference is null");
		}
		else
			returnValue = tag.getIntValue(0);

		if (queryMethod != null)
		{
			Object[] queryParamValueList = constructParamValueList(queryParamValues);

			try
			{
				// The reflected method must return an Integer. Any other result type fails the
				// cast and lands in the generic Exception branch. Either way the tag's current
				// value is kept.
				returnValue = ((Integer)queryMethod.invoke(referenceObject, queryParamValueList)).intValue();
			}
			catch(InvocationTargetException e)
			{
				setAndShowError(tag, "FAIL_TO_INVOKE_QUERY_METHOD", getMethodName(queryMethod));
			}
			catch(IllegalAccessException e)
			{
				setAndShowError(tag, "ILLEGAL_ACCESS_QUERY_METHOD", null);
			}
			catch(Exception e)
			{
				setAndShowError(tag, "EXTERNAL_ERROR_FROM_QUERY_METHOD", e.toString());
			}
		}
		
		return (returnValue);
	}
	/**
	 * If a query method for the String type available, get one String value
	 * through the reflection.
	 * @param tag - the tag from which the method gets invoked
	 */
	public String queryInitialStringValue(CgpTag tag) 
	{
		String returnValue;

		if (tag == null)
		{
			// never happen, but check it for now.
			returnValue = "";		 
			handleNeverHappenCase("tag reference is null");
		}
		else
			returnValue = tag.getStringValue(0);

		if (queryMethod != null)
		{
			Object[] queryParamValueList = constructParamValueList(queryParamValues);
			
			try
			{
				// A method returning a non-String makes the cast fail, and the tag's own string is
				// kept. Here the error text is the target exception's own message, unlike the int
				// and float variants.
				returnValue = (String)queryMethod.invoke(referenceObject, queryParamValueList);
			}
			catch(InvocationTargetException e)
			{
				setAndShowError(tag, e.getTargetException().toString(), getMethodName(queryMethod));
			}
			catch(IllegalAccessException e)
			{
				setAndShowError(tag, e.toString(), getMethodName(queryMethod));
			}
			catch(Exception e)
			{
				setAndShowError(tag, "EXTERNAL_ERROR_FROM_QUERY_METHOD", e.toString());
			}
		}

		return (returnValue);
	}
	
	/**
	 * If a query method for the float type available, get one float value 
	 * through the reflection.
	 * @param tag - the tag from which the method gets invoked
	 */
	public float queryInitialFloatValue(CgpTag tag) 
	{
		float returnValue;

		if (tag == null)
		{
			// never happen, but check it for now.
			returnValue = (float)0.0;		 
			handleNeverHappenCase("tag reference is null");
		}
		else
			returnValue = tag.getFloatValue(0);

		if (queryMethod != null)
		{
			Object[] queryParamValueList = constructParamValueList(queryParamValues);
			
			try
			{
				// The reflected method must return a Float. A Double or other type fails the cast
				// and the tag's own float is kept.
				returnValue = ((Float)queryMethod.invoke(referenceObject, queryParamValueList)).floatValue();
			}
			catch(InvocationTargetException e)
			{
				setAndShowError(tag, "FAIL_TO_INVOKE_QUERY_METHOD", getMethodName(queryMethod));
			}
			catch(IllegalAccessException e)
			{
				setAndShowError(tag, "ILLEGAL_ACCESS_QUERY_METHOD", null);
			}
			catch(Exception e)
			{
				setAndShowError(tag, "EXTERNAL_ERROR_FROM_QUERY_METHOD", e.toString());
			}
		}
		
		return (returnValue);
	}

    /**
     * Called after a write operation on the tag is performed, to let the
     * reflected post write method handle some post write operations.
     * Returns false if the post write method failed or returned false.
     */
	public boolean postWriteOperation()
	{
		boolean returnValue = true;

		if (postWriteMethod != null)
		{
			Object[] postWriteParamValueList = constructParamValueList(postWriteParamValues);
			Object   returnObject;

			try
			{
				returnObject = postWriteMethod.invoke(referenceObject, postWriteParamValueList);
				// A method declared void returns null through reflection, so a void post write
				// method leaves the result true.
				if (returnObject != null)
				{
					if (returnObject instanceof java.lang.Boolean)
						returnValue = ((Boolean)returnObject).booleanValue();
					else if (returnObject instanceof java.lang.Void)
						returnValue = true;
					else
						setAndShowError(null, "UNSUPPORTED_RETURN_TYPE_FROM_POST_WRITE_METHOD", null);
				}
			}
			catch(InvocationTargetException e)
			{
				setAndShowError(null, "FAIL_TO_INVOKE_POST_WRITE_METHOD", null);
				returnValue = false;
			}
			catch(IllegalAccessException e)
			{
				setAndShowError(null, "ILLEGAL_ACCESS_POST_WRITE_METHOD", null);
				returnValue = false;
			}
			catch(Exception e)
			{
				setAndShowError(null, "EXTERNAL_ERROR_FROM_POST_WRITE_METHOD", e.toString());
				returnValue = false;
			}
		}
		
		return (returnValue);
	}
	/**
	 * Builds the parameter signature used to look up the method by name and types. It must stay
	 * index-aligned with constructParamValueList, or invoke receives mismatched arguments. An
	 * unknown tag type leaves a null slot in the array.
	 */
	private final Class[] constructParamTypeList(CgpTag[] inputTagList)
	{
		Class[] paramTypeList = new Class[0];
		
		if ((inputTagList == null) || (inputTagList.length <= 0))
			return (paramTypeList);
		
		paramTypeList = new Class[inputTagList.length];
		for (int i=0; i<inputTagList.length; i++)
		{
			// tag types: 0 int, 1 float, 2 string, 3 boolean
			switch(inputTagList[i].getTagType())
			{
				case 0:
					paramTypeList[i] = int.class;
					break;
				case 1:
					paramTypeList[i] = float.class;
					break;
				case 2:
					// The String class is loaded once and cached in a static field. Later calls
					// reuse it.
					paramTypeList[i] = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
					break;
				case 3:
					paramTypeList[i] = boolean.class;
					break;
				default:
					handleNeverHappenCase("Invalid tag Type"); 
					break;
			}
		}
		
		return (paramTypeList);
	}
	private final Method getMethodFromName(Object objOwner, String methodName, Class[] paramTypeList)
	{
		Method returnMethod = null;
		Class  classOwner   = objOwner.getClass();
			
		try
		{
			// getMethod only finds public methods, including inherited ones. A non-public or
			// wrongly typed method resolves to null, which disables that callback.
			returnMethod = classOwner.getMethod(methodName, paramTypeList);
		}
		catch(NoSuchMethodException e)
		{
			// reported below
		}
		
		if (returnMethod == null)
		{					
			CgpSystem.setError("FAIL_TO_GET_METHOD", errorHandle);
			CgpSystem.outputError("MethodName:" + methodName);
		}

		return (returnMethod);
	}

	/**
	 * Boxes each tag's current value at call time, so the arguments reflect the tag state when
	 * each call happens, not when the object was built.
	 */
	private final Object[] constructParamValueList(CgpTag[] inputTagList)
	{
		Object[] paramValueList = new Object[0];
		
		if ((inputTagList == null) || (inputTagList.length == 0))
			return (paramValueList);
		
		paramValueList = new Object[inputTagList.length];
		for (int i=0; i<inputTagList.length; i++)
		{
			switch(inputTagList[i].getTagType())
			{
				case 0:
					paramValueList[i] = new Integer(inputTagList[i].getIntValue(0));
					break;
				case 1:
					paramValueList[i] = new Float(inputTagList[i].getFloatValue(0));
					break;
				case 2:
					paramValueList[i] = inputTagList[i].getStringValue(0);
					break;
				case 3:
					// Boolean tags are read through the int accessor: 0 becomes false and any
					// other value becomes true.
					paramValueList[i] = (inputTagList[i].getIntValue(0) == 0) ? new Boolean(false) : new Boolean(true);
					break;
				default:
					handleNeverHappenCase("Invalid tag Type"); 
					break;
			}
		}
		
		return (paramValueList);
	}
 	private final void setAndShowError(CgpTag tag, String errorVector, String extraInfo)
 	{
 		String extra;
 		
 		CgpSystem.setError(errorVector, errorHandle);
 		extra = (extraInfo != null) ? extraInfo : "";
 		if (tag == null)
 			CgpSystem.outputError(" : " + extra);
 		else
 			CgpSystem.outputError("TagID:" + tag.toString() + " : " + extra);
 	}
 	/**
 	 * Handling a case that incorrect value is given to a method. 
 	 * Currently does nothing.
 	 * @param details - details of the error
 	 */
 	private final void handleNeverHappenCase(String details)
 	{
 	}
 	private final String getMethodName(Method method)
 	{
 		// Gives a qualified name for error output, for example "Pump.readLevel".
 		return (method.getDeclaringClass().getName() + "." + method.getName());
 	}
 	
 	// Transfer ClassNotFoundException into NoClassDefFoundError. which is more appropriate in this context.
	static Class loadClass(String className) 
	{
		try 
		{
			return Class.forName(className);
		} 
		catch (java.lang.ClassNotFoundException x) 
		{
			// Rethrown as an Error, so callers are not forced to handle a checked exception.
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
	
 // ------------------------------------------------------------------------------------------------------------
	public CgpDefaultTagCallBack(Object objOwner, String queryMethodName,CgpTag[] queryParamValues, 
			                     String postWriteMethodName, CgpTag[] postWriteParamValues) 
	{
		Class[]   paramTypeList;

		// Runs before the null-owner check, so even a callback with no owner reconfigures the
		// shared static handle.
		errorHandle = CgpSystem.configureErrorHandling("DefaultTagCallBack.txt");

		if (objOwner == null)
		{
			queryMethod      = null;
			postWriteMethod  = null;
			this.queryParamValues = null;
			this.postWriteParamValues = null;
			return;
		}
		else
			this.referenceObject = objOwner;
		
		// get query method reference basing on the given query method name.
		if ((queryMethodName != null) && (queryMethodName.length() > 0))
		{
			paramTypeList = constructParamTypeList(queryParamValues);
		
			queryMethod = getMethodFromName(objOwner, queryMethodName, paramTypeList);
			// The tag arrays are stored by reference. Later changes to the caller's array change
			// the arguments used at invoke time.
			this.queryParamValues = queryParamValues;
		}
		else
		{
			queryMethod = null;
			this.queryParamValues = null;
		}
		
		// get postwrite method reference basing on the given post write method name.
		if ((postWriteMethodName != null) && (postWriteMethodName.length() > 0))
		{
			paramTypeList   = constructParamTypeList(postWriteParamValues);
			postWriteMethod = getMethodFromName(objOwner, postWriteMethodName, paramTypeList);
			this.postWriteParamValues = postWriteParamValues;
		}
		else
		{
			postWriteMethod  = null;
			this.postWriteParamValues = null;
		}
	}
 //------------------------------------------------------------------------------------------------------------
}
