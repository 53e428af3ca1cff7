/*
 * Callback pair for an asynchronous task, receiving either its result or the exception it threw.
 */
package com.talvetor.general.utils;

public interface ITaskResult<E> {
    void onSuccess(E result);
    void onException(Exception exception);
}
