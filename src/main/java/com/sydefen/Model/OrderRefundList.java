/*
 * Adds nothing to Info; it exists as a separate type only.
 */
package com.sydefen.Model;

public class OrderRefundList extends Info {
}
