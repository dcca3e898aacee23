/*
 * Reflectively calls a public method by name, either on a new object built with a class's public
 * no-argument constructor or on a caller-supplied object. Load finds the class, asks getParamTypes
 * for the parameter types of a method with that name, looks the method up with getMethod and
 * invokes it with the given arguments. Each failure is printed and returns null, so a null result
 * can also mean a void method or a method that returned null.
 */
package com.lorlevex.base;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LoadMethodEx {
	// 按类名新建实例（claName 为 null 时使用 instance），再反射调用指定方法
	public static Object Load(String claName, String mathodName,
			Object[] argments, Object instance) {
		Object obj = null;
		Class<?> cla = null;
		Object target = null;
		if (claName != null) {
			try {
				cla = Class.forName(claName);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return null;
			}

			Constructor<?> constructor = null;
			try {
				constructor = cla.getConstructor();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				return null;
			}
			try {
				target = constructor.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return null;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			// When claName is null, instance must be non-null or getClass throws here.
			target = instance;
			cla = instance.getClass();
		}
		
		// With overloads, the arguments must fit the overload getParamTypes picked; if no method
		// matches, clas is null and getMethod then looks for a no-argument method.
		Class<?>[]  clas = getParamTypes(cla, mathodName);
		
		Method method = null;
		try {
			method = cla.getMethod(mathodName, clas);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.e(LogTag, "调用了不存在的方法或者参数个数错误.:" + mathodName);
			return null;
		}

		method.setAccessible(true);

		try {
			// Invocation errors are only logged, leaving obj null.
			obj = method.invoke(target, argments);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e(LogTag, "方法访问异常:" + mathodName);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e(LogTag, "方法参数异常:" + mathodName);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e(LogTag, "调用目标异常:" + mathodName);
		}
		return obj;
	}

	// 返回最后一个同名公有方法的参数类型，找不到时为 null
	public static Class<?>[] getParamTypes(Class<?> cla, String mName) {
		Class<?>[] cs = null;
		Method[] mtd = cla.getMethods();
		// The loop keeps overwriting cs, so the last match in getMethods order wins.
		for (int i = 0; i < mtd.length; i++) {
			if (!mtd[i].getName().equals(mName)) {
				continue;
			}
			cs = mtd[i].getParameterTypes();
		}
		return cs;
	}

	private static final String LogTag = "LoadMethodEx ERROR";
}
