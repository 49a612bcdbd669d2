package com.calrozo.myutillibrary.otherUtils;

import java.lang.reflect.Method;

public class ReflectionUtils {

    // Copies values from the public getters of the source object to the matching setters of the destination object
    public static void cloneFields(Object src, Object dst) {
        Method[] gettersAndSetters = src.getClass().getMethods();
        for(Method m : gettersAndSetters) {
            String methodName = m.getName();
            try {
                if (methodName.startsWith("get")) {
                    // The setter must take exactly the getter's return type. getClass also starts
                    // with "get" but finds no setClass, so it is skipped.
                    Method setter = dst.getClass().getMethod(methodName.replaceFirst("get", "set"), m.getReturnType());
                    setter.invoke(dst, m.invoke(src)); //invoke setter on dst with value of src
                } else if (methodName.startsWith("is")) {
                    // Boolean getters such as isActive map to setActive with the same parameter
                    // type.
                    Method setter = dst.getClass().getMethod(methodName.replaceFirst("is", "set"), m.getReturnType());
                    setter.invoke(dst, m.invoke(src)); //invoke setter on dst with value of src
                }
            } catch (Exception ex) { /* properties without a matching setter are skipped */ }
        }

    }
}
