/*
 * Response-side BaseData whose KEY_ERTRAS constant gives the fixed name "RESPONSE" for it.
 */
package com.dorrobex.moduleTlPayPos.centerm.printer.data;

import java.io.Serializable;

public class ResponseData extends BaseData implements Serializable {
    public final static String KEY_ERTRAS = "RESPONSE";
    public ResponseData(){
        super();
    }
}
