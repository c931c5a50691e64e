/*
 * Static helpers for record-like types and for releasing resources. hash and describe build a hash
 * code and a bracketed text form from field values. closeResource releases an object by whichever
 * mechanism its type offers, and shuts executors down through shutdownAndAwait. Any failure,
 * including a checked exception from close, is rethrown as the same throwable without wrapping.
 */
package us.zoom.whiteboard;

import android.content.res.TypedArray;
import android.media.MediaMetadataRetriever;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public final class TimedKeyHelper {

    /**
     * For example, fieldNumber 2, longField 3 and a null objectField give ((2*31)+3)*31+0 = 2015,
     * since Objects.hashCode(null) is 0.
     */
    public static int hash(
            int fieldNumber, long longField, Object objectField) {
        return ((fieldNumber * 31)
                        + Long.hashCode(longField))
                * 31
                + Objects.hashCode(objectField);
    }

    /**
     * Names are separated by semicolons and paired by index with objectFields, so objectFields
     * needs at least as many entries as there are names. For example, "a;b" with {1, x} gives
     * "Name[a=1, b=x]", and an empty name string gives "Name[]".
     */
    public static String describe(Object[] objectFields, java.lang.Class<?> klass,
                                  String fieldNames) {
        String[] namesArray =
                fieldNames.isEmpty() ? new String[0] : fieldNames.split(";");
        StringBuilder sb = new StringBuilder();
        sb.append(klass.getSimpleName()).append("[");
        for (int i = 0; i < namesArray.length; ++i) {
            sb.append(namesArray[i]).append("=").append(objectFields[i]);
            if (i != namesArray.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public static void closeResource(Object obj) {
        try {
            // Types are checked in this order, so an object that is AutoCloseable is always closed
            // through close(), even if it also matches a later type.
            if (obj instanceof AutoCloseable) {
                ((AutoCloseable) obj).close();
                return;
            }
            if (obj instanceof ExecutorService) {
                shutdownAndAwait((ExecutorService) obj);
                return;
            }
            if (obj instanceof TypedArray) {
                TypedArray typedArray = (TypedArray) obj;
                typedArray.recycle();
                return;
            }
            if (obj instanceof MediaMetadataRetriever) {
                MediaMetadataRetriever retriever = (MediaMetadataRetriever) obj;
                retriever.release();
                return;
            }
            // Any other type, including null, reaches this line; the IllegalArgumentException is
            // then passed through the catch below unchanged.
            throwUnsupported(obj);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * The common ForkJoinPool is left running. Any other executor that is not yet terminated is
     * shut down and then awaited in one-day waits until it terminates. The first interruption
     * switches to shutdownNow while the waiting continues, and the thread's interrupt flag is
     * restored once termination is reached.
     */
    public static void shutdownAndAwait(ExecutorService executor) {
        if (executor != ForkJoinPool.commonPool()) {
            boolean terminated = executor.isTerminated();
            if (!terminated) {
                executor.shutdown();
                boolean isInterrupted = false;
                while (!terminated) {
                    try {
                        terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        if (!isInterrupted) {
                            executor.shutdownNow();
                            isInterrupted = true;
                        }
                    }
                }
                if (isInterrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws E {
        throw (E) th;
    }

    /**
     * Always throws an IllegalArgumentException with no message.
     */
    public static void throwUnsupported(Object obj) {
        throw new IllegalArgumentException();
    }
}
