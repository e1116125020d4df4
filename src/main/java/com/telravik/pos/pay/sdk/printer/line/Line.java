/*
 * Base contract for receipt rows: isEmpty reports whether the row has nothing to print, and
 * addLine appends drawable containers and returns the vertical space used.
 */
package com.telravik.pos.pay.sdk.printer.line;

import com.telravik.pos.pay.sdk.printer.Container;

import java.io.Serializable;
import java.util.List;

public abstract class Line implements Serializable{

	public abstract boolean isEmpty();
	public abstract int addLine(List<Container> list);

}
