/*
 * Declares no fields or methods, so it carries only what Info defines.
 */
package com.sydefen.Model;

public class OrderUnpayList extends Info {
}
