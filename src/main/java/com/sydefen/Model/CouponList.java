/*
 * Response type that reuses all of Info's fields unchanged.
 */
package com.sydefen.Model;

public class CouponList extends Info {
}
