/*
 * Declares an empty class with no members.
 */
package com.sydefen.Activity;

public class TuangouMapActivitytemp {
}
