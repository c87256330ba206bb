/*
 * Matches reflected methods by name and by exact parameter list, where null means any. The builder
 * collects both values and creates a new filter on each build.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.lang.reflect.Method;
import java.util.Arrays;

// Describes the methods a script looks for: name and parameter types (null: any).
public final class MethodFilter {
    private final String name;
    private final Class<?>[] parameterTypes;

    MethodFilter(String name, Class<?>[] parameterTypes) {
        this.name = name;
        this.parameterTypes = parameterTypes;
    }

    boolean accept(Method method) {
        return (this.name == null || this.name.equals(method.getName()))
                && (this.parameterTypes == null || Arrays.equals(this.parameterTypes, method.getParameterTypes()));
    }

    // Built by scripts through MethodBridgeFunctions.createMethodFilterBuilder
    public static final class MethodFilterBuilder {
        private String name;
        private Class<?>[] parameterTypes;

        public MethodFilterBuilder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Calling this with no arguments stores an empty array, which matches only methods with no
         * parameters. Not calling it at all leaves null, which matches any parameters.
         */
        public MethodFilterBuilder setParameterTypes(Class<?>... parameterTypes) {
            this.parameterTypes = parameterTypes;
            return this;
        }

        public MethodFilter build() {
            return new MethodFilter(this.name, this.parameterTypes);
        }
    }
}
