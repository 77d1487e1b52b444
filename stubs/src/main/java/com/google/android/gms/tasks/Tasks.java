/* Stand-in for Play services' Tasks: makes already-completed tasks. */
package com.google.android.gms.tasks;

public final class Tasks
{
    private Tasks()
    {
    }

    public static <TResult> Task<TResult> forResult(TResult result)
    {
        return new CompletedTask<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception)
    {
        return new CompletedTask<>(null, exception);
    }

    /**
     * A task that finished before anyone saw it. Success listeners run at once on the calling
     * thread.
     */
    private static final class CompletedTask<TResult> extends Task<TResult>
    {
        private final TResult result;
        private final Exception exception;

        CompletedTask(TResult result, Exception exception)
        {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener)
        {
            if (exception == null)
            {
                // Runs before addOnSuccessListener returns, on the caller's thread, unlike the
                // library, which posts the listener to the main thread.
                listener.onSuccess(result);
            }
            return this;
        }

        @Override
        public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X
        {
            if (exception != null)
            {
                if (exceptionType.isInstance(exception))
                {
                    throw exceptionType.cast(exception);
                }
                // Other failures are wrapped in a plain RuntimeException here, unlike the library,
                // which throws RuntimeExecutionException, a RuntimeException subclass.
                throw new RuntimeException(exception);
            }
            return result;
        }
    }
}
