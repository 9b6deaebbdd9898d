package org.dalreza.common.script;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Proxy handler that forwards every call to its target.
 */
public class RefProxyTarget implements InvocationHandler {

	private Object target = null;

	private RefProxyTarget(Object target) {
		this.target = target;
	}

	/**
	 * Create a proxy over the interfaces of the target that forwards each call to it.
	 * @param target the object to be called
	 * @return the proxy, null when the target is null
	 */
	public static Object createProxy(Object target) {
		if (target == null) {
			return null;
		}
		return Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(),
				new RefProxyTarget(target));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(this.target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
