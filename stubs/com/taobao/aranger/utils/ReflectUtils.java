// Replacement for ARanger (not served): reflection on methods the SDK does not expose.
package com.taobao.aranger.utils;

import java.lang.reflect.Method;

public class ReflectUtils {

    public static Method getHideMethod(Class<?> clazz, String name, Class<?>... parameterTypes)
        throws NoSuchMethodException {
        Method method = clazz.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(true);
        return method;
    }
}
