/*
 * Loader result whose category list is supplied after construction through setList.
 */
package com.ralbetor.data.loader.result;

import com.ralbetor.data.database.table.ViatorCategory;

import java.util.List;

public class ViatorCategoriesResult extends BaseLoaderResult {

    List<ViatorCategory> mList;

    /**
     * Neither constructor sets the list, so getList returns null until setList is called.
     */
    public ViatorCategoriesResult(boolean isSuccess) {
        super(isSuccess);
    }

    public ViatorCategoriesResult(boolean isSuccess, Exception e) {
        super(isSuccess, e);
    }

    public List<ViatorCategory> getList() {
        return mList;
    }

    public void setList(List<ViatorCategory> list) {
        mList = list;
    }
}
