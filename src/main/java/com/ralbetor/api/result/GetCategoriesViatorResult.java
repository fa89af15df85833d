/*
 * Holds the category rows from a category response. The list is assigned directly, so it is the
 * caller's own instance.
 */
package com.ralbetor.api.result;

import com.ralbetor.data.database.table.ViatorCategory;

import java.util.List;

public class GetCategoriesViatorResult {

    public final List<ViatorCategory> viatorCategories;

    public GetCategoriesViatorResult(List<ViatorCategory> viatorCategories) {
        this.viatorCategories = viatorCategories;
    }
}
