/*
 * Declares no members of its own, so it holds exactly what Info holds.
 */
package com.sydefen.Model;

public class MobileCode extends Info {
}
