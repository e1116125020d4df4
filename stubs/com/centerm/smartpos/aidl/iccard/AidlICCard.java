/*
 * Stand-in for the Centerm smart POS SDK (outside code): the IC card reader's AIDL interface. This
 * library only declares a field of this type and calls none of its members.
 */
package com.centerm.smartpos.aidl.iccard;

import android.os.IInterface;

public interface AidlICCard extends IInterface {
}
