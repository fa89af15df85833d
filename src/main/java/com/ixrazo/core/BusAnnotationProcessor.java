/*
 * Scans classes by reflection for request and result annotations and caches the matching public
 * methods, so Bus can decide who handles an event and then invoke it. Request methods live in
 * requestCache with their handler thread id in handlerType. Result methods are either typed, in
 * methodsCache, or bound to "default", in broadcastMethodsCache. The can-process checks only read
 * the caches, so a class must be scanned before it can match. invokeMethod is the shared call path
 * for both directions and differs only in how it treats failures.
 */
package com.ixrazo.core;

import com.ixrazo.core.utils.LoggerUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Caches annotated methods under "name_type" keys. An entry under the bare class name
 * with a null value marks the class as scanned.
 */
public class BusAnnotationProcessor {

	private static final String TAG = "com.ixrazo.core.BusAnnotationProcessor";
	private final static HashMap<String, Method> requestCache = new HashMap<String, Method>();
	private final static HashMap<String, Integer> handlerType = new HashMap<String, Integer>();
	private final static HashMap<String, Method> methodsCache = new HashMap<String, Method>();
	private final static HashMap<String, List<Method>> broadcastMethodsCache = new HashMap<String, List<Method>>();

	/**
	 * Example: an instance of com.a.Foo and event type LOGIN give "com.a.Foo_LOGIN"; the string
	 * overload builds the same key from a class.
	 */
	private static String getKey(BusEvent event, Object object) {
		return object.getClass().getName() + "_" + event.getType();
	}

	private static String getKey(String type, Class<?> class1) {
		return class1.getName() + "_" + type;
	}

	public static boolean canProcessEventRequest(final BusEvent event, final Object object) {
		// The class-scanned marker stores null, so it never counts as a handler here.
		return requestCache.get(getKey(event, object)) != null;
	}

	/**
	 * Returns the annotation's handler value when the class declares a request method for this
	 * type, otherwise the caller's default.
	 */
	public static int getHandlerType(final BusEvent event, final Object object, final int type) {
		Integer handler = handlerType.get(getKey(event, object));
		if (handler != null) {
			return handler;
		}
		return type;
	}

	public static boolean canProcessEventRequestClass(final BusEvent event, final Class<?> class1) {
		return requestCache.get(getKey(event.getType(), class1)) != null;
	}

	public static boolean canProcessEventResult(final BusEvent event, final Object target) {
		synchronized (methodsCache) {
			return (methodsCache.get(getKey(event, target)) != null)
					|| (broadcastMethodsCache.get(getKeyForObject(target)) != null);
		}
	}

	public static void processCacheRequest(Object object) {
		processCacheRequestClass(object.getClass());
	}

	public static void processCacheRequestClass(Class<?> class1) {
		// Already scanned classes return at once; getMethods covers only public methods, including
		// inherited ones.
		if (requestCache.containsKey(class1.getName())) {
			return;
		}
		final Method[] methods = class1.getMethods();
		synchronized (requestCache) {
			for (Method method : methods) {
				final BusEvent.EventTakerRequest annotation = method.getAnnotation(BusEvent.EventTakerRequest.class);
				if (annotation != null) {
					String key = getKey(annotation.value(), class1);
					handlerType.put(key, annotation.handler());
					requestCache.put(key, method);
				}
			}
			requestCache.put(class1.getName(), null);
		}
	}

	/**
	 * Broadcast lists are keyed by getName() alone, without the type suffix used for typed methods,
	 * so lookups must use getKeyForObject.
	 */
	public static void processCacheResult(Object object) {
		if (methodsCache.containsKey(object.getClass().getName())) {
			return;
		}
		final Method[] methods = object.getClass().getMethods();
		synchronized (methodsCache) {
			for (Method method : methods) {
				// Only the first entry of the annotation's value array is read, so a method
				// listing several types is registered for the first one alone.
				final BusEvent.EventTakerResult annotation = method.getAnnotation(BusEvent.EventTakerResult.class);
				if (annotation != null) {
					String key = getKeyForObject(object);
					// methods bound to "default" receive every event sent to this object
					if ("default".equals(annotation.value()[0])) {
						List<Method> list = broadcastMethodsCache.get(getKeyForObject(object));
						if (list == null) {
							list = new ArrayList<Method>();
							broadcastMethodsCache.put(key, list);
						}
						list.add(method);
					} else {
						methodsCache.put(getKey(annotation.value()[0], object.getClass()), method);
					}
				}
			}
			methodsCache.put(object.getClass().getName(), null);
		}
	}

	public static boolean processEventAnnotationRequest(final BusEvent event, final Object object,
			LoggerUtil loggerUtil) {
		// Request methods pass catchExceptions true, so a failing method is reported as an error
		// result rather than thrown.
		return invokeMethod(requestCache.get(getKey(event, object)), object, event, true, loggerUtil);
	}

	public static boolean processEventAnnotationResult(final BusEvent event, final Object target,
			LoggerUtil loggerUtil) {
		Method typed;
		List<Method> list;
		// Both lookups are copied under the lock and the methods are invoked outside it, so a slow
		// receiver does not block scanning or result checks.
		synchronized (methodsCache) {
			typed = methodsCache.get(getKey(event, target));
			list = broadcastMethodsCache.get(getKeyForObject(target));
		}
		// The typed method runs first, then every broadcast method; the return is true if any of
		// them ran.
		boolean handled = invokeMethod(typed, target, event, false, loggerUtil);
		if (list != null) {
			for (Method method : list) {
				handled |= invokeMethod(method, target, event, false, loggerUtil);
			}
		}
		return handled;
	}

	private static String getKeyForObject(Object target) {
		return target.getClass().getName();
	}

	private static boolean invokeMethod(Method method, Object target, BusEvent event, boolean catchExceptions,
			LoggerUtil loggerUtil) {
		if (method == null) {
			return false;
		}

		try {
			final Class<?>[] params = method.getParameterTypes();

			// Only two signatures are accepted: no parameters, or a single BusEvent.
			if (params.length == 0) {
				method.invoke(target);
				return true;
			} else if ((params.length == 1) && BusEvent.class.equals(params[0])) {
				method.invoke(target, event);
				return true;
			} else {
				if ((loggerUtil != null) && loggerUtil.isLogEnabled()) {
					loggerUtil.e(TAG, "invalid params in object=" + target.getClass().getName() + " method="
							+ method.getName());
				}
				// Thrown inside the try, so the general catch below handles it; for a request it
				// becomes an error result instead of propagating.
				throw new RuntimeException(
						"invalid params in object=" + target.getClass().getName() + " method=" + method.getName());
			}

		} catch (IllegalAccessException e) {
			// Access errors are rethrown even when catchExceptions is true.
			if ((loggerUtil != null) && loggerUtil.isLogEnabled()) {
				loggerUtil.e(TAG, "invokeMethod: " + method.getName() + ", error=" + e.getMessage(), e);
			}
			throw new RuntimeException(e);
		} catch (Exception e) {
			// Exceptions thrown by the target method itself arrive here wrapped in
			// InvocationTargetException.
			if ((loggerUtil != null) && loggerUtil.isLogEnabled()) {
				loggerUtil.e(TAG,
						"invokeMethod: " + method.getName() + ", catchExceptions=" + catchExceptions + ", error="
								+ e.getMessage(),
						e);
			}
			if (catchExceptions == false) {
				throw new RuntimeException(e);
			} else {
				// report the failure as an error result of the same event type
				BusEvent errorResult = new BusEvent(event.type, event.bundleInput, event.bundleOutput, -2);
				Bus.sendResult(errorResult);

				// True marks the event as handled, since the error result has already been sent.
				return true;
			}
		}

	}

}
