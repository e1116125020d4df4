/*
 * Request-side BaseData whose KEY_ERTRAS constant gives the fixed name "REQUEST" for it.
 */
package com.dorrobex.moduleTlPayPos.centerm.printer.data;

import java.io.Serializable;

public class RequestData extends BaseData implements Serializable {
    public final static String KEY_ERTRAS = "REQUEST";
    public RequestData(){
        super();
    }
}
