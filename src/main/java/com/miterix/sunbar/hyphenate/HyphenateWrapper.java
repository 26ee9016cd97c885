/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.miterix.sunbar.hyphenate;

public class HyphenateWrapper {
}
