/*
 * Empty subclass of Info that serves as a type of its own.
 */
package com.sydefen.Model;

public class UpdateSignMobile extends Info {
}
