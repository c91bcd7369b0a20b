/*
 * Base of the typed property accessors: keeps a name and value type, and leaves reading and
 * writing an object's value to subclasses.
 */
package app.binding2;

public abstract class TypedProperty {
	
	private final String name;
	private final Class valueType;

	public TypedProperty(Class valueType, String name) {
		this.name = name;
		this.valueType = valueType;
	}

	public String getName() {
		return name;
	}

	public abstract Object getValue(Object object);

	public abstract void setValue(Object object, Object value);

}
