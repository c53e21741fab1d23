/*
 * Creates objects by reflection from a class name or a Class, wrapping the reflective checked
 * exceptions in B5mException. The overload that takes string arguments picks public constructors
 * by parameter count. newInstance then converts each argument to the declared parameter type
 * through TypeExt.converte2PrimaryType. When a candidate constructor fails, the next one with the
 * same count is tried.
 */
package com.lormero.dbutil.lang;

import com.lormero.dbutil.B5mException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class InstanceCreator {
  static final Logger LOG = Logger.getLogger(InstanceCreator.class);

  /**
   * Uses the nullary constructor. A missing or inaccessible constructor becomes a B5mException.
   * The cast to T is unchecked, so a type mismatch surfaces later as ClassCastException at the
   * caller.
   */
  public static <T> T createInstance(String className) throws B5mException {
    try {
      return (T) Class.forName(className).newInstance();
    } catch (InstantiationException e) {
      throw new B5mException(e.getMessage(), e);
    } catch (IllegalAccessException e) {
      throw new B5mException(e.getMessage(), e);
    } catch (ClassNotFoundException e) {
      throw new B5mException(e.getMessage(), e);
    }
  }

  public static <T> T createInstance(Class<T> cls) throws B5mException {
    try {
      return cls.newInstance();
    } catch (InstantiationException e) {
      throw new B5mException(e.getMessage(), e);
    } catch (IllegalAccessException e) {
      throw new B5mException(e.getMessage(), e);
    }
  }

  public static <T> T createInstance(String className, String[] arguments) throws B5mException {
    Class<?> cls = null;
    try {
      cls = Class.forName(className);
    } catch (ClassNotFoundException e1) {
      throw new B5mException(e1);
    }
    // getConstructors returns only public constructors, in no guaranteed order. When several share
    // the argument count, the first one that builds without an exception wins.
    final @SuppressWarnings("unchecked")
    Constructor<T>[] cons = (Constructor<T>[]) cls.getConstructors();
    for (Constructor<T> c : cons) {
      if (c.getParameterTypes().length == arguments.length) {
        try {
          return newInstance(c, arguments);
        } catch (IllegalArgumentException e) {
          LOG.debug(e.getMessage(), e);
        } catch (InstantiationException e) {
          LOG.debug(e.getMessage(), e);
        } catch (IllegalAccessException e) {
          LOG.debug(e.getMessage(), e);
        } catch (InvocationTargetException e) {
          LOG.debug(e.getMessage(), e);
        }
      }
    }
    throw new B5mException("Can not create object:<" + className + "> with arguments:" + Arrays.toString(arguments));
  }

  /**
   * types[i] lines up with argus[i] because the caller has already matched the counts. A null
   * argument is passed as null without conversion.
   */
  private static <T> T newInstance(Constructor<T> con, String[] argus) throws IllegalArgumentException, InstantiationException, IllegalAccessException,
      InvocationTargetException {
    Class<?>[] types = con.getParameterTypes();
    Object[] argumentObjects = new Object[argus.length];
    for (int i = 0; i < argus.length; ++i) {
      if (argus[i] == null) {
        argumentObjects[i] = null;
        continue;
      }
      argumentObjects[i] = TypeExt.converte2PrimaryType(types[i], argus[i]);
    }
    return con.newInstance(argumentObjects);
  }
}
