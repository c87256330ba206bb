// Stand-in for com.koushikdutta.quack.QuackContext (the Quack JavaScript engine, served by no registry):
// runs scripts on Mozilla Rhino in interpreted mode, with only the members the project calls.
package com.koushikdutta.quack;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.io.Closeable;

public final class QuackContext implements Closeable {

    private ScriptableObject scope;
    private final GlobalObject globalObject = new GlobalObject();

    private QuackContext() {
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    public static QuackContext create() {
        return new QuackContext();
    }

    /** Evaluates the script; script errors are thrown (org.mozilla.javascript.RhinoException). */
    public Object evaluate(String script) {
        Context cx = enter();
        try {
            Object result = cx.evaluateString(scope, script, "script", 1, null);
            if (result instanceof Undefined) {
                return null;
            }
            return result instanceof CharSequence ? result.toString() : result;
        } finally {
            Context.exit();
        }
    }

    public GlobalObject getGlobalObject() {
        return globalObject;
    }

    @Override
    public void close() {
        // Only the scope is dropped here, while Quack's close also frees its native JavaScript
        // engine.
        scope = null;
    }

    private static Context enter() {
        Context cx = Context.enter();
        // no bytecode generation on Android
        cx.setOptimizationLevel(-1);
        return cx;
    }

    /** The global scope: Java objects set here are callable from scripts by name. */
    public final class GlobalObject {
        public void set(String name, Object value) {
            Context.enter();
            try {
                ScriptableObject.putProperty(scope, name, Context.javaToJS(value, scope));
            } finally {
                Context.exit();
            }
        }
    }
}
