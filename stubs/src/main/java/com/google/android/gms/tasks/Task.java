/* Stand-in for Play services' Task: the result of an operation. The stand-ins only hand out completed tasks (see Tasks). */
package com.google.android.gms.tasks;

public abstract class Task<TResult>
{
    /**
     * Calls the listener with the result if the task succeeded; a failed task never calls it.
     */
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    /**
     * Returns the result, or throws the failure when it is of the given type (any other failure
     * is thrown wrapped in a RuntimeException).
     */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;
}
