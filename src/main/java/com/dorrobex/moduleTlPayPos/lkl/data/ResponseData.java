/*
 * BaseData holder for response fields, tagged by the constant "RESPONSE".
 */
package com.dorrobex.moduleTlPayPos.lkl.data;

import java.io.Serializable;

public class ResponseData extends BaseData implements Serializable {
    public static final String KEY_ERTRAS = "RESPONSE";

    public ResponseData() {
    }
}
