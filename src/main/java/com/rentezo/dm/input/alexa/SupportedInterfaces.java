/*
 * An empty class with no fields or methods of its own.
 */
package com.rentezo.dm.input.alexa;

public class SupportedInterfaces {
}
