/*
 * Wraps an object so its fields can be read and written by name through reflection, including
 * non-public and inherited fields. field, get2 and set2 all go through findField, which locates
 * the Field and makes it accessible; the caller then reads or writes that field on the wrapped
 * object. Failures come back as ReflectException. field wraps the value it reads in a new
 * Reflector, so lookups can be chained.
 */
package com.evrovan.toptennews.common.util.reflect;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

public class Reflector {
  /**
   * Set only in the constructor, always to false, so getType uses the runtime class of the wrapped
   * object.
   */
  private final boolean isClass;
  private final Object mValue;

  private Reflector(Object value) {
    mValue = value;
    isClass = false;
  }

  public static Reflector wrap(Object value) {
    return new Reflector(value);
  }

  public static <T extends AccessibleObject> T makeAccessible(T object) {
    if (object == null)
      return null;
    else {
      if (object instanceof Member) {
        boolean accessable = true;
        // Public members of public classes are left as they are. Any other member, or an
        // AccessibleObject that is not a Member, gets setAccessible(true) if it is not already
        // accessible.
        if (Modifier.isPublic(((Member)object).getModifiers())
            && Modifier.isPublic((((Member)object).getDeclaringClass()).getModifiers())) {
          accessable = false;
        }

        if (accessable && !object.isAccessible()) {
          object.setAccessible(true);
        }
      } else if (!object.isAccessible()) {
        object.setAccessible(true);
      }
    }
    return object;
  }

  public Object getValue() {
    return mValue;
  }

  public Reflector set2(String name, Object value) throws ReflectException {
    try {
      Field field = findField(name);
      // A Reflector passed as the value is unwrapped, so a wrapped result can be stored straight
      // into another object's field.
      field.set(mValue, unwrap(value));
      return this;
    } catch (Exception e) {
      throw new ReflectException(e);
    }
  }

  public Object get2(String name, Class<?>... paramTypes) throws ReflectException {
    return field(name, paramTypes).getValue();
  }

  private static Object unwrap(Object object) {
    return object instanceof Reflector ? ((Reflector)object).getValue() : object;
  }

  public Reflector field(String name, Class<?>... paramTypes) throws ReflectException {
    try {
      Field field = findField(name, paramTypes);
      return wrap(field.get(mValue));
    } catch (Exception e) {
      throw new ReflectException(e);
    }
  }

  private Field findField(String name, Class<?>... paramTypes) throws ReflectException {
    Class<?> type = getType();
    // When types are given only the first one is used: a field matches when both its name and its
    // type's name match, checked from the runtime class up through each superclass.
    if (paramTypes != null && paramTypes.length > 0) {
      Field[] fields;
      int i;
      Field field;
      Class<?> fieldType;
      for (Class<?> next = type; next != null; next = next.getSuperclass()) {
        try {
          fields = next.getDeclaredFields();
          for (i = 0; i < fields.length; ++i) {
            field = fields[i];
            fieldType = field.getType();
            if (fieldType != null
                && fieldType.getName().equals(paramTypes[0].getName())
                && field.getName().equals(name)) {
              field = (Field)makeAccessible(field);
              return field;
            }
          }
        } catch (Exception e) {
          // If reflect fail, ignore it, and try the next class.
        }
      }
      throw new ReflectException("NoSuchFieldException");

    } else {
      Class<?> next = type;
      try {
        // Without a type, public fields, inherited ones included, are found first and are returned
        // without calling setAccessible.
        return next.getField(name);
      } catch (NoSuchFieldException e) {
        // Not a public field: search declared fields up the class hierarchy.
        while (true) {
          try {
            Field field = next.getDeclaredField(name);
            field = (Field)makeAccessible(field);
            return field;
          } catch (NoSuchFieldException ex) {
            // Climbs one superclass per miss; going past Object ends the search with a
            // ReflectException.
            next = next.getSuperclass();
            if (next == null) {
              throw new ReflectException(ex);
            }
          }
        }
      }
    }
  }

  public Class<?> getType() {
    return (Class<?>)(isClass ? (Class)mValue : mValue.getClass());
  }

  /**
   * Equality and hash code follow the wrapped value.
   */
  public boolean equals(Object obj) {
    return obj instanceof Reflector && mValue.equals(((Reflector)obj).getValue());
  }

  public int hashCode() {
    return mValue.hashCode();
  }

  public String toString() {
    return mValue.toString();
  }
}
