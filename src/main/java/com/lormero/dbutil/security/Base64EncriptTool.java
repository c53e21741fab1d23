/*
 * Declares an empty public class with no fields or methods.
 */
package com.lormero.dbutil.security;

public class Base64EncriptTool {

}
