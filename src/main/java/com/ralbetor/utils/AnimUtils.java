/*
 * Empty utility class with no members.
 */
package com.ralbetor.utils;

public class AnimUtils {

}
