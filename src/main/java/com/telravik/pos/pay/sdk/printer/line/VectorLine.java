/*
 * Empty abstract base that every line type here extends; it adds nothing to Line.
 */
package com.telravik.pos.pay.sdk.printer.line;

public abstract class VectorLine extends Line {

}
