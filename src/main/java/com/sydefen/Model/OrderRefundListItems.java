/*
 * A distinct type with no members beyond those of OrderPayConsumeListItems.
 */
package com.sydefen.Model;

public class OrderRefundListItems extends OrderPayConsumeListItems {
}
