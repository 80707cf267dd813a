package com.ixnovia.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static facade over java.util.logging. Most methods log under the name of the calling class,
 * found by walking the stack, and leave the source method name empty.
 */
public class Log {
    /**
     * Shared instance. Its fixed stack offset assumes getCallerClass is called directly from a Log
     * method's body, so wrapping these calls in another helper level would log the wrong class.
     */
    private final static StackExaminer stackExaminer = new StackExaminer();

    private Log() {
    }

    /**
     * Output log message into System.out if logging.properties set by command
     * 
     * @param inString
     *            String
     */
    public static void prn(final String inString) {
        // Always goes to the root logger, not to a caller-named one.
        Logger.getLogger("").log(Level.INFO, inString);
    }

    /**
     * Output whole stack trace into System.err or other if logging.properties
     * set by command
     * 
     * @param inString
     *            String
     */
    public static void err(final String inString) {
        // The logger name and the source class both come from the caller, so one
        // logging.properties entry per class controls these messages.
        Logger.getLogger(stackExaminer.getCallerClass().getName()).logp(
                Level.SEVERE, stackExaminer.getCallerClass().getName(), "",
                inString);
    }

    /**
     * Output whole stack trace into System.err or other if logging.properties
     * set by command
     * 
     * @param inString
     *            String
     * @param th
     *            Throwable
     */
    public static void err(final String inString, final Throwable th) {
        Logger.getLogger(stackExaminer.getCallerClass().getName()).logp(
                Level.SEVERE, stackExaminer.getCallerClass().getName(), "",
                inString, th);
    }

    /**
     * Output whole stack trace into System.err or other if logging.properties
     * set by command
     * 
     * @param th
     *            Throwable
     */
    public static void err(final Throwable th) {
        // The empty message leaves only the throwable in the record.
        Logger.getLogger(stackExaminer.getCallerClass().getName()).logp(
                Level.SEVERE, stackExaminer.getCallerClass().getName(), "", "",
                th);
    }

    /**
     * Output whole stack trace into System.err or other if logging.properties
     * set by command
     * 
     * @param inString
     *            String
     */
    public static void warn(final String inString) {
        Logger.getLogger(stackExaminer.getCallerClass().getName()).logp(
                Level.WARNING, stackExaminer.getCallerClass().getName(), "",
                inString);
    }

    /**
     * Output whole stack trace into System.err or other if logging.properties
     * set by command
     * 
     * @param th
     *            Throwable
     */
    public static void warn(final Throwable th) {
        Logger.getLogger(stackExaminer.getCallerClass().getName()).logp(
                Level.WARNING, stackExaminer.getCallerClass().getName(), "",
                "", th);
    }

    /**
     * Output whole stack trace into System.err or other if logging.properties
     * set by command
     * 
     * @param inString
     *            String
     * @param th
     *            Throwable
     */
    public static void warn(final String inString, final Throwable th) {
        Logger.getLogger(stackExaminer.getCallerClass().getName()).logp(
                Level.WARNING, stackExaminer.getCallerClass().getName(), "",
                inString, th);
    }

    /**
     * Output log message into System.out if logging.properties set by command
     * 
     * @param inString
     *            String
     */
    public static void deb(final String inString) {
        Logger.getLogger(stackExaminer.getCallerClass().getName()).logp(
                Level.FINE, stackExaminer.getCallerClass().getName(), "",
                inString);
    }

    /**
     * 
     * @param inString
     *            String
     * @param loggerName
     *            String
     */
    public static void deb(final String inString, final String loggerName) {
        // The logger is chosen by the caller, but the source class is still taken from the stack.
        Logger
                .getLogger(loggerName)
                .logp(Level.FINE, stackExaminer.getCallerClass().getName(), "",
                        inString);
    }

    /**
     * Output log message into System.out if logging.properties set by command
     * 
     * @param inString
     *            String
     */
    public static void deb2(final String inString) {
        // FINER level, one step below deb's FINE.
        Logger.getLogger(stackExaminer.getCallerClass().getName()).logp(
                Level.FINER, stackExaminer.getCallerClass().getName(), "",
                inString);
    }

    /**
     * 
     * @param inString
     *            String
     * @param loggerName
     *            String
     */
    public static void deb2(final String inString, final String loggerName) {
        Logger
                .getLogger(loggerName)
                .logp(Level.FINER, stackExaminer.getCallerClass().getName(), "",
                        inString);
    }

    /**
     * Output log message into System.out if logging.properties set by command
     * 
     * @param inString
     *            String
     */
    public static void deb3(final String inString) {
        // FINEST level, the most detailed one.
        Logger.getLogger(stackExaminer.getCallerClass().getName()).logp(
                Level.FINEST, stackExaminer.getCallerClass().getName(), "",
                inString);
    }

    /**
     * FINEST message sent to the named logger, with the source class taken from the stack.
     */
    public static void deb3(final String inString, final String loggerName) {
        Logger.getLogger(loggerName).logp(Level.FINEST,
                stackExaminer.getCallerClass().getName(), "", inString);
    }
}
