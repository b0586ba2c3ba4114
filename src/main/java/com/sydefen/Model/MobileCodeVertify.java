/*
 * A distinct type with no members, carrying only what Info defines.
 */
package com.sydefen.Model;

public class MobileCodeVertify extends Info {
}
