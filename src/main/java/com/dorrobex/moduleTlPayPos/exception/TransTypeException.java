/*
 * Checked exception with no members beyond those inherited from Exception.
 */
package com.dorrobex.moduleTlPayPos.exception;

public class TransTypeException extends Exception {

}
