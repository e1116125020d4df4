package com.calmeto.smartpos;

/**
 * One unit of a print job for TradeController.doPrint: a line of content for the print service.
 */
public class PrintUnit {

    private final String content;

    public PrintUnit(String content) {
        this.content = content;
    }
}
