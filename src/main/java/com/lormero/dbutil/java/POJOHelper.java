/*
 * Maps the property names of a class to its public getter and setter methods, found once by
 * reflection in the constructor, and then reads and writes property values on instances through
 * them. Setter conversion uses the type taken from the getter's return type, so a property with no
 * getter has no type. Fields declared directly on the class are indexed only for annotation
 * lookup.
 */
package com.lormero.dbutil.java;

import com.lormero.dbutil.lang.ByteExt;
import com.lormero.dbutil.lang.StringExt;
import com.lormero.dbutil.lang.TypeExt;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/*
 * extract attribute set/get from pojo via java reflection, instead of actual property field
 */
public class POJOHelper {
	Class<?> c = null;
	List<String> getFields = new ArrayList<String>();
	List<String> setFields = new ArrayList<String>();
	Map<String, Method> field2SetField = new HashMap<String, Method>();
	Map<String, Method> field2getField = new HashMap<String, Method>();
	Map<String, Field> name2Field = new HashMap<String, Field>();
	/**
	 * Filled only from getter return types.
	 */
	Map<String, Class<?>> field2Type = new HashMap<String, Class<?>>();
	Object[] empthObject = new Object[] {};
	static final Logger LOG = Logger.getLogger(POJOHelper.class);

	public Class<?> getPOJOClass() {
		return c;
	}

	/*
	 * such as filed = firstName but get method name = getFirstName, i.e. lowercase first char
	 */
	public POJOHelper(Class<?> clazz) {
		c = clazz;
		// Includes inherited public methods; checkMethod claims any zero-argument method in the
		// get check, so only the remaining methods are tested as setters.
		Method[] methods = clazz.getMethods();
		for (Method m : methods) {
			if (!checkMethod(m, "get", 0)) {
				checkMethod(m, "set", 1);
			}
		}
		// Declared fields exclude inherited ones, so annotations on superclass fields are not
		// found.
		Field[] fields = clazz.getDeclaredFields();
		for (Field f : fields) {
			name2Field.put(f.getName(), f);
		}
	}

	public List<String> getGetFields() {
		return getFields;
	}

	public List<String> getSetFields() {
		return setFields;
	}

	/*
	 * the real field name
	 */
	@SuppressWarnings("unchecked")
	public <K> K getFieldValue(Object obj, String fieldName) {
		// Returns null when the name has no getter, when the getter returns null, or when the call
		// fails; failures are logged.
		Method m = field2getField.get(fieldName);
		if (m != null) {
			try {
				Object returnValue = m.invoke(obj, empthObject);
				return (K) returnValue;
			} catch (IllegalArgumentException e) {
				LOG.warn(e.getMessage(), e);
			} catch (IllegalAccessException e) {
				LOG.warn(e.getMessage(), e);
			} catch (InvocationTargetException e) {
				LOG.warn(e.getMessage(), e);
			}
		}
		return null;
	}

	public void setFieldValue(Object obj, String fieldName, byte[] value) {
		// Without a setter nothing is done, and invocation errors are logged, not thrown.
		Class<?> type = field2Type.get(fieldName);
		Object v = ByteExt.converteBytes2Object(type, value);
		Method setMethod = field2SetField.get(fieldName);
		if (setMethod != null) {
			try {
				setMethod.invoke(obj, v);
			} catch (IllegalArgumentException e) {
				LOG.warn(e.getMessage(), e);
			} catch (IllegalAccessException e) {
				LOG.warn(e.getMessage(), e);
			} catch (InvocationTargetException e) {
				LOG.warn(e.getMessage(), e);
			}
		}
	}

	public void setFieldTxtValue(Object obj, String fieldName, String value) {
		Class<?> type = field2Type.get(fieldName);
		// A property with a setter but no getter has no recorded type, so it is skipped here.
		if (type == null) {
			LOG.warn("No such field found:" + fieldName);
			return;
		}
		Object v = TypeExt.converte2Type(type, value);
		Method setMethod = field2SetField.get(fieldName);
		if (setMethod != null) {
			try {
				setMethod.invoke(obj, v);
			} catch (IllegalArgumentException e) {
				LOG.warn(e.getMessage(), e);
			} catch (IllegalAccessException e) {
				LOG.warn(e.getMessage(), e);
			} catch (InvocationTargetException e) {
				LOG.warn(e.getMessage(), e);
			}
		}
	}

	public Class<?> getFieldType(String field) {
		return field2Type.get(field);
	}

	public <T extends Annotation> T getFieldAnnotation(String field, Class<T> annotationClass) {
		Field f = name2Field.get(field);
		if (f == null)
			return null;
		// Looks at the field with that exact name, not at its getter or setter.
		return f.getAnnotation(annotationClass);
	}

	public <T extends Annotation> T getMethodSetAnnotation(String field, Class<T> annotationClass) {
		Method m = field2SetField.get(field);
		if (m == null)
			return null;
		return m.getAnnotation(annotationClass);
	}

	private boolean checkMethod(Method m, String methodPrefix, int argNum) {
		String name = m.getName();
		if (name.equals("getClass"))
			return false;
		// the name needs at least three chars, e.g. a prefix plus a field name
		if (name.length() >= 3 && m.getParameterTypes().length == argNum) {
			// Strips a three-letter prefix, e.g. getFirstName or setFirstName gives firstName;
			// is-names are recomputed below, e.g. isActive gives active.
			String field = name.substring(3);
			field = StringExt.lowerFirstChar(field);
			if ("get".equals(methodPrefix) && (name.startsWith("is") || name.startsWith("get"))) {
				if (name.startsWith("is")) {
					field = StringExt.lowerFirstChar(name.substring(2));
				}
				// If both isX and getX exist, the name is listed twice, and whichever comes later
				// in getMethods order wins in the maps.
				getFields.add(field);
				field2getField.put(field, m);
				field2Type.put(field, m.getReturnType());
			} else if ("set".equals(methodPrefix) && name.startsWith("set")) {
				setFields.add(field);
				field2SetField.put(field, m);
			}
			// True whenever the name is long enough and the parameter count matches, even if the
			// prefix did not, e.g. toString with no parameters.
			return true;
		}
		return false;
	}

}
