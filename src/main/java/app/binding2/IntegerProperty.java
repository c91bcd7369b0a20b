package app.binding2;

/**
 * typisierter Property- accessor
 *
 */
public abstract class IntegerProperty extends TypedProperty {

	public IntegerProperty(String name) {
		super(Integer.class, name);
	}

	@Override
	public void setValue(Object object, Object value) {
		// A value that is not an Integer fails this cast with ClassCastException.
		setBoxedValue(object, (Integer) value);
	}

	final public void setBoxedValue(Object object, Integer value) {
		// the unboxed value goes to the int overload below
		setBoxedValue(object, value.intValue());
	}

	public abstract void setBoxedValue(Object object, int value);

}
