/*
 * Wraps Java reflection so lookups and calls report failure as null instead of throwing, and keeps
 * fixed sets of boxed and simple value types.
 */
package app.support;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ReflectionUtil {

    private static final Set<Class<?>> boxedTypes = new HashSet<Class<?>>();
    private static final Set<Class<?>> valueTypes;
    private static final Map<Class<?>, Object> primitivesAndDefaults = new HashMap<Class<?>, Object>();

    static {
        boxedTypes.add(Boolean.class);
        boxedTypes.add(Character.class);
        boxedTypes.add(Byte.class);
        boxedTypes.add(Short.class);
        boxedTypes.add(Integer.class);
        boxedTypes.add(Long.class);
        boxedTypes.add(Float.class);
        boxedTypes.add(Double.class);
        boxedTypes.add(Void.class);

        // valueTypes is copied before String, BigInteger and BigDecimal are added, so those three
        // appear only in valueTypes.
        valueTypes = new HashSet<Class<?>>(boxedTypes);
        valueTypes.add(String.class);
        valueTypes.add(BigInteger.class);
        valueTypes.add(BigDecimal.class);
    }

    /**
     * setAccessible lets private methods be called; any Throwable, including the callee's own
     * exception or a null method, yields null, so null means a null result, a void method or a
     * failure.
     */
    public static Object invokeMethod(final Method method,
            final Object receiver, final Object... arguments) {
        try {
            method.setAccessible(true);
            return method.invoke(receiver, arguments);
        } catch (final Throwable t) {
            return null;
        }
    }

    public static Object invokeStaticMethod(final Method method,
            final Object... arguments) {
        return invokeMethod(method, null, arguments);
    }

    /**
     * Checks the given class, then each superclass up to Object, with getDeclaredMethod so
     * non-public methods match; interfaces are not searched, and null comes back when no class
     * declares the method.
     */
    public static Method findMethodInHierarchy(final Class<?> receiverType,
            final String methodName, final Class<?>... parameterTypes) {
        Class<?> currentReceiverType = receiverType;
        while (currentReceiverType != null) {
            try {
                return currentReceiverType.getDeclaredMethod(methodName,
                        parameterTypes);
            } catch (final NoSuchMethodException e) {
                currentReceiverType = currentReceiverType.getSuperclass();
            }
        }
        return null;
    }
}
