/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package de.quamerex.repeaterreader;

public class BasicExample {

}
