/*
 * Response type that inherits Info's fields and declares none.
 */
package com.sydefen.Model;

public class CreditCardList extends Info {
}
