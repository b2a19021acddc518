/*
 * Writes log lines under the tag "MDL", each prefixed with the class and method that called it,
 * taken from the current stack trace. Every public method builds the same "[Class::method] args"
 * text, joins the arguments with single spaces and pads the result to at least 150 characters. The
 * methods differ only in the android.util.Log level they use.
 */
package app.galvilix;

import android.util.Log;

public class AppLogger {

    public static void logDebug(Object... obj) {
        StackTraceElement[] stacks = new Throwable().getStackTrace();
        // Index 0 is the frame of the logging method itself, where the Throwable is created, so
        // index 1 is its direct caller. A wrapper that calls these methods would be reported
        // instead of its own caller.
        StackTraceElement caller = stacks[1];
        String message = "[" + caller.getClassName()
                + "::" + caller.getMethodName() + "] "
                + joinArgs(obj);
        // %-150s left-justifies the text and pads shorter messages with spaces to 150 characters;
        // longer messages are not cut.
        Log.d("MDL", String.format("%-150s", message));
    }

    public static void logError(Object... obj) {
        StackTraceElement[] stacks = new Throwable().getStackTrace();
        StackTraceElement caller = stacks[1];
        String message = "[" + caller.getClassName()
                + "::" + caller.getMethodName() + "] "
                + joinArgs(obj);
        Log.e("MDL", String.format("%-150s", message));
    }

    private static String joinArgs(Object... obj) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < obj.length; i++) {
            if (i > 0) {
                builder.append(" ");
            }
            // append(Object) writes "null" for a null argument, and no arguments give an empty
            // string.
            builder.append(obj[i]);
        }
        return builder.toString();
    }

    public static void logInfo(Object... obj) {
        StackTraceElement[] stacks = new Throwable().getStackTrace();
        StackTraceElement caller = stacks[1];
        String message = "[" + caller.getClassName()
                + "::" + caller.getMethodName() + "] "
                + joinArgs(obj);
        Log.i("MDL", String.format("%-150s", message));
    }

    public static void logWarn(Object... obj) {
        StackTraceElement[] stacks = new Throwable().getStackTrace();
        StackTraceElement caller = stacks[1];
        String message = "[" + caller.getClassName()
                + "::" + caller.getMethodName() + "] "
                + joinArgs(obj);
        Log.w("MDL", String.format("%-150s", message));
    }
}
