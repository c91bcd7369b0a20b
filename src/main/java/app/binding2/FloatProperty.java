/*
 * Float property accessor: setValue casts its argument to Float, and setBoxedValue unboxes it into
 * the subclass's abstract setFloatValue.
 */
package app.binding2;

public abstract class FloatProperty extends TypedProperty {

	public FloatProperty(String name) {
		super(Float.class, name);
	}

	@Override
	public void setValue(Object object, Object value) {
		setBoxedValue(object, (Float) value);
	}

	final public void setBoxedValue(Object object, Float value) {
		setFloatValue(object, value);
	}

	public abstract void setFloatValue(Object object, float value);
}
