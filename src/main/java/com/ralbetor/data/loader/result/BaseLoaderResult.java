/*
 * Common base for loader results: a success flag plus the exception that caused a failure, null
 * when none was given.
 */
package com.ralbetor.data.loader.result;

public abstract class BaseLoaderResult {

    public boolean isSuccess = false;

    public Exception exception = null;

    public BaseLoaderResult(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public BaseLoaderResult(boolean isSuccess, Exception e) {
        this.isSuccess = isSuccess;
        exception = e;
    }
}
