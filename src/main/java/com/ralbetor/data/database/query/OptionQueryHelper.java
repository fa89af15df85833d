/*
 * Query helper with no methods of its own; it only inherits the DatabaseHelper that
 * BaseQueryHelper builds.
 */
package com.ralbetor.data.database.query;

public class OptionQueryHelper extends BaseQueryHelper {

}
