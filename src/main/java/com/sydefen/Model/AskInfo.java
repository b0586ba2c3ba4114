/*
 * Response type that adds nothing to Info's fields.
 */
package com.sydefen.Model;

public class AskInfo extends Info {
}
