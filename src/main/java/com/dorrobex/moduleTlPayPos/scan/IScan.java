/*
 * Contract for a scanner: start a quick scan, and release its resources.
 */
package com.dorrobex.moduleTlPayPos.scan;

public interface IScan {
    void startFastScan();
    void clean();
}
