/*
 * BaseData holder for request fields, tagged by the constant "REQUEST".
 */
package com.dorrobex.moduleTlPayPos.lkl.data;

import java.io.Serializable;

public class RequestData extends BaseData implements Serializable {
    public static final String KEY_ERTRAS = "REQUEST";

    public RequestData() {
    }
}
