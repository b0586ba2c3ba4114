/*
 * Response type with Info's fields only, adding nothing of its own.
 */
package com.sydefen.Model;

public class CouponListByOrderId extends Info {
}
