// Stand-in for Duktape (duktape-android), whose engine is native for Android only: the same calls
// handed on to Rhino, the pure-Java JavaScript engine.
package com.squareup.duktape;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.ConsString;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.io.Closeable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Duktape implements Closeable {

    private ScriptableObject scope;

    private Duktape() {
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    public static Duktape create() {
        return new Duktape();
    }

    /** Runs the script; its value comes back as a String, Double, Boolean or null. */
    public synchronized Object evaluate(String script) {
        // After close this throws IllegalStateException, where Duktape throws
        // NullPointerException.
        if (scope == null) throw new IllegalStateException("closed");
        Context cx = enter();
        try {
            // Script errors surface as Rhino exceptions here rather than as DuktapeException.
            return toJava(cx.evaluateString(scope, script, "?", 1, null));
        } finally {
            Context.exit();
        }
    }

    /** Binds {@code object} as the global {@code name}; scripts call the methods of {@code type}. */
    public synchronized <T> void set(String name, Class<T> type, T object) {
        if (scope == null) throw new IllegalStateException("closed");
        if (!type.isInterface()) throw new UnsupportedOperationException("Only interfaces can be bound. Received: " + type);
        Context cx = enter();
        try {
            Scriptable bound = cx.newObject(scope);
            for (Method method : type.getMethods()) {
                method.setAccessible(true);
                ScriptableObject.putProperty(bound, method.getName(), new JavaMethodFunction(method, object));
            }
            ScriptableObject.putProperty(scope, name, bound);
        } finally {
            Context.exit();
        }
    }

    @Override
    public synchronized void close() {
        scope = null;
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        return cx;
    }

    private static Object toJava(Object value) {
        if (value == null || value instanceof Undefined) return null;
        if (value instanceof CharSequence || value instanceof ConsString) return value.toString();
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof Boolean) return value;
        Object unwrapped = Context.jsToJava(value, Object.class);
        return unwrapped instanceof Scriptable ? null : unwrapped;
    }

    /** A script-callable function invoking one interface method on the bound Java object. */
    private static final class JavaMethodFunction extends BaseFunction {
        private final Method method;
        private final Object target;

        JavaMethodFunction(Method method, Object target) {
            this.method = method;
            this.target = target;
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            Class<?>[] types = method.getParameterTypes();
            Object[] javaArgs = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Object arg = i < args.length ? args[i] : null;
                javaArgs[i] = arg == null || arg instanceof Undefined ? null : Context.jsToJava(arg, types[i]);
            }
            try {
                Object result = method.invoke(target, javaArgs);
                return result == null ? Undefined.instance : Context.javaToJS(result, scope);
            } catch (InvocationTargetException e) {
                throw Context.throwAsScriptRuntimeEx(e.getCause());
            } catch (IllegalAccessException e) {
                throw Context.throwAsScriptRuntimeEx(e);
            }
        }
    }
}
