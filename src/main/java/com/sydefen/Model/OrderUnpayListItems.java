/*
 * Separate type that inherits everything from OrderPayConsumeListItems and adds nothing.
 */
package com.sydefen.Model;

public class OrderUnpayListItems extends OrderPayConsumeListItems {
}
