package com.calmeto.smartpos;

/**
 * One unit of a print job for TradeController.doPrint.
 */
public class PrintUnit {
}
