/*
 * Declares an empty class with no fields or methods.
 */
package hk.taldazo.zheducation.net;

public class Placeholder {
}
