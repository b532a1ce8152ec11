/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixsalin.genzong.utils;

public class GoLogin {

}
