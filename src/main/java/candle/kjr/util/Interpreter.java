package candle.kjr.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Pair;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers that take class, method and field names as strings. Failures are traced at
 * Detail level and yield null, and are never thrown to the caller.
 */
public class Interpreter {
  public final static String IBMCopyright = "Licensed Materials-Property of Example Corp\nAll Rights Reserved";
  // Tracing mechanism
  static Unit unit = null;
  static {
    unit = new Unit("Interpreter", "candle.kjr.util", "1.3");
  }
  /**
  * Invokes the specified public method on the specified target object.
  * The target method must have no parameters.
  */
  public static Object invokeMethod(String qualifiedMethodName, Object target) {
    Function f = unit.entry(entryOf.Public,"invokeMethod(String,Object)");
    Object result = null;
    // A name with no '.' gives a null pair, and the call then returns null without invoking
    // anything.
    Pair p = splitQualifiedName(qualifiedMethodName);
    if (p != null)
      result = invokeMethod((String) p.first, (String) p.second, target);
    return f.exitFunction(result);
  }
  /**
  * Invokes the specified public method on the specified target object.
  * The number and type of arguments passed must match the parameter list
  * for the specified method.
  */
  public static Object invokeMethod(String qualifiedMethodName, Object[] args, Object target) {
    Function f = unit.entry(entryOf.Public,"invokeMethod(String,Object[],Object)");
    Object result = null;
    Pair p = splitQualifiedName(qualifiedMethodName);
    if (p != null)
      result = invokeMethod((String) p.first, (String) p.second, args, target);
    return f.exitFunction(result);
  }
  /**
  * Invokes the specified public method on the specified target object.
  * The number and type of arguments passed must match the parameter list
  * for the specified method.
  */
  public static Object invokeMethod(String qualifiedMethodName, Object[] args, Class[] argClasses, Object target) {
    Function f = unit.entry(entryOf.Public,"invokeMethod(String,Object[],Class[],Object)");
    Object result = null;
    Pair p = splitQualifiedName(qualifiedMethodName);
    if (p != null)
      result = invokeMethod((String) p.first, (String) p.second, args, argClasses, target);
    return f.exitFunction(result);
  }
  /**
  * Invokes the specified public method on the specified target object.
  * The number and type of arguments passed must match the parameter list
  * for the specified method.
  */
  public static Object invokeMethod(String className, String methodName, Object target) {
    Function f = unit.entry(entryOf.Public,"invokeMethod(String,String,Object)");
    return f.exitFunction(invokeMethod(className, methodName, new Object[0],target));
  }
  /**
  * Invokes the specified public method on the specified target object.
  * The number and type of arguments passed must match the parameter list
  * for the specified method.
  */
  public static Object invokeMethod(String className, String methodName, Object[] args, Object target) {
    Function f = unit.entry(entryOf.Public,"invokeMethod(String,String,Object[],Object)");
    // Argument types come from the runtime classes; a null array means no arguments, and a null
    // element has no class, so no method matches it and the result is null.
    // A primitive parameter, such as int, will not match its wrapper class, so getMethod fails and
    // the result is null.
    Class[] argClasses = new Class[args == null ? 0 : args.length];
    for (int i = 0; i < argClasses.length; i++) {
      argClasses[i] = (args[i] == null ? null : args[i].getClass());
    }
    return f.exitFunction(invokeMethod(className, methodName, args, argClasses, target));
  }
  /**
  * Invokes the specified public method on the specified target object.
  * The number and type of arguments passed must match the parameter list
  * for the specified method.
  */
  public static Object invokeMethod(String className, String methodName, Object[] args, Class[] argClasses, Object target) {
    Function f = unit.entry(entryOf.Public,"invokeMethod(String,String,Object[],Class[],Object)");
    Object result = null;
    try {
      Class c = Class.forName(className);
      // A null methodName means a constructor call with args, and the new instance is the result.
      if (methodName == null) {
        // obtain the constructor; invoke it and return its result
        try {
          Constructor constructor = c.getConstructor(argClasses);
          result = constructor.newInstance(args);
        } catch (Exception e) {
          if (f.isTracing(classOf.Detail))
            f.print("EXCEPTION:Exception --> failure constructing class: " + className + "; " + e);
        }
      } else {
        // Only public methods, including inherited ones, are found. Use null as the target for a
        // static method.
        Method m = c.getMethod(methodName, argClasses);
        Class rc = m.getReturnType();
        try {
          // A void method always returns null, and so does a method that throws.
          if (!rc.equals(Void.TYPE)) {
            result = m.invoke(target, args);
          } else {
            m.invoke(target, args);
          }
        } catch (Exception e) {
          if (f.isTracing(classOf.Detail))
            f.print("EXCEPTION:Exception --> failure invoking method: " + className + "::" + methodName + "; " + e);
        }
      }
    } catch (Exception e) {
      if (f.isTracing(classOf.Detail))
        f.print("EXCEPTION:Exception --> failure locating class: " + className + "; " + e);
    }
    return f.exitFunction(result);
  }
  /**
  * Gets the value of the specified field on the specified target object.
  */
  public static Object getValue(String qualifiedFieldName, Object target) {
    Function f = unit.entry(entryOf.Public,"getValue(String,Object)");
    Object result = null;
    Pair p = splitQualifiedName(qualifiedFieldName);
    if (p != null)
      result = getValue((String) p.first, (String) p.second, target);
    return f.exitFunction(result);
  }
  /**
  * Gets the value of the specified field on the specified target object.
  */
  public static Object getValue(String className, String fieldName, Object target) {
    Function f = unit.entry(entryOf.Public,"getValue(String,String,Object)");
    Object result = null;
    // A null class or field name returns null without tracing.
    if (className == null || fieldName == null) {
    } else {
      try {
        if (f.isTracing(classOf.Detail))
          f.print("getValue parms: " + "Class: " + className + ", Field: " + fieldName + ", target: " + target);
        Class c = Class.forName(className);
        Field field = c.getField(fieldName);
        Class fct = field.getType();
        if (f.isTracing(classOf.Detail))
          f.print("...getValue reflected parms: " + "Class: " + c.getName() + ", Field: " + field.getName() + ", type: " + fct.getName());
        // Primitive fields are read with their typed getters and boxed. Any other type is returned
        // as the reference held in the field.
        if (fct == Boolean.TYPE) {
          result = field.getBoolean(target)? Boolean.TRUE : Boolean.FALSE;
        } else if (fct == Byte.TYPE) {
          result = new Byte(field.getByte(target));
        } else if (fct == Character.TYPE) {
          result = new Character(field.getChar(target));
        } else if (fct == Double.TYPE) {
          result = new Double(field.getDouble(target));
        } else if (fct == Float.TYPE) {
          result = new Float(field.getFloat(target));
        } else if (fct == Integer.TYPE) {
          result = new Integer(field.getInt(target));
        } else if (fct == Long.TYPE) {
          result = new Long(field.getLong(target));
        } else if (fct == Short.TYPE) {
          result = new Short(field.getShort(target));
        } else {
          result = field.get(target);
        }
      } catch (Exception e) {
        if (f.isTracing(classOf.Detail))
          f.print("Exception caught in getValue(): " + e);
      }
      if (f.isTracing(classOf.Detail))
        f.print("...result: " + result);
    }
    return f.exitFunction(result);
  }
  /**
  * Method to split a qualified method name (or field name) into a pair containing the component
  * class name and the unqualified method/field name (<ClassName,MethodName>).
  */
  public static Pair splitQualifiedName(String qualifiedName) {
    Function f = unit.entry(entryOf.Public,"splitQualifiedName(String)");
    Pair result = null;
    if (qualifiedName == null) {
    } else {
      // The split is at the last '.': "a.b.C.m" gives ("a.b.C", "m"). A trailing '.' gives an
      // empty member name.
      int i = qualifiedName.lastIndexOf('.');
      if (i == -1) {
      } else {
        result = new Pair(qualifiedName.substring(0,i), qualifiedName.substring(i+1));
      }
    }
    return (Pair) f.exitFunction(result);
  }

}
