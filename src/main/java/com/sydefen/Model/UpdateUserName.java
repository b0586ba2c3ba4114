/*
 * Declares nothing, so its content is exactly that of Info.
 */
package com.sydefen.Model;

public class UpdateUserName extends Info {
}
