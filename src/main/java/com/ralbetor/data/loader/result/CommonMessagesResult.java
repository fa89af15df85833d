/*
 * Wraps a loaded list of common messages together with the loader's success flag.
 */
package com.ralbetor.data.loader.result;

import com.ralbetor.data.database.table.CommonMessage;

import java.util.ArrayList;
import java.util.List;

public class CommonMessagesResult extends BaseLoaderResult {

    private List<CommonMessage> mItems;

    public CommonMessagesResult(boolean isSuccess, List<CommonMessage> items) {
        super(isSuccess);
        this.mItems = items;
    }

    /**
     * The failure path substitutes an empty list, so getCommonMessages never returns null for it;
     * the success path keeps whatever list was passed, even null.
     */
    public CommonMessagesResult(boolean isSuccess, Exception exception) {
        super(isSuccess, exception);
        mItems = new ArrayList<>();
    }

    public List<CommonMessage> getCommonMessages() {
        return mItems;
    }
}
