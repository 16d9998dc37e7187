/*
 * Wraps one non-null object as a Resource of size one whose class is the value's runtime class.
 * recycle does nothing, so the object stays held.
 */
package wrapper;

import app.io.CollectionUtils;

import pipeline.Resource;

public class ObjectWrapper <T>implements Resource<T>
{
	protected final T value;
	public ObjectWrapper(T value)
	{
		this.value = CollectionUtils.checkNotNull(value);
	}
	@Override
	public void recycle()
	{ 
	}

	@Override
	public final int getSize()
	{
		return 1;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Class<T> getResourceClass()
	{
		// This is the runtime class, so a subclass instance reports the subclass rather than T's
		// declared type.
		return (Class<T>)value.getClass();
	}

	@Override
	public final T get()
	{
		return value;
	}

}
