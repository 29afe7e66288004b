package com.fenrenix.os2200.dms;

import java.math.BigDecimal;

/**
 * DMSItemValueException is a subclass of DMSException.
 * <p>
 * Objects of the type DMSItemValueException represent those DMS exceptions that are caused specifically
 * by invalid data in a record.  This exception can indicate the value of the invalid item and the
 * item's Java type.
 *
 */
@SuppressWarnings("serial")
public final class DMSItemValueException extends DMSException {

	/**
	 * Fixed serialization identifier; changing it makes previously serialized exceptions
	 * unreadable.
	 */
	static final long serialVersionUID = 1998937358090701278L;

	private Class<?> itemJavaType;
	//  Java type for each item type code; null where no Java type applies.
	private static Class<?>[] itemJavaTypes = {
		null,         //  0
		null,         //  1
		short.class,  //  2  Short
		int.class,    //  3  Integer
		long.class,   //  4  Long
		null,         //  5
		null,         //  6
		null,         //  7
		null,         //  8
		null,         //  9
		BigDecimal.class, // 10  BigDecimal
		null,         // 11
		null,         // 12
		null          // 13
	};
	private String itemValue;

	public DMSItemValueException() {
		super();
	}

	public DMSItemValueException(String message, byte dmrTypeKey, String itemValue) {
		super(message);

		// A type code above 13 or a negative byte throws ArrayIndexOutOfBoundsException while the
		// exception is being built, and codes with no Java type leave itemJavaType null.
		this.itemJavaType = itemJavaTypes[dmrTypeKey];
		this.itemValue = itemValue;
	}

	public DMSItemValueException(Throwable cause, byte dmrTypeKey, String itemValue) {
		super(cause);

		this.itemJavaType = itemJavaTypes[dmrTypeKey];
		this.itemValue = itemValue;
	}

	public DMSItemValueException(String message, Throwable cause, byte dmrTypeKey, String itemValue) {

		super(message, cause);

		this.itemJavaType = itemJavaTypes[dmrTypeKey];
		this.itemValue = itemValue;
	}

	public Class<?> getItemJavaType() {
		return this.itemJavaType;
	}

	public String getItemValue() {
		return this.itemValue;
	}

	@Override
	public String toString() {

		String description = super.toString();
		// Always appended, even when itemValue is null, so the text then ends with "Item Value:
		// null".
		description += " Item Value: " + this.itemValue;

		return description;

	}
}
