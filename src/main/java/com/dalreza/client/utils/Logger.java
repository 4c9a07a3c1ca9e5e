/*
 * A static error-logging front end over one shared LoggerPrinter. Each record gets a header with
 * the thread name and a number of stack frames, starting at the first caller outside Logger,
 * followed by the formatted message and any stack trace. The record is written through the
 * Settings' LogTool in chunks of 4000 characters. A tag and frame count set by t() apply only to
 * the calling thread's next record, and LogLevel.NONE in Settings turns output off.
 */
package com.dalreza.client.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * 日志工具类, 通过 {@link Printer} 输出, 由 {@link Settings} 控制是否输出及输出到哪里
 */

public final class Logger {

    private static final String DEFAULT_TAG = "Logger";

    /**
     * The only printer; its tag and settings are shared by every thread.
     */
    private static final Printer printer = new LoggerPrinter();

    private Logger() {
    }

    public static void e(String message, Object... args) {
        printer.e(message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        printer.e(throwable, message, args);
    }

    /**
     * Printer 的实现: 每条日志以线程名和调用位置开头, 过长时分段打印(logcat 单条长度有限)
     */
    private static final class LoggerPrinter implements Printer {

        /**
         * Records longer than this are split into pieces of at most this many characters.
         */
        private static final int CHUNK_SIZE = 4000;
        private static final int JSON_INDENT = 4;

        /**
         * These match the priority constants of android.util.Log, from VERBOSE 2 to ASSERT 7.
         */
        private static final int VERBOSE = 2;
        private static final int DEBUG = 3;
        private static final int INFO = 4;
        private static final int WARN = 5;
        private static final int ERROR = 6;
        private static final int ASSERT = 7;

        private final Settings settings = new Settings();
        /**
         * The default tag, replaced by init and restored by clear.
         */
        private String tag = DEFAULT_TAG;

        /**
         * 只对下一条日志生效的tag和方法栈行数
         */
        private final ThreadLocal<String> localTag = new ThreadLocal<>();
        private final ThreadLocal<Integer> localMethodCount = new ThreadLocal<>();

        @Override
        public Settings init(String tag) {
            // A tag made only of whitespace counts as blank and is rejected.
            if (tag == null || tag.trim().length() == 0) {
                throw new IllegalArgumentException("tag may not be null or empty");
            }
            this.tag = tag;
            // Returns the shared settings so callers can chain configuration.
            return settings;
        }

        @Override
        public Settings getSettings() {
            return settings;
        }

        @Override
        public Printer t(String tag, int methodCount) {
            // A null tag leaves the shared tag in use, but the method count is still set for the
            // next record.
            if (tag != null) {
                localTag.set(tag);
            }
            localMethodCount.set(methodCount);
            return this;
        }

        @Override
        public void clear() {
            settings.reset();
            tag = DEFAULT_TAG;
        }

        @Override
        public void d(String message, Object... args) {
            log(DEBUG, null, message, args);
        }

        @Override
        public void e(String message, Object... args) {
            log(ERROR, null, message, args);
        }

        @Override
        public void e(Throwable throwable, String message, Object... args) {
            log(ERROR, throwable, message, args);
        }

        @Override
        public void w(String message, Object... args) {
            log(WARN, null, message, args);
        }

        @Override
        public void i(String message, Object... args) {
            log(INFO, null, message, args);
        }

        @Override
        public void v(String message, Object... args) {
            log(VERBOSE, null, message, args);
        }

        @Override
        public void wtf(String message, Object... args) {
            log(ASSERT, null, message, args);
        }

        @Override
        public void json(String json) {
            // Blank input is logged as a debug note rather than an error.
            if (json == null || json.trim().length() == 0) {
                d("Empty/Null json content");
                return;
            }
            try {
                String trimmed = json.trim();
                // Only the first non-blank character decides between object and array; e.g. "
                // [1,2]" prints as an array indented by four spaces, one element per line.
                if (trimmed.startsWith("{")) {
                    d(new JSONObject(trimmed).toString(JSON_INDENT));
                } else if (trimmed.startsWith("[")) {
                    d(new JSONArray(trimmed).toString(JSON_INDENT));
                } else {
                    e("Invalid json: " + json);
                }
            } catch (JSONException ex) {
                // Text that starts like JSON but fails to parse is logged with the parser's
                // exception.
                e(ex, "Invalid json: " + json);
            }
        }

        @Override
        public void xml(String xml) {
            if (xml == null || xml.trim().length() == 0) {
                d("Empty/Null xml content");
                return;
            }
            try {
                Source input = new StreamSource(new StringReader(xml));
                StreamResult output = new StreamResult(new StringWriter());
                // A new identity transformer per call re-serialises the input with indentation;
                // any parse or transform failure falls into the catch below.
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                // The standard INDENT key alone does not set the amount, so the two-space indent
                // is set through the Apache XSLT extension key.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                transformer.transform(input, output);
                // The first '>' closes the XML declaration the transformer writes, so the line
                // break puts the document body on its own line.
                d(output.getWriter().toString().replaceFirst(">", ">\n"));
            } catch (Exception ex) {
                e(ex, "Invalid xml: " + xml);
            }
        }

        @Override
        public <T> void list(List<T> list) {
            d(list == null ? "null" : list.toString());
        }

        /**
         * synchronized so that the chunks of one record are not interleaved with those of another
         * record from this printer.
         */
        private synchronized void log(int priority, Throwable throwable, String message, Object... args) {
            String oneTimeTag = localTag.get();
            Integer oneTimeMethodCount = localMethodCount.get();
            // The one-shot values are cleared before the level check, so a t() call is used up
            // even when output is off.
            localTag.remove();
            localMethodCount.remove();
            if (settings.getLogLevel() == LogLevel.NONE) {
                return;
            }
            String logTag = oneTimeTag != null ? oneTimeTag : tag;
            int methodCount = oneTimeMethodCount != null ? oneTimeMethodCount : settings.getMethodCount();

            String text = format(message, args);
            if (throwable != null) {
                text = text + " : " + Log.getStackTraceString(throwable);
            }

            StringBuilder header = new StringBuilder("Thread: ").append(Thread.currentThread().getName());
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            // Frames after the caller belong to outer callers; e.g. with methodCount 2, the caller
            // and the method that called it are printed. With -1 (no caller found), no frames are
            // printed.
            int first = firstCallerIndex(trace);
            for (int i = 0; i < methodCount && first >= 0 && first + i < trace.length; i++) {
                StackTraceElement element = trace[first + i];
                header.append('\n').append(element.getClassName()).append('.').append(element.getMethodName())
                        .append(" (").append(element.getFileName()).append(':').append(element.getLineNumber()).append(')');
            }
            // Only the message body is checked, so a null message or a format result that comes
            // out empty still logs this placeholder under the header.
            if (text.length() == 0) {
                text = "Empty/NULL log message";
            }
            text = header.append('\n').append(text).toString();
            // E.g. a 9000-character record is written as characters 0-3999, 4000-7999 and
            // 8000-8999; only the first chunk carries the header, and a cut may fall mid-line.
            for (int start = 0; start < text.length(); start += CHUNK_SIZE) {
                write(priority, logTag, text.substring(start, Math.min(text.length(), start + CHUNK_SIZE)));
            }
        }

        private static String format(String message, Object... args) {
            if (message == null) {
                return "";
            }
            // Without arguments the message is not passed to String.format, so a literal '%'
            // prints as it is.
            if (args == null || args.length == 0) {
                return message;
            }
            try {
                // Formats with the default locale; a bad pattern or a mismatched argument falls
                // back to the raw message instead of throwing.
                return String.format(message, args);
            } catch (RuntimeException ex) {
                return message;
            }
        }

        /**
         * 调用栈中第一个不属于日志工具本身的位置, 即调用Logger的地方
         */
        private static int firstCallerIndex(StackTraceElement[] trace) {
            String loggerClass = Logger.class.getName();
            boolean insideLogger = false;
            for (int i = 0; i < trace.length; i++) {
                // startsWith also matches nested classes such as Logger$LoggerPrinter. Frames
                // before the first Logger frame, such as getStackTrace and thread internals, are
                // skipped, and the first non-Logger frame after them is the caller.
                boolean isLogger = trace[i].getClassName().startsWith(loggerClass);
                if (isLogger) {
                    insideLogger = true;
                } else if (insideLogger) {
                    return i;
                }
            }
            return -1;
        }

        private void write(int priority, String logTag, String chunk) {
            // The tool is read for each chunk, so a tool changed in settings applies immediately.
            LogTool logTool = settings.getLogTool();
            switch (priority) {
                case VERBOSE:
                    logTool.v(logTag, chunk);
                    break;
                case DEBUG:
                    logTool.d(logTag, chunk);
                    break;
                case INFO:
                    logTool.i(logTag, chunk);
                    break;
                case WARN:
                    logTool.w(logTag, chunk);
                    break;
                case ASSERT:
                    logTool.wtf(logTag, chunk);
                    break;
                case ERROR:
                // Any priority not listed is written as an error.
                default:
                    logTool.e(logTag, chunk);
                    break;
            }
        }
    }
}
