// Stand-in for Google Play services tasks (com.google.android.gms:play-services-tasks), written from the app's callers.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

/** Makes completed tasks; a listener added to one is called at once. */
public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new CompletedTask<>(result, null);
    }

    public static <TResult> Task<TResult> forException(@NonNull Exception e) {
        return new CompletedTask<>(null, e);
    }

    private static final class CompletedTask<TResult> extends Task<TResult> {
        private final TResult result;
        private final Exception exception;

        CompletedTask(TResult result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean isComplete() {
            return true;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public TResult getResult() {
            // Throws IllegalStateException wrapping the cause, where Play services throws
            // RuntimeExecutionException.
            if (exception != null) throw new IllegalStateException("Task failed", exception);
            return result;
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @NonNull
        @Override
        public Task<TResult> addOnCompleteListener(@NonNull OnCompleteListener<TResult> listener) {
            // Runs the listener at once on the caller's thread; Play services posts it to the main
            // thread instead.
            listener.onComplete(this);
            return this;
        }
    }
}
