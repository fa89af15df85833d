/*
 * Common base for this package's loaders: it fixes the AsyncTaskLoader result type to
 * BaseLoaderResult, which each subclass narrows to its own result.
 */
package com.ralbetor.data.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ralbetor.data.loader.result.BaseLoaderResult;

public abstract class BaseAsyncTaskLoader extends AsyncTaskLoader<BaseLoaderResult> {

    public BaseAsyncTaskLoader(Context context) {
        super(context);
    }

}
