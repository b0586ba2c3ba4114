/*
 * No members of its own; it carries only what Info defines.
 */
package com.sydefen.Model;

public class UpdatePassword extends Info {
}
