/*
 * Checks or normalizes one parameter map according to its "type" entry, using a registry of
 * validators keyed by type name. Each subclass registers itself from its constructor, and the
 * static block creates one of each. validate therefore needs only the map: it picks the validator
 * for the type and lets it reject the value with a ValidationException or rewrite "value" in
 * place.
 */
package com.ixnovia.util.docbook.ui;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public abstract class Validator {
	/**
	 * Declared before the static block so the map exists when the constructors below register into
	 * it.
	 */
	private static final Map validators = new HashMap();
	
	static {
		new StringValidator();
		new BooleanValidator();
		new AnyValidator();
		new IntegerValidator();
		new FloatValidator();
		new URIValidator();
		
		new TableValidator();
	}
	
	protected abstract void validateParams(Map params) throws ValidationException;
	
	protected Validator(String type) {
		// A later validator for the same type name replaces the earlier one.
		validators.put(type, this);
	}
	
	public final static void validate(Map params) throws ValidationException {
		Validator val = (Validator) validators.get(params.get("type"));
		if (val == null) {
			// A missing or unknown type falls back to "any", which accepts anything.
			val = (Validator) validators.get("any");
		}
		val.validateParams(params);
	}
	
	private static class StringValidator extends Validator {
		public StringValidator() {
			super("string");
		}

		protected void validateParams(Map params) {
		}
	}
	
	private static class BooleanValidator extends Validator {
		public BooleanValidator() {
			super("boolean");
		}

		protected void validateParams(Map params) {
			String val = (String) params.get("value");
			if (val == null) {
				// The map is changed in place, so the caller sees "off" afterwards.
				params.put("value", "off");
			}
		}
	}
	
	private static class AnyValidator extends Validator {
		public AnyValidator() {
			super("any");
		}
		
		protected void validateParams(Map params) {
		}
	}

	private static class IntegerValidator extends Validator {
		public IntegerValidator() {
			super("integer");
		}

		protected void validateParams(Map params) throws ValidationException {
			String val = (String) params.get("value");
			try {
				// A missing value, or one that is not a decimal int such as "1.5", makes parseInt
				// throw and fails validation.
				Integer.parseInt(val);
			}
			catch (NumberFormatException e) {
				throw new ValidationException(e);
			}
		}
	}

	private static class FloatValidator extends Validator {
		public FloatValidator() {
			super("float");
		}

		protected void validateParams(Map params) throws ValidationException {
			String val = (String) params.get("value");
			try {
				Double.parseDouble(val);
			}
			catch (NumberFormatException e) {
				throw new ValidationException(e);
			}
		}
	}

	private static class URIValidator extends Validator {
		public URIValidator() {
			super("uri");
		}

		protected void validateParams(Map params) throws ValidationException {
			String val = (String) params.get("value");
			try {
				new URI(val);
			}
			catch (URISyntaxException e) {
				throw new ValidationException(e);
			}
		}
	}

	private static class TableValidator extends Validator {
		public TableValidator() {
			super("table");
		}

		protected void validateParams(Map params) throws ValidationException {
			String val = (String) params.get("value");
			// A missing table value is an empty table, as a missing boolean is off.
			if (val == null) {
				val = "";
			}
			// Line breaks and tabs become spaces, so "a\tb\nc" is stored as "a b c".
			val = val.replace('\n', ' ');
			val = val.replace('\t', ' ');
			val = val.replace('\r', ' ');
			params.put("value", val);
		}
	}
}
